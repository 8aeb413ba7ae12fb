/*
 * Points the shared daily re-arm logic of AlarmDayService at the month widget, with the month
 * widget's refresh action and its own request code.
 */
package com.elnovel.tinycalendar.widget.month;

import com.elnovel.tinycalendar.widget.day.AlarmDayService;

/**
 * Re-arms the month widget's daily redraw, as AlarmDayService does for the day widget.
 */
public class AlarmMonthService extends AlarmDayService {

    @Override
    protected Class<?> provider() {
        return ProviderMonth.class;
    }

    @Override
    protected String refreshAction() {
        // ProviderMonth.onReceive handles this action by starting ServiceMonth.
        return "refresh_month_view";
    }

    @Override
    protected int requestCode() {
        return 10005;
    }
}
