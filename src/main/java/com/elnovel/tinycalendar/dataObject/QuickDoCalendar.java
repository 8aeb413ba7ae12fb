/*
 * Mutable data holder bundling a DOCalendar with a last title string, an integer hide value and a
 * show-more flag. Each private field has exactly one matching getter and setter, and there is no
 * other logic.
 */
package com.elnovel.tinycalendar.dataObject;

public class QuickDoCalendar {
    private String LastTitle;
    private DOCalendar doCalendar;
    private int hide;
    private boolean ShowMore;

    public String getLastTitle() {
        return LastTitle;
    }

    public void setLastTitle(String lastTitle) {
        LastTitle = lastTitle;
    }

    public DOCalendar getDoCalendar() {
        return doCalendar;
    }

    public void setDoCalendar(DOCalendar doCalendar) {
        this.doCalendar = doCalendar;
    }

    public int getHide() {
        return hide;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    public boolean getShowMore() {
        return ShowMore;
    }

    public void setShowMore(boolean showMore) {
        ShowMore = showMore;
    }
}
