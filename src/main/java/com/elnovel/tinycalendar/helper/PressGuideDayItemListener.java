/*
 * Handles a choice from a QPopuWindow list shown for an event in the day view. Each branch first
 * logs an analytics code through FirebaseAnalyticsUtils.sCopy and then calls one static
 * EditEventHelper action: res 0 edits, 1 copies, 2 pastes and any other value deletes.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;
import android.view.View;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;

import java.util.ArrayList;

class PressGuideDayItemListener implements QPopuWindow.OnPopuListItemClickListener {

    private final PressGuideHelper helper;

    private final Activity activity;

    final EventDao eventDao;
    final ArrayList dayList;
    final CalendarDao calendarDao;

    PressGuideDayItemListener(PressGuideHelper pressGuideHelper, Activity activity, EventDao dao,
                              ArrayList dayList, CalendarDao mUpdateCalender) {
        this.helper = pressGuideHelper;
        this.activity = activity;
        this.eventDao = dao;
        this.dayList = dayList;
        this.calendarDao = mUpdateCalender;
    }

    @Override
    public void onPopuListItemClick(View widget, int postion, int res) {

        // Dispatch depends on res alone; widget and postion play no part in choosing the action.
        if(res == 0) {
            //Log Analytics
            new FirebaseAnalyticsUtils(activity).sCopy(6);

            EditEventHelper.tapEdit(activity, eventDao, helper.isTablet);
        } else if(res == 1){
            //Log Analytics
            new FirebaseAnalyticsUtils(activity).sCopy(7);

            EditEventHelper.tapCopy(activity, eventDao);
        } else if(res == 2){
            //Log Analytics
            new FirebaseAnalyticsUtils(activity).sCopy(8);

            // The paste passes 0 and 0 as its two int arguments, so the target day comes only from
            // the dayList given at construction.
            EditEventHelper.tapPaste(activity, 0, 0, dayList, helper.isTablet, false);
        } else {
            //Log Analytics
            new FirebaseAnalyticsUtils(activity).sCopy(5);

            // Delete is the fallback, so any res outside 0 to 2, for example 3 or -1, deletes the
            // event.
            EditEventHelper.tapDelete(activity, eventDao, calendarDao);

        }
    }
}
