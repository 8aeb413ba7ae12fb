/*
 * Builds and refreshes the week-agenda home-screen widget for the seven days of one week.
 * onStartCommand draws the header, day names, dates, today's highlight and button actions at once,
 * then starts a HandlerData worker. The worker reads the week's events and tasks and groups them
 * by day key with getWeekAgenda. It posts the result to MyHandler on the main thread, which fills
 * each day column up to a height-based row limit and pushes the views. loadSeq ties each start to
 * its worker so older results are dropped, and remoteViews, mGreList and sp must be set by
 * onStartCommand before a result is drawn.
 */
package com.elnovel.tinycalendar.widget.week;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.CreateEventActivity;
import com.elnovel.tinycalendar.activity.DialogCreatEventActivity;
import com.elnovel.tinycalendar.activity.DialogCreatTaskActivity;
import com.elnovel.tinycalendar.activity.DialogEventInfoActivity;
import com.elnovel.tinycalendar.activity.EventInfoActivity;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
import com.elnovel.tinycalendar.helper.NullActivityHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.ui.tasks.EditTaskActivity;
import com.elnovel.tinycalendar.ui.tasks.TasksUtils;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Runs as a started service only: each start command rebuilds the whole widget from preferences
 * and the database, and a configuration change restarts it so the new stored height takes effect.
 */
public class ServiceWeekAgenda extends Service {
    /**
     * Rebuilt from the layout on every start command; the handler later adds event rows to this
     * same object, so a newer start replaces what an older result would draw into.
     */
    private RemoteViews remoteViews;
    private boolean isTablet;
    /**
     * Set to the first id that AppWidgetManager reports for ProviderWeekAgenda, or -1 when none is
     * placed; it is used as a request code and as the configure extra, so only that first widget's
     * id is passed.
     */
    private int appWidgetId = -1;
    /**
     * Holds the seven consecutive days of the shown week, each at 00:00:00.001 in the user's zone,
     * in column order; onStartCommand clears and refills it, and the handler reads it when placing
     * rows.
     */
    public ArrayList<GregorianCalendar> mGreList = new ArrayList<>();

    /**
     * Reopened in multi-process mode on each start; onConfigurationChanged, setDataTheme and the
     * handler reopen it when it is still null.
     */
    private SharedPreferences sp;
    /**
     * Header text sizes chosen by the font preference values "0", "1" and "2" in setTheme.
     */
    public int fontsize0 = 10, fontsize1 = 11, fontsize2 = 12;
    /**
     * Created while the service object is built on the main thread, so with the no-argument
     * Handler constructor its messages run on the main looper, where RemoteViews are updated.
     */
    private MyHandler mHandler=new MyHandler(this);
    /**
     * The day-key map last accepted by MyHandler; only the main thread writes it, while each
     * worker builds its own map.
     */
    private TreeMap<String, ArrayList<EventDao>> upData = new TreeMap<>();
    /**
     * Counts load starts on the main thread. Only the newest load's result is drawn.
     */
    private int loadSeq = 0;

    /**
     * Groups the given events into a map from "yyyy-MM-dd" day keys to row lists, one copy per day
     * an event appears on, carrying is_pre, is_next and kuaday flags for drawing. greList supplies
     * the day starts, weekstart and weekend bound single-day all-day events. Timed events lasting
     * one day are collected apart and appended after the multi-day and all-day rows of the same
     * key at the end. Returns an empty map for null or empty input.
     */
    public TreeMap<String, ArrayList<EventDao>> getWeekAgenda(ArrayList<EventDao> alleve, ArrayList<GregorianCalendar> greList, GregorianCalendar weekstart, GregorianCalendar weekend) {
        TreeMap<String, ArrayList<EventDao>> showMap = new TreeMap<>();
        TreeMap<String, ArrayList<EventDao>> showTempMap = new TreeMap<>();

        // Clones keep the caller's week bounds unchanged; only the all-day single-day test reads
        // them.
        GregorianCalendar wkstartcloned = (GregorianCalendar) weekstart.clone();
        GregorianCalendar wkendcloned = (GregorianCalendar) weekend.clone();

        // One formatter is shared by every event, so each branch sets its time zone before
        // formatting; the key format must match the one MyHandler uses to look up columns.
        SimpleDateFormat groupKey = new SimpleDateFormat("yyyy-MM-dd");
        if (alleve != null && !alleve.isEmpty()) {
            // Sorts the caller's list in place by begin time so rows for a day are appended in
            // start order before fillAllData re-sorts by kind.
            Collections.sort(alleve, comparator);
            for (EventDao event : alleve) {
                // The flags are reset per event because the same EventDao is mutated once per day
                // in the loops below; each copy snapshots the flags set just before it.
                event.setIs_next(0);
                event.setIs_pre(0);
                event.setIsFirst(1);
                if (event.getAllday() != 1) {
                    // Timed events are split into days in the user's configured zone, so the day
                    // keys follow local midnight rather than UTC.
                    groupKey.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
                    GregorianCalendar firstGre = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
                    GregorianCalendar lastGre = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
                    firstGre.setTimeInMillis(event.getBegin());
                    lastGre.setTimeInMillis(event.getEnd());
                    // An end exactly at local midnight is moved back one day, so an event from
                    // 22:00 to 00:00 the next day counts as one day instead of two. Both HOUR and
                    // HOUR_OF_DAY being zero means the same hour here.
                    if (lastGre.get(GregorianCalendar.HOUR) == 0 && lastGre.get(GregorianCalendar.HOUR_OF_DAY) == 0 && lastGre.get(GregorianCalendar.MINUTE) == 0 && lastGre.get(GregorianCalendar.SECOND) == 0 && lastGre.get(GregorianCalendar.MILLISECOND) == 0) {
                        lastGre.add(GregorianCalendar.DAY_OF_MONTH, -1);
                    }
                    // Counts the calendar days touched: starting at 1, the clone is stepped one
                    // day at a time until its year, month and day match the end. Example: Monday
                    // 10:00 to Wednesday 09:00 steps twice, giving 3; an end not after the begin
                    // leaves 1.
                    long groupKey1 = 1;
                    GregorianCalendar firstgre = (GregorianCalendar) firstGre.clone(); // 克隆一个
                    if (firstgre.before(lastGre)) {
                        groupKey1 = 1;
                        while (((firstgre.get(GregorianCalendar.YEAR) != lastGre.get(GregorianCalendar.YEAR)) || (firstgre.get(GregorianCalendar.MONTH) != lastGre.get(GregorianCalendar.MONTH)) || (firstgre.get(GregorianCalendar.DAY_OF_MONTH) != lastGre.get(GregorianCalendar.DAY_OF_MONTH)))) { // 年月日都不等
                            firstgre.add(GregorianCalendar.DAY_OF_MONTH, 1); // 加一天
                            groupKey1++;
                        }
                    }
                    // Single-day timed events go to showTempMap under their begin date, whatever
                    // week they fall in; they are merged behind the other rows of that key at the
                    // end.
                    if (groupKey1 == 1) {
                        event.setKuaday((int) groupKey1);
                        String groupKey2 = groupKey.format(firstGre.getTime());
                        fillAllData(showTempMap, event, groupKey2, null);
                    } else {
                        // For a multi-day event each shown day is tested separately, so the event
                        // gets one row on every day of the week it touches, with flags telling
                        // whether it continues before or after that day.
                        for (int j = 0; j < greList.size(); j++) {
                            // The list entries sit at 00:00:00.001, so the start minus 1 ms is
                            // true midnight; greend is the same day at 23:59:59.999, since setting
                            // HOUR_OF_DAY after HOUR wins.
                            GregorianCalendar gregorianCalendar = (GregorianCalendar) greList.get(j).clone();
                            GregorianCalendar greend = (GregorianCalendar) greList.get(j).clone();
                            greend.set(Calendar.HOUR, 11);
                            greend.set(Calendar.HOUR_OF_DAY, 23);
                            greend.set(Calendar.MINUTE, 59);
                            greend.set(Calendar.SECOND, 59);
                            greend.set(Calendar.MILLISECOND, 999);
                            // Started before this day's midnight and ends after its last
                            // millisecond: the day is a middle day, marked as continuing on both
                            // sides and keyed by this day.
                            if (event.getBegin() < gregorianCalendar.getTimeInMillis() - 1 && event.getEnd() > greend.getTimeInMillis() + 1) {

                                event.setIs_pre(1);
                                event.setIs_next(1);
                                event.setKuaday((int) groupKey1);
                                fillAllData(showMap, event, groupKey.format(gregorianCalendar.getTime()), null);

                            } else {
                                // Only reached when the event does not pass this day's end, so it
                                // started on an earlier day and ends on this one: marked as
                                // continued from before and keyed by this day.
                                if (event.getBegin() < gregorianCalendar.getTimeInMillis() - 1 && event.getEnd() > gregorianCalendar.getTimeInMillis() - 1) {
                                    event.setIs_pre(1);
                                    event.setIs_next(0);
                                    event.setKuaday((int) groupKey1);
                                    fillAllData(showMap, event, groupKey.format(gregorianCalendar.getTime()), null);
                                } else if (event.getEnd() > greend.getTimeInMillis() + 1 && event.getBegin() < greend.getTimeInMillis() + 1) {
                                    event.setIs_pre(0);
                                    event.setIs_next(1);
                                    event.setKuaday((int) groupKey1);
                                    String groupKey2 = groupKey.format(firstGre.getTime());
                                    fillAllData(showMap, event, groupKey2, null);
                                } else if (event.getBegin() >= gregorianCalendar.getTimeInMillis() - 1 && event.getEnd() <= greend.getTimeInMillis() + 1) {

                                    String groupKey2 = groupKey.format(firstGre.getTime());
                                    event.setIs_pre(0);
                                    event.setIs_next(0);
                                    event.setKuaday((int) groupKey1);
                                    fillAllData(showMap, event, groupKey2, null);
                                }
                            }
                        }
                    }
                } else {
                    // All-day events are stored as UTC instants, so day counting and their
                    // single-day key use a UTC formatter and UTC calendars.
                    groupKey.setTimeZone(TimeZone.getTimeZone("UTC"));
                    GregorianCalendar firstGre = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    GregorianCalendar lastGre = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    firstGre.setTimeInMillis(event.getBegin());
                    lastGre.setTimeInMillis(event.getEnd());

                    // These values returned by Utils.convertAlldayUtcToLocal for the configured
                    // zone replace the raw instants in every comparison against the week bounds
                    // and the local day starts below.
                    long nbeginTime = Utils.convertAlldayUtcToLocal(null, event.getBegin(), Utils.getMyTimeZone(getApplicationContext()));
                    long nendTime = Utils.convertAlldayUtcToLocal(null, event.getEnd(), Utils.getMyTimeZone(getApplicationContext()));
                    // Unlike timed events the count starts at 0 and has no midnight adjustment, so
                    // an event from one UTC midnight to the next counts 1. Example: a three-day
                    // all-day event from day D to D+3 counts 3.
                    long groupKey1 = 0;
                    GregorianCalendar firstgre = (GregorianCalendar) firstGre.clone(); // 克隆一个

                    if (firstgre.before(lastGre)) {
                        groupKey1 = 0;
                        while (((firstgre.get(GregorianCalendar.YEAR) != lastGre.get(GregorianCalendar.YEAR)) || (firstgre.get(GregorianCalendar.MONTH) != lastGre.get(GregorianCalendar.MONTH)) || (firstgre.get(GregorianCalendar.DAY_OF_MONTH) != lastGre.get(GregorianCalendar.DAY_OF_MONTH)))) { // 年月日都不等
                            firstgre.add(GregorianCalendar.DAY_OF_MONTH, 1); // 加一天
                            groupKey1++;
                        }
                    }
                    // Counts 0 and 1 both mean one day. Such an event goes straight into showMap
                    // under its UTC begin date, but only if its converted span lies within the
                    // week bounds, with 1 ms slack on each side.
                    if (groupKey1 == 0 || groupKey1 == 1) {
                        if (nbeginTime >= wkstartcloned.getTimeInMillis() - 1 && nendTime <= wkendcloned.getTimeInMillis() + 1) {
                            event.setKuaday((int) groupKey1);
                            String groupKey2 = groupKey.format(firstGre.getTime());
                            fillAllData(showMap, event, groupKey2, null);
                        }
                    } else {
                        // Multi-day all-day events are split per shown day with the same four
                        // cases as timed events, using the converted times.
                        for (int j = 0; j < greList.size(); j++) {
                            GregorianCalendar gregorianCalendar = (GregorianCalendar) greList.get(j).clone();
                            GregorianCalendar greend = (GregorianCalendar) greList.get(j).clone();
                            greend.set(Calendar.HOUR, 11);
                            greend.set(Calendar.HOUR_OF_DAY, 23);
                            greend.set(Calendar.MINUTE, 59);
                            greend.set(Calendar.SECOND, 59);
                            greend.set(Calendar.MILLISECOND, 999);

                            if (nbeginTime < gregorianCalendar.getTimeInMillis() - 1 && nendTime > greend.getTimeInMillis() + 1) {
                                event.setIs_pre(1);
                                event.setIs_next(1);
                                event.setKuaday((int) groupKey1);
                                // The formatter is switched to the user's zone before keying by
                                // the local day start; it stays in that zone for the rest of this
                                // event's days until the next event resets it at the top of its
                                // branch.
                                groupKey.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
                                fillAllData(showMap, event, groupKey.format(gregorianCalendar.getTime()), null);
                            } else {
                                if (nbeginTime < gregorianCalendar.getTimeInMillis() - 1 && nendTime > gregorianCalendar.getTimeInMillis() - 1) {
                                    event.setIs_pre(1);
                                    event.setIs_next(0);
                                    event.setKuaday((int) groupKey1);
                                    groupKey.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
                                    fillAllData(showMap, event, groupKey.format(gregorianCalendar.getTime()), null);
                                } else if (nbeginTime < greend.getTimeInMillis() + 1 && nendTime > greend.getTimeInMillis() + 1) {
                                    event.setIs_pre(0);
                                    event.setIs_next(1);
                                    event.setKuaday((int) groupKey1);
                                    String groupKey2 = groupKey.format(firstGre.getTime());
                                    fillAllData(showMap, event, groupKey2, null);
                                } else if (nbeginTime >= gregorianCalendar.getTimeInMillis() - 1 && nendTime <= greend.getTimeInMillis() + 1) {
                                    String groupKey2 = groupKey.format(firstGre.getTime());
                                    event.setIs_pre(0);
                                    event.setIs_next(0);
                                    event.setKuaday((int) groupKey1);
                                    fillAllData(showMap, event, groupKey2, null);
                                }
                            }
                        }
                    }
                }

            }

        }
        // Appends the single-day timed rows after the rows already stored for the same key, so
        // multi-day and all-day bars stay on top; the appended part is not sorted again.
        if (!showTempMap.isEmpty()) {
            for (String key : showTempMap.keySet()) {

                ArrayList<EventDao> list = null;
                if (!showMap.containsKey(key)) {
                    list = showTempMap.get(key);
                } else {
                    list = showMap.get(key);
                    ArrayList<EventDao> list2 = showTempMap.get(key);
                    if (list2 != null && !list2.isEmpty()) {
                        for (EventDao eve : list2) {
                            list.add(eve);
                        }
                    }
                }

                // Keys only in showTempMap get its list as is; keys present in both reuse
                // showMap's list, which was extended in place.
                showMap.put(key, list);

            }
        }
        return showMap;
    }

