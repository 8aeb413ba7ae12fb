/*
 * Keeps a PressGuideHelper, an Activity and twelve more values. When onTouch runs, it passes all
 * thirteen non-helper values to showLongPressguideClickCopyMonthText in constructor order.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.guide.callback.OnDecorTouchListener;

import java.util.ArrayList;

public final /* synthetic */ class PressGuideHelper$$ExternalSyntheticLambda21 implements OnDecorTouchListener {
    public final /* synthetic */ PressGuideHelper f$0;
    public final /* synthetic */ Activity f$1;
    public final /* synthetic */ String f$10;
    public final /* synthetic */ String f$11;
    public final /* synthetic */ String f$12;
    public final /* synthetic */ CalendarDao f$13;
    public final /* synthetic */ int f$2;
    /**
     * Two separate lists are held, in f$3 and f$9. Both lists, and the int[] in f$4, are stored by
     * reference rather than copied.
     */
    public final /* synthetic */ ArrayList f$3;
    public final /* synthetic */ int[] f$4;
    public final /* synthetic */ int f$5;
    public final /* synthetic */ String f$6;
    public final /* synthetic */ String f$7;
    public final /* synthetic */ int f$8;
    public final /* synthetic */ ArrayList f$9;

    /**
     * Three ints and two ArrayLists share types with their neighbours, so positions must stay
     * aligned with onTouch. The first list goes to f$3 and the second list to f$9.
     */
    public /* synthetic */ PressGuideHelper$$ExternalSyntheticLambda21(PressGuideHelper pressGuideHelper, Activity activity, int i, ArrayList arrayList, int[] iArr, int i2, String str, String str2, int i3, ArrayList arrayList2, String str3, String str4, String str5, CalendarDao calendarDao) {
        this.f$0 = pressGuideHelper;
        this.f$1 = activity;
        this.f$2 = i;
        this.f$3 = arrayList;
        this.f$4 = iArr;
        this.f$5 = i2;
        this.f$6 = str;
        this.f$7 = str2;
        this.f$8 = i3;
        this.f$9 = arrayList2;
        this.f$10 = str3;
        this.f$11 = str4;
        this.f$12 = str5;
        this.f$13 = calendarDao;
    }

    @Override
    public final void onTouch() {
        this.f$0._lambda$showLongPressguideClickCopyMonthText$5$com_elnovel_tinycalendar_helper_PressGuideHelper(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13);
    }
}
