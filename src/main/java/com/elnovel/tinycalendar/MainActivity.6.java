package com.elnovel.tinycalendar;

import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.elnovel.tinycalendar.activity.DialogRemoveActivity;
import com.elnovel.tinycalendar.activity.NullActivity;
import com.elnovel.tinycalendar.activity.RemoveActivity;
import com.elnovel.tinycalendar.activity.SearchAllActivity;
import com.elnovel.tinycalendar.activity.SearchEventActivity;
import com.elnovel.tinycalendar.adapter.ExpandableListViewAdapter;
import com.elnovel.tinycalendar.adapter.SimplerRecyclerAdapter;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.exinterface.Activity2FragmentInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.exinterface.ShowGuideVIew;
import com.elnovel.tinycalendar.helper.CalenAccountHelper;
import com.elnovel.tinycalendar.helper.ShortcutHepler;
import com.elnovel.tinycalendar.notification.EventService;
import com.elnovel.tinycalendar.setting.SettingActivity;
import com.elnovel.tinycalendar.ui.agenda.AgendaFragment;
import com.elnovel.tinycalendar.ui.tasks.TasksFragment;
import com.elnovel.tinycalendar.ui.tasks.TasksTabletFragment;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.RefreshDataService;
import com.google.android.material.navigation.NavigationView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// This file shows one part of the MainActivity class. This part covers the menu, resume and
// activity-result handling, and the navigation drawer click handling. It uses these members
// declared elsewhere in the class:
//   private final Handler handler
//   private void initCalendarData()
//   private void initCalendarView()
//   private void initPageView(int mNavItem)
//   private void initData()
//   private void setDefulatCalendar()
//   public void refreshViewTitle(List<Map<String, Object>> list, int d_v_in, long l)
//   public void refreshViewTitle1(List<Map<String, Object>> list)
//   public void invaliNavgationMenu(List<Map<String, Object>> list, int d_v_no, boolean z)
//   private void toToday()
//   private void AddNewEvent()
//   protected void setMenu_sync()
//   private void handleSignInResult(Intent intent)
//   private void PhoneLandscapeView()
//   private void showBannerAd()
//   private void showRewardedDialog()
//   public void inintMenuUpdated()
public class MainActivity extends BaseHomeActivity
        implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener,
        Fragment2ActivityInterface, Fragment2ActivityInterface1, ShowGuideVIew ,PurchasesUpdatedListener{
    private boolean mIsShowTask;

    private int mNavItem;
    private int _idPageView = 0;

    private Activity activity;

    public GregorianCalendar clickGre;

    public Fragment fragment;
    public Activity2FragmentInterface mActivity2FragmentInterface;
    public ExpandableListView expandableListView;
    private SimplerRecyclerAdapter simplerRecyclerAdapter;
    private ExpandableListViewAdapter expandableListViewAdapter;
    private ProgressDialog progressDialog;
    private DrawerLayout drawer;


    private ArrayList<String> mGroupList;
    private ArrayList<ArrayList<CalendarDao>> mItemSet;
    private final ExecutorService myThread = Executors.newSingleThreadExecutor();
    private boolean showWeekNumber;


    /**
     * 是否为平板
     */
    private boolean isTablet;

    private boolean isPhoneLandscape = false;

    /***
     * shortcut intent stuff
     */
    private Intent shortcut_intent;
    private int shortcut_type;

    private int clickTwo;

    private Map<Integer, Integer> mapText;
    private List<Map<String, Object>> viewList;


    private boolean isRefreshView;
    private SharedPreferences sp;
    private String nowTemp;
    private SimpleDateFormat sdfd;
    private Bundle bundle;


    private GregorianCalendar today;

    /**
     * 当前选择的日期对象
     */
    private GregorianCalendar mJumpGre;




    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // On phones the add action jumps to today. On tablets it adds an event, or a task when
        // mNavItem is 8; in that case the current fragment must be a TasksTabletFragment, because
        // the cast depends on it.
        if (id == R.id.action_add) {
            if (!isTablet) {
                toToday();
            } else {
                if (mNavItem != 8) {
                    AddNewEvent();
                } else {
                    if (isTablet) {
                        ((TasksTabletFragment) fragment).addTask();
                    } else {
                        ((TasksFragment) fragment).addTask();
                    }
                }
            }
        } else if (id == R.id.action_search) {
            Intent intent = new Intent();
            // mIsShowTask is re-read from "preferences_google_task" in onActivityResult, so search
            // routing follows the setting as of the last returned result.
            if (mIsShowTask) {
                intent.setClass(activity, SearchAllActivity.class);
            } else {
                intent.setClass(activity, SearchEventActivity.class);
            }
            // Request code 3 is handled in onActivityResult: result 2 may show a guide, result 1
            // bumps the star counters, and result 0 consumes isRefreshView.
            startActivityForResult(intent, 3);
        } else if (id == R.id.action_today) {
            toToday();
        } else if (id == R.id.action_noads) {
            Intent intent = new Intent();
            if (isTablet) {
                intent.setClass(activity, DialogRemoveActivity.class);
            } else {
                intent.setClass(activity, RemoveActivity.class);
            }
            // Request 202 with result 1 opens the rewarded dialog in onActivityResult.
            startActivityForResult(intent, 202);
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // onResume runs after onNewIntent and reads the shortcut from this field. Setting the
        // field does not replace getIntent().
        this.shortcut_intent = intent;

        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {

        // This is re-evaluated on every resume, so later branches here and in onActivityResult use
        // the current value.
        isTablet = Utils.isTablet(activity);

        clickTwo = 0;

        // handle shortcut intents, modify intent
        // remove shortcut info for subsequent onResume
        if (shortcut_intent != null && shortcut_intent.getExtras() != null &&
                shortcut_intent.getExtras().containsKey("shortcut")) {
            // shortcut_type is kept after the shortcut is handled. onActivityResult for request
            // 1021 checks it for 1 and resets it only after refreshing.
            shortcut_type = shortcut_intent.getExtras().getInt("shortcut_type");
            if (shortcut_type == 0) {
                ShortcutHepler shortcutHepler = new ShortcutHepler(activity);
                shortcutHepler.AddNewEvent();
            } else if (shortcut_type == 1) {
                ShortcutHepler shortcutHepler = new ShortcutHepler(activity);
                shortcutHepler.AddTask();
            }

            shortcut_intent = null;
        }



        long curTime = System.currentTimeMillis();
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
        // The date string is formatted in the user's chosen time zone, so the day rollover below
        // follows that zone rather than the device zone.
        String now = sdfd.format(gc.getTime());

        ArrayList<Account> googleAccoutList = CalenAccountHelper.getGoogleAccount(activity);
        boolean isAccountChange = false;
        ArrayList<Map<String, Object>> Set = DataAPIDBHelper.selectAllAccountGoogle(activity);
        // A stored Google account whose summary matches no device account has its state and every
        // filter set to 1. If the device list is null or empty, every stored account is marked.
        for (Map<String, Object> map : Set) {
            String summary = (String) map.get("summary");
            boolean has = false;
            if (googleAccoutList != null && googleAccoutList.size() > 0) {
                for (Account account : googleAccoutList) {
                    if (account.name.equals(summary)) {
                        has = true;
                        break;
                    }
                }
            }
            if (!has) {
                isAccountChange = true;
                DataAPIDBHelper.updateAccountState(activity, summary, 1);
                DataAPIDBHelper.updateEventFilter(activity, summary, 1);
                DataAPIDBHelper.updateCalendarFilter(activity, summary, 1);
                DataAPIDBHelper.updateEventReminderFilter(activity, summary, 1);
                DataAPIDBHelper.updateAttendeeFilter(activity, summary, 1);
            }
        }

        Log.e("Tag", "移除账号修改数据 filter耗时：" + (System.currentTimeMillis() - curTime) + now.equals(nowTemp) + " ");
        // Calendar data is reloaded only when at least one account was marked. The view is created
        // if no adapter exists yet, otherwise only its data is replaced.
        if (isAccountChange) {
            initCalendarData();
            setDefulatCalendar();
            if (expandableListViewAdapter == null) {
                initCalendarView();
            } else {
                expandableListViewAdapter.setAdapterData(mGroupList, mItemSet);
            }
        }

        // 当ToDay的值改变了，更新画面，
        if (!now.equals(nowTemp)) {
            today = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
            clickGre = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
            // Cloned from gc so the jump date is the same instant that produced "now".
            mJumpGre = (GregorianCalendar) gc.clone();
            initPageView(mNavItem);
            Utils.updateWidgetnReceiveNew(activity);
            setMenu_sync();
            // nowTemp is set only after the refresh, so the next resume on the same day skips it.
            nowTemp = now;
        }

        inintMenuUpdated();
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // This line dereferences simplerRecyclerAdapter, so it must exist before any result is
        // delivered.
        Log.e("Tag", "MainActivity-----onActivityResult:  requestCode:" + requestCode + " resultCode:" + resultCode + " _idPageView:" + _idPageView + " mNavItem:" + mNavItem + " isSaveChange:" + MyApplication.isSaveChange + " SelectPostion:" + simplerRecyclerAdapter.getSelectPostion());
        super.onActivityResult(requestCode, resultCode, data);

        // Read before the branches so every result path sees the current task setting.
        mIsShowTask =  sp.getBoolean("preferences_google_task", false);

        if (requestCode == 1 && resultCode == 1) {
            viewList = TinyCalendarDBHelperUtils.selectAllViewListfromSort(activity);
            mapText = new HashMap<Integer, Integer>();
            // Every row must carry non-null Integer "text" and "_id" values, or the unboxing
            // throws. mapText maps each _id to its text value.
            for (Map<String, Object> d_map : viewList) {
                int d_v_text = (Integer) d_map.get("text");
                int d_v_id = (Integer) d_map.get("_id");
                mapText.put(d_v_id, d_v_text);
            }
            refreshViewTitle(viewList, -2, 0);
            invaliNavgationMenu(viewList, -1, true);
        } else if (requestCode == 2 && resultCode == 1) {
            // This local, not the field, chooses the branch below; the field isPhoneLandscape is
            // left unchanged.
            boolean isPhoneLandscape = false;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!isTablet) {
                    isPhoneLandscape = true;
                }
            }
            // Cleared here, before showBannerAd() runs at the end of this branch.
            MyApplication.showBannerAd = false;
            if (isPhoneLandscape) {
                showWeekNumber = sp.getBoolean("preferences_show_week_number", false);
                // The refresh is skipped only when theme options changed and
                // SettingActivity.isRestart is also set.
                if (!sp.getBoolean("is_change_theme_options", false)|| !SettingActivity.isRestart) {
                    boolean isShowTask = sp.getBoolean("preferences_google_task", false);
                    today = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));

                    clickGre.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
                    viewList = TinyCalendarDBHelperUtils.selectAllViewListfromSort(activity);
                    mapText = new HashMap<Integer, Integer>();
                    for (Map<String, Object> d_map : viewList) {
                        int d_v_text = (Integer) d_map.get("text");
                        int d_v_id = (Integer) d_map.get("_id");
                        mapText.put(d_v_id, d_v_text);
                    }
                    // With tasks turned off, page 6 falls back to page 3.
                    if (!isShowTask && _idPageView == 6) {
                        _idPageView = 3;
                    }
                }

                PhoneLandscapeView();


            } else {
                showWeekNumber = sp.getBoolean("preferences_show_week_number", false);


                if (!sp.getBoolean("is_change_theme_options", false)|| !SettingActivity.isRestart) {

                    boolean isShowTask = sp.getBoolean("preferences_google_task", false);
                    today = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));

                    clickGre.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
                    viewList = TinyCalendarDBHelperUtils.selectAllViewListfromSort(activity);
                    mapText = new HashMap<Integer, Integer>();
                    for (Map<String, Object> d_map : viewList) {
                        int d_v_text = (Integer) d_map.get("text");
                        int d_v_id = (Integer) d_map.get("_id");
                        mapText.put(d_v_id, d_v_text);
                    }
                    if (!isShowTask && _idPageView == 6) {
                        _idPageView = 3;
                        refreshViewTitle1(viewList);
                    } else {
                        refreshViewTitle(viewList, simplerRecyclerAdapter.getSelectPostion(), 0);
                    }

                    invaliNavgationMenu(viewList, _idPageView, true);

                    //刷新左侧的日历列表
                    initCalendarData();
                    setDefulatCalendar();
                    if (expandableListViewAdapter != null) {
                        expandableListViewAdapter.setAdapterData(mGroupList, mItemSet);
                    }
                    // Each group's expanded state comes from the "<group>-expandable" preference
                    // and defaults to expanded. An exception stops the loop, leaving later groups
                    // as they were, but showBannerAd() still runs.
                    try {
                        if (expandableListView != null) {
                            for (int i = 0; i < mGroupList.size(); ++i) {
                                if (sp.getBoolean((String) mGroupList.get(i) + "-" + "expandable", true)) {
                                    expandableListView.expandGroup(i);
                                } else {
                                    expandableListView.collapseGroup(i);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // 显示广告
            showBannerAd();

            Log.e("Tag", "aaaaa 进来 is_change_theme_options:" + sp.getBoolean("is_change_theme_options", false) + " isRestart:" + SettingActivity.isRestart);


        } else if ((requestCode == 1 && resultCode == 2) || (requestCode == 3 && resultCode == 2) ||
                (requestCode == 3 && resultCode == 1) || (requestCode == 2 && resultCode == 2)) {

            // 发星星
            // 首先刷新prefences里面存的数值
            if (requestCode == 3 && resultCode == 1) {
                // Both paths yield the previous count plus one: absent gives 1, and 4 gives 5.
                // commit() writes synchronously before the star dialog reads it.
                if (sp.contains("add_event_count")) {
                    int add_event_count = sp.getInt("add_event_count", 0);
                    add_event_count += 1;
                    sp.edit().putInt("add_event_count", add_event_count).commit();
                } else {
                    sp.edit().putInt("add_event_count", 1).commit();
                }
                // Set to 1 on every saved event.
                sp.edit().putInt("add_count_ads", 1).commit();

                Utils.showStarDialogToAdd(activity);
            }

            GregorianCalendar mDateNowTemp = null;
            if (data != null) {
                // The "gc" extra is the date to refresh to. Without it the current jump date is
                // used.
                mDateNowTemp = (GregorianCalendar) data.getSerializableExtra("gc");
            }

            boolean showGuide = false;
            // After a search result (2) an unseen guide is shown at once. After a save (1) it is
            // shown only once the matching add_gudie_* counter is at least 3.
            if (requestCode == 3 && resultCode == 2) {
                if (mNavItem == 3 && !sp.getBoolean("guide_show_month_text", false)) {
                    MyApplication.showGuide = true;
                    fragment = Utils.getFragment(3, 0, isTablet);
                    fragment.setArguments(bundle);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.frame, fragment);
                    // commitAllowingStateLoss is used because onActivityResult runs before
                    // onResume, when a plain commit() can throw after state was saved.
                    transaction.commitAllowingStateLoss();
                    showGuide = true;
                } else if (mNavItem == 2 && !sp.getBoolean("guide_show_week_agenda", false)) {
                    MyApplication.showGuide = true;
                    fragment = Utils.getFragment(2, 1, isTablet);
                    fragment.setArguments(bundle);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.frame, fragment);
                    transaction.commitAllowingStateLoss();
                    showGuide = true;
                } else if (mNavItem == 0 && !sp.getBoolean("guide_show_day", false)) {
                    MyApplication.showGuide = true;
                    if (mDateNowTemp == null) {
                        mActivity2FragmentInterface.myResult(mJumpGre);
                    } else {
                        mActivity2FragmentInterface.myResult(mDateNowTemp);
                    }
                    showGuide = true;
                }
            } else if (requestCode == 3 && resultCode == 1) {
                if (mNavItem == 3 && !sp.getBoolean("guide_show_month_text", false)) {

                    if (sp.getInt("add_gudie_show_month_text", 0) >= 3) {
                        MyApplication.showGuide = true;
                        fragment = Utils.getFragment(3, 0, isTablet);
                        fragment.setArguments(bundle);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.frame, fragment);
                        transaction.commitAllowingStateLoss();
                        showGuide = true;
                    }
                } else if (mNavItem == 2 && !sp.getBoolean("guide_show_week_agenda", false)) {

                    if (sp.getInt("add_gudie_show_week_agenda", 0) >= 3) {
                        MyApplication.showGuide = true;
                        fragment = Utils.getFragment(2, 1, isTablet);
                        fragment.setArguments(bundle);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.frame, fragment);
                        transaction.commitAllowingStateLoss();
                        showGuide = true;
                    }
                } else if (mNavItem == 0 && !sp.getBoolean("guide_show_day", false)) {
                    if (sp.getInt("add_gudie_show_day", 0) >= 3) {
                        MyApplication.showGuide = true;
                        if (mDateNowTemp == null) {
                            mActivity2FragmentInterface.myResult(mJumpGre);
                        } else {
                            mActivity2FragmentInterface.myResult(mDateNowTemp);
                        }
                        showGuide = true;
                    }
                }
            }

            // Whenever a guide was shown, the view was already rebuilt or refreshed, so myResult
            // is called only once per result.
            if (!showGuide) {
                // 刷新
                if (mDateNowTemp == null) {
                    mActivity2FragmentInterface.myResult(mJumpGre);
                } else {
                    mActivity2FragmentInterface.myResult(mDateNowTemp);
                }
            }


            // The flag is cleared after one reload. expandableListViewAdapter must exist on this
            // path.
            if (MyApplication.isSaveChange) {

                initCalendarData();
                expandableListViewAdapter.setAdapterData(mGroupList, mItemSet);
                MyApplication.isSaveChange = false;
            }

            // Uses the field isPhoneLandscape. The agenda page (7) receives the result itself.
            if (fragment != null && (mNavItem == 7) && !isPhoneLandscape) {
                if (fragment instanceof AgendaFragment) {
                    ((AgendaFragment) fragment).onActivityResult(requestCode, resultCode, data);
                }
            }

            // If starting either service throws, NullActivity is launched with a saveTime extra
            // instead. If only the second throws, the first service has already started.
            try {
                Intent it = new Intent();
                it.setClass(MainActivity.this, RefreshDataService.class);
                startService(it);

                Intent eventIntent = new Intent();
                eventIntent.putExtra("saveTime", System.currentTimeMillis());
                eventIntent.setClass(MainActivity.this, EventService.class);
                startService(eventIntent);
            } catch (Exception e) {
                Intent it = new Intent();
                it.putExtra("saveTime", System.currentTimeMillis());
                it.setClass(activity, NullActivity.class);
                activity.startActivity(it);
            }
        } else if (requestCode == 1021 && resultCode == 1) {
            // 发星星
            // 首先刷新prefences里面存的数值

            if (sp.contains("add_event_count")) {
                int add_event_count = sp.getInt("add_event_count", 0);
                add_event_count += 1;
                sp.edit().putInt("add_event_count", add_event_count).commit();
            } else {
                sp.edit().putInt("add_event_count", 1).commit();
            }
            sp.edit().putInt("add_count_ads", 1).commit();

            Utils.showStarDialogToAdd(activity);

            // The task view is refreshed only when the fragment interface is set. Otherwise
            // shortcut_type stays 1.
            if (shortcut_type == 1) {
                // 刷新
                if (mActivity2FragmentInterface != null) {
                    mActivity2FragmentInterface.myResult(mJumpGre);
                    shortcut_type = 0;
                }
            }
        } else if (requestCode == 1 && resultCode == 5) {
            initCalendarData();
            expandableListViewAdapter.setAdapterData(mGroupList, mItemSet);
            setDefulatCalendar();
        } else if (requestCode == 11) {
            if (fragment != null && (mNavItem == 7) && !isPhoneLandscape) {
                if (fragment instanceof AgendaFragment) {
                    ((AgendaFragment) fragment).onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (requestCode == 12) {
            // nothing to do for this request
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The dialog is shown before handleSignInResult runs, so it covers the sync that
                // follows.
                progressDialog = new ProgressDialog(activity, 0);
                progressDialog.setMessage(activity.getResources().getString(R.string.sync_label));
                progressDialog.show();
                handleSignInResult(data);

            } else {
                // 重新刷新数据表ui
                initData();
                initCalendarData();
                if (expandableListViewAdapter == null) {
                    initCalendarView();
                } else {
                    expandableListViewAdapter.setAdapterData(mGroupList, mItemSet);
                }

                // Queued on the handler, so it runs after this method returns.
                handler.obtainMessage(8).sendToTarget();
                Toast.makeText(activity, activity.getString(R.string.Login_failed), Toast.LENGTH_SHORT).show();

            }

        } else if ((requestCode == 4 && resultCode == 0) || (requestCode == 3 && resultCode == 0)) {
            // isRefreshView is consumed here: message 8 is sent at most once per set.
            if (isRefreshView) {
                handler.obtainMessage(8).sendToTarget();
            }
            isRefreshView = false;
        } else if (resultCode == 1 && requestCode == 202) {
            // 奖励用户
            showRewardedDialog();

        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Captured for the runnable and delivered to the handler under the "id" key.
        int id = item.getItemId();
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        // wait for the drawer to close, then let the handler switch the page
        myThread.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // The sleep runs on the executor thread, so the main thread keeps animating
                    // the drawer. An interrupt drops this page switch.
                    Thread.sleep(300);
                    Bundle mbundle = new Bundle();
                    mbundle.putInt("id", id);
                    Message msg = new Message();
                    msg.setData(mbundle);
                    // The handler must handle what == 9 and read "id" from the message data.
                    msg.what = 9;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


        });


        // Returning true marks the item as selected in the navigation view.
        return true;
    }

}
