/*
 * Shows a dialog-sized screen with Day, Week and Month tabs for choosing a date before exporting
 * by email or print. Selecting a tab stores its index in the static tabIndex and replaces the
 * ExportDateFragment in R.id.date_fragment with a new one given that index. Save starts the week,
 * month or day print activity chosen by tabIndex, passing the static
 * ExportDateFragment.clickCalendar as milliseconds, the tab index and the incoming code. The pager
 * exists to supply tab titles to the TabLayout. setDate, setNextMonth and setLastMonth forward to
 * whichever fragment was added last. The window is sized to a share of the real display.
 */
package com.elnovel.tinycalendar.export;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

public class DialogExportDateActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    private List<String> mTitles;
    /**
     * Read from the "code" extra, defaulting to 0; 1 picks the email title and any other value the
     * print title, and it is passed on unchanged to the print activity.
     */
    private int code;
    /**
     * Tab strip background, white in light mode and theme_dark3 otherwise.
     */
    public int backgoundColor1;
    public TabLayout mTabLayout;
    public CustomViewPager myTabViewPager;
    private ExportDateFragment exportFragment;
    private FragmentTransaction fragmentTransaction;
    /**
     * Placeholder labels, replaced in onCreate with string resources before any tab uses them.
     */
    private String[] titles = new String[]{"Day", "Week", "Month"};
    public int titleColor;
    public boolean isLight;
    /**
     * Static, so its value is shared across instances and outlives the activity; onCreate resets
     * it to 0 for the first tab.
     */
    public static int tabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        titles = new String[]{getString(R.string.view_day_label), activity.getString(R.string.view_week_label), activity.getString(R.string.view_month_label)};
        Intent intent = getIntent();
        code = intent.getIntExtra("code", 0);
        // The theme is chosen before setContentView so the layout inflates with it.
        isLight = Utils.isLightMode(activity);
        if (!isLight) {
            activity.setTheme(R.style.transparenAppCompatDrak);
        } else {
            activity.setTheme(R.style.transparenAppCompatLight);
        }
        setContentView(R.layout.large_activity_export_date);
        RelativeLayout re_back = findViewById(R.id.re_back);
        ImageView cancel = findViewById(R.id.iv_back);
        re_back.setOnClickListener(this);
        TextView save = findViewById(R.id.save);
        save.setOnClickListener(this);
        LinearLayout liMain = findViewById(R.id.li_main);
        if (!isLight) {
            backgoundColor1 = ContextCompat.getColor(activity, R.color.theme_dark3);
            titleColor = ContextCompat.getColor(activity, R.color.white);
            cancel.setImageDrawable(getResources().getDrawable(R.drawable.white_cancel));
            liMain.setBackground(getDrawable(R.drawable.dialog_bg_drak));
        } else {
            backgoundColor1 = ContextCompat.getColor(activity, R.color.white);
            titleColor = ContextCompat.getColor(activity, R.color.text_black18);
            cancel.setImageDrawable(getResources().getDrawable(R.drawable.drak_cancel));
            liMain.setBackground(getDrawable(R.drawable.dialog_bg_white));
        }
        TextView title = findViewById(R.id.title);
        // Only code 1 gives the email title; 0, 2 or any other value falls through to the print
        // title.
        if (code == 1) {
            title.setText(activity.getString(R.string.email_label));
        } else {
            title.setText(activity.getString(R.string.print));
        }
        title.setTextColor(titleColor);
        save.setTextColor(titleColor);
        mTitles = Arrays.asList(titles);

        myTabViewPager = findViewById(R.id.budgets_vp_container);
        myTabViewPager.isScroll = false;
        mTabLayout = findViewById(R.id.budgets_tab_bottom_container);
        mTabLayout.setBackgroundColor(backgoundColor1);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED); //面包屑定义TabLayout中标签的布局属性
        // Once the adapter is set below, the TabLayout creates one tab per page from getPageTitle;
        // the loop further down relies on those three tabs existing.
        mTabLayout.setupWithViewPager(myTabViewPager);
        myTabViewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                // Three pages, one per title, so the tab count matches titles.
                return titles.length;
            }

            /**
             * 该函数用来判断instantiateItem(ViewGroup container, int position)函数所返回来的Key与一个页面视图是否是 同一个
             */
            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
            /*
             * 该函数用来显示title ,既点击菜单显示的
             * */

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles.get(position);
            }

            /*
             * 该函数用来实例化页面
             */
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return null;
            }

            /** 该函数用来销毁页面 */
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        // The first tab is already selected when the adapter is set, before this listener exists,
        // so its fragment is added explicitly at the end of onCreate instead of here.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {


            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabSelect(tab, activity);
                // tabIndex must be updated before the Bundle is built so the new fragment and a
                // later Save both see the newly selected tab.
                tabIndex = tab.getPosition();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                exportFragment = new ExportDateFragment();
                Bundle b = new Bundle();
                b.putInt("tabIndex", tabIndex);
                exportFragment.setArguments(b);
                int id = R.id.date_fragment;
                fragmentTransaction.replace(id, exportFragment);
                // commitAllowingStateLoss lets the swap go through even after state has been
                // saved, at the cost of this change possibly being absent after a restore.
                fragmentTransaction.commitAllowingStateLoss();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabNormal(tab, activity);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Each tab gets its custom view before any color change, because changeTabSelect and
        // changeTabNormal look up textView4 inside that custom view.
        for (int i = 0; i < mTitles.size(); i++) {
            mTabLayout.getTabAt(i).setCustomView(getTabView(mTitles.get(i), activity));
            if (i == 0) {
                changeTabSelect(mTabLayout.getTabAt(i), activity);
                tabIndex = 0;
            } else {
                changeTabNormal(mTabLayout.getTabAt(i), activity);
            }
        }
        myTabViewPager.setCurrentItem(0);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // getRealMetrics includes the system bars, so a 1600x2560 display yields a 960x1792 window
        // from the factors below.
        display.getRealMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams p = activity.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (width * 0.6);    //宽度设置为屏幕的0.6
        p.height = (int) (height * 0.7);    //高度设置为屏幕的0.7

        activity.getWindow().setAttributes(p);     //设置生效
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        exportFragment = new ExportDateFragment();
        Bundle b = new Bundle();
        b.putInt("tabIndex", tabIndex);
        exportFragment.setArguments(b);
        int id = R.id.date_fragment;
        fragmentTransaction.replace(id, exportFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Resets the tab label to titleColor; the tab must already carry a view from getTabView, or
     * getCustomView has nothing to search.
     */
    public void changeTabNormal(TabLayout.Tab tab, Context context) {
        View view = tab.getCustomView();
        TextView tabTextView = view.findViewById(R.id.textView4);
        tabTextView.setTextColor(titleColor);
    }

    /**
     * Highlights the tab label with widget_date_color, read through the given context.
     */
    public void changeTabSelect(TabLayout.Tab tab, Context context) {
        View view = tab.getCustomView();
        TextView tabTextView = view.findViewById(R.id.textView4);
        tabTextView.setTextColor(context.getResources().getColor(R.color.widget_date_color));
    }

    /**
     * 该函数返回Tab底部菜单显示的内容
     */
    public View getTabView(String title, Context c) {
        // Inflated with no parent, so layout parameters from the root of item_tab are not applied
        // here; the TabLayout gives the view its own.
        View v = LayoutInflater.from(c).inflate(R.layout.item_tab, null);
        TextView tv = v.findViewById(R.id.textView4);
        tv.setText(title);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.save:
                jumDone();
                break;
            default:

                break;
        }
    }

    /**
     * tabIndex 1 opens the week activity, 2 the month activity, and any other value (0 included)
     * the day activity. getTimeInMillis is called on ExportDateFragment.clickCalendar, so that
     * field must be set before Save is pressed.
     */
    private void jumDone() {
        Intent i = new Intent();
        if (tabIndex == 1) {
            i.setClass(activity, ExportPrintWeekActivity.class);
        } else if (tabIndex == 2) {
            i.setClass(activity, ExportPrintMonthActivity.class);
        } else {
            i.setClass(activity, ExportPrintDayActivity.class);
        }
        i.putExtra("clickCalendar", ExportDateFragment.clickCalendar.getTimeInMillis());
        i.putExtra("tabIndex", tabIndex);
        i.putExtra("code", code);
        startActivityForResult(i, 1);
    }

    /**
     * Forwards the date with the current tabIndex; exportFragment is assigned in onCreate, so this
     * is for use after onCreate has run.
     */
    public void setDate(GregorianCalendar calendar) {
        exportFragment.setDate(calendar, tabIndex);
    }

    /**
     * Does nothing when no fragment has been created yet.
     */
    public void setNextMonth() {
        if (exportFragment != null) {
            exportFragment.nextMinth();
        }
    }

    /**
     * Does nothing when no fragment has been created yet.
     */
    public void setLastMonth() {
        if (exportFragment != null) {
            exportFragment.lastMonth();
        }
    }
}
