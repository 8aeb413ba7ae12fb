/*
 * Click listener that stores a HandlerDataHelper, an EventDao, two flags, a text and a
 * UIDOEventDao at construction and on each click passes them, with the clicked view, to the
 * helper's _lambda$addWeekView2ShowEventDao$4$com_elnovel_tinycalendar_helper_HandlerDataHelper
 * method.
 */
package com.elnovel.tinycalendar.helper;

import android.view.View;

import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.UIDOEventDao;

public final class HandlerDataHelper$$ExternalSyntheticLambda0 implements View.OnClickListener {
    public final /* synthetic */ HandlerDataHelper f$0;
    public final /* synthetic */ EventDao f$1;
    public final /* synthetic */ boolean f$2;
    public final /* synthetic */ boolean f$3;
    public final /* synthetic */ String f$4;
    public final /* synthetic */ UIDOEventDao f$5;

    public /* synthetic */ HandlerDataHelper$$ExternalSyntheticLambda0(HandlerDataHelper handlerDataHelper, EventDao eventDao, boolean firstFlag, boolean secondFlag, String text, UIDOEventDao uiEventDao) {
        this.f$0 = handlerDataHelper;
        this.f$1 = eventDao;
        this.f$2 = firstFlag;
        this.f$3 = secondFlag;
        this.f$4 = text;
        this.f$5 = uiEventDao;
    }

    /**
     * Arguments go in constructor order with the clicked view last; the listener holds no other
     * state.
     */
    @Override
    public final void onClick(View view) {
        this.f$0._lambda$addWeekView2ShowEventDao$4$com_elnovel_tinycalendar_helper_HandlerDataHelper(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, view);
    }
}
