/*
 * Handles a choice from a QPopuWindow list for a day slot that has no event. res 0 logs code 9 and
 * creates an event with EditEventHelper.tapNew; any other value logs code 8 and pastes with
 * tapPaste.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;
import android.view.View;

import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;

import java.util.ArrayList;

class PressGuideDayNewPasteListener implements QPopuWindow.OnPopuListItemClickListener {

    private final PressGuideHelper helper;

    final Activity activity;
    final int index;
    final ArrayList dayList;

    PressGuideDayNewPasteListener(PressGuideHelper pressGuideHelper, Activity activity, int index, ArrayList dayList) {
        this.helper = pressGuideHelper;
        this.activity = activity;
        this.index = index;
        this.dayList = dayList;
    }

    @Override
    public void onPopuListItemClick(View widget, int postion, int res) {

        if(res == 0) {
            //Log Analytics
            new FirebaseAnalyticsUtils(activity).sCopy(9);

            // New and paste both receive the stored index, the constant 3 and the same dayList, so
            // both act on the same slot.
            EditEventHelper.tapNew(activity, index, 3, dayList, helper.isTablet, false);
        } else {
            //Log Analytics
            new FirebaseAnalyticsUtils(activity).sCopy(8);

            // Any res other than 0 pastes, so this popup has no edit or delete path.
            EditEventHelper.tapPaste(activity, index, 3, dayList, helper.isTablet, false);
        }
    }
}
