/*
 * Copies the "saveTime" extra into an intent for EventService in this package, starts it, and
 * closes without showing a layout.
 */
package com.elnovel.tinycalendar.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NullEventService extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Intent intent1 = getIntent();
			// A missing extra is read as 0.
			long saveTime = intent1.getLongExtra("saveTime", 0);

			Intent intent = new Intent(NullEventService.this, EventService.class);
			intent.putExtra("saveTime", saveTime);
			startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
}
