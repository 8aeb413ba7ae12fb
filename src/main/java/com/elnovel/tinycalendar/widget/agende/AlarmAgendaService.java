/*
 * Only overrides AlarmDayService's three hooks, giving the agenda widget's provider class, its
 * refresh action string and its own request code.
 */
package com.elnovel.tinycalendar.widget.agende;

import com.elnovel.tinycalendar.widget.day.AlarmDayService;

/**
 * Re-arms the agenda widget's daily redraw, as AlarmDayService does for the day widget.
 */
public class AlarmAgendaService extends AlarmDayService {

    @Override
    protected Class<?> provider() {
        return ProviderAgenda.class;
    }

    @Override
    protected String refreshAction() {
        return "refresh_agenda_view";
    }

    @Override
    protected int requestCode() {
        return 10002;
    }
}
