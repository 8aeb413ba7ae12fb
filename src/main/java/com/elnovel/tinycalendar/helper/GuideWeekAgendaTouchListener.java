/*
 * Defers one call to PressGuideHelper.showLongPressGuideWeekAgenda. The constructor captures
 * eleven values, and each onTouch passes them on in that order. Like the month guide listener, it
 * takes no Activity and carries both DAOs. The int array, the list and the agenda parameters are
 * held by reference.
 */
package com.elnovel.tinycalendar.helper;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsWeekAgenda;
import com.elnovel.tinycalendar.view.TextViewBorder;
import com.guide.callback.OnDecorTouchListener;

import java.util.ArrayList;

/**
 * Differs from GuideMonthTextTouchListener by carrying a list and a second index instead of three
 * extra ints and month parameters.
 */
public final class GuideWeekAgendaTouchListener implements OnDecorTouchListener {
    public final PressGuideHelper helper;
    public final int index;
    public final TextViewBorder textViewBorder;
    public final String firstText;
    public final String secondText;
    public final String thirdText;
    public final int[] values;
    public final EventDao eventDao;
    public final LongGuideParamsWeekAgenda paramsWeekAgenda;
    public final CalendarDao calendarDao;
    /**
     * Raw ArrayList; nothing checks its element type before the helper receives it.
     */
    public final ArrayList list;
    public final int secondIndex;

    /**
     * Only assigns fields. A null helper surfaces as a NullPointerException inside onTouch, not at
     * construction.
     */
    public GuideWeekAgendaTouchListener(PressGuideHelper helper, int index, TextViewBorder textViewBorder, String firstText, String secondText, String thirdText, int[] values, EventDao eventDao, LongGuideParamsWeekAgenda paramsWeekAgenda, CalendarDao calendarDao, ArrayList list, int secondIndex) {
        this.helper = helper;
        this.index = index;
        this.textViewBorder = textViewBorder;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.values = values;
        this.eventDao = eventDao;
        this.paramsWeekAgenda = paramsWeekAgenda;
        this.calendarDao = calendarDao;
        this.list = list;
        this.secondIndex = secondIndex;
    }

    /**
     * Every call forwards the same stored values again, in constructor order. Three Strings and
     * two ints could be swapped without a compile error.
     */
    @Override
    public final void onTouch() {
        this.helper.showLongPressGuideWeekAgenda(this.index, this.textViewBorder, this.firstText, this.secondText, this.thirdText, this.values, this.eventDao, this.paramsWeekAgenda, this.calendarDao, this.list, this.secondIndex);
    }
}
