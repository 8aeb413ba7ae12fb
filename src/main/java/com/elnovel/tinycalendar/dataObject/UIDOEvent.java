/*
 * Pairs one DOEvent, held by reference in d so later edits to it show through, with a date string
 * and a screen Rect.
 */
package com.elnovel.tinycalendar.dataObject;

import android.graphics.Rect;

public class UIDOEvent {
    public UIDOEvent(DOEvent ent) {
        this.d = ent;
    }
    public DOEvent d;
    public Rect rect;
    public String date;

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

}
