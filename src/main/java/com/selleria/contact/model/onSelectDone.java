/*
 * Callback that receives the contact chosen when a selection finishes.
 */
package com.selleria.contact.model;

public interface onSelectDone {
    public void setSelectDone(ContactsInfo contact);
}
