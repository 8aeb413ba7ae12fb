/*
 * Asks every calendar widget type to redraw by sending each of the five providers an explicit
 * broadcast, with its own refresh action, on every start command.
 */
package com.elnovel.tinycalendar.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elnovel.tinycalendar.widget.agende.ProviderAgenda;
import com.elnovel.tinycalendar.widget.day.ProviderDay;
import com.elnovel.tinycalendar.widget.minimonth.ProviderMini;
import com.elnovel.tinycalendar.widget.month.ProviderMonth;
import com.elnovel.tinycalendar.widget.week.ProviderWeekAgenda;

public class RefreshDataService extends Service {
  public static Intent serviceIntent;

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Each intent names its provider class, so only that receiver gets it, and each action string
    // differs per provider.
    Intent monthIntent = new Intent(this, ProviderMonth.class);
    monthIntent.setAction("refresh_month_view_new");
    sendBroadcast(monthIntent);

    Intent miniIntent = new Intent(this, ProviderMini.class);
    miniIntent.setAction("refresh_mini_month_view_new");
    sendBroadcast(miniIntent);

    Intent weekAgenda = new Intent(this, ProviderWeekAgenda.class);
    weekAgenda.setAction("refresh_week_agenda_view_new");
    sendBroadcast(weekAgenda);

    Intent agendaIntent = new Intent(this, ProviderAgenda.class);
    agendaIntent.setAction("refresh_agenda_view_new");
    sendBroadcast(agendaIntent);

    Intent dayIntent = new Intent(this, ProviderDay.class);
    dayIntent.setAction("refresh_day_view_new");
    sendBroadcast(dayIntent);
    // The return value is the base Service default; the service does not stop itself here.
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
