/*
 * Holds two lists, one of UIDOEventDao and one of EventDaoMore entries. Both are public, start
 * null, and are set and read unchanged through the accessors.
 */
package com.elnovel.tinycalendar.api.entity;

import java.util.ArrayList;

public class EventDaoMini {
    public ArrayList<UIDOEventDao> passEvent;
    public ArrayList<EventDaoMore> more;

    public ArrayList<EventDaoMore> getMore() {
        return more;
    }

    public ArrayList<UIDOEventDao> getPassEvent() {
        return passEvent;
    }

    public void setMore(ArrayList<EventDaoMore> more) {
        this.more = more;
    }

    public void setPassEvent(ArrayList<UIDOEventDao> passEvent) {
        this.passEvent = passEvent;
    }
}
