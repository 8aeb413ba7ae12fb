/*
 * Turns a popup choice on an empty week agenda day into a new or pasted event for just that day,
 * logging an analytics code before each action.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;
import android.view.View;

import com.elnovel.tinycalendar.dataObject.LongGuideParamsWeekAgenda;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Popup handler for an empty week agenda day box. res 0 creates a new event; any other value pastes.
 */
class PressGuideWeekNewPasteListener implements QPopuWindow.OnPopuListItemClickListener {

    private final PressGuideHelper helper;

    final LongGuideParamsWeekAgenda params;
    final int index;
    final Activity activity;

    PressGuideWeekNewPasteListener(PressGuideHelper pressGuideHelper, LongGuideParamsWeekAgenda params, int index, Activity activity) {
        this.helper = pressGuideHelper;
        this.params = params;
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onPopuListItemClick(View widget, int postion, int res) {

        // The one-day list is built before the branch because both actions use it. index must be a
        // valid position in the day number list from params.
        ArrayList list = new ArrayList<>();
        list.add(params.getmDayNumberList().get(index));

        if(res == 0) {
            //Log Analytics
            new FirebaseAnalyticsUtils(activity).sCopy(9);

            // New and paste get the same arguments (0, 2, the one-day list, the tablet flag,
            // false). They differ only in the EditEventHelper method and the analytics code, 9
            // versus 8.
            EditEventHelper.tapNew(activity, 0, 2,list, helper.isTablet, false);
        } else {
            //Log Analytics
            new FirebaseAnalyticsUtils(activity).sCopy(8);

            EditEventHelper.tapPaste(activity, 0, 2, list, helper.isTablet, false);
        }
    }
}
