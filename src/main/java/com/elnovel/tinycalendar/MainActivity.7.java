package com.elnovel.tinycalendar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.elnovel.tinycalendar.adapter.SimplerRecyclerAdapter;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.exinterface.ShowGuideVIew;
import com.elnovel.tinycalendar.ui.agenda.AgendaFragment;
import com.elnovel.tinycalendar.ui.arrangeview.ArrangeViewActivity;
import com.elnovel.tinycalendar.ui.day.DayFragment;
import com.elnovel.tinycalendar.ui.day.DayFragmentTablet;
import com.elnovel.tinycalendar.ui.forecast.ForecastFragment;
import com.elnovel.tinycalendar.ui.tasks.TasksFragment;
import com.elnovel.tinycalendar.ui.tasks.TasksTabletFragment;
import com.elnovel.tinycalendar.ui.year.YearFragment;
import com.elnovel.tinycalendar.utils.Common;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseHomeActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,
        Fragment2ActivityInterface, Fragment2ActivityInterface1, ShowGuideVIew, PurchasesUpdatedListener {

    /**
     * Mirrors the last mNavItem chosen through invaliNavgationMenu or adapterSetOnClick, and is
     * readable without an activity instance.
     */
    public static int TitleWeekPagerViewType;

    private Activity activity;
    private Bundle bundle;
    public Fragment fragment;
    /**
     * View code passed to initPageView and analytics: 0 day, 5 or 6 custom, 7 agenda, 8 task, 10
     * forecast, 11 year. Week and month values come from Utils.getmNavItem.
     */
    private int mNavItem;// 在MainActivity选择项

    private boolean isTablet;
    private boolean isLight;
    // 添加标题
    private RelativeLayout re_singe_title;
    private RecyclerView recyclerView;
    private SimplerRecyclerAdapter simplerRecyclerAdapter;
    private ArrayList<Map<String, Object>> view_title;
    private final DOFragmentNeed mDOFragmentNeed = new DOFragmentNeed();
    /**
     * -1 means no title position has been chosen yet.
     */
    private int d_v_in = -1;
    private int d_v_no = -1;
    /**
     * View id of the shown page: 1 day, 2 week, 3 month, 4 custom, 5 agenda, 6 task, 7 forecast, 8
     * year.
     */
    private int _idPageView;
    /**
     * -1 means the activity was not opened from a widget, so isDefault decides the first view.
     */
    private int from_widget_id = -1;// 从widget传递过来的view名称

    private NavigationView navigationView;

    private Map<Integer, Integer> mapText;
    private int[] menuIcon;
    private MenuItem today_menu;

    // broadcastManager
    private LocalBroadcastManager broadcastManager;
    // AsyncTask

    private AsyncTask asyncTask;
    private ProgressDialog progressDialog;


    private int clickTwo;

    // InterstitialAd
    private InterstitialAd interstitialAd;


    private SharedPreferences sp;

    private long delayMills;
    // billingClient
    private BillingClient billingClient;


    /**
     * The callback returns true, so any Message sent here is consumed and dropped; posted
     * Runnables, like the delayed fragment swap in invaliNavgationMenu, still run.
     */
    Handler mHandler = new Handler(msg -> true);


    private void setNavigationItemSelected(int itemid) {
        // The banner flag is cleared before the view switch, and showBannerAd() runs after it at
        // the end.
        MyApplication.showBannerAd = false;

        // day
        if (itemid == R.id.nav_day) {
            mNavItem = 0;
            initPageView(mNavItem);
            _idPageView = 1;
            // Selecting from the drawer passes -1 as the title bar position instead of a visible
            // title index.
            simplerRecyclerAdapter.setScrollToPosition(recyclerView, -1);
            simplerRecyclerAdapter.setNotifyDataSetChanged();
            if (isTablet)
                fragment = new DayFragmentTablet();
            else
                fragment = new DayFragment();

            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
        }
        // week
        else if (itemid == R.id.nav_week) {
            _idPageView = 2;
            if (fragment != null && fragment instanceof YearFragment)
                ((YearFragment) fragment).setTopVisibility();
            simplerRecyclerAdapter.setScrollToPosition(recyclerView, -1);
            simplerRecyclerAdapter.setNotifyDataSetChanged();
            // mapText.get returns Integer, and unboxing to int throws NullPointerException if key
            // 2 is absent. Keys 2, 3 and 4 must be present before any view switch.
            int paramsMark = mapText.get(2);
            mNavItem = Utils.getmNavItem(2, paramsMark, isTablet);
            initPageView(mNavItem);
            fragment = Utils.getFragment(2, paramsMark, isTablet);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
        }
        // month
        else if (itemid == R.id.nav_month) {
            _idPageView = 3;
            simplerRecyclerAdapter.setScrollToPosition(recyclerView, -1);
            simplerRecyclerAdapter.setNotifyDataSetChanged();
            int paramsMark = mapText.get(3);
            mNavItem = Utils.getmNavItem(3, paramsMark, isTablet);
            initPageView(mNavItem);
            fragment = Utils.getFragment(3, paramsMark, isTablet);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
        }
        // custom
        else if (itemid == R.id.nav_custom) {
            int paramsMark = mapText.get(4);
            // A custom mark of 0 selects mNavItem 5; any other mark selects 6.
            if (paramsMark == 0)
                mNavItem = 5;
            else
                mNavItem = 6;
            initPageView(mNavItem);
            _idPageView = 4;
            simplerRecyclerAdapter.setScrollToPosition(recyclerView, -1);
            simplerRecyclerAdapter.setNotifyDataSetChanged();
            fragment = Utils.getFragment(4, paramsMark, isTablet);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
        }
        // agenda
        else if (itemid == R.id.nav_agenda) {
            mNavItem = 7;
            initPageView(mNavItem);
            _idPageView = 5;
            simplerRecyclerAdapter.setScrollToPosition(recyclerView, -1);
            simplerRecyclerAdapter.setNotifyDataSetChanged();
            fragment = new AgendaFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
        }
        // task
        else if (itemid == R.id.nav_task) {
            mNavItem = 8;
            initPageView(mNavItem);
            _idPageView = 6;
            simplerRecyclerAdapter.setScrollToPosition(recyclerView, -1);
            simplerRecyclerAdapter.setNotifyDataSetChanged();

            if (isTablet)
                fragment = new TasksTabletFragment();
            else
                fragment = new TasksFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
            new FirebaseAnalyticsUtils(activity).sTask(2);
        }

        // 重新排列
        else if (itemid == R.id.nav_arrangeview) {
            // Opens the arrange screen with request code 1 and leaves mNavItem unchanged. The
            // entrance count below then uses the current mNavItem.
            Intent intent = new Intent();
            intent.setClass(activity, ArrangeViewActivity.class);
            startActivityForResult(intent, 1);
        }
        // forecast
        else if (itemid == R.id.nav_forecast) {
            mNavItem = 10;
            initPageView(mNavItem);
            _idPageView = 7;
            simplerRecyclerAdapter.setScrollToPosition(recyclerView, -1);
            simplerRecyclerAdapter.setNotifyDataSetChanged();

            fragment = new ForecastFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
        }
        // year
        else if (itemid == R.id.nav_year) {
            mNavItem = 11;
            initPageView(mNavItem);
            _idPageView = 8;
            simplerRecyclerAdapter.setScrollToPosition(recyclerView, -1);
            simplerRecyclerAdapter.setNotifyDataSetChanged();

            fragment = new YearFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
        }
        new FirebaseAnalyticsUtils(activity).countEntrance(mNavItem);
        showBannerAd();
    }

    /**
     * Returns {mNavItem, _idPageView} for a list position. Note paramsa 1..4 map to view ids 2..5,
     * but 5 maps to 6, while 7 and 8 map to themselves. For example, paramsa 3 with mapText.get(4)
     * == 0 gives {5, 4}. Unlisted values, including 6, give {9, -1}.
     */
    private int[] getNavitem(int paramsa) {
        int[] metrics = {1, 1};
        //day
        if (paramsa == 0) {
            metrics[0] = 0;
            metrics[1] = 1;
        }
        // week
        else if (paramsa == 1) {
            metrics[0] = Utils.getmNavItem(2, mapText.get(2), isTablet);
            metrics[1] = 2;
        }
        // month
        else if (paramsa == 2) {
            metrics[0] = Utils.getmNavItem(3, mapText.get(3), isTablet);
            metrics[1] = 3;
        }
        // custom
        else if (paramsa == 3) {
            if (mapText.get(4) == 0)
                metrics[0] = 5;
            else
                metrics[0] = 6;
            metrics[1] = 4;
        }
        // agenda
        else if (paramsa == 4) {
            metrics[0] = 7;
            metrics[1] = 5;
        }
        // forecast
        else if (paramsa == 7) {
            metrics[0] = 10;
            metrics[1] = 7;
        }
        // task
        else if (paramsa == 5) {
            metrics[0] = 8;
            metrics[1] = 6;
        }
        //year
        else if (paramsa == 8) {
            metrics[0] = 11;
            metrics[1] = 8;
        }
        // anything else
        else {
            metrics[0] = 9;
            metrics[1] = -1;
        }
        return metrics;
    }


    @Override
    protected void onDestroy() {
        if (interstitialAd != null)
            interstitialAd = null;
        // Resets the application-wide selection to -1 so a later launch does not reuse the
        // destroyed activity's view.
        MyApplication.getInstance().mNavItem = -1;
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
        // The progress dialog is dismissed before super.onDestroy so its window does not outlive
        // the activity.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // 销毁
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        // commit writes synchronously, so "copy_event" is gone before destruction continues. sp
        // must be initialised by now or this throws.
        sp.edit().remove("copy_event").commit();
        Log.e("Tag", "销毁---------");
        // 取消注册
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(receiver);
        clickTwo = 0;
        super.onDestroy();
    }

    /**
     * 更新ViewTitle
     */
    public void refreshViewTitle(List<Map<String, Object>> listMap, int positions, long delayMillis) {
        view_title = new ArrayList<>();
        d_v_in = -1;
        for (int i = 0; i < listMap.size(); i++) {
            int int_visibility = 0;
            String string_name = listMap.get(i).get("viewName").toString();
            int_visibility = (Integer) listMap.get(i).get("visibility");
            int _id = (Integer) listMap.get(i).get("_id");
            int text_color = mapText.get(_id);
            if (int_visibility == 1) {
                Map<String, Object> map2 = new HashMap<>();
                map2.put("viewName", string_name);
                map2.put("text", text_color);
                map2.put("_id", _id);
                view_title.add(map2);
                // A view id passed from a widget takes precedence; isDefault is only consulted
                // when from_widget_id is -1.
                if (from_widget_id != -1) {
                    if (_id == from_widget_id)
                        d_v_in = i;
                } else {// isDefault
                    int isDefault = (Integer) listMap.get(i).get("isDefault");
                    if (isDefault == 1) {
                        d_v_in = i;
                    }
                }
            }
        }
        // Any positions of -1 or above overrides the computed index, so -1 clears it; -2 or lower
        // keeps the index found in the loop.
        if (positions >= -1)
            d_v_in = positions;
        // The lambda reads the fields view_title and d_v_in when it runs, not when it is posted,
        // so a second refresh within delayMillis makes both posts apply the newer list.
        handler.postDelayed(() -> {
            simplerRecyclerAdapter.setData(view_title);
            simplerRecyclerAdapter.setScrollToPosition(recyclerView, d_v_in);
            simplerRecyclerAdapter.setNotifyDataSetChanged();
        }, delayMillis);
    }

    public void refreshViewTitle1(List<Map<String, Object>> listMap) {
        view_title = new ArrayList<>();
        int int_visibility = 0;
        int i = 0;
        // j ends as the position of the month entry (_id 3) among visible titles only, since i
        // counts visible entries. Visible ids [1, 3] give j = 1; j stays -1 if month is hidden.
        int j = -1;
        for (int paramsa = 0; paramsa < listMap.size(); paramsa++) {
            String string_name = listMap.get(paramsa).get("viewName").toString();
            int_visibility = (Integer) listMap.get(paramsa).get("visibility");
            int _id = (Integer) listMap.get(paramsa).get("_id");
            int paramsMark = mapText.get(_id);
            if (int_visibility == 1) {
                Map<String, Object> map2 = new HashMap<>();
                map2.put("viewName", string_name);
                map2.put("text", paramsMark);
                map2.put("_id", _id);
                view_title.add(map2);
                if (_id == 3)
                    j = i;

                i++;
            }
        }
        simplerRecyclerAdapter.setData(view_title);
        simplerRecyclerAdapter.setScrollToPosition(recyclerView, j);
        simplerRecyclerAdapter.setNotifyDataSetChanged();
    }

    public void invaliNavgationMenu(List<Map<String, Object>> listMap, int d_view_no, boolean fromO) {
        boolean canSync = sp.getBoolean("preferences_google_task", false);
        navigationView.getMenu().clear();
        for (int i = 0; i < listMap.size(); i++) {
            int ints_id = (Integer) listMap.get(i).get("_id");
            int sort = (Integer) listMap.get(i).get("sort");
            MenuItem item = null;
            if (ints_id == 1) {
                // Menu ids map to array slots as 1→0, 2→1, 3→2, 4→4, 5→5, 6→7, 7→6, 8→3. The same
                // mapping is used for setCheckedItem below and in adapterSetOnClick, so all three
                // must change together.
                item = navigationView.getMenu().add(R.id.group1, Common.main_meun_navigation[0], sort, Common.main_meun_navigation_title[0]);
                item.setIcon(menuIcon[0]);
                item.setCheckable(true);
            } else if (ints_id == 2) {
                item = navigationView.getMenu().add(R.id.group1, Common.main_meun_navigation[1], sort, Common.main_meun_navigation_title[1]);
                item.setIcon(menuIcon[1]);
                item.setCheckable(true);
            } else if (ints_id == 3) {
                item = navigationView.getMenu().add(R.id.group1, Common.main_meun_navigation[2], sort, Common.main_meun_navigation_title[2]);
                item.setIcon(menuIcon[2]);
                item.setCheckable(true);
            } else if (ints_id == 4) {
                item = navigationView.getMenu().add(R.id.group1, Common.main_meun_navigation[4], sort, Common.main_meun_navigation_title[4]);
                item.setIcon(menuIcon[4]);
                item.setCheckable(true);
            } else if (ints_id == 5) {
                item = navigationView.getMenu().add(R.id.group1, Common.main_meun_navigation[5], sort, Common.main_meun_navigation_title[5]);
                item.setIcon(menuIcon[5]);
                item.setCheckable(true);
            } else if (ints_id == 6) {
                // The task entry is left out of the menu unless preferences_google_task is true.
                // It is also never considered for d_v_no.
                if (!canSync)
                    continue;
                item = navigationView.getMenu().add(R.id.group1, Common.main_meun_navigation[7], sort, Common.main_meun_navigation_title[7]);
                item.setIcon(menuIcon[7]);
                item.setCheckable(true);
            } else if (ints_id == 7) {
                item = navigationView.getMenu().add(R.id.group1, Common.main_meun_navigation[6], sort, Common.main_meun_navigation_title[6]);
                item.setIcon(menuIcon[6]);
                item.setCheckable(true);
                // Replaces the array title with the view_fore_label string wrapped in a colored
                // font tag.
                item.setTitle(Html.fromHtml("<font color='#FF7B2F'>" + activity.getString(R.string.view_fore_label) + "</font>"));
            } else if (ints_id == 8) {
                item = navigationView.getMenu().add(R.id.group1, Common.main_meun_navigation[3], sort, Common.main_meun_navigation_title[3]);
                item.setIcon(menuIcon[3]);
                item.setCheckable(true);
            }
            if (item != null) {
                // views shown in the title bar are hidden in the navigation menu
                int is_visibility = (Integer) listMap.get(i).get("visibility");
                item.setVisible(is_visibility != 1);
                if (from_widget_id != -1) {
                    if (ints_id == from_widget_id) {
                        d_v_no = ints_id;
                    }
                } else {// isDefault
                    int isDefault = (Integer) listMap.get(i).get("isDefault");
                    if (isDefault == 1) {
                        d_v_no = ints_id;
                    }
                }
                // The custom view's icon and title come from its stored viewName and override the
                // ones taken from the arrays above.
                if (ints_id == 4) {// customView
                    String string_name = listMap.get(i).get("viewName").toString();
                    string_name = Common.getCustomViewString(activity, string_name);
                    item.setIcon(Utils.getCustomView(string_name, isLight));
                    item.setTitle(string_name);
                }
            }
        }
        // A positive d_view_no overrides the widget or default choice found in the loop; 0 or less
        // keeps it.
        if (d_view_no > 0)
            d_v_no = d_view_no;
        // This entry is added after the loop with order 100, so it sorts after every listed view
        // whose sort is below 100.
        MenuItem item7 = navigationView.getMenu().add(R.id.group1, Common.main_meun_navigation[8], 100, Common.main_meun_navigation_title[8]);
        item7.setIcon(menuIcon[8]);
        item7.setCheckable(true);

        if (d_v_no == 2 || d_v_no == 3) {
            int paramsMark = mapText.get(d_v_no);
            mNavItem = Utils.getmNavItem(d_v_no, paramsMark, isTablet);
            if (fromO)
                initPageView(mNavItem);
            fragment = Utils.getFragment(d_v_no, paramsMark, isTablet);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
            // Valid only for ids 2 and 3, where d_v_no - 1 gives array indexes 1 and 2.
            navigationView.setCheckedItem(Common.main_meun_navigation[d_v_no - 1]);
        } else {
            int paramsMark = 0;
            if (d_v_no == 4)
                paramsMark = mapText.get(4);
            mNavItem = Utils.getmNavItem(d_v_no, paramsMark, isTablet);
            if (fromO)
                initPageView(mNavItem);
            int temp = paramsMark;
            // Views other than week and month are swapped in 100 ms later. The lambda reads d_v_no
            // at run time, so a change to that field before then picks the later view.
            mHandler.postDelayed(() -> {
                fragment = Utils.getFragment(d_v_no, temp, isTablet);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                if (d_v_no == 1)
                    navigationView.setCheckedItem(Common.main_meun_navigation[0]);
                else if (d_v_no == 2)
                    navigationView.setCheckedItem(Common.main_meun_navigation[1]);
                else if (d_v_no == 3)
                    navigationView.setCheckedItem(Common.main_meun_navigation[2]);
                else if (d_v_no == 4)
                    navigationView.setCheckedItem(Common.main_meun_navigation[4]);
                else if (d_v_no == 5)
                    navigationView.setCheckedItem(Common.main_meun_navigation[5]);
                else if (d_v_no == 6)
                    navigationView.setCheckedItem(Common.main_meun_navigation[7]);
                else if (d_v_no == 7)
                    navigationView.setCheckedItem(Common.main_meun_navigation[6]);
                else if (d_v_no == 8) {
                    navigationView.setCheckedItem(Common.main_meun_navigation[3]);
                }
            }, 100L);
        }
        if (today_menu != null) {
            if (mNavItem == 8)
                today_menu.setVisible(true);
            else
                today_menu.setVisible(true);
        }
        TitleWeekPagerViewType = mNavItem;
        // 横屏支援
        if (!isTablet) {
            // On phones the landscape layout is applied after the menu is rebuilt; tablets skip
            // it.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                PhoneLandscapeView();
            }
        }
    }

    public void adapterSetOnClick(int viewtype) {
        MyApplication.showBannerAd = false;
        _idPageView = viewtype;
        // Only week, month and custom have a display mark; every other view type passes 0.
        int paramsMark = 0;
        if (viewtype == 4)
            paramsMark = mapText.get(4);
        else if (viewtype == 2)
            paramsMark = mapText.get(2);
        else if (viewtype == 3)
            paramsMark = mapText.get(3);
        // The title bar is hidden when entering tasks. Nothing in this method shows it again for
        // other views.
        if (viewtype == 6)// task
            re_singe_title.setVisibility(View.GONE);
        mNavItem = Utils.getmNavItem(viewtype, paramsMark, isTablet);
        TitleWeekPagerViewType = mNavItem;
        initPageView(mNavItem);
        if (fragment != null && fragment instanceof YearFragment)
            ((YearFragment) fragment).setTopVisibility();
        // This local bundle shadows the field and carries mDOFragmentNeed under "dof". Views
        // opened from the title bar get this bundle, while drawer selections pass the field
        // bundle.
        Bundle bundle = new Bundle();
        bundle.putSerializable("dof", mDOFragmentNeed);
        fragment = Utils.getFragment(viewtype, paramsMark, isTablet);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
        // select
        if (viewtype == 7)// fore
            navigationView.setCheckedItem(Common.main_meun_navigation[6]);
        else if (viewtype == 6)// task
            navigationView.setCheckedItem(Common.main_meun_navigation[7]);
        else if (viewtype == 8)
            navigationView.setCheckedItem(Common.main_meun_navigation[3]);
        else if (viewtype == 5)
            navigationView.setCheckedItem(Common.main_meun_navigation[5]);
        else if (viewtype == 4)
            navigationView.setCheckedItem(Common.main_meun_navigation[4]);
        else if (viewtype == 3)
            navigationView.setCheckedItem(Common.main_meun_navigation[2]);
        else if (viewtype == 2)
            navigationView.setCheckedItem(Common.main_meun_navigation[1]);
        else if (viewtype == 1)
            navigationView.setCheckedItem(Common.main_meun_navigation[0]);
        if (today_menu != null) {
            if (mNavItem == 8)
                today_menu.setVisible(true);
            else
                today_menu.setVisible(true);
        }
        // week
        boolean booleans = sp.getBoolean("isFisrtEnterWeek", true);
        // The week guide is shown only when entering week (mNavItem 2) while isFisrtEnterWeek is
        // still true, which is also its default. It is delayed by delayMills.
        if (mNavItem == 2 && booleans) {
            handler.postDelayed(() -> showWeekGuide(false), delayMills);
        }
        new FirebaseAnalyticsUtils(activity).countEntrance(mNavItem);
        // Task entries are logged with sTask(2) here as well as on the drawer path.
        if (mNavItem == 8)
            new FirebaseAnalyticsUtils(activity).sTask(2);
        showBannerAd();
    }


}
