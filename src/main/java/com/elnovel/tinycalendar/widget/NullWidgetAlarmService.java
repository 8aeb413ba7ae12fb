/*
 * Activity, not a service, that maps the integer "tag" extra to one widget alarm service, starts
 * it, and finishes without showing anything.
 */
package com.elnovel.tinycalendar.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnovel.tinycalendar.widget.agende.AlarmAgendaService;
import com.elnovel.tinycalendar.widget.day.AlarmDayService;
import com.elnovel.tinycalendar.widget.minimonth.AlarmMiniMonthService;
import com.elnovel.tinycalendar.widget.month.AlarmMonthService;
import com.elnovel.tinycalendar.widget.week.AlarmWeekAgendaService;

public class NullWidgetAlarmService extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Mapping: 1 day, 2 agenda, 3 week agenda, 4 mini month, 5 month; a missing extra reads as 0,
    // which, like any other value, starts nothing.
    int tag = getIntent().getIntExtra("tag", 0);
    Intent intent = new Intent();
    if (tag == 1) {
      // Each start has its own try, so a failure to start is only printed and finish() below still
      // runs.
      try {
        intent.setClass(this, AlarmDayService.class);
        startService(intent);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else if (tag == 2) {
      try {
        intent.setClass(this, AlarmAgendaService.class);
        startService(intent);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else if (tag == 3) {
      try {
        intent.setClass(this, AlarmWeekAgendaService.class);
        startService(intent);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else if (tag == 4) {
      try {
        intent.setClass(this, AlarmMiniMonthService.class);
        startService(intent);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else if (tag == 5) {
      try {
        intent.setClass(this, AlarmMonthService.class);
        startService(intent);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    finish();
  }
}
