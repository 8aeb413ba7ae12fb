/*
 * Groups the EventDao items of one date string together with a count and a Rect, all in public
 * fields that the getters and setters also expose. Nothing here derives size from list, so the two
 * agree only if the caller keeps them in step.
 */
package com.elnovel.tinycalendar.api.entity;

import android.graphics.Rect;

import java.util.ArrayList;

public class EventDaoMore {
    public String date;
    public int size;
    public Rect rect;
    public ArrayList<EventDao> list;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public ArrayList<EventDao> getList() {
        return list;
    }

    public void setList(ArrayList<EventDao> list) {
        this.list = list;
    }
}
