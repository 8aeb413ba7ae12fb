package com.elnovel.tinycalendar;

import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.elnovel.tinycalendar.activity.InvitationActivity;
import com.elnovel.tinycalendar.activity.SearchAllActivity;
import com.elnovel.tinycalendar.activity.SearchEventActivity;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.EventSyncUtils;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.exinterface.ShowGuideVIew;
import com.elnovel.tinycalendar.export.ExportActivity;
import com.elnovel.tinycalendar.ui.month.MiniMonthFragment;
import com.elnovel.tinycalendar.ui.month.MonthFragment;
import com.elnovel.tinycalendar.ui.tasks.TasksFragment;
import com.elnovel.tinycalendar.ui.tasks.TasksTabletFragment;
import com.elnovel.tinycalendar.ui.week.WeekAgendaFragment;
import com.elnovel.tinycalendar.ui.week.WeekFragment;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.android.material.navigation.NavigationView;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.guide.highlight.HighLightViewHelp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends BaseHomeActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, Fragment2ActivityInterface, Fragment2ActivityInterface1, ShowGuideVIew, PurchasesUpdatedListener {
    private boolean isTablet;
    private AsyncTask asyncTask;
    /**
     * Counts sync presses while online. It is reset to 0 once the full download has been started.
     */
    private int clickTwo;
    private RelativeLayout re_singe_time_agenda;
    private TextView te_singe_time_agenda;
    private RelativeLayout re_singe_time_line;
    private TextView te_singe_time_line;
    private RelativeLayout re_calendar;
    private TextView te_calendar;
    private RelativeLayout re_text;
    private TextView te_text;
    private Map<Integer, Integer> mapText;
    private final DOFragmentNeed mDOFragmentNeed = new DOFragmentNeed();
    private ProgressDialog progressDialog;
    private GregorianCalendar gre_sync;
    private GoogleAccountCredential credential;
    private int _idPageView;
    private Activity activity;
    private SharedPreferences sp;
    public int sumTitlie;
    public int sumTitlie1;
    private boolean isReorderTaskView;
    private ArrayList<EventDao> not_respond_lists;
    private boolean mIsShowTask;
    private final ExecutorService myThread = Executors.newSingleThreadExecutor();
    private Bundle bundle;
    private DrawerLayout drawer;
    private int mNavItem;
    /**
     * True only while a phone is in landscape. It is reset at the start of each configuration
     * change.
     */
    private boolean isPhoneLandscape = false;
    public PopupWindow popupWindow;
    public Window window1;
    private int accoutNum;
    public Fragment fragment;
    public static int TitleWeekPagerViewType;
    private Toolbar toolbar;
    // guide
    public HighLightViewHelp rGuideViewManager;
    private boolean isLight;
    private Drawable view_change_select;
    public LinearLayout li_refresh;
    private ImageView iv_snyc;

    /**
     * Runs the two-click download for the single account map it is given. In onCancelled it
     * removes the same two sync timestamp keys that the sync button clears before a full download.
     */
    class twoCilckDownloadTask extends AsyncTask<Map<String, Object>, Void, Void> {

        @Override
        protected Void doInBackground(Map<String, Object>... maps) {
            EventSyncUtils eventSyncUtils = new EventSyncUtils(activity, maps);
            eventSyncUtils.clickTwoDownLoadTask();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (sp != null) {
                sp.edit().remove("data_sync_datetime").commit();
                sp.edit().remove("data_sync_datetime_task").commit();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration1) {
        super.onConfigurationChanged(configuration1);
        // The banner flag is cleared first, then showBannerAd() runs after the layout has been
        // rebuilt for the new orientation.
        MyApplication.showBannerAd = false;
        isPhoneLandscape = false;

        Log.e("Tag"," onConfigurationChanged mNavItem:"+mNavItem+" "+_idPageView + " id:"+sp.getBoolean("isFisrtEnterWeek",false));

        // The drawer is closed 300 ms later rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawers();
                }
            }
        }, 300);

        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        if (rGuideViewManager != null) {
            int themeCode = Utils.getThemeColor(activity);
            // The first call gives the theme code. The second turns it into the color resource id
            // passed to getColor() below.
            themeCode = Utils.getThemeColor(activity, themeCode);
            // A guide overlay is removed on rotation, and on SDK 23+ the status bar gets the theme
            // color back.
            rGuideViewManager.removeHighLightView();
            if (MyApplication.isSDK23) {
                if (window1 != null) {
                    window1.setStatusBarColor(activity.getResources().getColor(themeCode));
                }
            }
        }
        int StatusBar = Utils.getStatusBarByResId(activity);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen size stored in MyApplication is refreshed from the display on every
        // configuration change.
        MyApplication.widthPixels = dm.widthPixels;
        MyApplication.heightPixels = dm.heightPixels;
        int width_px = dm.widthPixels;
        int height_px = dm.heightPixels;

        // Width in dp is pixels * 160 / densityDpi, e.g. 1080 px at 480 dpi gives 360 dp.
        Log.e("Tag"," wXXXX"+(MyApplication.widthPixels*160/dm.densityDpi));

        Log.e("Tag", "2wwww main -------height:" + height_px + " width:" + width_px+" "+mNavItem);

        // In both orientations mDOFragmentNeed gets the same sizes. Only the isLand flag differs:
        // 1 for landscape, 0 for portrait.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mDOFragmentNeed.setIsLand(1);
            mDOFragmentNeed.setWidth(width_px);
            mDOFragmentNeed.setHeight(height_px);
            mDOFragmentNeed.setStateBarHeight(StatusBar);
            mDOFragmentNeed.setActionBarHeight((int) (getResources().getDimension(R.dimen.toobar_higth)));

            // 在phone设备上
            if (!isTablet) {
                isPhoneLandscape = true;
                PhoneLandscapeView();
            } else{
                initPageView(mNavItem);
                setTopWeek(mNavItem);
                handler.obtainMessage(8).sendToTarget();
            }
        } else {
            if (!isTablet) {
                // On phones the toolbar is made visible again when returning to portrait.
                toolbar.setVisibility(View.VISIBLE);
            }
            mDOFragmentNeed.setIsLand(0);
            mDOFragmentNeed.setWidth(width_px);
            mDOFragmentNeed.setHeight(height_px);
            mDOFragmentNeed.setStateBarHeight(StatusBar);
            mDOFragmentNeed.setActionBarHeight((int) (getResources().getDimension(R.dimen.toobar_higth)));

            initPageView(mNavItem);
            setTopWeek(mNavItem);
            handler.obtainMessage(8).sendToTarget();
        }

        showBannerAd();

        Log.e("Tag", "wwww main -------MeasuredWidth:" + MyApplication.widthPixels + " MeasuredHeight:" + MyApplication.heightPixels);
    }

    @Override
    public void onBackPressed() {
        // While tasks are being reordered (nav item 8, page 6), Back ends the reorder instead of
        // leaving. The cast must match the fragment type, which follows isTablet.
        if (isReorderTaskView && mNavItem == 8 && _idPageView == 6) {
            if (isTablet) {
                ((TasksTabletFragment) fragment).reorderFinish();
            } else {
                ((TasksFragment) fragment).reorderFinish();
            }
        } else {
            // finish() is also called after super, so Back always closes this activity here.
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The drawer stays open for the sync button, so its refresh icon and animation remain
        // visible. Every other click closes it.
        if (drawer.isDrawerOpen(GravityCompat.START) && v.getId() != R.id.menu_sync) {
            drawer.closeDrawers();
        }
        MyApplication.showBannerAd = false;
        if (v.getId() == R.id.menu_setting) {
            // The 300 ms wait runs on the single-thread executor, not the UI thread, so closing
            // the drawer above is not blocked. Message 10 carries the clicked view id to the
            // handler.
            myThread.execute(() -> {
                try {
                    //等待
                    Thread.sleep(300);
                    Bundle data = new Bundle();
                    data.putInt("id", v.getId());
                    Message msg = new Message();
                    msg.setData(data);
                    msg.what = 10;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            });

        } else if (v.getId() == R.id.menu_search) {
            Intent intent = new Intent();
            if (mIsShowTask) {
                intent.setClass(activity, SearchAllActivity.class);
            } else {
                intent.setClass(activity, SearchEventActivity.class);
            }
            startActivityForResult(intent, 3);
        } else if (v.getId() == R.id.menu_sync) {
            if (Utils.isDeviceOnline(getApplicationContext())) {
                clickTwo++;
                // Sync is a two-step press. The first press only starts the spinning icon,
                // disables li_refresh and calls setMenu_sync(). A press that brings clickTwo to 2
                // or more runs the full download.
                if (clickTwo >= 2) {
                    progressDialog = new ProgressDialog(activity, ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(activity.getResources().getString(R.string.sync_label));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Before downloading, the sync open count is zeroed and both stored sync
                    // timestamps are removed.
                    sp.edit().putInt("open_count_sync", 0).commit();
                    sp.edit().remove("data_sync_datetime").commit();
                    sp.edit().remove("data_sync_datetime_task").commit();
                    gre_sync = new GregorianCalendar();
                    int num = 0;
                    ArrayList<Map<String, Object>> result = DataAPIDBHelper.selectAllAccountGoogle(activity);
                    accoutNum=result.size();
                    for (Map map : result) {
                        num++;
                        Account mAccount = new Account(map.get("summary").toString(), "com.google");
                        credential = GoogleAccountCredential.usingOAuth2(activity, Collections.singleton("https://www.googleapis.com/auth/calendar"));
                        credential.setSelectedAccount(mAccount);
                        Map map1 = new HashMap();
                        map1.put("credential", credential);
                        map1.put("ownerAccount", mAccount.name);
                        map1.put("handler", handler);
                        map1.put("gre_sync",gre_sync);
                        map1.put("accoutNum",accoutNum);
                        map1.put("num",num);
                        // One task per Google account, all queued on SERIAL_EXECUTOR so downloads
                        // run one after another in list order. Each map carries its 1-based
                        // position and the total, e.g. with 3 accounts the tasks get num 1, 2, 3
                        // and accoutNum 3. asyncTask ends up holding only the last task started.
                        asyncTask = new twoCilckDownloadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, map1);
                    }
                    // Reset so the next full download again takes two presses.
                    clickTwo = 0;
                } else {
                    li_refresh.setEnabled(false);
                    li_refresh.setAlpha(0.5F);
                    Animation animation_;
                    if (!isLight) {
                        animation_ = AnimationUtils.loadAnimation(this, R.anim.snyc_rotate_anim_dark);
                    } else {
                        animation_=AnimationUtils.loadAnimation(this,R.anim.snyc_rotate_anim);
                    }
                    if (animation_!=null){
                        iv_snyc.startAnimation(animation_);
                    }else{
                        iv_snyc.setAnimation(animation_);
                        iv_snyc.startAnimation(animation_);
                    }
                    setMenu_sync();
                }
            } else {
                // Offline presses send message 11 and leave clickTwo unchanged.
                handler.obtainMessage(11).sendToTarget();
            }
            Log.e("Tag", "clickTwo:::" + clickTwo + Utils.isDeviceOnline(getApplicationContext()));
        } else if (v.getId() == R.id.menu_export) {
            Intent intent = new Intent();
            intent.setClass(activity, ExportActivity.class);
            startActivityForResult(intent, 4);
        } else if (v.getId() == R.id.re_singe_time_agenda) {
            // The fragment is replaced only when the week view (1 or 2) is showing. Otherwise just
            // the tab styling below changes. Key 2 in mapText and in the stored view list records
            // the week choice: 0 timeline, 1 agenda.
            if (mNavItem == 1||mNavItem ==2) {
                mNavItem = 2;
                te_singe_time_agenda.setTextAppearance(activity, R.style.view_title_s_select);
                te_singe_time_line.setTextAppearance(activity, R.style.view_title_s);
                fragment = new WeekAgendaFragment();
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame, fragment)
                        .commitAllowingStateLoss();
                TinyCalendarDBHelperUtils.viewListUpdateText(activity,2,1);
                mapText.put(2,1);
            }

            re_singe_time_agenda.setBackground(view_change_select);
            re_singe_time_line.setBackground(null);

            te_singe_time_line.setTextColor(sumTitlie);
            te_singe_time_agenda.setTextColor(sumTitlie1);

            initPageView(mNavItem);
            FirebaseAnalyticsUtils firebaseAnalyticsUtils = new FirebaseAnalyticsUtils(activity);
            firebaseAnalyticsUtils.countEntrance(mNavItem);
            showBannerAd();
        } else if (v.getId() == R.id.re_singe_time_line) {
            if (mNavItem == 1|| mNavItem == 2) {
                mNavItem = 1;
                te_singe_time_line.setTextAppearance(activity, R.style.view_title_s_select);
                te_singe_time_agenda.setTextAppearance(activity, R.style.view_title_s);

                fragment = new WeekFragment();
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame, fragment)
                        .commitAllowingStateLoss();
                TinyCalendarDBHelperUtils.viewListUpdateText(activity,2,0);
                mapText.put(2,0);
            }

            te_singe_time_line.setTextColor(sumTitlie1);
            te_singe_time_agenda.setTextColor(sumTitlie);

            re_singe_time_agenda.setBackground(null);
            re_singe_time_line.setBackground(view_change_select);

            initPageView(mNavItem);
            FirebaseAnalyticsUtils firebaseAnalyticsUtils = new FirebaseAnalyticsUtils(activity);
            firebaseAnalyticsUtils.countEntrance(mNavItem);
            showBannerAd();
        } else if (v.getId() == R.id.re_calendar) {
            // Same pattern for the month pair (3 or 4). Key 3 records the month choice: 0 for
            // MiniMonthFragment, 1 for MonthFragment.
            if (mNavItem == 3 || mNavItem == 4) {
                mNavItem = 4;
                te_calendar.setTextAppearance(activity, R.style.view_title_s_select);
                te_text.setTextAppearance(activity, R.style.view_title_s);
                fragment = new MonthFragment();
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame, fragment)
                        .commitAllowingStateLoss();
                TinyCalendarDBHelperUtils.viewListUpdateText(activity,3,1);
                mapText.put(3,1);
            }

            re_calendar.setBackground(view_change_select);
            re_text.setBackground(null);

            te_calendar.setTextColor(sumTitlie1);
            te_text.setTextColor(sumTitlie);

            initPageView(mNavItem);
            FirebaseAnalyticsUtils firebaseAnalyticsUtils = new FirebaseAnalyticsUtils(activity);
            firebaseAnalyticsUtils.countEntrance(mNavItem);

            showBannerAd();
        } else if (v.getId() == R.id.re_text) {
            if (mNavItem == 3 || mNavItem == 4) {
                mNavItem = 3;
                te_text.setTextAppearance(activity, R.style.view_title_s_select);
                te_calendar.setTextAppearance(activity, R.style.view_title_s);
                fragment = new MiniMonthFragment();
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame, fragment)
                        .commitAllowingStateLoss();
                TinyCalendarDBHelperUtils.viewListUpdateText(activity,3,0);
                mapText.put(3,0);
            }
            re_calendar.setBackground(null);
            re_text.setBackground(view_change_select);

            te_text.setTextColor(sumTitlie1);
            te_calendar.setTextColor(sumTitlie);

            initPageView(mNavItem);
            FirebaseAnalyticsUtils firebaseAnalyticsUtils = new FirebaseAnalyticsUtils(activity);
            firebaseAnalyticsUtils.countEntrance(mNavItem);
            showBannerAd();
        } else if (v.getId() == R.id.re_invitation) {
            Intent intent = new Intent();
            intent.setClass(activity, InvitationActivity.class);
            intent.putExtra("mDOEvent", not_respond_lists);
            activity.startActivityForResult(intent, 3);
        } else if (v.getId() == R.id.fab) {
            boolean isLandSpane = false;
            // On a phone in landscape the FAB always adds an event, even on the tasks item.
            if ((this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && !isTablet) {
                isLandSpane = true;
            }
            if (isLandSpane) {
                AddNewEvent();
            } else {
                // Nav item 8 is the tasks view. The cast follows isTablet, matching the fragment
                // class used for that layout.
                if (mNavItem == 8) {
                    if (isTablet) {
                        ((TasksTabletFragment) fragment).addTask();
                    } else {
                        ((TasksFragment) fragment).addTask();
                    }
                } else {
                    AddNewEvent();
                }
            }
        } else if ((v.getId() == R.id.save)) {
            if (fragment != null) {
                if (isTablet) {
                    ((TasksTabletFragment) fragment).reorderFinish();
                } else {
                    ((TasksFragment) fragment).reorderFinish();
                }
            }
        } else if (v.getId() == R.id.task_save) {
            if (fragment != null) {
                if (mNavItem == 8) {
                    ((TasksTabletFragment) fragment).recoveryView();
                }
            }
            ChangeActionBarToReorder(true, 1);
        }
        // Recorded after every click, including ones that do not change mNavItem.
        TitleWeekPagerViewType = mNavItem;
    }

}
