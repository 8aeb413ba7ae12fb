/*
 * Bundles the day view's view references and layout sizes into one object: the all-day container,
 * the scroll view, the dragged-down text views, the current date, and pixel sizes such as the hour
 * height and the frame height. Each field is public and also has a getter and a setter. Nothing is
 * computed here, so the caller must fill every value before passing the object on, and unset ints
 * stay 0.
 */
package com.elnovel.tinycalendar.dataObject;

import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elnovel.tinycalendar.view.TextViewBorder;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * 天数据实体类
 */

public class LongGuideParamsDay {

    /**
     * Capitalized field; setAllDayContainer assigns it without this., which works only because the
     * parameter name differs in case.
     */
    public LinearLayout AllDayContainer;
    public int dayStart;
    /**
     * firstHeight is a float while the other sizes are ints, so any arithmetic that mixes it with
     * them yields a float.
     */
    public float firstHeight;
    public int timeCount;

    public ArrayList<TextViewBorder> mDownView;
    public int mEveryHourHeight;
    public int mFrameHeight;

    public int mHourLayoutWigth;
    public ScrollView mScroll;
    /**
     * GregorianCalendar is mutable and setmNowCalen stores the given instance itself, so later
     * changes made by the caller show up here too.
     */
    public GregorianCalendar mNowCalen;


    public LinearLayout getAllDayContainer() {
        return AllDayContainer;
    }


    public int getDayStart() {
        return dayStart;
    }

    public float getFirstHeight() {
        return firstHeight;
    }


    public int getTimeCount() {
        return timeCount;
    }

    public int getmEveryHourHeight() {
        return mEveryHourHeight;
    }

    public int getmFrameHeight() {
        return mFrameHeight;
    }

    public int getmHourLayoutWigth() {
        return mHourLayoutWigth;
    }

    public GregorianCalendar getmNowCalen() {
        return mNowCalen;
    }

    public ScrollView getmScroll() {
        return mScroll;
    }



    public void setAllDayContainer(LinearLayout allDayContainer) {
        AllDayContainer = allDayContainer;
    }

    public void setDayStart(int dayStart) {
        this.dayStart = dayStart;
    }

    public void setFirstHeight(float firstHeight) {
        this.firstHeight = firstHeight;
    }

    public void setTimeCount(int timeCount) {
        this.timeCount = timeCount;
    }

    public void setmEveryHourHeight(int mEveryHourHeight) {
        this.mEveryHourHeight = mEveryHourHeight;
    }

    public void setmFrameHeight(int mFrameHeight) {
        this.mFrameHeight = mFrameHeight;
    }

    public void setmHourLayoutWigth(int mHourLayoutWigth) {
        this.mHourLayoutWigth = mHourLayoutWigth;
    }

    public void setmNowCalen(GregorianCalendar mNowCalen) {
        this.mNowCalen = mNowCalen;
    }

    public void setmScroll(ScrollView mScroll) {
        this.mScroll = mScroll;
    }

    public ArrayList<TextViewBorder> getmDownView() {
        return mDownView;
    }

    public void setmDownView(ArrayList<TextViewBorder> mDownView) {
        this.mDownView = mDownView;
    }
}
