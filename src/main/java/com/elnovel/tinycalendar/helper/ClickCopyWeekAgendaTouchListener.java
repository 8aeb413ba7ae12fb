/*
 * Defers one call to PressGuideHelper.showLongPressguideClickCopyWeekAgenda. The constructor
 * stores eleven arguments for that call, and each onTouch passes them on unchanged and in order.
 * The list and the agenda parameters are held by reference, so the helper sees their contents at
 * touch time.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsWeekAgenda;
import com.guide.callback.OnDecorTouchListener;

import java.util.ArrayList;

/**
 * Unlike the day and week click-copy listeners, it takes no TextViewBorder. The agenda parameters
 * sit between the second and third Strings.
 */
public final class ClickCopyWeekAgendaTouchListener implements OnDecorTouchListener {
    public final PressGuideHelper helper;
    public final Activity activity;
    public final int index;
    /**
     * Raw ArrayList; element types are not checked before it reaches the helper.
     */
    public final ArrayList list;
    public final String firstText;
    public final String secondText;
    public final LongGuideParamsWeekAgenda paramsWeekAgenda;
    public final int secondIndex;
    public final String thirdText;
    public final String fourthText;
    public final String fifthText;
    public final CalendarDao calendarDao;

    /**
     * Assigns fields with no checks. A null helper throws a NullPointerException on the first
     * onTouch.
     */
    public ClickCopyWeekAgendaTouchListener(PressGuideHelper helper, Activity activity, int index, ArrayList list, String firstText, String secondText, LongGuideParamsWeekAgenda paramsWeekAgenda, int secondIndex, String thirdText, String fourthText, String fifthText, CalendarDao calendarDao) {
        this.helper = helper;
        this.activity = activity;
        this.index = index;
        this.list = list;
        this.firstText = firstText;
        this.secondText = secondText;
        this.paramsWeekAgenda = paramsWeekAgenda;
        this.secondIndex = secondIndex;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.calendarDao = calendarDao;
    }

    /**
     * Each call repeats the same helper call. The order matches the constructor, where five
     * Strings and two ints could be swapped without a compile error.
     */
    @Override
    public final void onTouch() {
        this.helper.showLongPressguideClickCopyWeekAgenda(this.activity, this.index, this.list, this.firstText, this.secondText, this.paramsWeekAgenda, this.secondIndex, this.thirdText, this.fourthText, this.fifthText, this.calendarDao);
    }
}
