/*
 * Handles a choice from a QPopuWindow list for an event in the week agenda view. It logs an
 * analytics code for each action before calling EditEventHelper. The paste branch narrows the
 * target to the tapped day by building a one-element list from params.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;
import android.view.View;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsWeekAgenda;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Popup handler for an event in week agenda view. 0 edits, 1 copies, 2 pastes onto the tapped day, and
 * any other value deletes.
 */
class PressGuideWeekItemListener implements QPopuWindow.OnPopuListItemClickListener {

    private final PressGuideHelper helper;

    private final Activity activity;

    final EventDao eventDao;

    final LongGuideParamsWeekAgenda params;

    final int index;

    final CalendarDao calendarDao;

    PressGuideWeekItemListener(PressGuideHelper pressGuideHelper, Activity activity, EventDao dao, LongGuideParamsWeekAgenda params, final int index, CalendarDao mUpdateCalender) {
        this.helper = pressGuideHelper;
        this.activity = activity;
        this.eventDao = dao;
        this.params = params;
        this.index = index;
        this.calendarDao = mUpdateCalender;
    }

    @Override
    public void onPopuListItemClick(View widget, int postion, int res) {

        if(res == 0) {
            //Log Analytics
            new FirebaseAnalyticsUtils(activity).sCopy(6);

            EditEventHelper.tapEdit(activity, eventDao, helper.isTablet);
        } else if(res == 1){
            //Log Analytics
            new FirebaseAnalyticsUtils(activity).sCopy(7);

            EditEventHelper.tapCopy(activity, eventDao);
        } else if(res == 2) {
            //Log Analytics
            new FirebaseAnalyticsUtils(activity).sCopy(8);

            // A fresh list is built on each paste, holding only the day number entry at index.
            // index must be a valid position in the day number list from params.
            ArrayList dayList = new ArrayList<>();
            dayList.add(params.getmDayNumberList().get(index));

            // The index argument is 0 and the other int is 2. The day is chosen through the
            // one-element list, not through index.
            EditEventHelper.tapPaste(activity, 0, 2,dayList, helper.isTablet, false);
        } else {
            //Log Analytics
            new FirebaseAnalyticsUtils(activity).sCopy(5);

            // Fallback branch: any res outside 0 to 2 deletes the event.
            EditEventHelper.tapDelete(activity, eventDao, calendarDao);

        }
    }
}
