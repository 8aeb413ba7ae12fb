/*
 * Runs each widget's configure screen the way a launcher does, then checks what Save stores and
 * what it redraws. setUp adds two events, both today: "Dentist" at 10:00 in a local "Phone"
 * calendar in the calendar provider, and "Standup" at 9:00 in the app's own database. A test
 * creates a widget, then configure() starts its screen and settings() finds the preference
 * fragment. choose(), untick() and dialog clicks change values, and save() checks the result
 * handed back. The redraw is checked three ways: on the host's view for the widget, through the
 * rows() RemoteViewsFactory read-out, or through the recorded service starts.
 */
package com.elnovel.tinycalendar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.stubs.CalendarProviderStandIn;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.agende.ProviderAgenda;
import com.elnovel.tinycalendar.widget.agende.ServiceAgenda;
import com.elnovel.tinycalendar.widget.agende.WidgetSettingAgendaActivity;
import com.elnovel.tinycalendar.widget.day.ProviderDay;
import com.elnovel.tinycalendar.widget.day.ServiceDay;
import com.elnovel.tinycalendar.widget.day.WidgetSettingDayActivity;
import com.elnovel.tinycalendar.widget.minimonth.ProviderMini;
import com.elnovel.tinycalendar.widget.minimonth.ServiceMini;
import com.elnovel.tinycalendar.widget.minimonth.WidgetSettingMiniActivity;
import com.elnovel.tinycalendar.widget.month.ProviderMonth;
import com.elnovel.tinycalendar.widget.month.ServiceMonth;
import com.elnovel.tinycalendar.widget.month.WidgetSettingMonthActivity;
import com.elnovel.tinycalendar.widget.week.ProviderWeekAgenda;
import com.elnovel.tinycalendar.widget.week.ServiceWeekAgenda;
import com.elnovel.tinycalendar.widget.week.WidgetSettingWeekAgendaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Each widget's configure screen as the launcher starts it (APPWIDGET_CONFIGURE with the widget
 * id): the theme, font, calendars and task lists chosen there are stored under the keys the
 * renderers read, and Save hands the id back and has the widgets redrawn with them.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetSettingsTest {
    private Context ctx;
    private SharedPreferences sp;
    private ShadowAppWidgetManager host;
    /**
     * String form of the new calendar's id. It also forms the preference key "<id>-calendarID"
     * that holds whether that calendar is shown.
     */
    private String phoneCalendarId;
    /**
     * Start of Dentist in milliseconds, today at 10:00:00.000 in the app's time zone.
     */
    private long dentistBegin;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        sp = Utils.getSp(ctx);
        sp.edit().putBoolean("local_calendar_on", true).commit();
        host = shadowOf(AppWidgetManager.getInstance(ctx));
        // ServiceDay keeps SharedPreferences in a static field; clearing it stops a value from an
        // earlier test carrying over.
        ServiceDay.sp = null;

        ContentValues cal = new ContentValues();
        cal.put(CalendarContract.Calendars.ACCOUNT_NAME, "phone");
        cal.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Phone");
        cal.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3F51B5);
        cal.put(CalendarContract.Calendars.OWNER_ACCOUNT, "phone");
        cal.put(CalendarContract.Calendars.VISIBLE, 1);
        Uri calUri = ctx.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "phone")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build(), cal);
        phoneCalendarId = calUri.getLastPathSegment();

        GregorianCalendar at = day(0, 10);
        dentistBegin = at.getTimeInMillis();
        ContentValues ev = new ContentValues();
        ev.put(CalendarContract.Events.CALENDAR_ID, Long.parseLong(phoneCalendarId));
        ev.put(CalendarContract.Events.TITLE, "Dentist");
        ev.put(CalendarContract.Events.DTSTART, dentistBegin);
        ev.put(CalendarContract.Events.DTEND, dentistBegin + 3600000L);
        ev.put(CalendarContract.Events.EVENT_TIMEZONE, at.getTimeZone().getID());
        ctx.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, ev);

        // Standup lives in the app database, not the Phone calendar, so it stays listed when Phone
        // is hidden.
        appEvent("Standup", day(0, 9));
    }

    /**
     * Today shifted by fromToday days, at hour:00:00.000 in the app's time zone. For example,
     * day(1, 12) is tomorrow at noon and day(0, 9) is today at 9:00.
     */
    private GregorianCalendar day(int fromToday, int hour) {
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(ctx)));
        gc.add(Calendar.DAY_OF_MONTH, fromToday);
        gc.set(Calendar.HOUR_OF_DAY, hour);
        gc.set(Calendar.MINUTE, 0);
        gc.set(Calendar.SECOND, 0);
        gc.set(Calendar.MILLISECOND, 0);
        return gc;
    }

    /**
     * Stores a one-hour event in the app database. Its calendar id and owner are both the account
     * string that the month, mini and week test uses for its Google calendar.
     */
    private void appEvent(String title, GregorianCalendar at) {
        EventDao e = new EventDao();
        e.setUuid(UUID.randomUUID().toString());
        e.setSummary(title);
        e.setCalendarId("me@example.com");
        e.setOwnerAccount("me@example.com");
        e.setTimeZone(at.getTimeZone().getID());
        e.setBegin(at.getTimeInMillis());
        e.setEnd(at.getTimeInMillis() + 3600000L);
        DataAPIDBHelper.insertEvent(ctx, e);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher's start of a configure screen for a widget it has just placed. */
    private <T extends AppCompatActivity> T configure(Class<T> screen, int widgetId) {
        // The explicit class name plus EXTRA_APPWIDGET_ID is how the screen learns which widget it
        // configures.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClassName(ctx, screen.getName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup() drives the activity through create, start and resume; idling afterwards lets
        // fragment transactions it posted finish before the fragment is looked up.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static PreferenceFragmentCompat settings(AppCompatActivity screen) {
        return (PreferenceFragmentCompat) screen.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }

    /** Picks an entry of a list setting, as its list dialog does. */
    private static void choose(PreferenceFragmentCompat settings, String key, String value) {
        ListPreference list = settings.findPreference(key);
        // The preference's change listener runs first, and the value is stored only if the
        // listener accepts it, as the list dialog does. setValue persists it to the preference's
        // SharedPreferences.
        if (list.callChangeListener(value)) {
            list.setValue(value);
        }
    }

    /** Opens "Calendars to display" and taps the rows named. */
    private static void untick(PreferenceFragmentCompat settings, String... names) {
        settings.findPreference("preferences_widget_calen_display").performClick();
        idle();
        // The calendar chooser is a CalenInfoDialog added to the fragment's child manager under
        // the empty tag.
        CalenInfoDialog dialog = (CalenInfoDialog) settings.getChildFragmentManager().findFragmentByTag("");
        ExpandableListView list = dialog.getView().findViewById(R.id.expandableListView);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        for (String name : names) {
            boolean found = false;
            // Searches every child row of every group. getChildView is called with no convertView,
            // so each row is freshly built with its click handling. A label matches when it starts
            // with the name, and every matching row is clicked. The assert fails if a name matched
            // no row.
            for (int g = 0; g < rows.getGroupCount(); g++) {
                for (int c = 0; c < rows.getChildrenCount(g); c++) {
                    View row = rows.getChildView(g, c, false, null, list);
                    TextView label = row.findViewById(R.id.calendar_display_name);
                    if (label.getText().toString().startsWith(name)) {
                        row.performClick();
                        found = true;
                    }
                }
            }
            assertTrue(name + " not listed", found);
        }
    }

    /** Save: the host gets RESULT_OK with the widget id, and the widgets' redraw is delivered. */
    private static void save(Activity screen, int widgetId) {
        // Save must finish the screen with RESULT_OK and the same widget id that came in. The idle
        // afterwards runs the redraw work Save posted, before the caller inspects the widget.
        screen.findViewById(R.id.save_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(widgetId, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(screen.isFinishing());
        idle();
    }

    /**
     * Builds the list service directly and asks it for its factory. It calls onCreate and then
     * onDataSetChanged, the order a host uses, so getCount sees loaded data.
     */
    private List<String> rows(Class<? extends RemoteViewsService> service, int id) {
        Intent intent = new Intent(ctx, service).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.buildService(service, intent).create().get().onGetViewFactory(intent);
        factory.onCreate();
        factory.onDataSetChanged();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews row = factory.getViewAt(i);
            // Each row is inflated and read as "title|time", with an empty side where the row has
            // no such view; a row without a time view reads "Dentist|".
            View v = row.apply(ctx, new FrameLayout(ctx));
            TextView title = v.findViewById(R.id.tv_widget_task_title);
            TextView time = v.findViewById(R.id.tv_widget_task_completedTime);
            out.add((title == null ? "" : title.getText()) + "|" + (time == null ? "" : time.getText()));
        }
        return out;
    }

    /**
     * Matching on title plus "|" needs the whole title, so "Dent" does not match a row for
     * "Dentist".
     */
    private static boolean listed(List<String> rows, String title) {
        for (String row : rows) {
            if (row.startsWith(title + "|")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void dayScreenStoresThemeFontAndCalendarsAndTheWidgetIsRedrawnWithThem() {
        // The Day screen sets theme "1" and font "2" and hides the Phone calendar.
        int id = host.createWidget(ProviderDay.class, R.layout.widget_day);
        WidgetSettingDayActivity screen = configure(WidgetSettingDayActivity.class, id);
        PreferenceFragmentCompat settings = settings(screen);
        choose(settings, "preferences_widget_theme_day", "1");
        choose(settings, "preferences_widget_font_day", "2");
        untick(settings, "Phone");
        save(screen, id);

        assertEquals("1", sp.getString("preferences_widget_theme_day", ""));
        assertEquals("2", sp.getString("preferences_widget_font_day", ""));
        // A default of true means a missing key also fails, so the test proves the hide was
        // actually written.
        assertFalse(sp.getBoolean(phoneCalendarId + "-calendarID", true));
        // Redrawn: the dark theme's white title, and the rows without the hidden calendar.
        TextView title = host.getViewFor(id).findViewById(R.id.WidgetDate);
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        List<String> shown = rows(ServiceDay.class, id);
        // Standup, from the app database, stays listed; Dentist, from the hidden Phone calendar,
        // must be gone.
        assertTrue(shown.toString(), listed(shown, "Standup") && !listed(shown, "Dentist"));
    }

    @Test
    public void monthMiniAndWeekScreensStoreTheirChoicesAndRestartTheirRenderer() {
        // A Google account with its tasks list shown in the calendar choice.
        sp.edit().putBoolean("preferences_google_task", true).commit();
        // An owner calendar whose uuid is the account string, stored in the app database, so the
        // calendar chooser lists a Tasks row for that account.
        CalendarDao google = new CalendarDao();
        google.setUuid("me@example.com");
        google.setSummary("Me");
        google.setOwnerAccount("me@example.com");
        google.setAccessRole("owner");
        google.setColorId("1");
        google.setType(1);
        google.setSelected(true);
        google.setHidden(false);
        google.setDeleted(false);
        DataAPIDBHelper.insertCalendar(ctx, google);

        // Each row holds five values: the screen class, the preference-key suffix, the provider,
        // the layout and the renderer service.
        Object[][] widgets = {
                {WidgetSettingMonthActivity.class, "month", ProviderMonth.class, R.layout.widget_month, ServiceMonth.class},
                {WidgetSettingMiniActivity.class, "mini", ProviderMini.class, R.layout.widget_mini, ServiceMini.class},
                {WidgetSettingWeekAgendaActivity.class, "week_agenda", ProviderWeekAgenda.class, R.layout.widget_week_agenda, ServiceWeekAgenda.class},
        };
        for (Object[] w : widgets) {
            @SuppressWarnings("unchecked")
            int id = host.createWidget((Class<? extends AppWidgetProvider>) w[2], (int) w[3]);
            // Set to 1 before each screen opens, so every screen starts with tasks shown, and
            // unticking Tasks must store 0 under the account name plus "taskShow".
            sp.edit().putInt("me@example.comtaskShow", 1).commit();
            @SuppressWarnings("unchecked")
            AppCompatActivity screen = configure((Class<? extends AppCompatActivity>) w[0], id);
            PreferenceFragmentCompat settings = settings(screen);
            choose(settings, "preferences_widget_theme_" + w[1], "3");
            choose(settings, "preferences_widget_font_" + w[1], "0");
            untick(settings, "Tasks");
            // Drains the service starts caused by placing the widget and opening the screen, so
            // only starts caused by Save are counted below.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
                // Drops the starts of the placement.
            }
            save(screen, id);

            assertEquals(w[1].toString(), "3", sp.getString("preferences_widget_theme_" + w[1], ""));
            assertEquals(w[1].toString(), "0", sp.getString("preferences_widget_font_" + w[1], ""));
            assertEquals(w[1].toString(), 0, sp.getInt("me@example.comtaskShow", 1));
            boolean redrawn = false;
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                // Any start of this widget's renderer among those recorded after Save counts as
                // the redraw.
                redrawn |= ((Class<?>) w[4]).getName().equals(i.getComponent().getClassName());
            }
            assertTrue(w[1] + " renderer not started", redrawn);
        }
    }

    @Test
    public void agendaScreenSetsTheDaysShownAndHidesEndTimes() {
        // Lunch is tomorrow at noon, so a range of one day leaves it out.
        appEvent("Lunch", day(1, 12));
        int id = host.createWidget(ProviderAgenda.class, R.layout.widget_agenda);
        List<String> before = rows(ServiceAgenda.class, id);
        // With default settings, Lunch is listed and the first row contains an en dash (U+2013),
        // meaning times are shown as a range.
        assertTrue(before.toString(), listed(before, "Lunch") && before.get(0).contains("\u2013"));

        WidgetSettingAgendaActivity screen = configure(WidgetSettingAgendaActivity.class, id);
        PreferenceFragmentCompat settings = settings(screen);
        settings.findPreference("pref_show_event_for").performClick();
        AlertDialog days = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) days.findViewById(R.id.seekBar1)).setProgress(1);
        days.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A click flips the preference; the assertion below checks that the end-time setting ends
        // up false.
        settings.findPreference("preferences_widget_show_end_agenda").performClick();
        save(screen, id);

        assertEquals("1", sp.getString("pref_show_event_for", ""));
        assertFalse(sp.getBoolean("preferences_widget_show_end_agenda", true));
        TextView range = host.getViewFor(id).findViewById(R.id.WidgetDayOfWeek);
        // The header shows the Ndays plural for one day.
        assertEquals(ctx.getResources().getQuantityString(R.plurals.Ndays, 1, 1), range.getText().toString());
        List<String> shown = rows(ServiceAgenda.class, id);
        // Today's Dentist stays within the one-day range, while tomorrow's Lunch falls outside it.
        assertTrue(shown.toString(), listed(shown, "Dentist") && !listed(shown, "Lunch"));
        // 10:00 to 11:00 is shown by its start alone, not as a range.
        for (String row : shown) {
            assertFalse(row, row.contains("\u2013"));
        }
    }
}
