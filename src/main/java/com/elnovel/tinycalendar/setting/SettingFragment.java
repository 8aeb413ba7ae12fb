/*
 * Runs the settings screen as a preference fragment. initView looks up the preferences inflated
 * from XML and registers this fragment as their listener. initData fills them from
 * SharedPreferences, the view-list table, the account and calendar tables and the device calendar
 * provider. onResume calls both every time, so rows are always rebuilt from stored state. Changes
 * and clicks are written back by hand, followed by widget broadcasts. Google sign-in, background
 * event and task sync, and Play Billing report back through the shared editor, flag fields and a
 * Handler keyed by message codes 1 to 7.
 */
package com.elnovel.tinycalendar.setting;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.SplashActivity;
import com.elnovel.tinycalendar.activity.DefaultReminderActivity;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.EventSyncUtils;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.exinterface.SettingThemeColorInterface;
import com.elnovel.tinycalendar.helper.CalenDataBaseHelper;
import com.elnovel.tinycalendar.helper.DateFormatHelper;
import com.elnovel.tinycalendar.helper.NullActivityHelper;
import com.elnovel.tinycalendar.timezone.TimeZoneInfo;
import com.elnovel.tinycalendar.timezone.TimeZonePickerDialog;
import com.elnovel.tinycalendar.timezone.TimeZonePickerUtils;
import com.elnovel.tinycalendar.ui.tasks.TaskSyncUtils;
import com.elnovel.tinycalendar.utils.ActivityController;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;
import com.elnovel.tinycalendar.utils.PermissionUtils;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.agende.ProviderAgenda;
import com.elnovel.tinycalendar.widget.day.ProviderDay;
import com.elnovel.tinycalendar.widget.minimonth.ProviderMini;
import com.elnovel.tinycalendar.widget.month.ProviderMonth;
import com.elnovel.tinycalendar.widget.week.ProviderWeekAgenda;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The fragment is itself the change, click, time-zone and purchase listener, so every callback
 * below tells its source apart by comparing the preference reference with the fields found in
 * initView.
 */
public class SettingFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener, TimeZonePickerDialog.OnTimeZoneSetListener, PurchasesUpdatedListener {
    private static final String FRAG_TAG_TIME_ZONE_PICKER = "TimeZonePicker";
    /**
     * Rows for Google accounts plus the trailing add-account row. initData clears and refills this
     * list and then adds it to mCategory, so rows are never duplicated when onResume runs again.
     */
    private final ArrayList<Preference> mAccounts = new ArrayList<Preference>();
    /**
     * Rows for device calendar account names, one per distinct name. Rebuilt the same way as
     * mAccounts, but added to mCategory_loacl.
     */
    private final ArrayList<Preference> locals = new ArrayList<Preference>();
    public ImageView iv_check_blue, iv_check_orange, iv_check_green, iv_check_purple, iv_check_palevioletred;
    public RelativeLayout re_bule, re_orange, re_green, re_purple, re_palevioletred;
    /**
     * In-memory copy of the "local_calendar_on" flag in sp. It is written back on every toggle and
     * forced to false in onCreate when either calendar permission is missing.
     */
    public boolean local_calendar_on;
    private SettingThemeColorInterface settingThemeColorInterface;
    private ProgressDialog progressDialog;
    /**
     * Title of the add-account row placed at the end of the account category; set from a string
     * resource in onCreate.
     */
    private String sign;
    /**
     * Index into daystart/daystartid for the stored start hour; it equals the hour itself because
     * daystart begins at hour 0.
     */
    private int cur_daystart = 0;
    /**
     * Index into dayend/dayendid for the stored end hour, computed as hourend - hourstart - 1.
     * Example: start 8 and end 20 give 11, and dayendid[11] is 8 + 11 + 1 = "20".
     */
    private int cur_dayend = 0;
    /**
     * daystart holds labels for hours 0 .. hourend-1, so a start can only be chosen before the
     * current end. dayend holds hours hourstart+1 .. 24. The *id arrays hold the hour strings that
     * are stored.
     */
    private String[] daystart;
    private String[] daystartid;
    private String[] dayend;
    private String[] dayendid;
    /**
     * _id of the view-list row currently flagged isDefault. It stays -1 until initData finds one,
     * and the launch-view handlers clear this row before flagging another.
     */
    private int veiwlist_d_id = -1;
    /**
     * Rows of the view-list table as maps with at least "isDefault", "_id" and "viewName". It is
     * reloaded after clickTaskPreference changes flags.
     */
    private List<Map<String, Object>> viewList;
    private Activity mActivity;
    private PreferenceCategory mCategory, mCategory_loacl;
    private SharedPreferences sp;
    /**
     * Shared editor that many methods reassign with sp.edit() before writing. Callers such as
     * clickTaskPreference receive it and commit on it.
     */
    private SharedPreferences.Editor e;
    private ListPreference preferences_default_calendar, preferences_launch_view, default_order_tasks_list,
            preferences_default_theme, preferences_default_font, preferences_day_starts
            , preferences_day_ends, preferences_custom_view, preferences_week_starts, preferences_format_time, default_upcoming_means;
    private Preference preferences_default_reminder, preferences_home_tz, remove_ads;
    private GoogleAccountCredential credential;
    private GoogleSignInAccount googleSignInAccount;
    private GoogleSignInClient client;
    private Preference preferences_default_theme_color, preferences_about;
    private SwitchPreference preferences_use_local_calenndar, preferences_home_tz_enabled, preferences_show_week_number,
            preferences_show_invitee_declines, preferences_google_task, preferences_google_task_completed;
    private Preference sync_with_google_tasks;
    /**
     * Stays null until querySkuDetails finds the product. launchBillingFlow treats null as a
     * network problem and does not start a purchase.
     */
    private BillingFlowParams billingFlowParams;
    private PermissionUtils.PermissionGrant mPermissionGrant;
    /**
     * ishasThemeColor controls whether the theme colour row is visible (it follows
     * Utils.isLightMode). ishasZone mirrors the home-time-zone switch and controls the time-zone
     * picker row.
     */
    private boolean ishasThemeColor, ishasZone;
    private GregorianCalendar beforeGre;
    private ArrayList<ImageView> theme_colors;
    /**
     * Selected theme colour, 0 to 4. It indexes both the default_theme_labels_color array and
     * theme_colors, and is stored as a string in "preferences_default_theme_color".
     */
    private int check_theme_color;
    /**
     * Account row id returned for the signed-in email; a value above 0 means the account was
     * already stored. It is kept in a field so the catch block in handleSignInResult can choose
     * between restoring and deleting the account.
     */
    private int id = 0;
    /**
     * Set when the Google Tasks switch is turned on while no Google account exists. Sign-in
     * completion then applies task_newValue through clickTaskPreference. Every success or failure
     * path clears it.
     */
    private boolean isclickTask;
    private BillingClient billingClient;
    /**
     * In-app product id used both to query product details and to match the returned details
     * before building the purchase flow.
     */
    private final String Paid_Id_VF = "tcal_utp_20220125_t5";
    /**
     * Switch value saved while sign-in runs, replayed by clickTaskPreference when the account
     * becomes available.
     */
    private Object task_newValue;

