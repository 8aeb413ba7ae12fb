/*
 * Reacts to a popup list tap for one day taken from the week-agenda parameters. Position 0 logs
 * sCopy(9) and calls EditEventHelper.tapNew, and any other position logs sCopy(8) and calls
 * tapPaste, both with a one-day list.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;
import android.view.View;

import com.elnovel.tinycalendar.dataObject.LongGuideParamsWeekAgenda;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;

import java.util.ArrayList;
import java.util.GregorianCalendar;

class PressGuideHelper$5 implements QPopuWindow.OnPopuListItemClickListener {
    final /* synthetic */ PressGuideHelper this$0;
    final /* synthetic */ LongGuideParamsWeekAgenda val$params;
    /**
     * Index into params.getmDayNumberList() that selects the single day both actions receive.
     */
    final /* synthetic */ int val$position;
    final /* synthetic */ Activity val$activity;

    PressGuideHelper$5(PressGuideHelper pressGuideHelper, LongGuideParamsWeekAgenda longGuideParamsWeekAgenda, int i, Activity activity) {
        this.this$0 = pressGuideHelper;
        this.val$params = longGuideParamsWeekAgenda;
        this.val$position = i;
        this.val$activity = activity;
    }

    @Override
    public void onPopuListItemClick(View presentation, int i1, int position) {
        // A fresh list is built on every click, before the branch, so both actions get only the
        // chosen day.
        ArrayList<GregorianCalendar> dayNumberList = new ArrayList<>();
        // For example, with val$position 3 the list holds just the fourth entry. The cast throws
        // ClassCastException if that entry is not a GregorianCalendar.
        dayNumberList.add((GregorianCalendar) this.val$params.getmDayNumberList().get(this.val$position));
        if (position == 0) {
            new FirebaseAnalyticsUtils(this.val$activity).sCopy(9);
            // The second int is 2 here, against 0 in PressGuideHelper$2. Apart from that value and
            // the list, the call matches.
            EditEventHelper.tapNew(this.val$activity, 0, 2, dayNumberList, this.this$0.isTablet, false);
            return;
        }
        new FirebaseAnalyticsUtils(this.val$activity).sCopy(8);
        EditEventHelper.tapPaste(this.val$activity, 0, 2, dayNumberList, this.this$0.isTablet, false);
    }
}
