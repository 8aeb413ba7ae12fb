/*
 * Holds process-wide shared state as public instance fields and statics that other screens read
 * and write, and exposes the single instance through getInstance. attachBaseContext installs
 * MultiDex. onCreate stores the instance, records whether the device runs API 23 or later,
 * installs CrashHandler, and computes two pixel heights used elsewhere.
 */
package com.elnovel.tinycalendar;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.elnovel.tinycalendar.exinterface.Activity2FragmentInterface;
import com.elnovel.tinycalendar.utils.CrashHandler;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.GregorianCalendar;

public class MyApplication extends Application {


    public boolean mIsUpViewPager = false;
    public boolean multiPoint = false;
    public boolean zoom = false;
    public boolean showMore;


    public int newPosition;
    public static boolean showBannerAd = false;
    public static GregorianCalendar clickCalendar;
    private static MyApplication me;
    public Activity2FragmentInterface mActivity2FragmentInterface;
    public int mNavItem = -1;

    public int EVENT_COLOR;
    public GregorianCalendar mMonthClickGre;


    public static int bannerHiegh;
    public static int QpopuHeight = 0;


    public long RAW = 0;
    public static String cContext = "context";


    /**
     * Fully qualified class names of the home-screen widget providers, kept as strings.
     */
    public static String appPackage = "com.elnovel.tinycalendar";
    public static String appPackageMonth = "com.elnovel.tinycalendar.widget.month.ProviderMonth";
    public static String appPackageMini = "com.elnovel.tinycalendar.widget.minimonth.ProviderMini";
    public static String appPackageAgenda = "com.elnovel.tinycalendar.widget.agende.ProviderAgenda";
    public static String appPackageDay = "com.elnovel.tinycalendar.widget.day.ProviderDay";
    public static String appPackageWeekAgenda = "com.elnovel.tinycalendar.widget.week.ProviderWeekAgenda";

    public String locationTxt;
    public static boolean isSaveChange = false;

    public static boolean isSDK23;


    public static int heightPixels = 0;
    public static int widthPixels = 0;
    public static boolean ishasNavigationBar = false;
    public static boolean showGuide = false;

    public static int fontSize = 0;
    public static boolean isdayDateChange = false;
    public static GregorianCalendar isDoubleGre = null;//双击中确定控制时间
    public static int statusBarHeight = 0;
    public static float density = 0;
    public static String skuPrice ="";
    public static int hourstart = 0;
    public static int hourend = 24;
    public static int count_shortcuts_most;
    public static boolean isSync = false;
    public boolean mIs2Today = false;


    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return me;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        me = this;

        // Cached once so callers can test for runtime-permission support without checking Build
        // themselves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isSDK23 = true;
        } else {
            isSDK23 = false;
        }
        new CrashHandler().init(MyApplication.this);
        bannerHiegh = (int) getResources().getDimension(R.dimen.gnt_ads_heigh);
        // Two 6dp paddings plus 12sp text. If dp2px and sp2px scale by a density of 2.0, this
        // gives 12 + 12 + 24 = 48 px.
        QpopuHeight = Utils.dp2px(this, 6) * 2 + Utils.sp2px(this, 12);
    }


}
