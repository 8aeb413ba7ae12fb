/*
 * Thread that waits 250 ms and then opens the event's detail through
 * EditEventHelper.detailEventDao, unless the helper's waitDouble flag is already set.
 */
package com.elnovel.tinycalendar.helper;

import com.elnovel.tinycalendar.api.entity.EventDao;

class HandlerDataHelper$1 extends Thread {
    final /* synthetic */ HandlerDataHelper this$0;
    final /* synthetic */ EventDao val$event;
    final /* synthetic */ boolean val$isTablet;

    HandlerDataHelper$1(HandlerDataHelper handlerDataHelper, EventDao eventDao, boolean isTablet) {
        this.this$0 = handlerDataHelper;
        this.val$event = eventDao;
        this.val$isTablet = isTablet;
    }

    @Override
    public void run() {
        try {
            sleep(250);
            // The flag is set before opening, so a later run that still finds it set does nothing;
            // an interrupted sleep skips opening entirely.
            if (!this.this$0.waitDouble) {
                this.this$0.waitDouble = true;
                if (this.val$event != null) {
                    EditEventHelper.detailEventDao(this.this$0.mActivity, this.val$event, this.val$isTablet);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
