/*
 * Runs EventSyncUtils downloads with an account that cannot reach the calendar servers, and also
 * stores one page of events by calling the insert methods directly. Each test builds one parameter
 * map holding the credential, the owner account and a main-looper handler that records each
 * message's what field. The map is passed as a one-element array. Downloads run on their own
 * thread, and afterwards the main looper is drained so that posted messages reach the list before
 * the asserts. The last test needs no network: it feeds one prepared recurring event to both
 * insert methods and checks the stored rule and the row counts.
 */
package com.elnovel.tinycalendar.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Google's servers can't be reached here: each download must end on its failure message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventSyncUtilsTest {

    private static final String ME = "me@gmail.com";
    private final List<Integer> messages = new ArrayList<>();
    private Activity activity;
    private Map<String, Object> params;

    @Before
    public void setUp() throws Exception {
        // The helper keeps its instance in a static field. Setting it to null by reflection makes
        // the helper get rebuilt for this test's activity instead of being reused from an earlier
        // test.
        Field instance = TinyCalendarDBHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As MainActivity builds it after sign-in.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(activity,
                Collections.singleton("https://www.googleapis.com/auth/calendar"));
        credential.setSelectedAccount(new Account(ME, "com.google"));
        params = new HashMap<>();
        params.put("credential", credential);
        params.put("ownerAccount", ME);
        // Only m.what is kept, in the order in which the main looper delivers the messages.
        params.put("handler", new Handler(Looper.getMainLooper(), (Message m) -> messages.add(m.what)));
    }

    @Test
    public void firstDownloadWithoutServerSendsFailureAndStoresNothing() throws Exception {
        inBackground(() -> new EventSyncUtils(activity, maps()).mainDownloadTask());
        // The failed download posts exactly one message, with what 2. It writes no account row and
        // leaves the last-sync time unset.
        assertEquals("[2]", messages.toString());
        assertFalse(DataAPIDBHelper.selectAllAccount(activity, ME));
        assertNull(Utils.getSp(activity).getString("data_sync_datetime", null));
    }

    @Test
    public void settingsDownloadFailureKeepsAKnownAccountAndDropsANewOne() throws Exception {
        DataAPIDBHelper.insertAccount(activity, ME, 1);
        // With an id in the parameters, the settings download treats the account as one it already
        // knows.
        params.put("id", DataAPIDBHelper.selectAllAccountId(activity, ME));
        inBackground(() -> new EventSyncUtils(activity, maps()).settingDownloadTask());
        // The account stays, marked with state 1.
        assertTrue(DataAPIDBHelper.selectAllAccount(activity, ME));
        // The account row survives, yet selectAllAccountGoogle returns nothing for it. This
        // matches the state 1 mark.
        assertTrue(DataAPIDBHelper.selectAllAccountGoogle(activity).isEmpty());

        // Without an id the account counts as new, so the same failure deletes its row.
        params.remove("id");
        inBackground(() -> new EventSyncUtils(activity, maps()).settingDownloadTask());
        assertFalse(DataAPIDBHelper.selectAllAccount(activity, ME));
        // Each of the two settings runs posted one message with what 1.
        assertEquals("[1, 1]", messages.toString());
    }

    @Test
    public void storedPagesKeepTheRuleAndAnotherSettingsRunAddsNoCopies() {
        CalendarDao cal = new CalendarDao();
        cal.setUuid(ME);
        cal.setOwnerAccount(ME);
        cal.setAccessRole("owner");
        cal.setSelected(true);
        cal.setCprimary(1);
        // The series starts at 09:00 UTC and each occurrence lasts one hour (3,600,000 ms).
        long begin = new DateTime("2024-03-04T09:00:00Z").getValue();
        // Google may list an exception date before the rule.
        Event series = new Event().setId("series").setStatus("confirmed").setSummary("standup")
                .setUpdated(new DateTime(begin))
                .setStart(new EventDateTime().setDateTime(new DateTime(begin)))
                .setEnd(new EventDateTime().setDateTime(new DateTime(begin + 3600000L)))
                .setRecurrence(Arrays.asList("EXDATE:20240305T090000Z", "RRULE:FREQ=DAILY;COUNT=3"))
                .setReminders(new Event.Reminders().setUseDefault(false).setOverrides(
                        Collections.singletonList(new EventReminder().setMethod("popup").setMinutes(10))))
                .setAttendees(Collections.singletonList(new EventAttendee().setEmail("friend@gmail.com").setResponseStatus("accepted")));
        EventSyncUtils sync = new EventSyncUtils(activity, maps());
        // The stored recurrence drops the RRULE: prefix and puts the rule ahead of the EXDATE
        // line, which came first in the list. The two are joined with ", ".
        sync.insertMianEvent(Collections.singletonList(series), cal, new ArrayList<>());
        assertEquals("FREQ=DAILY;COUNT=3, EXDATE:20240305T090000Z",
                DataAPIDBHelper.selectEventToUUID1(activity, "series").get(0).getRecurrence());

        // The settings download, run again over the same page.
        sync.insertSetingEvent(Collections.singletonList(series), cal, new ArrayList<>());
        // Storing the same event id a second time still leaves one event row. It also leaves one
        // reminder row, from the single popup override, and one attendee row.
        assertEquals(1, DataAPIDBHelper.selectEventToUUID1(activity, "series").size());
        assertEquals(1, DataAPIDBHelper.selectReminder(activity, "series", ME, ME).size());
        assertEquals(1, DataAPIDBHelper.selectAttendee(activity, "series", ME, ME).size());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object>[] maps() {
        // Java cannot create an array of a generic type, so a raw Map array is built and cast
        // without a check. The constructor takes its parameters as an array of maps.
        return new Map[]{params};
    }

    /** The callers run the download in an AsyncTask; its messages arrive on the main thread. */
    private static void inBackground(Runnable download) throws InterruptedException {
        // join waits at most 60 s. If the download has not ended by then, the asserts see whatever
        // has been stored so far. idleMainLooper then runs the handler messages the thread posted,
        // which stay queued until the looper is idled.
        Thread t = new Thread(download);
        t.start();
        t.join(60000);
        ShadowLooper.idleMainLooper();
    }
}
