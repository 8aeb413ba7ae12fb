/*
 * Runs the widget providers, their services and the ListTransiJumActivity trampoline on top of
 * Robolectric's AppWidgetManager and AlarmManager shadows. setUp clears the DB helper singleton
 * and the static ServiceDay.sp and ProviderDay.num, registers CalendarProviderStandIn and inserts
 * one local calendar with a "Dentist" event at 10:00 today. Tests create widgets with
 * host.createWidget, click their views or send broadcasts, and then read what was started from the
 * application shadow's activity and service queues, which every read drains. The month list is
 * read by building its RemoteViews factory by hand, and settle polls it because a worker thread
 * fills it.
 */
package com.elnovel.tinycalendar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.CreateEventActivity;
import com.elnovel.tinycalendar.activity.EventInfoActivity;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.helper.NullActivityHelper;
import com.elnovel.tinycalendar.stubs.CalendarProviderStandIn;
import com.elnovel.tinycalendar.ui.tasks.EditTaskActivity;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.agende.AlarmAgendaService;
import com.elnovel.tinycalendar.widget.agende.ProviderAgenda;
import com.elnovel.tinycalendar.widget.day.AlarmDayService;
import com.elnovel.tinycalendar.widget.day.ProviderDay;
import com.elnovel.tinycalendar.widget.day.ServiceDay;
import com.elnovel.tinycalendar.widget.day.WidgetSettingDayActivity;
import com.elnovel.tinycalendar.widget.minimonth.AlarmMiniMonthService;
import com.elnovel.tinycalendar.widget.minimonth.ProviderMini;
import com.elnovel.tinycalendar.widget.minimonth.ServiceMini;
import com.elnovel.tinycalendar.widget.month.AlarmMonthService;
import com.elnovel.tinycalendar.widget.month.MonthAdapterServiceDay;
import com.elnovel.tinycalendar.widget.month.ProviderMonth;
import com.elnovel.tinycalendar.widget.month.ServiceMonth;
import com.elnovel.tinycalendar.widget.week.AlarmWeekAgendaService;
import com.elnovel.tinycalendar.widget.week.ProviderWeekAgenda;
import com.elnovel.tinycalendar.widget.week.ServiceWeekAgenda;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The widgets' own buttons, the list rows' trampoline, the app's data-change broadcasts and the
 * providers' daily alarms, with Robolectric's AppWidgetManager and AlarmManager as the host.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetActionsTest {
    private Context ctx;
    private ShadowAppWidgetManager host;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // The static helper instance is cleared so this test's database is the one in use.
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Utils.getSp(ctx).edit().putBoolean("local_calendar_on", true).commit();
        host = shadowOf(AppWidgetManager.getInstance(ctx));
        // Both are static and may have been changed by an earlier test; the sync test reads
        // ProviderDay.num to count finished account runs.
        ServiceDay.sp = null;
        ProviderDay.num = 0;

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
        // "Dentist" at 10:00 today in the app's zone, one hour long; the month widget test expects
        // it in today's list.
        GregorianCalendar at = day(0, 10);
        ContentValues ev = new ContentValues();
        ev.put(CalendarContract.Events.CALENDAR_ID, Long.parseLong(calUri.getLastPathSegment()));
        ev.put(CalendarContract.Events.TITLE, "Dentist");
        ev.put(CalendarContract.Events.DTSTART, at.getTimeInMillis());
        ev.put(CalendarContract.Events.DTEND, at.getTimeInMillis() + 3600000L);
        ev.put(CalendarContract.Events.EVENT_TIMEZONE, at.getTimeZone().getID());
        ctx.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, ev);
    }

    private GregorianCalendar day(int fromToday, int hour) {
        // Uses the zone Utils.getMyTimeZone gives and moves the day before setting the hour, so
        // day(-1, 12) is yesterday at 12:00:00.000.
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(ctx)));
        gc.add(Calendar.DAY_OF_MONTH, fromToday);
        gc.set(Calendar.HOUR_OF_DAY, hour);
        gc.set(Calendar.MINUTE, 0);
        gc.set(Calendar.SECOND, 0);
        gc.set(Calendar.MILLISECOND, 0);
        return gc;
    }

    /**
     * Writes an hour-long event with a random uuid into the app's own event table through
     * DataAPIDBHelper, and returns it so tests can pass it in an intent.
     */
    private EventDao appEvent(String title, GregorianCalendar at) {
        EventDao e = new EventDao();
        e.setUuid(UUID.randomUUID().toString());
        e.setSummary(title);
        e.setCalendarId("me@example.com");
        e.setOwnerAccount("me@example.com");
        e.setTimeZone(at.getTimeZone().getID());
        e.setBegin(at.getTimeInMillis());
        e.setEnd(at.getTimeInMillis() + 3600000L);
        DataAPIDBHelper.insertEvent(ctx, e);
        return e;
    }

    /**
     * Runs the main-looper tasks that are due now without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next activity start from the application shadow's queue, which drains one entry
     * per call, and returns null when the queue is empty.
     */
    private static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The renderers the providers asked the system to start since the last call. */
    private static Set<String> startedServices() {
        // Drains the whole queue of started services. Calling it also throws away older starts,
        // which the broadcast test uses to begin each round empty.
        Set<String> out = new HashSet<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            out.add(i.getComponent().getClassName());
        }
        return out;
    }

    /**
     * Drains every queued start and keeps the last one for this service, so its extras are the
     * latest; the test fails if there was none.
     */
    private static Intent lastStart(Class<? extends Service> service) {
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (service.getName().equals(i.getComponent().getClassName())) {
                last = i;
            }
        }
        assertTrue(service.getSimpleName() + " was not started", last != null);
        return last;
    }

    private static List<String> monthRows() {
        // Calls the RemoteViewsFactory in the order a host would, onCreate and then
        // onDataSetChanged, then inflates each row with apply. A row without the title view counts
        // as "".
        MonthAdapterServiceDay.CalendarFactory factory = new MonthAdapterServiceDay.CalendarFactory(RuntimeEnvironment.getApplication());
        factory.onCreate();
        factory.onDataSetChanged();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            View row = factory.getViewAt(i).apply(RuntimeEnvironment.getApplication(), null);
            android.widget.TextView title = row.findViewById(R.id.tv_widget_task_title);
            out.add(title == null ? "" : title.getText().toString());
        }
        return out;
    }

    /** Lets the month renderer's worker thread fill the day list. */
    private static void settle(String title) {
        // Polls up to 200 times with 25 ms sleeps, about 5 seconds, until the title shows up; on
        // timeout it returns quietly and the assert that follows reports the rows.
        for (int i = 0; i < 200 && !monthRows().contains(title); i++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException ignored) {
            }
        }
    }

    @Test
    public void newEventSettingsAndFullAppButtonsOpenTheirScreens() {
        // createWidget runs the provider's update and inflates its layout, so the buttons have
        // their click intents.
        int id = host.createWidget(ProviderDay.class, R.layout.widget_day);
        View widget = host.getViewFor(id);

        widget.findViewById(R.id.NewEvent_imbtn).performClick();
        Intent newEvent = nextActivity();
        assertEquals(CreateEventActivity.class.getName(), newEvent.getComponent().getClassName());
        // The new-event editor opens on a slot exactly one hour long.
        assertEquals(3600000L, newEvent.getLongExtra("endTime", 0) - newEvent.getLongExtra("beginTime", 0));

        widget.findViewById(R.id.Setting_imbtn).performClick();
        Intent settings = nextActivity();
        assertEquals(WidgetSettingDayActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, settings.getAction());
        // The settings screen gets the id of the widget whose button was clicked.
        assertEquals(id, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        widget.findViewById(R.id.Full_imbtn).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void syncButtonRunsEventSnycForEachGoogleAccountAndEndsCleanly() throws Exception {
        // Two Google accounts, so the sync button must start two runs.
        DataAPIDBHelper.insertAccount(ctx, "me@example.com", 1);
        DataAPIDBHelper.insertAccount(ctx, "you@example.com", 1);
        int id = host.createWidget(ProviderDay.class, R.layout.widget_day);
        assertEquals(View.VISIBLE, host.getViewFor(id).findViewById(R.id.Sync_imbtn).getVisibility());
        host.getViewFor(id).findViewById(R.id.Sync_imbtn).performClick();
        idle();
        // Both accounts' runs fail without a server; the last one ends the round.
        for (int i = 0; i < 800 && (ProviderDay.num < 2 || Utils.getSp(ctx).getBoolean("widget_sync_run", true)); i++) {
            Thread.sleep(25);
        }
        idle();
        assertEquals(2, ProviderDay.num);
        assertTrue(!Utils.getSp(ctx).getBoolean("widget_sync_run", true));
        List<String> sent = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent.add(i.getAction());
        }
        // Exactly one day refresh is broadcast, so only the last run ends the round.
        assertEquals(1, Collections.frequency(sent, "refresh_day_view_new_sync"));
        assertTrue(sent.toString(), sent.contains("refresh_month_view_new_sync") && sent.contains("refresh_agenda_view_new_sync"));
    }

    @Test
    public void syncTakesACancelledInstanceAndKeepsOneSetOfDefaultRemindersOnAnUpdate() {
        String me = "me@gmail.com";
        // A calendar with a 10-minute popup default reminder; the event's useDefault makes it take
        // that reminder.
        CalendarListEntry calendar = new CalendarListEntry().setId(me).setAccessRole("owner")
                .setDefaultReminders(Collections.singletonList(new EventReminder().setMethod("popup").setMinutes(10)));
        long begin = day(0, 9).getTimeInMillis();
        Event weekly = new Event().setId("weekly").setStatus("confirmed").setSummary("Yoga")
                .setStart(new EventDateTime().setDateTime(new DateTime(begin)))
                .setEnd(new EventDateTime().setDateTime(new DateTime(begin + 3600000L)))
                .setRecurrence(Collections.singletonList("RRULE:FREQ=WEEKLY"))
                .setReminders(new Event.Reminders().setUseDefault(true))
                .setUpdated(new DateTime(begin - 86400000L));
        EventSnyc sync = new EventSnyc(ctx, new GregorianCalendar(), me, null, 1);
        // The first pass stores the series and its default reminder.
        sync.insertMianEvent(Collections.singletonList(weekly), calendar, new ArrayList<>(),
                DataAPIDBHelper.selectEventToCalendar(ctx, me, me), me, 700);

        // The series is changed on the server, and one instance is cancelled: the server lists
        // that instance without an update time.
        weekly.setSummary("Yoga class").setUpdated(new DateTime(begin - 3600000L));
        // The occurrence one week after the first begin, listed as cancelled and with no update
        // time.
        Event cancelled = new Event().setId("weekly_1").setStatus("cancelled").setRecurringEventId("weekly")
                .setOriginalStartTime(new EventDateTime().setDateTime(new DateTime(begin + 7 * 86400000L)));
        // The cancelled instance comes before its series in the list.
        sync.insertMianEvent(Arrays.asList(cancelled, weekly), calendar, new ArrayList<>(),
                DataAPIDBHelper.selectEventToCalendar(ctx, me, me), me, 700);
        // The cancelled instance has to be stored under its own id.
        assertTrue(DataAPIDBHelper.selectEventToUUID(ctx, "weekly_1", me, me));
        // After two passes over the same series, only one default reminder row is left.
        assertEquals(1, DataAPIDBHelper.selectReminder(ctx, "weekly", me, me).size());
    }

    @Test
    public void tappingADayOfTheMonthWidgetListsThatDay() {
        // On the 1st the other day is tomorrow and otherwise it is yesterday, so both days stay in
        // this month's grid.
        int other = day(0, 12).get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1;
        appEvent("Lunch", day(other, 12));
        appEvent("Standup", day(0, 9));
        host.createWidget(ProviderMonth.class, R.layout.widget_month);
        // Starts the month service with the intent the provider last sent, as the system would.
        Robolectric.buildService(ServiceMonth.class, lastStart(ServiceMonth.class)).create().startCommand(0, 1);
        settle("Dentist");
        // Before any tap the list shows today: "Dentist" from setUp, without yesterday's or
        // tomorrow's "Lunch".
        assertTrue(monthRows().toString(), monthRows().contains("Dentist") && !monthRows().contains("Lunch"));

        // The broadcast of that day's cell: the cell's own instant in dayGre.
        long dayGre = -1;
        // mGreList is ServiceMonth's static list of cell dates, and the match by DAY_OF_YEAR picks
        // the other day's cell; if no cell matches, dayGre stays -1.
        for (GregorianCalendar cell : ReflectionHelpers.<List<GregorianCalendar>>getStaticField(ServiceMonth.class, "mGreList")) {
            if (cell.get(Calendar.DAY_OF_YEAR) == day(other, 12).get(Calendar.DAY_OF_YEAR)) {
                dayGre = cell.getTimeInMillis();
            }
        }
        // Delivers the cell's broadcast straight to a new provider, with the cell's instant in
        // dayGre.
        new ProviderMonth().onReceive(ctx, new Intent("widget_month_select_layout")
                .setComponent(ProviderMonth.getComponentName(ctx)).putExtra("dayGre", dayGre));
        // The provider's tap handling restarts the month service, so the newest start is run
        // again.
        Robolectric.buildService(ServiceMonth.class, lastStart(ServiceMonth.class)).create().startCommand(0, 1);
        settle("Lunch");
        assertTrue(monthRows().toString(), monthRows().contains("Lunch") && !monthRows().contains("Dentist"));
    }

    @Test
    public void listRowsOpenTheEventOrTheTaskThroughListTransiJumActivity() {
        EventDao event = appEvent("Standup", day(0, 9));
        // The trampoline gets the event as "doe" and must hand the same event to the details
        // screen.
        Activity trampoline = Robolectric.buildActivity(ListTransiJumActivity.class,
                new Intent(ctx, ListTransiJumActivity.class).putExtra("doe", event)).setup().get();
        Intent details = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(EventInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Standup", ((EventDao) details.getSerializableExtra("doe")).getSummary());
        // The trampoline finishes itself after handing on the intent.
        assertTrue(trampoline.isFinishing());

        trampoline = Robolectric.buildActivity(ListTransiJumActivity.class,
                new Intent(ctx, ListTransiJumActivity.class).putExtra("code", 1).putExtra("uuid", "task-1")).setup().get();
        Intent editor = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(EditTaskActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1011, editor.getIntExtra("code", 0));
        assertEquals("task-1", editor.getStringExtra("uuid"));
    }

    @Test
    public void dataChangeBroadcastsRedrawEveryWidget() throws Exception {
        // A new View is made on every update, so assertNotSame can see that a widget was redrawn.
        host.setAlwaysRecreateViewsDuringUpdate(true);
        int day = host.createWidget(ProviderDay.class, R.layout.widget_day);
        int agenda = host.createWidget(ProviderAgenda.class, R.layout.widget_agenda);
        host.createWidget(ProviderMonth.class, R.layout.widget_month);
        host.createWidget(ProviderMini.class, R.layout.widget_mini);
        host.createWidget(ProviderWeekAgenda.class, R.layout.widget_week_agenda);
        // A plain started Activity serves as the context for the helpers that send broadcasts.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // Runnable::run makes the worker's background executor run tasks inline.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);

        // Four sources in turn: 0 Utils.updateWidgetnReceiveNew, 1 RefreshDataService, 2
        // MyRefreshWidgetWorker, and 3 a plain ACTION_APPWIDGET_UPDATE sent to each provider.
        for (int source = 0; source < 4; source++) {
            // Throws away the service starts of the previous round.
            startedServices();
            View dayBefore = host.getViewFor(day);
            View agendaBefore = host.getViewFor(agenda);
            if (source == 0) {
                Utils.updateWidgetnReceiveNew(app);
            } else if (source == 1) {
                new NullActivityHelper(ctx).startRefreshDataService();
                // The refresh service is run with the intent the helper started it with.
                Robolectric.buildService(RefreshDataService.class, lastStart(RefreshDataService.class)).create().startCommand(0, 1);
            } else if (source == 2) {
                // doWork has to report success as well as trigger the redraws.
                assertTrue(new MyRefreshWidgetWorker(ctx, params).doWork() instanceof ListenableWorker.Result.Success);
            } else {
                // The plain update the app's screens send, without ids.
                for (Class<?> provider : new Class<?>[]{ProviderDay.class, ProviderAgenda.class, ProviderMonth.class,
                        ProviderMini.class, ProviderWeekAgenda.class}) {
                    app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, provider));
                    idle();
                }
            }
            idle();
            assertNotSame("day, source " + source, dayBefore, host.getViewFor(day));
            assertNotSame("agenda, source " + source, agendaBefore, host.getViewFor(agenda));
            Set<String> started = startedServices();
            // Month, mini month and week agenda redraw through their services, so the test checks
            // that those services were started.
            assertTrue(source + ": " + started, started.contains(ServiceMonth.class.getName())
                    && started.contains(ServiceMini.class.getName()) && started.contains(ServiceWeekAgenda.class.getName()));
        }
    }

    @Test
    public void eachAlarmServiceRearmsOneDailyRedrawOfItsWidget() {
        host.setAlwaysRecreateViewsDuringUpdate(true);
        int day = host.createWidget(ProviderDay.class, R.layout.widget_day);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        Class<?>[][] pairs = {
                {AlarmDayService.class, ProviderDay.class}, {AlarmAgendaService.class, ProviderAgenda.class},
                {AlarmMonthService.class, ProviderMonth.class}, {AlarmMiniMonthService.class, ProviderMini.class},
                {AlarmWeekAgendaService.class, ProviderWeekAgenda.class}};
        // Starting every alarm service twice must still leave one alarm per widget, since the
        // second start has to replace the first alarm and not add another.
        for (int run = 0; run < 2; run++) {
            for (Class<?>[] pair : pairs) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> service = (Class<? extends Service>) pair[0];
                Robolectric.buildService(service).create().startCommand(0, 1);
            }
        }
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        // One alarm for each of the five services.
        assertEquals(pairs.length, set.size());
        Set<String> targets = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            // Each alarm repeats once a day.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            // getSavedIntent returns the intent wrapped in the PendingIntent, which names the
            // provider the alarm targets.
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            targets.add(fired.getComponent().getClassName());
            assertTrue(fired.getAction(), fired.getAction().startsWith("refresh_") && fired.getAction().endsWith("_view"));
        }
        for (Class<?>[] pair : pairs) {
            assertTrue(pair[1].getSimpleName(), targets.contains(pair[1].getName()));
        }

        // The day widget's alarm going off redraws it.
        View before = host.getViewFor(day);
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(ProviderDay.class.getName())) {
                // fireAlarm sends the day provider's PendingIntent, which must redraw the day
                // widget.
                alarms.fireAlarm(alarm);
            }
        }
        idle();
        assertNotSame(before, host.getViewFor(day));
    }
}
