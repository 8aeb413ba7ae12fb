/*
 * End-to-end checks of the main screen under Robolectric with native graphics. The first test is a
 * first launch through the consent and accounts screens. The second is a returning user with one
 * calendar event: each view type must show its fragment, and each button must open its screen.
 * Launching and provider setup go through AppLauncher. assertView switches the view and checks
 * MainActivity.fragment, while next polls Robolectric's queue of started activities. Each test
 * first resets TinyCalendarDBHelper's instance.
 */
package com.elnovel.tinycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elnovel.tinycalendar.activity.CreateEventActivity;
import com.elnovel.tinycalendar.activity.InvitationActivity;
import com.elnovel.tinycalendar.activity.SearchEventActivity;
import com.elnovel.tinycalendar.export.ExportActivity;
import com.elnovel.tinycalendar.setting.SettingActivity;
import com.elnovel.tinycalendar.ui.agenda.AgendaFragment;
import com.elnovel.tinycalendar.ui.arrangeview.ArrangeViewActivity;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.ui.custom.CustomDayFragment;
import com.elnovel.tinycalendar.ui.custom.CustomWeekFragment;
import com.elnovel.tinycalendar.ui.day.DayFragment;
import com.elnovel.tinycalendar.ui.forecast.ForecastFragment;
import com.elnovel.tinycalendar.ui.month.MiniMonthFragment;
import com.elnovel.tinycalendar.ui.month.MonthFragment;
import com.elnovel.tinycalendar.ui.tasks.TasksFragment;
import com.elnovel.tinycalendar.ui.week.WeekAgendaFragment;
import com.elnovel.tinycalendar.ui.week.WeekFragment;
import com.elnovel.tinycalendar.ui.year.YearFragment;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.utils.Utils;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void freshDatabase() {
        // a fresh process: its own database, not the one an earlier test class left open
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
    }

    @Test
    public void firstLaunchGoesThroughConsentAndAccountsToMain() throws Exception {
        List<Activity> reached = AppLauncher.launch(true);
        // Index 0 is SplashActivity, from the launcher intent, so four screens means consent,
        // accounts and main came in that order after it.
        assertEquals(4, reached.size());
        assertTrue(reached.get(1) instanceof StartBeforeUsing);
        assertTrue(reached.get(2) instanceof CheckAccountActivity);
        assertTrue(reached.get(3) instanceof MainActivity);
    }

    @Test
    public void mainShowsEachViewAndOpensItsScreens() throws Exception {
        // A returning user: the permission is granted, frist_using is false and the provider holds
        // a calendar, all before launch(false), which taps nothing.
        AppLauncher.grantCalendar();
        Utils.getSp(RuntimeEnvironment.getApplication()).edit().putBoolean("frist_using", false).commit();
        phoneCalendarWithAnEventToday();
        List<Activity> reached = AppLauncher.launch(false);
        // The cast fails the test unless the last screen reached is MainActivity.
        MainActivity main = (MainActivity) reached.get(reached.size() - 1);

        // The number picks the view through adapterSetOnClick; when a tab id is given, it is
        // clicked afterwards to choose between that view's variants, as with timeline or agenda
        // for view 2.
        assertView(main, 1, null, DayFragment.class);
        assertView(main, 2, R.id.re_singe_time_line, WeekFragment.class);
        assertView(main, 2, R.id.re_singe_time_agenda, WeekAgendaFragment.class);
        assertView(main, 3, R.id.re_text, MiniMonthFragment.class);
        assertView(main, 3, R.id.re_calendar, MonthFragment.class);
        assertView(main, 4, null, CustomWeekFragment.class);
        // the custom view set to days in settings, whose result MainActivity reloads the views on
        TinyCalendarDBHelperUtils.viewListUpdateIsCustom(main, 4, Utils.getCustomViewValuStr(1), 1);
        main.onActivityResult(2, 1, null);
        assertView(main, 4, null, CustomDayFragment.class);
        assertView(main, 5, null, AgendaFragment.class);
        assertView(main, 6, null, TasksFragment.class);
        assertView(main, 7, null, ForecastFragment.class);
        assertView(main, 8, null, YearFragment.class);

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so after one idle the drawer already reports open.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Each id is passed to MainActivity.onClick, and the screen it opens may start only after
        // a delay, which next waits out.
        assertOpens(main, R.id.fab, CreateEventActivity.class);
        assertOpens(main, R.id.menu_search, SearchEventActivity.class);
        assertOpens(main, R.id.menu_export, ExportActivity.class);
        assertOpens(main, R.id.re_invitation, InvitationActivity.class);
        assertOpens(main, R.id.menu_setting, SettingActivity.class);
        // The arrange-view screen is reached through the navigation menu item, not through
        // onClick.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_arrangeview));
        assertEquals(ArrangeViewActivity.class.getName(), next().getComponent().getClassName());
    }

    /** What the phone holds: one calendar with one event today. */
    private static void phoneCalendarWithAnEventToday() {
        // Registers the provider first so the inserts below have somewhere to go.
        AppLauncher.host();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The calendar is inserted as a sync adapter, with the account name and type on the URI,
        // as CalendarContract requires for writes to Calendars.
        Uri calendars = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, "me@example.com")
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
        ContentValues cal = new ContentValues();
        cal.put(Calendars.ACCOUNT_NAME, "me@example.com");
        cal.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        cal.put(Calendars.NAME, "Phone");
        cal.put(Calendars.CALENDAR_DISPLAY_NAME, "Phone");
        cal.put(Calendars.CALENDAR_COLOR, 0xFF3F51B5);
        cal.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        cal.put(Calendars.OWNER_ACCOUNT, "me@example.com");
        cal.put(Calendars.VISIBLE, 1);
        long calendarId = ContentUris.parseId(resolver.insert(calendars, cal));
        // The event runs from now for 3600000 ms, one hour, and carries a time zone, which
        // CalendarContract requires for events that are not all-day.
        long now = System.currentTimeMillis();
        ContentValues event = new ContentValues();
        event.put(Events.CALENDAR_ID, calendarId);
        event.put(Events.TITLE, "Dentist");
        event.put(Events.DTSTART, now);
        event.put(Events.DTEND, now + 3600000L);
        event.put(Events.EVENT_TIMEZONE, "UTC");
        resolver.insert(Events.CONTENT_URI, event);
    }

    private static void assertView(MainActivity main, int viewType, Integer subTab, Class<?> shown) {
        main.adapterSetOnClick(viewType);
        idle();
        if (subTab != null) {
            main.findViewById(subTab).performClick();
            idle();
        }
        // The fragment must be of exactly this class, not a subclass, and must be attached to the
        // activity.
        assertEquals(shown, main.fragment.getClass());
        assertTrue(main.fragment.isAdded());
    }

    private static void assertOpens(MainActivity main, int id, Class<?> screen) {
        View v = main.findViewById(id);
        main.onClick(v);
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    /** Waits for the main screen's 300 ms hand-offs and returns the screen it started. */
    private static Intent next() {
        // Tries up to 20 times. Each try advances the looper one second and then sleeps 100 ms of
        // real time, so the wait gives up after about 2 seconds of wall time and 20 seconds of
        // looper time.
        for (int i = 0; i < 20; i++) {
            idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupted sleep becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no screen started");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
