/*
 * Starts the alarm services for the day, week-agenda, month, mini-month and agenda widgets, in
 * that order, then closes itself without setting any layout.
 */
package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elnovel.tinycalendar.widget.agende.AlarmAgendaService;
import com.elnovel.tinycalendar.widget.day.AlarmDayService;
import com.elnovel.tinycalendar.widget.minimonth.AlarmMiniMonthService;
import com.elnovel.tinycalendar.widget.month.AlarmMonthService;
import com.elnovel.tinycalendar.widget.week.AlarmWeekAgendaService;

public class NullAlarmActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All five starts share one try block, so an exception from any start skips the remaining
		// services and is silently swallowed.
		try {
			Intent intent = new Intent();
			intent.setClass(NullAlarmActivity.this, AlarmDayService.class);
			startService(intent);
			intent = new Intent();
			intent.setClass(NullAlarmActivity.this, AlarmWeekAgendaService.class);
			startService(intent);
            Log.e("Tag","aaaaa>>>>>>  AlarmMonthService11") ;

			intent = new Intent();
			intent.setClass(NullAlarmActivity.this, AlarmMonthService.class);
			startService(intent);
            Log.e("Tag","aaaaa>>>>>>  AlarmMonthService22") ;
			intent = new Intent();
			intent.setClass(NullAlarmActivity.this, AlarmMiniMonthService.class);
			startService(intent);
			intent = new Intent();
			intent.setClass(NullAlarmActivity.this, AlarmAgendaService.class);
			startService(intent);
		} catch (Exception e) {

		}
        // Runs after the try block, so the activity closes whether or not every service started.
        finish();
	}

}
