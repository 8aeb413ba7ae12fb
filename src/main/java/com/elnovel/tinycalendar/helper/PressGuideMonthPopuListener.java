/*
 * Handles a choice from a QPopuWindow list for an event in the month view. It takes the Activity
 * and the tablet flag from the shared PressGuideHelper instead of holding its own. res 0 logs code
 * 6 and edits. res 1 logs code 7, copies and then opens the month copy guide. Any other value logs
 * code 5 and deletes. There is no paste branch.
 */
package com.elnovel.tinycalendar.helper;

import android.view.View;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsMonth;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;

class PressGuideMonthPopuListener implements QPopuWindow.OnPopuListItemClickListener {

    private final PressGuideHelper helper;

    final EventDao eventDao;

    final LongGuideParamsMonth params;

    final CalendarDao calendarDao;

    final int finalJ;

    final int monthTvDateHight;

    PressGuideMonthPopuListener(PressGuideHelper pressGuideHelper, EventDao mEvent, LongGuideParamsMonth params, CalendarDao mUpdateCalender, final int j, final int monthTvDateHight) {
        this.helper = pressGuideHelper;
        this.eventDao = mEvent;
        this.params = params;
        this.calendarDao = mUpdateCalender;
        this.finalJ = j;
        this.monthTvDateHight = monthTvDateHight;
    }

    @Override
    public void onPopuListItemClick(View widget, int postion, int res) {

        if(res == 0) {
            //Log Analytics
            new FirebaseAnalyticsUtils(helper.activity).sCopy(6);

            EditEventHelper.tapEdit(helper.activity, eventDao, helper.isTablet);
        } else if(res == 1) {
            //Log Analytics
            new FirebaseAnalyticsUtils(helper.activity).sCopy(7);

            EditEventHelper.tapCopy(helper.activity, eventDao);
            // After tapCopy, the guide moves on to its copy step. This call reuses the day number
            // list from params, together with the finalJ and date height captured at construction.
            helper.showLongPressguideClickCopyMonthText(helper.activity, params, calendarDao, params.getmDayNumberList(), finalJ, monthTvDateHight);
        } else {
            //Log Analytics
            new FirebaseAnalyticsUtils(helper.activity).sCopy(5);

            // Any res other than 0 or 1 lands here, including 2. In the day and week item popups,
            // 2 pastes instead.
            EditEventHelper.tapDelete(helper.activity, eventDao, calendarDao);
        }
    }
}
