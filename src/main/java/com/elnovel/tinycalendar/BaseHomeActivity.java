/*
 * Each hook calls its superclass first, then updates the shared records. The class name is
 * rewritten on every resume, so coming back to a screen makes cContext name it again; nothing here
 * clears it on pause.
 */
package com.elnovel.tinycalendar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elnovel.tinycalendar.utils.ActivityController;

/**
 * Superclass of the app's screens: keeps ActivityController's list of live activities and
 * records in MyApplication.cContext the class name of the screen in the foreground.
 */
public class BaseHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.cContext = getClass().getName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityController.removeActivity(this);
    }
}
