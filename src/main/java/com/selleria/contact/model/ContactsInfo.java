/*
 * Serializable holder for one picked contact: its id, name and an address, set and read through
 * plain accessors with no checks; all three start null.
 */
package com.selleria.contact.model;

import java.io.Serializable;

/**
 * A contact picked as an attendee. phone carries the contact's e-mail address.
 */
public class ContactsInfo implements Serializable {

    /**
     * Held as text, though ContactsPickerHelper.getPhotoByte parses it as a long.
     */
    private String contactId;
    private String name;
    private String phone;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
