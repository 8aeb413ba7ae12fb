/*
 * Points the shared daily re-arm logic of AlarmDayService at the week agenda widget, with that
 * widget's refresh action and its own request code.
 */
package com.elnovel.tinycalendar.widget.week;

import com.elnovel.tinycalendar.widget.day.AlarmDayService;

/**
 * Re-arms the week agenda widget's daily redraw, as AlarmDayService does for the day widget.
 */
public class AlarmWeekAgendaService extends AlarmDayService {

    @Override
    protected Class<?> provider() {
        return ProviderWeekAgenda.class;
    }

    @Override
    protected String refreshAction() {
        // ProviderWeekAgenda.onReceive handles this action by starting ServiceWeekAgenda.
        return "refresh_week_agenda_view";
    }

    @Override
    protected int requestCode() {
        return 10003;
    }
}