    /**
     * Adds a copy of the event, keeping its isFirst flag, under key in the given map, creating the
     * list if absent and re-sorting it with comparator1 after each insert. When newkuaDay is
     * non-empty, one more copy with isFirst 0 is shared by every listed key.
     */
    private void fillAllData(TreeMap<String, ArrayList<EventDao>> treeMap, EventDao eventDao, String key, ArrayList<String> newkuaDay) {
        ArrayList<EventDao> oldeve = null;

        if (!treeMap.containsKey(key)) {
            oldeve = new ArrayList<>();
        } else {
            oldeve = treeMap.get(key);
        }
        // A copy is stored because the caller keeps changing the same event's flags for the next
        // day; storing the original would leave every day showing the last flags set.
        oldeve.add(getCopyEvent(eventDao, eventDao.getIsFirst()));

        // Sorting after each insert keeps every list ordered by comparator1 at all times, so
        // callers never sort afterwards.
        Collections.sort(oldeve, comparator1);
        treeMap.put(key, oldeve);

        if (newkuaDay != null && !newkuaDay.isEmpty()) {
            EventDao eventDao1 = getCopyEvent(eventDao, 0);
            for (String data2 : newkuaDay) {
                ArrayList<EventDao> aDay_eves;
                if (!treeMap.containsKey(data2)) {
                    aDay_eves = new ArrayList<>();
                } else {
                    aDay_eves = treeMap.get(data2);
                }
                aDay_eves.add(eventDao1);
                Collections.sort(aDay_eves, comparator1);
                treeMap.put(data2, aDay_eves);
            }
        }
    }

    /**
     * Orders events by begin time, earliest first; used once on the input list of getWeekAgenda.
     */
    static Comparator<EventDao> comparator = (o1, o2) -> {
        Long starttime1 = o1.getBegin();
        Long starttime2 = o2.getBegin();

        return starttime1.compareTo(starttime2);
    };
    /**
     * Puts tasks before events. Among events a negative result is returned when the first spans
     * several days and the second one day, or when the first is all-day and the second is not; a
     * single-day event against a multi-day one returns positive, and other pairs compare equal.
     */
    static Comparator<EventDao> comparator1 = (o1, o2) -> {
        if (o1.getItemType() == EventDao.ITEM_TYPE_TASK) {
            if (o2.getItemType() == EventDao.ITEM_TYPE_TASK) {
                return 1;
            } else {
                return -1;
            }
        } else {
            if (o2.getItemType() == EventDao.ITEM_TYPE_TASK) {
                return 1;
            }
        }
        if ((o1.getKuaday() > 1 && o2.getKuaday() == 1) || (o1.getAllday() == 1 && o2.getAllday() == 0)) {
            return -1;
        } else if (o1.getKuaday() == 1 && o2.getKuaday() > 1) {
            return 1;
        } else {
            return 0;
        }
    };

