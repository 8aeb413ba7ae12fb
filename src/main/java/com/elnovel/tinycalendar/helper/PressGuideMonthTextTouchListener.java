/*
 * When the guide decoration is touched, the captured month-view event text state is forwarded
 * unchanged to PressGuideHelper.lambdaShowLongPressGuideMonthText. It carries both the event data
 * (eventDao, params, calendarDao) and the layout measures the helper needs (dateWidth, dateHeight,
 * positions). It holds no Activity of its own. The constructor only stores values, and onTouch
 * makes the single call.
 */
package com.elnovel.tinycalendar.helper;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsMonth;
import com.elnovel.tinycalendar.view.TextViewBorder;
import com.guide.callback.OnDecorTouchListener;

final class PressGuideMonthTextTouchListener implements OnDecorTouchListener {
    private final PressGuideHelper helper;

    private final int index;
    private final TextViewBorder border;
    private final String dateText;
    private final String titleText;
    private final String detailText;
    private final int dateWidth;
    private final int dateHeight;
    private final int[] positions;
    private final EventDao eventDao;
    private final LongGuideParamsMonth params;
    private final CalendarDao calendarDao;
    private final int finalJ;
    /**
     * monthTvDateHight is kept apart from dateHeight; both are forwarded, with monthTvDateHight as
     * the last argument.
     */
    private final int monthTvDateHight;

    PressGuideMonthTextTouchListener(
            PressGuideHelper helper, int index, TextViewBorder border, String dateText, String titleText, String detailText,
            int dateWidth, int dateHeight, int[] positions, EventDao eventDao, LongGuideParamsMonth params,
            CalendarDao calendarDao, int finalJ, int monthTvDateHight) {
        this.helper = helper;
        this.index = index;
        this.border = border;
        this.dateText = dateText;
        this.titleText = titleText;
        this.detailText = detailText;
        this.dateWidth = dateWidth;
        this.dateHeight = dateHeight;
        this.positions = positions;
        this.eventDao = eventDao;
        this.params = params;
        this.calendarDao = calendarDao;
        this.finalJ = finalJ;
        this.monthTvDateHight = monthTvDateHight;
    }

    @Override
    public void onTouch() {
        // The thirteen arguments must match the helper's order. index, dateWidth, dateHeight,
        // finalJ and monthTvDateHight are all ints, and the three texts are Strings, so a swap
        // would compile but put measures or texts in the wrong places.
        helper.lambdaShowLongPressGuideMonthText(index, border, dateText, titleText, detailText, dateWidth, dateHeight, positions, eventDao, params, calendarDao, finalJ, monthTvDateHight);
    }
}
