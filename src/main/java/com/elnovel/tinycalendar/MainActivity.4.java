package com.elnovel.tinycalendar;

import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.elnovel.tinycalendar.adapter.SimplerRecyclerAdapter;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.EventSyncUtils;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.exinterface.ShowGuideVIew;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.nativetemplates.TemplateView;
import com.elnovel.tinycalendar.utils.Common;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main screen. It picks the phone or tablet layout, builds the navigation drawer and the list of
 * calendar views, and applies the light or dark palette. It can start a first Google download and
 * loads ads. It also receives billing purchase updates.
 */
public class MainActivity extends BaseHomeActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, Fragment2ActivityInterface, Fragment2ActivityInterface1, ShowGuideVIew, PurchasesUpdatedListener {

    private TextView te_invit, te_setting, te_export, te_snyc, te_search, tablet_title;
    private TextView te_1, te_2, te_calendar, te_text, te_singe_time_agenda, te_singe_time_line, te_week, te_save;
    private TextView te_invitation;

    private TextView task_title, task_save;
    public int weekLibackgound;
    private ImageView iv_invitation, iv_search;
    private ImageView iv_setting, iv_export, iv_snyc;
    private NavigationView navigationView;
    private int mNavItem;
    private RecyclerView recyclerView;

    private View headView;
    private DrawerLayout drawer;
    private LinearLayout  li_recyclerView, li_week, li_week_sum, li_month_sum;
    private LinearLayout li_custom;
    /**
     * Set in onCreate from the light/dark mode and the theme colour. They are public so other
     * classes can read the same palette.
     */
    public int lineColor, titleColor, titleColor1, ssColor, ssColora, backgoundColor, titleColora;
    private RelativeLayout re_invitation;
    private int mMain_bg;
    private int[] menuIcon;
    public LinearLayout li_setting, li_export, li_refresh;
    public LinearLayout li_search;
    private int from_widget_id = -1;
    private GregorianCalendar today;    // 今天
    private TextView te_title;
    private RelativeLayout task_reorder_list;

    public GregorianCalendar clickGre;
    private RelativeLayout footView;
    private LinearLayout re_item;
    private Toolbar toolbar;
    private boolean isFrist;
    /**
     * Tasks run one at a time in submission order, so opening the drawer repeatedly queues
     * invitation queries instead of running them at the same time.
     */
    private final ExecutorService myThread = Executors.newSingleThreadExecutor();

    private boolean isTablet;        // it's true when this device is tablet
    private int navigationTextStyle;

    private FrameLayout frameLayout;
    private TemplateView templateView;

    private List<Map<String, Object>> viewList;
    public static boolean SDKINT7;   // true below Android 8.0 (API 26)

    private RelativeLayout re_normal, task_reorder;

    private Bundle bundle;
    private LocalBroadcastManager broadcastManager;

    private SimplerRecyclerAdapter simplerRecyclerAdapter;
    private SharedPreferences sp;
    private long delayMills;
    private boolean mIsShowTask;

    private int clickTwo;

    private Activity activity;
    private boolean isLight;

    private Map<Integer, Integer> mapText;
    private int _idPageView;
    private RelativeLayout re_singe_title, re_singe_time_line, re_singe_time_agenda, re_week_title, re_calendar, re_text;

    private GoogleAccountCredential credential;
    /**
     * titleSize is in pixels and is applied with COMPLEX_UNIT_PX. The other three are plain
     * numbers passed to setTextSize(float), which reads them as sp.
     */
    public float titleSize, subTitleSize, meunTextSize, largeTitleTextsize;
    private ProgressDialog progressDialog;
    public int open_count_sync;
    private Intent shortcut_intent;
    private ArrayList<EventDao> not_respond_lists;

    /**
     * a instance of GoogleSignInAccount
     */
    private GoogleSignInAccount googleSignInAccount;

    private FloatingActionButton floatadd;
    public ExpandableListView expandableListView;
    private SimpleDateFormat sdfd;
    private String nowTemp;
    private List<TextView> textViews_w;
    private ViewPager viewPager;

    private final DOFragmentNeed mDOFragmentNeed = new DOFragmentNeed();

