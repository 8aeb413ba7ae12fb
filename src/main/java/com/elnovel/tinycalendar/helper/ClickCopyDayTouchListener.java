/*
 * Defers one call to PressGuideHelper.showLongPressguideClickCopyDay. The constructor stores the
 * twelve values that call needs, and each onTouch passes them on in the order it received them.
 * The list, the day parameters and the border view are kept by reference, so the helper sees their
 * state at touch time, not at construction.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsDay;
import com.elnovel.tinycalendar.view.TextViewBorder;
import com.guide.callback.OnDecorTouchListener;

import java.util.ArrayList;

/**
 * Like the week variants, but it carries LongGuideParamsDay instead of week parameters, and
 * secondIndex comes before the parameter object.
 */
public final class ClickCopyDayTouchListener implements OnDecorTouchListener {
    public final PressGuideHelper helper;
    public final Activity activity;
    public final int index;
    /**
     * Raw ArrayList: element types are not checked here, and its contents pass to the helper
     * unchanged.
     */
    public final ArrayList list;
    public final int secondIndex;
    public final LongGuideParamsDay paramsDay;
    public final String firstText;
    public final String secondText;
    public final TextViewBorder textViewBorder;
    public final String thirdText;
    public final String fourthText;
    public final String fifthText;
    public final CalendarDao calendarDao;

    /**
     * Stores arguments without validation. Nulls surface only when the helper uses them, or, for a
     * null helper, as a NullPointerException in onTouch.
     */
    public ClickCopyDayTouchListener(PressGuideHelper helper, Activity activity, int index, ArrayList list, int secondIndex, LongGuideParamsDay paramsDay, String firstText, String secondText, TextViewBorder textViewBorder, String thirdText, String fourthText, String fifthText, CalendarDao calendarDao) {
        this.helper = helper;
        this.activity = activity;
        this.index = index;
        this.list = list;
        this.secondIndex = secondIndex;
        this.paramsDay = paramsDay;
        this.firstText = firstText;
        this.secondText = secondText;
        this.textViewBorder = textViewBorder;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.calendarDao = calendarDao;
    }

    /**
     * Each touch repeats the same helper call. Keep this argument list aligned with the
     * constructor: with five Strings and two ints, a swapped pair still compiles.
     */
    @Override
    public final void onTouch() {
        this.helper.showLongPressguideClickCopyDay(this.activity, this.index, this.list, this.secondIndex, this.paramsDay, this.firstText, this.secondText, this.textViewBorder, this.thirdText, this.fourthText, this.fifthText, this.calendarDao);
    }
}
