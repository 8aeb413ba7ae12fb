/*
 * Stores a PressGuideHelper, an Activity and eleven more values, and on onTouch forwards the
 * twelve non-helper values to showLongPressguideClickCopyWeek in constructor order. It does no
 * work of its own beyond this single delegation.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsWeek;
import com.elnovel.tinycalendar.view.TextViewBorder;
import com.guide.callback.OnDecorTouchListener;

import java.util.ArrayList;

/**
 * Field names sort as f$1, f$10, f$11, f$12, f$2 and so on, but the constructor and onTouch both
 * use plain numeric order.
 */
public final /* synthetic */ class PressGuideHelper$$ExternalSyntheticLambda19 implements OnDecorTouchListener {
    public final /* synthetic */ PressGuideHelper f$0;
    public final /* synthetic */ Activity f$1;
    public final /* synthetic */ String f$10;
    public final /* synthetic */ String f$11;
    public final /* synthetic */ CalendarDao f$12;
    public final /* synthetic */ int f$2;
    /**
     * Stored by reference, not copied, so the helper gets the list as it stands when the touch
     * happens.
     */
    public final /* synthetic */ ArrayList f$3;
    public final /* synthetic */ LongGuideParamsWeek f$4;
    public final /* synthetic */ int f$5;
    public final /* synthetic */ String f$6;
    public final /* synthetic */ String f$7;
    public final /* synthetic */ TextViewBorder f$8;
    public final /* synthetic */ String f$9;

    /**
     * This constructor has the same shape as the one in
     * PressGuideHelper$$ExternalSyntheticLambda18. Only the target method in onTouch differs, so
     * the two listeners cannot be told apart by their fields.
     */
    public /* synthetic */ PressGuideHelper$$ExternalSyntheticLambda19(PressGuideHelper pressGuideHelper, Activity activity, int i, ArrayList arrayList, LongGuideParamsWeek longGuideParamsWeek, int i2, String str, String str2, TextViewBorder textViewBorder, String str3, String str4, String str5, CalendarDao calendarDao) {
        this.f$0 = pressGuideHelper;
        this.f$1 = activity;
        this.f$2 = i;
        this.f$3 = arrayList;
        this.f$4 = longGuideParamsWeek;
        this.f$5 = i2;
        this.f$6 = str;
        this.f$7 = str2;
        this.f$8 = textViewBorder;
        this.f$9 = str3;
        this.f$10 = str4;
        this.f$11 = str5;
        this.f$12 = calendarDao;
    }

    @Override
    public final void onTouch() {
        this.f$0._lambda$showLongPressguideClickCopyWeek$33$com_elnovel_tinycalendar_helper_PressGuideHelper(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12);
    }
}
