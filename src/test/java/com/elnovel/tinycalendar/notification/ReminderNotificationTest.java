package com.elnovel.tinycalendar.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;

import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.stubs.CalendarProviderStandIn;
import com.elnovel.tinycalendar.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Reminder alarms set by EventService (AlarmManager is the host), the notification EventReceiver
 * raises when one fires, and its Snooze.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderNotificationTest {
    /**
     * One minute in milliseconds.
     */
    private static final long MIN = 60000L;
    /**
     * Captured when the test object is built, before setUp changes the zone, so tearDown can put
     * the original default back for later tests.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private Context ctx;
    private long calId;

    @Before
    public void setUp() {
        // A fixed zone nine hours ahead of UTC makes local midnight and UTC midnight differ, which
        // the all-day expectation depends on.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        ctx = RuntimeEnvironment.getApplication();
        // The app DB helper is a singleton: each test starts from a fresh database.
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
        // "com.android.calendar" is the calendar provider authority that CalendarContract URIs
        // use.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The snooze length is stored as the text "5 minutes"; the snooze test expects it to
        // become a delay of five minutes.
        Utils.getSp(ctx).edit().putBoolean("local_calendar_on", true)
                .putBoolean("preferences_is_notification", true)
                .putString("preferences_notification_snooze", "5 minutes").commit();
        ContentValues cal = new ContentValues();
        cal.put(CalendarContract.Calendars.ACCOUNT_NAME, "phone");
        cal.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Phone");
        cal.put(CalendarContract.Calendars.OWNER_ACCOUNT, "phone");
        cal.put(CalendarContract.Calendars.VISIBLE, 1);
        // The calendar is inserted as a sync adapter for the local account, as the calendar
        // provider contract requires for new calendars; the new id is the last path segment of the
        // returned Uri.
        calId = Long.parseLong(ctx.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "phone")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build(), cal).getLastPathSegment());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    /**
     * Starts from now and moves by whole days in the default zone, so test events always lie in
     * the future relative to the current time.
     */
    private static GregorianCalendar day(int offsetDays, int hour, int minute) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.add(Calendar.DAY_OF_MONTH, offsetDays);
        gc.set(Calendar.HOUR_OF_DAY, hour);
        gc.set(Calendar.MINUTE, minute);
        gc.set(Calendar.SECOND, 0);
        gc.set(Calendar.MILLISECOND, 0);
        return gc;
    }

    /** A device event with one alert reminder; an all-day one starts at UTC midnight of its date. */
    private void deviceEvent(String title, long start, boolean allDay, int minutes) {
        ContentValues ev = new ContentValues();
        ev.put(CalendarContract.Events.CALENDAR_ID, calId);
        ev.put(CalendarContract.Events.TITLE, title);
        ev.put(CalendarContract.Events.DTSTART, start);
        // All-day events last one day and timed events last one hour; all-day events use the UTC
        // zone, as the calendar contract requires.
        ev.put(CalendarContract.Events.DTEND, start + (allDay ? 86400000L : 3600000L));
        ev.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
        ev.put(CalendarContract.Events.EVENT_TIMEZONE, allDay ? "UTC" : "Asia/Tokyo");
        ev.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri uri = ctx.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, ev);
        ContentValues r = new ContentValues();
        // The reminder row links to the event by the id at the end of the event insert's Uri.
        r.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
        r.put(CalendarContract.Reminders.MINUTES, minutes);
        r.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        ctx.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, r);
    }

    /** A Google event of the app DB with one popup reminder. */
    private void appEvent(String title, long start, int minutes) {
        EventDao e = new EventDao();
        // A random uuid keeps each app event distinct, and the reminder row below is keyed by it.
        e.setUuid(UUID.randomUUID().toString());
        e.setSummary(title);
        e.setType(1);
        e.setReminders(1);
        e.setCalendarId("me@example.com");
        e.setOwnerAccount("me@example.com");
        e.setTimeZone("Asia/Tokyo");
        e.setBegin(start);
        e.setEnd(start + 3600000L);
        DataAPIDBHelper.insertEvent(ctx, e);
        DataAPIDBHelper.insertEventReminder(ctx, e.getUuid(), 1, minutes, 0, "me@example.com", "me@example.com");
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    /** Starts EventService as NullActivityHelper.startEventService does and waits for its pass. */
    private List<ShadowAlarmManager.ScheduledAlarm> runEventService() {
        // The "saveTime" extra carries the current time, as the app passes it when starting the
        // service.
        Intent intent = new Intent(ctx, EventService.class).putExtra("saveTime", System.currentTimeMillis());
        Robolectric.buildService(EventService.class, intent).create().startCommand(0, 1);
        // EventService works off the test thread, so this polls every 25 ms, up to 200 times
        // (about five seconds), until "eventnum" appears in the "notification_service"
        // preferences; on a timeout it returns whatever alarms exist and the assertions fail.
        for (int i = 0; i < 200 && !ctx.getSharedPreferences("notification_service", Context.MODE_PRIVATE).contains("eventnum"); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException ignored) {
            }
        }
        return alarms().getScheduledAlarms();
    }

    @Test
    public void alarmsFallAtTheReminderTimesWithinThirtyDays() {
        // Tomorrow at 10:00 with a 30-minute reminder gives an alarm tomorrow at 9:30 local time.
        GregorianCalendar timed = day(1, 10, 0);
        deviceEvent("Dentist", timed.getTimeInMillis(), false, 30);
        GregorianCalendar allDayDate = day(2, 0, 0);
        GregorianCalendar utcMidnight = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utcMidnight.clear();
        // Takes the local calendar date two days ahead and builds UTC midnight of that same year,
        // month and day, which is how an all-day event is stored.
        utcMidnight.set(allDayDate.get(Calendar.YEAR), allDayDate.get(Calendar.MONTH), allDayDate.get(Calendar.DAY_OF_MONTH));
        deviceEvent("Holiday", utcMidnight.getTimeInMillis(), true, 15);
        appEvent("Standup", day(3, 9, 0).getTimeInMillis(), 10);
        // Already past: the reminder of an event starting in 5 minutes, 60 minutes before.
        deviceEvent("Soon", System.currentTimeMillis() + 5 * MIN, false, 60);
        // Beyond the thirty days.
        deviceEvent("Later", day(40, 10, 0).getTimeInMillis(), false, 10);

        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : runEventService()) {
            times.add(alarm.getTriggerAtMs());
        }
        // Sorting in natural order makes the check independent of the order the service scheduled
        // alarms in.
        times.sort(null);
        List<Long> expected = new ArrayList<>();
        expected.add(timed.getTimeInMillis() - 30 * MIN);
        // An all-day reminder counts back from local midnight of its date.
        expected.add(allDayDate.getTimeInMillis() - 15 * MIN);
        expected.add(day(3, 9, 0).getTimeInMillis() - 10 * MIN);
        assertEquals(expected, times);
        // "eventnum" counts only the three events that got alarms, not the past or far-off ones.
        assertEquals(3, ctx.getSharedPreferences("notification_service", Context.MODE_PRIVATE).getInt("eventnum", 0));
    }

    @Test
    public void firedAlarmRaisesTheNotificationAndSnoozeReArmsIt() throws Exception {
        deviceEvent("Dentist", day(1, 10, 0).getTimeInMillis(), false, 30);
        List<ShadowAlarmManager.ScheduledAlarm> set = runEventService();
        assertEquals(1, set.size());

        // The intent saved in the alarm's PendingIntent is what AlarmManager would deliver when it
        // fires.
        Intent fired = shadowOf(set.get(0).operation).getSavedIntent();
        // With notifications turned off, the same fired intent must raise nothing.
        Utils.getSp(ctx).edit().putBoolean("preferences_is_notification", false).commit();
        new EventReceiver().onReceive(ctx, fired);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        Utils.getSp(ctx).edit().putBoolean("preferences_is_notification", true).commit();
        new EventReceiver().onReceive(ctx, fired);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Dentist", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification opens an intent that carries the EventDao under "doe".
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("Dentist", ((EventDao) open.getSerializableExtra("doe")).getSummary());

        PendingIntent snooze = null;
        // Action titles are CharSequences, so contentEquals compares their text.
        for (Notification.Action action : shown.get(0).actions) {
            if ("Snooze".contentEquals(action.title)) {
                snooze = action.actionIntent;
            }
        }
        assertNotNull(snooze);
        // The receiver passes Snooze on as a service start; the test takes that intent and runs
        // EventintentService itself.
        new EventReceiver().onReceive(ctx, shadowOf(snooze).getSavedIntent());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(EventintentService.class.getName(), start.getComponent().getClassName());
        // Taken before the service runs, so it is a lower bound for measuring the snooze delay.
        long before = System.currentTimeMillis();
        Robolectric.buildService(EventintentService.class, start).create().startCommand(0, 2);
        // Runs the work the service posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        ShadowAlarmManager.ScheduledAlarm again = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() >= before) {
                // The original 9:30 tomorrow alarm stays scheduled; only an alarm set after the
                // snooze began and earlier than 9:30 tomorrow counts as the re-arm.
                again = alarm.getTriggerAtMs() < day(1, 9, 30).getTimeInMillis() ? alarm : again;
            }
        }
        assertNotNull(again);
        long delay = again.getTriggerAtMs() - before;
        // The delay must be the 5-minute snooze, with less than five seconds of slack for the
        // service's own run time.
        assertTrue("snoozed for " + delay, delay >= 5 * MIN && delay < 5 * MIN + 5000);
        Intent refire = shadowOf(again.operation).getSavedIntent();
        assertEquals("tinyCalendarNotification", refire.getAction());
        assertEquals("Dentist", refire.getStringExtra("title"));
    }
}