    /**
     * Downloads the signed-in account's calendar data in the background.
     */
    class downloadTask extends AsyncTask<Map<String, Object>, Void, Void> {
        @Override
        protected Void doInBackground(Map<String, Object>... maps) {
            // The map must carry the keys "credential", "ownerAccount" and "handler". The handler
            // lets the background download report back to this activity.
            new EventSyncUtils(activity, maps).mainDownloadTask();
            return null;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // This is the same file name the default shared preferences use, so settings screens and
        // this activity share one store.
        sp = getSharedPreferences(activity.getPackageName() + "_preferences", MODE_MULTI_PROCESS);
        // Ads are initialised before loadAd and showBannerAd run at the end of onCreate.
        MobileAds.initialize(this, initializationStatus -> { });
        shortcut_intent = getIntent();
        clickTwo = 0;
        // The stored value is a numeric string. "1" selects the larger text sizes further down,
        // and any other number selects the smaller set.
        MyApplication.fontSize = Integer.parseInt(sp.getString("preferences_default_font", "0"));
        // The "first" flag is only read in this method, so this theme default and the star dialog
        // timestamp are written on every launch while it stays true.
        if (sp.getBoolean("first", true)) {
            if (Build.VERSION.SDK_INT >= 29) {
                sp.edit().putString("preferences_default_theme", "2").commit();
            }
        }
        sp.edit().putBoolean("frist_using", false).commit();
        isLight = Utils.isLightMode(activity);
        isTablet = Utils.isTablet(activity);
        mIsShowTask = sp.getBoolean("preferences_google_task", false);
        sp.edit().putBoolean("widget_sync_run",false).commit();
        TinyCalendarDBHelperUtils.checkColumnfilter(activity);
        // Both branches reach billingClientiCreate when the key is absent, because getBoolean then
        // falls back to false.
        if (sp.contains("purchases")){
            billingClientiCreate();
        }else{
            if (!sp.getBoolean("purchases",false)) {
                billingClientiCreate();
            }
        }

        // On a tablet whose launch view is "2", the view row with this fixed id is checked. If its
        // text flag is 1, the launch view becomes "0", that row loses its text flag and default
        // mark, and row 1 becomes the default.
        if (isTablet && sp.getString("preferences_launch_view", "2").equals("2")) {
            List<Map<String, Object>> map = TinyCalendarDBHelperUtils.selectAllViewListID(activity, "bab94999-89f9-4581-9e61-8992f5162756");
            // Only the first matching row is used. An empty result leaves everything unchanged.
            if (map.size() > 0) {
                int text = (int) map.get(0).get("text");
                int _id = (int) map.get(0).get("_id");
                if (text == 1) {
                    sp.edit().putString("preferences_launch_view", "0").commit();
                    TinyCalendarDBHelperUtils.viewListUpdateText(activity, _id, 0);
                    TinyCalendarDBHelperUtils.viewListUpdateIsDefault(activity, _id, 0);
                    TinyCalendarDBHelperUtils.viewListUpdateIsDefault(activity, 1, 1);
                }
            }
        }

        Utils.setShortcut(activity, mIsShowTask);

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("checkAccountActivity_in", false)) {
                // This path expects a signed-in Google account. The account is read again for each
                // call below. A count above 0 means the account already has local rows.
                int flag = DataAPIDBHelper.selectAllAccountId(activity, GoogleSignIn.getLastSignedInAccount(activity).getEmail());

                // For a known account, the filter columns are reset to 0 instead of downloading
                // everything again.
                if (flag > 0) {

                    DataAPIDBHelper.updateAccountState(activity, GoogleSignIn.getLastSignedInAccount(activity).getEmail(), 0);
                    DataAPIDBHelper.updateCalendarFilter(activity, GoogleSignIn.getLastSignedInAccount(activity).getEmail(), 0);

                    List<CalendarDao> calendarDaos = DataAPIDBHelper.selectAllCalendar(activity, GoogleSignIn.getLastSignedInAccount(activity).getEmail());
                    // Only calendars with selected == 0 have their events' calendar filter reset.
                    for (CalendarDao calendarDao : calendarDaos) {
                        int selected = calendarDao.getSelected();
                        if (selected == 0) {
                            DataAPIDBHelper.updateEventFilterCalendar(activity, GoogleSignIn.getLastSignedInAccount(activity).getEmail(), calendarDao.getUuid(), 0);
                        }
                    }
                    DataAPIDBHelper.updateEventReminderFilter(activity, GoogleSignIn.getLastSignedInAccount(activity).getEmail(), 0);
                    DataAPIDBHelper.updateAttendeeFilter(activity, GoogleSignIn.getLastSignedInAccount(activity).getEmail(), 0);
                    DataAPIDBHelper.updateTaskFilter(activity, GoogleSignIn.getLastSignedInAccount(activity).getEmail(), 0);
                    DataAPIDBHelper.updateTaskListFilter(activity, GoogleSignIn.getLastSignedInAccount(activity).getEmail(), 0);
                } else {

                    // An account-type string, not a URL. The credential is limited to the Calendar
                    // scope.
                    Account account = new Account(GoogleSignIn.getLastSignedInAccount(activity).getEmail(), "com.google");
                    credential = GoogleAccountCredential.usingOAuth2(activity, Collections.singleton("https://www.googleapis.com/auth/calendar"));
                    credential.setSelectedAccount(account);
                    googleSignInAccount = GoogleSignInAccount.fromAccount(account);
                    // progress dialog
                    progressDialog = new ProgressDialog(activity, 0);
                    progressDialog.setMessage(activity.getResources().getString(R.string.sync_label));
                    progressDialog.show();

                    Map<String, Object> map = new HashMap<>();
                    map.put("credential", credential);
                    map.put("ownerAccount", googleSignInAccount.getAccount().name);
                    map.put("handler", handler);
                    new downloadTask().execute(map);
                }
            }
        }
        if (isLight) {
            mMain_bg = ContextCompat.getColor(activity, R.color.white);
            titleColor = ContextCompat.getColor(activity, R.color.text_black18);
            backgoundColor = ContextCompat.getColor(activity, R.color.white);
            menuIcon = Common.main_meun_navigation_icon;
            lineColor = ContextCompat.getColor(activity, R.color.text_black28);
            weekLibackgound = ContextCompat.getColor(activity, R.color.white);
            ssColora = ContextCompat.getColor(activity, R.color.text_black19);
            titleColora = ContextCompat.getColor(activity, R.color.text_black18);
        } else {
            mMain_bg = ContextCompat.getColor(activity, R.color.theme_dark3);
            titleColor = ContextCompat.getColor(activity, R.color.white);
            backgoundColor = ContextCompat.getColor(activity, R.color.theme_dark2);
            menuIcon = Common.main_meun_navigation_icon_dark;
            lineColor = ContextCompat.getColor(activity, R.color.white7);
            weekLibackgound = ContextCompat.getColor(activity, R.color.theme_dark3);
            ssColora = ContextCompat.getColor(activity, R.color.white6);
            titleColora = ContextCompat.getColor(activity, R.color.white);
        }
        // Theme colour 0 switches ssColor and titleColor1 from light text to dark text below.
        final int color = Utils.getThemeColor(activity);
        isFrist = false;
        Utils.showStarDialogToAdd(activity);
        ssColor = ContextCompat.getColor(activity, R.color.white6);
        titleColor1 = ContextCompat.getColor(activity, R.color.white);

