/*
 * Starts RefreshDataService and finishes at once; a failure to start is only printed, and the
 * activity still closes.
 */
package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnovel.tinycalendar.widget.RefreshDataService;

public class NullRefreashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = new Intent();
            intent.setClass(NullRefreashActivity.this, RefreshDataService.class);
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

}
