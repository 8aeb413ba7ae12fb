/*
 * When the guide decoration is touched, the stored week-view copy-guide state is forwarded to
 * PressGuideHelper.lambdaShowLongPressguideClickCopyWeek. The constructor only stores it, and
 * onTouch makes the single delegation call. The list and params are held by reference, so the
 * helper sees their contents as they are at touch time.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsWeek;
import com.guide.callback.OnDecorTouchListener;

import java.util.ArrayList;

final class PressGuideWeekCopyTouchListener implements OnDecorTouchListener {
    private final PressGuideHelper helper;

    private final Activity activity;
    private final int index;
    private final ArrayList dayList;
    private final String dateText;
    private final String titleText;
    private final LongGuideParamsWeek params;
    private final int dayIndex;
    private final String detailText;
    private final String noteText;
    private final String extraText;
    private final CalendarDao calendarDao;

    PressGuideWeekCopyTouchListener(
            PressGuideHelper helper, Activity activity, int index, ArrayList dayList, String dateText, String titleText, LongGuideParamsWeek params,
            int dayIndex, String detailText, String noteText, String extraText, CalendarDao calendarDao) {
        this.helper = helper;
        this.activity = activity;
        this.index = index;
        this.dayList = dayList;
        this.dateText = dateText;
        this.titleText = titleText;
        this.params = params;
        this.dayIndex = dayIndex;
        this.detailText = detailText;
        this.noteText = noteText;
        this.extraText = extraText;
        this.calendarDao = calendarDao;
    }

    @Override
    public void onTouch() {
        // The eleven arguments must stay in the helper's order. index and dayIndex are both ints,
        // and there are five String texts, so a swap would compile but pass wrong values.
        helper.lambdaShowLongPressguideClickCopyWeek(activity, index, dayList, dateText, titleText, params, dayIndex, detailText, noteText, extraText, calendarDao);
    }
}
