/*
 * Static helpers for a calendar app that share inputs rather than one flow. Settings come from the
 * one preferences file returned by getSp: getMyTimeZone supplies the zone for most date helpers,
 * and getThemeColor(Context) yields a theme index (-1 dark, else a color index) on which the
 * color-resource mappers, the status bar and toolbar stylers and the menu-icon setters branch.
 * Other groups map local provider records to API DAO types, convert units and colors, and build
 * month grids and day labels. showStarDialogToAdd checks stored counters before calling
 * showStarDialog, whose buttons write those counters back.
 */
package com.elnovel.tinycalendar.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.CalendarCache;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.SplashActivity;
import com.elnovel.tinycalendar.activity.NullActivity;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.dataObject.DOEvent;
import com.elnovel.tinycalendar.helper.CalenDataBaseHelper;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
import com.elnovel.tinycalendar.helper.DateFormatHelper;
import com.elnovel.tinycalendar.notification.EventService;
import com.elnovel.tinycalendar.ui.agenda.AgendaFragment;
import com.elnovel.tinycalendar.ui.custom.CustomDayFragment;
import com.elnovel.tinycalendar.ui.custom.CustomWeekFragment;
import com.elnovel.tinycalendar.ui.day.DayFragment;
import com.elnovel.tinycalendar.ui.day.DayFragmentTablet;
import com.elnovel.tinycalendar.ui.forecast.ForecastFragment;
import com.elnovel.tinycalendar.ui.month.MiniMonthFragment;
import com.elnovel.tinycalendar.ui.month.MonthFragment;
import com.elnovel.tinycalendar.ui.tasks.TasksFragment;
import com.elnovel.tinycalendar.ui.tasks.TasksTabletFragment;
import com.elnovel.tinycalendar.ui.week.WeekAgendaFragment;
import com.elnovel.tinycalendar.ui.week.WeekFragment;
import com.elnovel.tinycalendar.ui.year.YearFragment;
import com.elnovel.tinycalendar.view.TextViewBorder;
import com.elnovel.tinycalendar.widget.agende.ProviderAgenda;
import com.elnovel.tinycalendar.widget.day.ProviderDay;
import com.elnovel.tinycalendar.widget.minimonth.ProviderMini;
import com.elnovel.tinycalendar.widget.month.ProviderMonth;
import com.elnovel.tinycalendar.widget.week.ProviderWeekAgenda;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Every member is static, so callers use the class directly; the only mutable static state is the
 * formatter pair used by formatDateRange.
 */
public class Utils {
    public final static String MACHINE_GENERATED_ADDRESS = "calendar.google.com";
    /**
     * Selection argument for the CalendarCache update in getTimeZone, matched against the
     * CalendarCache.KEY column; the literal equals the platform constant
     * CalendarCache.KEY_TIMEZONE_INSTANCES.
     */
    private static final String[] TIMEZONE_INSTANCES_ARGS = new String[]{"timezoneInstances"};
    public static final String APPWIDGET_DATA_TYPE = "vnd.android.data/update";
    /**
     * A fixed 86,400,000 ms day. getDetailDay adds it to a local midnight to get the next one, so
     * that sum is the next midnight only on days that really last 24 hours.
     */
    public static final long one_days_time = 24 * 60 * 60 * 1000;
    /**
     * Projection of key/value pairs read from CalendarCache in getTimeZone; both column indexes
     * there are looked up by name, so the order here does not matter.
     */
    public static final String[] CALENDAR_CACHE_POJECTION = new String[]{
            CalendarCache.KEY, CalendarCache.VALUE
    };
    /**
     * Buffer shared by every formatDateRange call; it is reset to length 0 before each use and
     * accessed only while holding its own monitor.
     */
    private static StringBuilder mSB = new StringBuilder(50);
    /**
     * Formatter that appends into mSB, handed to DateUtils.formatDateRange so no new buffer is
     * allocated per call; its locale is fixed when the class loads.
     */
    private static Formatter mF = new Formatter(mSB, Locale.getDefault());

    /**
     * Every preference key in this class is read through this one file, named
     * "<package>_preferences", so keys from different helpers share a single namespace.
     * MODE_MULTI_PROCESS asks the platform to reload the file when another process has changed it.
     */
    public static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Gives the app's working zone id. A null context, or the "preferences_home_tz_enabled" flag
     * being off, yields the device default id; with the flag on, the stored home zone is returned,
     * falling back to the default id when the key is absent. Example: flag true and stored
     * "Europe/Paris" returns "Europe/Paris" whatever the device zone is.
     */
    public static String getMyTimeZone(Context context) {
        TimeZone defaultZone = TimeZone.getDefault();
        if (context == null) {
            return defaultZone.getID();
        }
        SharedPreferences sp = getSp(context);
        boolean homeTzEnabled = sp.getBoolean("preferences_home_tz_enabled", false);
        String homeTz = sp.getString("preferences_home_tz", defaultZone.getID());
        return !homeTzEnabled ? defaultZone.getID() : homeTz;
    }

    public static PendingIntent PendingIntentWarning(Context context, int requestCode, Intent intent, int flags, int type) {
        // type 0 creates an activity PendingIntent, any other value a broadcast one
        if (type == 0) {
            // Only flags exactly equal to FLAG_UPDATE_CURRENT take the mutable path, and only from
            // API 31 (S), where a mutability flag is required; below S the flags pass through
            // unchanged. Any other value, including FLAG_UPDATE_CURRENT combined with
            // FLAG_ONE_SHOT, falls to the immutable path, which adds FLAG_IMMUTABLE from API 23
            // (M).
            if (flags == PendingIntent.FLAG_UPDATE_CURRENT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    return PendingIntent.getActivity(context, requestCode, intent, flags | PendingIntent.FLAG_MUTABLE);
                }
                return PendingIntent.getActivity(context, requestCode, intent, flags);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return PendingIntent.getActivity(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
            }
            return PendingIntent.getActivity(context, requestCode, intent, flags);
        }
        // Broadcast branch; it applies the same flag rules as the activity branch above, only the
        // factory method differs.
        if (flags == PendingIntent.FLAG_UPDATE_CURRENT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_MUTABLE);
            }
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    /**
     * Builds a rounded, stroked rectangle. The fill color is set only when isSolid is true;
     * otherwise no fill is applied and only the border is drawn. borderWidth is in pixels and
     * radius applies to all four corners.
     */
    public static GradientDrawable getDrawable(int solidColor, int borderColor, int borderWidth, float radius, boolean isSolid) {
        GradientDrawable shape = new GradientDrawable();
        if (isSolid) {
            shape.setColor(solidColor);
        }
        shape.setStroke(borderWidth, borderColor);
        shape.setCornerRadius(radius);
        return shape;
    }

