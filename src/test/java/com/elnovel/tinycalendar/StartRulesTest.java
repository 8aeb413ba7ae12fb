/*
 * Two unit checks under Robolectric. The first is where SplashActivity sends a returning user; the
 * second is the GMT offset text TimeZonePickerUtils adds to a zone name. splash builds
 * SplashActivity with the given extras, lets one second of main-looper time pass and pops the
 * activity it started, so each call sees only its own start.
 */
package com.elnovel.tinycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elnovel.tinycalendar.timezone.TimeZonePickerUtils;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.utils.Utils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    @Before
    public void freshDatabase() {
        // a fresh process: its own database, not the one an earlier test class left open
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
    }

    /** A later launch goes to the accounts screen while no calendar source is on, else to the main screen, shortcut extras passed on. */
    @Test
    public void laterLaunchRoutesByCalendarSourceAndPassesShortcutOn() {
        // frist_using set to false marks a later launch; with no permission or source yet, the
        // first launch must land on CheckAccountActivity.
        Utils.getSp(RuntimeEnvironment.getApplication()).edit().putBoolean("frist_using", false).commit();
        assertEquals(CheckAccountActivity.class.getName(), splash(new Intent()).getComponent().getClassName());

        AppLauncher.grantCalendar();
        // Both the permission and local_calendar_on are in place before the second launch, which
        // must reach MainActivity.
        Utils.getSp(RuntimeEnvironment.getApplication()).edit().putBoolean("local_calendar_on", true).commit();
        // shortcut_type is any value; the check is only that it arrives unchanged.
        Intent shortcut = new Intent().putExtra("shortcut", true).putExtra("shortcut_type", 3);
        Intent main = splash(shortcut);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("shortcut", false));
        assertEquals(3, main.getIntExtra("shortcut_type", 0));
    }

    @Test
    public void gmtDisplayNameCarriesTheOffsetAtThatTime() {
        TimeZonePickerUtils utils = new TimeZonePickerUtils(RuntimeEnvironment.getApplication());
        long july = 1751328000000L;   // 2025-07-01 00:00 UTC
        long january = 1735689600000L; // 2025-01-01 00:00 UTC
        String summer = utils.getGmtDisplayName(RuntimeEnvironment.getApplication(), "America/New_York", july, false).toString();
        String winter = utils.getGmtDisplayName(RuntimeEnvironment.getApplication(), "America/New_York", january, false).toString();
        // New York is four hours behind at the July instant and five at the January one, so the
        // offset must follow the time passed in, not the current time.
        assertTrue(summer, summer.endsWith("GMT-04:00"));
        assertTrue(winter, winter.endsWith("GMT-05:00"));
        // Kolkata's half-hour offset shows that minutes are kept in the text.
        assertTrue(utils.getGmtDisplayName(RuntimeEnvironment.getApplication(), "Asia/Kolkata", july, true).toString().endsWith("GMT+05:30"));
    }

    private static Intent splash(Intent extras) {
        // new Intent(extras) copies the caller's extras; setClass then makes it an explicit intent
        // for SplashActivity.
        Intent launch = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
