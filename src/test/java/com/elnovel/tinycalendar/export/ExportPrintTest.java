/*
 * Runs each print screen end to end. setUp puts a 10:00 event for today in a local calendar on the
 * com.android.calendar provider, and a 14:00 event in the app database, so every PDF must show
 * both sources. print() starts a screen with the extras the picker sends, waits for its worker
 * executor to finish and returns the single PDF written. The tests read the text of the first page
 * and then press Done. Day and Week with code 1 must share the file through a chooser and the
 * app's FileProvider. Month with code 2 must hand a PrintAdapter for the same path to the shadowed
 * print service.
 */
package com.elnovel.tinycalendar.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.CalendarContract;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.stubs.CalendarProviderStandIn;
import com.elnovel.tinycalendar.utils.Utils;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The three print screens as the date picker starts them, with a device event and an app-DB
 * event today: the PDF they write, and Done sharing (code 1) or printing (code 2) it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExportPrintTest.ShadowPrintService.class)
public class ExportPrintTest {
    private Context ctx;

    /** The system print service: it takes the job's adapter. */
    @Implements(PrintManager.class)
    public static class ShadowPrintService {
        /**
         * The field is static because Robolectric creates the shadow instance, and the test reads
         * the adapter after the click.
         */
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            // Only records the adapter; this shadow lays out and writes nothing.
            adapter = documentAdapter;
            return null;
        }
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // The app DB helper is a singleton: each test starts from a fresh database.
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
        // FileProvider keeps each authority's roots in a static cache; every test has its own files dir.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        // Registers the provider class under the com.android.calendar authority, which
        // CalendarContract URIs name. The inserts below and any calendar queries go to it.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        // Grants read and write calendar permission to the application before any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The week start MainActivity writes on its first run; the export row is reached from there.
        Utils.getSp(ctx).edit().putBoolean("local_calendar_on", true)
                .putString("preferences_week_starts", "Sunday").commit();
        ContentValues cal = new ContentValues();
        cal.put(CalendarContract.Calendars.ACCOUNT_NAME, "phone");
        cal.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Phone");
        cal.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3F51B5);
        cal.put(CalendarContract.Calendars.OWNER_ACCOUNT, "phone");
        cal.put(CalendarContract.Calendars.VISIBLE, 1);
        // Inserting a calendar as a sync adapter needs CALLER_IS_SYNCADAPTER plus the account name
        // and type on the URI. The returned URI ends with the new calendar's id, which the event
        // below uses.
        Uri calUri = ctx.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "phone")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build(), cal);

        // today(10) is 10:00:00.000 today in the app's time zone, so this event runs from 10:00 to
        // 11:00 on the printed day.
        GregorianCalendar at = today(10);
        ContentValues ev = new ContentValues();
        ev.put(CalendarContract.Events.CALENDAR_ID, Long.parseLong(calUri.getLastPathSegment()));
        ev.put(CalendarContract.Events.TITLE, "Dentist");
        ev.put(CalendarContract.Events.DTSTART, at.getTimeInMillis());
        ev.put(CalendarContract.Events.DTEND, at.getTimeInMillis() + 3600000L);
        // A timed event in CalendarContract needs EVENT_TIMEZONE; the zone used is the same one
        // the times were built in.
        ev.put(CalendarContract.Events.EVENT_TIMEZONE, at.getTimeZone().getID());
        ctx.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, ev);

        // The second event, at 14:00, goes only into the app database. A random uuid gives it its
        // own row.
        at = today(14);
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

    private GregorianCalendar today(int hour) {
        // Starts from the current instant and replaces only the time fields, so the date stays
        // today in that zone. For example, today(14) is 14:00:00.000.
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(ctx)));
        gc.set(Calendar.HOUR_OF_DAY, hour);
        gc.set(Calendar.MINUTE, 0);
        gc.set(Calendar.SECOND, 0);
        gc.set(Calendar.MILLISECOND, 0);
        return gc;
    }

    /**
     * Starts a print screen with the extras ExportDateActivity.jumDone sends for today (the picker
     * has set ExportDateFragment.clickCalendar), waits for its PDF and returns it.
     */
    private File print(Class<? extends Activity> screen, int tabIndex, int code, Activity[] started) throws Exception {
        // Sets the static field as the picker leaves it, then sends the same instant as the
        // clickCalendar extra.
        ExportDateFragment.clickCalendar = (GregorianCalendar) Utils.getDay0(System.currentTimeMillis());
        Intent intent = new Intent(ctx, screen)
                .putExtra("clickCalendar", ExportDateFragment.clickCalendar.getTimeInMillis())
                .putExtra("tabIndex", tabIndex)
                .putExtra("code", code);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The screen's worker is read from its public field myThread. shutdown() lets queued PDF
        // work finish while refusing new tasks, and awaitTermination waits up to 60 s for that
        // work.
        ExecutorService worker = (ExecutorService) screen.getField("myThread").get(activity);
        worker.shutdown();
        assertTrue(worker.awaitTermination(60, TimeUnit.SECONDS));
        // Runs what the worker posted to the main thread before the output folder is checked.
        shadowOf(Looper.getMainLooper()).idle();
        started[0] = activity;
        // The PDF is looked for in a folder named after the app under the external files dir.
        // Exactly one .pdf must be there.
        File[] pdfs = new File(ctx.getExternalFilesDir(null), ctx.getString(R.string.app_name))
                .listFiles((dir, name) -> name.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        return pdfs[0];
    }

    private static void assertPdfHoldsTheEvents(File pdf) throws Exception {
        byte[] bytes = Files.readAllBytes(pdf.toPath());
        // ISO-8859-1 maps each byte to one character, so the first four bytes must read %PDF.
        assertEquals("%PDF", new String(bytes, 0, 4, "ISO-8859-1"));
        PdfReader reader = new PdfReader(bytes);
        // Only page 1 is read, so both events must appear on the first page.
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        assertTrue(text, text.contains("Dentist") && text.contains("Standup"));
    }

    @Test
    public void dayPdfIsSharedWithDone() throws Exception {
        Activity[] screen = new Activity[1];
        File pdf = print(ExportPrintDayActivity.class, 0, 1, screen);
        assertPdfHoldsTheEvents(pdf);

        shadowOf(screen[0]).clickMenuItem(R.id.done);
        // Done with code 1 starts a chooser that wraps an ACTION_SEND intent. Its stream URI must
        // come from the app's FileProvider authority and end with the PDF's file name.
        Intent chooser = shadowOf(screen[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.elnovel.tinycalendar.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().endsWith(pdf.getName()));
    }

    @Test
    public void weekPdfIsSharedWithDone() throws Exception {
        Activity[] screen = new Activity[1];
        File pdf = print(ExportPrintWeekActivity.class, 1, 1, screen);
        assertPdfHoldsTheEvents(pdf);

        shadowOf(screen[0]).clickMenuItem(R.id.done);
        // Runs the same share check in shorter form for the week screen.
        Intent send = shadowOf(screen[0]).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(pdf.getName()));
    }

    @Test
    public void monthPdfGoesToThePrintServiceWithDone() throws Exception {
        Activity[] screen = new Activity[1];
        File pdf = print(ExportPrintMonthActivity.class, 2, 2, screen);
        assertPdfHoldsTheEvents(pdf);

        // Cleared first so that an adapter left by an earlier test cannot pass the check.
        ShadowPrintService.adapter = null;
        shadowOf(screen[0]).clickMenuItem(R.id.done);
        assertTrue(ShadowPrintService.adapter instanceof PrintAdapter);
        // The adapter's path field must point at the PDF the screen wrote.
        assertEquals(pdf.getPath(), ReflectionHelpers.getField(ShadowPrintService.adapter, "path"));
    }
}
