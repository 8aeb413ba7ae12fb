/*
 * Defers one call to PressGuideHelper.showLongPressguideClickCopyCustomDay. The constructor
 * captures every argument that call needs, and each onTouch passes them on in the same order. The
 * list, the week parameters and the border view are held by reference, so any changes the caller
 * makes to them after construction are what the helper sees when the touch arrives.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsWeek;
import com.elnovel.tinycalendar.view.TextViewBorder;
import com.guide.callback.OnDecorTouchListener;

import java.util.ArrayList;

/**
 * Holds exactly the same twelve values, in the same order, as ClickCopyWeekTouchListener; the only
 * difference is which helper method onTouch calls.
 */
public final class ClickCopyCustomDayTouchListener implements OnDecorTouchListener {
    public final PressGuideHelper helper;
    public final Activity activity;
    public final int index;
    /**
     * Raw ArrayList, so no element type is checked here; whatever the caller put in reaches the
     * helper as it is.
     */
    public final ArrayList list;
    public final LongGuideParamsWeek paramsWeek;
    public final int secondIndex;
    public final String firstText;
    public final String secondText;
    public final TextViewBorder textViewBorder;
    public final String thirdText;
    public final String fourthText;
    public final String fifthText;
    public final CalendarDao calendarDao;

    /**
     * Only assigns fields and checks nothing. A null helper is not caught here; it fails later
     * with a NullPointerException inside onTouch.
     */
    public ClickCopyCustomDayTouchListener(PressGuideHelper helper, Activity activity, int index, ArrayList list, LongGuideParamsWeek paramsWeek, int secondIndex, String firstText, String secondText, TextViewBorder textViewBorder, String thirdText, String fourthText, String fifthText, CalendarDao calendarDao) {
        this.helper = helper;
        this.activity = activity;
        this.index = index;
        this.list = list;
        this.paramsWeek = paramsWeek;
        this.secondIndex = secondIndex;
        this.firstText = firstText;
        this.secondText = secondText;
        this.textViewBorder = textViewBorder;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.calendarDao = calendarDao;
    }

    /**
     * Every call runs the helper again with the same stored values. The arguments follow the
     * constructor order, and because five are Strings and two are ints, swapping two of them would
     * still compile.
     */
    @Override
    public final void onTouch() {
        this.helper.showLongPressguideClickCopyCustomDay(this.activity, this.index, this.list, this.paramsWeek, this.secondIndex, this.firstText, this.secondText, this.textViewBorder, this.thirdText, this.fourthText, this.fifthText, this.calendarDao);
    }
}
