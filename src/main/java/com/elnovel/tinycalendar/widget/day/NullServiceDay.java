/*
 * Activity with no layout that starts ServiceDay, logs any failure to start it, and finishes at
 * once so no screen remains.
 */
package com.elnovel.tinycalendar.widget.day;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NullServiceDay extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            Intent intent = new Intent();
            intent.setClass(this, ServiceDay.class);
            startService(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finish();
    }
}
