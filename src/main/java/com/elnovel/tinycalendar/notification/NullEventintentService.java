/*
 * Copies title, allDay, begin, event_location and id from its launching intent into a new intent,
 * starts EventintentService with it, and finishes immediately.
 */
package com.elnovel.tinycalendar.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NullEventintentService extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// getExtras returns null when the intent has no extras, so bundle.getInt below then
			// throws and no service is started.
			Bundle bundle = getIntent().getExtras();
			String title = getIntent().getStringExtra("title");
			// Missing numeric extras default to 0 and missing strings to null.
			int allDay = getIntent().getIntExtra("allDay", 0);
			long StartTime = getIntent().getLongExtra("begin", 0);
			String eventLocation = getIntent().getStringExtra("event_location");
			int id = bundle.getInt("id");

			Intent intent = new Intent(NullEventintentService.this, EventintentService.class);
			intent.putExtra("title", title);
			intent.putExtra("allDay", allDay);
			intent.putExtra("begin", StartTime);
			intent.putExtra("event_location", eventLocation);
			intent.putExtra("id", id);
			startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

}
