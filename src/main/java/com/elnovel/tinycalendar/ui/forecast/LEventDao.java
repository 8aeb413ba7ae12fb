/*
 * Plain holder with no logic of its own: a calendar key, two integer bounds, an integer c_li, a
 * YMD string, two flags and a list of EventDao, each read and written only through its getter and
 * setter.
 */
package com.elnovel.tinycalendar.ui.forecast;

import com.elnovel.tinycalendar.api.entity.EventDao;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class LEventDao {
    GregorianCalendar key;
    /**
     * Both start at 0, so getFrist and getLast return 0 rather than null until set, while c_li,
     * key and YMD stay null until their setters run.
     */
    Integer frist = 0, last = 0;
    Integer c_li;
    String YMD;
    boolean isHasNow;
    boolean isNewMonth;

    public Integer getC_li() {
        return c_li;
    }

    public ArrayList<EventDao> getEventDaos() {
        return eventDaos;
    }

    public Integer getFrist() {
        return frist;
    }

    public GregorianCalendar getKey() {
        return key;
    }

    public Integer getLast() {
        return last;
    }

    public String getYMD() {
        return YMD;
    }

    public boolean isHasNow() {
        return isHasNow;
    }

    public boolean isNewMonth() {
        return isNewMonth;
    }

    public void setC_li(Integer c_li) {
        this.c_li = c_li;
    }

    public void setEventDaos(ArrayList<EventDao> eventDaos) {
        this.eventDaos = eventDaos;
    }

    public void setFrist(Integer frist) {
        this.frist = frist;
    }

    public void setHasNow(boolean hasNow) {
        isHasNow = hasNow;
    }

    public void setKey(GregorianCalendar key) {
        this.key = key;
    }

    public void setLast(Integer last) {
        this.last = last;
    }

    public void setNewMonth(boolean newMonth) {
        isNewMonth = newMonth;
    }

    public void setYMD(String YMD) {
        this.YMD = YMD;
    }

    /**
     * Null until setEventDaos; the getter hands back this same list, so a caller's changes show
     * here.
     */
    ArrayList<EventDao> eventDaos;
}
