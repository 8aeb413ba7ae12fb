/*
 * Shape of a reminders object: a useDefault flag plus a list of Overrides entries, each holding a
 * method string and a minutes string.
 */
package com.elnovel.tinycalendar.api.entity;

import java.util.List;

public class EventGson {
    private List<Overrides> overrides;
    private boolean useDefault;

    public List<Overrides> getOverrides() {
        return overrides;
    }

    /**
     * Stores the overrides list; it is the only setter for that field.
     */
    public void setReminders(List<Overrides> overrides) {
        this.overrides = overrides;
    }

    public boolean isUseDefault() {
        return useDefault;
    }

    public void setUseDefault(boolean useDefault) {
        this.useDefault = useDefault;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing EventGson; minutes is kept as
     * a String and never parsed here.
     */
    public class Overrides {
        private String method;
        private String minutes;

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getMinutes() {
            return minutes;
        }

        public void setMinutes(String minutes) {
            this.minutes = minutes;
        }
    }
}