    /**
     * Builds a new EventDao from the listed fields only, so fields not copied here stay at their
     * defaults in the copy; isFirst comes from the argument instead of the source.
     */
    private EventDao getCopyEvent(EventDao event, int isFirst) {
        EventDao eventcopy = new EventDao();
        eventcopy.setUuid(event.getUuid());
        eventcopy.setCalendarId(event.getCalendarId());
        eventcopy.setOrganizer_email(event.getOrganizer_email());
        eventcopy.setOrganizer_self(event.getOrganizer_self());
        eventcopy.setSummary(event.getSummary());
        eventcopy.setLocation(event.getLocation());
        eventcopy.setDescription(event.getDescription());
        eventcopy.setColorId(event.getColorId());
        eventcopy.setCcolorId(event.getCcolorId());
        eventcopy.setBegin(event.getBegin());
        eventcopy.setEnd(event.getEnd());
        eventcopy.setDtend(event.getDtend());
        eventcopy.setTimeZone(event.getTimeZone());
        eventcopy.setAllday(event.getAllday());
        eventcopy.setRecurrence(event.getRecurrence());
        eventcopy.setAccessRole(event.getAccessRole());
        eventcopy.setReminders(event.getReminders());
        eventcopy.setAttendees(event.getAttendees());
        eventcopy.setCreator_email(event.getCreator_email());
        eventcopy.setCreator_displayName(event.getCreator_displayName());
        eventcopy.setType(event.getType());
        eventcopy.setSelfAttendeeStatus(event.getSelfAttendeeStatus());
        eventcopy.setOriginalStartTime(event.getOriginalStartTime());
        eventcopy.setRecurringEventId(event.getRecurringEventId());
        eventcopy.setStatus(event.getStatus());
        // Every copy is marked as an event whatever the source's item type, so rows from
        // getWeekAgenda always take the event drawing path in MyHandler.
        eventcopy.setItemType(EventDao.ITEM_TYPE_EVENT);
        eventcopy.setOwnerAccount(event.getOwnerAccount());
        eventcopy.setIs_next(event.getIs_next());
        eventcopy.setIs_pre(event.getIs_pre());
        eventcopy.setIsFirst(isFirst);
        eventcopy.setKuaday(event.getKuaday());
        eventcopy.setCountIndex(event.getCountIndex());
        eventcopy.setUpload(event.getUpload());
        eventcopy.setLineType(event.getLineType());
        return eventcopy;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(sp==null){
            sp=Utils.getSp(getApplicationContext());
        }
        int minh_weekagenda = sp.getInt("week_min_height", 0);
        int maxh_weekagenda = sp.getInt("week_max_height", 0);
        int h_weekagenda = sp.getInt("week_height", 0);
        // Nothing is changed until a height has been stored once; a zero stored height skips the
        // swap but still restarts the service.
        if (h_weekagenda != 0) {
            // Orientation is read from the application context's current configuration, not from
            // newConfig: landscape takes the stored minimum height, portrait the stored maximum,
            // each only when non-zero.
            if (getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (minh_weekagenda != 0) {
                    // commit writes synchronously, so the restarted service reads the new height
                    // when its handler computes row limits.
                    sp.edit().putInt("week_height", minh_weekagenda).commit();
                }

            } else {
                if (maxh_weekagenda != 0) {
                    sp.edit().putInt("week_height", maxh_weekagenda).commit();
                }
            }
        }
        // Restarting through NullActivityHelper re-enters onStartCommand, which rebuilds all views
        // instead of patching the current ones.
        NullActivityHelper nh = new NullActivityHelper(getApplicationContext());
        nh.startWidgetService(new Intent(getApplicationContext(), ServiceWeekAgenda.class));

    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String pkName = getApplicationContext().getPackageName();
        // The preferences are reopened on each start in multi-process mode so values written by
        // other components are read again.
        sp = getApplicationContext().getSharedPreferences(pkName + "_preferences", MODE_MULTI_PROCESS);
        isTablet = Utils.isTablet(getApplicationContext());
        // A fresh RemoteViews from the layout starts with empty day columns, so rows from an
        // earlier week are not kept.
        remoteViews = new RemoteViews(getApplication().getPackageName(), R.layout.widget_week_agenda);
        // The sync button is shown only when at least one account is stored.
        if (DataAPIDBHelper.selectAllAccount(getApplicationContext()).size() > 0) {
            remoteViews.setInt(R.id.Sync_imbtn, "setVisibility", View.VISIBLE);
        } else {
            remoteViews.setInt(R.id.Sync_imbtn, "setVisibility", View.GONE);
        }
        TimeZone mBaseTimezone = TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext()));
        // setTheme must run before today's highlight below, because setLayoutColor resets every
        // day background to transparent and every header text to the theme color.
        setTheme();
        GregorianCalendar weekstart = new GregorianCalendar(mBaseTimezone);
        // The shown week comes from a stored instant, defaulting to the current time; the previous
        // and next week broadcasts presumably change it before a restart, but only reading it is
        // done here.
        weekstart.setTimeInMillis(sp.getLong("widget_week_time", weekstart.getTimeInMillis()));
        weekstart.setTimeZone(mBaseTimezone);
        // The stored week-start preference, turned into a Calendar day constant by WeekHelper,
        // sets the calendar's first day, which both getweek and WEEK_OF_YEAR depend on.
        int firstdayofweek = WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", ""));
        weekstart.setFirstDayOfWeek(firstdayofweek);
        // getweek returns a clone, so weekstart keeps the stored day for the week number and month
        // label.
        GregorianCalendar weekFirstDay = getweek(weekstart);
        // The week number is taken from weekstart, not from the first shown day, using the
        // first-day-of-week set above.
        String week_hui = getApplicationContext().getString(R.string.week_abbreviation_label) + weekstart.get(GregorianCalendar.WEEK_OF_YEAR);
        String yearmouth = FormatDateTime2Show.getMMYY(weekstart);
        remoteViews.setTextViewText(R.id.WidgetDayOfWeek, yearmouth);
        remoteViews.setTextViewText(R.id.WidgetDate, week_hui);
        // Clearing and refilling rather than replacing the list keeps the same list object that
        // the handler reads.
        if (mGreList != null) {
            mGreList.clear();
        }
        // Each entry is a clone taken before advancing, so the seven entries are separate objects
        // on consecutive days; weekFirstDay ends one day past the week.
        for (int i = 0; i < 7; i++) {
            GregorianCalendar gresGregorianCalendar = (GregorianCalendar) weekFirstDay.clone();
            mGreList.add(gresGregorianCalendar);
            weekFirstDay.add(GregorianCalendar.DATE, 1);
        }

        // Each of the seven blocks compares year, month and day of now with one column and, on a
        // match, paints that column's labels white on the highlight color; at most one column
        // matches.
        GregorianCalendar now = new GregorianCalendar(mBaseTimezone);
        if (now.get(GregorianCalendar.YEAR) == mGreList.get(0).get(GregorianCalendar.YEAR) && now.get(GregorianCalendar.MONTH) == mGreList.get(0).get(GregorianCalendar.MONTH) && now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(0).get(GregorianCalendar.DAY_OF_MONTH)) {
            remoteViews.setTextColor(R.id.WeekAgenda_tv1, getApplicationContext().getResources().getColor(R.color.white));
            remoteViews.setTextColor(R.id.WeekAgenda_tv11, getApplicationContext().getResources().getColor(R.color.white));
            remoteViews.setInt(R.id.re1, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
        }
        if (now.get(GregorianCalendar.YEAR) == mGreList.get(1).get(GregorianCalendar.YEAR) && now.get(GregorianCalendar.MONTH) == mGreList.get(1).get(GregorianCalendar.MONTH) && now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(1).get(GregorianCalendar.DAY_OF_MONTH)) {
            remoteViews.setTextColor(R.id.WeekAgenda_tv2, getApplicationContext().getResources().getColor(R.color.white));
            remoteViews.setTextColor(R.id.WeekAgenda_tv21, getApplicationContext().getResources().getColor(R.color.white));
            remoteViews.setInt(R.id.re2, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
        }
        if (now.get(GregorianCalendar.YEAR) == mGreList.get(2).get(GregorianCalendar.YEAR) && now.get(GregorianCalendar.MONTH) == mGreList.get(2).get(GregorianCalendar.MONTH) && now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(2).get(GregorianCalendar.DAY_OF_MONTH)) {
            remoteViews.setTextColor(R.id.WeekAgenda_tv3, getApplicationContext().getResources().getColor(R.color.white));
            remoteViews.setTextColor(R.id.WeekAgenda_tv31, getApplicationContext().getResources().getColor(R.color.white));
            remoteViews.setInt(R.id.re3, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
        }
        if (now.get(GregorianCalendar.YEAR) == mGreList.get(3).get(GregorianCalendar.YEAR) && now.get(GregorianCalendar.MONTH) == mGreList.get(3).get(GregorianCalendar.MONTH) && now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(3).get(GregorianCalendar.DAY_OF_MONTH)) {
            remoteViews.setTextColor(R.id.WeekAgenda_tv4, getApplicationContext().getResources().getColor(R.color.white));
            remoteViews.setTextColor(R.id.WeekAgenda_tv41, getApplicationContext().getResources().getColor(R.color.white));
            remoteViews.setInt(R.id.re4, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
        }
        if (now.get(GregorianCalendar.YEAR) == mGreList.get(4).get(GregorianCalendar.YEAR) && now.get(GregorianCalendar.MONTH) == mGreList.get(4).get(GregorianCalendar.MONTH) && now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(4).get(GregorianCalendar.DAY_OF_MONTH)) {
            remoteViews.setTextColor(R.id.WeekAgenda_tv5, getApplicationContext().getResources().getColor(R.color.white));
            remoteViews.setTextColor(R.id.WeekAgenda_tv51, getApplicationContext().getResources().getColor(R.color.white));
            remoteViews.setInt(R.id.re5, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
        }
        if (now.get(GregorianCalendar.YEAR) == mGreList.get(5).get(GregorianCalendar.YEAR) && now.get(GregorianCalendar.MONTH) == mGreList.get(5).get(GregorianCalendar.MONTH) && now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(5).get(GregorianCalendar.DAY_OF_MONTH)) {
            remoteViews.setTextColor(R.id.WeekAgenda_tv6, getApplicationContext().getResources().getColor(R.color.white));
            remoteViews.setTextColor(R.id.WeekAgenda_tv61, getApplicationContext().getResources().getColor(R.color.white));
            remoteViews.setInt(R.id.re6, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
        }
        if (now.get(GregorianCalendar.YEAR) == mGreList.get(6).get(GregorianCalendar.YEAR) && now.get(GregorianCalendar.MONTH) == mGreList.get(6).get(GregorianCalendar.MONTH) && now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(6).get(GregorianCalendar.DAY_OF_MONTH)) {
            remoteViews.setTextColor(R.id.WeekAgenda_tv7, getApplicationContext().getResources().getColor(R.color.white));
            remoteViews.setTextColor(R.id.WeekAgenda_tv71, getApplicationContext().getResources().getColor(R.color.white));
            remoteViews.setInt(R.id.re7, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
        }
        // The worker reads loadSeq in its constructor, so this increment must come first; any
        // result still pending from an earlier start then carries a smaller number and is dropped.
        loadSeq++;
        new HandlerData(mGreList).start();
        // Day names and dates are set after the worker starts, but they only touch the header
        // views, which the handler never changes.
        remoteViews.setTextViewText(R.id.WeekAgenda_tv1, WeekHelper.getWeek2Show_abr(getApplicationContext(), mGreList.get(0).get(GregorianCalendar.DAY_OF_WEEK)));
        remoteViews.setTextViewText(R.id.WeekAgenda_tv2, WeekHelper.getWeek2Show_abr(getApplicationContext(), mGreList.get(1).get(GregorianCalendar.DAY_OF_WEEK)));
        remoteViews.setTextViewText(R.id.WeekAgenda_tv3, WeekHelper.getWeek2Show_abr(getApplicationContext(), mGreList.get(2).get(GregorianCalendar.DAY_OF_WEEK)));
        remoteViews.setTextViewText(R.id.WeekAgenda_tv4, WeekHelper.getWeek2Show_abr(getApplicationContext(), mGreList.get(3).get(GregorianCalendar.DAY_OF_WEEK)));
        remoteViews.setTextViewText(R.id.WeekAgenda_tv5, WeekHelper.getWeek2Show_abr(getApplicationContext(), mGreList.get(4).get(GregorianCalendar.DAY_OF_WEEK)));
        remoteViews.setTextViewText(R.id.WeekAgenda_tv6, WeekHelper.getWeek2Show_abr(getApplicationContext(), mGreList.get(5).get(GregorianCalendar.DAY_OF_WEEK)));
        remoteViews.setTextViewText(R.id.WeekAgenda_tv7, WeekHelper.getWeek2Show_abr(getApplicationContext(), mGreList.get(6).get(GregorianCalendar.DAY_OF_WEEK)));
        remoteViews.setTextViewText(R.id.WeekAgenda_tv11, mGreList.get(0).get(GregorianCalendar.DAY_OF_MONTH) + "");
        remoteViews.setTextViewText(R.id.WeekAgenda_tv21, mGreList.get(1).get(GregorianCalendar.DAY_OF_MONTH) + "");
        remoteViews.setTextViewText(R.id.WeekAgenda_tv31, mGreList.get(2).get(GregorianCalendar.DAY_OF_MONTH) + "");
        remoteViews.setTextViewText(R.id.WeekAgenda_tv41, mGreList.get(3).get(GregorianCalendar.DAY_OF_MONTH) + "");
        remoteViews.setTextViewText(R.id.WeekAgenda_tv51, mGreList.get(4).get(GregorianCalendar.DAY_OF_MONTH) + "");
        remoteViews.setTextViewText(R.id.WeekAgenda_tv61, mGreList.get(5).get(GregorianCalendar.DAY_OF_MONTH) + "");
        remoteViews.setTextViewText(R.id.WeekAgenda_tv71, mGreList.get(6).get(GregorianCalendar.DAY_OF_MONTH) + "");
        // Previous-week, next-week, title and sync taps are explicit broadcasts to the component
        // named by MyApplication.appPackageWeekAgenda, each identified only by its action string.
        Intent preWeek = new Intent("widget_pre_week");
        preWeek.setPackage(MyApplication.appPackage);
        ComponentName comPreWeek = new ComponentName(MyApplication.appPackage, MyApplication.appPackageWeekAgenda);
        preWeek.setComponent(comPreWeek);
        // These broadcasts share request code 0, but their actions differ, so Android keeps them
        // as separate PendingIntents.
        PendingIntent pendingIntentPreWeek = Utils.PendingIntentWarning(getApplicationContext(), 0, preWeek, 0, 2);
        remoteViews.setOnClickPendingIntent(R.id.PreDay_imbtn, pendingIntentPreWeek);
        Intent nextWeek = new Intent("widget_next_week");
        nextWeek.setPackage(MyApplication.appPackage);
        ComponentName comNextWeek = new ComponentName(MyApplication.appPackage, MyApplication.appPackageWeekAgenda);
        nextWeek.setComponent(comNextWeek);
        PendingIntent pendingIntentNextWeek = Utils.PendingIntentWarning(getApplicationContext(), 0, nextWeek, 0, 2);
        remoteViews.setOnClickPendingIntent(R.id.NextDay_imbtn, pendingIntentNextWeek);

        // Unlike the other broadcasts this one has no package set, only the component.
        Intent UpdateWeek = new Intent("widget_week_agenda_title_layout");
        ComponentName comUpdate = new ComponentName(MyApplication.appPackage, MyApplication.appPackageWeekAgenda);
        UpdateWeek.setComponent(comUpdate);
        PendingIntent pendingIntentUpdate = Utils.PendingIntentWarning(getApplicationContext(), 0, UpdateWeek, 0, 2);
        remoteViews.setOnClickPendingIntent(R.id.li_title, pendingIntentUpdate);

        // The new event starts at the value from Utils.getHour for now and ends 3600000 ms, one
        // hour, later; tablets open the dialog form and phones the full screen form.
        GregorianCalendar currentHour = Utils.getHour(new GregorianCalendar(mBaseTimezone));
        Intent createEvent = new Intent();
        createEvent.setPackage(MyApplication.appPackage);
        createEvent.putExtra("jum", 2);
        if (isTablet) {
            createEvent.setClass(getApplicationContext(), DialogCreatEventActivity.class).putExtra("beginTime", currentHour.getTimeInMillis()).putExtra("endTime", currentHour.getTimeInMillis() + 3600000).putExtra("title", "");
        } else {
            createEvent.setClass(getApplicationContext(), CreateEventActivity.class).putExtra("beginTime", currentHour.getTimeInMillis()).putExtra("endTime", currentHour.getTimeInMillis() + 3600000).putExtra("title", "");
        }
        ComponentName thisWidget = new ComponentName(getApplication(), ProviderWeekAgenda.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // Only the first placed widget's id is kept; with no widget placed appWidgetId becomes -1
        // and that value is used as a request code below.
        int[] ids = appWidgetManager.getAppWidgetIds(thisWidget);

        if (ids != null && ids.length > 0) {
            appWidgetId = ids[0];
        } else {
            appWidgetId = -1;
        }
        // Android matches PendingIntents by request code and intent, not extras, so a random code
        // makes it unlikely that an older one with stale begin and end times is reused.
        Random ra = new Random();
        PendingIntent pendingIntentCreat = Utils.PendingIntentWarning(getApplicationContext(), ra.nextInt(), createEvent, 0, 0);
        remoteViews.setOnClickPendingIntent(R.id.NewEvent_imbtn, pendingIntentCreat);

        // Opens the main screen on the second shown day; the same day is sent by the "+N" overflow
        // rows in the handler.
        Intent fullIntent = new Intent(Intent.ACTION_VIEW);
        fullIntent.setPackage(MyApplication.appPackage);
        fullIntent.setClass(getApplicationContext(), MainActivity.class);
        fullIntent.putExtra("dayGre", mGreList.get(1));
        fullIntent.putExtra("from_widget_id", 2);
        PendingIntent pendingIntentfull = Utils.PendingIntentWarning(getApplicationContext(), appWidgetId, fullIntent, 0, 0);
        remoteViews.setOnClickPendingIntent(R.id.Full_imbtn, pendingIntentfull);
        // The configure intent carries appWidgetId in the standard extra so the settings screen
        // knows which widget it edits.
        Intent configIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        configIntent.setClass(getApplicationContext(), WidgetSettingWeekAgendaActivity.class);
        configIntent.setPackage(MyApplication.appPackage);
        Bundle bundle2 = new Bundle();
        bundle2.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        configIntent.putExtras(bundle2);
        PendingIntent pendingIntentfull2 = Utils.PendingIntentWarning(getApplicationContext(), appWidgetId, configIntent, 0, 0);
        remoteViews.setOnClickPendingIntent(R.id.Setting_imbtn, pendingIntentfull2);

        Intent sync = new Intent("widget_sync_week_agenda");
        sync.setPackage(MyApplication.appPackage);
        sync.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageWeekAgenda));
        PendingIntent pendingIntentSync = Utils.PendingIntentWarning(getApplicationContext(), 0, sync, 0, 2);
        remoteViews.setOnClickPendingIntent(R.id.Sync_imbtn, pendingIntentSync);

        // Tells the host that the collection data under WidgetBGLayout changed, before the full
        // views are pushed.
        AppWidgetManager.getInstance(getApplication()).notifyAppWidgetViewDataChanged(appWidgetId, R.id.WidgetBGLayout);
        // 更新widget
        AppWidgetManager gm = AppWidgetManager.getInstance(getApplication());
        // This first push shows the header and empty columns; the rows appear when MyHandler
        // accepts the worker's result and pushes again.
        gm.updateAppWidget(thisWidget, remoteViews);

        // Returns the default start mode of Service.
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * Background loader for one start command: reads the week's events and tasks, groups them by
     * day and posts the map with its sequence number to MyHandler. It never touches views, so all
     * drawing stays on the main thread.
     */
    class HandlerData extends Thread {
        /**
         * A shallow copy of the shown days: the calendar objects are shared with mGreList, so run
         * clones each one before changing its fields.
         */
        ArrayList<GregorianCalendar> mgList=new ArrayList<>();
        int seq;

        public HandlerData( ArrayList<GregorianCalendar> gList){
        // The copy keeps the worker's list stable when the next start command clears and refills
        // mGreList.
        this.mgList= (ArrayList<GregorianCalendar>) gList.clone();
        this.seq = loadSeq;
        }
        @Override
        public void run() {
            // Prepares a looper for this thread; no loop is started here.
            Looper.prepare();
            try {
                // The load begins 200 ms after the start command returns its first push.
                Thread.sleep(200);
                // This worker builds its own map. MyHandler stores it in the upData field on the
                // main thread.
                TreeMap<String, ArrayList<EventDao>> upData = new TreeMap<>();
                if(mgList.size()>0) {
                    // The query runs from the first day's 00:00:00.001 to the last day's
                    // 23:59:59.999, so it covers the seven shown days.
                    GregorianCalendar begin = (GregorianCalendar) mgList.get(0).clone();
                    GregorianCalendar end = (GregorianCalendar) mgList.get(mgList.size() - 1).clone();
                    end.set(Calendar.HOUR, 11);
                    end.set(Calendar.HOUR_OF_DAY, 23);
                    end.set(Calendar.MINUTE, 59);
                    end.set(Calendar.SECOND, 59);
                    end.set(Calendar.MILLISECOND, 999);
                    // The events read here are passed as the input list of getWeekAgenda, which
                    // sorts it in place.
                    ArrayList<EventDao> selectEvent=new DataAPIDBHelper().getAllEventsList(getApplicationContext(),begin.getTimeInMillis(),end.getTimeInMillis(),"");
                    upData = getWeekAgenda(selectEvent, mgList, begin, end);
                    // Whether Google tasks are shown is passed to getShowTask1, which receives the
                    // preferences as well.
                    boolean showtask=sp.getBoolean("preferences_google_task", false);
                    GregorianCalendar firstdayinmonth=(GregorianCalendar)mgList.get(0).clone();
                    // Switching the clone to UTC keeps its instant; the fields set next then give
                    // midnight UTC of the UTC date that instant falls on.
                    firstdayinmonth.setTimeZone(TimeZone.getTimeZone("UTC"));
                    firstdayinmonth.set(GregorianCalendar.HOUR, 0);
                    firstdayinmonth.set(GregorianCalendar.HOUR_OF_DAY, 0);
                    firstdayinmonth.set(GregorianCalendar.MINUTE, 0);
                    firstdayinmonth.set(GregorianCalendar.SECOND, 0);
                    firstdayinmonth.set(GregorianCalendar.MILLISECOND, 0);
                    // The task window is seven days from the calendar returned by
                    // Utils.newStartToBefore, ending 1 ms before the eighth day.
                    GregorianCalendar firstdayinmonthnew= Utils.newStartToBefore(getApplicationContext(),firstdayinmonth);
                    GregorianCalendar lastdayInmotnh=(GregorianCalendar)firstdayinmonthnew.clone();
                    lastdayInmotnh.add(GregorianCalendar.DATE,7);
                    // Tasks come back already grouped by day key; a null map means no tasks are
                    // merged.
                    Map<String, ArrayList<EventDao>>  showTask1=TinyCalendarDBHelperUtils.getShowTask1(getApplicationContext(),showtask,sp,firstdayinmonthnew.getTimeInMillis(),lastdayInmotnh.getTimeInMillis()-1);
                    if(showTask1!=null){
                        for (String key:showTask1.keySet()) {
                            // Keys with only tasks take the task list; for shared keys the task
                            // list gets the event rows appended, so tasks come first in that day's
                            // column.
                            if(upData.get(key)==null){
                                ArrayList<EventDao> list1=showTask1.get(key);
                                upData.put(key,list1);
                            }else{
                            ArrayList<EventDao> list=upData.get(key);
                            ArrayList<EventDao> list1=showTask1.get(key);
                            // addAll changes the list held by the task map, which is then stored
                            // under the same key in upData.
                            list1.addAll(list);
                            upData.put(key,list1);
                            }
                        }
                    }
                    // Message 1 is sent only when mgList is not empty and nothing above threw.
                    // Otherwise the widget keeps what onStartCommand pushed.
                    mHandler.obtainMessage(1, seq, 0, upData).sendToTarget();
                }
            }catch(Exception e){
                // Any failure only prints the trace; no message is sent, so the widget keeps the
                // header-only views from onStartCommand.
                e.printStackTrace();
            }
        }
    }
    /**
     * Receives worker results on the main thread and draws them. It holds the service through a
     * weak reference so a queued message does not keep a destroyed service reachable.
     */
    class MyHandler extends Handler {

        /**
         * Cleared by the garbage collector once the service is gone, after which messages are
         * ignored.
         */
        WeakReference<ServiceWeekAgenda> outerClass;

        MyHandler(ServiceWeekAgenda activity) { //构造函数外界获取外部类的弱引用
            outerClass = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null here means the service was collected; the message is dropped without drawing.
            ServiceWeekAgenda weekAgenda = outerClass.get();
            if (weekAgenda != null) {
                // UI界面的更新等相关操作
                switch (msg.what) {
                    case 1:
                        // Drops results from any start command except the newest, so the map
                        // always matches the current mGreList and remoteViews.
                        if (msg.arg1 != weekAgenda.loadSeq) {
                            break;
                        }
                        weekAgenda.upData = (TreeMap<String, ArrayList<EventDao>>) msg.obj;
                        // All seven columns are emptied before drawing, so rows from an earlier
                        // result are never added twice.
                        weekAgenda.remoteViews.removeAllViews(R.id.WidgetWeekAgenda1);
                        weekAgenda.remoteViews.removeAllViews(R.id.WidgetWeekAgenda2);
                        weekAgenda.remoteViews.removeAllViews(R.id.WidgetWeekAgenda3);
                          weekAgenda.remoteViews.removeAllViews(R.id.WidgetWeekAgenda4);
                        weekAgenda.remoteViews.removeAllViews(R.id.WidgetWeekAgenda5);
                        weekAgenda.remoteViews.removeAllViews(R.id.WidgetWeekAgenda6);
                          weekAgenda.remoteViews.removeAllViews(R.id.WidgetWeekAgenda7);
                        // With no rows for the week the emptied views are pushed at once,
                        // replacing any rows shown before.
                        if(weekAgenda.upData==null||weekAgenda.upData.isEmpty()){
                            ComponentName emptyWidget = new ComponentName(weekAgenda.getApplication(), ProviderWeekAgenda.class);
                            AppWidgetManager.getInstance(weekAgenda.getApplication()).updateAppWidget(emptyWidget, weekAgenda.remoteViews);
                            break;
                        }
                        // The height and theme are read on each message, so a height written by
                        // onConfigurationChanged is used for this draw.
                        if(weekAgenda.sp==null){
                            String pkName =weekAgenda.getApplicationContext().getPackageName();
                            weekAgenda.sp =weekAgenda.getApplicationContext().getSharedPreferences(pkName + "_preferences", MODE_MULTI_PROCESS);
                        }
                        // The stored height gives the row limit per column. Example: height 500
                        // gives (500-56)/3 = 148, not a multiple of 16, so itemrealNum = 148/16-1
                        // = 8 and itemSpacialcount = 148/2/16-1 = 3; a height of 0 gives a
                        // negative limit and no rows.
                        int h_weekagenda = weekAgenda.sp.getInt("week_height", 0);
                        int itemcount=(h_weekagenda-56)/3;
                        int itemrealNum=0;
                        int itemSpacialcount=0;
                        // A multiple of 16 subtracts 2 instead of 1. Example: height 296 gives 80,
                        // so itemrealNum = 80/16-2 = 3 and itemSpacialcount = 40/16-2 = 0.
                        if(itemcount%16==0) {
                            itemrealNum =itemcount/16-2;
                            itemSpacialcount=itemcount/2/16-2;
                        }else{
                            itemrealNum =itemcount/16-1;
                            itemSpacialcount=itemcount/2/16-1;
                        }

                        // Keys are formatted in the user's zone, matching the keys getWeekAgenda
                        // gives timed events and per-day all-day rows.
                        SimpleDateFormat groupKey = new SimpleDateFormat("yyyy-MM-dd");
                        groupKey.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(weekAgenda.getApplicationContext())));
                        String theme = weekAgenda.sp.getString("preferences_widget_theme_week_agenda", "");
                        // Columns are walked in the order of mGreList; a day without a key entry
                        // or with an empty list keeps an empty column.
                        for (int j = 0; j < weekAgenda.mGreList.size(); j++) {
                            String data =groupKey.format(weekAgenda.mGreList.get(j).getTime());
                            if (data == null || "".equals(data))
                                continue;

                            ArrayList<EventDao> events = weekAgenda.upData.get(data);
                            if (events == null || events.isEmpty())
                                continue;
                            // From the sixth column on the smaller limit replaces itemrealNum and
                            // stays for the seventh, since the loop goes in order.
                            if(j==5||j==6){
                                itemrealNum=itemSpacialcount;
                            }
                            // No more rows than the day has; a zero or negative limit skips the
                            // day.
                            int itemlast=Math.min(itemrealNum, events.size());
                            for (int i = 0; i < itemlast; i++) {

                                // Each row is a new RemoteViews from the item layout, styled by
                                // setDataTheme before its contents are set.
                                RemoteViews view = new RemoteViews(weekAgenda.getApplicationContext().getPackageName(), R.layout.widget_event_item);
                                weekAgenda.setDataTheme(view);
                                // True when all the day's rows fit. Otherwise the limit is below
                                // the count: rows 0 to itemlast-2 are drawn normally and the last
                                // slot shows how many remain. Example: 8 rows and a limit of 3
                                // draws 2 rows and "+6".
                                if (events.size()<=itemlast) {
                                    EventDao itemEventDao = events.get(i);
                                    view.setInt(R.id.te__allDay, "setVisibility", View.VISIBLE);
                                    // Task rows show the completion image and the task title on a
                                    // bar whose color comes from ApiColors.getColorTask.
                                    if (itemEventDao.getItemType() == EventDao.ITEM_TYPE_TASK) {
                                        view.setInt(R.id.task_item_color, "setVisibility", View.VISIBLE);
                                        int controlcolor = 0;
                                        controlcolor = ApiColors.getColorTask(weekAgenda.getApplicationContext(), itemEventDao);
                                        float[] hsv = new float[3];
                                        Color.colorToHSV(controlcolor, hsv);
                                        // HSVToColor takes the alpha first, so the title
                                        // background and the tint start as the item color at alpha
                                        // 157 of 255.
                                        int itemcolor = Color.HSVToColor(157, hsv);
                                        int white2 = Color.HSVToColor(157,hsv);
                                        // Themes "2" and "3" lower the title background to alpha
                                        // 76 and make the tint fully opaque; other themes keep
                                        // alpha 157 for both.
                                        if (theme.equals("0")) {
                                            view.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect1);
                                            white2 = Color.HSVToColor(157,hsv);;
                                        } else if (theme.equals("1")) {
                                            view.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect2);
                                            white2 =  Color.HSVToColor(157,hsv);;
                                        } else if (theme.equals("2")) {
                                            view.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect3);
                                            itemcolor = Color.HSVToColor(76, hsv);
                                            white2 =Color.HSVToColor(255,hsv);;
                                        } else if (theme.equals("3")) {
                                            view.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect4);
                                            itemcolor = Color.HSVToColor(76,hsv);
                                            white2 =Color.HSVToColor(255,hsv);;
                                        }
                                        // The bar strip takes the full-alpha item color while the
                                        // title background uses the reduced alpha from above.
                                        int weekAgendaEventTitleBGsub_task = controlcolor;
                                        view.setInt(R.id.te__allDay, "setBackgroundColor", weekAgendaEventTitleBGsub_task);
                                        view.setInt(R.id.WeekAgendaEventTitle_AllDay, "setVisibility", View.VISIBLE);
                                        view.setInt(R.id.WeekAgendaEventTitle_NotAllDay, "setVisibility", View.GONE);
                                        view.setInt(R.id.WeekAgendaEventTitle_time, "setVisibility", View.GONE);
                                        view.setTextViewText(R.id.WeekAgendaEventTitle_AllDay, itemEventDao.getTask_Title());
                                        view.setInt(R.id.WeekAgendaEventTitle_AllDay, "setBackgroundColor", itemcolor);
                                        view.setInt(R.id.Week, "setVisibility", View.VISIBLE);
                                        view.setInt(R.id.Week, "setColorFilter", white2);
                                        view.setInt(R.id.te__allDay,  "setBackgroundColor", controlcolor);
                                        view.setInt(R.id.te__allDay,  "setVisibility", View.VISIBLE);
                                        view.setInt(R.id.te_notallDay, "setVisibility", View.GONE);
                                        view.setInt(R.id.task_item_color, "setBackgroundColor", itemcolor);
                                        // A completed time of 0 shows the not-completed image; any
                                        // other value shows the completed one.
                                        if (itemEventDao.getTask_completedTime() == 0) {
                                            view.setInt(R.id.task_item_color, "setImageResource", R.drawable.task_nocompleted_image);
                                        } else {
                                            view.setInt(R.id.task_item_color,"setImageResource", R.drawable.task_completed_image);
                                        }
                                        if (itemEventDao != null) {
                                            Intent editTask = new Intent();
                                            editTask.setPackage(MyApplication.appPackage);
                                            if (weekAgenda.isTablet) {
                                                editTask.setClass(weekAgenda.getApplicationContext(), DialogCreatTaskActivity.class);
                                            } else {
                                                editTask.setClass(weekAgenda.getApplicationContext(), EditTaskActivity.class);
                                            }
                                            // These flags start the activity in a fresh task that
                                            // returns to the home screen when closed.
                                            editTask.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                                             editTask.putExtra("code", TasksUtils.CODE_EDITTASK);
                                            editTask.putExtra("uuid", itemEventDao.getTask_uuid());

                                            // A random request code keeps each row's PendingIntent
                                            // separate, since the uuid extra is not part of
                                            // PendingIntent matching.
                                            Random random = new Random();
                                            PendingIntent pendingIntentTask = Utils.PendingIntentWarning(weekAgenda.getApplicationContext(), random.nextInt(), editTask, 0, 0);

                                            view.setOnClickPendingIntent(R.id.WeekAgendaLayout, pendingIntentTask);
                                        }
                                    } else {
                                        // Event rows hide the task image and get their color from
                                        // ApiColors.getColorC; an empty or null summary falls back
                                        // to the no-title label.
                                        view.setInt(R.id.task_item_color, "setVisibility", View.GONE);
                                        // The time text is prepared for every event but shown only
                                        // in the timed-row layout below.
                                        String time2show = FormatDateTime2Show.time2Show(weekAgenda.getApplicationContext(), itemEventDao.getBegin(), null);
                                        String	title2show = itemEventDao.getSummary();
                                        if (title2show == null || title2show.equals("")) {
                                            title2show = weekAgenda.getString(R.string.no_title_label);
                                        }
                                        int controlcolor = 0;
                                        controlcolor = ApiColors.getColorC(weekAgenda.getApplicationContext(), itemEventDao);
                                        float[] hsv = new float[3];
                                        Color.colorToHSV(controlcolor, hsv);
                                        int itemcolor =Color.HSVToColor(157,hsv);;
                                        int white2 =Color.HSVToColor(157,hsv);;
                                        int white3 = ContextCompat.getColor(weekAgenda.getApplicationContext(), R.color.white3);

                                        // Besides the alpha choices used for tasks, the theme
                                        // picks the time text color: themes "0" and "2" use
                                        // text_black19 and "1" and "3" white3; any other value
                                        // keeps white3.
                                        if (theme.equals("0")) {
                                            view.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect1);
                                            white2 =Color.HSVToColor(157,hsv);;
                                            white3 = ContextCompat.getColor(weekAgenda.getApplicationContext(), R.color.text_black19);
                                        } else if (theme.equals("1")) {
                                            view.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect2);
                                            white2 = Color.HSVToColor(157,hsv);
                                            white3 = ContextCompat.getColor(weekAgenda.getApplicationContext(), R.color.white3);

                                        } else if (theme.equals("2")) {
                                            view.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect3);
                                            itemcolor = Color.HSVToColor(76,hsv);
                                            white2 =Color.HSVToColor(255,hsv);;
                                            white3 = ContextCompat.getColor(weekAgenda.getApplicationContext(), R.color.text_black19);
                                        } else if (theme.equals("3")) {
                                            view.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect4);
                                            itemcolor = Color.HSVToColor(76,hsv);
                                            white2 =Color.HSVToColor(255,hsv);;
                                            white3 = ContextCompat.getColor(weekAgenda.getApplicationContext(), R.color.white3);

                                        }

                                        int weekAgendaEventTitleBGsub_task = controlcolor;
                                        view.setInt(R.id.te__allDay,  "setBackgroundColor", weekAgendaEventTitleBGsub_task);

                                        int allday = itemEventDao.getAllday();
                                        // All-day events and multi-day timed events share the bar
                                        // layout with the tinted Week image; only single-day timed
                                        // events get the strip, title and start time layout.
                                        if (allday == 1) {
                                            view.setInt(R.id.WeekAgendaEventTitle_AllDay, "setVisibility", View.VISIBLE);
                                            view.setInt(R.id.WeekAgendaEventTitle_NotAllDay, "setVisibility", View.GONE);
                                            view.setInt(R.id.WeekAgendaEventTitle_time, "setVisibility", View.GONE);
                                            view.setTextViewText(R.id.WeekAgendaEventTitle_AllDay, title2show);
                                            view.setInt(R.id.WeekAgendaEventTitle_AllDay, "setBackgroundColor", itemcolor);
                                            view.setInt(R.id.Week,  "setVisibility", View.VISIBLE);
                                            view.setInt(R.id.Week, "setColorFilter",white2);
                                            view.setInt(R.id.te__allDay, "setBackgroundColor", controlcolor);
                                            view.setInt(R.id.te__allDay, "setVisibility", View.VISIBLE);
                                            view.setInt(R.id.te_notallDay, "setVisibility", View.GONE);
                                        } else if ((itemEventDao.getKuaday() != null) && (itemEventDao.getKuaday() > 1)) {
                                            view.setInt(R.id.WeekAgendaEventTitle_AllDay, "setVisibility", View.VISIBLE);
                                            view.setInt(R.id.WeekAgendaEventTitle_NotAllDay, "setVisibility", View.GONE);
                                            view.setInt(R.id.WeekAgendaEventTitle_time, "setVisibility", View.GONE);
                                            view.setTextViewText(R.id.WeekAgendaEventTitle_AllDay, title2show);
                                            view.setInt(R.id.WeekAgendaEventTitle_AllDay, "setBackgroundColor", itemcolor);
                                            view.setInt(R.id.Week, "setColorFilter", white2);
                                            view.setInt(R.id.Week,  "setVisibility", View.VISIBLE);
                                            view.setInt(R.id.te__allDay,  "setBackgroundColor", controlcolor);
                                            view.setInt(R.id.te__allDay,  "setVisibility", View.VISIBLE);
                                            view.setInt(R.id.te_notallDay, "setVisibility", View.GONE);
                                        } else {
                                            view.setInt(R.id.WeekAgendaEventTitle_NotAllDay, "setVisibility", View.VISIBLE);
                                            view.setInt(R.id.WeekAgendaEventTitle_AllDay, "setVisibility", View.GONE);
                                            view.setInt(R.id.WeekAgendaEventTitle_time, "setVisibility", View.VISIBLE);
                                            view.setInt(R.id.Week,  "setVisibility", View.GONE);
                                            view.setInt(R.id.te__allDay,  "setVisibility", View.GONE);
                                            view.setInt(R.id.te_notallDay,  "setVisibility", View.VISIBLE);
                                            view.setInt(R.id.te_notallDay, "setBackgroundColor", controlcolor);
                                            view.setTextViewText(R.id.WeekAgendaEventTitle_NotAllDay, title2show);
                                            view.setTextViewText(R.id.WeekAgendaEventTitle_time, time2show);
                                            view.setInt(R.id.WeekAgendaEventTitle_time, "setTextColor", white3);
                                        }
                                        if (itemEventDao != null) {
                                            Intent intentdetail = new Intent();
                                            intentdetail.setPackage(MyApplication.appPackage);
                                            if (weekAgenda.isTablet) {
                                                intentdetail.setClass(weekAgenda.getApplicationContext(), DialogEventInfoActivity.class);
                                            } else {
                                                intentdetail.setClass(weekAgenda.getApplicationContext(), EventInfoActivity.class);
                                            }
                                            intentdetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

                                            intentdetail.putExtra("back", 1);
                                            // The whole EventDao is passed as an extra, so the
                                            // detail screen gets this day's copy with its flags
                                            // rather than a fresh database read.
                                            intentdetail.putExtra("doe", itemEventDao);
                                            intentdetail.putExtra("jum", 2);

                                            // Random request codes give each row its own
                                            // PendingIntent so the "doe" extras of different rows
                                            // do not get mixed.
                                            java.util.Random ra = new Random();
                                            PendingIntent pendingIntentDetail = Utils.PendingIntentWarning(weekAgenda.getApplicationContext(), ra.nextInt(), intentdetail, 0, 0);

                                            view.setOnClickPendingIntent(R.id.WeekAgendaLayout, pendingIntentDetail);
                                        }
                                    }
                                }else{
                                    // The last slot of an overflowing column becomes a count row
                                    // without an item color or bar.
                                    if(i==itemlast-1){
                                        view.setInt(R.id.task_item_color, "setVisibility", View.GONE);
                                        view.setInt(R.id.WeekAgendaEventTitle_AllDay, "setVisibility", View.VISIBLE);
                                        view.setInt(R.id.WeekAgendaEventTitle_NotAllDay, "setVisibility", View.GONE);
                                        view.setInt(R.id.te__allDay,  "setVisibility", View.GONE);
                                        view.setInt(R.id.Week,  "setVisibility", View.GONE);

                                        // The count is the rows not drawn, including this slot.
                                        // Example: 8 rows, itemlast 3, i = 2 shows "+6".
                                        view.setTextViewText(R.id.WeekAgendaEventTitle_AllDay,"+"+(events.size()-i));
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setPackage(MyApplication.appPackage);
                                        intent.setClass(weekAgenda.getApplicationContext(), MainActivity.class);
                                        // Sends the second shown day like the header's full
                                        // button, with appWidgetId as request code, so the
                                        // overflow rows share that PendingIntent.
                                        intent.putExtra("dayGre", weekAgenda.mGreList.get(1));
                                        intent.putExtra("from_widget_id", 2);
                                        PendingIntent pendingIntent = Utils.PendingIntentWarning(weekAgenda.getApplicationContext(), weekAgenda.appWidgetId, intent, 0, 0);
                                        view.setOnClickPendingIntent(R.id.WeekAgendaLayout, pendingIntent);
                                    }else {
                                        // Rows before the last slot are drawn exactly as in the
                                        // branch where everything fits.
                                        EventDao itemEventDao = events.get(i);
                                        if (itemEventDao.getItemType() == EventDao.ITEM_TYPE_TASK) {
                                            view.setInt(R.id.task_item_color, "setVisibility", View.VISIBLE);
                                            int controlcolor = 0;
                                            controlcolor = ApiColors.getColorTask(weekAgenda.getApplicationContext(), itemEventDao);
                                            float[] hsv = new float[3];
                                            Color.colorToHSV(controlcolor, hsv);
                                            int itemcolor = Color.HSVToColor(157, hsv);
                                            int white2 = Color.HSVToColor(157,hsv);
                                            if (theme.equals("0")) {
                                                view.setInt(R.id.Week,  "setImageResource", R.drawable.widget_week_halfrect1);
                                                white2 = Color.HSVToColor(157,hsv);
                                            } else if (theme.equals("1")) {
                                                view.setInt(R.id.Week,  "setImageResource", R.drawable.widget_week_halfrect2);
                                                white2 =  Color.HSVToColor(157,hsv);
                                            } else if (theme.equals("2")) {
                                                view.setInt(R.id.Week,  "setImageResource", R.drawable.widget_week_halfrect3);
                                                itemcolor = Color.HSVToColor(76, hsv);
                                                white2 =Color.HSVToColor(255,hsv);;
                                            } else if (theme.equals("3")) {
                                                view.setInt(R.id.Week,  "setImageResource", R.drawable.widget_week_halfrect4);
                                                itemcolor = Color.HSVToColor(76,hsv);
                                                white2 =Color.HSVToColor(255,hsv);;
                                            }
                                            int weekAgendaEventTitleBGsub_task = controlcolor;
                                            view.setInt(R.id.te__allDay,  "setBackgroundColor", weekAgendaEventTitleBGsub_task);
                                            view.setInt(R.id.WeekAgendaEventTitle_AllDay,  "setVisibility", View.VISIBLE);
                                            view.setInt(R.id.WeekAgendaEventTitle_NotAllDay, "setVisibility", View.GONE);
                                            view.setInt(R.id.WeekAgendaEventTitle_time, "setVisibility", View.GONE);
                                            view.setTextViewText(R.id.WeekAgendaEventTitle_AllDay, itemEventDao.getTask_Title());
                                            view.setInt(R.id.WeekAgendaEventTitle_AllDay,  "setBackgroundColor", itemcolor);
                                            view.setInt(R.id.Week, "setVisibility", View.VISIBLE);
                                            view.setInt(R.id.Week,  "setColorFilter",white2);
                                            view.setInt(R.id.te__allDay,  "setBackgroundColor", controlcolor);
                                            view.setInt(R.id.te__allDay,  "setVisibility", View.VISIBLE);
                                            view.setInt(R.id.te_notallDay,  "setVisibility", View.GONE);
                                            view.setInt(R.id.task_item_color, "setBackgroundColor", itemcolor);
                                            if (itemEventDao.getTask_completedTime() == 0) {
                                                view.setInt(R.id.task_item_color,  "setImageResource", R.drawable.task_nocompleted_image);
                                            } else {
                                                view.setInt(R.id.task_item_color,"setImageResource", R.drawable.task_completed_image);
                                            }
                                            if (itemEventDao != null) {
                                                Intent editTask = new Intent();
                                                if (weekAgenda.isTablet) {
                                                    editTask.setClass(weekAgenda.getApplicationContext(), DialogCreatTaskActivity.class);
                                                } else {
                                                    editTask.setClass(weekAgenda.getApplicationContext(), EditTaskActivity.class);
                                                }
                                                editTask.setPackage(MyApplication.appPackage);
                                                editTask.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                                                editTask.putExtra("code", TasksUtils.CODE_EDITTASK);
                                                editTask.putExtra("uuid", itemEventDao.getTask_uuid());
                                                java.util.Random ra = new Random();
                                                PendingIntent pendingintentTask = Utils.PendingIntentWarning(weekAgenda.getApplicationContext(), ra.nextInt(), editTask, 0, 0);
                                                view.setOnClickPendingIntent(R.id.WeekAgendaLayout, pendingintentTask);
                                            }
                                        } else {
                                            view.setInt(R.id.task_item_color, "setVisibility", View.GONE);
                                            String time2show = FormatDateTime2Show.time2Show(weekAgenda.getApplicationContext(), itemEventDao.getBegin() , null);
                                            String  title2show = itemEventDao.getSummary();
                                            if (title2show == null || title2show.equals("")) {
                                                title2show = weekAgenda.getString(R.string.no_title_label);
                                            }
                                            int controlcolor = 0;
                                            controlcolor = ApiColors.getColorC(weekAgenda.getApplicationContext(), itemEventDao);
                                            float[] hsv = new float[3];
                                            Color.colorToHSV(controlcolor, hsv);
                                            int itemcolor =Color.HSVToColor(157,hsv);;
                                            int white2 =Color.HSVToColor(157,hsv);;
                                            int white3 = ContextCompat.getColor(weekAgenda.getApplicationContext(), R.color.white3);
                                            if (theme.equals("0")) {
                                                view.setInt(R.id.Week,  "setImageResource", R.drawable.widget_week_halfrect1);
                                                white2 =Color.HSVToColor(157,hsv);;
                                                white3 = ContextCompat.getColor(weekAgenda.getApplicationContext(), R.color.text_black19);
                                            } else if (theme.equals("1")) {
                                                view.setInt(R.id.Week,  "setImageResource", R.drawable.widget_week_halfrect2);
                                                white2 = Color.HSVToColor(157,hsv);
                                                white3 = ContextCompat.getColor(weekAgenda.getApplicationContext(), R.color.white3);

                                            } else if (theme.equals("2")) {
                                                view.setInt(R.id.Week,  "setImageResource", R.drawable.widget_week_halfrect3);
                                                itemcolor = Color.HSVToColor(76,hsv);
                                                white2 =Color.HSVToColor(255,hsv);;
                                                white3 = ContextCompat.getColor(weekAgenda.getApplicationContext(), R.color.text_black19);
                                            } else if (theme.equals("3")) {
                                                view.setInt(R.id.Week,  "setImageResource", R.drawable.widget_week_halfrect4);
                                                itemcolor = Color.HSVToColor(76,hsv);
                                                white2 =Color.HSVToColor(255,hsv);;
                                                white3 = ContextCompat.getColor(weekAgenda.getApplicationContext(), R.color.white3);

                                            }
                                            int allday = itemEventDao.getAllday();
                                            if (allday == 1) {
                                                view.setInt(R.id.WeekAgendaEventTitle_AllDay,"setVisibility", View.VISIBLE);
                                                view.setInt(R.id.WeekAgendaEventTitle_NotAllDay,"setVisibility", View.GONE);
                                                view.setInt(R.id.WeekAgendaEventTitle_time,  "setVisibility", View.GONE);
                                                view.setTextViewText(R.id.WeekAgendaEventTitle_AllDay,title2show);
                                                view.setInt(R.id.WeekAgendaEventTitle_AllDay, "setBackgroundColor", itemcolor);
                                                view.setInt(R.id.Week,  "setColorFilter", white2);
                                                view.setInt(R.id.Week,"setVisibility", View.VISIBLE);
                                                view.setInt(R.id.te__allDay, "setBackgroundColor", controlcolor);
                                                view.setInt(R.id.te__allDay,  "setVisibility", View.VISIBLE);
                                                view.setInt(R.id.te_notallDay,  "setVisibility", View.GONE);
                                            } else if ((itemEventDao.getKuaday() != null) && (itemEventDao.getKuaday() > 1)) {
                                                view.setInt(R.id.WeekAgendaEventTitle_AllDay,  "setVisibility", View.VISIBLE);
                                                view.setInt(R.id.WeekAgendaEventTitle_NotAllDay,  "setVisibility", View.GONE);
                                                view.setInt(R.id.WeekAgendaEventTitle_time,  "setVisibility", View.GONE);
                                                view.setTextViewText(R.id.WeekAgendaEventTitle_AllDay, title2show);
                                                view.setInt(R.id.WeekAgendaEventTitle_AllDay, "setBackgroundColor", itemcolor);
                                                view.setInt(R.id.Week,  "setColorFilter", white2);
                                                view.setInt(R.id.Week,"setVisibility", View.VISIBLE);
                                                view.setInt(R.id.te__allDay,  "setBackgroundColor", controlcolor);
                                                view.setInt(R.id.te__allDay,  "setVisibility", View.VISIBLE);
                                                view.setInt(R.id.te_notallDay,  "setVisibility", View.GONE);
                                            } else {
                                                view.setInt(R.id.WeekAgendaEventTitle_NotAllDay,  "setVisibility", View.VISIBLE);
                                                view.setInt(R.id.WeekAgendaEventTitle_AllDay,  "setVisibility", View.GONE);
                                                view.setInt(R.id.WeekAgendaEventTitle_time,  "setVisibility", View.VISIBLE);
                                                view.setInt(R.id.Week,  "setVisibility", View.GONE);
                                                view.setInt(R.id.te__allDay,  "setVisibility", View.GONE);
                                                view.setInt(R.id.te_notallDay,  "setVisibility", View.VISIBLE);
                                                view.setInt(R.id.te_notallDay, "setBackgroundColor", controlcolor);
                                                view.setTextViewText(R.id.WeekAgendaEventTitle_NotAllDay, title2show);
                                                view.setTextViewText(R.id.WeekAgendaEventTitle_time, time2show);
                                                view.setInt(R.id.WeekAgendaEventTitle_time, "setTextColor", white3);
                                            }
                                            if (itemEventDao != null) {
                                                Intent intentdetail = new Intent();
                                                intentdetail.setPackage(MyApplication.appPackage);
                                                if (weekAgenda.isTablet) {
                                                    intentdetail.setClass(weekAgenda.getApplicationContext(), DialogEventInfoActivity.class);
                                                } else {
                                                    intentdetail.setClass(weekAgenda.getApplicationContext(), EventInfoActivity.class);
                                                }
                                                intentdetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                                                intentdetail.putExtra("back", 1);
                                                intentdetail.putExtra("doe", itemEventDao);
                                                intentdetail.putExtra("jum", 2);
                                                java.util.Random ra = new Random();
                                                PendingIntent pendingIntentDetail = Utils.PendingIntentWarning(weekAgenda.getApplicationContext(), ra.nextInt(), intentdetail, 0, 0);
                                                view.setOnClickPendingIntent(R.id.WeekAgendaLayout, pendingIntentDetail);
                                            }
                                        }
                                    }
                                }
                                // The column index picks one of the seven containers; j stays
                                // between 0 and 6 because mGreList holds seven days.
                                if (j == 0) {
                                    weekAgenda.remoteViews.addView(R.id.WidgetWeekAgenda1, view);
                                  } else  if (j == 1) {
                                    weekAgenda.remoteViews.addView(R.id.WidgetWeekAgenda2, view);
                                } else  if (j == 2) {
                                    weekAgenda.remoteViews.addView(R.id.WidgetWeekAgenda3, view);
                                }else  if (j == 3) {
                                    weekAgenda.remoteViews.addView(R.id.WidgetWeekAgenda4, view);

                                } else  if (j == 4) {
                                    weekAgenda.remoteViews.addView(R.id.WidgetWeekAgenda5, view);
                                } else  if (j == 5) {
                                    weekAgenda.remoteViews.addView(R.id.WidgetWeekAgenda6, view);
                                }
                                else  if (j == 6) {
                                    weekAgenda.remoteViews.addView(R.id.WidgetWeekAgenda7, view);
                                }
                            }
                        }
                        // A single push after every column is filled updates all placed widgets of
                        // this provider at once.
                        ComponentName thisWidget = new ComponentName(weekAgenda.getApplication(), ProviderWeekAgenda.class);
                        AppWidgetManager gm = AppWidgetManager.getInstance(weekAgenda.getApplication());
                        gm.updateAppWidget(thisWidget, weekAgenda.remoteViews);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * Applies the row text color and size for one event row; called for every row, so both
     * preferences are read per row.
     */
    private void setDataTheme(RemoteViews remoteViews) {
        if (sp == null) {
            sp = getSharedPreferences(getPackageName() + "_preferences", MODE_MULTI_PROCESS);
        }
        // Themes "0" and "2" use dark titles and "1" and "3" white; an unknown or missing value
        // keeps the layout's colors.
        String theme = sp.getString("preferences_widget_theme_week_agenda", "");
        if (theme.equals("0")) {
            remoteViews.setTextColor(R.id.WeekAgendaEventTitle_AllDay, getApplicationContext().getResources().getColor(R.color.text_black31));
            remoteViews.setTextColor(R.id.WeekAgendaEventTitle_NotAllDay, getApplicationContext().getResources().getColor(R.color.text_black31));

        } else if (theme.equals("1")) {
            remoteViews.setTextColor(R.id.WeekAgendaEventTitle_AllDay, getApplicationContext().getResources().getColor(R.color.white));
            remoteViews.setTextColor(R.id.WeekAgendaEventTitle_NotAllDay, getApplicationContext().getResources().getColor(R.color.white));
        } else if (theme.equals("2")) {
            remoteViews.setTextColor(R.id.WeekAgendaEventTitle_AllDay, getApplicationContext().getResources().getColor(R.color.text_black31));
            remoteViews.setTextColor(R.id.WeekAgendaEventTitle_NotAllDay, getApplicationContext().getResources().getColor(R.color.text_black31));

        } else if (theme.equals("3")) {
            remoteViews.setTextColor(R.id.WeekAgendaEventTitle_AllDay, getApplicationContext().getResources().getColor(R.color.white));
            remoteViews.setTextColor(R.id.WeekAgendaEventTitle_NotAllDay, getApplicationContext().getResources().getColor(R.color.white));
        }
        // Unlike setTheme, the default here is an empty string, so with no stored font preference
        // the rows keep the layout's text sizes while the header uses size "1".
        String fontsize = sp.getString("preferences_widget_font_week_agenda", "");
        if (fontsize.equals("0")) {
            remoteViews.setFloat(R.id.WeekAgendaEventTitle_AllDay, "setTextSize", 10);
            remoteViews.setFloat(R.id.WeekAgendaEventTitle_NotAllDay, "setTextSize", 10);
            remoteViews.setFloat(R.id.WeekAgendaEventTitle_time, "setTextSize", 10);
        } else if (fontsize.equals("1")) {
            remoteViews.setFloat(R.id.WeekAgendaEventTitle_AllDay, "setTextSize", 11);
            remoteViews.setFloat(R.id.WeekAgendaEventTitle_NotAllDay, "setTextSize", 11);
            remoteViews.setFloat(R.id.WeekAgendaEventTitle_time, "setTextSize", 11);

        } else if (fontsize.equals("2")) {
            remoteViews.setFloat(R.id.WeekAgendaEventTitle_AllDay, "setTextSize", 13);
            remoteViews.setFloat(R.id.WeekAgendaEventTitle_NotAllDay, "setTextSize", 13);
            remoteViews.setFloat(R.id.WeekAgendaEventTitle_time, "setTextSize", 13);

        }
    }

    /**
     * Colors the six week separators plus the header line, and sets every header text to the
     * theme's text color. It also clears all seven day backgrounds, which is why today's highlight
     * must be applied after it.
     */
    private void setLayoutColor(int transWindwcolor, int jumpColor) {

        remoteViews.setInt(R.id.tv_line,  "setBackgroundColor", transWindwcolor);
        remoteViews.setInt(R.id.line1,  "setBackgroundColor", transWindwcolor);
        remoteViews.setInt(R.id.line2,  "setBackgroundColor", transWindwcolor);
        remoteViews.setInt(R.id.line3,  "setBackgroundColor", transWindwcolor);
        remoteViews.setInt(R.id.line4,  "setBackgroundColor", transWindwcolor);
        remoteViews.setInt(R.id.line5,  "setBackgroundColor", transWindwcolor);
        remoteViews.setInt(R.id.line6,  "setBackgroundColor", transWindwcolor);

        remoteViews.setTextColor(R.id.WidgetDayOfWeek, jumpColor);
        remoteViews.setTextColor(R.id.WidgetDate, jumpColor);
        remoteViews.setTextColor(R.id.WeekAgenda_tv1, jumpColor);
        remoteViews.setTextColor(R.id.WeekAgenda_tv2, jumpColor);
        remoteViews.setTextColor(R.id.WeekAgenda_tv3, jumpColor);
        remoteViews.setTextColor(R.id.WeekAgenda_tv4, jumpColor);
        remoteViews.setTextColor(R.id.WeekAgenda_tv5, jumpColor);
        remoteViews.setTextColor(R.id.WeekAgenda_tv6, jumpColor);
        remoteViews.setTextColor(R.id.WeekAgenda_tv7, jumpColor);

        remoteViews.setTextColor(R.id.WeekAgenda_tv11, jumpColor);
        remoteViews.setTextColor(R.id.WeekAgenda_tv21, jumpColor);
        remoteViews.setTextColor(R.id.WeekAgenda_tv31, jumpColor);
        remoteViews.setTextColor(R.id.WeekAgenda_tv41, jumpColor);
        remoteViews.setTextColor(R.id.WeekAgenda_tv51, jumpColor);
        remoteViews.setTextColor(R.id.WeekAgenda_tv61, jumpColor);
        remoteViews.setTextColor(R.id.WeekAgenda_tv71, jumpColor);
        // Resetting to transparent clears a highlight left from a previous day whenever the same
        // views object is styled.
        remoteViews.setInt(R.id.re1,  "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.re2,  "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.re3,  "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.re4,  "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.re5,  "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.re6,  "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.re7,  "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));

    }

    /**
     * Applies one size to the seven day-name labels and the seven date labels; the month and week
     * labels are sized by setTheme.
     */
    private void setLayoutSize(int fontsize) {

        remoteViews.setFloat(R.id.WeekAgenda_tv1, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv2, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv3, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv4, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv5, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv6, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv7, "setTextSize", fontsize);

        remoteViews.setFloat(R.id.WeekAgenda_tv11, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv21, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv31, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv41, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv51, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv61, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv71, "setTextSize", fontsize);
    }

    /**
     * Styles the widget frame from the theme preference: background, arrow and button icons,
     * separator and header colors, and the sync icon tint; then sizes the header from the font
     * preference. An unknown theme leaves the layout's look.
     */
    private void setTheme() {
        // 方案集合
        String theme =  sp.getString("preferences_widget_theme_week_agenda", "");
        if (theme.equals("0")) {
            remoteViews.setInt(R.id.WidgetBGLayout,  "setBackgroundResource", R.drawable.widget_background_white);
            remoteViews.setInt(R.id.PreDay_imbtn,  "setBackgroundResource", R.drawable.icon_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn,  "setBackgroundResource", R.drawable.icon_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn,  "setBackgroundResource", R.drawable.icon_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn,  "setBackgroundResource", R.drawable.icon_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn,  "setBackgroundResource", R.drawable.icon_widget_full);
            setLayoutColor(getApplicationContext().getResources().getColor(R.color.text_black28), getApplicationContext().getResources().getColor(R.color.text_black18));

            remoteViews.setInt(R.id.Sync_imbtn,  "setImageResource", R.drawable.dark_drawer_navigation_sync);
            // The sync icon is tinted with the theme's header text color at full alpha, rebuilt
            // through HSV.
            int cctextcolorold =ContextCompat.getColor(getApplicationContext(), R.color.text_black18);
            float[] hsv = new float[3];
            Color.colorToHSV(cctextcolorold, hsv);
            int new4 =  Color.HSVToColor(255,hsv);;
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", new4);

        } else if (theme.equals("1")) {
            remoteViews.setInt(R.id.WidgetBGLayout,  "setBackgroundResource", R.drawable.widget_background_black);
            remoteViews.setInt(R.id.PreDay_imbtn,  "setBackgroundResource", R.drawable.white_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn,  "setBackgroundResource", R.drawable.white_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn,  "setBackgroundResource", R.drawable.white_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn,  "setBackgroundResource", R.drawable.white_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn,  "setBackgroundResource", R.drawable.white_widget_full);
            setLayoutColor(getApplicationContext().getResources().getColor(R.color.white7), getApplicationContext().getResources().getColor(R.color.white));

            remoteViews.setInt(R.id.Sync_imbtn,  "setImageResource", R.drawable.dark_drawer_navigation_sync);
            int cctextcolorold =ContextCompat.getColor(getApplicationContext(), R.color.white);
            float[] hsv = new float[3];
            Color.colorToHSV(cctextcolorold, hsv);
            int new4 =  Color.HSVToColor(255,hsv);;
            remoteViews.setInt(R.id.Sync_imbtn,  "setColorFilter", new4);
        } else if (theme.equals("2")) {
            remoteViews.setInt(R.id.WidgetBGLayout,  "setBackgroundResource", R.drawable.widget_background_white_alpha);
            remoteViews.setInt(R.id.PreDay_imbtn,  "setBackgroundResource", R.drawable.icon_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn,  "setBackgroundResource", R.drawable.icon_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn,  "setBackgroundResource", R.drawable.icon_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn,  "setBackgroundResource", R.drawable.icon_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn,  "setBackgroundResource", R.drawable.icon_widget_full);
            setLayoutColor(getApplicationContext().getResources().getColor(R.color.text_black28), getApplicationContext().getResources().getColor(R.color.text_black18));

            remoteViews.setInt(R.id.Sync_imbtn,  "setImageResource", R.drawable.dark_drawer_navigation_sync);
            int cctextcolorold =ContextCompat.getColor(getApplicationContext(), R.color.text_black18);
            float[] hsv = new float[3];
            Color.colorToHSV(cctextcolorold, hsv);
            int new4 =  Color.HSVToColor(255,hsv);;
            remoteViews.setInt(R.id.Sync_imbtn,  "setColorFilter", new4);
        } else if (theme.equals("3")) {
            remoteViews.setInt(R.id.WidgetBGLayout,  "setBackgroundResource", R.drawable.widget_background_black_alpha);
            remoteViews.setInt(R.id.PreDay_imbtn,  "setBackgroundResource", R.drawable.white_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn,  "setBackgroundResource", R.drawable.white_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn,  "setBackgroundResource", R.drawable.white_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn,  "setBackgroundResource", R.drawable.white_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn,  "setBackgroundResource", R.drawable.white_widget_full);
            setLayoutColor(getApplicationContext().getResources().getColor(R.color.white10), getApplicationContext().getResources().getColor(R.color.white));

            remoteViews.setInt(R.id.Sync_imbtn,  "setImageResource", R.drawable.dark_drawer_navigation_sync);
            int cctextcolorold = ContextCompat.getColor(getApplicationContext(), R.color.white);
            float[] hsv = new float[3];
            Color.colorToHSV(cctextcolorold, hsv);
            int new4 = Color.HSVToColor(255, hsv);
            remoteViews.setInt(R.id.Sync_imbtn,  "setColorFilter", new4);
        }
        // The default "1" applies when no font is stored. Only "1" and "2" also size the month and
        // week labels; "0" sets only the day labels.
        String fontsize = sp.getString("preferences_widget_font_week_agenda", "1");
        if (fontsize.equals("0")) {
            setLayoutSize(fontsize0);
        } else if (fontsize.equals("1")) {
            remoteViews.setFloat(R.id.WidgetDayOfWeek, "setTextSize", 14);
            remoteViews.setFloat(R.id.WidgetDate, "setTextSize", 10);
            setLayoutSize(fontsize1);

        } else if (fontsize.equals("2")) {
            remoteViews.setFloat(R.id.WidgetDayOfWeek, "setTextSize", 16);
            remoteViews.setFloat(R.id.WidgetDate, "setTextSize", 11);
            setLayoutSize(fontsize2);

        }

    }

    /**
     * Returns a clone moved back to the first day of its week at 00:00:00.001; the 1 ms lets
     * getWeekAgenda treat start minus 1 as midnight.
     */
    private GregorianCalendar getweek(GregorianCalendar fromDayCalendar) {
        GregorianCalendar fromdate1 = (GregorianCalendar) fromDayCalendar.clone();
        int xingqiData = CalenDateHelper.getWeekdayOfMonth2(fromdate1.get(GregorianCalendar.YEAR), fromdate1.get(GregorianCalendar.MONTH), fromdate1.get(GregorianCalendar.DAY_OF_MONTH));
        // Calendar day constants start at 1, so the first day of the week becomes 0 to 6 before
        // comparing it with the helper's weekday value.
        int firstxingqiData = fromdate1.getFirstDayOfWeek() - 1;

        // The move is always zero or backwards. Example: with firstxingqiData 1, a weekday value
        // of 3 moves back 2 days and a value of 0 moves back 1 - 0 - 7 = -6 days.
        if (firstxingqiData <= xingqiData) {
            fromdate1.add(GregorianCalendar.DATE, (firstxingqiData - xingqiData));
        } else {
            fromdate1.add(GregorianCalendar.DATE, (firstxingqiData - xingqiData) - 7);
        }
        // HOUR is overwritten by HOUR_OF_DAY, so the time becomes 00:00:00 and then the 1 ms
        // described above.
        fromdate1.set(GregorianCalendar.HOUR, 0);
        fromdate1.set(GregorianCalendar.HOUR_OF_DAY, 0);
        fromdate1.set(GregorianCalendar.MINUTE, 0);
        fromdate1.set(GregorianCalendar.SECOND, 0);
        fromdate1.set(GregorianCalendar.MILLISECOND, 1);
        return fromdate1;
    }
}