        if (color == 0) {
            ssColor = ContextCompat.getColor(activity, R.color.text_black19);
            titleColor1 = ContextCompat.getColor(activity, R.color.text_black18);
        }

        if (MyApplication.fontSize == 1) {
            if (!isTablet) {
                // getDimension returns pixels, which is why te_1 and tablet_title use
                // COMPLEX_UNIT_PX.
                titleSize = getResources().getDimension(R.dimen.titleSize_phone_larger);
            } else {
                titleSize = getResources().getDimension(R.dimen.titleSize_table);
            }
            subTitleSize = (float) 11.0;
            meunTextSize = (float) 15.0;
            largeTitleTextsize = (float) 20.0;
            navigationTextStyle = R.style.NavigationTextStyle15;
        } else {
            if (!isTablet) {
                titleSize = getResources().getDimension(R.dimen.titleSize_phone_samll);
            } else {
                titleSize = getResources().getDimension(R.dimen.titleSize_table);
            }
            subTitleSize = (float) 11.0;
            meunTextSize = (float) 14.0;
            largeTitleTextsize = (float) 19.0;
            navigationTextStyle = R.style.NavigationTextStyle14;
        }

        //开启次数
        if (sp.contains("open_count")) {
            int count1 = sp.getInt("open_count", 0);
            sp.edit().putInt("open_count", count1 + 1).commit();
        } else {
            sp.edit().putInt("open_count", 1).commit();
        }
        if (sp.getBoolean("first", true)) {
            sp.edit().putLong("show_star_dialog_time", System.currentTimeMillis()).commit();
        }
        // Because isFirstIn is set to true right after, isFirstIn_time is stamped only once per
        // install.
        if (!sp.getBoolean("isFirstIn", false)) {
            sp.edit().putLong("isFirstIn_time", System.currentTimeMillis()).commit();
        }
        sp.edit().putBoolean("isFirstIn", true).commit();

