/*
 * Groups one event with its attendee and reminder lists so they travel as one object. The setters
 * store the given list references, so later changes to those lists show through the getters.
 */
package com.elnovel.tinycalendar.api.entity;

import java.util.ArrayList;

public class CopyEventData {
    EventDao eventDao;
    ArrayList<AttendeeDao> attendeeDaos;
    ArrayList<ReminderDao> reminderDaos;

    public ArrayList<AttendeeDao> getAttendeeDaos() {
        return attendeeDaos;
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public ArrayList<ReminderDao> getReminderDaos() {
        return reminderDaos;
    }

    public void setAttendeeDaos(ArrayList<AttendeeDao> attendeeDaos) {
        this.attendeeDaos = attendeeDaos;
    }

    public void setEventDao(EventDao eventDao) {
        this.eventDao = eventDao;
    }

    public void setReminderDaos(ArrayList<ReminderDao> reminderDaos) {
        this.reminderDaos = reminderDaos;
    }
}
