/*
 * When the guide decoration is touched, the stored day-view copy-guide values are forwarded
 * unchanged to PressGuideHelper.lambdaShowLongPressguideClickCopyDay. The constructor only stores
 * references, and onTouch makes that single call, so all behavior lives in the helper. The fields
 * are final and set once. The ArrayList, the TextViewBorder and the other objects are held by
 * reference, so the helper sees their state at touch time, not at construction.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsDay;
import com.elnovel.tinycalendar.view.TextViewBorder;
import com.guide.callback.OnDecorTouchListener;

import java.util.ArrayList;

final class PressGuideDayCopyTouchListener implements OnDecorTouchListener {
    private final PressGuideHelper helper;

    private final Activity activity;
    private final int index;
    private final ArrayList dayList;
    private final int dayIndex;
    private final LongGuideParamsDay params;
    private final String dateText;
    private final String titleText;
    private final TextViewBorder border;
    private final String detailText;
    private final String noteText;
    private final String extraText;
    private final CalendarDao calendarDao;

    PressGuideDayCopyTouchListener(
            PressGuideHelper helper, Activity activity, int index, ArrayList dayList, int dayIndex,
            LongGuideParamsDay params, String dateText, String titleText, TextViewBorder border
            , String detailText, String noteText, String extraText, CalendarDao calendarDao) {
        this.helper = helper;
        this.activity = activity;
        this.index = index;
        this.dayList = dayList;
        this.dayIndex = dayIndex;
        this.params = params;
        this.dateText = dateText;
        this.titleText = titleText;
        this.border = border;
        this.detailText = detailText;
        this.noteText = noteText;
        this.extraText = extraText;
        this.calendarDao = calendarDao;
    }

    @Override
    public void onTouch() {
        // The twelve arguments must stay in the helper's parameter order. dateText, titleText,
        // detailText, noteText and extraText are all Strings, and index and dayIndex are both
        // ints, so a swap would still compile but would pass the wrong values.
        helper.lambdaShowLongPressguideClickCopyDay(activity, index, dayList, dayIndex, params, dateText, titleText, border, detailText, noteText, extraText, calendarDao);
    }
}