        // A separate launch counter from open_count.
        if (sp.contains("open_count_ads")) {
            int count = sp.getInt("open_count_ads", 0);
            sp.edit().putInt("open_count_ads", count + 1).commit();
        } else {
            sp.edit().putInt("open_count_ads", 1).commit();
        }

        // getRealMetrics measures the whole display, system bars included, and those sizes go to
        // MyApplication. The later getMetrics call overwrites dm with the app's usable area, which
        // is only logged.
        DisplayMetrics dm = new DisplayMetrics();
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform resource is not found, MyApplication.statusBarHeight keeps its previous
        // value.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
            MyApplication.statusBarHeight = result;
        }
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        MyApplication.widthPixels = width;
        MyApplication.heightPixels = height;
        MyApplication.density = dm.density;

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.e("Tag", "width：" + width + " height：" + height + "   width1：" + dm.widthPixels + " height1：" + dm.heightPixels + " result：" + result + " densityDpi:" + dm.densityDpi + " density:" + MyApplication.density + " ");

        // The two layouts hold different views. The tablet-only fields below stay null on phones,
        // and the search fields stay null on tablets.
        if (isTablet == true) {
            setContentView(R.layout.large_activity_main);
        } else {
            setContentView(R.layout.activity_main);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        te_save = (TextView) findViewById(R.id.save);
        te_title = (TextView) findViewById(R.id.title);
        task_reorder_list = (RelativeLayout) findViewById(R.id.task_reorder_list);
        te_save.setOnClickListener(this);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        floatadd = (FloatingActionButton) findViewById(R.id.fab);
        floatadd.setOnClickListener(this);

        tablet_title = (TextView) findViewById(R.id.tablet_title);
        te_week = (TextView) findViewById(R.id.te_week);

        if (isTablet) {
            re_normal = (RelativeLayout) findViewById(R.id.re_normal);
            li_custom = (LinearLayout) findViewById(R.id.li_custom);
            task_title = (TextView) findViewById(R.id.task_title);
            task_save = (TextView) findViewById(R.id.task_save);
            task_reorder = (RelativeLayout) findViewById(R.id.task_reorder);
            task_save.setOnClickListener(this);
        }
        // today, clickGre and sdfd all use the zone chosen in settings, so nowTemp is today's date
        // in that zone, not the device zone.
        today = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
        clickGre = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
        SDKINT7 = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O;
        bundle = new Bundle();
        bundle.putSerializable("dof", mDOFragmentNeed);
        sdfd = new SimpleDateFormat("yyyy-MM-dd");   // for get the now date
        sdfd.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
        nowTemp = sdfd.format(today.getTime());

        // Widget ids 1 to 4 write a text flag on a view row. Id 4 sets row 3's flag to 1 and is
        // then handled as 3. The id is reset to -1 once setup is done.
        from_widget_id = getIntent().getIntExtra("from_widget_id", -1);
        if (from_widget_id == 2) {
            TinyCalendarDBHelperUtils.viewListUpdateText(activity, 2, 1);
        } else if (from_widget_id == 3) {
            TinyCalendarDBHelperUtils.viewListUpdateText(activity, 3, 0);
        } else if (from_widget_id == 4) {
            TinyCalendarDBHelperUtils.viewListUpdateText(activity, 3, 1);
            from_widget_id = 3;
        } else if (from_widget_id == 1) {
            TinyCalendarDBHelperUtils.viewListUpdateText(activity, 1, 0);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_toobar");
        intentFilter.addAction("updateEventService");
        intentFilter.addAction("Sync_success");
        intentFilter.addAction("shortcut_refresh");

        broadcastManager = LocalBroadcastManager.getInstance(activity);
        // One receiver handles all four local actions.
        broadcastManager.registerReceiver(receiver, intentFilter);
        Utils.updateNotionfaction(activity);
        Utils.updateWidgetnReceiveNew(activity);

        re_singe_title = (RelativeLayout) findViewById(R.id.title_single);
        re_week_title = (RelativeLayout) findViewById(R.id.re_week_title);

        // The header is inflated without a parent, so its views are looked up through headView and
        // not through findViewById.
        headView = LayoutInflater.from(activity).inflate(R.layout.navigationview, null);
        navigationView = (NavigationView) headView.findViewById(R.id.nav_view);

        viewList = TinyCalendarDBHelperUtils.selectAllViewListfromSort(activity);
        mapText = new HashMap<>();
        // Maps each view row _id to its text flag, following the stored sort order.
        for (Map<String, Object> map : viewList) {
            int text1 = (int) map.get("text");
            int _id1 = (int) map.get("_id");
            mapText.put(_id1, text1);
        }

        li_setting = (LinearLayout) findViewById(R.id.menu_setting);
        li_export = (LinearLayout) findViewById(R.id.menu_export);
        li_refresh = (LinearLayout) findViewById(R.id.menu_sync);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        li_recyclerView = (LinearLayout) findViewById(R.id.li_recycler);
        te_1 = (TextView) findViewById(R.id.te_1);
        te_2 = (TextView) findViewById(R.id.te_2);
        te_singe_time_agenda = (TextView) findViewById(R.id.singe_time_agenda);
        te_singe_time_line = (TextView) findViewById(R.id.singe_time_line);
        te_calendar = (TextView) findViewById(R.id.te_calendar);
        te_text = (TextView) findViewById(R.id.te_text);
        te_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        te_2.setTextSize(subTitleSize);
        // The tablet title is drawn 2 px smaller than te_1.
        tablet_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize - 2);
        te_week.setTextSize(subTitleSize);

        viewPager = (ViewPager) findViewById(R.id.title_viewpager);
        iv_invitation = (ImageView) headView.findViewById(R.id.imageView2);
        re_invitation = (RelativeLayout) headView.findViewById(R.id.re_invitation);
        te_invitation = (TextView) headView.findViewById(R.id.te_invitation);
        te_invit = (TextView) headView.findViewById(R.id.textView35);
        te_invit.setTextSize(meunTextSize);
        li_week = (LinearLayout) findViewById(R.id.li_week);

        textViews_w = new ArrayList<>();
        TextView view=(TextView)findViewById(R.id.bottom_item_top_tv1);
        TextView view1=(TextView)findViewById(R.id.bottom_item_top_tv2);
        TextView view2=(TextView)findViewById(R.id.bottom_item_top_tv3);
        TextView view3=(TextView)findViewById(R.id.bottom_item_top_tv4);
        TextView view4=(TextView)findViewById(R.id.bottom_item_top_tv5);
        TextView view5=(TextView)findViewById(R.id.bottom_item_top_tv6);
        TextView view6=(TextView)findViewById(R.id.bottom_item_top_tv7);
        textViews_w.add(view);
        textViews_w.add(view1);
        textViews_w.add(view2);
        textViews_w.add(view3);
        textViews_w.add(view4);
        textViews_w.add(view5);
        textViews_w.add(view6);
        li_week_sum = (LinearLayout) findViewById(R.id.li_week_sum);
        li_month_sum = (LinearLayout) findViewById(R.id.li_month_sum);

        re_singe_time_agenda = (RelativeLayout) findViewById(R.id.re_singe_time_agenda);
        re_singe_time_line = (RelativeLayout) findViewById(R.id.re_singe_time_line);
        re_calendar = (RelativeLayout) findViewById(R.id.re_calendar);
        re_text = (RelativeLayout) findViewById(R.id.re_text);

        re_singe_time_agenda.setOnClickListener(this);
        re_singe_time_line.setOnClickListener(this);
        re_calendar.setOnClickListener(this);
        re_text.setOnClickListener(this);
        re_invitation.setOnClickListener(this);

        View lint_invi = headView.findViewById(R.id.line);
        lint_invi.setBackgroundColor(lineColor);
        re_item = (LinearLayout) findViewById(R.id.re_item);
        footView = (RelativeLayout) findViewById(R.id.footview);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        iv_export = (ImageView) findViewById(R.id.iv_export);
        iv_snyc = (ImageView) findViewById(R.id.iv_snyc);
        te_setting = (TextView) findViewById(R.id.te_setting);
        te_export = (TextView) findViewById(R.id.te_export);
        te_snyc = (TextView) findViewById(R.id.te_snyc);
        te_setting.setTextSize(meunTextSize);
        te_export.setTextSize(meunTextSize);
        te_snyc.setTextSize(meunTextSize);

        if (!isTablet) {
            te_search = (TextView) findViewById(R.id.te_search);
            li_search = (LinearLayout) findViewById(R.id.menu_search);
            iv_search = (ImageView) findViewById(R.id.iv_search);
            te_search.setTextSize(meunTextSize);
            floatadd.setVisibility(View.VISIBLE);
            li_search.setOnClickListener(this);
        } else {
            floatadd.setVisibility(View.GONE);
        }

        changThemeColor();
        simplerRecyclerAdapter = new SimplerRecyclerAdapter(activity, recyclerView);
        // Horizontal scrolling is always allowed, whatever the default check would return.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(simplerRecyclerAdapter);

        li_setting.setOnClickListener(this);
        li_export.setOnClickListener(this);
        li_refresh.setOnClickListener(this);

        // getNavitem turns the launch preference into [navigation item, view page id].
        int item = Integer.parseInt(sp.getString("preferences_launch_view", "0"));
        int[] dates = getNavitem(item);
        mNavItem = dates[0];
        _idPageView = dates[1];

        // A value other than -1 held by the application overrides the launch preference.
        if (MyApplication.getInstance().mNavItem != -1) {
            mNavItem = MyApplication.getInstance().mNavItem;
        }

        refreshViewTitle(viewList, -2, 500L);
        invaliNavgationMenu(viewList, -1, true);


        initData();
        // These settings events are sent only once, then s_settings_entrance is set. A launch view
        // of 6 sends no event.
        if(!sp.getBoolean("s_settings_entrance",false)){
            int launch = Integer.parseInt(sp.getString("preferences_launch_view", "2"));
            if (launch == 0) {
                new FirebaseAnalyticsUtils(activity).sSettings(4);
            } else if (launch == 1) {
                new FirebaseAnalyticsUtils(activity).sSettings(3);
            } else if (launch == 2) {
                new FirebaseAnalyticsUtils(activity).sSettings(2);
            } else if (launch == 3) {
                new FirebaseAnalyticsUtils(activity).sSettings(6);
            } else if (launch == 4) {
                new FirebaseAnalyticsUtils(activity).sSettings(5);
            } else if (launch == 5) {
                new FirebaseAnalyticsUtils(activity).sSettings(7);
            } else if (launch == 7) {
                new FirebaseAnalyticsUtils(activity).sSettings(1);
            } else if (launch == 8) {
                new FirebaseAnalyticsUtils(activity).sSettings(16);
            }

            List<Map<String, Object>> maps = TinyCalendarDBHelperUtils.selectAllReminder(activity);
            // The reminder event is sent at most once, for the first row with isHas other than -1.
            if (maps.size() >0){
                for (Map<String,Object> map:maps){
                    int isHas = (int) map.get("isHas");
                    if (isHas != -1){
                        new FirebaseAnalyticsUtils(activity).sSettings(8);
                        break;
                    }
                }
            }
            String weeks = sp.getString("preferences_week_starts", "0");
            if (weeks.equals("Monday")){
                new FirebaseAnalyticsUtils(activity).sSettings(10);
            }else if (weeks.equals("Tuesday")){
                new FirebaseAnalyticsUtils(activity).sSettings(11);
            }else if (weeks.equals("Wednesday")){
                new FirebaseAnalyticsUtils(activity).sSettings(12);
            }else if (weeks.equals("Thursday")){
                new FirebaseAnalyticsUtils(activity).sSettings(13);
            }else if (weeks.equals("Friday")){
                new FirebaseAnalyticsUtils(activity).sSettings(14);
            }else if (weeks.equals("Saturday")){
                new FirebaseAnalyticsUtils(activity).sSettings(15);
            }else{
                new FirebaseAnalyticsUtils(activity).sSettings(9);
            }
            sp.edit().putBoolean("s_settings_entrance",true).commit();
        }

        new FirebaseAnalyticsUtils(activity).countEntrance(mNavItem);

        if (mNavItem == 8){
            new FirebaseAnalyticsUtils(activity).sTask(2);
        }

        from_widget_id = -1;
        navigationView.setNavigationItemSelectedListener(this);
        RelativeLayout re_drawer_layout = (RelativeLayout) findViewById(R.id.re_drawer_layout);
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) re_drawer_layout.getLayoutParams();
        if (isTablet) {
            // Tablets get a fixed 300 dp drawer, converted to pixels.
            layoutParams.width = Utils.dp2px(activity, 300);
            re_drawer_layout.setLayoutParams(layoutParams);
        }

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                MainActivity.this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
                // The navigation icon is swapped only until the drawer has been opened once.
                if (sp.getBoolean("has_click_drawer", false) == false) {
                    if (color == 0) {
                        toolbar.setNavigationIcon(R.drawable.white_main_menu_land);
                    } else {
                        toolbar.setNavigationIcon(R.drawable.dark_drawer_navigation);
                    }
                }
                sp.edit().putBoolean("has_click_drawer", true).commit();
                myThread.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Invitations are queried from the start of today on the worker thread.
                        // Message 1 hands the result to the handler on the main thread.
                        long daytime = Utils.getDay01(today.getTimeInMillis(), activity).getTimeInMillis();
                        not_respond_lists = new DataAPIDBHelper().getInvitationEvents(activity, daytime);
                        handler.obtainMessage(1).sendToTarget();
                    }
                });
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                invalidateOptionsMenu();
                // The invitation row is hidden on every close and depends on the next open's query
                // to show again.
                re_invitation.setVisibility(View.GONE);
            }
        };
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        setThemeColor();
        expandableListView = (ExpandableListView) findViewById(R.id.local);
        chechInAcivity();

        // Below the isSDK23 flag, the month guide is queued after 1000 ms and a 2000 ms delay is
        // used. Otherwise the delay is 1000 ms.
        if (!MyApplication.isSDK23) {
            boolean isFisrtEnterMonth = sp.getBoolean("isFisrtEnterMonth", true);
            if (mNavItem == 3 && isFisrtEnterMonth && !isTablet) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMonthGuide(false);
                        sp.edit().putBoolean("isFisrtEnterMonth", false).commit();
                    }
                }, 1000);
            }
            delayMills = 2000;
        } else {
            delayMills = 1000;
        }

        // An automatic sync runs on every second launch. A stored 1 becomes 2, which triggers the
        // sync and stores 0 again. Any other value is stored incremented.
        open_count_sync = sp.getInt("open_count_sync", 0);
        open_count_sync++;
        if (open_count_sync == 2) {
            // The refresh entry is disabled and dimmed while the sync animation runs, so the user
            // cannot start a second sync.
            li_refresh.setEnabled(false);
            li_refresh.setAlpha(0.5f);
            Animation animation = null;
            if (!isLight) {
                animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.snyc_rotate_anim_dark);
            } else {
                animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.snyc_rotate_anim);
            }
            if (animation != null) {
                iv_snyc.startAnimation(animation);
            } else {
                iv_snyc.setAnimation(animation);
                iv_snyc.startAnimation(animation);
            }
            setMenu_sync();
            sp.edit().putInt("open_count_sync", 0).commit();
        } else {
            sp.edit().putInt("open_count_sync", open_count_sync).commit();
        }
        boolean isFisrtEnterMonth = sp.getBoolean("isFisrtEnterMonth", true);
        // The month guide is shown once on phones that open in month view. The flag is cleared
        // only after it has been shown.
        if (mNavItem == 3 && isFisrtEnterMonth && !isTablet) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMonthGuide(false);
                    sp.edit().putBoolean("isFisrtEnterMonth", false).commit();
                }
            }, 800);
        }
        if (isTablet) {
            // A notification tap on a tablet opens the detail of the EventDao passed in the "doe"
            // extra.
            if (this.getIntent().getBooleanExtra("notificaton", false)) {
                EventDao doe = (EventDao) this.getIntent().getSerializableExtra("doe");
                EditEventHelper.detailEventDao(activity,doe,true);
            }
        }
        frameLayout = (FrameLayout) findViewById(R.id.frame);
        loadAd();
        templateView = findViewById(R.id.my_template);
        showBannerAd();
    }

}
