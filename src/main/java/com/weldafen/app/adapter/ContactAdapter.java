package com.weldafen.app.adapter;

/**
 * The contact lists' adapter (TaskRabbit_KFActivity, TaskRabbit_ContactsActivity): the screens keep
 * a field of it and have no contacts to fill it with, so their lists show the empty view.
 */
public class ContactAdapter {
}
