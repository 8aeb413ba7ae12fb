/*
 * Shows the settings screen and decides how leaving it ends. SettingFragment and this activity
 * share the static isRestart flag: a theme or font change, or newly granted calendar permissions,
 * sets it. Both the toolbar arrow and the back button go through leave, which then either finishes
 * normally or relaunches the app from SplashActivity after closing every tracked activity.
 * Permission answers and theme colour changes arrive here and are passed on to the fragment or, by
 * local broadcast, to the main screen.
 */
package com.elnovel.tinycalendar.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.SplashActivity;
import com.elnovel.tinycalendar.exinterface.SettingThemeColorInterface;
import com.elnovel.tinycalendar.utils.ActivityController;
import com.elnovel.tinycalendar.utils.Utils;

/**
 * Hosts SettingFragment. Returns result 1 to MainActivity (request 2). When a setting that needs
 * the main screen rebuilt has changed (isRestart), leaving restarts the app from SplashActivity.
 */
public class SettingActivity extends BaseHomeActivity implements SettingThemeColorInterface {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CALENDAR_PERMISSION = 101;
    private static final String FRAG_TAG_SETTING = "SettingFragment";

    /**
     * Set by SettingFragment when a change needs the main screen to be rebuilt.
     */
    public static boolean isRestart = false;

    private Toolbar toolbar;
    private SettingFragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that the views inflate with it.
        if (!Utils.isLightMode(this)) {
            setTheme(R.style.Dark);
        }
        super.onCreate(savedInstanceState);
        // Reset only on a fresh start. After recreate() the saved state is non-null, so a true set
        // by setThemeMode is kept.
        if (savedInstanceState == null) {
            isRestart = false;
        }
        setContentView(R.layout.activity_setting);
        LinearLayout li = (LinearLayout) findViewById(R.id.li_main);
        if (Utils.isLightMode(this)) {
            li.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        } else {
            li.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_dark3));
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> leave());
        Utils.setCustomToobarColor(this, toolbar);

        // After recreation the fragment manager restores the fragment under this tag; reusing it
        // avoids stacking a second copy.
        settingFragment = (SettingFragment) getSupportFragmentManager().findFragmentByTag(FRAG_TAG_SETTING);
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.setting_frame, settingFragment, FRAG_TAG_SETTING)
                    .commit();
        }
        // Set at once so that any way this activity ends, not only leave, reports 1.
        setResult(1);
        // Back is routed through leave so that a pending restart is not skipped.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                leave();
            }
        });
    }

    private void leave() {
        setResult(1);
        if (isRestart) {
            Intent intent = new Intent();
            intent.setClass(this, SplashActivity.class);
            startActivity(intent);
            // Every activity that ActivityController tracks is closed, so only the new
            // SplashActivity remains.
            ActivityController.finishAll();
        } else {
            finish();
        }
    }

    /**
     * Redraws this screen after the theme or the font size changed; leaving then restarts the app.
     */
    public void setThemeMode() {
        // Set before recreate so that the recreated screen keeps it and the next leave restarts
        // the app.
        isRestart = true;
        recreate();
    }

    /**
     * Asks for the calendar permissions; the answer turns the device calendars switch on or off.
     */
    public void calendarPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, REQUEST_CALENDAR_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers arriving while no fragment reference is held are ignored.
        if (requestCode == REQUEST_CALENDAR_PERMISSION && settingFragment != null) {
            // An empty result array, as when the request is cancelled, counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            // The fragment's switch follows the answer either way.
            settingFragment.addUseLocalOn(granted);
            if (granted) {
                // Only a grant forces a restart; a denial leaves the flag as it was.
                isRestart = true;
            }
        }
    }

    /**
     * Recolours this toolbar and tells MainActivity ("refresh_toobar") to recolour its own.
     */
    @Override
    public void setThemeColor() {
        Utils.setCustomToobarColor(this, toolbar);
        // The action string must match the one MainActivity listens for, or its toolbar keeps the
        // old colour.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh_toobar"));
    }
}
