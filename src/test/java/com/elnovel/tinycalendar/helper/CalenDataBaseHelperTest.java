package com.elnovel.tinycalendar.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;

import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.stubs.CalendarProviderStandIn;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalenDataBaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final CalenDataBaseHelper helper = new CalenDataBaseHelper();

    @Test
    public void phoneCalendarsAreAddedRenamedHiddenAndDeleted() {
        // The provider and both calendar permissions must be in place before the first helper
        // call, because every insert and query goes through the content resolver to this
        // authority.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        // Each insert returns the new calendar's id, which the later rename, hide and delete steps
        // need.
        long home = helper.insertCalendar(context, "Phone", CalendarContract.ACCOUNT_TYPE_LOCAL, values("Home"));
        long work = helper.insertCalendar(context, "Phone", CalendarContract.ACCOUNT_TYPE_LOCAL, values("Work"));
        // Google's own calendars are read from the app DB, not from the phone.
        helper.insertCalendar(context, "me@gmail.com", "com.google", values("Google"));

        // Device calendars off (the default): none.
        assertEquals("[]", names(helper.getAllLocalCalens(context)));
        Utils.getSp(context).edit().putBoolean("local_calendar_on", true).commit();
        assertEquals("[Home 1, Work 1]", names(helper.getAllLocalCalens(context)));

        ContentValues rename = new ContentValues();
        rename.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Job");
        // The helper returns the number of rows changed, so 1 means exactly the Work row was
        // renamed.
        assertEquals(1, helper.modifyCalendarByID(context, work, "Phone", CalendarContract.ACCOUNT_TYPE_LOCAL, rename));
        // The hide flag is read from a key built from the calendar id plus "-calendarID" (id 1
        // gives "1-calendarID"); setting it false lists Home with visible 0 rather than dropping
        // it from the list.
        Utils.getSp(context).edit().putBoolean(home + "-calendarID", false).commit();
        assertEquals("[Home 0, Job 1]", names(helper.getAllLocalCalens(context)));

        // After the delete only the renamed calendar is left, and it is still visible.
        assertEquals(1, helper.delCalendarById(context, home));
        assertEquals("[Job 1]", names(helper.getAllLocalCalens(context)));
    }

    /**
     * Builds the columns for a new calendar, with name, display name and owner account all set to
     * the given text, a fixed colour and owner access.
     */
    private static ContentValues values(String name) {
        ContentValues cv = new ContentValues();
        cv.put(CalendarContract.Calendars.NAME, name);
        cv.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        cv.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3F51B5);
        cv.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        cv.put(CalendarContract.Calendars.OWNER_ACCOUNT, name);
        return cv;
    }

    /**
     * Joins each calendar's display name and visible value with a space, so List.toString gives
     * text such as "[Home 1, Work 1]".
     */
    private static String names(ArrayList<DOCalendar> calendars) {
        List<String> names = new ArrayList<>();
        for (DOCalendar c : calendars) {
            names.add(c.getCalendar_displayName() + " " + c.getVisible());
        }
        return names.toString();
    }
}
