/*
 * Captures a PressGuideHelper, an Activity and ten further values, then on onTouch calls
 * showLongPressguideClickCopyWeekAgenda with the eleven non-helper values, in the order they were
 * given to the constructor.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsWeekAgenda;
import com.guide.callback.OnDecorTouchListener;

import java.util.ArrayList;

/**
 * Declared in name order, while arguments are passed in numeric order from f$1 to f$11.
 */
public final /* synthetic */ class PressGuideHelper$$ExternalSyntheticLambda20 implements OnDecorTouchListener {
    public final /* synthetic */ PressGuideHelper f$0;
    public final /* synthetic */ Activity f$1;
    public final /* synthetic */ String f$10;
    public final /* synthetic */ CalendarDao f$11;
    public final /* synthetic */ int f$2;
    /**
     * Held by reference, so any later change to this list is what the helper sees.
     */
    public final /* synthetic */ ArrayList f$3;
    public final /* synthetic */ String f$4;
    public final /* synthetic */ String f$5;
    public final /* synthetic */ LongGuideParamsWeekAgenda f$6;
    public final /* synthetic */ int f$7;
    public final /* synthetic */ String f$8;
    public final /* synthetic */ String f$9;

    /**
     * Unlike the other week-agenda listener, this one carries an Activity and no TextViewBorder or
     * EventDao. Its five Strings sit in runs of two and three around the params object and i2.
     */
    public /* synthetic */ PressGuideHelper$$ExternalSyntheticLambda20(PressGuideHelper pressGuideHelper, Activity activity, int i, ArrayList arrayList, String str, String str2, LongGuideParamsWeekAgenda longGuideParamsWeekAgenda, int i2, String str3, String str4, String str5, CalendarDao calendarDao) {
        this.f$0 = pressGuideHelper;
        this.f$1 = activity;
        this.f$2 = i;
        this.f$3 = arrayList;
        this.f$4 = str;
        this.f$5 = str2;
        this.f$6 = longGuideParamsWeekAgenda;
        this.f$7 = i2;
        this.f$8 = str3;
        this.f$9 = str4;
        this.f$10 = str5;
        this.f$11 = calendarDao;
    }

    @Override
    public final void onTouch() {
        this.f$0._lambda$showLongPressguideClickCopyWeekAgenda$22$com_elnovel_tinycalendar_helper_PressGuideHelper(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11);
    }
}
