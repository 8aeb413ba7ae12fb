/*
 * Holds the month view's long-press data: the day text views, the dates of the month, the event
 * views, several pixel sizes, and a DOFragmentNeed object. All fields are public with plain
 * getters and setters. Nothing is derived here, so each value is exactly what the caller set, and
 * the int sizes stay 0 until set.
 */
package com.elnovel.tinycalendar.dataObject;

import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.view.MonthTodayTextView;
import com.elnovel.tinycalendar.view.TextViewBorder;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * 月长按数据
 */

public class LongGuideParamsMonth {

    /**
     * 月tv
     */
    public ArrayList<MonthTodayTextView> mMonthTV;
    /**
     * 本月所有日期
     */
    public ArrayList<GregorianCalendar> mDayNumberList;
    /**
     * Summed height of the day cells, stored as an int; it stays 0 until setmSumDayHeight is
     * called.
     */
    public int mSumDayHeight;

    public int monthCount;
    /**
     * Kept as a separate list; nothing here keeps its size or order matched with mMonthTV or
     * mDayNumberList.
     */
    public ArrayList<TextViewBorder> dataEvents;
    public int eventHeight;
    /**
     * Passed through unchanged; no method here reads or alters it.
     */
    public DOFragmentNeed mDoFragmentNeed;
    public int pressViewHeight;


    public int getEventHeight() {
        return eventHeight;
    }

    public int getMonthCount() {
        return monthCount;
    }



    public int getPressViewHeight() {
        return pressViewHeight;
    }

    public ArrayList<GregorianCalendar> getmDayNumberList() {
        return mDayNumberList;
    }

    public int getmSumDayHeight() {
        return mSumDayHeight;
    }

    public DOFragmentNeed getmDoFragmentNeed() {
        return mDoFragmentNeed;
    }

    public ArrayList<MonthTodayTextView> getmMonthTV() {
        return mMonthTV;
    }

    public void setEventHeight(int eventHeight) {
        this.eventHeight = eventHeight;
    }

    public void setMonthCount(int monthCount) {
        this.monthCount = monthCount;
    }

    public ArrayList<TextViewBorder> getDataEvents() {
        return dataEvents;
    }

    public void setDataEvents(ArrayList<TextViewBorder> dataEvents) {
        this.dataEvents = dataEvents;
    }

    public void setPressViewHeight(int pressViewHeight) {
        this.pressViewHeight = pressViewHeight;
    }

    /**
     * Stores the caller's list itself, so adding or removing dates later also changes what
     * getmDayNumberList returns.
     */
    public void setmDayNumberList(ArrayList<GregorianCalendar> mDayNumberList) {
        this.mDayNumberList = mDayNumberList;
    }

    public void setmSumDayHeight(int mSumDayHeight) {
        this.mSumDayHeight = mSumDayHeight;
    }

    public void setmDoFragmentNeed(DOFragmentNeed mDoFragmentNeed) {
        this.mDoFragmentNeed = mDoFragmentNeed;
    }

    public void setmMonthTV(ArrayList<MonthTodayTextView> mMonthTV) {
        this.mMonthTV = mMonthTV;
    }
}
