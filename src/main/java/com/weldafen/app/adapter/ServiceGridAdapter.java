package com.weldafen.app.adapter;

/**
 * Named by an unused field of Home_ServiceCategoryActivity, which neither builds nor calls it, so
 * it has no members.
 */
public class ServiceGridAdapter {
}
