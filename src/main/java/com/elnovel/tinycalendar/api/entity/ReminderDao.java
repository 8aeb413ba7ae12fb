/*
 * Serializable record of one reminder: an id, the owning event's id, three ints for method,
 * minutes and useDefault stored unchanged, and a has_rem boolean.
 */
package com.elnovel.tinycalendar.api.entity;

import java.io.Serializable;

public class ReminderDao implements Serializable {
    private static final long serialVersionUID = 4504506379104710171L;

    private int _id;
    private String eventID;
    private int method;
    private int minutes;
    private int useDefault;
    /**
     * Starts true for every new instance. It is public, so it can change both directly and through
     * setHas_rem.
     */
    public boolean has_rem = true;

    public String getEventID() {
        return eventID;
    }

    public int getMethod() {
        return method;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getUseDefault() {
        return useDefault;
    }

    public int get_id() {
        return _id;
    }

    public boolean isHas_rem() {
        return has_rem;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public void setHas_rem(boolean has_rem) {
        this.has_rem = has_rem;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setUseDefault(int useDefault) {
        this.useDefault = useDefault;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
