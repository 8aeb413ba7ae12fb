/*
 * When the guide decoration is touched, the captured week-view event text state is forwarded
 * unchanged to PressGuideHelper.lambdaShowLongPressGuideWeek. It bundles the event data (eventDao,
 * params, calendarDao), the day list and the layout measures (positions, dateHeight). It holds no
 * Activity of its own. The constructor only stores values, and onTouch makes the single call.
 */
package com.elnovel.tinycalendar.helper;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsWeek;
import com.elnovel.tinycalendar.view.TextViewBorder;
import com.guide.callback.OnDecorTouchListener;

import java.util.ArrayList;

final class PressGuideWeekTouchListener implements OnDecorTouchListener {
    private final PressGuideHelper helper;

    private final int index;
    private final TextViewBorder border;
    private final String dateText;
    private final String titleText;
    private final String detailText;
    private final int[] positions;
    private final EventDao eventDao;
    private final LongGuideParamsWeek params;
    private final CalendarDao calendarDao;
    private final ArrayList dayList;
    private final int dateHeight;

    PressGuideWeekTouchListener(
            PressGuideHelper helper, int index, TextViewBorder border, String dateText, String titleText, String detailText,
            int[] positions, EventDao eventDao, LongGuideParamsWeek params, CalendarDao calendarDao, ArrayList dayList,
            int dateHeight) {
        this.helper = helper;
        this.index = index;
        this.border = border;
        this.dateText = dateText;
        this.titleText = titleText;
        this.detailText = detailText;
        this.positions = positions;
        this.eventDao = eventDao;
        this.params = params;
        this.calendarDao = calendarDao;
        this.dayList = dayList;
        this.dateHeight = dateHeight;
    }

    @Override
    public void onTouch() {
        // The eleven arguments must match the helper's parameter order. dateText, titleText and
        // detailText are all Strings, so swapping two of them would compile but show the wrong
        // text.
        helper.lambdaShowLongPressGuideWeek(index, border, dateText, titleText, detailText, positions, eventDao, params, calendarDao, dayList, dateHeight);
    }
}
