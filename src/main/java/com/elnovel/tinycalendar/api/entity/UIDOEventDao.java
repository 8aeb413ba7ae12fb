/*
 * Wraps one EventDao with drawing data for one placement of it: X and Y ints, a date string, a
 * Rect and a list of GregorianCalendar days. The wrapped item is fixed at construction and exposed
 * only through the public field d, which has no getter. The other fields are public and also have
 * getters and setters.
 */
package com.elnovel.tinycalendar.api.entity;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**************************************************
 ** Description: UIDOEvent 的 Entity...包含其他需要的属性
 **************************************************/
public class UIDOEventDao {
    public int X;
    public int Y;
    public String date;
    public Rect rect;
    public EventDao d;
    public ArrayList<GregorianCalendar> mDayNumberList;   // 跨天事件维护所需字段

    /**
     * Stores the given reference, not a copy, so changes to that EventDao show through this
     * wrapper; the other fields stay null or 0 until set.
     */
    public UIDOEventDao(EventDao d){
        this.d=d;
    }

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

    public int getX() {
        return X;
    }

    public void setX(int x) {
        X = x;
    }

    public int getY() {
        return Y;
    }

    public void setY(int y) {
        Y = y;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object's list.
     */
    public ArrayList<GregorianCalendar> getmDayNumberList() {
        return mDayNumberList;
    }

    public void setmDayNumberList(ArrayList<GregorianCalendar> mDayNumberList) {
        this.mDayNumberList = mDayNumberList;
    }
}
