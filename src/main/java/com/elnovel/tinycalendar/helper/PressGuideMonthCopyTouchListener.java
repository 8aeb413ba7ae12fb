/*
 * When the guide decoration is touched, the stored month-view copy-guide values are passed to
 * PressGuideHelper.lambdaShowLongPressguideClickCopyMonthText. Construction only stores them, and
 * onTouch makes the one delegation call. The positions array and both lists are kept by reference
 * and are not copied. As a result, any change made to them after construction is what the helper
 * reads.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.guide.callback.OnDecorTouchListener;

import java.util.ArrayList;

final class PressGuideMonthCopyTouchListener implements OnDecorTouchListener {
    private final PressGuideHelper helper;

    private final Activity activity;
    private final int index;
    private final ArrayList dayList;
    private final int[] positions;
    private final int finalJ;
    private final String dateText;
    private final String titleText;
    private final int dateHeight;
    /**
     * dayList2 is a separate list from dayList and is forwarded in its own argument slot, after
     * dateHeight.
     */
    private final ArrayList dayList2;
    private final String detailText;
    private final String noteText;
    private final String extraText;
    private final CalendarDao calendarDao;

    PressGuideMonthCopyTouchListener(
            PressGuideHelper helper, Activity activity, int index, ArrayList dayList, int[] positions, int finalJ, String dateText,
            String titleText, int dateHeight, ArrayList dayList2, String detailText, String noteText, String extraText,
            CalendarDao calendarDao) {
        this.helper = helper;
        this.activity = activity;
        this.index = index;
        this.dayList = dayList;
        this.positions = positions;
        this.finalJ = finalJ;
        this.dateText = dateText;
        this.titleText = titleText;
        this.dateHeight = dateHeight;
        this.dayList2 = dayList2;
        this.detailText = detailText;
        this.noteText = noteText;
        this.extraText = extraText;
        this.calendarDao = calendarDao;
    }

    @Override
    public void onTouch() {
        // The thirteen arguments must match the helper's parameter order. dayList and dayList2
        // share a type, as do the five Strings, so a swap would compile but misroute data.
        helper.lambdaShowLongPressguideClickCopyMonthText(activity, index, dayList, positions, finalJ, dateText, titleText, dateHeight, dayList2, detailText, noteText, extraText, calendarDao);
    }
}
