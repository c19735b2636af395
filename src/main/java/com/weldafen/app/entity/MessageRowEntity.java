/*
 * Declares an empty type with no fields or methods.
 */
package com.weldafen.app.entity;

public class MessageRowEntity {
}
