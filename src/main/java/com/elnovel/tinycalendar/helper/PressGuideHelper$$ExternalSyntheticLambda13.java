/*
 * Captures a PressGuideHelper plus thirteen values at construction and, when onTouch runs, passes
 * them unchanged to the helper's showLongPressGuideMonthText method. Nothing is computed here, so
 * each touch reuses the same captured arguments.
 */
package com.elnovel.tinycalendar.helper;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsMonth;
import com.elnovel.tinycalendar.view.TextViewBorder;
import com.guide.callback.OnDecorTouchListener;

/**
 * Fields are declared in name order (f$1, f$10, f$11 and so on), but arguments flow in numeric
 * order, f$1 through f$13.
 */
public final /* synthetic */ class PressGuideHelper$$ExternalSyntheticLambda13 implements OnDecorTouchListener {
    public final /* synthetic */ PressGuideHelper f$0;
    public final /* synthetic */ int f$1;
    public final /* synthetic */ LongGuideParamsMonth f$10;
    public final /* synthetic */ CalendarDao f$11;
    public final /* synthetic */ int f$12;
    public final /* synthetic */ int f$13;
    public final /* synthetic */ TextViewBorder f$2;
    public final /* synthetic */ String f$3;
    public final /* synthetic */ String f$4;
    public final /* synthetic */ String f$5;
    public final /* synthetic */ int f$6;
    public final /* synthetic */ int f$7;
    /**
     * Stored by reference, so later writes to the array are visible when onTouch forwards it.
     */
    public final /* synthetic */ int[] f$8;
    public final /* synthetic */ EventDao f$9;

    /**
     * Arguments land in f$0 to f$13 in order. Several neighbours share int or String, so swapping
     * them would still compile but would feed the helper the wrong values.
     */
    public /* synthetic */ PressGuideHelper$$ExternalSyntheticLambda13(PressGuideHelper pressGuideHelper, int i, TextViewBorder textViewBorder, String str, String str2, String str3, int i2, int i3, int[] iArr, EventDao eventDao, LongGuideParamsMonth longGuideParamsMonth, CalendarDao calendarDao, int i4, int i5) {
        this.f$0 = pressGuideHelper;
        this.f$1 = i;
        this.f$2 = textViewBorder;
        this.f$3 = str;
        this.f$4 = str2;
        this.f$5 = str3;
        this.f$6 = i2;
        this.f$7 = i3;
        this.f$8 = iArr;
        this.f$9 = eventDao;
        this.f$10 = longGuideParamsMonth;
        this.f$11 = calendarDao;
        this.f$12 = i4;
        this.f$13 = i5;
    }

    @Override
    public final void onTouch() {
        this.f$0._lambda$showLongPressGuideMonthText$1$com_elnovel_tinycalendar_helper_PressGuideHelper(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13);
    }
}
