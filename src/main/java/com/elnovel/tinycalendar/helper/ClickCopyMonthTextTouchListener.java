/*
 * Defers one call to PressGuideHelper.showLongPressguideClickCopyMonthText. The constructor
 * captures thirteen arguments, and each onTouch forwards them in that order. The int array and
 * both lists are stored by reference, so later changes to their contents by the caller reach the
 * helper.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.guide.callback.OnDecorTouchListener;

import java.util.ArrayList;

/**
 * Unlike the other click-copy listeners, it has no border view or parameter object. Instead it
 * carries an int array, a third index and a second list.
 */
public final class ClickCopyMonthTextTouchListener implements OnDecorTouchListener {
    public final PressGuideHelper helper;
    public final Activity activity;
    public final int index;
    /**
     * list and secondList are both raw ArrayLists, so passing them in the wrong order compiles
     * without any warning.
     */
    public final ArrayList list;
    public final int[] values;
    public final int secondIndex;
    public final String firstText;
    public final String secondText;
    public final int thirdIndex;
    public final ArrayList secondList;
    public final String thirdText;
    public final String fourthText;
    public final String fifthText;
    public final CalendarDao calendarDao;

    /**
     * Only assigns fields. A null helper fails with a NullPointerException on the first onTouch,
     * not here.
     */
    public ClickCopyMonthTextTouchListener(PressGuideHelper helper, Activity activity, int index, ArrayList list, int[] values, int secondIndex, String firstText, String secondText, int thirdIndex, ArrayList secondList, String thirdText, String fourthText, String fifthText, CalendarDao calendarDao) {
        this.helper = helper;
        this.activity = activity;
        this.index = index;
        this.list = list;
        this.values = values;
        this.secondIndex = secondIndex;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdIndex = thirdIndex;
        this.secondList = secondList;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.calendarDao = calendarDao;
    }

    /**
     * Forwards all stored values on every call, in constructor order; three ints and five Strings
     * make silent mix-ups easy.
     */
    @Override
    public final void onTouch() {
        this.helper.showLongPressguideClickCopyMonthText(this.activity, this.index, this.list, this.values, this.secondIndex, this.firstText, this.secondText, this.thirdIndex, this.secondList, this.thirdText, this.fourthText, this.fifthText, this.calendarDao);
    }
}
