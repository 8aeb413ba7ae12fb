/*
 * Serializable value holder for one attendee record: an integer id, four integer fields read and
 * written unchanged, the owning event's string id, and the attendee's email and display name. Each
 * getter returns exactly what its setter last stored, with no conversion or validation, and unset
 * fields stay 0 or null.
 */
package com.elnovel.tinycalendar.api.entity;

import java.io.Serializable;

public class AttendeeDao implements Serializable {
    /**
     * Fixed stream id, so Java serialization can read back instances written earlier as long as
     * the field layout stays compatible.
     */
    private static final long serialVersionUID = 3734026818933034568L;

    private int _id;
    private int organizer;
    private int self;
    private int optional;
    private int responseStatus;
    private String eventID;
    private String email;
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getEventID() {
        return eventID;
    }

    public int getOptional() {
        return optional;
    }

    public int getOrganizer() {
        return organizer;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public int getSelf() {
        return self;
    }

    public int get_id() {
        return _id;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public void setOptional(int optional) {
        this.optional = optional;
    }

    public void setOrganizer(int organizer) {
        this.organizer = organizer;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setSelf(int self) {
        this.self = self;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    @Override
    public String toString() {
        // Builds a debug string from the fields, wrapping each string value in single quotes, so a
        // null one prints as 'null'.
        return "AttendeeDao{" +
                "_id=" + _id +
                ", self=" + self +
                ", optional=" + optional +
                ", responseStatus=" + responseStatus +
                ", eventID='" + eventID + '\'' +
                ", email='" + email + '\'' +
                ", displayName='" + displayName + '\'' +
                '}';
    }
}
