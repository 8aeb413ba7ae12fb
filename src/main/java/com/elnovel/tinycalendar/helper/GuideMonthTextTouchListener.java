/*
 * Defers one call to PressGuideHelper.showLongPressGuideMonthText. The constructor stores thirteen
 * values, and each onTouch forwards them in the same order. Unlike the click-copy listeners, it
 * takes no Activity. It carries both an EventDao and a CalendarDao, and the int array, border view
 * and month parameters are held by reference.
 */
package com.elnovel.tinycalendar.helper;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsMonth;
import com.elnovel.tinycalendar.view.TextViewBorder;
import com.guide.callback.OnDecorTouchListener;

/**
 * Carries five int indexes and three Strings. Since many arguments share a type, a misordered call
 * compiles without complaint.
 */
public final class GuideMonthTextTouchListener implements OnDecorTouchListener {
    public final PressGuideHelper helper;
    public final int index;
    public final TextViewBorder textViewBorder;
    public final String firstText;
    public final String secondText;
    public final String thirdText;
    public final int secondIndex;
    public final int thirdIndex;
    /**
     * The array is stored as given, not copied, so changes the caller makes to it afterwards are
     * visible to the helper.
     */
    public final int[] values;
    public final EventDao eventDao;
    public final LongGuideParamsMonth paramsMonth;
    public final CalendarDao calendarDao;
    public final int fourthIndex;
    public final int fifthIndex;

    /**
     * Assigns every field without checks. A null helper fails with a NullPointerException on the
     * first onTouch.
     */
    public GuideMonthTextTouchListener(PressGuideHelper helper, int index, TextViewBorder textViewBorder, String firstText, String secondText, String thirdText, int secondIndex, int thirdIndex, int[] values, EventDao eventDao, LongGuideParamsMonth paramsMonth, CalendarDao calendarDao, int fourthIndex, int fifthIndex) {
        this.helper = helper;
        this.index = index;
        this.textViewBorder = textViewBorder;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.secondIndex = secondIndex;
        this.thirdIndex = thirdIndex;
        this.values = values;
        this.eventDao = eventDao;
        this.paramsMonth = paramsMonth;
        this.calendarDao = calendarDao;
        this.fourthIndex = fourthIndex;
        this.fifthIndex = fifthIndex;
    }

    /**
     * Each call repeats the helper call with the same stored values, in constructor order; keep
     * the two lists aligned when adding or removing arguments.
     */
    @Override
    public final void onTouch() {
        this.helper.showLongPressGuideMonthText(this.index, this.textViewBorder, this.firstText, this.secondText, this.thirdText, this.secondIndex, this.thirdIndex, this.values, this.eventDao, this.paramsMonth, this.calendarDao, this.fourthIndex, this.fifthIndex);
    }
}
