package com.elnovel.tinycalendar;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.elnovel.tinycalendar.bubbleview.BubbleTextView;
import com.elnovel.tinycalendar.dataObject.DOWeekTitle;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.exinterface.ShowGuideVIew;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.ui.month.MonthFragment;
import com.elnovel.tinycalendar.ui.week.WeekFragment;
import com.elnovel.tinycalendar.utils.FontUtils;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.agende.ProviderAgenda;
import com.elnovel.tinycalendar.widget.day.ProviderDay;
import com.elnovel.tinycalendar.widget.minimonth.ProviderMini;
import com.elnovel.tinycalendar.widget.month.ProviderMonth;
import com.elnovel.tinycalendar.widget.week.ProviderWeekAgenda;
import com.google.android.material.navigation.NavigationView;
import com.guide.RGuideViewManager;
import com.guide.highlight.HighLightViewHelp;
import com.guide.highlight.RHighLightPageParams;
import com.guide.highlight.RHighLightViewParams;
import com.guide.highlight.type.HighLightShape;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Main calendar screen: hosts the view fragments, shows first-run guide overlays and asks every
 * home-screen widget to refresh.
 */
public class MainActivity extends BaseHomeActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, Fragment2ActivityInterface, Fragment2ActivityInterface1,
        ShowGuideVIew, PurchasesUpdatedListener {
    private SharedPreferences sp;
    private int mNavItem;
    public Fragment fragment;
    private ViewPager viewPager;
    private List<TextView> textViews_w;
    public HighLightViewHelp rGuideViewManager;
    public Window window1;
    private LinearLayout li_week;
    private boolean showWeekNumber;
    public ViewGroup.LayoutParams lp;
    public int ssColor, ssColora, sumTitlie, titleColor1, weekLibackgound, titleColora;
    private Map<Integer, Integer> mapText;
    private Bundle bundle;
    private TextView te_singe_time_line, te_singe_time_agenda, te_text, te_calendar;
    private RelativeLayout re_singe_time_line, re_calendar;
    private Activity activity;
    private int week_top_view_title;
    private boolean isTablet;

    /**
     * Sends ACTION_APPWIDGET_UPDATE to each of the five widget providers. The intents are
     * explicit, so only those classes receive them.
     */
    private void updateWidgetnReceive() {
        // Widget refresh
        Intent day = new Intent(activity, ProviderDay.class);
        day.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(day);
        Intent agende = new Intent(activity, ProviderAgenda.class);
        agende.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(agende);
        Intent week = new Intent(activity, ProviderWeekAgenda.class);
        week.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(week);
        Intent month = new Intent(activity, ProviderMonth.class);
        month.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(month);
        Intent smallmonth = new Intent(activity, ProviderMini.class);
        smallmonth.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(smallmonth);
    }


    //----------------Guide------------------
    private void showMonthGuide(boolean isDroidAnimation) {
        rGuideViewManager = RGuideViewManager.createHighLightViewHelp();
        window1 = activity.getWindow();
        int thColor = Utils.getThemeColor(activity);
        float[] colos = new float[3];
        int thColor1 = Utils.getThemeColor(activity, thColor);

        Color.colorToHSV(ContextCompat.getColor(activity, thColor1), colos);
        float h1 = colos[0];
        float s1 = colos[1];
        float l1 = colos[2];
        // The status bar dims to 40% of the theme colour's HSV value, keeping hue and saturation,
        // to sit under the dark overlay. A value of 0.9 becomes 0.36.
        l1 = (float) (l1 * 0.4);
        if (MyApplication.isSDK23) {
            window1.setStatusBarColor(Color.HSVToColor(new float[]{h1, s1, l1}));
        }
        TextView textView = new TextView(activity);
        textView.setTextSize(16);
        // Estimated bubble width: the label measured at text size 16 plus 16 + 6 + 8 + 4 = 34dp of
        // padding. A 100px label at density 2 gives 168px. The width must match the
        // R.layout.info_up padding, or the arrow and margin maths drift.
        int decorLayoutViewWidth = (int) textView.getPaint().measureText(activity.getResources().getString(R.string.tap_to_try))
                + Utils.dp2px(activity, 16) + Utils.dp2px(activity, 6) + Utils.dp2px(activity, 8)
                + Utils.dp2px(activity, 4);
        // Tab width used to place the arrow: 64dp plus 6dp, i.e. 70dp.
        int w_te_calendar = Utils.dp2px(activity, 64) + Utils.dp2px(activity, 6);
        //上个页面参数设置：
        RHighLightPageParams bottomParams = RHighLightPageParams.create(this).setAutoRemoveView(false).setAutoShowNext(true)
                .setAnchor(findViewById(R.id.drawer_layout))
                .setOnDecorClickListener(() -> {
                    rGuideViewManager.removeHighLightView();
                    if (MyApplication.isSDK23) {
                        // Returns the status bar from the dimmed guide colour to the plain theme
                        // colour.
                        window1.setStatusBarColor(activity.getResources().getColor(thColor1));
                    }
                    // Tapping the overlay from view 3 moves to view 4 with a MonthFragment. The
                    // choice is written to the database and to mapText so both agree.
                    if (mNavItem == 3) {
                        mNavItem = 4;
                        te_text.setTextAppearance(activity, R.style.view_title_s_select);
                        te_calendar.setTextAppearance(activity, R.style.view_title_s);
                        fragment = new MonthFragment();
                        fragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.frame, fragment).commitAllowingStateLoss();
                        TinyCalendarDBHelperUtils.viewListUpdateText(activity, 3, 1);
                        mapText.put(3, 1);
                    }
                    te_text.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    te_calendar.setTextColor(sumTitlie);
                    initPageView(mNavItem);
                });
        te_calendar.setText(R.string.calendar_label);
        RHighLightViewParams bottomLeftParams = RHighLightViewParams.create()
                .setHighView(R.id.re_calendar)
                .setDecorLayoutId(R.layout.info_up)
                .setBlurShow(true)
                .setBlurWidth(4)
                .setBorderShow(true)
                .setRadius(100)
                .setBorderColor(activity.getResources().getColor(thColor1))
                .setHighLightShape(HighLightShape.RECTANGULAR)
                .setOnDecorViewInflateFinishListener(new RHighLightViewParams.OnDecorViewInflateFinishListener() {
                    @Override
                    public void onInflateFinish(View decorView) {
                        BubbleTextView bubbleTextView = (BubbleTextView) decorView.findViewById(R.id.bubbleTextView);
                        bubbleTextView.mArrowWidth = Utils.dp2px(activity, 12);
                        if (decorLayoutViewWidth > w_te_calendar) {
                            bubbleTextView.mArrowCenter = false;
                            // The arrow offset is the bubble's overhang past the 70dp tab, less
                            // half the arrow, plus 32dp. At density 2 with a 168px bubble and 24px
                            // arrow: 168 - 140 - 12 + 64 = 80px.
                            bubbleTextView.mArrowPosition = decorLayoutViewWidth - w_te_calendar - bubbleTextView.mArrowWidth / 2.0F + Utils.dp2px(activity, 32);
                        } else {
                            bubbleTextView.mArrowCenter = true;
                        }
                        bubbleTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the bubble itself closes the guide and restores the
                                // status bar, but unlike the overlay tap it switches no view.
                                rGuideViewManager.removeHighLightView();
                                int thColore = Utils.getThemeColor(activity);
                                if (MyApplication.isSDK23) {
                                    window1.setStatusBarColor(activity.getResources().getColor(Utils.getThemeColor(activity, thColore)));
                                }
                            }
                        });
                    }
                })
                .setOnPosCallback((rightMargin, bottomMargin, rectF, marginInfo) -> {
                    // leftMargin of screen width minus bubble width puts the bubble's right edge
                    // on the screen edge. topMargin at rectF.bottom places it just below the
                    // highlighted view.
                    marginInfo.leftMargin = MyApplication.widthPixels - decorLayoutViewWidth;
                    marginInfo.topMargin = rectF.bottom;
                });
        // The flag only picks between the list form and the single-parameter form of
        // addHighLightView. Both register the same one highlight.
        if (isDroidAnimation) {
            List<RHighLightViewParams> rightList = new ArrayList<>();
            rightList.add(bottomLeftParams);
            rGuideViewManager.addHighLightView(bottomParams, rightList).showHighLightView();
        } else {
            rGuideViewManager.addHighLightView(bottomParams, bottomLeftParams).showHighLightView();
        }
    }

    private void showWeekGuide(boolean isDroidAnimation) {
        // The week guide runs only while view 2 is showing; otherwise nothing is shown and the
        // first-run flag stays unchanged.
        if (mNavItem == 2) {
            rGuideViewManager = RGuideViewManager.createHighLightViewHelp();
            window1 = activity.getWindow();
            int thColor = Utils.getThemeColor(activity);
            float[] colos = new float[3];
            int thColor1 = Utils.getThemeColor(activity, thColor);

            Color.colorToHSV(ContextCompat.getColor(activity, thColor1), colos);
            float h1 = colos[0];
            float s1 = colos[1];
            float l1 = colos[2];
            l1 = (float) (l1 * 0.4);
            if (MyApplication.isSDK23) {
                window1.setStatusBarColor(Color.HSVToColor(new float[]{h1, s1, l1}));
            }
            TextView textView = new TextView(activity);
            textView.setTextSize(16);
            int decorLayoutViewWidth = (int) textView.getPaint().measureText(activity.getResources().getString(R.string.tap_to_try))
                    + Utils.dp2px(activity, 16) + Utils.dp2px(activity, 6) + Utils.dp2px(activity, 8)
                    + Utils.dp2px(activity, 4);
            int w_te_singe_time_line = Utils.dp2px(activity, 64) + Utils.dp2px(activity, 6);
            RHighLightPageParams bottomParams = RHighLightPageParams.create(this).setAutoRemoveView(false).setAutoShowNext(true)
                    .setAnchor(findViewById(R.id.drawer_layout))
                    .setOnDecorClickListener(() -> {
                        rGuideViewManager.removeHighLightView();
                        if (MyApplication.isSDK23) {
                            window1.setStatusBarColor(activity.getResources().getColor(thColor1));
                        }
                        // From view 2 the overlay tap moves to view 1 with a WeekFragment, saved
                        // as (2, 0) in the database and mapText.
                        if (mNavItem == 2) {
                            mNavItem = 1;
                            te_singe_time_line.setTextAppearance(activity, R.style.view_title_s_select);
                            te_singe_time_agenda.setTextAppearance(activity, R.style.view_title_s);
                            fragment = new WeekFragment();
                            fragment.setArguments(bundle);
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.frame, fragment).commitAllowingStateLoss();
                            TinyCalendarDBHelperUtils.viewListUpdateText(activity, 2, 0);
                            mapText.put(2, 0);
                        }
                        te_singe_time_agenda.setTextColor(ContextCompat.getColor(activity, R.color.white));
                        te_singe_time_line.setTextColor(sumTitlie);
                        initPageView(mNavItem);
                    });
            te_singe_time_line.setText(R.string.timeline);
            RHighLightViewParams bottomLeftParams = RHighLightViewParams.create()
                    .setHighView(R.id.re_singe_time_line)
                    .setDecorLayoutId(R.layout.info_up)
                    .setBlurShow(true)
                    .setBlurWidth(4)
                    .setBorderShow(true)
                    .setRadius(100)
                    .setBorderColor(activity.getResources().getColor(thColor1))
                    .setHighLightShape(HighLightShape.RECTANGULAR)
                    .setOnDecorViewInflateFinishListener(new RHighLightViewParams.OnDecorViewInflateFinishListener() {
                        @Override
                        public void onInflateFinish(View decorView) {
                            BubbleTextView bubbleTextView = (BubbleTextView) decorView.findViewById(R.id.bubbleTextView);
                            bubbleTextView.mArrowWidth = Utils.dp2px(activity, 12);
                            if (decorLayoutViewWidth > w_te_singe_time_line) {
                                bubbleTextView.mArrowCenter = false;
                                bubbleTextView.mArrowPosition = decorLayoutViewWidth - w_te_singe_time_line - bubbleTextView.mArrowWidth / 2.0F + Utils.dp2px(activity, 32);
                            } else {
                                bubbleTextView.mArrowCenter = true;
                            }
                            bubbleTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rGuideViewManager.removeHighLightView();
                                    int thColore = Utils.getThemeColor(activity);
                                    if (MyApplication.isSDK23) {
                                        window1.setStatusBarColor(activity.getResources().getColor(Utils.getThemeColor(activity, thColore)));
                                    }
                                }
                            });
                        }
                    })
                    .setOnPosCallback((rightMargin, bottomMargin, rectF, marginInfo) -> {
                        marginInfo.leftMargin = MyApplication.widthPixels - decorLayoutViewWidth;
                        marginInfo.topMargin = rectF.bottom;
                    });
            if (isDroidAnimation) {
                List<RHighLightViewParams> rightList = new ArrayList<>();
                rightList.add(bottomLeftParams);
                rGuideViewManager.addHighLightView(bottomParams, rightList).showHighLightView();
            } else {
                rGuideViewManager.addHighLightView(bottomParams, bottomLeftParams).showHighLightView();
            }
            // Cleared only after the guide is shown, so a call outside view 2 leaves it pending.
            sp.edit().putBoolean("isFisrtEnterWeek", false).commit();
        }
    }

    /**
     * One-time guide pointing at the jump-to-today action; tapping the overlay calls toToday().
     */
    public void showTodayGuide(boolean isDroidAnimation) {
        if (!sp.getBoolean("isFisrtEnterToday", true)) {
            return;
        }
        // The guide only appears when MyApplication.isdayDateChange is set, on top of the
        // first-run flag.
        if (!MyApplication.isdayDateChange) {
            return;
        }
        // The flag is cleared before the overlay is built, so the guide is never shown twice, even
        // if building it fails. commit() writes synchronously.
        sp.edit().putBoolean("isFisrtEnterToday", false).commit();
        rGuideViewManager = RGuideViewManager.createHighLightViewHelp();
        window1 = activity.getWindow();
        int thColor = Utils.getThemeColor(activity);
        float[] colos = new float[3];
        int thColor1 = Utils.getThemeColor(activity, thColor);
        Color.colorToHSV(ContextCompat.getColor(activity, thColor1), colos);
        float h1 = colos[0];
        float s1 = colos[1];
        float l1 = colos[2];
        l1 = (float) (l1 * 0.4);
        if (MyApplication.isSDK23) {
            window1.setStatusBarColor(Color.HSVToColor(new float[]{h1, s1, l1}));
        }
        TextView textView = new TextView(activity);
        textView.setTextSize(16);
        int decorLayoutViewWidth = (int) textView.getPaint().measureText(activity.getResources().getString(R.string.back_today))
                + Utils.dp2px(activity, 16) + Utils.dp2px(activity, 6) + Utils.dp2px(activity, 8)
                + Utils.dp2px(activity, 4);

        //上个页面参数设置：
        RHighLightPageParams bottomParams = RHighLightPageParams.create(this).setAutoRemoveView(false).setAutoShowNext(true)
                .setAnchor(findViewById(R.id.drawer_layout))
                .setOnDecorClickListener(() -> {
                    rGuideViewManager.removeHighLightView();
                    if (MyApplication.isSDK23) {
                        window1.setStatusBarColor(activity.getResources().getColor(thColor1));
                    }
                    toToday();
                });
        // Phones highlight the action_add item and tablets the action_today item, matching which
        // menu item each layout shows.
        int todayId = R.id.action_add;
        if (isTablet) {
            todayId = R.id.action_today;
        }
        RHighLightViewParams bottomLeftParams = RHighLightViewParams.create()
                .setHighView(todayId)
                .setDecorLayoutId(R.layout.info_down)
                .setBlurShow(true)
                .setBlurWidth(4)
                .setBorderShow(true)
                .setRadius(100)
                .setBorderColor(activity.getResources().getColor(thColor1))
                .setHighLightShape(HighLightShape.RECTANGULAR)
                .setOnDecorViewInflateFinishListener(new RHighLightViewParams.OnDecorViewInflateFinishListener() {
                    @Override
                    public void onInflateFinish(View decorView) {
                        BubbleTextView bubbleTextView = (BubbleTextView) decorView.findViewById(R.id.bubbleTextView);
                        bubbleTextView.mArrowWidth = Utils.dp2px(activity, 12);
                        if (isTablet) {
                            bubbleTextView.mArrowCenter = true;
                        } else {
                            bubbleTextView.mArrowCenter = false;
                            // On phones the bubble is right-aligned, so the arrow sits 28dp in
                            // from its right end, over the action icon.
                            bubbleTextView.mArrowPosition = decorLayoutViewWidth - Utils.dp2px(activity, 28);
                        }
                        bubbleTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rGuideViewManager.removeHighLightView();
                                int thColore = Utils.getThemeColor(activity);
                                if (MyApplication.isSDK23) {
                                    window1.setStatusBarColor(activity.getResources().getColor(Utils.getThemeColor(activity, thColore)));
                                }
                            }
                        });
                    }
                })
                .setOnPosCallback((rightMargin, bottomMargin, rectF, marginInfo) -> {
                    if (isTablet) {
                        // On tablets the bubble is centred on a 56dp target: left = rectF.left -
                        // (bubble - 56dp) / 2. A 200px bubble at density 2 gives rectF.left - 44.
                        marginInfo.leftMargin = rectF.left - (decorLayoutViewWidth - Utils.dp2px(activity, 56)) / 2;
                    } else {
                        marginInfo.leftMargin = MyApplication.widthPixels - decorLayoutViewWidth;
                    }
                    marginInfo.topMargin = rectF.bottom;
                });
        if (isDroidAnimation) {
            List<RHighLightViewParams> rightList = new ArrayList<>();
            rightList.add(bottomLeftParams);
            rGuideViewManager.addHighLightView(bottomParams, rightList).showHighLightView();
        } else {
            rGuideViewManager.addHighLightView(bottomParams, bottomLeftParams).showHighLightView();
        }
    }

    /**
     * Sets up the weekday header row for view mode i; any value not listed hides the row.
     * getText() must hold at least as many labels as textViews_w, or the loops throw
     * ArrayIndexOutOfBoundsException.
     */
    private void setTopWeek(int i) {
        SharedPreferences sharedPreferences = Utils.getSp(activity);
        // The start day comes from Utils.getSp and defaults to "Sunday". The week-number switch is
        // read from the sp field.
        String startWeek = sharedPreferences.getString("preferences_week_starts", "Sunday");
        showWeekNumber = sp.getBoolean("preferences_show_week_number", false);
        DOWeekTitle firstDayOfWeek2Show = WeekHelper.getFirstDayOfWeek2Show(activity, startWeek);
        // Padding and height are reset first so values from the previous mode don't carry over.
        // Modes 3 to 5 keep this 55dp height.
        li_week.setPadding(0, 0, 0, 0);
        lp = viewPager.getLayoutParams();
        lp.height = Utils.dp2px(activity, 55);
        viewPager.setLayoutParams(lp);
        int thColor = Utils.getThemeColor(activity);
        // Theme background for every mode; mode 1 replaces it below.
        li_week.setBackgroundColor(activity.getResources().getColor(Utils.getThemeColor(activity, thColor)));
        if (i == 0) {
            if (isTablet) {
                li_week.setVisibility(View.GONE);
            } else {
                li_week.setVisibility(View.VISIBLE);
            }
            // Modes 0 and 1 shrink the pager to 32dp.
            lp.height = Utils.dp2px(activity, 32);
            viewPager.setLayoutParams(lp);
            for (int n = 0; n < textViews_w.size(); n++) {
                textViews_w.get(n).setText(firstDayOfWeek2Show.getText()[n]);
                FontUtils.setTextSizeFor12(textViews_w.get(n), MyApplication.fontSize);
                // Only a label exactly equal to "S" takes the accent colour. The match is
                // case-sensitive, so other labels get the normal title colour.
                if (firstDayOfWeek2Show.getText()[n].equals("S")) {
                    textViews_w.get(n).setTextColor(ssColor);

                } else {
                    textViews_w.get(n).setTextColor(titleColor1);
                }
            }
        } else if (i == 1) {
            li_week.setVisibility(View.VISIBLE);
            // Mode 1 uses its own background and colours, and indents the row by
            // week_top_view_title.
            li_week.setBackgroundColor(weekLibackgound);
            lp.height = Utils.dp2px(activity, 32);
            viewPager.setLayoutParams(lp);
            for (int n = 0; n < textViews_w.size(); n++) {
                textViews_w.get(n).setText(firstDayOfWeek2Show.getText()[n]);
                FontUtils.setTextSizeFor12(textViews_w.get(n), MyApplication.fontSize);
                if (firstDayOfWeek2Show.getText()[n].equals("S")) {
                    textViews_w.get(n).setTextColor(ssColora);
                } else {
                    textViews_w.get(n).setTextColor(titleColora);
                }
            }
            li_week.setPadding(week_top_view_title, 0, 0, 0);
        } else if (i == 2) {
            li_week.setVisibility(View.GONE);
        } else if (i == 3) {
            li_week.setVisibility(View.VISIBLE);
            for (int n = 0; n < textViews_w.size(); n++) {
                textViews_w.get(n).setText(firstDayOfWeek2Show.getText()[n]);
                FontUtils.setTextSizeFor12(textViews_w.get(n), MyApplication.fontSize);
                if (firstDayOfWeek2Show.getText()[n].equals("S")) {
                    textViews_w.get(n).setTextColor(ssColor);
                } else {
                    textViews_w.get(n).setTextColor(titleColor1);
                }
            }
            // With week numbers on, mode 3 indents 18dp and mode 4 indents 20dp.
            if (showWeekNumber) {
                li_week.setPadding(Utils.dp2px(activity, 18), 0, 0, 0);
            }
        } else if (i == 4) {
            li_week.setVisibility(View.VISIBLE);
            for (int n = 0; n < textViews_w.size(); n++) {
                textViews_w.get(n).setText(firstDayOfWeek2Show.getText()[n]);
                FontUtils.setTextSizeFor12(textViews_w.get(n), MyApplication.fontSize);
                if (firstDayOfWeek2Show.getText()[n].equals("S")) {
                    textViews_w.get(n).setTextColor(ssColor);
                } else {
                    textViews_w.get(n).setTextColor(titleColor1);
                }
            }
            if (showWeekNumber) {
                li_week.setPadding(Utils.dp2px(activity, 20), 0, 0, 0);
            }
        } else if (i == 5) {
            li_week.setVisibility(View.VISIBLE);
            for (int n = 0; n < textViews_w.size(); n++) {
                textViews_w.get(n).setText(firstDayOfWeek2Show.getText()[n]);
                FontUtils.setTextSizeFor12(textViews_w.get(n), MyApplication.fontSize);
                if (firstDayOfWeek2Show.getText()[n].equals("S")) {
                    textViews_w.get(n).setTextColor(ssColor);
                } else {
                    textViews_w.get(n).setTextColor(titleColor1);
                }
            }
        } else if (i == 6) {
            li_week.setVisibility(View.GONE);
        } else {
            li_week.setVisibility(View.GONE);
        }
    }

}
