package com.elnovel.tinycalendar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.elnovel.tinycalendar.activity.NullActivity;
import com.elnovel.tinycalendar.adapter.ExpandableListViewAdapter;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.exinterface.ShowGuideVIew;
import com.elnovel.tinycalendar.notification.EventService;
import com.elnovel.tinycalendar.setting.SettingActivity;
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
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.RefreshDataService;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;

/**
 * Main screen. It hosts the drawer's calendar list and the selected calendar view in R.id.frame.
 * Sync, sign-in and navigation results arrive as messages to the handler below, which rebuilds the
 * list and view on the main thread.
 */
public class MainActivity extends BaseHomeActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, Fragment2ActivityInterface, Fragment2ActivityInterface1,
        ShowGuideVIew, PurchasesUpdatedListener {
    /**
     * Dismissed by every message that ends a sync or sign-in (2, 3, 11, 12), but only while it is
     * showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Compared with num; the refresh control is restored only when the two are equal.
     */
    private int accoutNum;
    /**
     * Group names for the drawer list. Position k is group k of expandableListView and also forms
     * that group's expand-state key.
     */
    private ArrayList<String> mGroupList;
    /**
     * Passed together with mGroupList to the adapter on every rebuild.
     */
    private ArrayList<ArrayList<CalendarDao>> mItemSet;
    private ExpandableListViewAdapter expandableListViewAdapter;
    private SharedPreferences sp;
    private TextView te_invitation;
    private RelativeLayout  re_invitation;
    /**
     * Its size drives the invitation badge in message 1.
     */
    private ArrayList<EventDao> not_respond_lists;
    private int num;

    /**
     * Set by message 6 when the refresh ran while another screen was current.
     */
    private boolean isRefreshView;
    /**
     * All background results reach the UI through this callback, keyed by message.what. The
     * Handler is built with no Looper argument, so it uses the looper of the thread that
     * constructs the activity, which is the main thread; the view and fragment calls below depend
     * on that.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Badge rule from not_respond_lists.size(): 0 hides the badge, 1..99 shows the
                    // number, above 99 shows "99+". For example, 42 shows "42" and 150 shows
                    // "99+". The list must be non-null before message 1 is sent.
                    if (not_respond_lists.size() > 0 && not_respond_lists.size() <= 99) {
                        re_invitation.setVisibility(View.VISIBLE);
                        te_invitation.setText("" + not_respond_lists.size());
                    } else if (not_respond_lists.size() > 99) {
                        re_invitation.setVisibility(View.VISIBLE);
                        te_invitation.setText("99+");
                    } else {
                        re_invitation.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The refresh control is restored and the failure toast shown only when num
                    // equals accoutNum. Per the names, a sync of 3 accounts keeps the spinner
                    // running until num reaches 3. Changing either counter elsewhere changes when
                    // this fires.
                    if (num == accoutNum) {
                        if (li_refresh != null) {
                            li_refresh.setEnabled(true);
                            li_refresh.setAlpha(1.0f);
                            iv_snyc.clearAnimation();
                            if (!Utils.isBackground(activity)) {
                                Toast.makeText(activity, R.string.sync_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // The isFrist path also runs initData and always builds the calendar list from
                    // scratch. The other path reuses the existing adapter when there is one.
                    if (isFrist && activity != null) {
                        initData();
                        initCalendarData();
                        initCalendarView();
                        setDefulatCalendar();
                    } else {
                        initCalendarData();
                        // A null adapter means the drawer list was never built, so it is created
                        // now. Otherwise only the data is swapped, and each group's expand state
                        // is reapplied from preferences.
                        if (expandableListViewAdapter == null) {
                            initCalendarView();
                        } else {
                            expandableListViewAdapter.setAdapterData(mGroupList, mItemSet);
                            for (int k = 0; k < mGroupList.size(); k++) {
                                // The preference key is the group name plus "-expandable"; a group
                                // "Work" reads "Work-expandable". It defaults to true, so a group
                                // with no stored state is shown expanded. Index k must match group
                                // k of the list view.
                                if (sp.getBoolean(mGroupList.get(k) + "-expandable", true)) {
                                    expandableListView.expandGroup(k);
                                } else {
                                    expandableListView.collapseGroup(k);
                                }
                            }
                        }
                        setDefulatCalendar();
                    }

                    // A phone in landscape gets the special landscape layout instead of the
                    // mNavItem fragment. Tablets always take the fragment path, whatever the
                    // orientation.
                    if (!isTablet && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        PhoneLandscapeView();
                    } else {
                        // Every fragment receives the same mDOFragmentNeed instance under the key
                        // "dof", so fragments must read that key.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dof", mDOFragmentNeed);
                        // mNavItem picks the main view: 0 day, 1 week, 2 week agenda, 3 mini
                        // month, 4 month, 5 custom week, 6 custom day, 7 agenda, 8 tasks, 10
                        // forecast, 11 year. 9 and any other value match no case, so the frame
                        // keeps whatever it already shows. Only 0 and 8 have separate tablet
                        // fragments.
                        switch (mNavItem) {
                            case 0:
                                if (isTablet) {
                                    fragment = new DayFragmentTablet();
                                } else {
                                    fragment = new DayFragment();
                                }
                                fragment.setArguments(bundle);
                                // commitAllowingStateLoss is used because these messages can
                                // arrive after onSaveInstanceState. A plain commit() would throw
                                // IllegalStateException at that point, while this one just drops
                                // the change from the saved state.
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 1:
                                fragment = new WeekFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 4:
                                fragment = new MonthFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 7:
                                fragment = new AgendaFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 8:
                                if (isTablet) {
                                    fragment = new TasksTabletFragment();
                                } else {
                                    fragment = new TasksFragment();
                                }
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 6:
                                fragment = new CustomDayFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 5:
                                fragment = new CustomWeekFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 10:
                                fragment = new ForecastFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 3:
                                fragment = new MiniMonthFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 2:
                                fragment = new WeekAgendaFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 11:
                                fragment = new YearFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                        }
                    }

                    // Both services are started here, and EventService gets the current time under
                    // "saveTime". If either startService call throws, for example the
                    // IllegalStateException Android 8+ raises for background starts, NullActivity
                    // is launched instead with the same extra. If the first call throws,
                    // EventService is not started either.
                    try {
                        Intent serviceIntent = new Intent();
                        serviceIntent.setClass(activity, RefreshDataService.class);
                        activity.startService(serviceIntent);
                        Intent eventIntent = new Intent();
                        eventIntent.putExtra("saveTime", System.currentTimeMillis());
                        eventIntent.setClass(activity, EventService.class);
                        activity.startService(eventIntent);
                    } catch (Exception e) {
                        Intent it = new Intent();
                        it.putExtra("saveTime",  System.currentTimeMillis());
                        it.setClass(activity, NullActivity.class);
                        activity.startActivity(it);
                    }

                    break;
                // Same rebuild as the non-first path of case 2 (list, default calendar, main view,
                // services), but with no counter check. Ends with the sign-in success toast.
                case 3:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    initCalendarData();
                    if (expandableListViewAdapter == null) {
                        initCalendarView();
                    } else {
                        expandableListViewAdapter.setAdapterData(mGroupList, mItemSet);
                        for (int k = 0; k < mGroupList.size(); k++) {
                            if (sp.getBoolean(mGroupList.get(k) + "-expandable", true)) {
                                expandableListView.expandGroup(k);
                            } else {
                                expandableListView.collapseGroup(k);
                            }
                        }
                    }
                    setDefulatCalendar();
                    if (!isTablet && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        PhoneLandscapeView();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dof", mDOFragmentNeed);
                        switch (mNavItem) {
                            case 0:
                                if (isTablet) {
                                    fragment = new DayFragmentTablet();
                                } else {
                                    fragment = new DayFragment();
                                }
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 1:
                                fragment = new WeekFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 4:
                                fragment = new MonthFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 7:
                                fragment = new AgendaFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 8:
                                if (isTablet) {
                                    fragment = new TasksTabletFragment();
                                } else {
                                    fragment = new TasksFragment();
                                }
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 6:
                                fragment = new CustomDayFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 5:
                                fragment = new CustomWeekFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 10:
                                fragment = new ForecastFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 3:
                                fragment = new MiniMonthFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 2:
                                fragment = new WeekAgendaFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 11:
                                fragment = new YearFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                        }
                    }

                    try {
                        Intent serviceIntent = new Intent();
                        serviceIntent.setClass(activity, RefreshDataService.class);
                        activity.startService(serviceIntent);
                        Intent eventIntent = new Intent();
                        eventIntent.putExtra("saveTime", System.currentTimeMillis());
                        eventIntent.setClass(activity, EventService.class);
                        activity.startService(eventIntent);
                    } catch (Exception e) {
                        Intent it = new Intent();
                        it.putExtra("saveTime",  System.currentTimeMillis());
                        it.setClass(activity, NullActivity.class);
                        activity.startActivity(it);
                    }

                    // Toasts here are shown only while Utils.isBackground reports the app in the
                    // foreground.
                    if (activity != null && !Utils.isBackground(activity)) {
                        Toast.makeText(activity, R.string.sign_in_succes, Toast.LENGTH_SHORT).show();
                    }

                    break;

                // Cases 4 and 5 show a toast even when the app is in the background, unlike the
                // guarded toasts in the other cases.
                case 4:
                    Toast.makeText(activity, R.string.no_sign_in, Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(activity, R.string.sync_success, Toast.LENGTH_SHORT).show();
                    break;
                case 6: {
                    // Set when MyApplication.cContext names a screen other than this activity.
                    // That records that data changed while another screen was in front. The flag
                    // is set before the null check below, so it is kept even when the rest is
                    // skipped.
                    if (!MyApplication.cContext.equals("com.elnovel.tinycalendar.MainActivity")) {
                        isRefreshView = true;
                    }

                    // With no activity there is no context for views, services or toasts. The
                    // message is consumed without any further work.
                    if (activity == null) {
                        return true;
                    }
                    initCalendarData();
                    setDefulatCalendar();
                    if (expandableListViewAdapter != null) {
                        expandableListViewAdapter.setAdapterData(mGroupList, mItemSet);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dof", mDOFragmentNeed);
                    if (!isTablet && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        PhoneLandscapeView();

                    } else {
                        switch (mNavItem) {
                            case 0:
                                if (isTablet) {
                                    fragment = new DayFragmentTablet();
                                } else {
                                    fragment = new DayFragment();
                                }
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 1:
                                fragment = new WeekFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 4:
                                fragment = new MonthFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 7:
                                fragment = new AgendaFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 8:
                                if (isTablet) {
                                    // On a tablet showing tasks, this path does not build a new
                                    // fragment; it calls onResume on the current one to reload it.
                                    // This relies on fragment being non-null and already being the
                                    // tasks view. Cases 2, 3 and 12 replace it with a new
                                    // TasksTabletFragment instead.
                                    fragment.onResume();
                                } else {
                                    fragment = new TasksFragment();
                                    fragment.setArguments(bundle);
                                    getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                }
                                break;
                            case 6:
                                fragment = new CustomDayFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 5:
                                fragment = new CustomWeekFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 10:
                                fragment = new ForecastFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 3:
                                fragment = new MiniMonthFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 2:
                                fragment = new WeekAgendaFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 11:
                                fragment = new YearFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                        }
                    }

                    try {
                        Intent serviceIntent = new Intent();
                        serviceIntent.setClass(activity, RefreshDataService.class);
                        activity.startService(serviceIntent);
                        Intent eventIntent = new Intent();
                        eventIntent.putExtra("saveTime", System.currentTimeMillis());
                        eventIntent.setClass(activity, EventService.class);
                        activity.startService(eventIntent);
                    } catch (Exception e) {
                        Intent it = new Intent();
                        it.putExtra("saveTime",  System.currentTimeMillis());
                        it.setClass(activity, NullActivity.class);
                        // CLEAR_TASK only takes effect when NEW_TASK is also set. So when the app
                        // is in the background, the fallback activity starts in a fresh task that
                        // replaces the existing one. Cases 2, 3 and 12 never add these flags.
                        if (Utils.isBackground(activity)) {
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        }
                        activity.startActivity(it);
                    }

                    li_refresh.setEnabled(true);
                    li_refresh.setAlpha(1.0f);
                    iv_snyc.clearAnimation();

                    if (activity != null && !Utils.isBackground(activity)) {
                        Toast.makeText(activity, R.string.sync_success, Toast.LENGTH_SHORT).show();
                    }

                    break;
                }
                // As in case 2, the refresh control is only restored once num equals accoutNum.
                case 7:
                    if (revokeAccessAccount != null) {
                        Toast.makeText(activity, revokeAccessAccount + "2131886162", Toast.LENGTH_SHORT).show();
                    }
                    if (num == accoutNum) {
                        li_refresh.setEnabled(true);
                        li_refresh.setAlpha(1.0f);
                        iv_snyc.clearAnimation();
                    }

                    break;
                // Rebuilds only the main view. The calendar list and the default calendar are left
                // as they are, and no services are started.
                case 8:

                    if (!isTablet && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        PhoneLandscapeView();

                    } else {
                        if (activity == null) {
                            return true;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dof", mDOFragmentNeed);
                        switch (mNavItem) {
                            case 0:
                                if (isTablet) {
                                    fragment = new DayFragmentTablet();
                                } else {
                                    fragment = new DayFragment();
                                }
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 1:
                                fragment = new WeekFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 4:
                                fragment = new MonthFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 7:
                                fragment = new AgendaFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 8:
                                if (isTablet) {
                                    fragment.onResume();
                                } else {
                                    fragment = new TasksFragment();
                                    fragment.setArguments(bundle);
                                    getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                }
                                break;
                            case 6:
                                fragment = new CustomDayFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 5:
                                fragment = new CustomWeekFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 10:
                                fragment = new ForecastFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 3:
                                fragment = new MiniMonthFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 2:
                                fragment = new WeekAgendaFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 11:
                                fragment = new YearFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                        }
                    }

                    break;
                case 9:
                    // The message Bundle must carry an int "id". Bundle.getInt returns 0 when the
                    // key is absent, and that 0 is passed on as the item id.
                    setNavigationItemSelected(message.getData().getInt("id"));
                    break;
                case 10: {
                    Intent intent = new Intent();
                    intent.setClass(activity, SettingActivity.class);
                    // Request code 2 is the code the settings result comes back with in
                    // onActivityResult.
                    startActivityForResult(intent, 2);
                    break;
                }
                // Network failure path. It restores the refresh control at once, without the num
                // == accoutNum check, so a single failure ends the spinner for all accounts.
                case 11:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    li_refresh.setEnabled(true);
                    li_refresh.setAlpha(1.0f);
                    iv_snyc.clearAnimation();
                    if (activity != null && !Utils.isBackground(activity)) {
                        Toast.makeText(activity, R.string.check_network_label, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Same rebuild as case 3, but ends with the sync success toast instead of the
                // sign-in one.
                case 12:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    initCalendarData();
                    if (expandableListViewAdapter == null) {
                        initCalendarView();
                    } else {
                        expandableListViewAdapter.setAdapterData(mGroupList, mItemSet);
                        for (int k = 0; k < mGroupList.size(); k++) {
                            if (sp.getBoolean(mGroupList.get(k) + "-expandable", true)) {
                                expandableListView.expandGroup(k);
                            } else {
                                expandableListView.collapseGroup(k);
                            }
                        }
                    }
                    setDefulatCalendar();
                    if (!isTablet && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        PhoneLandscapeView();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dof", mDOFragmentNeed);
                        switch (mNavItem) {
                            case 0:
                                if (isTablet) {
                                    fragment = new DayFragmentTablet();
                                } else {
                                    fragment = new DayFragment();
                                }
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 1:
                                fragment = new WeekFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 4:
                                fragment = new MonthFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 7:
                                fragment = new AgendaFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 8:
                                if (isTablet) {
                                    fragment = new TasksTabletFragment();
                                } else {
                                    fragment = new TasksFragment();
                                }
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 6:
                                fragment = new CustomDayFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 5:
                                fragment = new CustomWeekFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 10:
                                fragment = new ForecastFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 3:
                                fragment = new MiniMonthFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 2:
                                fragment = new WeekAgendaFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                            case 11:
                                fragment = new YearFragment();
                                fragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                                break;
                        }
                    }

                    try {
                        Intent serviceIntent = new Intent();
                        serviceIntent.setClass(activity, RefreshDataService.class);
                        activity.startService(serviceIntent);
                        Intent eventIntent = new Intent();
                        eventIntent.putExtra("saveTime", System.currentTimeMillis());
                        eventIntent.setClass(activity, EventService.class);
                        activity.startService(eventIntent);
                    } catch (Exception e) {
                        Intent it = new Intent();
                        it.putExtra("saveTime",  System.currentTimeMillis());
                        it.setClass(activity, NullActivity.class);
                        activity.startActivity(it);
                    }
                    if (activity != null && !Utils.isBackground(activity)) {
                        Toast.makeText(activity, R.string.sync_success, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // Every what value, including ones with no case, is reported as handled.
            return true;
        }
    });
    /**
     * The fragment currently placed in R.id.frame. Each rebuild replaces it with a new instance,
     * except the tablet tasks path, which reuses it.
     */
    public Fragment fragment;
    private Bundle bundle;
    /**
     * One instance shared with every fragment through the "dof" argument, so fragments read this
     * same object.
     */
    private final DOFragmentNeed mDOFragmentNeed = new DOFragmentNeed();
    private String revokeAccessAccount;
    private boolean isTablet;
    /**
     * Chooses the full initialisation path in message 2.
     */
    private boolean isFrist;
    /**
     * Index of the selected view; see the mapping in the handler.
     */
    private int mNavItem;
    /**
     * Used as the Context for services, toasts and intents. Several handler paths check it for
     * null before use.
     */
    private Activity activity;
    public ExpandableListView expandableListView;

    /**
     * Disabled during sync; re-enabled at full opacity and its icon animation cleared when a sync
     * ends.
     */
    public LinearLayout li_refresh;
    private ImageView iv_snyc;

}
