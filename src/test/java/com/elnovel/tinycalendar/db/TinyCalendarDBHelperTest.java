/*
 * Opens TinyCalendarDBHelper in two cases: on an empty install, and on a database left by a
 * version 1 schema written out here. Both must end at version 7 with the same nine tables. A new
 * install must seed the view list and the default reminders. An upgrade must keep the existing
 * views, append the newer ones, add the filter columns and set the upgrade flags in the default
 * shared preferences. Two helpers read table names from sqlite_master and turn single-column query
 * results into one list string for compact comparison.
 */
package com.elnovel.tinycalendar.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TinyCalendarDBHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void newInstallHasNineTablesWithSeededViewsAndReminders() {
        SQLiteDatabase db = new TinyCalendarDBHelper(context).getWritableDatabase();
        // Each row string is viewName, visibility and isDefault joined by spaces.
        assertEquals(7, db.getVersion());
        assertEquals("[ViewLists, Reminder, TaskList, Tasks, account, Calendar, Event, event_reminder, event_attendee]",
                tables(db).toString());
        // Eight views in sort order; only Month is the default; a phone starts with Forecast hidden.
        assertEquals("[Day 1 0, Week 1 0, Month 1 1, 2 Weeks 0 0, Agenda 0 0, Tasks 0 0, Forecast 0 0, Year 0 0]",
                rows(db, "select viewName || ' ' || visibility || ' ' || isDefault from ViewLists order by sort"));
        // Grouped by allDay and isHas, the seed holds five rows with allDay 0 and five with allDay
        // 1, all with isHas -1.
        assertEquals("[0 -1 5, 1 -1 5]",
                rows(db, "select allDay || ' ' || isHas || ' ' || count(*) from Reminder group by allDay, isHas"));
    }

    @Test
    public void upgradeFromVersionOneAddsTablesColumnsViewsAndFlags() {
        // The first release: views, default reminders and tasks only, without the filter columns.
        SQLiteOpenHelper v1 = new SQLiteOpenHelper(context, "tinyCalender.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE ViewLists (_id INTEGER primary key autoincrement,uuid TEXT,sort INTGER,"
                        + "visibility INTGER,text INTGER,isDefault INTGER,viewName TEXT,dateTime LONG)");
                db.execSQL("CREATE TABLE Reminder (_id INTEGER primary key autoincrement,uuid TEXT,type INTGER,"
                        + "value INTGER,allDay INTGER,isHas INTGER,dateTime LONG)");
                db.execSQL("CREATE TABLE TaskList (_id INTEGER primary key autoincrement,Title TEXT,accountName TEXT,"
                        + "uuid TEXT,tasklistId TEXT,defult integer,isEdit integer,icon integer,sort integer,"
                        + "updated integer,isDelete integer,updateTime integer)");
                db.execSQL("CREATE TABLE Tasks (_id INTEGER primary key autoincrement,Title TEXT,uuid TEXT,"
                        + "taskId TEXT,taskListId TEXT,Due integer)");
                // Two existing views let the test see that the upgrade keeps them and appends new
                // rows instead of seeding the list again.
                db.execSQL("INSERT INTO ViewLists (viewName, sort, uuid) VALUES ('Day', 1, 'd'), ('Month', 3, 'm')");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening the database runs onCreate and stamps version 1. close() releases the file
        // before the app helper opens it.
        v1.getWritableDatabase();
        v1.close();

        SQLiteDatabase db = new TinyCalendarDBHelper(context).getWritableDatabase();
        assertEquals(7, db.getVersion());
        assertEquals(9, tables(db).size());
        // Ordered by _id, Forecast and Year follow the two kept rows. The other seeded views are
        // not added on upgrade.
        assertEquals("[Day, Month, Forecast, Year]", rows(db, "select viewName from ViewLists order by _id"));
        // These inserts throw an SQL error unless the upgrade added a filter column to both
        // tables.
        db.execSQL("INSERT INTO Tasks (filter) VALUES (1)");
        db.execSQL("INSERT INTO TaskList (filter) VALUES (1)");
        // The default shared preferences file is named after the package with _preferences
        // appended. Mode 0 is private.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
        for (String key : new String[]{"Upgrade-1.1.2", "Upgrade_5", "Upgrade_7", "local_calendar_on"}) {
            assertTrue(key, sp.getBoolean(key, false));
        }
    }

    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        // Skips SQLite's internal tables and Android's android_metadata. The rowid order follows
        // the order in which the tables were created.
        Cursor c = db.rawQuery("select name from sqlite_master where type = 'table' and name not like 'sqlite%'"
                + " and name != 'android_metadata' order by rowid", null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    /**
     * Reads only column 0 of each row, so callers join the columns they need into one string in
     * the SQL.
     */
    private static String rows(SQLiteDatabase db, String sql) {
        List<String> rows = new ArrayList<>();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            rows.add(c.getString(0));
        }
        c.close();
        return rows.toString();
    }
}
