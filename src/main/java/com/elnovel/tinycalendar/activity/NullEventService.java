/*
 * Forwards the "saveTime" long extra from its launching intent to EventService, then finishes
 * immediately without showing a layout.
 */
package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnovel.tinycalendar.notification.EventService;

public class NullEventService extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Intent intent1 = getIntent();
			// If the extra is missing, the value is 0 and is passed on unchanged.
			long saveTime = intent1.getLongExtra("saveTime", 0);

			Intent intent = new Intent();
			intent.putExtra("saveTime", saveTime);
			intent.setClass(NullEventService.this, EventService.class);
			startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
}
