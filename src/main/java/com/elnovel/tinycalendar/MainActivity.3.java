package com.elnovel.tinycalendar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import androidx.fragment.app.Fragment;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.elnovel.tinycalendar.activity.NullActivity;
import com.elnovel.tinycalendar.adapter.ExpandableListViewAdapter;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.exinterface.Activity2FragmentInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.exinterface.ShowGuideVIew;
import com.elnovel.tinycalendar.notification.EventService;
import com.elnovel.tinycalendar.ui.agenda.AgendaFragment;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.RefreshDataService;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Main screen; its receiver reacts to app broadcasts by recoloring the toolbar, refreshing the
 * content fragment and restarting services.
 */
public class MainActivity extends BaseHomeActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, Fragment2ActivityInterface, Fragment2ActivityInterface1, ShowGuideVIew, PurchasesUpdatedListener {

    private boolean isPhoneLandscape = false;
    public Activity2FragmentInterface mActivity2FragmentInterface;
    private int mNavItem;
    private GregorianCalendar mJumpGre;
    private MenuItem today_menu, search_menu, add_menu, noads;

    public Fragment fragment;
    public PopupWindow popupWindow;

    private int rawX, rawY;

    private Activity activity;
    private boolean isTablet;

    private ExpandableListViewAdapter expandableListViewAdapter;
    private ArrayList<String> mGroupList;
    private ArrayList<ArrayList<CalendarDao>> mItemSet;

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    // Remembers the last touch position on screen
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Raw coordinates are screen-absolute and are stored before dispatch, so every touch
        // updates them even when a child view consumes it.
        rawX = (int) e.getRawX();
        rawY = (int) e.getRawY() - Utils.dp2px(activity, 0.0F);
        return super.dispatchTouchEvent(e);
    }

    public int getRawX() {
        return rawX;
    }

    public int getRawY() {
        return rawY;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only the fragment in R.id.frame becomes the callback target, and it is shared through
        // MyApplication; a later attach to that frame replaces both references.
        if (fragment.getId() == R.id.frame) {
            mActivity2FragmentInterface = (Activity2FragmentInterface) fragment;
            MyApplication.getInstance().mActivity2FragmentInterface = mActivity2FragmentInterface;
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("refresh_toobar")) {
                setThemeColor();
                // Tablets recolor all four menu items, while phones recolor only today and noads.
                if (isTablet) {
                    Utils.setCustomMenuIconTalbletColor(activity, today_menu, search_menu, add_menu, noads);
                } else {
                    Utils.setCustomMenuIconColorToday(activity, today_menu, noads);
                }
            } else if (action.equals("updateEventService")) {
                Intent intent1 = new Intent();
                intent1.putExtra("saveTime", System.currentTimeMillis());
                intent1.setClass(activity, NullActivity.class);
                activity.startActivity(intent1);

            } else if (action.equals("Sync_success")) {
                // When the broadcast carries no "gc" extra, the fragment is refreshed to mJumpGre
                // instead.
                GregorianCalendar gc = (GregorianCalendar) intent.getSerializableExtra("gc");
                // With no content fragment attached, nothing below runs, including the service
                // starts.
                if (mActivity2FragmentInterface == null) return;
                if (gc == null) {
                    mActivity2FragmentInterface.myResult(mJumpGre);
                } else {
                    mActivity2FragmentInterface.myResult(gc);
                }
                // The calendar list is rebuilt only when a change was flagged, and the flag is
                // cleared so the next sync skips the rebuild.
                if (MyApplication.isSaveChange) {
                    initCalendarData();
                    expandableListViewAdapter.setAdapterData(mGroupList, mItemSet);
                    MyApplication.isSaveChange = false;
                }
                // nav item 7 holds the agenda fragment
                if (mNavItem == 7 && !isPhoneLandscape) {
                    ((AgendaFragment)fragment).onActivityResult(3, 1, intent);
                }
                // If either start throws, NullActivity is launched with a saveTime timestamp, as
                // in the updateEventService branch; this also happens when the first service
                // already started.
                try {
                    Intent intent1 = new Intent();
                    intent1.setClass(activity, RefreshDataService.class);
                    startService(intent1);

                    Intent intent2 = new Intent();
                    intent2.putExtra("saveTime", System.currentTimeMillis());
                    intent2.setClass(activity, EventService.class);
                    startService(intent2);
                }catch (Exception e) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("saveTime", System.currentTimeMillis());
                    intent1.setClass(activity, NullActivity.class);
                    activity.startActivity(intent1);
                }
            } else if (action.equals("shortcut_refresh")) {
                mActivity2FragmentInterface.myResult(mJumpGre);
                // Unlike the Sync_success branch, this one checks fragment for null before the
                // cast.
                if (fragment != null && mNavItem == 7 && !isPhoneLandscape) {
                    ((AgendaFragment)fragment).onActivityResult(3, 1, intent);
                }
            }
        }
    };
}
