/*
 * Re-arms the mini month widget's daily redraw by giving AlarmDayService's logic ProviderMini, the
 * refresh_mini_month_view action and its own request code.
 */
package com.elnovel.tinycalendar.widget.minimonth;

import com.elnovel.tinycalendar.widget.day.AlarmDayService;

/**
 * Re-arms the mini month widget's daily redraw, as AlarmDayService does for the day widget.
 */
public class AlarmMiniMonthService extends AlarmDayService {

    @Override
    protected Class<?> provider() {
        return ProviderMini.class;
    }

    @Override
    protected String refreshAction() {
        return "refresh_mini_month_view";
    }

    @Override
    protected int requestCode() {
        return 10004;
    }
}
