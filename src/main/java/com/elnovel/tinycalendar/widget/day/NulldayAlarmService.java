/*
 * Activity that starts one widget's daily alarm service, chosen by the integer "tag" extra, and
 * then finishes. Tag 1 starts the day service, 2 the agenda service, 3 week agenda, 4 mini month
 * and 5 month. A missing extra reads as 0 and, like any other unmatched value, starts nothing.
 */
package com.elnovel.tinycalendar.widget.day;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnovel.tinycalendar.widget.agende.AlarmAgendaService;
import com.elnovel.tinycalendar.widget.minimonth.AlarmMiniMonthService;
import com.elnovel.tinycalendar.widget.month.AlarmMonthService;
import com.elnovel.tinycalendar.widget.week.AlarmWeekAgendaService;

/**
 * 執行毫無時間返回但是要重複的service
 */
public class NulldayAlarmService extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A single intent is shared, and at most one branch gives it a class, so at most one
        // service is started.
        Intent intent = new Intent();
        int tag = getIntent().getIntExtra("tag", 0);
        if(tag == 1) {
            try {
                intent.setClass(this, AlarmDayService.class);
                // Each start has its own try block, so a failure is only logged and finish() still
                // runs.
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
        // Runs on every path, including unmatched tags and failed starts, so the activity never
        // stays open.
        finish();
    }
}
