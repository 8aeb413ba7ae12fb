/*
 * Captures a PressGuideHelper plus eleven values and, when onTouch runs, forwards them unchanged
 * to the helper's showLongPressGuideWeekAgenda method. The holder keeps no other state, so each
 * touch reuses the arguments fixed at construction.
 */
package com.elnovel.tinycalendar.helper;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsWeekAgenda;
import com.elnovel.tinycalendar.view.TextViewBorder;
import com.guide.callback.OnDecorTouchListener;

import java.util.ArrayList;

public final /* synthetic */ class PressGuideHelper$$ExternalSyntheticLambda16 implements OnDecorTouchListener {
    public final /* synthetic */ PressGuideHelper f$0;
    public final /* synthetic */ int f$1;
    /**
     * This list and the int[] in f$6 are kept by reference, so changes made to them after
     * construction reach the helper on the next touch.
     */
    public final /* synthetic */ ArrayList f$10;
    public final /* synthetic */ int f$11;
    public final /* synthetic */ TextViewBorder f$2;
    public final /* synthetic */ String f$3;
    public final /* synthetic */ String f$4;
    public final /* synthetic */ String f$5;
    public final /* synthetic */ int[] f$6;
    public final /* synthetic */ EventDao f$7;
    public final /* synthetic */ LongGuideParamsWeekAgenda f$8;
    public final /* synthetic */ CalendarDao f$9;

    /**
     * Parameter i2 goes last, into f$11, after the list. The three String parameters sit side by
     * side, so reordering them would still compile but would swap their values.
     */
    public /* synthetic */ PressGuideHelper$$ExternalSyntheticLambda16(PressGuideHelper pressGuideHelper, int i, TextViewBorder textViewBorder, String str, String str2, String str3, int[] iArr, EventDao eventDao, LongGuideParamsWeekAgenda longGuideParamsWeekAgenda, CalendarDao calendarDao, ArrayList arrayList, int i2) {
        this.f$0 = pressGuideHelper;
        this.f$1 = i;
        this.f$2 = textViewBorder;
        this.f$3 = str;
        this.f$4 = str2;
        this.f$5 = str3;
        this.f$6 = iArr;
        this.f$7 = eventDao;
        this.f$8 = longGuideParamsWeekAgenda;
        this.f$9 = calendarDao;
        this.f$10 = arrayList;
        this.f$11 = i2;
    }

    @Override
    public final void onTouch() {
        this.f$0._lambda$showLongPressGuideWeekAgenda$19$com_elnovel_tinycalendar_helper_PressGuideHelper(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11);
    }
}
