/*
 * Checks that tapping an item in the mini month and week agenda widgets starts the right activity.
 * setUp puts three things in place: one calendar-provider event today from 10:00 to 11:00, a
 * Google account, and an open task due today. place() creates each widget through the shadow
 * AppWidgetManager and sends it an options-changed broadcast. It then runs the renderer service
 * that the provider starts, and polls until both titles are drawn. tap() clicks a drawn title and
 * takes the activity start it caused. ctx, host and taskUuid are written once in setUp and read by
 * the helpers and the test.
 */
package com.elnovel.tinycalendar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.widget.TextView;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.EventInfoActivity;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.stubs.CalendarProviderStandIn;
import com.elnovel.tinycalendar.ui.tasks.EditTaskActivity;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.minimonth.ProviderMini;
import com.elnovel.tinycalendar.widget.minimonth.ServiceMini;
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

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Tapping an item of the mini month and week agenda widgets, as the launcher fires the item's
 * PendingIntent: an event opens its details, a task its editor.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetItemTapTest {
    /**
     * Account name used both for the AccountManager account and for the task list and task rows,
     * so the task belongs to an account the device knows.
     */
    private static final String ACC = "me@example.com";
    private Context ctx;
    /**
     * Robolectric shadow that creates widget ids, binds them to providers and returns the provider
     * for an id.
     */
    private ShadowAppWidgetManager host;
    /**
     * Written in setUp and compared with the "uuid" extra of the editor start, so the tap must
     * carry this exact task.
     */
    private String taskUuid;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Clears the static mInstance so that TinyCalendarDBHelper is built again for this test's
        // application, rather than reused from an earlier test.
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
        // Registers CalendarProviderStandIn under the "com.android.calendar" authority, so
        // CalendarContract inserts here and queries made by the widgets reach the same provider.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // commit() writes synchronously, so both flags are stored before any widget is placed or
        // rendered.
        Utils.getSp(ctx).edit().putBoolean("local_calendar_on", true).putBoolean("preferences_google_task", true).commit();
        host = shadowOf(AppWidgetManager.getInstance(ctx));

        ContentValues cal = new ContentValues();
        cal.put(CalendarContract.Calendars.ACCOUNT_NAME, "phone");
        cal.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Phone");
        cal.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3F51B5);
        cal.put(CalendarContract.Calendars.OWNER_ACCOUNT, "phone");
        cal.put(CalendarContract.Calendars.VISIBLE, 1);
        // Creating a calendar needs the sync-adapter flag plus the account name and type as query
        // parameters; the last path segment of the returned URI is the new calendar's id.
        Uri calUri = ctx.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "phone")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build(), cal);
        // Uses the app's own time zone, so 10:00 is today in the zone the widgets draw in; seconds
        // and milliseconds keep the current values.
        GregorianCalendar at = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(ctx)));
        at.set(Calendar.HOUR_OF_DAY, 10);
        at.set(Calendar.MINUTE, 0);
        ContentValues ev = new ContentValues();
        ev.put(CalendarContract.Events.CALENDAR_ID, Long.parseLong(calUri.getLastPathSegment()));
        ev.put(CalendarContract.Events.TITLE, "Dentist");
        ev.put(CalendarContract.Events.DTSTART, at.getTimeInMillis());
        // 3600000 ms is one hour, so the event runs from 10:00 to 11:00.
        ev.put(CalendarContract.Events.DTEND, at.getTimeInMillis() + 3600000L);
        ev.put(CalendarContract.Events.EVENT_TIMEZONE, at.getTimeZone().getID());
        ctx.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, ev);

        // an open task due today (midnight GMT of the local date, as the task editor stores it)
        shadowOf(android.accounts.AccountManager.get(ctx)).addAccount(new android.accounts.Account(ACC, "com.google"));
        DataAPIDBHelper.insertAccount(ctx, ACC, 1);
        String list = UUID.randomUUID().toString();
        TinyCalendarDBHelperUtils.insertTaskList(ctx, "Inbox", ACC, "", 2, list, 1, 0, 1, 1, 1000L, 2);
        // clear() resets every field, so only the date set next counts. For a local date D, due
        // becomes D at 00:00 GMT whatever the local clock reads.
        GregorianCalendar due = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        due.clear();
        due.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        taskUuid = UUID.randomUUID().toString();
        TinyCalendarDBHelperUtils.insertTask(ctx, "Milk", ACC, "", taskUuid, 0, 2, 1, 1, "", list, "", "", "",
                due.getTimeInMillis(), 0, "", 1000L);
    }

    /** Places the widget and sizes it as the launcher does, then runs the renderer it starts. */
    private <T extends Service> View place(Class<? extends AppWidgetProvider> provider, int layout, Class<T> service) {
        // Returns a fresh widget id bound to the given provider and layout.
        int id = host.createWidget(provider, layout);
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 300);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 420);
        AppWidgetManager.getInstance(ctx).updateAppWidgetOptions(id, options);
        // The options-changed broadcast goes straight to the bound provider; its reaction is what
        // is expected to start the renderer service.
        host.getAppWidgetProviderFor(id).onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        Intent last = null;
        // Drains every recorded service start and keeps only the last one for the requested
        // renderer, so starts of other services are skipped. The assert below fails if none was
        // started.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (service.getName().equals(i.getComponent().getClassName())) last = i;
        }
        assertNotNull(service.getSimpleName() + " was not started", last);
        // Builds the service with the intent that started it and runs onStartCommand with flags 0
        // and start id 1.
        T renderer = Robolectric.buildService(service, last).create().startCommand(0, 1).get();
        View[] shown = new View[1];
        // Polls up to 200 times, 25 ms apart, which is about 5 seconds. Each pass idles the main
        // looper so posted work runs, then reads the private remoteViews field and inflates it
        // into a throwaway FrameLayout. It stops once both titles are found. Otherwise it returns
        // the last inflation, which may be null or miss a title, and tap's assert reports that.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RemoteViews views = ReflectionHelpers.getField(renderer, "remoteViews");
            shown[0] = views == null ? null : views.apply(ctx, new FrameLayout(ctx));
            if (shown[0] != null && find(shown[0], "Dentist") != null && find(shown[0], "Milk") != null) break;
            try {
                Thread.sleep(25);
            } catch (InterruptedException ignored) {
            }
        }
        return shown[0];
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly. It returns the
     * first match in child order, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the item as the launcher does: the nearest view with a click handler sends its PendingIntent. */
    private Intent tap(View widget, String title) {
        View v = find(widget, title);
        assertNotNull(title + " not drawn", v);
        // Climbs to the nearest ancestor with a click listener, the view that sends the item's
        // PendingIntent. If none has one, the walk reaches a null parent and throws.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Idling delivers the sent intent. getNextStartedActivity removes the oldest recorded
        // start, so each tap consumes exactly one.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(title + " opened nothing", started);
        return started;
    }

    @Test
    public void miniMonthAndWeekAgendaItemsOpenTheEventsDetailsOrTheTasksEditor() {
        // Both widgets are placed before the first tap; each is then tapped on the event and then
        // on the task.
        for (View widget : new View[]{
                place(ProviderMini.class, R.layout.widget_mini, ServiceMini.class),
                place(ProviderWeekAgenda.class, R.layout.widget_week_agenda, ServiceWeekAgenda.class)}) {
            Intent details = tap(widget, "Dentist");
            assertEquals(EventInfoActivity.class.getName(), details.getComponent().getClassName());
            // The event reaches the details screen serialized as an EventDao under "doe".
            assertEquals("Dentist", ((EventDao) details.getSerializableExtra("doe")).getSummary());

            Intent editor = tap(widget, "Milk");
            assertEquals(EditTaskActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals(1011, editor.getIntExtra("code", 0));
            assertEquals(taskUuid, editor.getStringExtra("uuid"));
        }
    }
}
