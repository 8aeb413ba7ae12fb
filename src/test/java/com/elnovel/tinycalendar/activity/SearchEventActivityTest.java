/*
 * Runs MainActivity's drawer search under Robolectric against an app database that setUp fills
 * with three events. Each test opens MainActivity, clicks the search button and captures the start
 * intent. It then builds the activity that intent names, types a keyword and waits with settle
 * until the adapter fills. The first test follows the result from the details screen back through
 * search to MainActivity. The second turns tasks on and expects SearchAllActivity to open instead.
 */
package com.elnovel.tinycalendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.dataObject.PinnedSectionType;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.stubs.CalendarProviderStandIn;
import com.elnovel.tinycalendar.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Search from MainActivity's drawer (request 3): events by keyword under day headers, tasks too
 * when tasks are shown, and the result handed back to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchEventActivityTest {
    /**
     * Application context; setUp uses it to write preferences and seed events.
     */
    private Context ctx;
    /**
     * Kept in a field so tearDown can shut MainActivity down after each test.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // Clears the TinyCalendarDBHelper singleton so this test does not reuse the helper from an
        // earlier test in the same JVM.
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
        // Runs paused AsyncTasks on the calling thread, so background queries finish while the
        // looper idles; tearDown resets this.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ctx = RuntimeEnvironment.getApplication();
        // Registers a provider class for the com.android.calendar authority, and grants the
        // permissions, so the activities' device-calendar queries get an answer.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Turns off the first-run flags and fixes the launch view preference so MainActivity opens
        // the same way every run.
        Utils.getSp(ctx).edit().putBoolean("isFisrtEnterToday", false).putBoolean("first", false)
                .putString("preferences_launch_view", "4").commit();
        // "Lunch" is seeded so that it must not match the keyword.
        for (String title : new String[]{"Dentist check", "Lunch", "dentist again"}) {
            EventDao e = new EventDao();
            e.setUuid(UUID.randomUUID().toString());
            e.setSummary(title);
            e.setCalendarId("me@example.com");
            e.setOwnerAccount("me@example.com");
            e.setTimeZone(Utils.getMyTimeZone(ctx));
            // startsWith is case-sensitive, so only "dentist again" starts 3 days ahead, while
            // "Dentist check" and "Lunch" start 1 day ahead. This puts the two matches on
            // different days, which is what yields two headers.
            long begin = System.currentTimeMillis() + (title.startsWith("d") ? 3 : 1) * 86400000L;
            e.setBegin(begin);
            e.setEnd(begin + 3600000L);
            DataAPIDBHelper.insertEvent(ctx, e);
        }
    }

    @After
    public void tearDown() {
        // Null when a test fails before openSearch has run.
        if (main != null) {
            main.pause().stop().destroy();
        }
        // Restores the normal AsyncTask executor for later tests.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Polls at most 200 times with 25 ms sleeps (about 5 s), idling the main looper before each
     * check. On timeout it returns quietly, so the test's own assertions report the failure. The
     * last idle flushes work posted after the condition became true.
     */
    private static void settle(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the search the way the drawer's search button does and returns its start. */
    private ShadowActivity.IntentForResult openSearch() {
        // setup runs create, start and resume; the idle lets posted work finish before the click.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.menu_search).performClick();
        // Robolectric records the startActivityForResult call instead of launching anything. The
        // test replays this intent to build the search screen and later to hand its result back.
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        return started;
    }

    /**
     * Bounded on SearchEventActivity so it also takes SearchAllActivity. Only the text is set and
     * no submit is pressed, so the search must react to the text change alone.
     */
    private static <T extends SearchEventActivity> T type(T search, String keyword) {
        ((EditText) search.findViewById(R.id.search_edit)).setText(keyword);
        return search;
    }

    @Test
    public void findsEventsByKeywordGroupedByDayAndHandsTheChangeBack() {
        ShadowActivity.IntentForResult started = openSearch();
        assertEquals(SearchEventActivity.class.getName(), started.intent.getComponent().getClassName());
        // Building from the captured intent gives the search screen whatever extras MainActivity
        // put into it.
        ActivityController<SearchEventActivity> c = Robolectric.buildActivity(SearchEventActivity.class, started.intent).setup();
        SearchEventActivity search = type(c.get(), "dentist");
        List<PinnedSectionType> rows = new ArrayList<>();
        // Copies the adapter's list again on each pass and stops once there are two headers plus
        // two events.
        settle(() -> {
            rows.clear();
            rows.addAll(search.mEventAdapter.list);
            return rows.size() >= 4;
        });
        // two days, each a pinned header followed by its event; "Lunch" does not match
        assertEquals(4, rows.size());
        assertEquals(PinnedSectionType.TYPE_HEADER_VIEW, rows.get(0).type);
        assertEquals("Dentist check", rows.get(1).getMap().getSummary());
        assertEquals(PinnedSectionType.TYPE_HEADER_VIEW, rows.get(2).type);
        assertEquals("dentist again", rows.get(3).getMap().getSummary());

        // tapping the event opens its details; they report a change
        ListView list = search.findViewById(R.id.search_list);
        // Binds row 1 (the first event) through getView and clicks its R.id.re child, as tapping
        // the row would.
        search.mEventAdapter.getView(1, null, list).findViewById(R.id.re).performClick();
        ShadowActivity.IntentForResult details = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(EventInfoActivity.class.getName(), details.intent.getComponent().getClassName());
        // Delivers result code 2 from the details screen. onBackPressed must pass that code on,
        // with the tapped event's start as "gc".
        shadowOf(search).receiveResult(details.intent, 2, null);
        search.onBackPressed();
        assertEquals(2, shadowOf(search).getResultCode());
        Intent back = shadowOf(search).getResultIntent();
        GregorianCalendar gc = (GregorianCalendar) back.getSerializableExtra("gc");
        // "gc" carries the begin time of the tapped event.
        assertEquals((long) rows.get(1).getMap().getBegin(), gc.getTimeInMillis());
        // Hands the search result to MainActivity with the original request; the test only
        // requires that MainActivity keeps running.
        shadowOf(main.get()).receiveResult(started.intent, 2, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!main.get().isFinishing());
    }

    @Test
    public void searchAllListsMatchingTasksWhenTasksAreShown() {
        // With preferences_google_task on, the drawer button starts SearchAllActivity instead of
        // SearchEventActivity.
        Utils.getSp(ctx).edit().putBoolean("preferences_google_task", true).commit();
        String list = UUID.randomUUID().toString();
        // The list has the server id "l1", and both tasks refer to "l1" and to this list's uuid,
        // so they belong to it.
        TinyCalendarDBHelperUtils.insertTaskList(ctx, "Mine", "me@example.com", "l1", 1, list, 0, 0, 0, 1, 0L, 0);
        TinyCalendarDBHelperUtils.insertTask(ctx, "Call the dentist", "me@example.com", "t1", UUID.randomUUID().toString(),
                0, 0, 1, 0, "l1", list, null, null, null, System.currentTimeMillis(), 0L, "", 0L);
        TinyCalendarDBHelperUtils.insertTask(ctx, "Buy milk", "me@example.com", "t2", UUID.randomUUID().toString(),
                0, 0, 1, 0, "l1", list, null, null, null, System.currentTimeMillis(), 0L, "", 0L);
        ShadowActivity.IntentForResult started = openSearch();
        assertEquals(SearchAllActivity.class.getName(), started.intent.getComponent().getClassName());
        SearchAllActivity search = type(Robolectric.buildActivity(SearchAllActivity.class, started.intent).setup().get(), "dentist");
        // mTasks stays null until the task query has finished; it is read by reflection.
        settle(() -> ReflectionHelpers.getField(search, "mTasks") != null);
        List<Map<String, Object>> tasks = ReflectionHelpers.getField(search, "mTasks");
        assertEquals(1, tasks.size());
        // Tasks are maps keyed "taksName"; only the dentist task matches.
        assertEquals("Call the dentist", tasks.get(0).get("taksName"));
        // The event part is unchanged: the same two headers and two dentist events as the first
        // test.
        assertEquals(4, search.mEventAdapter.list.size());
    }
}
