/*
 * Starts background work and closes immediately, without showing a layout. On creation it starts
 * RefreshDataService, then starts EventService with the launching intent's "saveTime" long, which
 * is 0 when absent. Any exception while starting the services is printed, and the activity still
 * finishes.
 */
package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnovel.tinycalendar.notification.EventService;
import com.elnovel.tinycalendar.widget.RefreshDataService;

public class NullActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent dayService = new Intent();
            dayService.setClass(this, RefreshDataService.class);
            startService(dayService);


            Intent intent = getIntent();
            long saveTime = intent.getLongExtra("saveTime", 0);
            Intent eventService = new Intent();
            eventService.putExtra("saveTime", saveTime);
            eventService.setClass(this, EventService.class);
            startService(eventService);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
