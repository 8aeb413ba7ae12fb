/*
 * Keeps a PressGuideHelper, an Activity and eleven more values, then hands all twelve to the
 * helper's showLongPressguideClickCopyDay method in constructor order. Only onTouch reads the
 * fields, and it reads every one of them on each call.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsDay;
import com.elnovel.tinycalendar.view.TextViewBorder;
import com.guide.callback.OnDecorTouchListener;

import java.util.ArrayList;

/**
 * Declaration order (f$1, f$10, f$11, f$12, f$2 and so on) differs from the numeric order used by
 * the constructor and by onTouch.
 */
public final /* synthetic */ class PressGuideHelper$$ExternalSyntheticLambda17 implements OnDecorTouchListener {
    public final /* synthetic */ PressGuideHelper f$0;
    public final /* synthetic */ Activity f$1;
    public final /* synthetic */ String f$10;
    public final /* synthetic */ String f$11;
    public final /* synthetic */ CalendarDao f$12;
    public final /* synthetic */ int f$2;
    /**
     * Held by reference, so the helper sees the list's contents as they are at touch time, not as
     * they were at construction.
     */
    public final /* synthetic */ ArrayList f$3;
    public final /* synthetic */ int f$4;
    public final /* synthetic */ LongGuideParamsDay f$5;
    public final /* synthetic */ String f$6;
    public final /* synthetic */ String f$7;
    public final /* synthetic */ TextViewBorder f$8;
    public final /* synthetic */ String f$9;

    /**
     * The five String parameters are split into two runs around the TextViewBorder. Their
     * positions must line up with onTouch, because a swap between same-typed slots still compiles.
     */
    public /* synthetic */ PressGuideHelper$$ExternalSyntheticLambda17(PressGuideHelper pressGuideHelper, Activity activity, int i, ArrayList arrayList, int i2, LongGuideParamsDay longGuideParamsDay, String str, String str2, TextViewBorder textViewBorder, String str3, String str4, String str5, CalendarDao calendarDao) {
        this.f$0 = pressGuideHelper;
        this.f$1 = activity;
        this.f$2 = i;
        this.f$3 = arrayList;
        this.f$4 = i2;
        this.f$5 = longGuideParamsDay;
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
        this.f$0._lambda$showLongPressguideClickCopyDay$15$com_elnovel_tinycalendar_helper_PressGuideHelper(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12);
    }
}
