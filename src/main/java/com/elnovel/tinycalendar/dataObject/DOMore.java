/*
 * Groups the events of one date with a screen rectangle and a count, as a plain holder whose
 * setters only store what they are given.
 */
package com.elnovel.tinycalendar.dataObject;

import android.graphics.Rect;

import java.util.ArrayList;

public class DOMore {
    public String date;
    public ArrayList<DOEvent> list;
    /**
     * setRect keeps the caller's Rect object itself, so later changes to that Rect show here.
     */
    public Rect rect;
    /**
     * Stored apart from list, so setList does not update it; callers must keep the two in step.
     */
    public int size;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public ArrayList<DOEvent> getList() {
        return list;
    }

    public void setList(ArrayList<DOEvent> list) {
        this.list = list;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
