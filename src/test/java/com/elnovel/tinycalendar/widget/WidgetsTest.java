package com.elnovel.tinycalendar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.stubs.CalendarProviderStandIn;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.agende.ProviderAgenda;
import com.elnovel.tinycalendar.widget.agende.ServiceAgenda;
import com.elnovel.tinycalendar.widget.day.ProviderDay;
import com.elnovel.tinycalendar.widget.day.ServiceDay;
import com.elnovel.tinycalendar.widget.minimonth.ProviderMini;
import com.elnovel.tinycalendar.widget.minimonth.ServiceMini;
import com.elnovel.tinycalendar.widget.month.MonthAdapterServiceDay;
import com.elnovel.tinycalendar.widget.month.ProviderMonth;
import com.elnovel.tinycalendar.widget.month.ServiceMonth;
import com.elnovel.tinycalendar.widget.week.ProviderWeekAgenda;
import com.elnovel.tinycalendar.widget.week.ServiceWeekAgenda;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The five home-screen widgets as the launcher (Robolectric's AppWidgetManager) places them, with
 * a device event (Calendar Provider stand-in) and an app-DB event today.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * The application context that every helper and widget call uses.
     */
    private Context ctx;
    /**
     * The shadow of the widget manager; it places widgets, hands back their providers and keeps
     * the RemoteViews they last pushed.
     */
    private ShadowAppWidgetManager host;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // The app DB helper is a singleton: each test starts from a fresh database.
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        // Grants both calendar permissions on the shadow application, so permission checks for
        // reading or writing calendars find them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // commit() writes synchronously, so the flag is stored before any widget reads the
        // preferences.
        Utils.getSp(ctx).edit().putBoolean("local_calendar_on", true).commit();
        host = shadowOf(AppWidgetManager.getInstance(ctx));
        // The day rows keep the preferences of the process in a static field.
        ServiceDay.sp = null;

        ContentValues cal = new ContentValues();
        cal.put(CalendarContract.Calendars.ACCOUNT_NAME, "phone");
        cal.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Phone");
        cal.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3F51B5);
        cal.put(CalendarContract.Calendars.OWNER_ACCOUNT, "phone");
        cal.put(CalendarContract.Calendars.VISIBLE, 1);
        // The calendar is inserted as a sync adapter, with the account name and type in the query,
        // as the Calendar Provider requires for new calendars; the returned URI ends in the new
        // row id.
        Uri calUri = ctx.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "phone")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build(), cal);

        GregorianCalendar at = today(10);
        ContentValues ev = new ContentValues();
        // The id comes from the last path segment of the calendar's URI; for example,
        // ".../calendars/1" gives 1.
        ev.put(CalendarContract.Events.CALENDAR_ID, Long.parseLong(calUri.getLastPathSegment()));
        ev.put(CalendarContract.Events.TITLE, "Dentist");
        ev.put(CalendarContract.Events.DTSTART, at.getTimeInMillis());
        // The event ends one hour later: 3600000 ms = 60 × 60 × 1000.
        ev.put(CalendarContract.Events.DTEND, at.getTimeInMillis() + 3600000L);
        // The Calendar Provider contract requires a time zone for events that are not all-day.
        ev.put(CalendarContract.Events.EVENT_TIMEZONE, at.getTimeZone().getID());
        ctx.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, ev);

        // The same calendar object is reused for the app-database event, one hour earlier than the
        // device event.
        at = today(9);
        EventDao e = new EventDao();
        e.setUuid(UUID.randomUUID().toString());
        e.setSummary("Standup");
        e.setCalendarId("me@example.com");
        e.setOwnerAccount("me@example.com");
        e.setTimeZone(at.getTimeZone().getID());
        e.setBegin(at.getTimeInMillis());
        e.setEnd(at.getTimeInMillis() + 3600000L);
        DataAPIDBHelper.insertEvent(ctx, e);
    }

    /**
     * Returns today's date at hour:00:00.000 in the app's own zone from Utils.getMyTimeZone, not
     * the JVM default; for example, today(10) gives today at 10:00:00.000 there.
     */
    private GregorianCalendar today(int hour) {
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(ctx)));
        gc.set(Calendar.HOUR_OF_DAY, hour);
        gc.set(Calendar.MINUTE, 0);
        gc.set(Calendar.SECOND, 0);
        gc.set(Calendar.MILLISECOND, 0);
        return gc;
    }

    /**
     * Waits for an asynchronous result: up to 200 rounds of idling the main looper and sleeping 25
     * ms, so at most about 5 s. It never fails by itself; the caller's assertion reports a
     * timeout.
     */
    private static void settle(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException ignored) {
            }
        }
        // One last idle runs any tasks posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the last start of the given renderer that the providers asked for, as the system would. */
    private <T extends Service> T runStarted(Class<T> service) {
        Intent last = null;
        // getNextStartedService removes each intent as it reads it, so this loop drains the whole
        // queue, including starts of other services. Later calls therefore see only starts made
        // afterwards.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // Only the last matching start is kept; for example, after three button presses only
            // the start that carries the latest state is run.
            if (service.getName().equals(i.getComponent().getClassName())) {
                last = i;
            }
        }
        assertTrue(service.getSimpleName() + " was not started", last != null);
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, and returns the
        // instance so that tests can read its fields.
        return Robolectric.buildService(service, last).create().startCommand(0, 1).get();
    }

    /** The launcher resizing the widget: it stores the options and tells the provider. */
    private void resize(AppWidgetProvider provider, int id) {
        // Stored heights are 300 (minimum) and 420 (maximum), in the units the options use.
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 300);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 420);
        // Stored first, so the provider finds these options when it asks the manager for them.
        AppWidgetManager.getInstance(ctx).updateAppWidgetOptions(id, options);
        // AppWidgetProvider.onReceive dispatches this action, with the id and options extras, to
        // onAppWidgetOptionsChanged.
        provider.onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
    }

    /**
     * Null views give an empty list, so the caller's assertion fails on content rather than with
     * an exception.
     */
    private List<String> texts(RemoteViews views) {
        List<String> out = new ArrayList<>();
        if (views != null) {
            // apply inflates the views against a throwaway FrameLayout parent, so they are
            // measured as real Android views.
            collect(views.apply(ctx, new FrameLayout(ctx)), out);
        }
        return out;
    }

    /**
     * Depth-first walk that keeps only visible TextViews, buttons included; GONE or INVISIBLE text
     * is not counted.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The rows a list widget shows, read from its row service as the launcher binds it. */
    private List<String> rows(RemoteViewsService.RemoteViewsFactory factory) {
        // Calls happen in the order a host binding a collection uses: onCreate, then
        // onDataSetChanged, then getCount and getViewAt.
        factory.onCreate();
        factory.onDataSetChanged();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            out.addAll(texts(factory.getViewAt(i)));
        }
        return out;
    }

    /**
     * The same intent, carrying the widget id, is used both to create the service and to ask it
     * for the factory.
     */
    private RemoteViewsService.RemoteViewsFactory factory(Class<? extends RemoteViewsService> service, int id) {
        Intent intent = new Intent(ctx, service).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildService(service, intent).create().get().onGetViewFactory(intent);
    }

    @Test
    public void monthWidgetListsTodayAndItsButtonsMoveTheMonth() {
        // Placing the widget is expected to make the provider start ServiceMonth; runStarted fails
        // the test if it does not.
        int id = host.createWidget(ProviderMonth.class, R.layout.widget_month);
        runStarted(ServiceMonth.class);
        // The factory is built directly from the context rather than through its service; settle
        // waits until "Dentist" appears among its rows.
        settle(() -> rows(new MonthAdapterServiceDay.CalendarFactory(ctx)).contains("Dentist"));
        List<String> listed = rows(new MonthAdapterServiceDay.CalendarFactory(ctx));
        assertTrue(listed.toString(), listed.contains("Dentist") && listed.contains("Standup"));

        // The expected title month is day 1 of this month at noon.
        GregorianCalendar shown = today(12);
        shown.set(Calendar.DAY_OF_MONTH, 1);
        ProviderMonth provider = (ProviderMonth) host.getAppWidgetProviderFor(id);
        // Next, next, then previous nets one month forward; for example, March → April → May →
        // April.
        for (String action : new String[]{"widget_next_month", "widget_next_month", "widget_pre_month"}) {
            provider.onReceive(ctx, new Intent(action).setComponent(ProviderMonth.getComponentName(ctx)));
        }
        shown.add(Calendar.MONTH, 1);
        runStarted(ServiceMonth.class);
        TextView title = host.getViewFor(id).findViewById(R.id.WidgetDate);
        assertEquals(FormatDateTime2Show.getMMYY(shown), title.getText().toString());

        // The title-layout action is expected to bring the widget back to the current month, which
        // today(12) gives.
        provider.onReceive(ctx, new Intent("widget_month_title_layout").setComponent(ProviderMonth.getComponentName(ctx)));
        runStarted(ServiceMonth.class);
        title = host.getViewFor(id).findViewById(R.id.WidgetDate);
        assertEquals(FormatDateTime2Show.getMMYY(today(12)), title.getText().toString());
    }

    @Test
    public void miniMonthAndWeekAgendaDrawTodaysEventsOnceSized() {
        int mini = host.createWidget(ProviderMini.class, R.layout.widget_mini);
        // The widget is resized before its render service runs, so the stored heights are in place
        // when it draws.
        resize(host.getAppWidgetProviderFor(mini), mini);
        ServiceMini miniService = runStarted(ServiceMini.class);
        // The service keeps its drawing in a private remoteViews field, which is read here by
        // reflection.
        settle(() -> texts(ReflectionHelpers.getField(miniService, "remoteViews")).contains("Dentist"));
        List<String> drawn = texts(ReflectionHelpers.getField(miniService, "remoteViews"));
        assertTrue(drawn.toString(), drawn.contains("Dentist") && drawn.contains("Standup"));

        int week = host.createWidget(ProviderWeekAgenda.class, R.layout.widget_week_agenda);
        resize(host.getAppWidgetProviderFor(week), week);
        ServiceWeekAgenda weekService = runStarted(ServiceWeekAgenda.class);
        settle(() -> texts(ReflectionHelpers.getField(weekService, "remoteViews")).contains("Dentist"));
        drawn = texts(ReflectionHelpers.getField(weekService, "remoteViews"));
        assertTrue(drawn.toString(), drawn.contains("Dentist") && drawn.contains("Standup"));
    }

    @Test
    public void dayAndAgendaWidgetsListTodaysEvents() {
        int day = host.createWidget(ProviderDay.class, R.layout.widget_day);
        // Day and agenda rows are read straight from their factories; no service start or settle
        // is needed.
        List<String> listed = rows(factory(ServiceDay.class, day));
        assertTrue(listed.toString(), listed.contains("Dentist") && listed.contains("Standup"));

        int agenda = host.createWidget(ProviderAgenda.class, R.layout.widget_agenda);
        listed = rows(factory(ServiceAgenda.class, agenda));
        assertTrue(listed.toString(), listed.contains("Dentist") && listed.contains("Standup"));
    }

    @Test
    public void nextAndPreviousMoveTheDayAndTheWeekShown() {
        int day = host.createWidget(ProviderDay.class, R.layout.widget_day);
        AppWidgetProvider provider = host.getAppWidgetProviderFor(day);
        // The intent has no component and is handed directly to the provider's onReceive.
        provider.onReceive(ctx, new Intent("widget_next_day"));
        GregorianCalendar tomorrow = today(12);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        TextView title = host.getViewFor(day).findViewById(R.id.WidgetDate);
        assertEquals(FormatDateTime2Show.getEEMMMMDD(tomorrow), title.getText().toString());
        List<String> next = rows(factory(ServiceDay.class, day));
        // Tomorrow's list must not show today's device event.
        assertTrue(next.toString(), !next.contains("Dentist"));
        provider.onReceive(ctx, new Intent("widget_pre_day"));
        List<String> listed = rows(factory(ServiceDay.class, day));
        assertTrue(listed.toString(), listed.contains("Dentist"));

        long now = System.currentTimeMillis();
        Utils.getSp(ctx).edit().putLong("widget_week_time", now).commit();
        new ProviderWeekAgenda().onReceive(ctx, new Intent("widget_pre_week"));
        // Going back one week moves the stored time by -604800000 ms, and -604800000 / 86400000 =
        // -7 days. Rounding absorbs a daylight-saving hour, as in -6.96 → -7.
        assertEquals(-7, Math.round((Utils.getSp(ctx).getLong("widget_week_time", 0) - now) / 86400000.0));
        // Also asserts that the provider started ServiceWeekAgenda.
        runStarted(ServiceWeekAgenda.class);
    }
}
