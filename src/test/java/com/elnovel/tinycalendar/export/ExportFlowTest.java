/*
 * Drives the export screens under Robolectric. Clicking a row in ExportActivity must start
 * ExportDateActivity for a result, with code 1 for Email and 2 for Print. In the picker, each tab
 * followed by Done must start the matching print screen, carrying the tab index, the code and
 * today's date. ExportDateActivity.tabIndex and ExportDateFragment.clickCalendar are static and
 * outlive a single activity, so setUp resets them before every test.
 */
package com.elnovel.tinycalendar.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The export row's screens as MainActivity opens them: ExportActivity's Email and Print rows open
 * the date picker with code 1 or 2, and the picker's Day, Week and Month tabs with Done open the
 * print screen of that tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportFlowTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Clears the database helper's singleton so that it is rebuilt for this test's
        // application.
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
        // The week start MainActivity writes on its first run; the export row is reached from there.
        Utils.getSp(ctx).edit().putString("preferences_week_starts", "Sunday").commit();
        // Both fields are static, so values left by an earlier test would otherwise carry into
        // this one.
        ExportDateActivity.tabIndex = 0;
        ExportDateFragment.clickCalendar = null;
    }

    /** Taps the given row of ExportActivity and returns the date picker it asks for. */
    private Intent tapExportRow(int row) {
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class).setup().get();
        export.findViewById(row).performClick();
        // Takes the intent that the row click recorded as started for a result.
        Intent next = shadowOf(export).getNextStartedActivityForResult().intent;
        assertEquals(ExportDateActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void emailAndPrintRowsOpenTheDatePickerWithTheirCode() {
        // Each call builds a fresh ExportActivity, so the second tap does not depend on the first.
        assertEquals(1, tapExportRow(R.id.re_email).getIntExtra("code", 0));
        assertEquals(2, tapExportRow(R.id.re_print).getIntExtra("code", 0));
    }

    @Test
    public void eachTabWithDoneOpensItsPrintScreenForTheChosenDay() {
        Intent picker = tapExportRow(R.id.re_print);
        ExportDateActivity screen = Robolectric.buildActivity(ExportDateActivity.class, picker).setup().get();
        // Runs the work posted during setup, such as creating the tabs and fragments, before the
        // tab bar is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = screen.findViewById(R.id.budgets_tab_bottom_container);
        Class<?>[] printScreens = {ExportPrintDayActivity.class, ExportPrintWeekActivity.class, ExportPrintMonthActivity.class};
        String tz = Utils.getMyTimeZone(ctx);
        // Going from the last tab down, each select() moves off the tab chosen before it.
        for (int tab = printScreens.length - 1; tab >= 0; tab--) {
            tabs.getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idle();
            // Done is pressed as a menu item. The intent it starts must name the print screen of
            // the selected tab.
            shadowOf(screen).clickMenuItem(R.id.done);
            Intent print = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(printScreens[tab].getName(), print.getComponent().getClassName());
            assertEquals(tab, print.getIntExtra("tabIndex", -1));
            assertEquals(2, print.getIntExtra("code", 0));
            // The fragment of the tab starts on today.
            GregorianCalendar chosen = new GregorianCalendar(TimeZone.getTimeZone(tz));
            chosen.setTimeInMillis(print.getLongExtra("clickCalendar", 0));
            GregorianCalendar today = new GregorianCalendar(TimeZone.getTimeZone(tz));
            assertTrue(chosen.getTime().toString(), chosen.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && chosen.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR));
        }
    }
}
