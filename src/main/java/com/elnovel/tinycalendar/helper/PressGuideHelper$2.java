/*
 * Handles a popup list tap. Item 0 logs sCopy(9) and calls EditEventHelper.tapNew, and any other
 * item logs sCopy(8) and calls EditEventHelper.tapPaste. Both calls receive the captured day list
 * and the helper's isTablet flag.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;
import android.view.View;

import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;

import java.util.ArrayList;

class PressGuideHelper$2 implements QPopuWindow.OnPopuListItemClickListener {
    final /* synthetic */ PressGuideHelper this$0;
    final /* synthetic */ Activity val$activity;
    /**
     * The same list object goes to either action and is not copied here.
     */
    final /* synthetic */ ArrayList val$mDayNumberList;

    PressGuideHelper$2(PressGuideHelper pressGuideHelper, Activity activity, ArrayList arrayList) {
        this.this$0 = pressGuideHelper;
        this.val$activity = activity;
        this.val$mDayNumberList = arrayList;
    }

    @Override
    public void onPopuListItemClick(View presentation, int index, int position) {
        // Only position decides the branch: 0 creates, and every other value, negatives included,
        // pastes.
        if (position == 0) {
            new FirebaseAnalyticsUtils(this.val$activity).sCopy(9);
            EditEventHelper.tapNew(this.val$activity, 0, 0, this.val$mDayNumberList, this.this$0.isTablet, false);
            return;
        }
        new FirebaseAnalyticsUtils(this.val$activity).sCopy(8);
        EditEventHelper.tapPaste(this.val$activity, 0, 0, this.val$mDayNumberList, this.this$0.isTablet, false);
    }
}