    /**
     * Starts classz as a service. From Android O the platform requires startForegroundService, and
     * the started service must then call startForeground within the platform's time limit or the
     * app is stopped. The "saveTime" extra is attached only for type 2; other type values start
     * the service without it.
     */
    public static void setService(Activity activity, int type, Class<?> classz, long saveTime) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intentService = new Intent(activity, classz);
            if (type == 2) {
                intentService.putExtra("saveTime", saveTime);
            }
            activity.startForegroundService(intentService);
        } else {
            Intent intentService = new Intent(activity, classz);
            if (type == 2) {
                intentService.putExtra("saveTime", saveTime);
            }
            activity.startService(intentService);
        }
    }

    public static long getNowTime() {
        return System.currentTimeMillis();
    }

    /**
     * Returns the current local calendar date as midnight GMT, giving a day key free of the device
     * offset.
     */
    public static long getNowDate() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Fields are set from the local date first; the zone switch below changes only how those
        // fields are turned back into millis, so the local day number is kept while the instant
        // becomes 00:00 GMT of that day.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // Switching zone after set() leaves the stored fields in place and forces the millis to be
        // recomputed from them in GMT when getTime runs.
        c.setTimeZone(TimeZone.getTimeZone("GMT"));
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime().getTime();
    }

    /**
     * Checks the permission for this app's own package; the boxed result is built from a
     * primitive, so it is true or false and not null.
     */
    public static Boolean hasPermission(Context mContext, String permission) {
        PackageManager pm = mContext.getPackageManager();
        boolean hasPermission = (pm.checkPermission(
                permission,
                mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        if (hasPermission) return true;
        return false;
    }

    /**
     * Reports a crash only by whether the "log" folder exists under the app's external files
     * directory; its contents are not inspected. showStarDialogToAdd uses a true result to
     * suppress the rating dialog.
     */
    public static boolean getHasCrash(Activity activity) {
        String path = activity.getExternalFilesDir(null) + "/log/";
        File file = new File(path);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the view's position in window coordinates with y pushed down by the app-wide
     * MyApplication.QpopuHeight, for anchoring a popup below that offset; x is left as measured.
     */
    public static int[] getXY(View view, Activity activity) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int _hh = MyApplication.QpopuHeight;
        location[1] += _hh;
        return location;
    }

    /**
     * Republishes the launcher's dynamic shortcuts, doing nothing below API 25 where
     * ShortcutManager does not exist. Each shortcut opens SplashActivity with "shortcut"=true and
     * a "shortcut_type" extra (1 new task, 0 new event); the flags clear the existing task so the
     * shortcut always starts a fresh stack.
     */
    public static void setShortcut(Activity activity, boolean hasEvent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
            // Clearing first makes the published set exactly what is built below, so the new-task
            // shortcut disappears when hasEvent turns false.
            shortcutManager.removeAllDynamicShortcuts();
            List<ShortcutInfo> infos = new ArrayList<>();
            // With hasEvent both shortcuts are added, task first then event; the list order is the
            // order passed to the launcher.
            if (hasEvent) {
                Intent taskIntent = new Intent();
                taskIntent.setAction(Intent.ACTION_VIEW);
                taskIntent.putExtra("shortcut", true);
                taskIntent.putExtra("shortcut_type", 1);
                taskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                taskIntent.setClass(activity, SplashActivity.class);
                infos.add(new ShortcutInfo.Builder(activity, "id_new_task")
                        .setShortLabel(activity.getResources().getString(R.string.New_task))
                        .setLongLabel(activity.getResources().getString(R.string.New_task))
                        .setIcon(Icon.createWithResource(activity, R.drawable.new_task))
                        .setIntent(taskIntent)
                        .build());
                Intent eventIntent = new Intent();
                eventIntent.setAction(Intent.ACTION_VIEW);
                eventIntent.putExtra("shortcut", true);
                eventIntent.putExtra("shortcut_type", 0);
                eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                eventIntent.setClass(activity, SplashActivity.class);
                infos.add(new ShortcutInfo.Builder(activity, "id_new_event")
                        .setShortLabel(activity.getResources().getString(R.string.New_event))
                        .setLongLabel(activity.getResources().getString(R.string.New_event))
                        .setIcon(Icon.createWithResource(activity, R.drawable.new_event))
                        .setIntent(eventIntent)
                        .build());

            } else {
                // Without hasEvent only the new-event shortcut is published, reusing the id
                // "id_new_event" so it replaces the earlier one of that id.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("shortcut", true);
                intent.putExtra("shortcut_type", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                intent.setClass(activity, SplashActivity.class);
                infos.add(new ShortcutInfo.Builder(activity, "id_new_event")
                        .setShortLabel(activity.getResources().getString(R.string.New_event))
                        .setLongLabel(activity.getResources().getString(R.string.New_event))
                        .setIcon(Icon.createWithResource(activity, R.drawable.new_event))
                        .setIntent(intent)
                        .build());
            }
            // Replaces the whole dynamic set with infos in one call.
            shortcutManager.setDynamicShortcuts(infos);
        }

    }

    /**
     * Builds a plain-text device report (model, Android release, screen pixels, app version,
     * language, country, system zone and the stored home zone) that showStarDialog puts in the
     * feedback email body. Any exception while collecting leaves the result as the empty string.
     */
    public static String getErrorMessage2Flurry(Context context) {
        String stringBuilder = "";
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            String country = locale.getCountry();
            // Reads the same preferences file getSp opens; the "App TimeZone" line uses the stored
            // home zone directly, without checking the enabled flag that getMyTimeZone honours.
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
            // 手机型号
            stringBuilder = "Phone Model: " + Build.MODEL + "\n" +
                    // Android版本号
                    "SDK Release: " + Build.VERSION.RELEASE + "\n" +
                    "Screen pixel: " + context.getResources().getDisplayMetrics().widthPixels + "*" + context.getResources().getDisplayMetrics().heightPixels + "\n" +
                    "App Version: " + Utils.getAppVersionName(context) + "\n" +
                    "Language: " + language + "\n" +
                    "Country Code: " + country + "\n" +
                    "System Timezone: " + Time.getCurrentTimezone() + "\n" +
                    "App TimeZone: " + sp.getString("preferences_home_tz", Time.getCurrentTimezone()) + "\n";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns either the full report or "", never a partial one, because the string is
        // assigned in a single expression.
        return stringBuilder;

    }

    /**
     * Returns the installed versionName, or "" when it is null, empty or the package lookup
     * throws; callers therefore never receive null.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Rounds start up to the next half hour in place and returns the same instance. Minutes 31 to
     * 59 go to the next hour at :00, 1 to 29 go to :30, and exactly 0 or 30 are left alone;
     * seconds are not touched. Example: 10:45 becomes 11:00, 10:10 becomes 10:30, 23:50 becomes
     * 00:00 of the next day because add rolls the date.
     */
    public static GregorianCalendar getHour(GregorianCalendar start) {
        if (start.get(Calendar.MINUTE) > 30) {
            start.add(Calendar.HOUR_OF_DAY, 1);
            start.set(Calendar.MINUTE, 0);
        } else if (start.get(Calendar.MINUTE) > 0 && start.get(Calendar.MINUTE) < 30) {
            start.set(Calendar.MINUTE, 30);
        }
        return start;
    }

    /**
     * Estimates a row width in pixels for the given labels: each label's measured width in the
     * Roboto_Medium asset at textSize sp, plus 24dp of padding per label, plus 1 px per label.
     * Example at density 2: labels measuring 100 and 60 px give 100+48+60+48 = 256, plus 2 = 258.
     */
    public static int getRecyclerViewWidth(Activity mContext, int textSize, String[] text) {
        Typeface typeface1 = Typeface.createFromAsset(mContext.getAssets(), "Roboto_Medium.ttf");
        Paint paint10 = new Paint();
        paint10.setTextSize(sp2px(mContext, textSize));
        paint10.setTypeface(typeface1);
        int textWidth = 0;
        for (int x = 0; x < text.length; x++) {
            // measureText returns a float; the cast truncates each label separately, so fractions
            // are dropped per label rather than once at the end.
            textWidth = textWidth + (int) paint10.measureText(text[x]) + dp2px(mContext, 24);
        }
        return textWidth + text.length;
    }

    /**
     * Returns false and shows an informational alert when there is neither a local provider
     * calendar nor an API calendar; otherwise returns true without any UI. The dialog's OK button
     * only dismisses it, so the caller must act on the false result.
     */
    public static boolean getCalenState(Activity activity) {
        boolean b = true;
        List<CalendarDao> calendarList = new ArrayList<>();
        CalenDataBaseHelper calenDataBaseHelper = new CalenDataBaseHelper();
        List<DOCalendar> localCalendarList = calenDataBaseHelper.getAllLocalCalens(activity);
        for (DOCalendar lo : localCalendarList) {
            calendarList.add(DOCalendarCalendarDao(lo));
        }
        // Local calendars are converted to CalendarDao first so both sources can be combined in
        // one list before the emptiness check.
        List<CalendarDao> apiCalendarList = DataAPIDBHelper.selectAllCalendars(activity);
        calendarList.addAll(apiCalendarList);
        if (calendarList.size() == 0) {
            b = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.tips_label));
            builder.setMessage(activity.getString(R.string.alert_no_account));
            builder.setPositiveButton(activity.getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }
        return b;

    }

    /**
     * True when the system configuration is in night mode, independent of the app's own theme
     * setting.
     */
    public static boolean getDarkModeStatus(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * "preferences_default_theme" is stored as a numeric string: 1 forces dark, 2 follows the
     * system night mode, any other number is light. A non-numeric value makes parseInt throw
     * NumberFormatException.
     */
    public static boolean isLightMode(Context context) {
        int defaultTheme = Integer.parseInt(getSp(context).getString("preferences_default_theme", "0"));
        // Example: stored "2" with the system in night mode gives false; stored "2" in day mode,
        // or stored "0", gives true.
        return defaultTheme != 1 && (defaultTheme != 2 || !getDarkModeStatus(context));
    }

    /**
     * Wraps a local provider calendar as a CalendarDao so it can sit in the same list as API
     * calendars; type 0 is the value used here for local entries.
     */
    public static CalendarDao DOCalendarCalendarDao(DOCalendar doCalendar) {
        CalendarDao calendarDao = new CalendarDao();
        // The local _id becomes the uuid text, which is what ChangeDefaultCalendar matches against
        // when splitting "uuid-ownerAccount" values.
        calendarDao.setUuid(doCalendar.get_id() + "");
        calendarDao.setType(0);
        calendarDao.setDeleted(false);
        calendarDao.setOwnerAccount(doCalendar.getAccount_name());
        calendarDao.setCprimary(0);
        calendarDao.setAccessRole("owner");
        // The raw calendar color is turned into the API color index by ApiColors.getColorXID and
        // then stored as text.
        calendarDao.setColorId(ApiColors.getColorXID(doCalendar.getCalendar_color()) + "");
        calendarDao.setSummary(doCalendar.getCalendar_displayName());
        // Only a visible value of exactly 1 marks the calendar as selected; 0 or any other value
        // leaves it unselected.
        calendarDao.setSelected(doCalendar.getVisible() == 1 ? true : false);
        calendarDao.setpFilter(0);
        return calendarDao;
    }

    /**
     * Returns the current year, read in the app's zone, minus 1900, so position 0 corresponds to
     * the year 1900 and each later year adds one.
     */
    public static int getCurrentPosition(Activity activity) {
        GregorianCalendar cal = (GregorianCalendar) Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
        return cal.get(Calendar.YEAR) - 1900;
    }

    /**
     * Copies a local provider event into an EventDao so it can be shown and sorted alongside API
     * events. Type 0, upload 0 and deleted 0 are the values set for local records, and the item
     * type is marked as an event.
     */
    public static EventDao DoEventEventDao(DOEvent doEvent) {
        EventDao eventDao = new EventDao();
        eventDao.setType(0);
        eventDao.setUuid(doEvent.getEvent_id() + "");
        eventDao.setAllday(doEvent.getAllDay());
        eventDao.setRecurrence(doEvent.getRrule());
        eventDao.setCalendarId(doEvent.getCalendar_id() + "");
        eventDao.setCountIndex(doEvent.getCountIndex());
        eventDao.setAccessRole(doEvent.getCalendar_access_level());
        eventDao.setOwnerAccount(doEvent.getAccount_name());
        eventDao.setSummary(doEvent.getTitle());
        eventDao.setTimeZone(doEvent.getEventTimezone());
        eventDao.setLocation(doEvent.getEventLocation());
        eventDao.setDescription(doEvent.getDescription());
        eventDao.setBegin(doEvent.getBegin());
        eventDao.setEnd(doEvent.getEnd());
        eventDao.setDtstart(doEvent.getDtstart());
        // Any event carrying an rrule gets dtend 0; only events without a recurrence rule keep the
        // provider's end time.
        if (doEvent.getRrule() != null) {
            eventDao.setDtend(0L);
        } else {
            eventDao.setDtend(doEvent.getDtend());
        }
        // The calendar color and the event color are converted to separate indexes; the event
        // index is 0 when getColorXEID returns 0.
        eventDao.setCcolorId(ApiColors.getColorXID(doEvent.getCalendar_color()));
        if (ApiColors.getColorXEID(doEvent.getEventColor()) != 0) {
            eventDao.setColorId(ApiColors.getColorXEID(doEvent.getEventColor()));
        } else {
            eventDao.setColorId(0);
        }
        // The layout and navigation fields (line number, next/previous, first flags) are carried
        // over unchanged from the DOEvent.
        eventDao.setLineType(doEvent.getLine_numb());
        eventDao.setIs_next(doEvent.getIs_next());
        eventDao.setIs_pre(doEvent.getIs_pre());
        eventDao.setIsFirst(doEvent.getIsFirst());
        eventDao.setReminders(doEvent.getHasAlarm());
        eventDao.setUpload(0);
        eventDao.setDeleted(0);
        eventDao.setOrganizer_email(doEvent.getEvent_id() + "");
        eventDao.setRecurringEventId(doEvent.getOriginal_sync_id());
        eventDao.setCreator_email(doEvent.getAccount_name());
        eventDao.setItemType(EventDao.ITEM_TYPE_EVENT);
        return eventDao;
    }

    /**
     * True only when the user's own attendee status is 3, the CalendarContract value for
     * ATTENDEE_STATUS_INVITED; every other status returns false.
     */
    public static boolean getIsBeGuested(Context context, DOEvent doEvent) {
        if (doEvent.getSelfAttendeeStatus() == 3) {//仅限受邀
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates a TextViewBorder for an event in the roboto-regular asset font and returns it; the
     * event's display color comes from ApiColors.getColor. The text color is set to the black
     * parameter after styling.
     */
    public static TextViewBorder getTVBEventDao(Activity activity, EventDao eventDao, int checkValue, int black, boolean hasMonth) {
        int color = ApiColors.getColor(activity, eventDao);
        TextViewBorder textViewBorder = new TextViewBorder(activity, Typeface.createFromAsset(activity.getAssets(), "roboto-regular.ttf"));
        // checkValue 2 draws the outlined style, with setColor's first argument true when
        // getKuaday() is at least 1; every other checkValue uses a translucent filled background.
        if (checkValue == 2) {

            if (eventDao.getKuaday() >= 1) {
                textViewBorder.setColor(true, activity, color, true, false);
            } else {
                textViewBorder.setColor(false, activity, color, true, false);
            }

        } else {
            // The HSV round trip keeps hue, saturation and value and replaces only alpha with 157
            // of 255, about 62% opacity.
            float mHsv[] = new float[3];
            Color.colorToHSV(color, mHsv);
            // Example: an opaque red event color becomes red at alpha 157, so the cell shows it
            // partly see-through.
            textViewBorder.setBackgroundColor(Color.HSVToColor(157, mHsv));
            textViewBorder.setColor(false, activity, color, true, false);
        }
        textViewBorder.setTextColor(black);
        return textViewBorder;
    }

    /**
     * Restyles an existing TextViewBorder with the same rules as getTVBEventDao, without creating
     * a view or changing its text color.
     */
    public static void setTVBEventDao(TextViewBorder textViewBorder, Activity activity, EventDao eventDao, int checkValue, boolean hasMonth) {
        int color = ApiColors.getColor(activity, eventDao);
        if (checkValue == 2) {
            if (eventDao.getKuaday() >= 1) {
                textViewBorder.setColor(true, activity, color, true, false);
            } else {
                textViewBorder.setColor(false, activity, color, true, false);
            }

        } else {
            float mHsv[] = new float[3];
            Color.colorToHSV(color, mHsv);
            textViewBorder.setBackgroundColor(Color.HSVToColor(157, mHsv));
            textViewBorder.setColor(false, activity, color, true, false);
        }
    }

    /**
     * Returns local midnight, in the device default zone, of the first day of the month i months
     * from setCal. setCal is cloned and left unchanged. Example: a mid-month calendar with i = 2
     * gives 00:00 on day 1 two months later; i = -1 gives day 1 of the previous month.
     */
    public static long getMonthByOffset(int i, GregorianCalendar setCal) {
        GregorianCalendar calendar = (GregorianCalendar) setCal.clone();
        calendar.add(Calendar.MONTH, i);
        long startTime = calendar.getTimeInMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startTime);
        // Day 1 is set after the month shift, so Calendar.add clamping a day 31 to a shorter month
        // does not matter.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        // Formatting and parsing back through "MM-dd-yyyy" drops the time of day; the parse runs
        // in the default zone, so the result is 00:00 there.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
        String beginTime = formatter.format(c.getTime());
        Calendar cc = Calendar.getInstance();
        try {
            cc.setTime(new SimpleDateFormat("MM-dd-yyyy").parse(beginTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails, cc still holds the current time, so the caller gets "now" rather than
        // a month start.
        return cc.getTimeInMillis();
    }

    /**
     * Counts months between the two calendars from their year and month fields only; the days are
     * ignored and the result is negative when end is earlier.
     */
    public static int getMonthOffsetByDay(GregorianCalendar startCalendar, GregorianCalendar endCalendar) {
        GregorianCalendar startCal = (GregorianCalendar) startCalendar.clone();
        GregorianCalendar endCal = (GregorianCalendar) endCalendar.clone();
        int startYear = startCal.get(Calendar.YEAR);
        int startMonth = startCal.get(Calendar.MONTH);
        // Example: start in month 11 (December, zero-based) of year Y and end in month 1 of Y+1
        // give 12 + (1 - 11) = 2.
        return (endCal.get(Calendar.YEAR) - startYear) * 12 + (endCal.get(Calendar.MONTH) - startMonth);
    }

    /**
     * Chooses the fragment for a launch view number, the same numbering getLaunchView labels: 1
     * day, 2 week, 3 month, 4 custom, 5 agenda, 6 tasks, 7 forecast, 8 year; unknown numbers fall
     * back to the phone DayFragment. ccType picks the variant inside a view and tablet picks
     * tablet layouts.
     */
    public static Fragment getFragment(int launchItem, int ccType, boolean tablet) {
        Fragment fragment = null;
        switch (launchItem) {
            case 1:
                if (tablet) {
                    fragment = new DayFragmentTablet();
                } else {
                    fragment = new DayFragment();
                }
                break;
            case 2:
                if (ccType == 0) {
                    fragment = new WeekFragment();
                } else {
                    fragment = new WeekAgendaFragment();
                }
                break;
            // On tablets the month view is always MiniMonthFragment whatever ccType is; on phones
            // ccType 0 gives the mini month and any other value the full month.
            case 3:
                if (tablet) {
                    fragment = new MiniMonthFragment();
                } else {
                    if (ccType == 0) {
                        fragment = new MiniMonthFragment();
                    } else {
                        fragment = new MonthFragment();
                    }
                }
                break;
            case 4:
                if (ccType == 1) {
                    fragment = new CustomDayFragment();
                } else {
                    fragment = new CustomWeekFragment();
                }
                break;
            case 5:
                fragment = new AgendaFragment();
                break;
            case 6:
                if (tablet) {
                    fragment = new TasksTabletFragment();
                } else {
                    fragment = new TasksFragment();
                }
                break;
            case 7:
                fragment = new ForecastFragment();
                break;
            case 8:
                fragment = new YearFragment();
                break;
            // Out-of-range values, including 0, fall back to DayFragment even on tablets.
            default:
                fragment = new DayFragment();
                break;

        }
        return fragment;
    }

    /**
     * Midnight of the instant's day in the device default zone, not the app zone.
     */
    public static Calendar getDay0(long timeEvent) {
        Calendar calStartDate = Calendar.getInstance();
        calStartDate.setTimeInMillis(timeEvent);
        calStartDate.set(Calendar.HOUR_OF_DAY, 0);
        calStartDate.set(Calendar.MINUTE, 0);
        calStartDate.set(Calendar.SECOND, 0);
        calStartDate.set(Calendar.MILLISECOND, 0);
        return calStartDate;
    }

    /**
     * Last millisecond (23:59:59.999) of the instant's day in the device default zone, the
     * inclusive end paired with getDay0.
     */
    public static Calendar getDay23(long timeEvent) {
        Calendar calStartDate = Calendar.getInstance();
        calStartDate.setTimeInMillis(timeEvent);
        calStartDate.set(Calendar.HOUR_OF_DAY, 23);
        calStartDate.set(Calendar.MINUTE, 59);
        calStartDate.set(Calendar.SECOND, 59);
        calStartDate.set(Calendar.MILLISECOND, 999);
        return calStartDate;
    }

    /**
     * Midnight of the instant's day in the app zone from getMyTimeZone.
     */
    public static Calendar getDay01(long timeEvent, Context context) {
        Calendar calStartDate = Calendar.getInstance();
        // The zone is set before the time, so the day fields are worked out in the app zone; an
        // instant near midnight can fall on a different date here than in getDay0.
        calStartDate.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
        calStartDate.setTimeInMillis(timeEvent);
        calStartDate.set(Calendar.HOUR_OF_DAY, 0);
        calStartDate.set(Calendar.MINUTE, 0);
        calStartDate.set(Calendar.SECOND, 0);
        calStartDate.set(Calendar.MILLISECOND, 0);
        return calStartDate;
    }

    /**
     * Parses a "yyyy-MM-dd" string into a calendar carrying the app zone. The parser keeps the
     * device default zone, so the instant is default-zone midnight of that date. On a parse
     * failure the calendar keeps the current time.
     */
    public static GregorianCalendar getYYMMDD(Context context, String a) {
        GregorianCalendar
                start = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
        SimpleDateFormat u = new SimpleDateFormat("yyyy-MM-dd");
        Date d;
        long l = 0;
        try {
            // The formatter's zone is never set, so only the instant is copied into start; its
            // app-zone fields may show a different hour.
            d = u.parse(a);
            l = d.getTime();
            start.setTimeInMillis(l);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return start;
    }

    /**
     * Formats l1 with the fixed pattern below. Only the instant reaches the formatter, so the
     * calendar's app zone has no effect and the output is in the device default zone. An exception
     * yields "".
     */
    public static String getYYMMDD1(Context context, long l1) {
        GregorianCalendar
                start = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
        start.setTimeInMillis(l1);
        SimpleDateFormat u = new SimpleDateFormat("yyyy-MM-dd yyyy-MM-dd HH:mm:ss:SSS"); //输出格式
        String str = "";
        try {
            str = u.format(start.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Formats an instant in the device default zone for display: the same day as getDay gives
     * "Today ," plus HH:mm:ss, any other day gives "yyyy/MM/dd,HH:mm:ss". The substrings assume
     * the four-digit year produced by the pattern.
     */
    public static String getShowTime(long a) {
        String a1 = "";
        Date date = new Date(a);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        // 设置时区
        TimeZone tz = TimeZone.getDefault();
        simpleDateFormat.setTimeZone(tz);
        a1 = simpleDateFormat.format(date);

        // The first 10 characters are the yyyy-MM-dd part, the same form getDay returns, so the
        // two can be compared as strings.
        String s1 = a1.substring(0, 10);
        if (s1.equals(getDay())) {
            a1 = "Today ," + a1.substring(11, 19);
        } else {
            // Slashes replace dashes in the date, a comma replaces the space, and cutting at 19
            // characters removes the ":SSS" milliseconds.
            a1 = a1.replace('-', '/');
            a1 = a1.replace(' ', ',');
            a1 = a1.substring(0, 19);
        }
        return a1;
    }

    /**
     * Today's date in the device default zone as "yyyy-MM-dd"; getShowTime compares against it.
     */
    public static String getDay() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Keeps a start time from being earlier than the stored "preferences_evnet_before" millis.
     * When cal is later it is returned itself; otherwise a new calendar in the default zone at the
     * stored instant is returned. With the default 0, any positive time passes unchanged.
     */
    public static GregorianCalendar newStartToBefore(Context context, GregorianCalendar cal) {
        SharedPreferences sp = getSp(context);
        long before = sp.getLong("preferences_evnet_before", 0);
        // Strictly greater: a cal exactly at the stored instant is replaced by an equal but new
        // calendar.
        if (cal.getTimeInMillis() > before) {
            return cal;
        } else {
            // The replacement uses the default zone, not the zone of the incoming cal.
            GregorianCalendar start = (GregorianCalendar) GregorianCalendar.getInstance();
            start.setTimeInMillis(before);
            return start;
        }
    }

    /**
     * Gives the view the theme's selectableItemBackground as its foreground so it shows touch
     * feedback over its content. View.setForeground exists for all views only from API 23, so
     * older versions return the view unchanged.
     */
    public static TextViewBorder setForeground(Activity activity, TextViewBorder textView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TypedValue outValue = new TypedValue();
            // Resolving the attribute gives the drawable's resource id, which is then used to
            // obtain the drawable itself.
            activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            int[] attribute = new int[]{android.R.attr.selectableItemBackground};
            TypedArray typedArray = activity.getTheme().obtainStyledAttributes(outValue.resourceId, attribute);
            Drawable drawableFromTheme = typedArray.getDrawable(0);
            // The same TextViewBorder is returned so the call can be chained.
            textView.setForeground(drawableFromTheme);
        }
        return textView;
    }

    public static void setBackgroundOfVersion(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Makes the status bar transparent and lays content out under it, then inserts or resizes a
     * status-bar-high spacer view at the top of the drawer's content so the toolbar is not
     * covered. b true requests dark status bar icons; false does not. The toolbar background is
     * set last.
     */
    public static void setSystemColorBackground(Activity activity, Toolbar toolbar, int color, DrawerLayout drawerLayout, boolean b) {
        Window window = activity.getWindow();       //状态栏字体深色
        // setSystemUiVisibility replaces all flags, so this call chooses the base flags and the
        // later call only ORs layout flags onto it.
        if (b) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏图标为深色模式
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        // A transparent status bar lets the toolbar color and the spacer show through it.
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The drawer's children are read as content first and menu second; both casts assume
        // ViewGroups at those positions.
        ViewGroup contentLayout = (ViewGroup) drawerLayout.getChildAt(0); // 获取内容布局容器
        ViewGroup menuLayout = (ViewGroup) drawerLayout.getChildAt(1);
        // The spacer is found by id 111 on later calls and only resized, so repeated calls do not
        // stack further spacers.
        if (contentLayout.findViewById(111) != null) {
            //获取状态栏高度
            View status = contentLayout.findViewById(111);
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeigh(activity));
            lParams.gravity = Gravity.TOP;
            status.setLayoutParams(lParams);
        } else {
            // First call: a new plain View is sized to the status bar height, given id 111 and
            // added to the content container.
            View view = getStatusBarView(activity);
            //获取状态栏高度
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeigh(activity));
            lParams.gravity = Gravity.TOP;
            view.setLayoutParams(lParams);
            contentLayout.setClipToPadding(true);
            view.setId(111);
            contentLayout.addView(view);
        }
        // LinearLayout containers stack their children, so no padding is added there; in other
        // containers the first child is padded down by the status bar height so it starts below
        // the bar.
        if (!(contentLayout instanceof LinearLayout)) {
            if ((contentLayout.getChildAt(0)) != null) {
                (contentLayout.getChildAt(0)).setPadding(0, Utils.getStatusBarHeigh(activity), 0, 0);
            }
        }
        if (!(menuLayout instanceof LinearLayout)) {
            if ((menuLayout.getChildAt(0)) != null) {
                (menuLayout.getChildAt(0)).setPadding(0, Utils.getStatusBarHeigh(activity), 0, 0);
            }
        }
        // Before API 23 the status bar icons cannot be made dark, so with the light theme and
        // color index 0 the bar is given the text_black9 color to keep white icons readable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            SharedPreferences sp = getSp(activity);
            int defaultTheme = Integer.parseInt(sp.getString("preferences_default_theme", "0"));
            int themeColor = Integer.parseInt(sp.getString("preferences_default_theme_color", "0"));
            if (defaultTheme == 0 && themeColor == 0) {
                window.setStatusBarColor(ContextCompat.getColor(activity, R.color.text_black9));
            }
        }
        // The toolbar takes the caller's color; the transparent status bar above it shows that
        // color through.
        toolbar.setBackgroundColor(color);

    }

    /**
     * Theme index 0 uses the black delete icon; every other index, including -1 for dark, uses the
     * light icon.
     */
    public static void setDeleteIcon(Activity activity, MenuItem delete) {
        if (Utils.getThemeColor(activity) == 0) {
            delete.setIcon(activity.getResources().getDrawable(R.drawable.icon_delete_black));
        } else {
            delete.setIcon(activity.getResources().getDrawable(R.drawable.icon_delete));
        }
    }

    /**
     * Same index rule as setDeleteIcon: index 0 gets the white-page edit icon, any other index the
     * dark-page one.
     */
    public static void setEditIcon(Activity activity, MenuItem edit) {
        if (Utils.getThemeColor(activity) == 0) {
            edit.setIcon(activity.getResources().getDrawable(R.drawable.white_task_page_edit));
        } else {
            edit.setIcon(activity.getResources().getDrawable(R.drawable.dark_task_page_edit));
        }
    }

    /**
     * Plain empty View used as the status bar spacer in the drawer version of
     * setSystemColorBackground.
     */
    public static View getStatusBarView(Activity activity) {
        return new View(activity);
    }

    /**
     * Variant without a drawer: the status bar is colored solid with the toolbar color instead of
     * being made transparent, and no spacer or padding is added.
     */
    public static void setSystemColorBackground(Activity activity, Toolbar toolbar, int color, boolean b) {
        Window window = activity.getWindow();
        //状态栏字体深色
        if (b) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏图标为深色模式
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        // setStatusBarColor takes effect only when the window draws the system bar backgrounds and
        // the translucent status flag is cleared, hence the flag changes first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        toolbar.setBackgroundColor(color);
        // Same pre-API 23 override as the drawer variant, for the light theme with color index 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            SharedPreferences sp = getSp(activity);
            int defaultTheme = Integer.parseInt(sp.getString("preferences_default_theme", "0"));
            int themeColor = Integer.parseInt(sp.getString("preferences_default_theme_color", "0"));
            if (defaultTheme == 0 && themeColor == 0) {
                window.setStatusBarColor(ContextCompat.getColor(activity, R.color.text_black9));
            }
        }
    }

    /**
     * Sizes the activity's window to 60% of the real display width and height, which include the
     * system bars. Example: a 1080 x 1920 display gives a 648 x 1152 window.
     */
    public static void setDialogSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full physical display rather than the area left after system
        // decorations.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.width = (int) (width * 0.6);
        attributes.height = (int) (height * 0.6);
        activity.getWindow().setAttributes(attributes);
    }

    /**
     * Resolves the theme index: -1 for dark (theme 1, or theme 2 while the system is in night
     * mode), otherwise the color index stored in "preferences_default_theme_color". Example: theme
     * "2" in day mode with color "3" returns 3.
     */
    public static int getThemeColor(Context context) {
        SharedPreferences sp = getSp(context);
        int defaultTheme = Integer.parseInt(getSp(context).getString("preferences_default_theme", "0"));
        int index = -1;
        // Theme values other than 1 and 2, including 0, read the stored color index.
        switch (defaultTheme) {
            case 1:
                index = -1;
                break;
            case 2:
                if (getDarkModeStatus(context)) {
                    index = -1;
                } else {
                    // Both preference values are stored as strings, so a non-numeric entry throws
                    // NumberFormatException here.
                    index = Integer.parseInt(sp.getString("preferences_default_theme_color", "0"));
                }
                break;
            default:
                index = Integer.parseInt(sp.getString("preferences_default_theme_color", "0"));
        }
        return index;
    }


    /**
     * Maps a theme index to a color resource id, not a resolved color; callers pass the result to
     * getResources().getColor. Index -1 gives the dark color, 0 to 4 give the palette entries, any
     * other value gives theme_color1.
     */
    public static int getThemeColor(Context context, int themeValue) {
        int resId = R.color.theme_color1;
        switch (themeValue) {
            case -1:
                resId = R.color.theme_dark2;
                break;
            case 0:
                resId = R.color.theme_color1;
                break;
            case 1:
                resId = R.color.theme_color2;
                break;
            case 2:
                resId = R.color.theme_color3;
                break;
            case 3:
                resId = R.color.theme_color4;
                break;
            case 4:
                resId = R.color.theme_color6;
                break;
            default:
                resId = R.color.theme_color1;
        }
        return resId;
    }

    /**
     * Tab color resource for a theme index; the dark index -1 shares theme_color3 with indexes 0
     * and 2, and unknown indexes also fall to theme_color3.
     */
    public static int getThemeTabColor(int theme_color) {
        int resId = R.color.theme_color3;
        switch (theme_color) {
            case -1:
                resId = R.color.theme_color3;
                break;
            case 0:
                resId = R.color.theme_color3;
                break;
            case 1:
                resId = R.color.theme_color2;
                break;
            case 2:
                resId = R.color.theme_color3;
                break;
            case 3:
                resId = R.color.theme_color7;
                break;
            case 4:
                resId = R.color.theme_color6;
                break;
            default:
                resId = R.color.theme_color3;
        }
        return resId;
    }

    /**
     * Same table as getThemeTabColor except unknown indexes fall to theme_color1 rather than
     * theme_color3.
     */
    public static int getThemeFabColor(int theme_color) {
        int resId = R.color.theme_color3;
        switch (theme_color) {
            case -1:
                resId = R.color.theme_color3;
                break;
            case 0:
                resId = R.color.theme_color3;
                break;
            case 1:
                resId = R.color.theme_color2;
                break;
            case 2:
                resId = R.color.theme_color3;
                break;
            case 3:
                resId = R.color.theme_color7;
                break;
            case 4:
                resId = R.color.theme_color6;
                break;
            default:
                resId = R.color.theme_color1;
        }
        return resId;
    }

    /**
     * Unlike its siblings this returns a resolved ARGB color int rather than a resource id; every
     * branch overwrites the initial value with a getColor result.
     */
    public static int getThemeAlphaColor(int theme_color, Context context) {
        int resId = R.color.theme_color3_alpha;
        switch (theme_color) {
            case -1:
                resId = context.getResources().getColor(R.color.theme_color3_alpha);
                break;
            case 0:
                resId = context.getResources().getColor(R.color.theme_color3_alpha);
                break;
            case 1:
                resId = context.getResources().getColor(R.color.theme_color2_alpha);
                break;
            case 2:
                resId = context.getResources().getColor(R.color.theme_color3_alpha);
                break;
            case 3:
                resId = context.getResources().getColor(R.color.theme_color7_alpha);
                break;
            case 4:
                resId = context.getResources().getColor(R.color.theme_color6_alpha);
                break;
            default:
                resId = context.getResources().getColor(R.color.theme_color3_alpha);
                break;
        }
        return resId;
    }

    //弹出软键盘
    public static void showInputMethodManage(Context context, EditText payeeEditText) {
        // The keyboard request waits 100 ms, giving the EditText time to be attached and focused
        // first. The task runs on the Timer's own background thread, not the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(payeeEditText, 0);
            }
        }, 100);
    }

    //关闭软件盘
    public static void closeInputMethodManage(Activity context, EditText payeeEditText) {
        // A null EditText is ignored; otherwise the keyboard is hidden using that field's window
        // token.
        if (payeeEditText != null) {
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(payeeEditText.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard using the application window token from any view, and only when the input
     * method manager reports itself active.
     */
    public static void closeInputMethodManage(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view would throw here, because it is dereferenced without a check once the
        // manager is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Moves an all-day time from local wall clock to the same wall clock in UTC. The millis are
     * read into fields in the given zone, the zone is relabelled UTC, and normalize rebuilds
     * millis from those unchanged fields. Example: local 00:00 in a UTC+8 zone, which is 16:00 UTC
     * the day before, becomes 00:00 UTC on the local date, 8 hours later.
     */
    public static long convertAlldayLocalToUTC(Time recycle, long tmpMillis, String timezone) {
        if (recycle == null) {
            recycle = new Time();
        }
        recycle.timezone = timezone;
        recycle.set(tmpMillis);
        // Only the zone label changes here; the hour, minute and date fields set just above stay
        // as they were.
        recycle.timezone = Time.TIMEZONE_UTC;
        return recycle.normalize(true);
    }

    /**
     * Converts a UTC time to a local allday time.
     *
     * @param recycle
     * @param utcTime
     * @return the allday local time
     */
    public static long convertAlldayUtcToLocal(Time recycle, long utcTime, String tz) {
        // Inverse of convertAlldayLocalToUTC: 00:00 UTC on a date becomes 00:00 in tz on the same
        // date. For a UTC+8 zone that is an instant 8 hours earlier. A passed-in Time is reused
        // and changed.
        if (recycle == null) {
            recycle = new Time();
        }
        recycle.timezone = Time.TIMEZONE_UTC;
        recycle.set(utcTime);
        // normalize(true) rebuilds millis from the fields, ignoring the DST flag so it is
        // recomputed for the new zone.
        recycle.timezone = tz;
        return recycle.normalize(true);
    }

    /**
     * Estimates the screen diagonal in inches as diagonal pixels over density x 160, with density
     * x 160 standing in for the dots per inch. Example: 1080 x 1920 at density 3 gives 2202.9 /
     * 480, about 4.59.
     */
    public static double getScreenPhysicalSize(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixels come from getMetrics, which may leave out areas taken by system decorations, so
        // the estimate can come out below the panel size.
        double diagonalPixels = Math.sqrt(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2));
        return diagonalPixels / (dm.density * 160);
    }

    /**
     * Replaces the image view's background with a filled oval of defaultColor; the 100 x 100 size
     * is only an intrinsic size in pixels and the view's own bounds decide the drawn size.
     */
    public static void changedImageViewShape(ImageView imageView, int defaultColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(defaultColor);
        shape.setSize(100, 100);
        imageView.setBackground(shape);
    }

    /**
     * Splits a stored "uuid-ownerAccount" into its uuid and owner account. Either part may hold
     * a dash, so the split is taken from the calendar whose two parts make the value; a value
     * that matches no calendar is split on every "-", and one without a dash gives a
     * one-element array.
     */
    public static String[] ChangeDefaultCalendar(String str) {
        // API calendars come first and local ones are appended, so when both form the same
        // "uuid-ownerAccount" text the API calendar's parts are returned.
        List<CalendarDao> calendarList = DataAPIDBHelper.selectAllCalendars(MyApplication.getInstance());
        for (DOCalendar lo : new CalenDataBaseHelper().getAllLocalCalens(MyApplication.getInstance())) {
            calendarList.add(DOCalendarCalendarDao(lo));
        }
        // Matching compares the whole rebuilt string, which is what keeps dashes inside a uuid or
        // account name from splitting the value.
        for (CalendarDao calendarDao : calendarList) {
            if ((calendarDao.getUuid() + "-" + calendarDao.getOwnerAccount()).equals(str)) {
                return new String[]{calendarDao.getUuid(), calendarDao.getOwnerAccount()};
            }
        }
        // Example: an unmatched "12-a-b" becomes {"12", "a", "b"}, three parts rather than two, so
        // callers must not assume length 2.
        return str.split("-");
    }

    /**
     * Theme index 0 gets the white-page add icon; any other index, dark included, gets the dark
     * one.
     */
    public static void setCustomMenuIconColor(Activity active, MenuItem add) {
        if (getThemeColor(active) == 0) {
            add.setIcon(active.getResources().getDrawable(R.drawable.white_home_add));
        } else {
            add.setIcon(active.getResources().getDrawable(R.drawable.dark_home_add));
        }
    }

    /**
     * Same index rule for the new-list icon used on task screens.
     */
    public static void setAddIcon(Activity activity, MenuItem add) {
        if (getThemeColor(activity) == 0) {
            add.setIcon(activity.getResources().getDrawable(R.drawable.white_task_view_new_list));
        } else {
            add.setIcon(activity.getResources().getDrawable(R.drawable.dark_task_view_new_list));
        }
    }

    /**
     * Sets both the today and remove-ads icons from one theme check so the pair always match each
     * other.
     */
    public static void setCustomMenuIconColorToday(Activity active, MenuItem today, MenuItem add) {
        if (Utils.getThemeColor(active) == 0) {
            today.setIcon(active.getResources().getDrawable(R.drawable.white_drawer_navigation_days));
            add.setIcon(active.getResources().getDrawable(R.drawable.remove_ads));
        } else {
            today.setIcon(active.getResources().getDrawable(R.drawable.dark_drawer_navigation_days));
            add.setIcon(active.getResources().getDrawable(R.drawable.dark_remove_ads));
        }
    }

    /**
     * Applies the Light style for theme index 0 and Dark otherwise; setTheme affects only views
     * inflated after the call, so it has to run before setContentView.
     */
    public static void setCustomMenuTextColor(Activity active, MenuItem today) {
        if (Utils.getThemeColor(active) == 0) {
            active.setTheme(R.style.Light);
        } else {
            active.setTheme(R.style.Dark);
        }
    }

    /**
     * Styles status bar and toolbar from the theme index and picks the navigation icon by
     * activity. getLocalClassName returns the class name relative to the app package, so the
     * literals include subpackages and change when an activity is moved or renamed.
     */
    public static void setCustomToobarColor(Activity activity, Toolbar toolbar) {
        String activityName = activity.getLocalClassName();
        int color = Utils.getThemeColor(activity);
        // Index 0 pairs a colored bar with dark status icons and a dark title; any other index
        // uses light icons and a white title.
        if (color == 0) {
            Utils.setSystemColorBackground(activity, toolbar, activity.getResources().getColor(Utils.getThemeColor(activity, color)), true);
            toolbar.setTitleTextColor(activity.getResources().getColor(R.color.text_black18));
            // Search and attendee screens keep whatever navigation icon they already have; the
            // nested check only swaps in a cancel icon for the editing screens.
            if (activityName.equals("activity.SearchAllActivity") || activityName.equals("activity.AttendeeActivity")
                    || activityName.equals("activity.SearchEventActivity") || activityName.equals("ui.arrangeview.ArrangeViewActivity")
                    || activityName.equals("activity.CreateEventActivity") || activityName.equals("ui.tasks.EditTaskActivity")
                    || activityName.equals("setting.AddApiCalendarActivity")
            ) {
                // Editing screens (arrange, create event, edit task, add API calendar) show a
                // cancel icon instead of a back arrow.
                if (activityName.equals("ui.arrangeview.ArrangeViewActivity") || activityName.equals("activity.CreateEventActivity") || activityName.equals("ui.tasks.EditTaskActivity")
                        || activityName.equals("setting.AddApiCalendarActivity")
                ) {
                    toolbar.setNavigationIcon(R.drawable.drak_cancel);
                }
            } else {
                // Every activity not listed above gets the dark back arrow.
                toolbar.setNavigationIcon(R.drawable.drak_back);
            }
        } else {
            Utils.setSystemColorBackground(activity, toolbar, activity.getResources().getColor(Utils.getThemeColor(activity, color)), false);
            toolbar.setTitleTextColor(activity.getResources().getColor(R.color.white));
            if (activityName.equals("activity.SearchAllActivity") || activityName.equals("activity.AttendeeActivity")
                    || activityName.equals("activity.SearchEventActivity") || activityName.equals("ui.arrangeview.ArrangeViewActivity")
                    || activityName.equals("activity.CreateEventActivity") || activityName.equals("ui.tasks.EditTaskActivity")
                    || activityName.equals("setting.AddApiCalendarActivity")
            ) {
                if (activityName.equals("ui.arrangeview.ArrangeViewActivity") || activityName.equals("activity.CreateEventActivity") || activityName.equals("ui.tasks.EditTaskActivity")
                        || activityName.equals("setting.AddApiCalendarActivity")) {
                    toolbar.setNavigationIcon(R.drawable.white_cancel);
                }
            } else {
                toolbar.setNavigationIcon(R.drawable.white_back);
            }
        }
    }

    public static void setCustomOverflowIcon(Activity activity, Toolbar toolbar) {
        if (Utils.getThemeColor(activity) == 0) {
            toolbar.setOverflowIcon(activity.getResources().getDrawable(R.drawable.white_more));
        } else {
            toolbar.setOverflowIcon(activity.getResources().getDrawable(R.drawable.dark_more));
        }
    }

    public static void setCustomMenuIconTalbletColor(Activity activity, MenuItem today, MenuItem search, MenuItem arrange, MenuItem add) {
        if (Utils.getThemeColor(activity) == 0) {
            today.setIcon(activity.getResources().getDrawable(R.drawable.white_drawer_navigation_days));
            search.setIcon(activity.getResources().getDrawable(R.drawable.white_drawer_navigation_search));
            arrange.setIcon(activity.getResources().getDrawable(R.drawable.white_home_add));
            add.setIcon(activity.getResources().getDrawable(R.drawable.remove_ads));
        } else {
            today.setIcon(activity.getResources().getDrawable(R.drawable.dark_drawer_navigation_days));
            search.setIcon(activity.getResources().getDrawable(R.drawable.dark_drawer_navigation_search));
            arrange.setIcon(activity.getResources().getDrawable(R.drawable.dark_home_add));
            add.setIcon(activity.getResources().getDrawable(R.drawable.dark_remove_ads));
        }
    }


    /**
     * Converts hue, saturation and brightness (hue in degrees, the other two from 0 to 1) into RGB
     * floats from 0 to 255. Each channel scores its hue distance: 60 degrees or closer gives 255,
     * 60 to 120 a linear ramp, further gives 0.
     */
    public static float[] hsb2rgb(float[] hsb) {
        float[] rgb = new float[3];
        int j = 0;
        // Offsets 240, 120 and 0 are added to the hue for red, green and blue in that order.
        for (int i = 240; j < 3; i -= 120) {
            // Example for hue 0: red gets |240 - 240| = 0, so 255; green |120 - 240| = 120, so 0;
            // blue |0 - 240| = 240, so 0, giving pure red. Hue 120 makes green's distance 0
            // instead.
            float tmp = Math.abs((hsb[0] + i) % 360f - 240);
            if (tmp <= 60) {
                rgb[j] = 255;
            } else if (60 < tmp && tmp < 120) {
                rgb[j] = (1f - (tmp - 60) / 60f) * 255f;
            } else {
                rgb[j] = 0;
            }
            j++;
        }
        // Saturation blends each channel toward 255: saturation 1 keeps the pure hue, 0 gives
        // white.
        for (int i = 0; i < 3; i++) {
            rgb[i] += (255 - rgb[i]) * (1 - hsb[1]);
        }
        // Brightness then scales all three channels, so brightness 0 gives black whatever the hue.
        for (int i = 0; i < 3; i++) {
            rgb[i] *= hsb[2];
        }
        return rgb;
    }

    /**
     * Returns hue in degrees [0, 360) with saturation and value in [0, 1], the form hsb2rgb
     * expects.
     */
    public static float[] valueHsb(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv;
    }

    /**
     * Builds "#RRGGBB" with uppercase digits by splitting each component into value/16 and
     * value%16. Example: (255, 128, 0) gives F F, 8 0, 0 0, so "#FF8000".
     */
    public static String convertRGBToHex(int r, int g, int b) {
        // Components are expected in 0 to 255; 256 gives r1 = 16, written as "16", so the channel
        // comes out three characters long.
        int r1 = r / 16;
        int r2 = r % 16;
        String string_R = "";
        string_R += (r1 == 10 ? "A" : (r1 == 11 ? "B" :
                (r1 == 12 ? "C" : (r1 == 13 ? "D" :
                        (r1 == 14 ? "E" : (r1 == 15 ? "F" : r1 + ""))))));
        string_R += (r2 == 10 ? "A" : (r2 == 11 ? "B" :
                (r2 == 12 ? "C" : (r2 == 13 ? "D" :
                        (r2 == 14 ? "E" : (r2 == 15 ? "F" : r2 + ""))))));
        int g1 = g / 16;
        int g2 = g % 16;
        String string_G = "";
        string_G += (g1 == 10 ? "A" : (g1 == 11 ? "B" :
                (g1 == 12 ? "C" : (g1 == 13 ? "D" :
                        (g1 == 14 ? "E" : (g1 == 15 ? "F" : g1 + ""))))));
        string_G += (g2 == 10 ? "A" : (g2 == 11 ? "B" :
                (g2 == 12 ? "C" : (g2 == 13 ? "D" :
                        (g2 == 14 ? "E" : (g2 == 15 ? "F" : g2 + ""))))));

        int b1 = b / 16;
        int b2 = b % 16;
        String string_B = "";
        string_B += (b1 == 10 ? "A" : (b1 == 11 ? "B" :
                (b1 == 12 ? "C" : (b1 == 13 ? "D" :
                        (b1 == 14 ? "E" : (b1 == 15 ? "F" : b1 + ""))))));
        string_B += (b2 == 10 ? "A" : (b2 == 11 ? "B" :
                (b2 == 12 ? "C" : (b2 == 13 ? "D" :
                        (b2 == 14 ? "E" : (b2 == 15 ? "F" : b2 + ""))))));
        // No alpha component is written; the result is always six digits after "#" for inputs in
        // range.
        return "#" + string_R + string_G + string_B;

    }

    /**
     * Adding 0.5 before truncation rounds positive results to the nearest pixel. Example: 10dp at
     * density 2.75 is 27.5, plus 0.5 is 28.
     */
    public static int dp2px(Context context, float dpValue) {
        // A null context falls back to the density stored on MyApplication, so this works before
        // any activity exists.
        final float scale = context == null ? MyApplication.density : context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dp2px with the same half-up rounding for positive values.
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Uses scaledDensity, which includes the user's font scale, so the result follows the system
     * text size setting.
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * sp to pixels with scaledDensity; getRecyclerViewWidth uses this for its text size.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Deep-copies a list by serializing it into memory and reading it back, so the list and each
     * element must be Serializable. Any failure returns Collections.emptyList(), which is
     * immutable; adding to it throws UnsupportedOperationException.
     */
    public static <T> List<T> deepCopy(List<T> src) {
        try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(byteOut)) {
            out.writeObject(src);
            try (ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
                 ObjectInputStream in = new ObjectInputStream(byteIn)) {
                // The cast cannot be checked at run time because of type erasure, so the warning
                // is suppressed; the returned object is whatever list type was serialized.
                @SuppressWarnings("unchecked")
                List<T> dest = (List<T>) in.readObject();
                return dest;
            }
        } catch (Exception e) {
            // On failure the stack trace is printed and the empty list returned, so callers cannot
            // tell a failed copy from an empty source.
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Formats a time range with DateUtils through the shared formatter. FORMAT_UTC in flags
     * formats in UTC; otherwise the stored home zone is used, falling back to the current system
     * zone, without checking the enabled flag that getMyTimeZone uses.
     */
    public static String formatDateRange(Context context, long start, long end, int flags) {
        String dateRange;
        String tz;
        // The flag test selects only the zone; flags are still passed on unchanged to DateUtils.
        if ((flags & android.text.format.DateUtils.FORMAT_UTC) != 0) {
            tz = Time.TIMEZONE_UTC;
        } else {
            tz = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS).getString("preferences_home_tz", Time.getCurrentTimezone());
        }
        // mSB and mF are static and shared, so the lock keeps two threads from writing into the
        // same buffer at once.
        synchronized (mSB) {
            // DateUtils appends to the formatter's buffer, so the text from the previous call must
            // be cleared first; toString copies the result before the lock is released.
            mSB.setLength(0);
            dateRange = android.text.format.DateUtils.formatDateRange(
                    context, mF, start, end, flags, tz)
                    .toString();
        }
        return dateRange;
    }

    /**
     * True only when there is an active network that reports itself connected; no active network
     * returns false.
     */
    public static boolean isDeviceOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts at true, so an empty or null process list, no process named like the package, or any
     * exception all report background.
     */
    public static boolean isBackground(Context context) {
        // Note the default: callers asking "is the app hidden" get true whenever the check cannot
        // be made.
        boolean background = true;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A null list from getRunningAppProcesses throws here and is caught below, leaving the
            // true default.
            for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
                if (info.processName.equals(context.getPackageName())) {
                    // the last matching process decides
                    background = info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                            || (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return background;
    }

    /**
     * Returns the "H:mm" input unchanged when the time format setting is 1 (24-hour); otherwise
     * rewrites it in 12-hour form with two-digit hours and minutes plus AM or PM. Examples:
     * "14:05" becomes "02:05 PM", "9:30" becomes "09:30 AM", "0:15" becomes "00:15 AM".
     */
    public static String set24hour(String time, Context mContext) {
        boolean is24hour = true;
        // The setting value 1 means 24-hour output; any other value means 12-hour output.
        if (DateFormatHelper.findTimeFormatBySettings(mContext) == 1) {
            is24hour = true;
        } else {
            is24hour = false;
        }
        if (!is24hour) {
            // The text is split on ":" and both parts parsed, so a string without a colon or with
            // non-numeric parts throws.
            int hour = Integer.parseInt(time.split(":")[0]);
            int minter = Integer.parseInt(time.split(":")[1]);
            // Hours 13 to 23 subtract 12 and take PM, with a leading zero under 10, so 21:40 gives
            // "09:40 PM".
            if (hour > 12) {
                if (minter < 10) {
                    int newhour = hour - 12;
                    if (newhour < 10) {
                        time = "0" + newhour + ":0" + minter + " PM";
                    } else {
                        if (newhour == 12) {
                            time = "00" + ":0" + minter + " AM";
                        } else {
                            time = newhour + ":0" + minter + " PM";
                        }
                    }

                } else {
                    int newhour = hour - 12;
                    if (newhour < 10) {
                        time = "0" + newhour + ":" + minter + " PM";
                    } else {
                        if (newhour == 12) {
                            time = "00" + ":" + minter + " AM";
                        } else {
                            time = newhour + ":" + minter + " PM";
                        }
                    }
                }
            } else if (hour == 12) {
                // Noon keeps "12" and takes PM.
                if (minter < 10) {
                    time = "12" + ":0" + minter + " PM";
                } else {
                    time = "12" + ":" + minter + " PM";
                }
            } else {

                // Hours 0 to 11 keep their value with AM; 0 stays "00" rather than becoming 12.
                if (minter < 10) {
                    if (hour < 10) {
                        time = "0" + hour + ":0" + minter + (hour == 12 ? " PM" : " AM");
                    } else {
                        time = hour + ":0" + minter + (hour == 12 ? " PM" : " AM");
                    }

                } else {
                    if (hour < 10) {
                        time = "0" + hour + ":" + minter + (hour == 12 ? " PM" : " AM");
                    } else {
                        time = hour + ":" + minter + (hour == 12 ? " PM" : " AM");
                    }
                }
            }

        }
        return time;
    }

    /**
     * Formats a full date and time in the default zone: setting 1 gives "yyyy-MM-dd HH:mm " with a
     * trailing space, otherwise "yyyy-MM-dd hh:mm a" with English AM/PM regardless of device
     * language.
     */
    public static String timeFormat(Context context, long time) {
        SimpleDateFormat format = DateFormatHelper.findTimeFormatBySettings(context) == 1
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm ")
                : new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
        return format.format(Long.valueOf(time));
    }

    /**
     * True when selectedCellMillis is before the start of today. "Today" is taken as the current
     * date in the app zone, and its midnight is then computed in tz, so the threshold is that
     * date's 00:00 in tz.
     */
    public static boolean isBeforeToday(Context mContext, long selectedCellMillis, Calendar mCalendar, TimeZone tz) {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mContext)));
        c.setTimeInMillis(System.currentTimeMillis());
        // Clearing the time fields is followed by reading only year, month and day, so only the
        // date part matters.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        // The date is rebuilt as "M/d/yyyy" text and parsed in tz; MONTH is zero-based, hence the
        // + 1 below.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        format.setTimeZone(tz);
        // Example: app-zone date on the 5th of month index 2 gives "3/5/<year>", parsed to 00:00
        // on that date in tz.
        String startTime = (month + 1) + "/" + day + "/" + year;
        Calendar setCal = Calendar.getInstance();
        try {
            setCal.setTime(format.parse(startTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, setCal holds the current time, making the test "before now" instead
        // of "before today".
        return selectedCellMillis < setCal.getTimeInMillis();
    }

    /**
     * Delegates to TimeZoneUtils, pointing it at the same "<package>_preferences" file getSp uses.
     */
    public static void setTimeZone(Context context, String timeZone) {
        String prefsName = context.getPackageName() + "_preferences";
        TimeZoneUtils tzUtils = new TimeZoneUtils(prefsName);
        tzUtils.setTimeZone(context, timeZone);
    }

    /**
     * Returns the stored home zone, or the current system zone when unset, and as a side step
     * keeps the calendar provider's instance zone in line with it. The returned value does not
     * depend on the provider work; without both calendar permissions the provider is not touched.
     */
    public static String getTimeZone(Context context) {
        String childlineTimeThreeTimeZone = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS).getString("preferences_home_tz", Time.getCurrentTimezone());
        // Both READ_CALENDAR and WRITE_CALENDAR are required, since the cache is read and may then
        // be written.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                == PackageManager.PERMISSION_GRANTED) {
            boolean updateTimezoneDB = false;
            // A null cursor skips the loop and leaves updateTimezoneDB false, so nothing is
            // written.
            Cursor c = context.getContentResolver().query(CalendarCache.URI, CALENDAR_CACHE_POJECTION, null, null, null);
            String localTimezone = Time.getCurrentTimezone();
            if (c != null) {
                int keyIndex = c.getColumnIndexOrThrow(CalendarCache.KEY);
                int valueIndex = c.getColumnIndexOrThrow(CalendarCache.VALUE);
                while (c.moveToNext()) {
                    String key = c.getString(keyIndex);
                    String value = c.getString(valueIndex);
                    // Timezone-type rows are deliberately passed over; only the previous-instances
                    // row is compared with the home zone.
                    if (TextUtils.equals(key, CalendarCache.KEY_TIMEZONE_TYPE)) {
                    } else if (TextUtils.equals(key, CalendarCache.KEY_TIMEZONE_INSTANCES_PREVIOUS)) {
                        // A mismatch marks the cache for update and sets the value to write to the
                        // home zone; a match leaves the provider unchanged.
                        if (!childlineTimeThreeTimeZone.equals(value)) {
                            updateTimezoneDB = true;
                            localTimezone = childlineTimeThreeTimeZone;
                        }
                    }
                }
            }
            if (c != null) {
                c.close();
            }
            // The cursor is already closed, so the update runs without it.
            if (updateTimezoneDB) {
                ContentValues values = new ContentValues();
                values.put(CalendarCache.VALUE, localTimezone);
                // Writes the home zone into the row whose key is "timezoneInstances", not into the
                // previous-instances row that was compared.
                context.getContentResolver().update(CalendarCache.URI, values, CalendarCache.KEY + "=?", TIMEZONE_INSTANCES_ARGS);
            }

        }
        // Returned whether or not the provider was updated.
        return childlineTimeThreeTimeZone;
    }

    /**
     * Status bar height in pixels from the platform dimen "status_bar_height"; 0 when the resource
     * is missing or reading it throws.
     */
    public static int getStatusBarByResId(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            try {
                result = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Same lookup as getStatusBarByResId but without a catch; getIdentifier returns 0 when the
     * dimen does not exist, which leaves the result 0.
     */
    public static int getStatusBarHeigh(Context context) {

        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Picks the start date for a month view in the app zone. If defaultstarttime is in the current
     * month, the result is today at midnight; otherwise it is day 1 of that month at midnight.
     * Example: viewing a different month returns its first day, 00:00 in the app zone.
     */
    public static GregorianCalendar getMonthFristDay1(Context context, long defaultstarttime) {
        GregorianCalendar start = (GregorianCalendar) GregorianCalendar.getInstance();
        start.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
        GregorianCalendar end = (GregorianCalendar) GregorianCalendar.getInstance();
        end.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
        end.setTimeInMillis(defaultstarttime);
        // Both calendars carry the app zone, so the month match is decided in that zone.
        if (start.get(Calendar.YEAR) == end.get(Calendar.YEAR) && start.get(Calendar.MONTH) == end.get(Calendar.MONTH)) {
            //显示的是当月
            return (GregorianCalendar) getDay01(start.getTimeInMillis(), context);
        } else {
            //显示的是不是当月
            end.set(Calendar.DATE, 1);
            //获取当月第一天
            return (GregorianCalendar) getDay01(end.getTimeInMillis(), context);
        }
    }

    /**
     * Same choice as getMonthFristDay1, but the month comparison uses the device default zone
     * while the returned midnight is taken in the app zone through getDay01.
     */
    public static GregorianCalendar getMonthFristDay(Context context, long defaultstarttime) {
        GregorianCalendar start = (GregorianCalendar) GregorianCalendar.getInstance();
        GregorianCalendar end = (GregorianCalendar) GregorianCalendar.getInstance();
        end.setTimeInMillis(defaultstarttime);
        // Near a month boundary, and where the two zones differ, this test and getDay01 can
        // disagree on which day the instant falls.
        if (start.get(Calendar.YEAR) == end.get(Calendar.YEAR) && start.get(Calendar.MONTH) == end.get(Calendar.MONTH)) {
            //显示的是当月
            return (GregorianCalendar) getDay01(start.getTimeInMillis(), context);
        } else {
            //显示的是不是当月
            end.set(Calendar.DATE, 1);
            //获取当月第一天
            return (GregorianCalendar) getDay01(end.getTimeInMillis(), context);
        }
    }

    /**
     * Moves a clone of setCal back to a week start and clears the time, leaving setCal unchanged.
     * firstday is getFirstDayOfWeek() - 1, so Sunday is 0 and Monday is 1; w below is the helper's
     * value for the date.
     */
    public static GregorianCalendar getweek(GregorianCalendar setCal) {
        GregorianCalendar cal = (GregorianCalendar) setCal.clone();
        int weekOfMonth = CalenDateHelper.getWeekdayOfMonth2(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE));
        // Example with firstday 1 and w 3: the shift is 1 - 3 = -2 days. With firstday 1 and w 0
        // the else branch gives 1 - 0 - 7 = -6 days.
        int firstday = cal.getFirstDayOfWeek() - 1;
        // The shift is never forward: either back to firstday within the same numbering or a
        // further 7 days back.
        if (firstday <= weekOfMonth) {
            cal.add(Calendar.DATE, firstday - weekOfMonth);
        } else {
            cal.add(Calendar.DATE, firstday - weekOfMonth - 7);
        }
        //将时分秒域清零
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // The millisecond is set to 1, not 0, so the result is one millisecond after midnight;
        // comparing it with an exact midnight finds it later.
        cal.set(Calendar.MILLISECOND, 1);
        return cal;
    }

    /**
     * Returns true when neither a Google account nor the local calendar is enabled.
     */
    public static boolean hasAccout(Activity activity) {
        // Starts from the stored local-calendar switch, which the permission check below may
        // overwrite.
        boolean local_calendar_on = getSp(activity).getBoolean("local_calendar_on", false);
        SharedPreferences sharedPreferences = getSp(activity);
        // With both calendar permissions, the first run (key absent) turns the local calendar on
        // and saves it; after that the saved value is kept.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_CALENDAR)
                == PackageManager.PERMISSION_GRANTED) {
            // commit writes synchronously, so the stored flag is in place before anything later
            // reads it.
            if (!sharedPreferences.contains("local_calendar_on")) {
                //第一次获取到
                sharedPreferences.edit().putBoolean("local_calendar_on", true).commit();
                local_calendar_on = true;
            }
        } else {
            // Without calendar permission the switch is stored as off, so losing the permission
            // also turns local calendars off.
            sharedPreferences.edit().putBoolean("local_calendar_on", false).commit();
            local_calendar_on = false;
        }

        boolean googleAccount = false;
        // Before Android O, API accounts count only with GET_ACCOUNTS and READ_CONTACTS granted;
        // from O on they are read without those checks.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.GET_ACCOUNTS)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                List<Map<String, Object>> listAccount = DataAPIDBHelper.selectAllAccount(activity);
                for (Map<String, Object> map : listAccount) {
                    // The map values are cast to int, so each row must hold Integer for "type" and
                    // "state"; a row with type 1 and state 0 counts.
                    int vendorId = (int) map.get("type");
                    int isCheck = (int) map.get("state");
                    if (vendorId == 1 && isCheck == 0) {
                        googleAccount = true;
                    }
                }
            }
        } else {
            // Same scan as the pre-O branch; a single qualifying row is enough.
            List<Map<String, Object>> listAccount = DataAPIDBHelper.selectAllAccount(activity);
            for (Map<String, Object> map : listAccount) {
                int vendorId = (int) map.get("type");
                int isCheck = (int) map.get("state");
                if (vendorId == 1 && isCheck == 0) {
                    googleAccount = true;
                }
            }
        }

        boolean other_calendar_on = false;
        // The result is true only when both checks came out false.
        if (!googleAccount && !local_calendar_on) {
            other_calendar_on = true;
        }
        return other_calendar_on;
    }

    /**
     * Far-future bound built from the literal year with month 0 and day 1 at local 00:00:00;
     * MILLISECOND is not set, so it keeps the current millisecond value.
     */
    public static long getFutureTime() {
        Calendar c = Calendar.getInstance();
        // set(year, month, date, hour, minute, second) leaves milliseconds alone, which is why the
        // result can differ by up to 999 ms between calls.
        c.set(2100, 0, 1, 0, 0, 0);
        return c.getTime().getTime();
    }

    /**
     * Builds a month grid: leading days from the previous month (details -1), every day of this
     * month (0), then trailing days from the next month (1). The counts work as if each row began
     * on the weekday after firstDayOfWeek, and the total number of cells is always a multiple of
     * 7.
     */
    public static Month loadMonth(Calendar calendar, int firstDayOfWeek) {
        Month month = new Month(calendar);
        Calendar monthCal = (Calendar) calendar.clone();
        monthCal.set(Calendar.DAY_OF_MONTH, 1);
        Calendar prevMonthCal = (Calendar) calendar.clone();
        prevMonthCal.add(Calendar.MONTH, -1);
        prevMonthCal.set(Calendar.DAY_OF_MONTH, prevMonthCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        Month prevMonth = new Month(prevMonthCal);
        Calendar nextMonthCal = (Calendar) calendar.clone();
        nextMonthCal.add(Calendar.MONTH, 1);
        nextMonthCal.set(Calendar.DAY_OF_MONTH, 1);
        Month nextMonth = new Month(nextMonthCal);
        // days of the previous month shown before the first day
        int firstWeekday = monthCal.get(Calendar.DAY_OF_WEEK);
        // firstDayOfWeek uses Calendar's numbering, 1 for Sunday to 7 for Saturday. Example:
        // firstDayOfWeek 1 and a month starting on weekday 4 give 4 - 1 - 1 = 2 leading days; when
        // the two are equal, 7 - 0 - 1 = 6.
        int leadingDays = (firstDayOfWeek >= firstWeekday ? 7 - (firstDayOfWeek - firstWeekday) : firstWeekday - firstDayOfWeek) - 1;
        for (int i = 1; i <= leadingDays; i++) {
            Calendar dayCal = (Calendar) prevMonthCal.clone();
            dayCal.add(Calendar.DAY_OF_YEAR, i - leadingDays);
            // dayCal steps back from the previous month's last day, so the last leading cell is
            // that month's final date and earlier cells count down from it.
            Day day = new Day(dayCal.getActualMaximum(Calendar.DAY_OF_MONTH) - leadingDays + i, prevMonth);
            day.setCalendar(dayCal);
            day.setDetails(-1);
            month.addDays(day);
        }
        // The last day's weekday is read here, before the calendar is reset to day 1 for the loop
        // below.
        monthCal.set(Calendar.DAY_OF_MONTH, monthCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        int lastWeekday = monthCal.get(Calendar.DAY_OF_WEEK);
        int daysInMonth = monthCal.get(Calendar.DAY_OF_MONTH);
        monthCal.set(Calendar.DAY_OF_MONTH, 1);
        // One cell per date, each with its own calendar cloned from day 1 and advanced i - 1 days.
        for (int i = 1; i <= daysInMonth; i++) {
            Calendar dayCal = (Calendar) monthCal.clone();
            dayCal.add(Calendar.DAY_OF_YEAR, i - 1);
            Day day = new Day(i, month);
            day.setCalendar(dayCal);
            day.setDetails(0);
            month.addDays(day);
        }
        // days of the next month shown after the last day
        int trailingDays = firstDayOfWeek >= lastWeekday ? firstDayOfWeek - lastWeekday : 7 - (lastWeekday - firstDayOfWeek);
        // Trailing count is firstDayOfWeek - lastWeekday taken modulo 7. Example: firstDayOfWeek 1
        // with a month ending on weekday 7 gives 7 - 6 = 1 trailing day; ending on weekday 1 gives
        // 0.
        for (int i = 1; i <= trailingDays; i++) {
            Calendar dayCal = (Calendar) nextMonthCal.clone();
            dayCal.add(Calendar.DAY_OF_YEAR, i - 1);
            Day day = new Day(i, nextMonth);
            day.setCalendar(dayCal);
            day.setDetails(1);
            month.addDays(day);
        }
        // The Month holds its Day objects in the order added: leading, current, trailing.
        return month;
    }

    /**
     * Copies every row of cursor into an in-memory MatrixCursor with the same column names; a null
     * cursor returns null. Values are read with getString, so numbers arrive as text and the
     * original column types are not kept. The source is left after its last row and is not closed.
     */
    public static MatrixCursor matrixCursorFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        // Get the list of column names.
        String[] columnNames = cursor.getColumnNames();
        // Guards against a null column array so MatrixCursor is built with zero columns rather
        // than failing.
        if (columnNames == null) {
            columnNames = new String[]{};
        }

        // Create a new cursor containing the same columns.
        MatrixCursor newCursor = new MatrixCursor(columnNames);

        // Copy rows from old cursor to new cursor.
        // This is inefficient because we transform each row into an array and
        // copy it to another cursor which only notifies its observers once per row.
        // However, it is very difficult to handle pathological cases.
        // Since we do not expect the cursor to be too large, this is acceptable.
        final int columnCount = cursor.getColumnCount();
        // One array is reused for every row; MatrixCursor.addRow copies the values into its own
        // storage, so later rows do not overwrite earlier ones.
        String[] row = new String[columnCount];
        // Rewinding to before the first row means rows the caller already moved past are copied
        // too.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            for (int i = 0; i < columnCount; i++) {
                // Column indexes follow the source cursor's order, matching the names passed to
                // the MatrixCursor.
                row[i] = cursor.getString(i);
            }
            newCursor.addRow(row);
        }
        return newCursor;
    }

    /**
     * True for LARGE and XLARGE screen layouts, since the size values are ordered and compared
     * with >=.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True when a running service's class name equals ConfrimationService exactly, so the full
     * class name is needed. From Android O, getRunningServices reports only the caller's own
     * services.
     */
    public static boolean isRunService(Context mContext, String ConfrimationService) {
        //获得ActivityManager服务的对象
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        //获得RunningServiceInfo的List
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        // Returns at the first match; an empty list returns false.
        for (int i = 0; i < runningService.size(); i++) {
            //判断是否包含指定类名的服务
            if (ConfrimationService.equals(runningService.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks a day-count drawable from the first character of value, light when b is true, dark
     * otherwise. Digits 2 to 7 choose the matching drawable; any other digit gives the "2" pair.
     * Example: "5 Days" gives day5, "3 Weeks" gives day3.
     */
    public static int getCustomView(String value, boolean b) {
        // A first character that is not a digit throws NumberFormatException, and an empty value
        // throws an index exception.
        int bc = Integer.parseInt(value.substring(0, 1));
        int cc = 0;
        switch (bc) {
            case 2:
                cc = b ? R.drawable.day2 : R.drawable.day_dark2;
                break;
            case 3:
                cc = b ? R.drawable.day3 : R.drawable.day_dark3;
                break;
            case 4:
                cc = b ? R.drawable.day4 : R.drawable.day_dark4;
                break;
            case 5:
                cc = b ? R.drawable.day5 : R.drawable.day_dark5;
                break;
            case 6:
                cc = b ? R.drawable.day6 : R.drawable.day_dark6;
                break;
            case 7:
                cc = b ? R.drawable.day7 : R.drawable.day_dark7;
                break;
            default:
                cc = b ? R.drawable.day2 : R.drawable.day_dark2;
                break;
        }
        return cc;
    }

    /**
     * Navigation bar height from the platform dimen; the resource value is returned even when the
     * device shows no navigation bar, and 0 when it is missing.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Builds the label for an event on the displayed day, defaultStartTime, taken as app-zone
     * midnight to midnight plus one day. Events inside the day show their time or time range;
     * events crossing the day show "day N of M" style text from the day_day, from_day and
     * until_day strings, whose X, X1 and X2 markers are replaced; events outside give "".
     */
    public static String getDetailDay(Context mContext, long defaultStartTime, long startTime, long endTime, boolean flag) {
        GregorianCalendar dayMidNightStartCal = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mContext)));
        dayMidNightStartCal.setTimeInMillis(defaultStartTime);
        //显示当前时间d1  时分秒为0
        GregorianCalendar currentDayCal = (GregorianCalendar) GregorianCalendar.getInstance();
        currentDayCal.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mContext)));
        currentDayCal.setTimeInMillis(Utils.getDay01(defaultStartTime, mContext).getTimeInMillis());
        GregorianCalendar eventStartCal = (GregorianCalendar) GregorianCalendar.getInstance();
        eventStartCal.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mContext)));
        eventStartCal.setTimeInMillis(startTime);

        // start of the following day
        GregorianCalendar toDayMidNightCal = (GregorianCalendar) dayMidNightStartCal.clone();
        // The day's end is taken as exactly 24 hours after its app-zone midnight.
        toDayMidNightCal.setTimeInMillis(currentDayCal.getTimeInMillis() + Utils.one_days_time);
        GregorianCalendar startCal = (GregorianCalendar) dayMidNightStartCal.clone();
        GregorianCalendar endCal = (GregorianCalendar) dayMidNightStartCal.clone();
        startCal.setTimeInMillis(startTime);
        endCal.setTimeInMillis(endTime);
        String showDay = "";
        // An event that covers exactly this day is shown as day "1/1".
        if (currentDayCal.getTimeInMillis() == startTime
                && toDayMidNightCal.getTimeInMillis() == endTime) {
            showDay = mContext.getResources().getString(R.string.day_day).replace("X", "1/1");
            return showDay;
        }
        // An event inside the day: flag true shows start and end time, false only the start time,
        // both as text from FormatDateTime2Show.time2Show1.
        if (startTime >= currentDayCal.getTimeInMillis() && endTime < toDayMidNightCal.getTimeInMillis()) {
            //同一天
            if (flag) {
                showDay = FormatDateTime2Show.time2Show1(mContext, startTime) + " - " + FormatDateTime2Show.time2Show1(mContext, endTime);
            } else {
                showDay = FormatDateTime2Show.time2Show1(mContext, startTime);
            }
            return showDay;
        } else {

            // Overlap test with inclusive ends, so an event touching either midnight still enters
            // this branch.
            if (endTime >= currentDayCal.getTimeInMillis() && startTime <= toDayMidNightCal.getTimeInMillis()) {
                // FromHour is how far the start lies from this day's midnight and endHour how far
                // the end lies from the next midnight, both as absolute distances.
                long FromHour =
                        Math.abs(startTime - currentDayCal.getTimeInMillis());//获取差值
                long endHour =
                        Math.abs(endTime - toDayMidNightCal.getTimeInMillis());//获取差值

                // Remainders of 0 mean the start or end sits exactly on a midnight; the branches
                // below depend on which of them do.
                int _value1 = (int) (FromHour % Utils.one_days_time);
                int _value2 = (int) (endHour % Utils.one_days_time);
                // Neither end on a midnight. Example: 22:00 the day before to 02:00 on this day
                // gives FromHour 2h, endHour 22h, so x = 1 and y = 1.
                if (_value2 != 0 && _value1 != 0) {
                    int x = (int) (FromHour / Utils.one_days_time) + 1;
                    int y = (int) (endHour / Utils.one_days_time) + 1;
                    // Under a day long: y becomes x + y. In the example, y = 2 and the end falls
                    // inside this day, giving until text with "2/2".
                    if (endTime - startTime < Utils.one_days_time) {
                        y = y + x;
                        if (endTime > currentDayCal.getTimeInMillis() && endTime < toDayMidNightCal.getTimeInMillis()) {
                            showDay = mContext.getResources().getString(R.string.until_day).replace("X1", FormatDateTime2Show.time2Show1(mContext, endTime)).replace("X2", y + "/" + y);
                        } else {
                            showDay = mContext.getResources().getString(R.string.from_day).replace("X1", FormatDateTime2Show.time2Show1(mContext, startTime)).replace("X2", x + "/" + y);
                        }
                        return showDay;
                    }

                    // Longer events: starting inside this day gives "x/(x+y)". Example: 10:00
                    // today to 10:00 tomorrow gives x = 1, y = 1, so from text with "1/2".
                    if (startTime > currentDayCal.getTimeInMillis() && startTime < toDayMidNightCal.getTimeInMillis()) {
                        showDay = mContext.getResources().getString(R.string.from_day).replace("X1", FormatDateTime2Show.time2Show1(mContext, startTime)).replace("X2", x + "/" + (x + y));
                    } else if (endTime > currentDayCal.getTimeInMillis() && endTime < toDayMidNightCal.getTimeInMillis()) {
                        showDay = mContext.getResources().getString(R.string.until_day).replace("X1", FormatDateTime2Show.time2Show1(mContext, endTime)).replace("X2", (x + y) + "/" + (x + y));
                    } else {
                        // Events that start before and end after this day fall here, labelled with
                        // day x + 1 of x + y + 1.
                        showDay = mContext.getResources().getString(R.string.day_day).replace("X", (x + 1) + "/" + (x + y + 1));
                    }
                } else {
                    // At least one end on a midnight; an event that ends exactly at this day's
                    // midnight fails the test and gets "".
                    if (endTime > currentDayCal.getTimeInMillis() && startTime < toDayMidNightCal.getTimeInMillis()) {
                        // Only the end on a midnight: the total day count is the end's day number
                        // minus the start's, using whole days since the epoch with the start taken
                        // as default-zone midnight through getDay0.
                        if (_value2 == 0 && _value1 != 0) {
                            // getDay0 uses the device default zone, not the app zone used for
                            // currentDayCal.
                            long toDayMidNight = getDay0(startTime).getTimeInMillis();
                            int tody = (int) (toDayMidNight / Utils.one_days_time);
                            int x = (int) (endTime / Utils.one_days_time) - tody;
                            if (startTime > currentDayCal.getTimeInMillis() && startTime < toDayMidNightCal.getTimeInMillis()) {
                                showDay = mContext.getResources().getString(R.string.from_day).replace("X1", FormatDateTime2Show.time2Show1(mContext, startTime)).replace("X2", "1/" + x);
                            } else {
                                int day = (int) (FromHour / Utils.one_days_time) + 2;
                                showDay = mContext.getResources().getString(R.string.day_day).replace("X", day + "/" + x);
                            }
                        } else if (_value1 == 0 && _value2 != 0) {
                            // Only the start on a midnight: the count is the end's default-zone
                            // day number plus one minus the start's day number.
                            long toDayMidNight = getDay0(endTime).getTimeInMillis();
                            int tody = (int) (startTime / Utils.one_days_time);
                            int x = (int) (toDayMidNight / Utils.one_days_time) + 1 - tody;
                            if (endTime > currentDayCal.getTimeInMillis() && endTime < toDayMidNightCal.getTimeInMillis()) {
                                showDay = mContext.getResources().getString(R.string.until_day).replace("X1", FormatDateTime2Show.time2Show1(mContext, endTime)).replace("X2", x + "/" + x);
                            } else {
                                int day = (int) (FromHour / Utils.one_days_time) + 1;
                                showDay = mContext.getResources().getString(R.string.day_day).replace("X", day + "/" + x);
                            }

                        } else {
                            //正常
                            int day = (int) (FromHour / Utils.one_days_time) + 1;
                            // Both ends on midnights, as for all-day events. Example: start one
                            // day before this day's midnight and end one day after the next
                            // midnight give day = 2 and y = 1 + 2 = 3, so "2/3".
                            int y = (int) (endHour / Utils.one_days_time) + day;
                            showDay = mContext.getResources().getString(R.string.day_day).replace("X", day + "/" + y);
                        }
                    } else {
                        // The overlap ended exactly at a boundary, so no label is shown.
                        showDay = "";
                    }
                }
            } else {
                // No overlap with the displayed day.
                showDay = "";
            }
        }
        return showDay;
    }

    /**
     * Maps RRULE BYDAY codes to Calendar.DAY_OF_WEEK numbers, SU = 1 to SA = 7. Matching is exact
     * and case-sensitive, so "mo" or a prefixed form such as "1MO" returns 0.
     */
    public static int getWeek(String weekDay) {
        if (weekDay.equals("SU")) {
            return 1;
        } else if (weekDay.equals("MO")) {
            return 2;
        } else if (weekDay.equals("TU")) {
            return 3;
        } else if (weekDay.equals("WE")) {
            return 4;
        } else if (weekDay.equals("TH")) {
            return 5;
        } else if (weekDay.equals("FR")) {
            return 6;
        } else if (weekDay.equals("SA")) {
            return 7;
        } else {
            return 0;
        }
    }

    /**
     * Random version 4 UUID as text, so each call gives a new value.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Prefixing with the package name gives an action string that other apps' widgets do not
     * share.
     */
    public static String getWidgetScheduledUpdateAction(Context context) {
        return context.getPackageName() + ".APPWIDGET_SCHEDULED_UPDATE";
    }

    public static String getWidgetUpdateAction(Context context) {
        return context.getPackageName() + ".APPWIDGET_UPDATE";
    }

    /**
     * Asks EventService to refresh with the current time as "saveTime". When startService throws,
     * for example the IllegalStateException raised by background start limits from Android O,
     * NullActivity is started instead with the same extra plus "tag" 2.
     */
    public static void updateNotionfaction(Activity activity) {
        // startService rather than startForegroundService is used here, so success depends on the
        // app being allowed to start background services at that moment.
        try {
            Intent intentService = new Intent();
            intentService.putExtra("saveTime", System.currentTimeMillis());
            intentService.setClass(activity, EventService.class);
            activity.startService(intentService);
        } catch (Exception e) {
            // The fallback goes through an activity, which can be started in cases where a
            // background service start is refused.
            Intent intentService = new Intent();
            intentService.putExtra("saveTime", System.currentTimeMillis());
            intentService.putExtra("tag", 2);
            intentService.setClass(activity, NullActivity.class);
            activity.startActivity(intentService);
        }
    }

    /**
     * Sends an explicit broadcast to each of the five widget providers, each with its own refresh
     * action, so every widget type redraws. Naming the component keeps delivery working under the
     * Android O limits on implicit broadcasts.
     */
    public static void updateWidgetnReceiveNew(Activity activity) {
        Intent monthIntent = new Intent(activity, ProviderMonth.class);
        monthIntent.setAction("refresh_month_view_new");
        activity.sendBroadcast(monthIntent);
        Intent miniIntent = new Intent(activity, ProviderMini.class);
        miniIntent.setAction("refresh_mini_month_view_new");
        activity.sendBroadcast(miniIntent);
        Intent weekAgendaIntent = new Intent(activity, ProviderWeekAgenda.class);
        weekAgendaIntent.setAction("refresh_week_agenda_view_new");
        activity.sendBroadcast(weekAgendaIntent);
        Intent agendaIntent = new Intent(activity, ProviderAgenda.class);
        agendaIntent.setAction("refresh_agenda_view_new");
        activity.sendBroadcast(agendaIntent);
        Intent dayIntent = new Intent(activity, ProviderDay.class);
        dayIntent.setAction("refresh_day_view_new");
        activity.sendBroadcast(dayIntent);
    }

    /**
     * Maps a custom view label to its list index 0 to 8; unknown text returns 0, the same as "2
     * Days". Labels are fixed English strings, so only exact matches count.
     */
    public static int getCustomViewValue(String s) {
        if (s.equals("2 Days")) {
            return 0;
        } else if (s.equals("3 Days")) {
            return 1;
        } else if (s.equals("4 Days")) {
            return 2;
        } else if (s.equals("5 Days")) {
            return 3;
        } else if (s.equals("6 Days")) {
            return 4;
        } else if (s.equals("7 Days")) {
            return 5;
        } else if (s.equals("2 Weeks")) {
            return 6;
        } else if (s.equals("3 Weeks")) {
            return 7;
        } else if (s.equals("4 Weeks")) {
            return 8;
        }
        return 0;
    }

    /**
     * Inverse of getCustomViewValue; indexes outside 0 to 8 give "2 Days".
     */
    public static String getCustomViewValuStr(int selectitemss) {
        if (selectitemss == 0) {
            return "2 Days";
        } else if (selectitemss == 1) {
            return "3 Days";
        } else if (selectitemss == 2) {
            return "4 Days";
        } else if (selectitemss == 3) {
            return "5 Days";
        } else if (selectitemss == 4) {
            return "6 Days";
        } else if (selectitemss == 5) {
            return "7 Days";
        } else if (selectitemss == 6) {
            return "2 Weeks";
        } else if (selectitemss == 7) {
            return "3 Weeks";
        } else if (selectitemss == 8) {
            return "4 Weeks";
        }
        return "2 Days";
    }

    /**
     * Maps a launch view number (the getFragment numbering) and its variant to a navigation item
     * index. day 0 picks the first variant for views 2 and 4; view 1 and unknown values give 0,
     * and no input yields 9.
     */
    public static int getmNavItem(int findCustomView, int day, boolean hasTable) {
        int mNavItem = 0;
        switch (findCustomView) {
            case 2:
                if (day == 0) {
                    mNavItem = 1;
                } else {
                    mNavItem = 2;
                }
                break;
            // On tablets the month view is always item 3, matching getFragment, which always uses
            // the mini month there.
            case 3:
                if (hasTable) {
                    mNavItem = 3;
                } else {
                    if (day == 0) {
                        mNavItem = 3;
                    } else {
                        mNavItem = 4;
                    }
                }
                break;
            case 4:
                if (day == 0) {
                    mNavItem = 5;
                } else {
                    mNavItem = 6;
                }
                break;
            case 5:
                mNavItem = 7;
                break;
            case 6:
                mNavItem = 8;
                break;
            // Views 7 and 8 map to items 10 and 11, one step past the numbering for the other
            // views.
            case 7:
                mNavItem = 10;
                break;
            case 8:
                mNavItem = 11;
                break;
            default:
                mNavItem = 0;
                break;
        }
        return mNavItem;
    }

    /**
     * Localized label for a launch view number, same numbering as getFragment; unknown values
     * return the day label.
     */
    public static String getLaunchView(Context context, int launch_view) {
        String str = "";
        switch (launch_view) {
            case 1:
                str = context.getString(R.string.view_day_label);
                break;
            case 2:
                str = context.getString(R.string.view_week_label);
                break;
            case 3:
                str = context.getString(R.string.view_month_label);
                break;
            case 4:
                str = context.getString(R.string.view_custom_label);
                break;
            case 5:
                str = context.getString(R.string.view_agenda_label);
                break;
            case 6:
                str = context.getString(R.string.view_tasks_label);
                break;
            case 7:
                str = context.getString(R.string.view_fore_label);
                break;
            case 8:
                str = context.getString(R.string.view_year_label);
                break;
            default:
                str = context.getString(R.string.view_day_label);
                break;
        }
        return str;
    }

    /**
     * Returns the short display name of the given timezone, the given id itself when it resolves to GMT,
     * or null when both timezones are equal.
     */
    public static String getDisplayedTimezone(
            long timeMillis, String currentTimezone, String otherTimezone) {
        // Stays null when the two ids are equal, so callers can skip showing a second zone.
        String result = null;
        // TextUtils.equals also treats two nulls as equal.
        if (!TextUtils.equals(currentTimezone, otherTimezone)) {
            result = currentTimezone;
            TimeZone tz = TimeZone.getTimeZone(currentTimezone);
            // TimeZone.getTimeZone returns GMT for an unknown id, so both unknown ids and a real
            // "GMT" fall through and return the id text itself.
            if (tz != null && !tz.getID().equals("GMT")) {
                // Only proceed if the specified tz id is a valid one
                Time startTime = new Time(currentTimezone);
                // DST is decided at timeMillis, so the same zone can show its standard or its
                // daylight short name depending on the instant.
                startTime.set(timeMillis);
                boolean isDST = startTime.isDst != 0;
                result = tz.getDisplayName(isDST, TimeZone.SHORT);
            }
        }
        return result;
    }

    /**
     * Shows the rating dialog in light or dark assets from isLightMode and counts the showing in
     * "show_star_dialog_count". Close and feedback both record "click_3_day" with the time and
     * reset "add_event_count" to 0, which showStarDialogToAdd uses to allow one more showing
     * later; rate sets "click_rate_now", which stops further showings.
     */
    public static void showStarDialog(Activity activity, SharedPreferences sp) {
        Drawable background;
        Drawable cancelDrawable;
        int titleColor;
        int contentColor;
        // isLightMode uses the stored theme setting and system night mode, so dialog colors follow
        // the same rule as the rest of the UI.
        if (isLightMode(activity)) {
            background = ContextCompat.getDrawable(activity, R.drawable.round_rate);
            cancelDrawable = ContextCompat.getDrawable(activity, R.drawable.drak_cancel);
            titleColor = ContextCompat.getColor(activity, R.color.text_black18);
            contentColor = ContextCompat.getColor(activity, R.color.text_black18);
        } else {
            background = ContextCompat.getDrawable(activity, R.drawable.round_rate_dark);
            cancelDrawable = ContextCompat.getDrawable(activity, R.drawable.white_cancel);
            titleColor = ContextCompat.getColor(activity, R.color.white);
            contentColor = ContextCompat.getColor(activity, R.color.white);
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity,
                R.style.mydialog);
        // Inflated without a parent, so its layout params exist only after the dialog adds the
        // view to its window.
        View view = activity.getLayoutInflater().inflate(R.layout.evaluation_star, null);
        view.setBackground(background);
        builder.setView(view);
        ((TextView) view.findViewById(R.id.textView93)).setTextColor(titleColor);
        ((TextView) view.findViewById(R.id.textView94)).setTextColor(contentColor);
        ImageView cancelView = (ImageView) view.findViewById(R.id.iv_cancel);
        TextView feedbackButton = (TextView) view.findViewById(R.id.button);
        TextView rateButton = (TextView) view.findViewById(R.id.button1);
        cancelView.setImageDrawable(cancelDrawable);
        androidx.appcompat.app.AlertDialog mAccountDialog = builder.create();
        // Each showing adds one; showStarDialogToAdd offers the dialog only while this count is
        // under 2. Example: a stored 1 becomes 2.
        if (sp.contains("show_star_dialog_count")) {
            int count = sp.getInt("show_star_dialog_count", 0);
            sp.edit().putInt("show_star_dialog_count", count + 1).commit();
        } else {
            sp.edit().putInt("show_star_dialog_count", 1).commit();
        }
        // Closing dismisses first, then records the dismissal and resets the event count so the
        // later check waits for new events.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAccountDialog.dismiss();
                sp.edit().putBoolean("click_3_day", true).commit();
                sp.edit().putLong("click_3_day_time", System.currentTimeMillis()).commit();
                sp.edit().putInt("add_event_count", 0).commit();
            }
        });
        // Feedback records the same state as closing, then opens an email with the device report
        // from getErrorMessage2Flurry as body.
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.edit().putBoolean("click_3_day", true).commit();
                sp.edit().putLong("click_3_day_time", System.currentTimeMillis()).commit();
                sp.edit().putInt("add_event_count", 0).commit();
                mAccountDialog.dismiss();
                // ACTION_SEND with addresses, subject and body in extras; the type string chooses
                // which apps are offered.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                String[] emails = {"feedback@mail.example"};
                String errorMessage = Utils.getErrorMessage2Flurry(activity);
                intent.putExtra(Intent.EXTRA_EMAIL, emails);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Tiny Calendar for Android");
                intent.putExtra(Intent.EXTRA_TEXT, errorMessage);
                // Checking for a handler first avoids ActivityNotFoundException; with none, a
                // toast asks the user to send an email another way.
                if (activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.alert_send_email), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Rating marks "click_rate_now" before leaving, so the flag is stored even if the store
        // page fails to open.
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.edit().putBoolean("click_rate_now", true).commit();
                mAccountDialog.dismiss();
                // Opens the store link from resources; a failure such as no app to handle it is
                // caught and only logged.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(activity.getString(R.string.googgle_play_app_uri))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The dialog cannot be dismissed by back or an outside tap, so one of the three buttons
        // must be used.
        mAccountDialog.setCanceledOnTouchOutside(false);
        mAccountDialog.setCancelable(false);
        mAccountDialog.show();
        // Read after show, because only then does the view belong to the dialog and have layout
        // params.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels) * 0.8);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Decides whether to offer the rating dialog and shows it when the counters allow; nothing
     * happens when neither stored set of keys is present. Both paths require the current time to
     * be past the reference time, no earlier rating, and no crash log folder.
     */
    public static void showStarDialogToAdd(Activity activity) {
        SharedPreferences sp = getSp(activity);
        boolean hasCrash = getHasCrash(activity);
        boolean upgrade = sp.getBoolean("Upgrade_5", false);
        // New-user path: needs "open_count" and "show_star_dialog_time" and the "Upgrade_5" flag
        // off; the reference time is "show_star_dialog_time".
        if (sp.contains("open_count") && sp.contains("show_star_dialog_time") && !upgrade) {
            int openCount = sp.getInt("open_count", 0);
            long showTime = sp.getLong("show_star_dialog_time", 0L);
            long now = System.currentTimeMillis();
            boolean clickRateNow = sp.getBoolean("click_rate_now", false);
            boolean clickThreeDay = sp.getBoolean("click_3_day", false);
            long clickThreeDayTime = sp.getLong("click_3_day_time", 0L);
            int showCount = sp.getInt("show_star_dialog_count", 0);
            int addEventCount = sp.getInt("add_event_count", 0);
            // The decision inputs are logged at error level under the tag "Tag".
            Log.e("Tag",
                    "\u65b0\u7528\u6237\u5f39\u51fa\u6846---- open_count\uff1a" + openCount + " show_star_dialog_time\uff1a" + showTime
                    + " now_time:" + now + " click_rate_now\uff1a" + clickRateNow + " click_3_day\uff1a" + clickThreeDay
                    + "   click_3_day_time\uff1a" + clickThreeDayTime + " show_star_dialog_count:" + showCount + "  upgrade:" + upgrade
                    + " hasCrash\uff1a" + hasCrash + " add_event_count:" + addEventCount);
            // Example: not rated, no crash folder, open count 6, reference time four days back,
            // add count 3, shown 0 times: all tests pass and the dialog shows.
            if (now > showTime && !clickRateNow && !hasCrash) {
                if (clickThreeDay) {
                    // After a dismissal the gate is more than 259200000 ms (three days) since the
                    // dismissal, fewer than two showings and at least one event added since.
                    if (now - clickThreeDayTime > 259200000L && showCount < 2 && addEventCount > 0) {
                        showStarDialog(activity, sp);
                    }
                } else if (openCount >= 5 && now - showTime > 259200000L && showCount < 2 && addEventCount > 2) {
                    // First offer for new users: at least 5 opens, more than three days past the
                    // reference time, fewer than two showings, and more than 2 added events.
                    showStarDialog(activity, sp);
                }
            }
        } else if (upgrade && sp.contains("isFirstIn")) {
            // Upgrade path: needs the upgrade flag and "isFirstIn"; the reference time is
            // "isFirstIn_time", defaulting to 0 when absent.
            int openCount = sp.getInt("open_count", 0);
            long firstInTime = sp.getLong("isFirstIn_time", 0L);
            long now = System.currentTimeMillis();
            boolean clickRateNow = sp.getBoolean("click_rate_now", false);
            boolean clickThreeDay = sp.getBoolean("click_3_day", false);
            long clickThreeDayTime = sp.getLong("click_3_day_time", 0L);
            int showCount = sp.getInt("show_star_dialog_count", 0);
            int addEventCount = sp.getInt("add_event_count", 0);
            Log.e("Tag",
                    "\u5347\u7ea7\u7528\u6237\u5f39\u51fa\u6846---- open_count\uff1a" + openCount + " isFirstIn_time\uff1a" + firstInTime
                    + " now_time:" + now + " click_rate_now\uff1a" + clickRateNow + " click_3_day\uff1a" + clickThreeDay
                    + "   click_3_day_time\uff1a" + clickThreeDayTime + " show_star_dialog_count:" + showCount + "  upgrade:" + upgrade
                    + " hasCrash\uff1a" + hasCrash + " add_event_count:" + addEventCount);
            // Same gates as the new-user path on rating and crash state, measured from the
            // first-launch time.
            if (now > firstInTime && !clickRateNow && !hasCrash) {
                if (clickThreeDay) {
                    if (now - clickThreeDayTime > 259200000L && showCount < 2 && addEventCount > 0) {
                        showStarDialog(activity, sp);
                    }
                } else if (openCount >= 3 && now - firstInTime > 86400000L && showCount < 2 && addEventCount > 0) {
                    // First offer for upgraded users is lighter: at least 3 opens, more than
                    // 86400000 ms (one day) since first launch, and at least one added event.
                    showStarDialog(activity, sp);
                }
            }
        }
    }
}
