/*
 * Callback interface that reports a chosen contact's list position, name and number.
 */
package com.telverex.contact.adapter;

public interface ContactsOnSelectListener {

    void contactsOnSelectListener(int contactsPosition, String name, String number);
}