    /**
     * Runs one task download/upload job per Google account in syncTask; threads are created as
     * needed.
     */
    private final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    /**
     * The no-looper Handler constructor binds to the Looper of the thread that builds the
     * fragment. Background work posts codes here so toasts and preference updates run on that
     * thread.
     */
    private final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // 一旦收到消息，先将进度条关掉
            if (progressDialog != null && progressDialog.isShowing()) {
                // The dialog's context wraps the activity, so the base context is unwrapped to
                // check whether the activity is finishing or destroyed before dismissing;
                // dismissing a dialog whose window is gone can throw.
                ContextWrapper contextWrapper = (ContextWrapper) progressDialog.getContext();
                Context context = contextWrapper.getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                }
            }


            // Codes: 1 sync failed, 2 account download finished, 3 sign-in refresh, 4 sync
            // success, 5/6 task sync success/failure, 7 show the progress dialog. Every code first
            // dismisses any showing dialog, and 7 then opens a new one.
            switch (msg.what) {
                case 1:
                    isclickTask = false;
                    Toast.makeText(mActivity, R.string.sync_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // Code 2 comes from download.onPostExecute. If sign-in was started by the
                    // Tasks switch, the saved switch value is applied now that the account's data
                    // has been fetched.
                    if (isclickTask) clickTaskPreference(e, task_newValue);
                    isclickTask = false;
                    Toast.makeText(mActivity, R.string.sign_in_succes, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(mActivity, R.string.sign_in_succes, Toast.LENGTH_SHORT).show();
                    initData();
                    break;
                case 4:
                    Toast.makeText(mActivity, R.string.sync_success, Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // Codes 5 and 6 undo what syncTask set at the start: the sync row is enabled
                    // again and its progress summary cleared.
                    sync_with_google_tasks.setEnabled(true);
                    sync_with_google_tasks.setSummary("");
                    Toast.makeText(mActivity, R.string.sync_success, Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    sync_with_google_tasks.setEnabled(true);
                    sync_with_google_tasks.setSummary("");
                    Toast.makeText(mActivity, R.string.sync_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 7:

                    // Sent just before the new-account download starts, so the dialog stays up
                    // until that task posts code 2.
                    progressDialog = new ProgressDialog(mActivity, 0);
                    progressDialog.setMessage(mActivity.getResources().getString(R.string.sync_label));
                    progressDialog.show();
                    break;
            }
            return true;
        }
    });

    public SettingFragment() {

        // A no-op grant callback handed to PermissionUtils in onRequestPermissionsResult.
        mPermissionGrant = requestCode -> {
        };

    }


    /**
     * Creates the local-calendar switch anew each time initData empties the local category, so it
     * is always the first row there. Its checked state comes from local_calendar_on, and its
     * clicks go to onPreferenceClick.
     */
    private void addUseLocalCalendarSwitchPreference(PreferenceCategory category) {

        preferences_use_local_calenndar = new SwitchPreference(mActivity);
        preferences_use_local_calenndar.setTitle(
                getResources().getString(R.string.use_local_calendar));
        preferences_use_local_calenndar.setKey("preferences_use_local_calenndar");
        preferences_use_local_calenndar.setLayoutResource(R.layout.custom_preference);
        if (Utils.isLightMode(mActivity)) {
            if (MyApplication.fontSize == 1) {
                preferences_use_local_calenndar.setLayoutResource(R.layout.custom_preference);
            } else {
                preferences_use_local_calenndar.setLayoutResource(R.layout.custom_preference);
            }
        } else {
            if (MyApplication.fontSize == 1) {
                preferences_use_local_calenndar.setLayoutResource(R.layout.custom_preference);
            } else {
                preferences_use_local_calenndar.setLayoutResource(R.layout.custom_preference);
            }
        }
        preferences_use_local_calenndar.setIconSpaceReserved(false);
        // addItemFromInflater adds the row to the category just like addPreference.
        category.addItemFromInflater(preferences_use_local_calenndar);
        preferences_use_local_calenndar.setOnPreferenceClickListener(this);
        preferences_use_local_calenndar.setChecked(local_calendar_on);


    }


    /**
     * Builds the Play Billing client with this fragment as the purchase listener and connects it.
     * Product details and existing purchases are queried only after setup reports OK. onCreate
     * calls it only while "purchases" is still false.
     */
    private void billingClientiCreate() {

        // 初始化PRO支付相关api
        billingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();

        // A freshly built client is not connected yet, so this check always starts the connection
        // here.
        if (!billingClient.isReady()) {
            // 开始链接商店相关信息设置
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // 确认连接需要查询两项信息，一项就product为单位的详情，另一项就是purchase为单位的详情
                        querySkuDetails();
                        queryPurchases();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }


    }


    /**
     * Applies a Google Tasks switch value. It persists the value, refreshes widgets and shows or
     * hides the four task-related rows. When tasks are turned off, the launch view falls back to
     * Month if it was Tasks, and view row 6 is hidden. Null value or editor returns without
     * change.
     */
    private void clickTaskPreference(SharedPreferences.Editor e, Object newValue) {


        if (newValue == null) return;
        if (e == null) return;

        // newValue is parsed through toString, so both a Boolean (from the switch) and the literal
        // false passed by onActivityResult are accepted.
        preferences_google_task.setChecked(Boolean.parseBoolean(newValue.toString()));
        e.putBoolean("preferences_google_task", Boolean.parseBoolean(newValue.toString()));

        e.commit();
        updateWidgetnReceive();
        if (Boolean.parseBoolean(newValue.toString())) {

            default_order_tasks_list.setVisible(true);
            default_upcoming_means.setVisible(true);
            sync_with_google_tasks.setVisible(true);
            preferences_google_task_completed.setVisible(true);
            SettingActivity.isRestart = true;
            // Stores 1 under "open_count_sync" whenever tasks are enabled here.
            sp.edit().putInt("open_count_sync", 1).commit();
            new FirebaseAnalyticsUtils(mActivity).sTask(1);
            Utils.setShortcut(mActivity, true);
        } else {

            default_order_tasks_list.setVisible(false);
            default_upcoming_means.setVisible(false);
            sync_with_google_tasks.setVisible(false);
            preferences_google_task_completed.setVisible(false);

            for (int i = 0; i < viewList.size(); i++) {

                int isDefault = (int) viewList.get(i).get("isDefault");
                int viewName_Id = (int) viewList.get(i).get("_id");
                String viewName = viewList.get(i).get("viewName").toString();

                // When Tasks is the default launch view, the current default is cleared and row 3
                // is flagged. The summary and value index 2 are set to match the mapping initData
                // uses for _id 3.
                if (isDefault == 1 && viewName.equals("Tasks")) {
                    TinyCalendarDBHelperUtils.viewListUpdateIsDefault(mActivity, veiwlist_d_id, 0);
                    TinyCalendarDBHelperUtils.viewListUpdateIsDefault(mActivity, 3, 1);
                    preferences_launch_view.setSummary("Month");
                    preferences_launch_view.setValueIndex(2);
                    new FirebaseAnalyticsUtils(mActivity).sSettings(2);
                }

                // Row _id 6 is set invisible in the view list whenever tasks are turned off,
                // whether or not it was the default.
                if (viewName_Id == 6) {
                    TinyCalendarDBHelperUtils.viewListUpdateVisibility(mActivity, viewName_Id, 0);
                }

            }

            Utils.setShortcut(mActivity, false);
        }
        // Reloaded so later reads in initData and onPreferenceChange see the flags just written.
        viewList = TinyCalendarDBHelperUtils.selectAllViewList(mActivity);


    }

    // 提交商品的api
    private void handlePurchase(Purchase purchase) {
        Log.e("TAG", "确认结算======" + purchase.getPurchaseState());
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    remove_ads.setVisible(false);
                    sp.edit().putBoolean("purchases", true).commit();
                    Log.e("TAG", "onConsumeResponse 商品购买成功======");
                });
            } else {
                remove_ads.setVisible(false);
                sp.edit().putBoolean("purchases", true).commit();
                Log.e("TAG", "onConsumeResponse 商品购买成功======");
            }
        }
    }

    /**
     * Completes a Google sign-in started with request code 11. A known account has its stored
     * flags reset and the screen refreshed. A new account is inserted and its data downloaded in
     * the background. Failure listeners are empty, so a failed task only leaves the screen as it
     * was.
     */
    private void handleSignInResult(Intent result) {
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(googleAccount -> {
                    // Calendar-scope credential bound to the signed-in account; only the
                    // new-account branch passes it on to the download task.
                    credential = GoogleAccountCredential
                            .usingOAuth2(mActivity, Collections.singleton(
                                    "https://www.googleapis.com/auth/calendar"));
                    credential.setSelectedAccount(googleAccount.getAccount());
                    googleSignInAccount = googleAccount;
                    long start = System.currentTimeMillis();

                    try {
                        id = DataAPIDBHelper.selectAllAccountId(mActivity, googleAccount.getEmail());

                        // Known account: account state, calendar filter, event, reminder,
                        // attendee, task and task-list flags are all set to 0 for this email.
                        // Events are updated only for calendars whose selected is 0. Notifications
                        // and widgets are refreshed, and the pending Tasks switch is applied at
                        // once because no download is needed.
                        if (id > 0) {
                            DataAPIDBHelper.updateAccountState(mActivity, googleAccount.getEmail(), 0);
                            DataAPIDBHelper.updateCalendarFilter(mActivity, googleAccount.getEmail(), 0);
                            List<CalendarDao> list = DataAPIDBHelper.selectAllCalendar(mActivity, googleAccount.getEmail());

                            for (CalendarDao dao : list) {
                                if (dao.getSelected() == 0) {
                                    DataAPIDBHelper.updateEventFilterCalendar(mActivity, googleAccount.getEmail(), dao.getUuid(), 0);
                                }
                            }

                            DataAPIDBHelper.updateEventReminderFilter(mActivity, googleAccount.getEmail(), 0);
                            DataAPIDBHelper.updateAttendeeFilter(mActivity, googleAccount.getEmail(), 0);
                            DataAPIDBHelper.updateTaskFilter(mActivity, googleAccount.getEmail(), 0);
                            DataAPIDBHelper.updateTaskListFilter(mActivity, googleAccount.getEmail(), 0);
                            Utils.updateNotionfaction(mActivity);
                            Utils.updateWidgetnReceiveNew(mActivity);
                            Log.e("Tag", "添加账号修改数据 filter耗时：" + (System.currentTimeMillis() - start));
                            if (isclickTask) clickTaskPreference(e, task_newValue);
                            isclickTask = false;
                        } else {
                            // New account: the row is inserted with 1, code 7 shows the progress
                            // dialog, and the download task receives the credential, owner email,
                            // this handler and id through the map. Its completion posts code 2.
                            DataAPIDBHelper.insertAccount(mActivity, googleAccount.getEmail(), 1);
                            handler.sendEmptyMessage(7);
                            Map<String, Object> map = new HashMap<>();
                            map.put("credential", credential);
                            map.put("ownerAccount", googleSignInAccount.getEmail());
                            map.put("handler", handler);
                            map.put("id", id);
                            new download().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, map);
                        }

                        // Runs on both branches so the account row appears, or updates, right
                        // after sign-in.
                        initData();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Rolls back on any exception: a known account has its state set back to
                        // 1, and a newly inserted one is deleted. The pending Tasks switch is
                        // dropped.
                        if (id > 0) {
                            DataAPIDBHelper.updateAccountState(mActivity, googleSignInAccount.getEmail(), 1);
                        } else {
                            DataAPIDBHelper.deleteAccount(mActivity, googleSignInAccount.getEmail());
                        }
                        isclickTask = false;
                        Toast.makeText(mActivity, "Add failed, please add again.", Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnFailureListener(exception -> {
                });
    }

    /**
     * Returns false on the first denied result and true otherwise, including for an empty array.
     */
    private static boolean hasAllPermissionGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fills every dynamic preference from stored state: launch and custom view, local and Google
     * account rows, default calendar choices, theme, home time zone, version, task options, day
     * start/end hours, time format and theme colour. It runs from onResume, after sign-in, after
     * calendar changes and on local toggles, so it must stay safe to repeat.
     */
    private void initData() {
        for (int i = 0; i < viewList.size(); i++) {
            int isDefault = (int) viewList.get(i).get("isDefault");
            int viewName_Id = (int) viewList.get(i).get("_id");

            // Maps the default row's _id to the launch-view list position: 1→0, 2→1, 3→2, 8→3,
            // 4→4, 5→5, 7→6, 6→7. For example, _id 8 selects index 3. An id outside 1–8 keeps the
            // summary but leaves the selection unchanged.
            if (isDefault == 1) {
                preferences_launch_view.setSummary(Utils.getLaunchView(mActivity, viewName_Id));
                veiwlist_d_id = viewName_Id;

                if (viewName_Id == 1)
                    preferences_launch_view.setValueIndex(0);
                else if (viewName_Id == 2)
                    preferences_launch_view.setValueIndex(1);
                else if (viewName_Id == 3)
                    preferences_launch_view.setValueIndex(2);
                else if (viewName_Id == 4)
                    preferences_launch_view.setValueIndex(4);
                else if (viewName_Id == 5)
                    preferences_launch_view.setValueIndex(5);
                else if (viewName_Id == 6)
                    preferences_launch_view.setValueIndex(7);
                else if (viewName_Id == 7)
                    preferences_launch_view.setValueIndex(6);
                else if (viewName_Id == 8)
                    preferences_launch_view.setValueIndex(3);

            }
        }
        // The fourth view-list row is the custom view slot; its name gives the summary and the
        // list position. The view list must therefore hold at least four rows.
        String viewSummary = viewList.get(3).get("viewName").toString();
        preferences_custom_view.setSummary(viewSummary);
        preferences_custom_view.setValueIndex(Utils.getCustomViewValue(viewSummary));

        mAccounts.clear();
        locals.clear();
        mCategory.removeAll();
        mCategory_loacl.removeAll();
        addUseLocalCalendarSwitchPreference(mCategory_loacl);
        // Local account rows appear only when both calendar permissions are granted and the local
        // calendar flag is on; otherwise the local category holds just the switch.
        if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {

            if (sp.getBoolean("local_calendar_on", false)) {

                /*
                    列出本地名账号
                 */
                CalenDataBaseHelper calenDataBaseHelper = new CalenDataBaseHelper();
                ArrayList<DOCalendar> docs = calenDataBaseHelper.getAllLocalCalens(mActivity);
                /**
                 * 创建一个按照字典顺序排序的集合
                 */
                TreeSet<String> account_name = new TreeSet<>();
                // With no calendars in the provider, an account under the default calendar name is
                // inserted once (only if it is not already stored) and shown as the single local
                // row.
                if (docs.size() == 0) {
                    if (!DataAPIDBHelper.selectAllAccount(mActivity, getResources().getString(R.string.default_calen_name))) {
                        DataAPIDBHelper.insertAccount(mActivity, getResources().getString(R.string.default_calen_name), 0);
                    }
                    Preference accounts = new Preference(mActivity);
                    accounts.setTitle(getResources().getString(R.string.default_calen_name));
                    accounts.setLayoutResource(R.layout.custom_preference);
                    accounts.setIconSpaceReserved(false);
                    locals.add(accounts);
                    // type 0 marks a local account for GoogleApiCalendarActivity. Request code 1
                    // is handled in onActivityResult, where result 2 rebuilds this screen.
                    accounts.setOnPreferenceClickListener(preference -> {
                        Intent intent = new Intent();
                        intent.putExtra("name", getResources().getString(R.string.default_calen_name));
                        intent.putExtra("type", 0);
                        intent.setClass(mActivity, GoogleApiCalendarActivity.class);
                        startActivityForResult(intent, 1);
                        return false;
                    });
                } else {
                    for (DOCalendar doCalendar : docs) {
                        account_name.add(doCalendar.getAccount_name());
                    }
                    for (String name : account_name) {
                        Preference accounts = new Preference(mActivity);
                        accounts.setTitle(name);
                        accounts.setLayoutResource(R.layout.custom_preference);
                        accounts.setIconSpaceReserved(false);
                        locals.add(accounts);
                        accounts.setOnPreferenceClickListener(preference -> {
                            Intent intent = new Intent();
                            intent.putExtra("name", name);
                            intent.putExtra("type", 0);
                            intent.setClass(mActivity, GoogleApiCalendarActivity.class);
                            startActivityForResult(intent, 1);
                            return false;
                        });

                    }
                }
            }
        }


        // Each stored Google account becomes a row titled by its "summary" value and opens the
        // same activity with type 1.
        ArrayList<Map<String, Object>> accountList = DataAPIDBHelper.selectAllAccountGoogle(mActivity);

        for (int i = 0; i < accountList.size(); i++) {
            String name = accountList.get(i).get("summary").toString();
            Preference accounts = new Preference(mActivity);
            accounts.setTitle(name);
            accounts.setLayoutResource(R.layout.custom_preference);
            accounts.setIconSpaceReserved(false);
            mAccounts.add(accounts);

            accounts.setOnPreferenceClickListener(preference -> {
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("type", 1);
                intent.setClass(mActivity, GoogleApiCalendarActivity.class);
                startActivityForResult(intent, 1);
                return false;
            });
        }

        // Trailing add-account row: it signs the client out, then starts a new sign-in with
        // request code 11 without waiting for the sign-out to finish.
        Preference accounts = new Preference(mActivity);
        accounts.setIconSpaceReserved(false);
        accounts.setTitle(sign);
        accounts.setLayoutResource(R.layout.custom_preference);

        accounts.setOnPreferenceClickListener(preference -> {
            client.signOut().addOnCompleteListener(mActivity, task -> {
            });
            requestSignIn(mActivity);
            return false;
        });
        mAccounts.add(accounts);


        if (mAccounts != null && !mAccounts.isEmpty()) {
            for (Preference preference : mAccounts) {
                mCategory.addItemFromInflater(preference);
            }
        }


        if (locals != null && !locals.isEmpty()) {
            for (Preference preference1 : locals) {
                mCategory_loacl.addItemFromInflater(preference1);
            }
        }

        // The default-calendar choices list device calendars (converted to CalendarDao) first,
        // then calendars from the app database. Each value is uuid + "-" + ownerAccount; for
        // example uuid 5 owned by account A gives "5-A".
        List<CalendarDao> daos = new ArrayList<>();

        CalenDataBaseHelper calenDataBaseHelper = new CalenDataBaseHelper();
        ArrayList<DOCalendar> docs = calenDataBaseHelper.getAllLocalCalens(mActivity);
        for (DOCalendar doCalendar : docs) {
            daos.add(Utils.DOCalendarCalendarDao(doCalendar));
        }
        List<CalendarDao> daoList = DataAPIDBHelper.selectAllCalendars(mActivity);
        daos.addAll(daoList);
        if (daos.size() > 0) {
            preferences_default_calendar.setEnabled(true);
            int num = daos.size();
            CharSequence[] entries = new CharSequence[num];
            CharSequence[] entryValues = new CharSequence[num];

            for (int i = 0; i < num; i++) {
                CalendarDao dao = daos.get(i);

                entries[i] = dao.getSummary();
                entryValues[i] = dao.getUuid() + "-" + dao.getOwnerAccount();
            }

            preferences_default_calendar.setEntries(entries);
            preferences_default_calendar.setEntryValues(entryValues);

            String def_calendar_uuid = sp.getString("preferences_default_calendar", "");

            // A stored value selects the matching entry and its summary. With nothing stored, the
            // first combined calendar is saved as default but the list selection and summary are
            // left as they were.
            if (def_calendar_uuid.length() > 0) {
                for (int i = 0; i < daos.size(); i++) {

                    if ((daos.get(i).getUuid() + "-" + daos.get(i).getOwnerAccount()).equals(sp.getString("preferences_default_calendar", ""))) {
                        preferences_default_calendar.setSummary(daos.get(i).getSummary());
                        preferences_default_calendar.setValueIndex(i);
                    }
                }
            } else {// default: the first calendar
                e = sp.edit();
                e.putString("preferences_default_calendar", daos.get(0).getUuid() + "-" + daos.get(0).getOwnerAccount());
                e.commit();
            }

        } else {
            preferences_default_calendar.setEnabled(false);
            preferences_default_calendar.setSummary(getString(R.string.no_calendars_found_all_label));
        }

        preferences_default_theme.setSummary(preferences_default_theme.getEntry());

        preferences_default_font.setSummary(preferences_default_font.getEntry());
        preferences_custom_view.setSummary(preferences_custom_view.getEntry());

        preferences_week_starts.setSummary(preferences_week_starts.getEntry());

        // With no stored home time zone, the device's current zone id is used. The raw id is shown
        // when no GMT display name can be built.
        String tz_txt = sp.getString("preferences_home_tz", Time.getCurrentTimezone());
        TimeZonePickerUtils timeZonePickerUtils = new TimeZonePickerUtils(mActivity);
        CharSequence ret = timeZonePickerUtils.getGmtDisplayName(mActivity, tz_txt, System.currentTimeMillis(), false);
        preferences_home_tz.setSummary(ret != null ? ret : tz_txt);

        String versionName = Utils.getAppVersionName(mActivity);
        preferences_about.setSummary(versionName);

        default_order_tasks_list.setSummary(default_order_tasks_list.getEntry());
        default_upcoming_means.setSummary(default_upcoming_means.getEntry());
        // Rebuilds both hour lists from the stored range. Example: start 8 and end 20 give
        // daystart hours 0..19 (20 entries) and dayend hours 9..24 (16 entries). cur_daystart is 8
        // and cur_dayend is 11.
        MyApplication.hourstart = Integer.parseInt(sp.getString("preferences_day_starts", "0"));
        MyApplication.hourend = Integer.parseInt(sp.getString("preferences_day_ends", "24"));
        cur_daystart = MyApplication.hourstart;
        cur_dayend = MyApplication.hourend
                - MyApplication.hourstart - 1;
        daystart = new String[MyApplication.hourend];
        daystartid = new String[MyApplication.hourend];
        dayend = new String[24 - MyApplication.hourstart];
        dayendid = new String[24 - MyApplication.hourstart];
        for (int i = 0; i < MyApplication.hourend; i++) {
            String s = "";
            if (i >= 10)
                s = "" + i;
            else
                s = "0" + i;
            daystart[i] = set24hour(s
                    + ":00");
            daystartid[i] = i + "";
        }
        for (int i = 0; i < 24 - MyApplication.hourstart; i++) {
            String s = "";
            if ((MyApplication.hourstart + i + 1) >= 10)
                s = "" + (MyApplication.hourstart + i + 1);
            else
                s = "0" + (MyApplication.hourstart + i + 1);
            // Hour 24 is labelled "00:00", but its id stays "24" (dayendid uses the unwrapped
            // sum), so the stored end hour remains 24.
            if (Integer.parseInt(s) == 24)
                s = "00";
            dayend[i] = set24hour(s
                    + ":00");
            dayendid[i] = "" + (MyApplication.hourstart + i + 1);
        }

        preferences_day_starts.setEntries(daystart);
        preferences_day_starts.setEntryValues(daystartid);
        preferences_day_starts.setSummary(daystart[cur_daystart]);
        preferences_day_starts.setValue(daystartid[cur_daystart]);
        preferences_day_ends.setEntries(dayend);
        preferences_day_ends.setEntryValues(dayendid);
        preferences_day_ends.setSummary(dayend[cur_dayend]);
        preferences_day_ends.setValue(dayendid[cur_dayend]);

        // With no stored format, the entry whose label is exactly "24 H" or "12 H" is picked from
        // the system time setting (1 means 24-hour). Its value is then put into the shared editor
        // e.
        if (sp.getString("preferences_format_time", "")
                .equals("")) {
            int is24 = DateFormatHelper.findTimeFormatBySettings(mActivity);
            CharSequence[] entries = preferences_format_time.getEntries();
            CharSequence[] entryValues = preferences_format_time
                    .getEntryValues();
            for (int i = 0; i < entries.length; i++) {
                if (is24 == 1) {
                    if (entries[i].equals("24 H")) {
                        preferences_format_time.setSummary(entries[i]);
                        preferences_format_time.setValue(entryValues[i] + "");
                    }
                } else {
                    if (entries[i].equals("12 H")) {
                        preferences_format_time.setSummary(entries[i]);
                        preferences_format_time.setValue(entryValues[i] + "");
                    }
                }
            }

            sp.getString("preferences_format_time", "0");
            e = sp.edit();
            e.putString("preferences_format_time",
                    preferences_format_time.getValue());
        } else {
            preferences_format_time.setSummary(preferences_format_time.getEntry());
        }

        // The stored colour index selects the summary from the label array; it must stay within
        // that array's bounds.
        check_theme_color = Integer.parseInt(sp.getString("preferences_default_theme_color", "0"));
        preferences_default_theme_color.setSummary(mActivity.getResources().getStringArray(R.array.default_theme_labels_color)[check_theme_color]);


    }

    /**
     * Looks up every preference by its XML key, registers this fragment or a lambda as listener,
     * and sets row visibility from stored switches. onResume runs it before initData, which
     * depends on the fields assigned here.
     */
    private void initView() {

        ishasZone = sp.getBoolean("preferences_home_tz_enabled", false);

        mCategory = (PreferenceCategory) findPreference("preferences_account_category");
        mCategory_loacl = (PreferenceCategory) findPreference("preferences_local_category");


        preferences_default_calendar = (ListPreference) findPreference("preferences_default_calendar");
        preferences_launch_view = (ListPreference) findPreference("preferences_launch_view");
        preferences_default_reminder = findPreference("preferences_default_reminder");
        preferences_default_theme = (ListPreference) findPreference("preferences_default_theme");


        // Below API 29 the theme list is switched to the alternative label/value arrays with the
        // "9" suffix.
        if (Build.VERSION.SDK_INT < 29) {
            preferences_default_theme.setEntries(R.array.default_theme_labels9);
            preferences_default_theme.setEntryValues(R.array.default_theme_values9);
        }


        preferences_default_font = (ListPreference) findPreference("preferences_default_font");

        preferences_custom_view = (ListPreference) findPreference("preferences_custom_view");

        // Remove ads (always hidden)
        sp.getBoolean("purchases", false);
        // The remove-ads row is hidden unconditionally here; its click handler stays registered.
        remove_ads = findPreference("remove_ads");
        remove_ads.setVisible(false);
        preferences_week_starts = (ListPreference) findPreference("preferences_week_starts");
        preferences_home_tz_enabled = (SwitchPreference) findPreference("preferences_home_tz_enabled");
        preferences_home_tz = findPreference("preferences_home_tz");
        Preference preferences_feedback = findPreference("preferences_feedback");
        preferences_about = findPreference("preferences_about");
        preferences_default_theme_color = findPreference("preferences_default_theme_color");


        preferences_default_calendar.setOnPreferenceChangeListener(this);
        preferences_launch_view.setOnPreferenceChangeListener(this);
        preferences_launch_view.setOnPreferenceClickListener(this);

        preferences_default_reminder.setOnPreferenceClickListener(this);
        preferences_default_theme_color.setOnPreferenceClickListener(this);

        preferences_default_theme.setOnPreferenceChangeListener(this);
        preferences_default_font.setOnPreferenceChangeListener(this);
        preferences_custom_view.setOnPreferenceChangeListener(this);

        preferences_week_starts.setOnPreferenceChangeListener(this);
        preferences_home_tz_enabled.setOnPreferenceClickListener(this);
        remove_ads.setOnPreferenceClickListener(this);

        // Feedback row: builds an ACTION_SEND mail with a fixed recipient, subject and a body from
        // Utils.getErrorMessage2Flurry. It starts only if some activity can resolve it, and
        // otherwise shows a toast.
        preferences_feedback.setOnPreferenceClickListener(preference -> {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("plain/text");
            String[] emailReciver = new String[]{"feedback@mail.example"};
            String emailBody = Utils.getErrorMessage2Flurry(mActivity);
            email.putExtra(Intent.EXTRA_EMAIL, emailReciver);
            email.putExtra(Intent.EXTRA_SUBJECT, "Tiny Calendar for Android");
            email.putExtra(Intent.EXTRA_TEXT, emailBody);
            boolean canResolveIntent = mActivity.getPackageManager().queryIntentActivities(email, 0).size() > 0;
            if (canResolveIntent) {
                startActivity(email);
            } else {
                Toast.makeText(mActivity, getString(R.string.alert_send_email), Toast.LENGTH_LONG).show();
            }
            return true;
        });
        Preference privacyPolicy = findPreference("preferences_privacy_policy");

        // Opens the privacy policy URI in any viewer; a device with none is silently ignored
        // through the caught exception.
        privacyPolicy.setOnPreferenceClickListener(preference -> {
            try {
                mActivity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getResources()
                                .getString(R.string.privacy_policy_uri))));
            } catch (ActivityNotFoundException ex) {
                // ignore
            }
            return true;
        });


        // Opens the time-zone picker. The choice arrives in onTimeZoneSet, and the restart flag
        // tells SettingActivity to reload.
        preferences_home_tz.setOnPreferenceClickListener(preference -> {
            showTimezoneDialog();
            SettingActivity.isRestart = true;
            return true;
        });

        preferences_day_starts = (ListPreference) findPreference("preferences_day_starts");
        preferences_day_starts.setOnPreferenceChangeListener(this);

        preferences_day_ends = (ListPreference) findPreference("preferences_day_ends");
        preferences_day_ends.setOnPreferenceChangeListener(this);


        preferences_show_week_number = (SwitchPreference) findPreference("preferences_show_week_number");
        preferences_show_week_number.setOnPreferenceChangeListener(this);

        preferences_show_invitee_declines = (SwitchPreference) findPreference("preferences_show_invitee_declines");
        preferences_show_invitee_declines.setOnPreferenceChangeListener(this);

        // 12/24
        preferences_format_time = (ListPreference) findPreference("preferences_format_time");
        preferences_format_time.setOnPreferenceChangeListener(this);

        // Google task
        preferences_google_task = (SwitchPreference) findPreference("preferences_google_task");
        preferences_google_task.setOnPreferenceChangeListener(this);
        preferences_google_task_completed = (SwitchPreference) findPreference("preferences_google_task_completed");
        preferences_google_task_completed.setOnPreferenceChangeListener(this);

        default_order_tasks_list = (ListPreference) findPreference("default_order_tasks_list");
        default_order_tasks_list.setOnPreferenceChangeListener(this);

        default_upcoming_means = (ListPreference) findPreference("default_upcoming_means");
        default_upcoming_means.setDefaultValue(mActivity.getResources().getString(R.string.default_upcoming_means));
        default_upcoming_means.setOnPreferenceChangeListener(this);
        sync_with_google_tasks = findPreference("sync_with_google_tasks");
        sync_with_google_tasks.setOnPreferenceClickListener(this);

        // Seeds the snooze preference with "10 minutes" the first time only; an existing value is
        // kept.
        if (sp.getString("preferences_notification_snooze", "")
                .equals("")) {
            e = sp.edit();
            e.putString("preferences_notification_snooze", "10 minutes");
            e.commit();
        }


        // Row visibility mirrors the switches at each resume, because the rows themselves are not
        // rebuilt.
        if (ishasZone) {
            preferences_home_tz.setVisible(true);
        } else {
            preferences_home_tz.setVisible(false);
        }

        if (ishasThemeColor) {
            preferences_default_theme_color.setVisible(true);
        } else {
            preferences_default_theme_color.setVisible(false);
        }

        if (sp.getBoolean("preferences_google_task", false)) {

            default_order_tasks_list.setVisible(true);
            default_upcoming_means.setVisible(true);
            sync_with_google_tasks.setVisible(true);
            preferences_google_task_completed.setVisible(true);
        } else {
            default_order_tasks_list.setVisible(false);
            default_upcoming_means.setVisible(false);
            sync_with_google_tasks.setVisible(false);
            preferences_google_task_completed.setVisible(false);

        }
    }

    /**
     * Builds sign-in options with email plus calendar and tasks scopes and replaces the client.
     * The sign-in screen is started with request code 11, which onActivityResult routes to
     * handleSignInResult.
     */
    private void requestSignIn(Context with) {

        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope("https://www.googleapis.com/auth/calendar"))
                        .requestScopes(new Scope("https://www.googleapis.com/auth/tasks"))
                        .build();

        client = GoogleSignIn.getClient(with, signInOptions);

        startActivityForResult(client.getSignInIntent(), 11);

    }


    /**
     * Shows the check mark only on the given index and hides the rest; an index beyond the list
     * hides them all.
     */
    private void setThemeCheck(int index) {
        for (int i = 0; i < theme_colors.size(); i++) {
            if (i == index) {
                theme_colors.get(i).setVisibility(View.VISIBLE);
            } else {
                theme_colors.get(i).setVisibility(View.GONE);
            }
        }


    }

    /**
     * Inflates a fresh five-colour dialog each time, in the same order as the label array (0 blue
     * to 4 palevioletred). A tap stores the index as a string, updates the summary, tells the host
     * activity through SettingThemeColorInterface and closes the dialog.
     */
    private void showDialogThemeColor() {

        theme_colors = new ArrayList<ImageView>();
        View layout = LayoutInflater.from(mActivity).inflate(R.layout.setting_theme_color_dialog, null);
        re_bule = (RelativeLayout) layout.findViewById(R.id.re_bule);
        re_orange = (RelativeLayout) layout.findViewById(R.id.re_orange);
        re_green = (RelativeLayout) layout.findViewById(R.id.re_green);
        re_purple = (RelativeLayout) layout.findViewById(R.id.re_purple);
        re_palevioletred = (RelativeLayout) layout.findViewById(R.id.re_palevioletred);

        iv_check_blue = (ImageView) layout.findViewById(R.id.iv_check_blue);
        iv_check_orange = (ImageView) layout.findViewById(R.id.iv_check_orange);
        iv_check_green = (ImageView) layout.findViewById(R.id.iv_check_green);
        iv_check_purple = (ImageView) layout.findViewById(R.id.iv_check_purple);
        iv_check_palevioletred = (ImageView) layout.findViewById(R.id.iv_check_palevioletred);

        theme_colors.add(iv_check_blue);
        theme_colors.add(iv_check_orange);
        theme_colors.add(iv_check_green);
        theme_colors.add(iv_check_purple);
        theme_colors.add(iv_check_palevioletred);

        setThemeCheck(check_theme_color);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mActivity.getResources().getString(R.string.theme_color_label));
        builder.setView(layout);
        builder.setNegativeButton(mActivity.getResources().getString(R.string.cancel_label), (dialog1, which) -> {

        });
        AlertDialog dialog = builder.create();
        dialog.show();

        // Each row repeats the same four steps with its own index; the index written here must
        // match the position in theme_colors and in the label array.
        re_bule.setOnClickListener(v -> {

            check_theme_color = 0;
            setThemeCheck(check_theme_color);
            sp.edit().putString("preferences_default_theme_color", "0").commit();
            preferences_default_theme_color.setSummary(mActivity.getResources().getStringArray(R.array.default_theme_labels_color)[check_theme_color]);
            settingThemeColorInterface.setThemeColor();

            dialog.dismiss();


        });
        re_orange.setOnClickListener(v -> {

            check_theme_color = 1;
            setThemeCheck(check_theme_color);
            sp.edit().putString("preferences_default_theme_color", "1").commit();
            preferences_default_theme_color.setSummary(mActivity.getResources().getStringArray(R.array.default_theme_labels_color)[check_theme_color]);
            settingThemeColorInterface.setThemeColor();

            dialog.dismiss();

        });
        re_green.setOnClickListener(v -> {
            check_theme_color = 2;
            setThemeCheck(check_theme_color);
            sp.edit().putString("preferences_default_theme_color", "2").commit();
            preferences_default_theme_color.setSummary(mActivity.getResources().getStringArray(R.array.default_theme_labels_color)[check_theme_color]);
            settingThemeColorInterface.setThemeColor();
            dialog.dismiss();

        });
        re_purple.setOnClickListener(v -> {
            check_theme_color = 3;
            setThemeCheck(check_theme_color);
            sp.edit().putString("preferences_default_theme_color", "3").commit();
            preferences_default_theme_color.setSummary(mActivity.getResources().getStringArray(R.array.default_theme_labels_color)[check_theme_color]);
            settingThemeColorInterface.setThemeColor();
            dialog.dismiss();

        });
        re_palevioletred.setOnClickListener(v -> {
            check_theme_color = 4;
            setThemeCheck(check_theme_color);
            sp.edit().putString("preferences_default_theme_color", "4").commit();
            preferences_default_theme_color.setSummary(mActivity.getResources().getStringArray(R.array.default_theme_labels_color)[check_theme_color]);
            settingThemeColorInterface.setThemeColor();

            dialog.dismiss();

        });


    }

    /**
     * Dismisses a picker already shown under the same tag so only one exists. A new one is opened
     * with the current time and device zone as arguments, reporting back to onTimeZoneSet.
     */
    private void showTimezoneDialog() {
        Bundle b = new Bundle();
        b.putLong("bundle_event_start_time", System.currentTimeMillis());
        b.putString("bundle_event_time_zone", Time.getCurrentTimezone());

        FragmentManager fm = getFragmentManager();
        TimeZonePickerDialog tzpd = (TimeZonePickerDialog) fm
                .findFragmentByTag(FRAG_TAG_TIME_ZONE_PICKER);
        if (tzpd != null) {
            tzpd.dismiss();
        }
        tzpd = new TimeZonePickerDialog();
        tzpd.setArguments(b);
        tzpd.setOnTimeZoneSetListener(this);
        tzpd.show(fm, FRAG_TAG_TIME_ZONE_PICKER);
    }


    /**
     * Downloads a newly added account's data with EventSyncUtils on a background pool using the
     * map built in handleSignInResult. Completion always posts code 2, which dismisses the
     * progress dialog and applies any pending Tasks switch.
     */
    class download extends AsyncTask<Map<String, Object>, Void, Void> {

        @Override
        protected Void doInBackground(Map<String, Object>... maps) {

            EventSyncUtils syncUtils = new EventSyncUtils(mActivity, maps);
            syncUtils.settingDownloadTask();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            handler.obtainMessage(2).sendToTarget();
            super.onPostExecute(aVoid);
        }
    }


    /**
     * 同步任务
     */
    private void syncTask() {
        // Disables the sync row and shows the syncing summary; codes 5 or 6 restore it. With
        // several accounts, the first job to finish re-enables the row.
        sync_with_google_tasks.setEnabled(false);
        sync_with_google_tasks.setSummary(mActivity.getString(R.string.task_sync));
        ArrayList<Map<String, Object>> accountList = DataAPIDBHelper.selectAllAccountGoogle(mActivity);

        //首先判断账号数量来遍历拉去
        for (Map<String, Object> map : accountList) {

            String ownerAccount = map.get("summary").toString();

            // Each stored account name is used as a Google account (type "com.google") with a
            // calendar-scope credential.
            Account account = new Account(ownerAccount, "com.google");

            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                    mActivity,
                    Collections.singleton("https://www.googleapis.com/auth/calendar"));
            credential.setSelectedAccount(account);

            cachedThreadPool.execute(() -> {
                TaskSyncUtils taskSyncUtils = new TaskSyncUtils(mActivity, credential, sp, account.name);
                // Upload runs only after a download returned 1. Any other download result reports
                // failure without uploading, and widgets are refreshed only after an upload
                // attempt.
                int downloadFlag = taskSyncUtils.downLoadTask();
                if (downloadFlag == 1) {
                    TaskSyncUtils taskSyncUtils2 = new TaskSyncUtils(mActivity, credential, sp, account.name);
                    int uploadFlag = taskSyncUtils2.upLoadTask();
                    updateWidgetnReceive();
                    if (uploadFlag == 1) {
                        handler.obtainMessage(5).sendToTarget();
                    } else {
                        handler.obtainMessage(6).sendToTarget();

                    }
                } else {
                    handler.obtainMessage(6).sendToTarget();

                }
            });
        }
    }

    /**
     * Widget刷新
     */
    private void updateWidgetnReceive() {

        // Sends an explicit APPWIDGET_UPDATE broadcast to each of the five widget providers so
        // they redraw with the new settings.
        Intent intent13 = new Intent(mActivity, ProviderDay.class);
        intent13.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        mActivity.sendBroadcast(intent13);
        Intent intent = new Intent(mActivity, ProviderAgenda.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        mActivity.sendBroadcast(intent);
        Intent intent1 = new Intent(mActivity, ProviderWeekAgenda.class);
        intent1.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        mActivity.sendBroadcast(intent1);
        Intent intent2 = new Intent(mActivity, ProviderMonth.class);
        intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        mActivity.sendBroadcast(intent2);
        Intent intent3 = new Intent(mActivity, ProviderMini.class);
        intent3.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        mActivity.sendBroadcast(intent3);


    }

    /**
     * Lets the host activity set the local calendar flag from outside, keeping the field, the
     * switch and sp in step. Only turning it off rebuilds the rows here.
     */
    public void addUseLocalOn(boolean isOn) {
        if (isOn) {
            local_calendar_on = true;
            preferences_use_local_calenndar.setChecked(local_calendar_on);
            sp.edit().putBoolean("local_calendar_on", local_calendar_on).commit();
        } else {
            local_calendar_on = false;
            preferences_use_local_calenndar.setChecked(local_calendar_on);
            sp.edit().putBoolean("local_calendar_on", local_calendar_on).commit();
            initData();
        }
    }

    /**
     * Returns -100 with a network toast when no product details have been loaded yet. Otherwise it
     * returns the billing response code from launching the purchase screen, whose outcome arrives
     * in onPurchasesUpdated.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {

        if (params == null) {
            Toast.makeText(activity, "Check the network" , Toast.LENGTH_SHORT).show();
            return -100;
        }
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        return billingResult.getResponseCode();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Tag", "SettingFragment>>>>>>>>>requestCode:" + requestCode + "   resultCode:" + resultCode);

        // Request 11 is Google sign-in; any cancel or empty result clears the pending Tasks
        // switch. Request 1 with result 2 means calendars changed, so rows and widgets are
        // refreshed. Result 1 with no Google account left turns Google Tasks off.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                handleSignInResult(data);
            } else {
                isclickTask = false;
                Toast.makeText(mActivity, mActivity.getString(R.string.Login_failed), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1 && resultCode == 2) {
            initData();
            Utils.updateWidgetnReceiveNew(mActivity);
        } else if (requestCode == 1 && resultCode == 1) {
            ArrayList<Map<String, Object>> accountList = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
            if (accountList.size() <= 0) {
                e = sp.edit();
                clickTaskPreference(e, false);
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the first attached activity and preference store. The context is cast to
        // SettingThemeColorInterface, so the host activity must implement it or a
        // ClassCastException is thrown.
        if (mActivity == null)
            mActivity = (Activity) context;
        if (sp == null) {
            sp = Utils.getSp(context);
        }
        settingThemeColorInterface = (SettingThemeColorInterface) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        if (sp == null) {
            sp = Utils.getSp(mActivity);
        }
        // Billing is set up only until a purchase has been recorded, so billingClient can stay
        // null; onDestroy checks for that.
        if (!sp.getBoolean("purchases", false)) {
            billingClientiCreate();
        }


        viewList = TinyCalendarDBHelperUtils.selectAllViewList(mActivity);

        ishasThemeColor = Utils.isLightMode(mActivity);

        // Default client with email and calendar scope only; requestSignIn replaces it with one
        // that also asks for tasks.
        GoogleSignInOptions signInOptions1 =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail().requestScopes(new Scope("https://www.googleapis.com/auth/calendar"))
                        .build();
        client = GoogleSignIn.getClient(mActivity, signInOptions1);
        sign = mActivity.getResources().getString(R.string.add_google_label);
        local_calendar_on = sp.getBoolean("local_calendar_on", false);
        // The stored flag is cleared when either calendar permission is missing, so initData never
        // lists local accounts without access.
        if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            local_calendar_on = false;
            sp.edit().putBoolean("local_calendar_on", false).commit();
        }


    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.preferences_pro);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still open and ends the billing connection only if one was
        // created and is ready.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        super.onDisplayPreferenceDialog(preference);
    }

    /**
     * Returns false for the preferences it handles, so the framework does not store newValue
     * itself; each branch writes its own key. Week start and unknown preferences return true and
     * are stored by the framework under their own key.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        e = sp.edit();
        if (preference == preferences_default_calendar) {

            String value = (String) newValue;
            preferences_default_calendar.setValue(value);
            preferences_default_calendar.setSummary(preferences_default_calendar.getEntry());

            e.putString("preferences_default_calendar", newValue + "");
            e.commit();
        } else if (preference == preferences_launch_view) {
            String value = (String) newValue;
            preferences_launch_view.setValue(value);
            preferences_launch_view.setSummary(preferences_launch_view.getEntry());


            // The old default row is cleared, then the new one flagged. Values 7 and 8 are used
            // directly as row ids, and other values map to value + 1; for example "2" flags row 3
            // (Month).
            TinyCalendarDBHelperUtils.viewListUpdateIsDefault(mActivity, veiwlist_d_id, 0);
            if (Integer.parseInt(newValue.toString()) == 7)
                TinyCalendarDBHelperUtils.viewListUpdateIsDefault(mActivity, Integer.parseInt(newValue.toString()), 1);
            else if (Integer.parseInt(newValue.toString()) == 8)
                TinyCalendarDBHelperUtils.viewListUpdateIsDefault(mActivity, Integer.parseInt(newValue.toString()), 1);
            else
                TinyCalendarDBHelperUtils.viewListUpdateIsDefault(mActivity, Integer.parseInt(newValue.toString()) + 1, 1);


            // Each launch value sends its own analytics settings code; value 6 sends none.
            int launchIndex = Integer.parseInt(value);
            if (launchIndex == 0) {
                new FirebaseAnalyticsUtils(mActivity).sSettings(4);
            } else if (launchIndex == 1) {
                new FirebaseAnalyticsUtils(mActivity).sSettings(3);
            } else if (launchIndex == 2) {
                new FirebaseAnalyticsUtils(mActivity).sSettings(2);
            } else if (launchIndex == 3) {
                new FirebaseAnalyticsUtils(mActivity).sSettings(6);
            } else if (launchIndex == 4) {
                new FirebaseAnalyticsUtils(mActivity).sSettings(5);
            } else if (launchIndex == 5) {
                new FirebaseAnalyticsUtils(mActivity).sSettings(7);
            } else if (launchIndex == 7) {
                new FirebaseAnalyticsUtils(mActivity).sSettings(1);
            } else if (launchIndex == 8) {
                new FirebaseAnalyticsUtils(mActivity).sSettings(16);
            }
        } else if (preference == preferences_custom_view) {
            String value = (String) newValue;
            preferences_custom_view.setValue(value);
            preferences_custom_view.setSummary(preferences_custom_view.getEntry());
            // Custom view values 6, 7 and 8 store flag 0 and all others 1, together with the view
            // name, on view-list row 4 (3 + 1).
            int vfitme = 1;
            if (preferences_custom_view.getValue().equals("6") || preferences_custom_view.getValue().equals("7") || preferences_custom_view.getValue().equals("8"))
                vfitme = 0;
            TinyCalendarDBHelperUtils.viewListUpdateIsCustom(mActivity, 3 + 1, Utils.getCustomViewValuStr(Integer.parseInt(value)), vfitme);
        } else if (preference == preferences_default_theme) {

            preferences_default_theme.setValue((String) newValue);
            preferences_default_theme.setSummary(preferences_default_theme.getEntry());
            // The colour row is shown only while Utils.isLightMode reports true. The host must be
            // a SettingActivity for the cast that follows.
            ishasThemeColor = Utils.isLightMode(mActivity);
            if (ishasThemeColor) {
                preferences_default_theme_color.setVisible(true);
            } else {
                preferences_default_theme_color.setVisible(false);
            }
            ((SettingActivity) mActivity).setThemeMode();
            sp.edit().putBoolean("is_change_theme_options", true).commit();
        } else if (preference == preferences_default_font) {
            preferences_default_font.setValue((String) newValue);
            preferences_default_font.setSummary(preferences_default_font
                    .getEntry());
            // Font size is held in the static MyApplication.fontSize, and the restart flag asks
            // SettingActivity to reload.
            MyApplication.fontSize = Integer.parseInt(newValue.toString());
            SettingActivity.isRestart = true;
            ((SettingActivity) mActivity).setThemeMode();
        } else if (preference == this.preferences_week_starts) {
            preferences_week_starts.setValue((String) newValue);
            preferences_week_starts.setSummary(preferences_week_starts.getEntry());

            // Day names map to analytics codes 10 to 15; any other value, such as Sunday, sends 9.
            // A data refresh service is then started.
            if (newValue.equals("Monday")) {

                new FirebaseAnalyticsUtils(mActivity).sSettings(10);
            } else if (newValue.equals("Tuesday")) {

                new FirebaseAnalyticsUtils(mActivity).sSettings(11);
            } else if (newValue.equals("Wednesday")) {

                new FirebaseAnalyticsUtils(mActivity).sSettings(12);
            } else if (newValue.equals("Thursday")) {

                new FirebaseAnalyticsUtils(mActivity).sSettings(13);
            } else if (newValue.equals("Friday")) {

                new FirebaseAnalyticsUtils(mActivity).sSettings(14);
            } else if (newValue.equals("Saturday")) {
                new FirebaseAnalyticsUtils(mActivity).sSettings(15);
            } else {

                new FirebaseAnalyticsUtils(mActivity).sSettings(9);
            }

            new NullActivityHelper(mActivity).startRefreshDataService();
            return true;
        } else if (preference == preferences_day_starts) {
            // A new start hour rebuilds both hour lists, because the end list begins one hour
            // after the start. Example: start 8 with end 20 gives end choices 9..24.
            MyApplication.hourstart = Integer.parseInt(newValue.toString());

            e.putString("preferences_day_starts",

                    newValue.toString());
            e.commit();

            daystart = new String[MyApplication.hourend];
            daystartid = new String[MyApplication.hourend];
            dayend = new String[24 - MyApplication.hourstart];
            dayendid = new String[24 - MyApplication.hourstart];
            for (int i = 0; i < MyApplication.hourend; i++) {
                String s = "";
                if (i >= 10) {
                    s = "" + i;
                } else {
                    s = "0" + i;
                }
                daystart[i] = Utils.set24hour(s
                        + ":00", mActivity);
                daystartid[i] = i + "";
            }
            for (int i = 0; i < 24 - MyApplication.hourstart; i++) {
                String s = "";
                if ((MyApplication.hourstart + i + 1) >= 10)
                    s = "" + (MyApplication.hourstart + i + 1);
                else
                    s = "0" + (MyApplication.hourstart + i + 1);
                dayend[i] = Utils.set24hour(s
                        + ":00", mActivity);
                dayendid[i] = "" + (MyApplication.hourstart + i + 1);
            }
            preferences_day_starts.setEntries(daystart);
            preferences_day_starts.setEntryValues(daystartid);
            preferences_day_ends.setEntries(dayend);
            preferences_day_ends.setEntryValues(dayendid);
            preferences_day_starts.setValue(newValue.toString());
            // One-digit hours are padded before formatting, so "8" is shown as "08:00" (or "08:00
            // AM" in 12-hour mode).
            if (newValue.toString().length() == 1) {
                preferences_day_starts.setSummary(Utils.set24hour("0"
                        + newValue.toString() + ":00", mActivity));

            } else {
                preferences_day_starts.setSummary(Utils.set24hour(
                        newValue + ":00", mActivity));
            }
        } else if (preference == preferences_day_ends) {
            // A new end hour limits the start list to hours before it; the end list is rebuilt
            // from the unchanged start.
            MyApplication.hourend = Integer.parseInt(newValue.toString());
            e.putString("preferences_day_ends",
                    newValue.toString());
            e.commit();

            daystart = new String[MyApplication.hourend];
            daystartid = new String[MyApplication.hourend];
            dayend = new String[24 - MyApplication.hourstart];
            dayendid = new String[24 - MyApplication.hourstart];
            for (int i = 0; i < MyApplication.hourend; i++) {
                String s = "";
                if (i >= 10) {
                    s = "" + i;
                } else {
                    s = "0" + i;
                }
                daystart[i] = Utils.set24hour(s
                        + ":00", mActivity);
                daystartid[i] = i + "";
            }
            for (int i = 0; i < 24 - MyApplication.hourstart; i++) {
                String s = "";
                if ((MyApplication.hourstart + i + 1) >= 10)
                    s = "" + (MyApplication.hourstart + i + 1);
                else
                    s = "0" + (MyApplication.hourstart + i + 1);
                dayend[i] = Utils.set24hour(s
                        + ":00", mActivity);
                dayendid[i] = "" + (MyApplication.hourstart + i + 1);
            }
            preferences_day_starts.setEntries(daystart);
            preferences_day_starts.setEntryValues(daystartid);
            preferences_day_ends.setEntries(dayend);
            preferences_day_ends.setEntryValues(dayendid);
            preferences_day_ends.setValue(newValue.toString());
            if (newValue.toString().length() == 1) {
                preferences_day_ends.setSummary(Utils.set24hour("0"
                        + newValue.toString() + ":00", mActivity));

            } else {
                preferences_day_ends.setSummary(Utils.set24hour(
                        newValue + ":00", mActivity));
            }
        } else if (preference == preferences_show_week_number) {
            preferences_show_week_number.setChecked(Boolean.parseBoolean(newValue.toString()));
            e.putBoolean("preferences_show_week_number",
                    Boolean.parseBoolean(newValue.toString()));
            e.commit();
        } else if (preference == preferences_show_invitee_declines) {
            preferences_show_invitee_declines.setChecked(Boolean.parseBoolean(newValue.toString()));
            e.putBoolean("preferences_show_invitee_declines",
                    Boolean.parseBoolean(newValue.toString()));
            e.commit();
            updateWidgetnReceive();
            Utils.updateNotionfaction(mActivity);
        } else if (preference == preferences_format_time) {
            // Labels depend on 12/24-hour mode, so both hour lists are rebuilt from the stored
            // range and reselected by cur_daystart and cur_dayend.
            preferences_format_time.setValue((String) newValue);
            preferences_format_time.setSummary(preferences_format_time
                    .getEntry());

            MyApplication.hourstart = Integer.parseInt(sp.getString(
                    "preferences_day_starts", "0"));

            MyApplication.hourend = Integer.parseInt(sp.getString(
                    "preferences_day_ends", "24"));
            cur_daystart = MyApplication.hourstart;
            cur_dayend = MyApplication.hourend
                    - MyApplication.hourstart - 1;
            daystart = new String[MyApplication.hourend];
            daystartid = new String[MyApplication.hourend];
            dayend = new String[24 - MyApplication.hourstart];
            dayendid = new String[24 - MyApplication.hourstart];
            for (int i = 0; i < MyApplication.hourend; i++) {
                String s = "";
                if (i >= 10)
                    s = "" + i;
                else
                    s = "0" + i;
                daystart[i] = Utils.set24hour(s
                        + ":00", mActivity);
                daystartid[i] = i + "";
            }
            for (int i = 0; i < 24 - MyApplication.hourstart; i++) {
                String s = "";
                if ((MyApplication.hourstart + i + 1) >= 10)
                    s = "" + (MyApplication.hourstart + i + 1);
                else
                    s = "0" + (MyApplication.hourstart + i + 1);
                if (Integer.parseInt(s) == 24)
                    s = "00";
                dayend[i] = Utils.set24hour(s
                        + ":00", mActivity);
                dayendid[i] = "" + (MyApplication.hourstart + i + 1);
            }
            preferences_day_starts.setEntries(daystart);
            preferences_day_starts.setEntryValues(daystartid);
            preferences_day_starts.setSummary(daystart[cur_daystart]);
            preferences_day_starts.setValue(daystartid[cur_daystart]);
            preferences_day_ends.setEntries(dayend);
            preferences_day_ends.setEntryValues(dayendid);
            preferences_day_ends.setSummary(dayend[cur_dayend]);
            preferences_day_ends.setValue(dayendid[cur_dayend]);
        } else if (preference == preferences_google_task) {
            // With at least one Google account the switch is applied at once. Otherwise the value
            // is saved, the client signed out and sign-in started; the value is applied once the
            // account is ready, or dropped if sign-in fails.
            boolean isNet = DataAPIDBHelper.selectAllAccountGoogle(mActivity).size() > 0;
            if (isNet) {
                clickTaskPreference(e, newValue);
            } else {
                isclickTask = true;
                task_newValue = newValue;
                client.signOut().addOnCompleteListener(mActivity, task -> {
                });
                requestSignIn(mActivity);
            }
        } else if (preference == preferences_google_task_completed) {
            preferences_google_task_completed.setChecked(Boolean.parseBoolean(newValue.toString()));
            e.putBoolean("preferences_google_task_completed", Boolean.parseBoolean(newValue.toString()));
            e.commit();

        } else if (preference == default_order_tasks_list) {
            // Task ordering and the upcoming range are stored under shorter keys than the
            // preference keys: "order_tasks_list" and "upcoming_means".
            default_order_tasks_list.setValue((String) newValue);
            default_order_tasks_list.setSummary(default_order_tasks_list.getEntry());
            e.putString("order_tasks_list", newValue.toString());
            e.commit();
        } else if (preference == default_upcoming_means) {
            default_upcoming_means.setValue((String) newValue);
            default_upcoming_means.setSummary(default_upcoming_means.getEntry());
            e.putString("upcoming_means", newValue.toString());
            e.commit();
        } else {
            return true;
        }

        return false;
    }

    /**
     * Handles clicks for rows whose action is not a value change. It always returns false, so
     * default click behaviour, such as opening a list dialog, still runs.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {

        if (preference == preferences_default_reminder) {

            Intent activity = new Intent();
            activity.setClass(getActivity(), DefaultReminderActivity.class);
            startActivityForResult(activity, 1);
        } else if (preference == preferences_default_theme_color) {

            showDialogThemeColor();
        } else if (preference == preferences_launch_view) {

            // Before the launch-view list opens, its labels are swapped to include or leave out
            // Tasks depending on whether Google Tasks is enabled.
            if (sp.getBoolean("preferences_google_task", false)) {
                preferences_launch_view.setEntries(mActivity.getResources().getStringArray(R.array.pro_launch_view_array_lables));
            } else {
                preferences_launch_view.setEntries(mActivity.getResources().getStringArray(R.array.pro_left_memu_no_Task));
            }
        } else if (preference == preferences_home_tz_enabled) {
            // By the time this listener runs, the switch has already stored its new value under
            // its key, so sp gives the state after the click.
            ishasZone = sp.getBoolean("preferences_home_tz_enabled", false);
            if (ishasZone) {
                preferences_home_tz.setVisible(true);
            } else {
                preferences_home_tz.setVisible(false);

            }
            SettingActivity.isRestart = true;
            updateWidgetnReceive();
        } else if (preference == sync_with_google_tasks) {
            syncTask();
        } else if (preference == preferences_use_local_calenndar) {
            // Turning local calendars off stores the flag and rebuilds rows. If Utils.hasAccout is
            // true, the app restarts from SplashActivity and all tracked activities are finished.
            if (local_calendar_on) {
                local_calendar_on = false;
                preferences_use_local_calenndar.setChecked(local_calendar_on);
                sp.edit().putBoolean("local_calendar_on", local_calendar_on).commit();
                initData();
                if (Utils.hasAccout(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, SplashActivity.class);
                    startActivity(intent);
                    ActivityController.finishAll();
                }
            } else {
                // Turning them on stores the flag only when both calendar permissions are granted.
                // Otherwise SettingActivity is asked to request them, and the switch stays
                // unchecked.
                local_calendar_on = true;
                if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {

                    preferences_use_local_calenndar.setChecked(local_calendar_on);
                    sp.edit().putBoolean("local_calendar_on", local_calendar_on).commit();
                    initData();
                } else {
                    ((SettingActivity) mActivity).calendarPermission();
                }
            }
            Utils.updateNotionfaction(mActivity);
            Utils.updateWidgetnReceiveNew(mActivity);
        } else if (preference == remove_ads) {
            // Starts the purchase flow; when product details are not loaded yet, launchBillingFlow
            // only shows a toast.
            launchBillingFlow(mActivity, billingFlowParams);
            SettingActivity.isRestart = true;
        }
        return false;
    }


    /**
     * Only OK results with a purchase list reach handlePurchase. Cancelled or failed results are
     * only logged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            Log.e("TAG", "onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.e("TAG", String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));

        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }

                }
                break;
            default:
                break;
        }
    }


    /**
     * For request code 100, if all permissions are granted the result goes to PermissionUtils.
     * When some are denied but the rationale can still be shown, it goes there too. Otherwise the
     * user is sent to system settings with an explanation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (hasAllPermissionGranted(grantResults)) {
                PermissionUtils.requestPermissionsResult(mActivity, requestCode, permissions, grantResults, mPermissionGrant);
            } else {
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.GET_ACCOUNTS) || shouldShowRequestPermissionRationale(android.Manifest.permission.READ_CALENDAR)) {
                    PermissionUtils.requestPermissionsResult(mActivity, requestCode, permissions, grantResults, mPermissionGrant);
                } else {
                    String rational = getResources().getString(R.string.permission_go_setting_message);
                    PermissionUtils.openSettingActivity(mActivity, rational);
                }
            }
        }
    }


    /**
     * Rebuilds the whole screen on every resume, so changes made in other activities show up here.
     * Without READ_CALENDAR the account rows are first replaced by one row that opens the system
     * add-account screen, and initData runs after that.
     */
    @Override
    public void onResume() {
        super.onResume();

        initView();
        if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

            if (mAccounts != null) {
                mAccounts.clear();
            }

            if (locals != null) {
                locals.clear();
            }

            mCategory.removeAll();
            mCategory_loacl.removeAll();

            Preference accounts = new Preference(mActivity);
            accounts.setIconSpaceReserved(false);
            accounts.setTitle(getString(R.string.add_google_label));
            accounts.setOnPreferenceClickListener(preference -> {
                try {
                    Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
                    // Limits the system add-account screen to Google account types; devices
                    // without that screen show a toast.
                    intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[]{"com.google"});
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(mActivity, R.string.no_account, Toast.LENGTH_SHORT).show();
                }
                return false;
            });
            mAccounts.add(accounts);
            if (mAccounts != null && !mAccounts.isEmpty()) {
                for (Preference preference : mAccounts) {
                    mCategory.addItemFromInflater(preference);
                }
            }
            preferences_default_calendar.setEnabled(false);
            preferences_default_calendar.setSummary(getString(R.string.no_calendars_found_label));

        }

        initData();
    }

    /**
     * Shows and stores the picked zone id. The zone is applied through Utils.setTimeZone only when
     * both calendar permissions are granted. Widgets are refreshed and a restart requested.
     */
    @Override
    public void onTimeZoneSet(TimeZoneInfo tzi) {


        TimeZonePickerUtils timeZonePickerUtils = new TimeZonePickerUtils(mActivity);
        long now = System.currentTimeMillis();
        CharSequence ret = timeZonePickerUtils.getGmtDisplayName(mActivity,
                tzi.mTzId, now, false);
        preferences_home_tz.setSummary(ret);

        e = sp.edit();
        e.putString("preferences_home_tz", tzi.mTzId);
        e.commit();
        if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {

            Utils.setTimeZone(mActivity, tzi.mTzId);
        }
        SettingActivity.isRestart = true;
        updateWidgetnReceive();

    }


    /**
     * Lists the user's in-app purchases and sends each one to handlePurchase, so a purchase made
     * on an earlier visit still sets the flag. A client that is not ready is only logged.
     */
    public void queryPurchases() {
        if (!billingClient.isReady()) {
            Log.e("TAG", "queryPurchases: BillingClient is not ready");
        }
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, list) -> {
                    if (list != null) {
                        Log.e("TAG", "processPurchases: " + list.size() + " purchase(s)");
                        for (int i = 0; i < list.size(); i++) {
                            handlePurchase(list.get(i));
                        }
                    }
                });
    }

    /**
     * Asks for details of the one in-app product. When the returned id matches, the purchase flow
     * parameters are built and kept in billingFlowParams for the remove-ads row.
     */
    public void querySkuDetails() {
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder().setProductId(Paid_Id_VF).setProductType(BillingClient.ProductType.INAPP).build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();


        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                Map<String, ProductDetails> productDetailsMap = new HashMap<>();
                for (ProductDetails productDetails : productDetailsList) {
                    productDetailsMap.put(productDetails.getProductId(), productDetails);

                    // 获取商品id
                    String productId = productDetails.getProductId();
                    Log.e("TAG", "获取到的商品ID=====" + productDetails.getProductId());

                    if (Paid_Id_VF.equals(productId)) {

                        // 构建请求购买的对象
                        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build()
                                );

                        billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

                    }
                }
            }
        });
    }

    /**
     * Formats an "HH:mm" label for the list entries. It is returned unchanged when the system uses
     * 24-hour time, and converted to a zero-padded 12-hour label with AM/PM otherwise.
     */
    public String set24hour(String str) {
        String time = "";
        if (DateFormatHelper.findTimeFormatBySettings(mActivity) == 1) {
            time = str;
        } else {
            int hours = Integer.parseInt(str.split(":")[0]);
            int minute = Integer.parseInt(str.split(":")[1]);

            // Hours past 12 subtract 12; for example "15:00" becomes "03:00 PM". "24:00" gives 12
            // after subtraction and is shown as "00:00 AM", the label used for the day-end hour
            // 24.
            if (hours > 12) {
                if (minute < 10) {
                    if ((hours - 12) < 10) {
                        time = "0" + (hours - 12) + ":" + "0" + minute + " PM";
                    } else if (hours - 12 == 12) {
                        time = "00:0" + minute + " AM";
                    } else {
                        // Two-digit afternoon hours are not padded; for example "22:05" becomes
                        // "10:05 PM".
                        time = (hours - 12) + ":" + "0" + minute + " PM";
                    }

                } else {
                    if ((hours - 12) < 10) {
                        time = "0" + (hours - 12) + ":" + minute + " PM";
                    } else if (hours - 12 == 12) {
                        time = "00:0" + minute + " AM";
                    } else {
                        time = (hours - 12) + ":" + "0" + minute + " PM";
                    }
                }

            } else {
                // Noon keeps 12 and is marked PM, so "12:00" becomes "12:00 PM".
                if (hours == 12) {
                    if (minute < 10) {
                        time = "12:0" + minute + " PM";
                    } else {
                        time = "12:" + minute + " PM";
                    }
                } else {
                    String AMPM = "";

                    if (hours == 12) {
                        AMPM = " PM";
                    } else {
                        AMPM = " AM";
                    }
                    // Morning hours keep their number with AM; for example "08:00" becomes "08:00
                    // AM" and "00:00" stays "00:00 AM".
                    if (minute < 10) {
                        if (hours < 10) {
                            time = (("0" + hours) + ":" + "0" + minute) + AMPM;
                        } else {
                            time = (hours + ":" + "0" + minute) + AMPM;
                        }

                    } else {
                        if (hours < 10) {
                            time = (("0" + hours) + ":" + minute) + AMPM;
                        } else {
                            time = (hours + ":" + minute) + AMPM;
                        }
                    }
                }
            }
        }
        return time;
    }

}
