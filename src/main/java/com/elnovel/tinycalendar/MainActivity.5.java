package com.elnovel.tinycalendar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.ViewPager;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.elnovel.tinycalendar.adapter.ExpandableListViewAdapter;
import com.elnovel.tinycalendar.adapter.TitleWeekPagerAdapter;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.exinterface.Activity2FragmentInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.exinterface.ShowGuideVIew;
import com.elnovel.tinycalendar.helper.CalenDataBaseHelper;
import com.elnovel.tinycalendar.helper.FragmentHelper;
import com.elnovel.tinycalendar.helper.Main2ShowHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

public class MainActivity extends BaseHomeActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, Fragment2ActivityInterface, Fragment2ActivityInterface1,
        ShowGuideVIew, PurchasesUpdatedListener {
    public static int TitleWeekPagerViewType;
    /**
     * Centre page of the title pager. Subtracting this value from a page index gives how many
     * periods that page is from the current date. Page 1498 is two periods back and page 1502 is
     * two ahead.
     */
    private final int PHONE_OFFSET = 1500;
    public ExpandableListView expandableListView;
    private final DOFragmentNeed mDOFragmentNeed = new DOFragmentNeed();
    private Activity activity;
    private boolean isTablet;
    private boolean mIsShowTask;
    private ArrayList<String> mGroupList; //一级列表
    private ArrayList<ArrayList<CalendarDao>> mItemSet; //二级列表
    private TreeMap<String, ArrayList<CalendarDao>> mData;
    private ExpandableListViewAdapter expandableListViewAdapter;
    private TitleWeekPagerAdapter mPagerAdapter;
    private int mNavItem;
    private int week_top_view_title;
    private View headView;
    private MenuItem today_menu, search_menu, add_menu, noads;
    // 日历实例
    private GregorianCalendar temp, mGC, today;
    private int _idPageView;
    private SharedPreferences sp;
    private GregorianCalendar mInitCalendar;
    private GregorianCalendar mJumpGre;
    private ViewPager viewPager;
    /**
     * 中间偏移值
     */
    private int titleOffest = PHONE_OFFSET;
    private LinearLayout li_recyclerView;
    public Activity2FragmentInterface mActivity2FragmentInterface;
    private RelativeLayout re_week_title;
    /**
     * 是否开启周数
     */
    private boolean showWeekNumber;

    /**
     * 加载日历数据
     */
    private void initCalendarData() {
        //实例化数据
        mGroupList = new ArrayList<>();
        mItemSet = new ArrayList<>();
        mData = new TreeMap<>();
        //得到所有日历数据
        ArrayList<DOCalendar> res = new CalenDataBaseHelper().getAllLocalCalens(activity);
        //locLis保存所有日历，useaccounts保存所有账户
        ArrayList<CalendarDao> locLis = new ArrayList<CalendarDao>();
        ArrayList<Map<String, Object>> useaccounts = DataAPIDBHelper.selectAllAccount(activity);
        Set<String> s = new HashSet<String>();
        for (DOCalendar doC : res) {
            //转成CalendarDao，存起来
            locLis.add(Utils.DOCalendarCalendarDao(doC));
            s.add(doC.getAccount_name());
        }
        // Every account name seen on local calendars becomes a type 0 entry. This gives local
        // calendars a group even without a stored account row.
        for (String string : s) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", 0);
            map.put("state", 0);
            map.put("summary", string);
            useaccounts.add(map);
        }
        locLis.addAll(DataAPIDBHelper.selectAllGoogle(activity));

        //判断每个日历组的ownerAccount是否在列表内，若在就加入显示数据
        for (Map<String, Object> mapF : useaccounts) {
            // summary must be non-null here, and so must every calendar's owner account below, or
            // this throws.
            String accounts = mapF.get("summary").toString();
            ArrayList<CalendarDao> item = new ArrayList<CalendarDao>();
            for (CalendarDao cdao : locLis) {
                if (cdao.getOwnerAccount().equals(accounts)) {
                    item.add(cdao);
                }
            }
            //生成并添加到显示列表里，
            if (item.size() > 0) {
                //添加任务数据
                if ((int) mapF.get("type") == 1 && mIsShowTask) {
                    CalendarDao task = new CalendarDao();
                    task.setAccessRole("owner");
                    task.setOwnerAccount(mapF.get("summary").toString());
                    task.setUuid("tasks");
                    task.setSummary("Tasks");
                    task.setColorId("23");
                    task.setDeleted(false);
                    task.setHidden(false);
                    task.setSelected(sp.getInt(mapF.get("summary").toString() + "taskShow", 1) == 1);
                    item.add(task);
                }
                // mData is a TreeMap, so groups come out sorted by account name. Two account rows
                // with the same summary end up as one group, with the later one replacing the
                // earlier.
                mData.put(accounts, item);
            }
        }
        //将数据放入一级和二级列表中
        for (Map.Entry<String, ArrayList<CalendarDao>> entry : mData.entrySet()) {
            String key = entry.getKey();
            ArrayList<CalendarDao> item = entry.getValue();
            mGroupList.add(key);
            mItemSet.add(item);
            // Written only when absent, so a stored collapsed state is never reset to expanded.
            if (!sp.contains(key + "-expandable")) {
                sp.edit().putBoolean(key + "-expandable", true).commit();
            }
        }
    }

    /**
     * 日历列表显示框初始化
     */
    private void initCalendarView() {
        expandableListViewAdapter = new ExpandableListViewAdapter(activity);
        expandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        expandableListView.setDividerHeight(0);
        expandableListView.setAdapter(expandableListViewAdapter);
        expandableListViewAdapter.setAdapterData(mGroupList, mItemSet);

        //只添加一次头部视图
        if (expandableListView.getHeaderViewsCount() == 0) {
            expandableListView.addHeaderView(headView);
        }
        //根据记录缓存中的状态展开或折叠
        for (int i = 0; i < mGroupList.size(); i++) {
            if (sp.getBoolean(mGroupList.get(i) + "-expandable", true))
                expandableListView.expandGroup(i);
            else
                expandableListView.collapseGroup(i);
        }
        //点击时改变日历可见性
        expandableListViewAdapter.setOnChildItemClickListener(new ExpandableListViewAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(View view, int groupPosition, int childPosition) {
                int modifyColor;//这个代表着改了后的颜色
                try {
                    ImageView imageView_hide = view.findViewById(R.id.imageView3);
                    ImageView imageView_show = view.findViewById(R.id.iv_check);
                    CalendarDao childBean = mItemSet.get(groupPosition).get(childPosition);
                    // An unknown colour id makes parseColor throw, which skips the whole toggle,
                    // including the save.
                    modifyColor = Color.parseColor(ApiColors.CalendarColorsRGB(childBean.getColorId()));
                    // The two branches write opposite values to the same stores. The task entry
                    // and type 0 calendars keep their state in preferences. Other types keep it in
                    // the database, through both the select update and the event filter update.
                    if (childBean.getSelected() == 0) {
                        imageView_show.setVisibility(View.GONE);
                        imageView_hide.setVisibility(View.VISIBLE);
                        imageView_show.setColorFilter(modifyColor);
                        imageView_hide.setColorFilter(modifyColor);
                        //更新缓存与数据库
                        if (childBean.getUuid().equals("tasks")) {
                            sp.edit().putInt(childBean.getOwnerAccount() + "taskShow", 0).commit();
                        } else {
                            if (childBean.getType() == 0)
                                sp.edit().putBoolean(childBean.getUuid() + "-calendarID", false).commit();
                            else {
                                DataAPIDBHelper.updateCalendarSelect(activity, childBean.getUuid(), childBean.getOwnerAccount(), 1);
                                DataAPIDBHelper.updateEventFilterCalendar(activity, childBean.getOwnerAccount(), childBean.getUuid(), 1);
                            }
                        }
                    } else {
                        //更新界面与数据
                        imageView_show.setVisibility(View.VISIBLE);
                        imageView_hide.setVisibility(View.GONE);
                        imageView_show.setColorFilter(modifyColor);
                        imageView_hide.setColorFilter(modifyColor);
                        //更新缓存与数据库
                        if (childBean.getUuid().equals("tasks")) {
                            sp.edit().putInt(childBean.getOwnerAccount() + "taskShow", 1).commit();
                        } else {
                            if (childBean.getType() == 0)
                                sp.edit().putBoolean(childBean.getUuid() + "-calendarID", true).commit();
                            else {
                                DataAPIDBHelper.updateCalendarSelect(activity, childBean.getUuid(), childBean.getOwnerAccount(), 0);
                                DataAPIDBHelper.updateEventFilterCalendar(activity, childBean.getOwnerAccount(), childBean.getUuid(), 0);
                            }
                        }
                    }
                    // Order matters here. The new state is saved first so that the reload below
                    // reads it back, and the fragment is then redrawn at the current jump date.
                    updateWidgetnReceive();
                    initCalendarData();
                    expandableListViewAdapter.setAdapterData(mGroupList, mItemSet);
                    mActivity2FragmentInterface.myResult(mJumpGre);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //记录父日历的折叠状态
        expandableListView.setOnGroupCollapseListener(
                groupIndex -> sp.edit().putBoolean(mGroupList.get(groupIndex) + "-expandable", false).commit());
        //记录父日历的展开状态
        expandableListView.setOnGroupExpandListener(
                groupIndex -> sp.edit().putBoolean(mGroupList.get(groupIndex) + "-expandable", true).commit());
    }

    /**
     * 初始化顶部周标题分页
     *
     * @param navItem 导航项
     */
    private void initPageView(int navItem) {
        try {
            if (isTablet) {
                // On tablets the title height is one eleventh of the screen width in portrait or
                // of the height in landscape. For example, 1100 px gives 100 px. Phones use a
                // fixed 32 dp.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    //竖屏使用宽计算
                    week_top_view_title = MyApplication.widthPixels / 11;
                } else {
                    week_top_view_title = MyApplication.heightPixels / 11;
                }
            } else {
                week_top_view_title = Utils.dp2px(activity, 32);
            }

            //只有这几种视图显示顶部周标题
            if (navItem == 0 || navItem == 1 || navItem == 6) {
                //平板的0视图不显示
                if (isTablet && navItem == 0) {
                    re_week_title.setVisibility(View.GONE);
                } else
                    re_week_title.setVisibility(View.VISIBLE);
                mInitCalendar = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
                if (mJumpGre == null) {
                    // Set only when empty, so a date already jumped to survives a rebuild of the
                    // pager.
                    mJumpGre = (GregorianCalendar) mInitCalendar.clone();
                }
                int[] item = FragmentHelper.getOffsetItem_Bottom(activity, mInitCalendar, navItem);
                // Static, so it is shared by every instance and holds the last view a pager was
                // built for.
                TitleWeekPagerViewType = navItem;
                mPagerAdapter = new TitleWeekPagerAdapter(getSupportFragmentManager(), activity, navItem, item[0], week_top_view_title);
                viewPager.setAdapter(mPagerAdapter);
                viewPager.setOffscreenPageLimit(0);
                // titleOffest keeps the last selected page, so a rebuilt pager opens where the
                // user left it rather than at the centre.
                viewPager.setCurrentItem(titleOffest);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {// position 代表的是选中第几个位置
                        titleOffest = position;
                        // Leaving the centre page sets the flag. Coming back to the centre does
                        // not clear it.
                        if (titleOffest != PHONE_OFFSET) {
                            MyApplication.isdayDateChange = true;
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {// arg0 代表的是第几个位置，arg1代表的是页面滑动的比例，arg2是像素
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) { //页面滚动变化的事件
                        // Zero is the idle state, so the fragment jumps only once a swipe has
                        // fully settled, not on every page passed on the way.
                        if (arg0 == 0) {
                            if (mActivity2FragmentInterface != null) {
                                switch (navItem) {
                                    case 0:
                                        temp = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
                                        // The first day of the week comes from preferences and is
                                        // "Sunday" when unset.
                                        int firstDay = WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", "Sunday"));
                                        temp.setFirstDayOfWeek(firstDay);//设置一周起始日
                                        // Moves by whole weeks from now. Position 1502 gives (1502
                                        // - 1500) * 7 = 14 days ahead, and getweek is then applied
                                        // to that date.
                                        temp.add(Calendar.DAY_OF_MONTH, (titleOffest - PHONE_OFFSET) * 7);//往前或者往后一周
                                        mGC = getweek(temp);
                                        // 86400000 * 7 = 604800000 ms is one week and still fits
                                        // in an int. If today falls in [week start, week start + 7
                                        // days), the jump goes to today instead of the week start.
                                        if (today.getTimeInMillis() >= mGC.getTimeInMillis() && today.getTimeInMillis() < (mGC.getTimeInMillis() + 86400000 * 7))
                                            mGC = today;
                                        mActivity2FragmentInterface.jump2Date(mGC);
                                        break;
                                    case 1:
                                    case 2:
                                        temp = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
                                        firstDay = WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", "Sunday"));
                                        temp.setFirstDayOfWeek(firstDay);//设置一周起始日
                                        temp.add(Calendar.DAY_OF_MONTH, (titleOffest - PHONE_OFFSET) * 7);//往前或者往后一周
                                        mGC = getweek(temp);
                                        mActivity2FragmentInterface.jump2Date(mGC);
                                        break;
                                    case 6:
                                        int view = Integer.parseInt(sp.getString("preferences_custom_view", "6"));
                                        view = Main2ShowHelper.getCustomViewIndex(view);
                                        temp = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
                                        // The custom view moves by its own day count rather than
                                        // by 7. The stored preference goes through
                                        // getCustomViewIndex first, and it defaults to "6".
                                        temp.add(Calendar.DAY_OF_MONTH, (titleOffest - PHONE_OFFSET) * view);//按自定义视图的天数往前或者往后
                                        mActivity2FragmentInterface.jump2Date(temp);
                                        break;
                                }
                            }
                        }
                    }
                });
            } else {
                re_week_title.setVisibility(View.GONE);
            }
            setTopWeek(navItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        // Saves the current view index under "nav" in the instance state.
        outState.putInt("nav", mNavItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 初始化数据，这个数据在第一次启动设置
     */
    private void initData() {
        // Reset on every launch and committed at once. The same editor is then reused for the
        // first-run defaults.
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("startAlarm", false);
        editor.commit();
        // A missing "first" key counts as a first run. The defaults are written once and "first"
        // is then set to false. _idPageView gets 3 only on this path.
        if (sp.getBoolean("first", true)) {
            editor.putString("preferences_default_calendar", "");
            editor.putString("preferences_launch_view", "2");
            editor.putString("preferences_default_reminder", "15");
            editor.putString("preferences_custom_view", "6");
            editor.putString("preferences_week_starts", "Sunday");
            editor.putBoolean("preferences_home_tz_enabled", true);
            editor.putString("preferences_home_tz", Time.getCurrentTimezone());
            //默认开启提醒消息
            editor.putBoolean("preferences_is_notification", true);
            editor.putString("preferences_notification_snooze", "10 minutes");
            //默认关闭周数显示
            editor.putBoolean("preferences_show_week_number", false);

            editor.putString("preferences_day_starts", "0");//设置开始时间
            editor.putString("preferences_day_ends", "24");//设置结束时间
            editor.putBoolean("first", false);
            editor.commit();
            _idPageView = 3;
        } else {
            String preferences_default_calendar = sp.getString("preferences_default_calendar", "");
            // A stored default is expected in the form "uuid-owner". Without a dash it is replaced
            // by the first calendar found, or by the first type 1 calendar if there is one. With
            // no calendars it is left as it is.
            if (preferences_default_calendar.length() > 0 && preferences_default_calendar.contains("-")) {
                //正常
            } else {
                ArrayList<DOCalendar> res = new CalenDataBaseHelper().getAllLocalCalens(activity);
                ArrayList<CalendarDao> locLis = DataAPIDBHelper.selectAllCalendars(activity);
                for (DOCalendar doC : res) {
                    locLis.add(Utils.DOCalendarCalendarDao(doC));
                }
                if (locLis.size() > 0) {
                    sp.edit().putString("preferences_default_calendar", locLis.get(0).getUuid() + "-" + locLis.get(0).getOwnerAccount()).commit();
                    for (int i = 0; i < locLis.size(); i++) {
                        if (locLis.get(i).getType() == 1) {
                            sp.edit().putString("preferences_default_calendar", locLis.get(i).getUuid() + "-" + locLis.get(i).getOwnerAccount()).commit();
                            break;
                        }
                    }
                }
            }

        }
        int la = Utils.getStatusBarByResId(activity);//获取状态栏高度
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);


        //Device screen height
        DisplayMetrics realMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
        int realHeight = realMetrics.heightPixels;
        //Device useable height
        int usableHeight = dm.heightPixels;
        // Tablets allow four shortcuts and phones three.
        if (isTablet) {
            MyApplication.count_shortcuts_most = 4;
        } else {
            MyApplication.count_shortcuts_most = 3;
        }
        //判断是否有虚拟按键
        if (realHeight != usableHeight) {
            MyApplication.ishasNavigationBar = true;
        } else {
            MyApplication.ishasNavigationBar = false;
        }
        mInitCalendar = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
        if (mJumpGre == null) mJumpGre = (GregorianCalendar) mInitCalendar.clone();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mDOFragmentNeed.setIsLand(1);
        } else {
            mDOFragmentNeed.setIsLand(0);
        }
        mDOFragmentNeed.setJumpGre(mJumpGre);
        mDOFragmentNeed.setWidth(dm.widthPixels);
        mDOFragmentNeed.setHeight(dm.heightPixels);
        mDOFragmentNeed.setStateBarHeight(la);
        mDOFragmentNeed.setActionBarHeight((int) (getResources().getDimension(R.dimen.toobar_higth)));
        showWeekNumber = sp.getBoolean("preferences_show_week_number", false);

        Log.e("Tag", " widthPixels:" + dm.widthPixels + "  heightPixels:" + dm.heightPixels + " 状态栏：" + Utils.getStatusBarByResId(activity) + "  虚拟按键：" + Utils.getNavigationBarHeight(activity));
        Log.e("Tag", " widthPixels1:" + realMetrics.widthPixels + "  heightPixels1:" + realMetrics.heightPixels + " 状态栏：" + Utils.getStatusBarByResId(activity) + "  虚拟按键：" + Utils.getNavigationBarHeight(activity));
    }

    /**
     * 校验默认日历，若已保存的默认日历不存在则重新选择
     */
    private void setDefulatCalendar() {
        ArrayList<DOCalendar> res = new CalenDataBaseHelper().getAllLocalCalens(activity);
        ArrayList<CalendarDao> locLis = DataAPIDBHelper.selectAllCalendars(activity);
        for (DOCalendar doC : res) {
            locLis.add(Utils.DOCalendarCalendarDao(doC));
        }
        // Stays true when nothing is stored or when the stored value matches no current calendar.
        // In that case the value is cleared and chosen again, preferring the first type 1
        // calendar. With no calendars it stays empty.
        boolean isdeful = true;
        String pre = sp.getString("preferences_default_calendar", "");
        if (!pre.equals("")) {
            for (CalendarDao ca : locLis) {
                if ((ca.getUuid() + "-" + ca.getOwnerAccount()).equals(pre)) {
                    isdeful = false;
                    break;
                }
            }
        }
        if (isdeful) {
            sp.edit().putString("preferences_default_calendar", "").commit();
            pre = "";
        }
        if (locLis.size() > 0 && pre.equals("")) {
            sp.edit().putString("preferences_default_calendar", locLis.get(0).getUuid() + "-" + locLis.get(0).getOwnerAccount()).commit();
            for (int i = 0; i < locLis.size(); i++) {
                if (locLis.get(i).getType() == 1) {
                    sp.edit().putString("preferences_default_calendar", locLis.get(i).getUuid() + "-" + locLis.get(i).getOwnerAccount()).commit();
                    break;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (isTablet) {
            getMenuInflater().inflate(R.menu.main_tablet, menu);
            today_menu = menu.findItem(R.id.action_today);
            search_menu = menu.findItem(R.id.action_search);
            add_menu = menu.findItem(R.id.action_add);
            noads = menu.findItem(R.id.action_noads);
            Utils.setCustomMenuIconTalbletColor(activity, today_menu, search_menu, add_menu, noads);//颜色处理
        } else {
            getMenuInflater().inflate(R.menu.main_today, menu);
            today_menu = menu.findItem(R.id.action_add);
            noads = menu.findItem(R.id.action_noads);
            if (mNavItem == 8) {
                today_menu.setVisible(true);
            } else {
                today_menu.setVisible(true);
            }
            Utils.setCustomMenuIconColorToday(activity, today_menu, noads);//颜色处理
        }
        inintMenuUpdated();
        // Delayed 100 ms so the toolbar has been laid out and the add button has a width. When the
        // no-ads item is hidden on tablets, the list is shifted left by that width through
        // negative padding.
        handler.postDelayed(() -> {
            View toolBarAdd = findViewById(R.id.action_add);
            if (isTablet && noads != null) {
                if (!noads.isVisible())
                    li_recyclerView.setPadding(-toolBarAdd.getWidth(), 0, 0, 0);
            }
        }, 100);
        return true;
    }

}
