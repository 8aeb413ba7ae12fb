/*
 * Shows first-use guides for long-pressing and copying events in the day, custom day, week, week
 * agenda and month views. Each long-press guide reads the LongGuideParams of the page currently
 * registered in its view's fragment, picks a random event view from a filtered list, finds the
 * event's calendar, darkens the status bar and shows a highlight overlay with a bubble tip.
 * Touching the overlay removes it, restores the status bar and opens an Edit/Copy/Delete menu at
 * the event. Choosing Copy, or constructing with type 1, leads to a copy guide that highlights an
 * area where a touch opens New/Paste on empty space or Edit/Copy/Paste/Delete on an event. Guides
 * that reach the overlay write a guide_show_* flag to preferences, and resultParams hands the
 * newest popup, highlight helper and window to MainActivity.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.provider.CalendarContract;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.UIDOEventDao;
import com.elnovel.tinycalendar.bubbleview.BubbleDrawable;
import com.elnovel.tinycalendar.bubbleview.BubbleTextView;
import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.dataObject.DOEvent;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsDay;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsMonth;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsWeek;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsWeekAgenda;
import com.elnovel.tinycalendar.ui.custom.CustomDayFragment;
import com.elnovel.tinycalendar.ui.custom.CustomSubDayFragment;
import com.elnovel.tinycalendar.ui.day.DayFragment;
import com.elnovel.tinycalendar.ui.day.DayFragmentTablet;
import com.elnovel.tinycalendar.ui.day.DaySubFragment;
import com.elnovel.tinycalendar.ui.day.DaySubFragmentTablet;
import com.elnovel.tinycalendar.ui.month.MiniMonthFragment;
import com.elnovel.tinycalendar.ui.month.MiniMonthSubFragment;
import com.elnovel.tinycalendar.ui.week.WeekAgendaFragment;
import com.elnovel.tinycalendar.ui.week.WeekAgendaSubFragment;
import com.elnovel.tinycalendar.ui.week.WeekFragment;
import com.elnovel.tinycalendar.ui.week.WeekSubFragment;
import com.elnovel.tinycalendar.utils.EventRecurrenceFormatter;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.MonthTodayTextView;
import com.elnovel.tinycalendar.view.TextViewBorder;
import com.guide.RGuideViewManager;
import com.guide.highlight.HighLightMarginInfo;
import com.guide.highlight.HighLightViewHelp;
import com.guide.highlight.RHighLightPageParams;
import com.guide.highlight.RHighLightViewParams;
import com.guide.highlight.type.HighLightShape;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

/**
 * One instance keeps a single Activity, anchor view and mode for its lifetime. The fields
 * rGuideViewManager, window, popupWindow, rawX and rawY are overwritten by whichever guide ran
 * last. The anonymous listeners read these fields when they fire, not when they were built, so a
 * later guide's helper is the one an older bubble listener removes.
 */
public class PressGuideHelper {
    /**
     * Selects the tablet day fragment classes in the day guide and is forwarded to every
     * EditEventHelper call that takes it. In the day copy guide it narrows the band to two thirds
     * of the screen, and in the month guide it lets all 7 last-row columns qualify instead of 5.
     */
    boolean isTablet;

    /**
     * Highlight helper for the overlay currently built. Each show method replaces it, and the
     * touch handlers call removeHighLightView on whatever it holds at that moment.
     */
    private HighLightViewHelp rGuideViewManager;
    /**
     * Anchor passed to setAnchor on the page params of every guide built here.
     */
    private View view;
    /**
     * Menu most recently opened from a guide's touch handler. It stays null until the first menu
     * is built, and resultParams copies it to MainActivity.
     */
    private PopupWindow popupWindow;

    /**
     * Preferences obtained from Utils.getSp in the constructor. Each guide writes its own
     * guide_show_* key here with commit once its overlay has been shown.
     */
    private SharedPreferences sp;
    /**
     * Used for resources, the window, MainActivity casts and the popup builders. Most guide
     * methods read this field, while the copy guides shadow it with their own activity parameter.
     */
    private Activity activity;
    /**
     * Window whose status bar is darkened while a guide is up and set back to the theme colour
     * when the overlay is touched or its bubble's right drawable is pressed.
     */
    private Window window;
    /**
     * Mode flag. At 1, each long-press guide stops after its event and calendar checks and runs
     * its copy guide instead. Any other value shows the long-press step first.
     */
    private int type;
    /**
     * Touch coordinates copied from MainActivity's getRawX and getRawY when an overlay is touched.
     * They are then used for hit testing, for the time or day of New/Paste, and for menu
     * placement.
     */
    private int rawX;
    private int rawY;

    /**
     * Only stores its arguments and loads the preferences, so nothing is shown until a show method
     * runs. The activity must be a MainActivity, because resultParams and several touch handlers
     * cast it.
     */
    public PressGuideHelper(Activity activity, View v, boolean isTablet,int type) {
        this.activity = activity;
        this.sp = Utils.getSp(activity);
        this.view = v;
        this.isTablet = isTablet;
        this.type = type;
    }

    /**
     * Copies popupWindow, the highlight helper and the window into MainActivity's public fields.
     * It runs once after showHighLightView and again inside each touch handler after the menu is
     * assigned, so MainActivity ends up with the newest menu. At the first call popupWindow may
     * still be null.
     */
    private void resultParams(){
        ((MainActivity) this.activity).popupWindow = this.popupWindow;
        ((MainActivity) this.activity).rGuideViewManager = this.rGuideViewManager;
        ((MainActivity) this.activity).window1 = this.window;
    }

    //显示月视图复制事件后点击某一天的操作指引
    private void showLongPressguideClickCopyMonthText(final Activity activity, LongGuideParamsMonth longGuideParams,final CalendarDao calendarDao, ArrayList<GregorianCalendar> mDayNumberList, int index, int paddingBottom) {
        // Month copy guide. It highlights the day cell at index (row times 7 plus column) and, on
        // touch, hit-tests the editable events of that cell. A miss opens New/Paste for that day
        // and a hit opens Edit/Copy/Paste/Delete for the event. paddingBottom is the vertical
        // offset added to each event rect in that test, and calendarDao is the calendar given to
        // tapDelete. mMonthTV must have an entry at index.
        final MonthTodayTextView monthTodayTextView = longGuideParams.getmMonthTV().get(index);
        final int[] xy = new int[2];
        monthTodayTextView.getLocationInWindow(xy);
        // Height added below the cell's window top to place the bubble under it in getPos.
        int height = longGuideParams.pressViewHeight;
        // Width of one of the 7 day columns from the screen width; for example, 1080 px gives 154.
        // The edge placement and arrow offsets below are all multiples of it.
        int singleWidth = MyApplication.widthPixels / 7;
        // Labels fetched once and captured by the menu builders. Both menus in this guide use
        // them, so all five are needed here.
        final String newLabel = activity.getResources().getString(R.string.new_label);
        final String deleteLabel = activity.getResources().getString(R.string.del_label);
        final String editLabel = activity.getResources().getString(R.string.edit_label);
        final String copyLabel = activity.getResources().getString(R.string.copy_label);
        final String pasteLabel = activity.getResources().getString(R.string.paste_label);

        // Hit-test candidates for the touch handler; it is filled once here and read when the
        // overlay is touched.
        ArrayList<TextViewBorder> pressViews = new ArrayList<>();
        for (TextViewBorder textViewBorder : longGuideParams.getDataEvents()) {
            UIDOEventDao uBaseItemObject = textViewBorder.getUIDOEventDao();
            // Cell number of an event from its grid position; for example, x 3 and y 2 give 3 + 14
            // = 17. Only events in the target cell that are ITEM_TYPE_EVENT with at least
            // contributor access are kept, so other items never open the event menu.
            int i = uBaseItemObject.getX() + (uBaseItemObject.getY()) * 7;
            if (i == index && uBaseItemObject.d.getItemType() == EventDao.ITEM_TYPE_EVENT && uBaseItemObject.d.getAccessRole() >= CalendarContract.CalendarEntity.CAL_ACCESS_CONTRIBUTOR) {
                pressViews.add(textViewBorder);
            }
        }

        // A new helper is created on every call, replacing the field that all listeners of this
        // guide read.
        rGuideViewManager = RGuideViewManager.createHighLightViewHelp();
        window = activity.getWindow();
        final int color = Utils.getThemeColor(activity);
        float[] hsvs = new float[3];
        // colorFinal is the resolved theme colour resource. The touch handler uses it to put the
        // status bar back after the darkened overlay.
        final int colorFinal = Utils.getThemeColor(activity,color);
        Color.colorToHSV(ContextCompat.getColor(activity, colorFinal), hsvs);
        float hue = hsvs[0];
        float saturation = hsvs[1];
        float value = hsvs[2];
        // On devices flagged isSDK23 the status bar takes the theme colour at 40 percent of its
        // HSV value; for example, a value of 0.8 becomes 0.32, while hue and saturation are kept.
        if (MyApplication.isSDK23) {
            window.setStatusBarColor(Color.HSVToColor(new float[]{hue, saturation, (float) (value * 0.4)}));
        }
        // A throwaway 14 sp TextView supplies a paint, so the tip text is measured the way the
        // bubble will draw it.
        TextView textView = new TextView(activity);
        textView.setTextSize(14);
        TextPaint paint = textView.getPaint();

        String str = activity.getResources().getString(R.string.long_press_to_try);
        // The bubble width is the text width plus two 16 dp and four 6 dp paddings. For example,
        // if the text measures 200 px and dp2px gives 48 and 18, then 200 + 96 + 72 = 368.
        int tipWidth = (int) paint.measureText(str) + Utils.dp2px(activity,16) * 2 + Utils.dp2px(activity,6) * 4;

        // Shift that centres a tip of tipWidth over a cell of singleWidth; for example, (300 -
        // 154) / 2 = 73. It is negative when the tip is narrower than the cell.
        int offsetX = (tipWidth - singleWidth) / 2;
        Log.e("Tag","aaaaa22222");
        // Columns 0, 1, 5 and 6 are pinned inside the screen instead of being centred, because a
        // centred tip there could overflow. With a screen of 1080 and a tip of 300, columns 0, 1,
        // 5 and 6 start at 0, 77, 703 and 780. The arrow offsets in onInflateFinish are measured
        // from the xy[0] chosen here.
        if (index % 7 == 0) {
            if (tipWidth > singleWidth) {
                xy[0] = 0;
            } else {
                // A tip narrower than the cell is centred in it; for example, a tip of 100 in a
                // cell of 154 starts at 27.
                xy[0] = (singleWidth - tipWidth) / 2;
            }
        }else if (index % 7 == 1) {
            if (tipWidth > singleWidth) {
                xy[0] = singleWidth / 2;
            } else {
                // A narrow tip is centred on column 1's middle, 1.5 cells in; for example, 231 -
                // 50 = 181 for a tip of 100.
                xy[0] = singleWidth * 3 / 2 - tipWidth / 2;
            }
        }else if (index % 7 == 5) {
            if (tipWidth > singleWidth) {
                xy[0] = MyApplication.widthPixels - tipWidth - singleWidth / 2;
            } else {
                // A narrow tip is centred on column 5's middle, 1.5 cells from the right edge; for
                // example, 1080 - 231 - 50 = 799.
                xy[0] = MyApplication.widthPixels - singleWidth * 3 / 2 - tipWidth / 2;
            }
        }else if (index % 7 == 6) {
            if (tipWidth > singleWidth) {
                xy[0] = MyApplication.widthPixels - tipWidth;
            } else {
                // A narrow tip is centred on the last column's middle; for example, 1080 - 77 - 50
                // = 953.
                xy[0] = MyApplication.widthPixels - singleWidth / 2 - tipWidth / 2;
            }
        }else {
            // Middle columns keep the cell's window x and move left by offsetX, which centres the
            // tip. For example, a cell at 462 with offsetX 73 gives 389, and the tip then spans
            // 389 to 689 around the cell's centre at 539.
            xy[0] -= offsetX;
        }

        // Automatic removal is off and the touch handler calls removeHighLightView itself before
        // opening a menu.
        RHighLightPageParams pageParams = RHighLightPageParams.create(activity).setAutoRemoveView(false).setAutoShowNext(true).setAnchor(view).setOnDecorTouchListener(
                new RHighLightPageParams.OnDecorTouchListener() {
                    @Override
                    public void onTouchListener() {
                        // The touch point comes from MainActivity rather than from an event
                        // object. It is stored in the shared fields before hit testing and menu
                        // placement.
                        rawX = ((MainActivity) activity).getRawX();
                        rawY = ((MainActivity) activity).getRawY();
                        // Removal happens before the menu is built, so the menu is not shown under
                        // the overlay.
                        rGuideViewManager.removeHighLightView();
                        if (MyApplication.isSDK23) {
                            window.setStatusBarColor(activity.getResources().getColor(colorFinal));
                        }
                        TextViewBorder borderView = null;
                        for (TextViewBorder pressView : pressViews) {
                            UIDOEventDao uBaseItemObject = pressView.getUIDOEventDao();
                            // Event rects are rebuilt in window terms. Horizontal bounds are used
                            // as stored, and vertically the cell's window top xy[1] and
                            // paddingBottom are added. xy[1] is still the cell's real top because
                            // only xy[0] was rewritten for the bubble.
                            Rect rect = new Rect();
                            rect.left = uBaseItemObject.rect.left;
                            rect.right = uBaseItemObject.rect.right;
                            rect.top = xy[1] + uBaseItemObject.rect.top + paddingBottom;
                            rect.bottom = xy[1] + uBaseItemObject.rect.bottom + paddingBottom;
                            // Later matches overwrite earlier ones, so when rects overlap the last
                            // event in pressViews wins.
                            if (rect.contains(rawX, rawY)) {
                                borderView = pressView;
                            }
                        }
                        // If nothing is under the finger, the two-item New/Paste menu opens at the
                        // touch point. Both items act on the highlighted day through index and
                        // mDayNumberList.
                        if (borderView == null) {
                            new FirebaseAnalyticsUtils(activity).sCopy(4);
                            // The built menu is kept in the field so that resultParams can pass it
                            // on.
                            popupWindow = QPopuWindow.getInstance(activity).builder.bindView(activity.getWindow().getDecorView(),0,activity)
                                    .setPopupItemList(new String[]{newLabel, pasteLabel})
                                    .setPointers(rawX, rawY)
                                    .setOnPopuListItemClickListener((content, cx, position) -> {
                                        // Item 0 is New and any other item is Paste, matching the
                                        // two labels. Each branch logs its code through sCopy
                                        // before acting.
                                        if (position == 0) {
                                            new FirebaseAnalyticsUtils(activity).sCopy(9);
                                            EditEventHelper.tapNew(activity, index, 3, mDayNumberList, isTablet, false);
                                        }else {
                                            new FirebaseAnalyticsUtils(activity).sCopy(8);
                                            EditEventHelper.tapPaste(activity, index, 3, mDayNumberList, isTablet, false);
                                        }
                                    }).show(null);
                        } else {
                            // The event's position from Utils.getXY sets the menu's y, while rawX
                            // keeps it under the finger.
                            int[] location = Utils.getXY(borderView, activity);
                            new FirebaseAnalyticsUtils(activity).sCopy(3);
                            // The hit event is lit in its own colour with white text before its
                            // menu opens.
                            borderView.setLight(borderView.getColor(), true);
                            borderView.setTextColor(Color.WHITE);
                            final EventDao eventDao = borderView.getUIDOEventDao().d;
                            popupWindow = QPopuWindow.getInstance(activity).builder.bindView(activity.getWindow().getDecorView(),0,activity)
                                    .setPopupItemList(new String[]{editLabel, copyLabel, pasteLabel, deleteLabel})
                                    .setPointers(rawX, location[1])
                                    .setOnPopuListItemClickListener((content, cx, position) -> {
                                        // Positions follow the four labels: 0 edits, 1 copies, 2
                                        // pastes onto the highlighted day, and any other deletes,
                                        // using the calendarDao passed in.
                                        if (position == 0) {
                                            new FirebaseAnalyticsUtils(activity).sCopy(6);
                                            EditEventHelper.tapEdit(activity, eventDao, isTablet);
                                        }else if (position == 1){
                                            new FirebaseAnalyticsUtils(activity).sCopy(7);
                                            EditEventHelper.tapCopy(activity, eventDao);
                                        }else if (position == 2){
                                            new FirebaseAnalyticsUtils(activity).sCopy(8);
                                            EditEventHelper.tapPaste(activity, index, 3, mDayNumberList, isTablet, false);
                                        }else {
                                            new FirebaseAnalyticsUtils(activity).sCopy(5);
                                            EditEventHelper.tapDelete(activity, eventDao, calendarDao);
                                        }
                                    }).show(borderView);
                        }
                        // This runs after popupWindow was assigned, so MainActivity receives the
                        // menu just opened.
                        resultParams();
                    }
                });

        // The highlighted view is the target day cell, not an event. The bubble comes from the
        // tap_copy_guide layout and is styled in onInflateFinish.
        RHighLightViewParams highLightViewParams = RHighLightViewParams.create().setHighView(monthTodayTextView).setDecorLayoutId(R.layout.tap_copy_guide).setBlurShow(true).setBlurWidth(4).setBorderShow(true).setRadius(0).setBorderColor(Color.WHITE).setHighLightShape(HighLightShape.RECTANGULAR)
                .setOnDecorViewInflateFinishListener(new RHighLightViewParams.OnDecorViewInflateFinishListener() {
                    @Override
                    public void onInflateFinish(View decorView) {
                        // The arrow is fixed at the top in this guide because getPos places the
                        // bubble under the cell.
                        BubbleTextView textView = decorView.findViewById(R.id.bubbleTextView);
                        textView.bubbleColor = ContextCompat.getColor(activity, (R.color.theme_color3));
                        textView.mArrowLocation = BubbleDrawable.ArrowLocation.TOP;
                        textView.mAngle = Utils.dp2px(activity, 8);
                        //箭头高度
                        textView.mArrowHeight =  Utils.dp2px(activity,10);
                        //箭头宽度
                        textView.mArrowWidth =  Utils.dp2px(activity,12);
                        textView.setPadding(Utils.dp2px(activity, 6), Utils.dp2px(activity, 12), Utils.dp2px(activity, 6), Utils.dp2px(activity, 4));
                        // Edge columns get an explicit arrow offset from the bubble's left: the
                        // column centre minus half the arrow width minus xy[0]. With cells of 154,
                        // an arrow of 36 and a tip of 300, column 0 gives 77 - 18 - 0 = 59 and
                        // column 6 gives 1001 - 18 - 780 = 203.
                        if (index % 7 == 0) {
                            textView.mArrowCenter = false;
                            textView.mArrowPosition =singleWidth / 2 -  (textView.mArrowWidth/2) -  xy[0];
                        }else if (index % 7 == 1){
                            textView.mArrowCenter = false;
                            textView.mArrowPosition =singleWidth * 3 / 2 -  (textView.mArrowWidth/2) -  xy[0];
                        }else if (index % 7 == 5){
                            textView.mArrowCenter = false;
                            textView.mArrowPosition =singleWidth * 11 / 2 -  (textView.mArrowWidth/2) -  xy[0];
                        }else if (index % 7 == 6){
                            textView.mArrowCenter = false;
                            textView.mArrowPosition =singleWidth * 13 / 2 -  (textView.mArrowWidth/2) -  xy[0];
                        }else{
                            // Middle columns were centred over the cell, so a centred arrow points
                            // at it.
                            textView.mArrowCenter = true;
                        }

                        // This listener lets the bubble's right drawable close the guide without
                        // going through the menu.
                        textView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                Drawable drawable = textView.getCompoundDrawables()[2];
                                //如果右边没有图片，不再处理
                                if (drawable == null)
                                    return false;
                                //如果不是按下事件，不再处理
                                if (event.getAction() != MotionEvent.ACTION_DOWN)
                                    return false;
                                // The press counts only inside the strip taken by the right
                                // drawable, which is index 2 of getCompoundDrawables (left, top,
                                // right, bottom). It removes the overlay and restores the status
                                // bar, and returning false leaves the event unconsumed.
                                if(event.getX() > textView.getWidth() - textView.getPaddingRight() - drawable.getIntrinsicWidth()){
                                    rGuideViewManager.removeHighLightView();
                                    int theme = Utils.getThemeColor(activity);
                                    if (MyApplication.isSDK23) {
                                        window.setStatusBarColor(activity.getResources().getColor(Utils.getThemeColor(activity,theme)));
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }).setOnPosCallback(new RHighLightViewParams.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLightMarginInfo marginInfo) {
                        // leftMargin reuses the edge-adjusted x. topMargin converts the window y
                        // to a position below the status bar and adds pressViewHeight, which puts
                        // the bubble under the cell.
                        marginInfo.leftMargin = xy[0];
                        // For example, a cell at window y 600 with a status bar of 72 and a height
                        // of 120 gives 648.
                        marginInfo.topMargin = (xy[1] - MyApplication.statusBarHeight) + height;
                    }
                });

        List<RHighLightViewParams> list = new ArrayList<RHighLightViewParams>();
        list.add(highLightViewParams);
        // A single highlight is registered, so the page has one step.
        rGuideViewManager.addHighLightView(pageParams, list).showHighLightView();
        // commit writes synchronously. This key is separate from guide_show_month_text, so the
        // copy step is tracked on its own.
        sp.edit().putBoolean("guide_show_month_text_copy", true).commit();
        // This publishes the new helper and window. popupWindow here is whatever menu an earlier
        // handler left, or null.
        resultParams();
    }

    //显示自定义Day视图的长按操作指引
    public void showLongPressGuideCustomDay(){
        // Long-press guide for the custom day view. It picks a random timed event, scrolls it into
        // view, finds its calendar, and then either runs the custom day copy guide when type is 1
        // or highlights the event. A touch on the overlay then opens an Edit/Copy/Delete menu.
        // With no candidate event, or no matching calendar, it returns without overlay or flag.
        LongGuideParamsWeek longGuideParams;
        // The sub-fragment is looked up by the page position stored in MyApplication. Its params
        // supply the event views, scroll view and grid measurements used below.
        CustomSubDayFragment subDayFragment = (CustomSubDayFragment) CustomDayFragment.registeredFragments.get(MyApplication.getInstance().newPosition);
        longGuideParams = subDayFragment.getLongGuideParams();

        // Candidates are gathered before any UI change, so an empty result leaves the screen
        // untouched.
        ArrayList<TextViewBorder> pressList = new ArrayList<>();
        for (TextViewBorder textViewBorder : longGuideParams.getmDownView()) {
            UIDOEventDao uBaseItemObject = textViewBorder.getUIDOEventDao();
            // Keeps events whose top lies within timeCount hours of the grid; for example, with
            // timeCount 24 and 100 px per hour, tops up to 2400 qualify.
            if (uBaseItemObject.rect.top <= longGuideParams.getTimeCount() * longGuideParams.mEveryHourHeight) {
                pressList.add(textViewBorder);
            }
        }
        // With nothing to point at there is no overlay and guide_show_custom_day stays unset.
        if (pressList.size() <= 0) {
            return;
        }
        Random random = new Random();
        // nextInt needs a positive bound, which the size check above guarantees.
        int index = random.nextInt(pressList.size());
        final TextViewBorder pressView = pressList.get(index);
        Rect rect = pressView.getUIDOEventDao().rect;
        // calendarDao holds the chosen view's EventDao. It is the event the menu edits, copies or
        // deletes, and the object whose countIndex may be set below.
        final EventDao calendarDao = pressView.getUIDOEventDao().d;

        //按下的事件移动到可见的位置
        longGuideParams.mScroll.setScrollY(rect.top - longGuideParams.dayStart * longGuideParams.mEveryHourHeight);
        // The scroll just before this moves to rect.top minus the hours before dayStart; for
        // example, 900 - 6 * 100 = 300. The window location is read afterwards.
        final int[] xy = new int[2];
        pressView.getLocationInWindow(xy);
        // x keeps the event's window left; the menu is placed at x plus half the event width.
        int x = xy[0];
        activity.getResources().getString(R.string.new_label);
        final String deleteLabel = activity.getResources().getString(R.string.del_label);
        final String editLabel = activity.getResources().getString(R.string.edit_label);
        final String copyLabel = activity.getResources().getString(R.string.copy_label);
        activity.getResources().getString(R.string.paste_label);
        // The rule is read now and tested for COUNT once the calendar is known.
        String recurrence = calendarDao.getRecurrence();

        // Candidate calendars are the list from DataAPIDBHelper followed by every local calendar
        // converted with Utils.DOCalendarCalendarDao.
        ArrayList<CalendarDao>  calendarsList = DataAPIDBHelper.selectAllCalendarsList(activity);
        ArrayList<DOCalendar> allLocalCalensList = new CalenDataBaseHelper().getAllLocalCalens(activity);
        for (DOCalendar localCalens : allLocalCalensList) {
            calendarsList.add(Utils.DOCalendarCalendarDao(localCalens));
        }
        // The lookup compares ids as strings.
        CalendarDao calendar = null;
        String eventCalendarId = "" + calendarDao.getCalendarId();
        if (calendarsList != null && calendarsList.size() > 0) {
            // A calendar matches when its uuid string equals the event's calendar id string and
            // its owner account equals the event's. The loop does not stop, so the last match
            // wins.
            for (CalendarDao calen : calendarsList) {
                if (("" + calen.getUuid()).equals(eventCalendarId)) {
                    if (calendarDao.getOwnerAccount().equals(calen.getOwnerAccount())) {
                        calendar = calen;
                    }
                }
            }
        }
        // Without an owning calendar the guide shows the calendar_event_lost toast and stops
        // before darkening the status bar.
        if (calendar == null){
            Toast.makeText(activity, activity.getString(R.string.calendar_event_lost),Toast.LENGTH_SHORT).show();
            return;
        }

        /*
        * 如果重复规则包含COUNT，则通过算法设置EventDao里面重复次数截至的序号
        * */
        if ( recurrence != null && !recurrence.isEmpty() && !TextUtils.isEmpty(recurrence) &&  calendar.getType() == 0 && calendarDao.getRecurrence().contains("COUNT")){
            // For a non-empty rule containing COUNT on a calendar of type 0, countIndex becomes
            // the last index of the list from getEventCountIndex; for example, 5 entries give 4.
            // An empty list leaves it unchanged.
            ArrayList<DOEvent> eventCountIndex = EventRecurrenceFormatter.getEventCountIndex(activity, calendarDao);
            if (eventCountIndex.size() > 0){
                calendarDao.setCountIndex(eventCountIndex.size() - 1);
            }
        }

        // This helper is created even on the type 1 path, where the copy guide then replaces it.
        rGuideViewManager = RGuideViewManager.createHighLightViewHelp();
        window = activity.getWindow();
        // Status bar darkening as in the other guides: the HSV value is kept at 40 percent and
        // colorFinal is restored later.
        final int color = Utils.getThemeColor(activity);
        float[] hsvs = new float[3];
        final int colorFinal = Utils.getThemeColor(activity,color);
        Color.colorToHSV(ContextCompat.getColor(activity, colorFinal), hsvs);
        float hue = hsvs[0];
        float saturation = hsvs[1];
        float value = hsvs[2];
        if (MyApplication.isSDK23) {
            window.setStatusBarColor(Color.HSVToColor(new float[]{hue, saturation, (float) (value * 0.4)}));
        }
        TextView textView = new TextView(activity);
        textView.setTextSize(14);
        TextPaint paint = textView.getPaint();

        String str = activity.getResources().getString(R.string.long_press_to_try);
        // The bubble width is the measured tip text plus 2 x 16 dp and 4 x 6 dp. It drives both
        // the arrow choice and the right-aligned placement.
        int tipWidth = (int) paint.measureText(str) + Utils.dp2px(activity,16) * 2 + Utils.dp2px(activity,6) * 4;
        // 36 dp is used only to test whether the bubble fits below the event.
        int tipHeight = Utils.dp2px(activity,36);
        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;

        boolean arrowTop = true;
        boolean arrowCenter = false;
        boolean isLeft = false;

        // The bubble flips above the event when it would run past the frame. For example, with a
        // frame of 1500, rect.bottom 1420 and tipHeight 108, 1420 + 108 + 10 = 1538 exceeds 1500,
        // so the arrow goes to the bottom.
        if ((rect.bottom + tipHeight + 10) > longGuideParams.mFrameHeight) {
            arrowTop = false;
        }
        // A centred arrow is used only when the event is wider than the bubble, because only then
        // does a bubble aligned to either side still sit over the event's centre.
        if (width > tipWidth) {
            arrowCenter = true;
        }
        // isLeft holds when a bubble starting at the event's left edge, plus the hour column, ends
        // at least 10 px before the screen edge. For example, on a 1080 px screen, 100 + 368 + 120
        // = 588 < 1070.
        if ((rect.left + tipWidth + longGuideParams.getmHourLayoutWigth() < MyApplication.widthPixels - 10)){
            isLeft = true;
        }

        /*
        * 如果是弹出菜单指引
        * */
        if (type == 1){
            // Type 1 skips the long-press step and gives the calendar found above straight to the
            // copy guide, so guide_show_custom_day is not written on this path.
            showLongPressguideClickCopyCustomDay(activity, longGuideParams, calendar);
            return;
        }

        // The y from Utils.getXY anchors the menu vertically; horizontally it sits at x plus half
        // the event width.
        final int[] location = Utils.getXY(pressView, activity);
        final CalendarDao finalCalendar1 = calendar;

        RHighLightPageParams pageParams = RHighLightPageParams.create(activity).setAutoRemoveView(false).setAutoShowNext(true).setAnchor(view).setOnDecorTouchListener(
                new RHighLightPageParams.OnDecorTouchListener() {
                    @Override
                    public void onTouchListener() {
                        // The overlay is removed first, then the status bar gets the saved theme
                        // colour back.
                        rGuideViewManager.removeHighLightView();
                        if (MyApplication.isSDK23) {
                            window.setStatusBarColor(activity.getResources().getColor(colorFinal));
                        }
                        // The event is shown as selected before its menu appears.
                        pressView.setTextColor(Color.WHITE);
                        pressView.setLight(pressView.getColor(), false);

                        // Each menu opening and each choice logs a code through
                        // FirebaseAnalyticsUtils.sCopy before acting.
                        new FirebaseAnalyticsUtils(activity).sCopy(2);
                        popupWindow = QPopuWindow.getInstance(activity).builder.bindView(activity.getWindow().getDecorView(),0,activity)
                                .setPopupItemList(new String[]{editLabel, copyLabel, deleteLabel})
                                .setPointers(x + width/2, location[1])
                                .setOnPopuListItemClickListener((content, cx, position) -> {
                            // Three labels: 0 edits, 1 copies and then starts a copy guide, and
                            // any other position deletes using the calendar found above.
                            if (position == 0) {
                                new FirebaseAnalyticsUtils(activity).sCopy(6);
                                EditEventHelper.tapEdit(activity, calendarDao, isTablet);
                            }else if (position == 1){
                                new FirebaseAnalyticsUtils(activity).sCopy(7);
                                EditEventHelper.tapCopy(activity, calendarDao);
                                // After copying, the week copy guide runs with the same
                                // LongGuideParamsWeek, so the flag it writes is
                                // guide_show_week_copy.
                                showLongPressguideClickCopyWeek(activity, longGuideParams, finalCalendar1);
                            }else {
                                new FirebaseAnalyticsUtils(activity).sCopy(5);
                                EditEventHelper.tapDelete(activity, calendarDao, finalCalendar1);
                            }
                        }).show(pressView);
                        resultParams();
                    }
                });
        // Effectively final copies let the anonymous callbacks below capture the values computed
        // above.
        final boolean finalArrowTop = arrowTop;
        final boolean finalArrowCenter = arrowCenter;
        final boolean finalIsLeft = isLeft;
        final int finalTipWidth = tipWidth;
        final int finalHeight = height;
        // The chosen event view is highlighted with decor layout type 1, a white border and a 4 px
        // blur, and the bubble comes from tap_copy_guide.
        RHighLightViewParams highLightViewParams = RHighLightViewParams.create().setHighView(pressView).setDecorLayoutType(1).setDecorLayoutId(R.layout.tap_copy_guide).setBlurShow(true).setBlurWidth(4).setBorderShow(true).setRadius(0).setBorderColor(Color.WHITE).setHighLightShape(HighLightShape.RECTANGULAR)
                .setOnDecorViewInflateFinishListener(new RHighLightViewParams.OnDecorViewInflateFinishListener() {
                    @Override
                    public void onInflateFinish(View decorView) {
                        BubbleTextView textView = decorView.findViewById(R.id.bubbleTextView);
                        textView.bubbleColor = ContextCompat.getColor(activity, (R.color.theme_color3));
                        // Padding gives 12 dp on the arrow side and 4 dp on the other, so the text
                        // clears the arrow whichever way it points.
                        if(finalArrowTop) {
                            textView.setPadding(Utils.dp2px(activity, 6), Utils.dp2px(activity, 12), Utils.dp2px(activity, 6), Utils.dp2px(activity, 4));
                            textView.mArrowLocation = BubbleDrawable.ArrowLocation.TOP;
                        }else {
                            textView.setPadding(Utils.dp2px(activity, 6), Utils.dp2px(activity, 4), Utils.dp2px(activity, 6), Utils.dp2px(activity, 12));
                            textView.mArrowLocation = BubbleDrawable.ArrowLocation.BOTTOM;
                        }
                        // arrowCenter wins; otherwise the arrow offset is computed to match where
                        // getPos puts the bubble.
                        if (finalArrowCenter) {
                            textView.mArrowCenter =true;
                        }else {
                            textView.mArrowCenter = false;
                            if (finalIsLeft) {
                                // The bubble starts at the event's left edge, so half the event
                                // width puts the arrow over its centre; for example, 200 px wide
                                // gives 100.
                                textView.mArrowPosition = (rect.right - rect.left) / 2;
                            } else {
                                // The bubble is right-aligned at i = widthPixels - tipWidth, and
                                // the arrow offset is the event's screen centre minus i. For
                                // example, 1080 - 368 = 712; with rect.left 600, an hour column of
                                // 120 and a width of 200, 600 + 120 - 712 + 100 = 108.
                                int i = MyApplication.widthPixels - finalTipWidth;
                                textView.mArrowPosition = (rect.left + longGuideParams.getmHourLayoutWigth() - i) + (pressView.getUIDOEventDao().getRect().right - pressView.getUIDOEventDao().getRect().left) / 2;
                            }
                        }
                        textView.mAngle = Utils.dp2px(activity, 8);
                        //箭头高度
                        textView.mArrowHeight =  Utils.dp2px(activity,10);
                        //箭头宽度
                        textView.mArrowWidth =  Utils.dp2px(activity,12);
                        // This handler closes the guide from the bubble's right drawable, without
                        // the event menu.
                        textView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                Drawable    drawable = textView.getCompoundDrawables()[2];
                                //如果右边没有图片，不再处理
                                if (drawable == null)
                                    return false;
                                //如果不是按下事件，不再处理
                                if (event.getAction() != MotionEvent.ACTION_DOWN)
                                    return false;
                                // A press past width - paddingRight - drawable width falls on the
                                // right drawable. The overlay is removed, the status bar restored,
                                // and false is returned so the touch is not consumed.
                                if(event.getX() > textView.getWidth() - textView.getPaddingRight() - drawable.getIntrinsicWidth()){
                                    rGuideViewManager.removeHighLightView();
                                    int theme = Utils.getThemeColor(activity);
                                    if (MyApplication.isSDK23) {
                                        window.setStatusBarColor(activity.getResources().getColor(Utils.getThemeColor(activity,theme)));
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }).setOnPosCallback(new RHighLightViewParams.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLightMarginInfo marginInfo) {
                        // Horizontal placement matches the arrow maths: the event's window x when
                        // isLeft, otherwise flush with the right screen edge.
                        if (finalIsLeft) {
                            marginInfo.leftMargin = xy[0];
                        }else {
                            marginInfo.leftMargin = MyApplication.widthPixels-finalTipWidth;
                        }
                        // Below the event, the top is its window top minus the status bar plus its
                        // height. Above it, the bubble starts 40 dp higher than that top.
                        if(finalArrowTop) {
                            marginInfo.topMargin = (xy[1] - MyApplication.statusBarHeight) + finalHeight;
                        }else {
                            marginInfo.topMargin = (xy[1] - MyApplication.statusBarHeight) - Utils.dp2px(activity,40);
                        }
                    }
                });

        // The page again has a single highlight step.
        List<RHighLightViewParams> list = new ArrayList<RHighLightViewParams>();
        list.add(highLightViewParams);
        rGuideViewManager.addHighLightView(pageParams, list).showHighLightView();
        resultParams();
        // guide_show_custom_day is written only on the full path, after the overlay is on screen.
        sp.edit().putBoolean("guide_show_custom_day", true).commit();
    }

    //显示Day视图的长按操作指引
    public void showLongPressGuideDay(){
        // Long-press guide for the day view. It is the same flow as the custom day guide, but with
        // tablet or phone fragments and the day copy guide as its follow-up. It returns without
        // overlay or flag when no timed event qualifies or its calendar is missing.
        LongGuideParamsDay longGuideParams;
        // Tablet and phone pages come from different fragment classes, but both supply a
        // LongGuideParamsDay.
        if (isTablet){
            DaySubFragmentTablet subDayFragment = (DaySubFragmentTablet) DayFragmentTablet.registeredFragments.get(MyApplication.getInstance().newPosition);
            longGuideParams = subDayFragment.getLongGuideParams();
        }else {
            DaySubFragment subDayFragment = (DaySubFragment) DayFragment.registeredFragments.get(MyApplication.getInstance().newPosition);
            longGuideParams = subDayFragment.getLongGuideParams();
        }

        // Candidates are views from getmDownView whose top lies within timeCount hours of the
        // grid.
        ArrayList<TextViewBorder> pressList = new ArrayList<>();
        for (TextViewBorder textViewBorder : longGuideParams.getmDownView()) {
            UIDOEventDao uBaseItemObject = textViewBorder.getUIDOEventDao();
            // For example, with timeCount 18 and 120 px per hour, tops up to 2160 qualify.
            if (uBaseItemObject.rect.top <= longGuideParams.getTimeCount() * longGuideParams.mEveryHourHeight) {
                pressList.add(textViewBorder);
            }
        }
        if (pressList.size() <= 0) {
            return;
        }
        // A random candidate is chosen. The empty case returned above, so nextInt gets a positive
        // bound.
        Random random = new Random();
        int index = random.nextInt(pressList.size());
        final TextViewBorder pressView = pressList.get(index);
        Rect rect = pressView.getUIDOEventDao().rect;
        // The chosen view's EventDao, held under the name calendarDao, is the target of every menu
        // action in this guide.
        final EventDao calendarDao = pressView.getUIDOEventDao().d;

        //按下的事件移动到可见的位置
        longGuideParams.mScroll.setScrollY(rect.top - longGuideParams.dayStart * longGuideParams.mEveryHourHeight);
        // The location is read after the scroll to rect.top minus dayStart hours; for example, 700
        // - 7 * 80 = 140.
        final int[] xy = new int[2];
        pressView.getLocationInWindow(xy);
        int x = xy[0];
        activity.getResources().getString(R.string.new_label);
        final String deleteLabel = activity.getResources().getString(R.string.del_label);
        final String editLabel = activity.getResources().getString(R.string.edit_label);
        final String copyLabel = activity.getResources().getString(R.string.copy_label);
        activity.getResources().getString(R.string.paste_label);
        String recurrence = calendarDao.getRecurrence();

        // Synced calendars from DataAPIDBHelper are joined by the converted local ones before
        // matching.
        ArrayList<CalendarDao>  calendarsList = DataAPIDBHelper.selectAllCalendarsList(activity);
        ArrayList<DOCalendar> allLocalCalensList = new CalenDataBaseHelper().getAllLocalCalens(activity);
        for (DOCalendar localCalens : allLocalCalensList) {
            calendarsList.add(Utils.DOCalendarCalendarDao(localCalens));
        }
        // It stays null unless an entry has both a matching id string and the same owner account;
        // with several matches the last is kept.
        CalendarDao calendar = null;
        String eventCalendarId = "" + calendarDao.getCalendarId();
        if (calendarsList != null && calendarsList.size() > 0) {
            for (CalendarDao calen : calendarsList) {
                if (("" + calen.getUuid()).equals(eventCalendarId)) {
                    if (calendarDao.getOwnerAccount().equals(calen.getOwnerAccount())) {
                        calendar = calen;
                    }
                }
            }
        }
        // A missing calendar ends the guide with a toast, before any overlay or status bar change.
        if (calendar == null){
            Toast.makeText(activity, activity.getString(R.string.calendar_event_lost),Toast.LENGTH_SHORT).show();
            return;
        }

        /*
         * 如果重复规则包含COUNT，则通过算法设置EventDao里面重复次数截至的序号
         * */
        if ( recurrence != null && !recurrence.isEmpty() && !TextUtils.isEmpty(recurrence) &&  calendar.getType() == 0 && calendarDao.getRecurrence().contains("COUNT")){
            // Only calendars of type 0 with a COUNT rule reach here. The last index of the
            // returned list becomes countIndex; for example, 3 entries give 2.
            ArrayList<DOEvent> eventCountIndex = EventRecurrenceFormatter.getEventCountIndex(activity, calendarDao);
            if (eventCountIndex.size() > 0){
                calendarDao.setCountIndex(eventCountIndex.size() - 1);
            }
        }

        // This helper is replaced if type 1 hands over to the copy guide below.
        rGuideViewManager = RGuideViewManager.createHighLightViewHelp();
        window = activity.getWindow();
        final int color = Utils.getThemeColor(activity);
        float[] hsvs = new float[3];
        final int colorFinal = Utils.getThemeColor(activity,color);
        Color.colorToHSV(ContextCompat.getColor(activity, colorFinal), hsvs);
        float hue = hsvs[0];
        float saturation = hsvs[1];
        float value = hsvs[2];
        if (MyApplication.isSDK23) {
            window.setStatusBarColor(Color.HSVToColor(new float[]{hue, saturation, (float) (value * 0.4)}));
        }
        TextView textView = new TextView(activity);
        textView.setTextSize(14);
        TextPaint paint = textView.getPaint();

        String str = activity.getResources().getString(R.string.long_press_to_try);
        // The bubble width is computed from the text at 14 sp plus fixed dp paddings.
        int tipWidth = (int) paint.measureText(str) + Utils.dp2px(activity,16) * 2 + Utils.dp2px(activity,6) * 4;
        int tipHeight = Utils.dp2px(activity,36);
        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;

        // Three independent choices: arrow side, centred arrow, and whether the bubble starts at
        // the event's left or at the right screen edge.
        boolean arrowTop = true;
        boolean arrowCenter = false;
        boolean isLeft = false;

        // For example, in a frame of 1200, an event ending at 1100 with a tip of 108 needs 1218,
        // so the bubble goes above.
        if ((rect.bottom + tipHeight + 10) > longGuideParams.mFrameHeight) {
            arrowTop = false;
        }
        // For example, an event 400 px wide with a tip of 368 gets a centred arrow.
        if (width > tipWidth) {
            arrowCenter = true;
        }
        // This is true when the bubble can start at the event's left and still end 10 px before
        // the screen edge, counting the hour column.
        if ((rect.left + tipWidth + longGuideParams.getmHourLayoutWigth() < MyApplication.widthPixels - 10)){
            isLeft = true;
        }

        /*
         * 如果是弹出菜单指引
         * */
        if (type == 1){
            // Type 1 goes straight to the day copy guide with the found calendar, and
            // guide_show_day is not written.
            showLongPressguideClickCopyDay(activity, longGuideParams, calendar);
            return;
        }

        // The menu's vertical anchor comes from Utils.getXY for the chosen view.
        final int[] location = Utils.getXY(pressView, activity);
        final CalendarDao finalCalendar1 = calendar;

        RHighLightPageParams pageParams = RHighLightPageParams.create(activity).setAutoRemoveView(false).setAutoShowNext(true).setAnchor(view).setOnDecorTouchListener(
                new RHighLightPageParams.OnDecorTouchListener() {
                    @Override
                    public void onTouchListener() {
                        // The overlay is removed before the status bar colour is restored and the
                        // menu opens.
                        rGuideViewManager.removeHighLightView();
                        if (MyApplication.isSDK23) {
                            window.setStatusBarColor(activity.getResources().getColor(colorFinal));
                        }
                        pressView.setTextColor(Color.WHITE);
                        pressView.setLight(pressView.getColor(), false);

                        // The menu is placed at x plus half the event width and location[1], and
                        // kept in popupWindow.
                        new FirebaseAnalyticsUtils(activity).sCopy(2);
                        popupWindow = QPopuWindow.getInstance(activity).builder.bindView(activity.getWindow().getDecorView(),0,activity)
                                .setPopupItemList(new String[]{editLabel, copyLabel, deleteLabel})
                                .setPointers(x + width/2, location[1])
                                .setOnPopuListItemClickListener((content, cx, position) -> {
                                    // 0 edits, 1 copies and continues to the day copy guide, and
                                    // any other position deletes with the calendar found earlier.
                                    if (position == 0) {
                                        new FirebaseAnalyticsUtils(activity).sCopy(6);
                                        EditEventHelper.tapEdit(activity, calendarDao, isTablet);
                                    }else if (position == 1){
                                        new FirebaseAnalyticsUtils(activity).sCopy(7);
                                        EditEventHelper.tapCopy(activity, calendarDao);
                                        // The follow-up guide reuses this page's
                                        // LongGuideParamsDay and writes guide_show_day_copy.
                                        showLongPressguideClickCopyDay(activity, longGuideParams, finalCalendar1);
                                    }else {
                                        new FirebaseAnalyticsUtils(activity).sCopy(5);
                                        EditEventHelper.tapDelete(activity, calendarDao, finalCalendar1);
                                    }
                                }).show(pressView);
                        resultParams();
                    }
                });
        final boolean finalArrowTop = arrowTop;
        final boolean finalArrowCenter = arrowCenter;
        final boolean finalIsLeft = isLeft;
        final int finalTipWidth = tipWidth;
        final int finalHeight = height;
        // The chosen event is highlighted with decor layout type 1. onInflateFinish styles the
        // bubble and getPos places it.
        RHighLightViewParams highLightViewParams = RHighLightViewParams.create().setHighView(pressView).setDecorLayoutType(1).setDecorLayoutId(R.layout.tap_copy_guide).setBlurShow(true).setBlurWidth(4).setBorderShow(true).setRadius(0).setBorderColor(Color.WHITE).setHighLightShape(HighLightShape.RECTANGULAR)
                .setOnDecorViewInflateFinishListener(new RHighLightViewParams.OnDecorViewInflateFinishListener() {
                    @Override
                    public void onInflateFinish(View decorView) {
                        BubbleTextView textView = decorView.findViewById(R.id.bubbleTextView);
                        textView.bubbleColor = ContextCompat.getColor(activity, (R.color.theme_color3));
                        // Top arrow with 12 dp top padding when the bubble is below the event;
                        // otherwise bottom arrow with 12 dp bottom padding.
                        if(finalArrowTop) {
                            textView.setPadding(Utils.dp2px(activity, 6), Utils.dp2px(activity, 12), Utils.dp2px(activity, 6), Utils.dp2px(activity, 4));
                            textView.mArrowLocation = BubbleDrawable.ArrowLocation.TOP;
                        }else {
                            textView.setPadding(Utils.dp2px(activity, 6), Utils.dp2px(activity, 4), Utils.dp2px(activity, 6), Utils.dp2px(activity, 12));
                            textView.mArrowLocation = BubbleDrawable.ArrowLocation.BOTTOM;
                        }
                        if (finalArrowCenter) {
                            textView.mArrowCenter =true;
                        }else {
                            textView.mArrowCenter = false;
                            // Left-aligned bubble: the arrow sits half the event width in, over
                            // its centre.
                            if (finalIsLeft) {
                                textView.mArrowPosition = (rect.right - rect.left) / 2;
                            } else {
                                // Right-aligned bubble starting at widthPixels - tipWidth. The
                                // arrow offset is the event centre in screen terms minus that
                                // start; for example, 500 + 100 - 700 + 90 = -10 would fall left
                                // of the bubble.
                                int i = MyApplication.widthPixels - finalTipWidth;
                                textView.mArrowPosition = (rect.left + longGuideParams.getmHourLayoutWigth() - i) + (pressView.getUIDOEventDao().getRect().right - pressView.getUIDOEventDao().getRect().left) / 2;
                            }
                        }
                        textView.mAngle = Utils.dp2px(activity, 8);
                        //箭头高度
                        textView.mArrowHeight =  Utils.dp2px(activity,10);
                        //箭头宽度
                        textView.mArrowWidth =  Utils.dp2px(activity,12);
                        // The bubble's right drawable closes the guide without opening the menu.
                        textView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                Drawable    drawable = textView.getCompoundDrawables()[2];
                                //如果右边没有图片，不再处理
                                if (drawable == null)
                                    return false;
                                //如果不是按下事件，不再处理
                                if (event.getAction() != MotionEvent.ACTION_DOWN)
                                    return false;
                                // This only applies to an ACTION_DOWN inside the right drawable's
                                // strip. The status bar colour is recomputed from the theme, and
                                // the touch is left unconsumed.
                                if(event.getX() > textView.getWidth() - textView.getPaddingRight() - drawable.getIntrinsicWidth()){
                                    rGuideViewManager.removeHighLightView();
                                    int theme = Utils.getThemeColor(activity);
                                    if (MyApplication.isSDK23) {
                                        window.setStatusBarColor(activity.getResources().getColor(Utils.getThemeColor(activity,theme)));
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }).setOnPosCallback(new RHighLightViewParams.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLightMarginInfo marginInfo) {
                        // The bubble starts at the event's window x when isLeft, otherwise at
                        // widthPixels - tipWidth, the same start the arrow offset assumes.
                        if (finalIsLeft) {
                            marginInfo.leftMargin = xy[0];
                        }else {
                            marginInfo.leftMargin = MyApplication.widthPixels-finalTipWidth;
                        }
                        // Below the event it starts at its window top minus the status bar plus
                        // the event height; above, 40 dp above the top.
                        if(finalArrowTop) {
                            marginInfo.topMargin = (xy[1] - MyApplication.statusBarHeight) + finalHeight;
                        }else {
                            marginInfo.topMargin = (xy[1] - MyApplication.statusBarHeight) - Utils.dp2px(activity,40);
                        }
                    }
                });

        List<RHighLightViewParams> list = new ArrayList<RHighLightViewParams>();
        list.add(highLightViewParams);
        rGuideViewManager.addHighLightView(pageParams, list).showHighLightView();
        // Publishes the helper and window before the flag is written.
        resultParams();

        // Reached only after the overlay is shown, so a missing event or calendar leaves
        // guide_show_day unset.
        sp.edit().putBoolean("guide_show_day", true).commit();
    }

    //显示月视图某一天的事件的长按操作指引
    public void showLongPressGuideMonthText(){
        // Long-press guide for an event in the month grid. It picks a random editable event, finds
        // its calendar, pins the bubble inside the screen by column, and chooses above or below
        // for last-row events. Copy, or type 1, leads to the month copy guide for the next cell in
        // row order.
        LongGuideParamsMonth longGuideParams;
        // The page is looked up by MyApplication's newPosition, as in the other view guides.
        MiniMonthSubFragment subFragment = (MiniMonthSubFragment) MiniMonthFragment.registeredFragments.get(MyApplication.getInstance().newPosition);
        longGuideParams = subFragment.getLongGuideParams();

        // Filled with editable events that leave room for the bubble.
        ArrayList<TextViewBorder> pressList = new ArrayList<>();
        // Last-row cutoff: on phones only columns 0 to 4 of the final row qualify, on tablets all
        // 7.
        int num = isTablet ? 7 : 5;
        for (TextViewBorder textViewBorder : longGuideParams.getDataEvents()) {
            UIDOEventDao uBaseItemObject = textViewBorder.getUIDOEventDao();
            // 不是最后一排，或最后一排且x小于num
            if (uBaseItemObject.d.getItemType() == EventDao.ITEM_TYPE_EVENT && uBaseItemObject.d.getAccessRole() >= CalendarContract.CalendarEntity.CAL_ACCESS_CONTRIBUTOR) {
                // With monthCount 6, rows 0 to 4 always qualify, and row 5 only when x is below
                // num. The continue skips the last-row test once an event is added.
                if (uBaseItemObject.getY() + 1 < longGuideParams.getMonthCount()) {
                    pressList.add(textViewBorder);
                    continue;
                }else if (uBaseItemObject.getY() + 1 == longGuideParams.getMonthCount() && uBaseItemObject.getX() < num) {
                    pressList.add(textViewBorder);
                }
            }
        }

        // With no candidate the method returns before any lookup or UI change.
        if (pressList.size() <= 0) {
            return;
        }
        Random random = new Random();
        int index = random.nextInt(pressList.size());
        // The chosen event's TextViewBorder, held under the name monthTodayTextView. It is
        // highlighted and receives the menu.
        final TextViewBorder monthTodayTextView = pressList.get(index);
        final EventDao calendarDao = monthTodayTextView.getUIDOEventDao().d;
        final int[] xy = new int[2];
        monthTodayTextView.getLocationInWindow(xy);
        // x keeps the event's original window left before xy[0] is rewritten for the bubble; the
        // menu is centred from it.
        int x = xy[0];
        // Column width used for pinning the bubble, for the arrow offsets and for the menu's x
        // offset.
        int singleWidth = MyApplication.widthPixels / 7;
        // The cell right after the event's cell in row order; for example, x 3 and y 2 give 3 + 14
        // + 1 = 18, and x 6 and y 1 give 14, the first cell of the next row.
        int cellIndex = monthTodayTextView.getUIDOEventDao().getX() + monthTodayTextView.getUIDOEventDao().getY() * 7 + 1;
        // Values at or past the first cell of the last row move up one row. For example, with 6
        // rows, x 2 and y 5 give 38, which is at least 35, so the result is 31.
        int position = cellIndex >= (longGuideParams.getMonthCount() - 1) * 7 ? cellIndex - 7 : cellIndex;
        activity.getResources().getString(R.string.new_label);
        final String deleteLabel = activity.getResources().getString(R.string.del_label);
        final String editLabel = activity.getResources().getString(R.string.edit_label);
        final String copyLabel = activity.getResources().getString(R.string.copy_label);
        activity.getResources().getString(R.string.paste_label);

        // The rule is kept for the COUNT check once the calendar is known.
        String recurrence = calendarDao.getRecurrence();

        // Candidate calendars are synced ones plus converted local ones.
        ArrayList<CalendarDao>  calendarsList = DataAPIDBHelper.selectAllCalendarsList(activity);
        ArrayList<DOCalendar> allLocalCalensList = new CalenDataBaseHelper().getAllLocalCalens(activity);
        for (DOCalendar localCalens : allLocalCalensList) {
            calendarsList.add(Utils.DOCalendarCalendarDao(localCalens));
        }
        CalendarDao calendar = null;
        // Calendar ids compare as strings against each uuid, together with the owner account.
        String eventCalendarId = "" + calendarDao.getCalendarId();
        if (calendarsList != null && calendarsList.size() > 0) {
            for (CalendarDao calen : calendarsList) {
                if (("" + calen.getUuid()).equals(eventCalendarId)) {
                    if (calendarDao.getOwnerAccount().equals(calen.getOwnerAccount())) {
                        calendar = calen;
                    }
                }
            }
        }
        // No matching calendar means a toast, no overlay, and the flag left unset.
        if (calendar == null){
            Toast.makeText(activity, activity.getString(R.string.calendar_event_lost),Toast.LENGTH_SHORT).show();
            return;
        }

        /*
         * 如果重复规则包含COUNT，则通过算法设置EventDao里面重复次数截至的序号
         * */
        if ( recurrence != null && !recurrence.isEmpty() && !TextUtils.isEmpty(recurrence) && calendar.getType() == 0 && calendarDao.getRecurrence().contains("COUNT")){
            // For a COUNT rule on a type 0 calendar, countIndex becomes the size of the returned
            // list minus one; for example, 10 entries give 9.
            ArrayList<DOEvent> eventCountIndex = EventRecurrenceFormatter.getEventCountIndex(activity, calendarDao);
            if (eventCountIndex.size() > 0){
                calendarDao.setCountIndex(eventCountIndex.size() - 1);
            }
        }

        // Fresh helper for this guide. The type 1 path below replaces it again in the copy guide.
        rGuideViewManager = RGuideViewManager.createHighLightViewHelp();
        window = activity.getWindow();
        final int color = Utils.getThemeColor(activity);
        float[] hsvs = new float[3];
        final int colorFinal = Utils.getThemeColor(activity,color);
        Color.colorToHSV(ContextCompat.getColor(activity, colorFinal), hsvs);
        float hue = hsvs[0];
        float saturation = hsvs[1];
        float value = hsvs[2];
        // The status bar is darkened to 40 percent of the theme's HSV value while the overlay is
        // shown.
        if (MyApplication.isSDK23) {
            window.setStatusBarColor(Color.HSVToColor(new float[]{hue, saturation, (float) (value * 0.4)}));
        }
        TextView textView = new TextView(activity);
        textView.setTextSize(14);
        TextPaint paint = textView.getPaint();

        String str = activity.getResources().getString(R.string.long_press_to_try);
        int tipWidth = (int) paint.measureText(str) + Utils.dp2px(activity,16) * 2 + Utils.dp2px(activity,6) * 4;
        int tipHeight = Utils.dp2px(activity,36);
        // Event slot height, used with h in the last-row fit test and as the gap when the bubble
        // sits below.
        int evHeight = longGuideParams.getEventHeight();
        // Height of the first day cell, used to estimate the last row's top.
        int textViewHeight = longGuideParams.mMonthTV.get(0).getMeasuredHeight();
        // Same centring shift as the copy guide: half the difference between tip and cell widths.
        int offsetX = (tipWidth - singleWidth) / 2;

        int textSize;
        // The padding follows the font setting: 14 dp when fontSize is 0, otherwise 15 dp. It is
        // used in the fit test and passed to the copy guide as paddingBottom.
        if (MyApplication.fontSize == 0 ){
            textSize = 14;
        }else {
            textSize = 15;
        }
        // Converted to pixels once and captured by the copy guide calls below.
        int padding =  Utils.dp2px(activity,textSize);

        // Same edge pinning as the copy guide, but keyed on the event's column x instead of a cell
        // index; xy[0] then holds the bubble's left.
        if (monthTodayTextView.getUIDOEventDao().getX() == 0) {
            if (tipWidth > singleWidth) {
                xy[0] = 0;
            } else {
                xy[0] = (singleWidth - tipWidth) / 2;
            }
        }else if (monthTodayTextView.getUIDOEventDao().getX() == 1) {
            if (tipWidth > singleWidth) {
                xy[0] = singleWidth / 2;
            } else {
                xy[0] = singleWidth * 3 / 2 - tipWidth / 2;
            }
        }else if (monthTodayTextView.getUIDOEventDao().getX() == 5) {
            if (tipWidth > singleWidth) {
                xy[0] = MyApplication.widthPixels - tipWidth - singleWidth / 2;
            } else {
                xy[0] = MyApplication.widthPixels - singleWidth * 3 / 2 - tipWidth / 2;
            }
        }else if (monthTodayTextView.getUIDOEventDao().getX() == 6) {
            if (tipWidth > singleWidth) {
                xy[0] = MyApplication.widthPixels - tipWidth;
            } else {
                xy[0] = MyApplication.widthPixels - singleWidth / 2 - tipWidth / 2;
            }
        }else {
            xy[0] -= offsetX;
        }

        // h is how many event slots lie above the event's bottom; for example, a bottom of 120
        // with eventHeight 40 gives 3.
        int h = monthTodayTextView.getUIDOEventDao().rect.bottom / longGuideParams.eventHeight;
        boolean flag = false;
        //最后一排
        if(monthTodayTextView.getUIDOEventDao().getY()+1 == longGuideParams.getMonthCount()){
            // For last-row events, sun is the fragment height minus the summed day heights plus
            // monthCount - 1 cell heights. For example, 1000 - 900 + 5 * 150 = 850.
            int sun = (int) longGuideParams.mDoFragmentNeed.getHeight() - longGuideParams.mSumDayHeight + ((longGuideParams.getMonthCount()-1) * textViewHeight);
            // Continuing the example, 850 + 108 + 3 * 40 + 42 = 1120, which is at least 1000, so
            // flag puts the bubble above.
            if (sun + tipHeight + (h*evHeight) + padding >= (int) longGuideParams.mDoFragmentNeed.getHeight()){
                flag = true;
            }
        }

        // Type 1 hands position and padding straight to the month copy guide, so
        // guide_show_month_text is not written.
        if (type == 1){
            showLongPressguideClickCopyMonthText(activity, longGuideParams, calendar, longGuideParams.getmDayNumberList(), position, padding);
            return;
        }

        // The vertical anchor for the menu comes from Utils.getXY.
        final int[] location = Utils.getXY(monthTodayTextView, activity);
        final CalendarDao finalCalendar1 = calendar;

        RHighLightPageParams pageParams = RHighLightPageParams.create(activity).setAutoRemoveView(false).setAutoShowNext(true).setAnchor(view).setOnDecorTouchListener(
                new RHighLightPageParams.OnDecorTouchListener() {
                    @Override
                    public void onTouchListener() {
                        // The overlay goes first, then the status bar returns to colorFinal.
                        rGuideViewManager.removeHighLightView();
                        if (MyApplication.isSDK23) {
                            window.setStatusBarColor(activity.getResources().getColor(colorFinal));
                        }
                        // The chosen event is lit in its own colour, with white text set right
                        // after.
                        monthTodayTextView.setLight(monthTodayTextView.getColor(), true);
                        monthTodayTextView.setTextColor(Color.WHITE);
                        new FirebaseAnalyticsUtils(activity).sCopy(2);
                        // The menu's x is the event's original left plus half a column, and its y
                        // is location[1].
                        popupWindow = QPopuWindow.getInstance(activity).builder.bindView(activity.getWindow().getDecorView(),0,activity)
                                .setPopupItemList(new String[]{editLabel, copyLabel, deleteLabel})
                                .setPointers(x + singleWidth/2, location[1])
                                .setOnPopuListItemClickListener((content, cx, itemPosition) -> {
                                    // itemPosition is named apart from the captured position, the
                                    // copy target cell. 0 edits, 1 copies and then opens the copy
                                    // guide, and any other value deletes.
                                    if (itemPosition == 0) {
                                        new FirebaseAnalyticsUtils(activity).sCopy(6);
                                        EditEventHelper.tapEdit(activity, calendarDao, isTablet);
                                    }else if (itemPosition == 1){
                                        new FirebaseAnalyticsUtils(activity).sCopy(7);
                                        EditEventHelper.tapCopy(activity, calendarDao);
                                        // The follow-up highlights cell position, computed above
                                        // from the event's cell, with the same padding offset.
                                        showLongPressguideClickCopyMonthText(activity, longGuideParams, finalCalendar1, longGuideParams.getmDayNumberList(), position, padding);
                                    }else {
                                        new FirebaseAnalyticsUtils(activity).sCopy(5);
                                        EditEventHelper.tapDelete(activity, calendarDao, finalCalendar1);
                                    }
                                }).show(monthTodayTextView);
                        resultParams();
                    }
                });
        final boolean finalFlag = flag;
        // The month highlight uses no decor layout type, unlike the time-grid guides.
        RHighLightViewParams highLightViewParams = RHighLightViewParams.create().setHighView(monthTodayTextView).setDecorLayoutId(R.layout.tap_copy_guide).setBlurShow(true).setBlurWidth(4).setBorderShow(true).setBorderColor(Color.WHITE).setRadius(0).setHighLightShape(HighLightShape.RECTANGULAR)
                .setOnDecorViewInflateFinishListener(new RHighLightViewParams.OnDecorViewInflateFinishListener() {
                    @Override
                    public void onInflateFinish(View decorView) {
                        // The arrow side and padding are set twice, with the flag-based block
                        // deciding the final values.
                        BubbleTextView textView = decorView.findViewById(R.id.bubbleTextView);
                        textView.bubbleColor = ContextCompat.getColor(activity, (R.color.theme_color3));
                        //箭头位置
                        textView.mArrowLocation = BubbleDrawable.ArrowLocation.TOP;
                        textView.mAngle = Utils.dp2px(activity, 8);
                        //箭头高度
                        textView.mArrowHeight =  Utils.dp2px(activity,10);
                        //箭头宽度
                        textView.mArrowWidth =  Utils.dp2px(activity,12);
                        textView.setPadding(Utils.dp2px(activity, 6), Utils.dp2px(activity, 14), Utils.dp2px(activity, 6), Utils.dp2px(activity, 4));
                        // flag puts the bubble above with a bottom arrow and 12 dp bottom padding.
                        // Otherwise it stays below with 14 dp top padding.
                        if (finalFlag) {
                            textView.setPadding(Utils.dp2px(activity, 6), Utils.dp2px(activity, 4), Utils.dp2px(activity, 6), Utils.dp2px(activity, 12));
                            textView.mArrowLocation = BubbleDrawable.ArrowLocation.BOTTOM;
                        }else {
                            textView.mArrowLocation = BubbleDrawable.ArrowLocation.TOP;
                            textView.setPadding(Utils.dp2px(activity, 6), Utils.dp2px(activity, 14), Utils.dp2px(activity, 6), Utils.dp2px(activity, 4));
                        }
                        // The arrow offsets mirror the copy guide: column centre minus half the
                        // arrow minus xy[0]. For example, column 5 with a tip of 300 gives 847 -
                        // 18 - 703 = 126.
                        if (monthTodayTextView.getUIDOEventDao().getX() == 0) {
                            textView.mArrowCenter = false;
                            textView.mArrowPosition =singleWidth / 2 -  (textView.mArrowWidth/2) -  xy[0];
                        }else if (monthTodayTextView.getUIDOEventDao().getX() == 1){
                            textView.mArrowCenter = false;
                            textView.mArrowPosition =singleWidth * 3 / 2 -  (textView.mArrowWidth/2) -  xy[0];
                        }else if (monthTodayTextView.getUIDOEventDao().getX() == 5){
                            textView.mArrowCenter = false;
                            textView.mArrowPosition =singleWidth * 11 / 2 -  (textView.mArrowWidth/2) -  xy[0];
                        }else if (monthTodayTextView.getUIDOEventDao().getX() == 6){
                            textView.mArrowCenter = false;
                            textView.mArrowPosition =singleWidth * 13 / 2 -  (textView.mArrowWidth/2) -  xy[0];
                        }else{
                            // Middle columns were centred over the event's cell, so the arrow is
                            // centred.
                            textView.mArrowCenter = true;
                        }

                        // Pressing the bubble's right drawable ends the guide without the event
                        // menu.
                        textView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                Drawable drawable = textView.getCompoundDrawables()[2];
                                //如果右边没有图片，不再处理
                                if (drawable == null)
                                    return false;
                                //如果不是按下事件，不再处理
                                if (event.getAction() != MotionEvent.ACTION_DOWN)
                                    return false;
                                // Only an ACTION_DOWN past width - paddingRight - drawable width
                                // counts. It removes the overlay, restores the status bar, and
                                // returns false.
                                if(event.getX() > textView.getWidth() - textView.getPaddingRight() - drawable.getIntrinsicWidth()){
                                    rGuideViewManager.removeHighLightView();
                                    int theme = Utils.getThemeColor(activity);
                                    if (MyApplication.isSDK23) {
                                        window.setStatusBarColor(activity.getResources().getColor(Utils.getThemeColor(activity,theme)));
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }).setOnPosCallback(new RHighLightViewParams.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLightMarginInfo marginInfo) {
                        // The bubble's left is the pinned or centred x computed for the event's
                        // column.
                        marginInfo.leftMargin = xy[0];
                        // Above: 40 dp over the event's top. Below: one event slot, evHeight,
                        // under it, not the view's measured height.
                        if (finalFlag) {
                            marginInfo.topMargin = (xy[1] - MyApplication.statusBarHeight) - Utils.dp2px(activity,40);
                        }else {
                            marginInfo.topMargin = (xy[1] - MyApplication.statusBarHeight) + evHeight;
                        }
                    }
                });

        List<RHighLightViewParams> list = new ArrayList<RHighLightViewParams>();
        list.add(highLightViewParams);
        // A single highlight step is added and shown.
        rGuideViewManager.addHighLightView(pageParams, list).showHighLightView();
        resultParams();
        // Written only after the overlay shows, so an early return leaves the month guide eligible
        // by this key.
        sp.edit().putBoolean("guide_show_month_text", true).commit();
    }

    //显示Week视图的长按操作指引
    public void showLongPressGuideWeek(){
        // Long-press guide for the week view. It follows the same steps as the day guide, using
        // WeekSubFragment params and the week copy guide, which also computes the day column under
        // the finger.
        LongGuideParamsWeek longGuideParams;
        // The current week page is taken from WeekFragment.registeredFragments at MyApplication's
        // newPosition.
        WeekSubFragment subDayFragment = (WeekSubFragment) WeekFragment.registeredFragments.get(MyApplication.getInstance().newPosition);
        longGuideParams = subDayFragment.getLongGuideParams();

        // Candidates are timed events whose top is inside the grid's timeCount hours.
        ArrayList<TextViewBorder> pressList = new ArrayList<>();
        for (TextViewBorder textViewBorder : longGuideParams.getmDownView()) {
            UIDOEventDao uBaseItemObject = textViewBorder.getUIDOEventDao();
            // For example, with timeCount 24 and 60 px per hour, tops up to 1440 are kept.
            if (uBaseItemObject.rect.top <= longGuideParams.getTimeCount() * longGuideParams.mEveryHourHeight) {
                pressList.add(textViewBorder);
            }
        }
        if (pressList.size() <= 0) {
            return;
        }
        // A random pick among at least one candidate, which the early return guarantees.
        Random random = new Random();
        int index = random.nextInt(pressList.size());
        final TextViewBorder pressView = pressList.get(index);
        Rect rect = pressView.getUIDOEventDao().rect;
        // The chosen EventDao under the name calendarDao: the target of edit, copy and delete.
        final EventDao calendarDao = pressView.getUIDOEventDao().d;

        //按下的事件移动到可见的位置
        longGuideParams.mScroll.setScrollY(rect.top - longGuideParams.dayStart * longGuideParams.mEveryHourHeight);
        // The window position is taken after the scroll to rect.top minus dayStart hours; for
        // example, 480 - 8 * 60 = 0.
        final int[] xy = new int[2];
        pressView.getLocationInWindow(xy);
        int x = xy[0];
        activity.getResources().getString(R.string.new_label);
        final String deleteLabel = activity.getResources().getString(R.string.del_label);
        final String editLabel = activity.getResources().getString(R.string.edit_label);
        final String copyLabel = activity.getResources().getString(R.string.copy_label);
        activity.getResources().getString(R.string.paste_label);
        String recurrence = calendarDao.getRecurrence();

        // Synced and converted local calendars form one list for the owner lookup.
        ArrayList<CalendarDao>  calendarsList = DataAPIDBHelper.selectAllCalendarsList(activity);
        ArrayList<DOCalendar> allLocalCalensList = new CalenDataBaseHelper().getAllLocalCalens(activity);
        for (DOCalendar localCalens : allLocalCalensList) {
            calendarsList.add(Utils.DOCalendarCalendarDao(localCalens));
        }
        CalendarDao calendar = null;
        // String id plus owner account must both match; the last matching calendar is used.
        String eventCalendarId = "" + calendarDao.getCalendarId();
        if (calendarsList != null && calendarsList.size() > 0) {
            for (CalendarDao calen : calendarsList) {
                if (("" + calen.getUuid()).equals(eventCalendarId)) {
                    if (calendarDao.getOwnerAccount().equals(calen.getOwnerAccount())) {
                        calendar = calen;
                    }
                }
            }
        }
        // Missing calendar: toast and return, with the status bar untouched.
        if (calendar == null){
            Toast.makeText(activity, activity.getString(R.string.calendar_event_lost),Toast.LENGTH_SHORT).show();
            return;
        }

        /*
         * 如果重复规则包含COUNT，则通过算法设置EventDao里面重复次数截至的序号
         * */
        if ( recurrence != null && !recurrence.isEmpty() && !TextUtils.isEmpty(recurrence) &&  calendar.getType() == 0 && calendarDao.getRecurrence().contains("COUNT")){
            // A COUNT rule on a type 0 calendar sets countIndex to the returned list's size minus
            // one.
            ArrayList<DOEvent> eventCountIndex = EventRecurrenceFormatter.getEventCountIndex(activity, calendarDao);
            if (eventCountIndex.size() > 0 ){
                calendarDao.setCountIndex(eventCountIndex.size() - 1);
            }
        }
        // This helper is created before the type check, so the type 1 path builds a second one in
        // the copy guide.
        rGuideViewManager = RGuideViewManager.createHighLightViewHelp();
        window = activity.getWindow();
        final int color = Utils.getThemeColor(activity);
        float[] hsvs = new float[3];
        final int colorFinal = Utils.getThemeColor(activity,color);
        Color.colorToHSV(ContextCompat.getColor(activity, colorFinal), hsvs);
        float hue = hsvs[0];
        float saturation = hsvs[1];
        float value = hsvs[2];
        if (MyApplication.isSDK23) {
            window.setStatusBarColor(Color.HSVToColor(new float[]{hue, saturation, (float) (value * 0.4)}));
        }
        TextView textView = new TextView(activity);
        textView.setTextSize(14);
        TextPaint paint = textView.getPaint();

        String str = activity.getResources().getString(R.string.long_press_to_try);
        // For example, if the text is 180 px and dp2px gives 48 and 18, the width is 180 + 96 + 72
        // = 348.
        int tipWidth = (int) paint.measureText(str) + Utils.dp2px(activity,16) * 2 + Utils.dp2px(activity,6) * 4;
        int tipHeight = Utils.dp2px(activity,36);
        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;

        boolean arrowTop = true;
        boolean arrowCenter = false;
        boolean isLeft = false;

        // For example, a frame of 1400 with an event ending at 1300 and a tip of 108 needs 1418,
        // so the arrow goes to the bottom.
        if ((rect.bottom + tipHeight + 10) > longGuideParams.mFrameHeight) {
            arrowTop = false;
        }
        // Week columns are narrow, so this holds only for events wider than the whole bubble.
        if (width > tipWidth) {
            arrowCenter = true;
        }

        // For example, rect.left 700, tip 348 and an hour column of 100 give 1148, which is not
        // below 1070, so the bubble is right-aligned.
        if ((rect.left + tipWidth + longGuideParams.getmHourLayoutWigth() < MyApplication.widthPixels - 10)){
            isLeft = true;
        }

        /*
         * 如果是弹出菜单指引
         * */
        if (type == 1){
            // Type 1 jumps to the week copy guide with the calendar just found; guide_show_week
            // stays unset.
            showLongPressguideClickCopyWeek(activity, longGuideParams, calendar);
            return;
        }

        // Utils.getXY gives the y used to anchor the menu.
        final int[] location = Utils.getXY(pressView, activity);
        final CalendarDao finalCalendar1 = calendar;

        RHighLightPageParams pageParams = RHighLightPageParams.create(activity).setAutoRemoveView(false).setAutoShowNext(true).setAnchor(view).setOnDecorTouchListener(
                new RHighLightPageParams.OnDecorTouchListener() {
                    @Override
                    public void onTouchListener() {
                        // The overlay is removed, then colorFinal restores the status bar.
                        rGuideViewManager.removeHighLightView();
                        if (MyApplication.isSDK23) {
                            window.setStatusBarColor(activity.getResources().getColor(colorFinal));
                        }
                        // The event is shown lit with white text while its menu is open.
                        pressView.setTextColor(Color.WHITE);
                        pressView.setLight(pressView.getColor(), false);
                        // Logs a code and opens the three-label menu at the event's horizontal
                        // centre.
                        new FirebaseAnalyticsUtils(activity).sCopy(2);
                        popupWindow = QPopuWindow.getInstance(activity).builder.bindView(activity.getWindow().getDecorView(),0,activity)
                                .setPopupItemList(new String[]{editLabel, copyLabel, deleteLabel})
                                .setPointers(x + width/2, location[1])
                                .setOnPopuListItemClickListener((content, cx, position) -> {
                                    // 0 edits, 1 copies and opens the week copy guide, and any
                                    // other value deletes with the found calendar.
                                    if (position == 0) {
                                        new FirebaseAnalyticsUtils(activity).sCopy(6);
                                        EditEventHelper.tapEdit(activity, calendarDao, isTablet);
                                    }else if (position == 1){
                                        new FirebaseAnalyticsUtils(activity).sCopy(7);
                                        EditEventHelper.tapCopy(activity, calendarDao);
                                        // Same params and calendar go to the copy guide, which
                                        // writes guide_show_week_copy.
                                        showLongPressguideClickCopyWeek(activity, longGuideParams, finalCalendar1);
                                    }else {
                                        new FirebaseAnalyticsUtils(activity).sCopy(5);
                                        EditEventHelper.tapDelete(activity, calendarDao, finalCalendar1);
                                    }
                                }).show(pressView);
                        resultParams();
                    }
                });
        final boolean finalArrowTop = arrowTop;
        final boolean finalArrowCenter = arrowCenter;
        final boolean finalIsLeft = isLeft;
        final int finalTipWidth = tipWidth;
        final int finalHeight = height;
        // Event highlight with decor layout type 1; the callbacks style and place the bubble.
        RHighLightViewParams highLightViewParams = RHighLightViewParams.create().setHighView(pressView).setDecorLayoutType(1).setDecorLayoutId(R.layout.tap_copy_guide).setBlurShow(true).setBlurWidth(4).setBorderShow(true).setRadius(0).setBorderColor(Color.WHITE).setHighLightShape(HighLightShape.RECTANGULAR)
                .setOnDecorViewInflateFinishListener(new RHighLightViewParams.OnDecorViewInflateFinishListener() {
                    @Override
                    public void onInflateFinish(View decorView) {
                        BubbleTextView textView = decorView.findViewById(R.id.bubbleTextView);
                        textView.bubbleColor = ContextCompat.getColor(activity, (R.color.theme_color3));
                        // The side comes from the fit test: top arrow below the event, bottom
                        // arrow above it.
                        if(finalArrowTop) {
                            textView.setPadding(Utils.dp2px(activity, 6), Utils.dp2px(activity, 12), Utils.dp2px(activity, 6), Utils.dp2px(activity, 4));
                            textView.mArrowLocation = BubbleDrawable.ArrowLocation.TOP;
                        }else {
                            textView.setPadding(Utils.dp2px(activity, 6), Utils.dp2px(activity, 4), Utils.dp2px(activity, 6), Utils.dp2px(activity, 12));
                            textView.mArrowLocation = BubbleDrawable.ArrowLocation.BOTTOM;
                        }
                        if (finalArrowCenter) {
                            textView.mArrowCenter = true;
                        }else {
                            textView.mArrowCenter =false;
                            // For a left-aligned bubble the arrow is half the event width in.
                            if (finalIsLeft) {
                                textView.mArrowPosition = (rect.right - rect.left) / 2;
                            } else {
                                // Right-aligned bubble. For example, with 1080 - 348 = 732,
                                // rect.left 700, an hour column of 100 and a width of 140: 700 +
                                // 100 - 732 + 70 = 138.
                                int i = MyApplication.widthPixels - finalTipWidth;
                                textView.mArrowPosition = (rect.left + longGuideParams.getmHourLayoutWigth() - i) + (pressView.getUIDOEventDao().getRect().right - pressView.getUIDOEventDao().getRect().left) / 2;
                            }
                        }
                        textView.mAngle = Utils.dp2px(activity, 8);
                        //箭头高度
                        textView.mArrowHeight =  Utils.dp2px(activity,10);
                        //箭头宽度
                        textView.mArrowWidth =  Utils.dp2px(activity,12);
                        // The right drawable on the bubble dismisses the guide.
                        textView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                Drawable    drawable = textView.getCompoundDrawables()[2];
                                //如果右边没有图片，不再处理
                                if (drawable == null)
                                    return false;
                                //如果不是按下事件，不再处理
                                if (event.getAction() != MotionEvent.ACTION_DOWN)
                                    return false;
                                // A down press in the drawable's strip removes the overlay and
                                // restores the status bar; false leaves the touch unconsumed.
                                if(event.getX() > textView.getWidth() - textView.getPaddingRight() - drawable.getIntrinsicWidth()){
                                    rGuideViewManager.removeHighLightView();
                                    int theme = Utils.getThemeColor(activity);
                                    if (MyApplication.isSDK23) {
                                        window.setStatusBarColor(activity.getResources().getColor(Utils.getThemeColor(activity,theme)));
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }).setOnPosCallback(new RHighLightViewParams.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLightMarginInfo marginInfo) {
                        // isLeft places the bubble at the event's x; otherwise it is flush with
                        // the right edge.
                        if (finalIsLeft) {
                            marginInfo.leftMargin = xy[0];
                        }else {
                            marginInfo.leftMargin = MyApplication.widthPixels-finalTipWidth;
                        }
                        // Below the event it starts one event height under its window top, and
                        // above it 40 dp over that top.
                        if(finalArrowTop) {
                            marginInfo.topMargin = (xy[1] - MyApplication.statusBarHeight) + finalHeight;
                        }else {
                            marginInfo.topMargin = (xy[1] - MyApplication.statusBarHeight) - Utils.dp2px(activity,40);
                        }
                    }
                });

        List<RHighLightViewParams> list = new ArrayList<RHighLightViewParams>();
        list.add(highLightViewParams);
        rGuideViewManager.addHighLightView(pageParams, list).showHighLightView();
        resultParams();
        // Marks the week long-press guide as shown.
        sp.edit().putBoolean("guide_show_week", true).commit();
    }

    //显示WeekAgenda视图的长按操作指引
    public void showLongPressGuideWeekAgenda() {
        // Long-press guide for the week agenda, where days are cells of stacked event rows. It
        // keeps editable events whose row fits inside their cell, picks one at random, finds its
        // calendar, and decides from the cell index and row whether the bubble goes above. Copy,
        // or type 1, runs the agenda copy guide with the filtered events and row height.
        LongGuideParamsWeekAgenda longGuideParams;
        WeekAgendaSubFragment subDayFragment = (WeekAgendaSubFragment) WeekAgendaFragment.registeredFragments.get(MyApplication.getInstance().newPosition);
        longGuideParams = subDayFragment.getLongGuideParams();
        // Returns before the first event view is read for its height when the page has none.
        if (longGuideParams.getEventWeeks().size() <= 0){
            return;
        }
        // Row height of one agenda event line, taken from the first event view. It divides the
        // cell heights below and is passed on to the copy guide.
        int type1 = longGuideParams.getEventWeeks().get(0).getMeasuredHeight();

        // Editable events that lie within their cell's visible rows.
        ArrayList<TextViewBorder> pressViews = new ArrayList<>();
        // rerurn is how many rows fit below the date header in a full cell, and returns the same
        // for a half-height cell. For example, subWeekHeigh 600, dateHeigh 60 and a row of 60 give
        // 9 and 4.
        int rerurn = ((longGuideParams.getSubWeekHeigh() - longGuideParams.getDateHeigh()) / type1);
        int returns = ((longGuideParams.getSubWeekHeigh()/2 - longGuideParams.getDateHeigh()) / type1);
        // Only ITEM_TYPE_EVENT entries with at least contributor access are considered.
        for (TextViewBorder textViewBorder : longGuideParams.getEventWeeks()) {
            UIDOEventDao uBaseItemObject = textViewBorder.getUIDOEventDao();
            if (uBaseItemObject.d.getItemType() == EventDao.ITEM_TYPE_EVENT && uBaseItemObject.d.getAccessRole() >= CalendarContract.CalendarEntity.CAL_ACCESS_CONTRIBUTOR){
                // Columns 5 and 6 use the half-height count and all others the full count.
                // Together the branches admit x 5 or 6 with y up to returns, for example y 0 to 4
                // for returns 4.
                if ((uBaseItemObject.getX() == 5 || uBaseItemObject.getX() == 6) && uBaseItemObject.getY() < returns){
                    pressViews.add(textViewBorder);
                }else {
                    // Reached by x of 5 or more whose y was not below returns; y equal to returns
                    // still qualifies.
                    if (uBaseItemObject.getX() >= 5){
                        if (uBaseItemObject.getY() <= returns) {
                            pressViews.add(textViewBorder);
                        }
                    }else {
                        if (uBaseItemObject.getY() <= rerurn) {
                            pressViews.add(textViewBorder);
                        }
                    }
                }
            }
        }

        // No qualifying row means no guide and no flag.
        if (pressViews.size() <= 0) {
            return;
        }
        Random random = new Random();
        // nextInt gets a positive bound because the empty case returned above.
        int index = random.nextInt(pressViews.size());
        final TextViewBorder pressView = pressViews.get(index);
        final EventDao calendarDao = pressView.getUIDOEventDao().d;
        final int[] xy = new int[2];
        // The event's window position is used for both the bubble and the menu anchor.
        pressView.getLocationInWindow(xy);
        activity.getResources().getString(R.string.new_label);
        final String deleteLabel = activity.getResources().getString(R.string.del_label);
        final String editLabel = activity.getResources().getString(R.string.edit_label);
        final String copyLabel = activity.getResources().getString(R.string.copy_label);
        activity.getResources().getString(R.string.paste_label);

        String recurrence = calendarDao.getRecurrence();

        // Synced and converted local calendars are merged before matching.
        ArrayList<CalendarDao>  calendarsList = DataAPIDBHelper.selectAllCalendarsList(activity);
        ArrayList<DOCalendar> allLocalCalensList = new CalenDataBaseHelper().getAllLocalCalens(activity);
        for (DOCalendar localCalens : allLocalCalensList) {
            calendarsList.add(Utils.DOCalendarCalendarDao(localCalens));
        }
        CalendarDao calendar = null;
        // The id is matched as a string, together with the owner account; the last match wins.
        String eventCalendarId = "" + calendarDao.getCalendarId();
        if (calendarsList != null && calendarsList.size() > 0) {
            for (CalendarDao calen : calendarsList) {
                if (("" + calen.getUuid()).equals(eventCalendarId)) {
                    if (calendarDao.getOwnerAccount().equals(calen.getOwnerAccount())) {
                        calendar = calen;
                    }
                }
            }
        }
        // No calendar: toast and stop, before the status bar changes.
        if (calendar == null){
            Toast.makeText(activity, activity.getString(R.string.calendar_event_lost),Toast.LENGTH_SHORT).show();
            return;
        }

        /*
         * 如果重复规则包含COUNT，则通过算法设置EventDao里面重复次数截至的序号
         * */
        if ( recurrence != null && !recurrence.isEmpty() && !TextUtils.isEmpty(recurrence) &&  calendar.getType() == 0 && calendarDao.getRecurrence().contains("COUNT")){
            // A COUNT rule on a type 0 calendar sets countIndex to the returned list's size minus
            // one; for example, 7 gives 6.
            ArrayList<DOEvent> eventCountIndex = EventRecurrenceFormatter.getEventCountIndex(activity, calendarDao);
            if (eventCountIndex.size() > 0){
                calendarDao.setCountIndex(eventCountIndex.size() - 1);
            }
        }

        // New helper for this guide; it is superseded on the type 1 path.
        rGuideViewManager = RGuideViewManager.createHighLightViewHelp();
        window = activity.getWindow();
        final int color = Utils.getThemeColor(activity);
        float[] hsvs = new float[3];
        final int colorFinal = Utils.getThemeColor(activity,color);
        Color.colorToHSV(ContextCompat.getColor(activity, colorFinal), hsvs);
        float hue = hsvs[0];
        float saturation = hsvs[1];
        float value = hsvs[2];
        if (MyApplication.isSDK23) {
            window.setStatusBarColor(Color.HSVToColor(new float[]{hue, saturation, (float) (value * 0.4)}));
        }
        // flag moves the bubble above the event. Only cells 2 and 6 are tested, and others keep it
        // below.
        boolean flag = false;
        // Bubble height of 36 dp, used in the fit test.
        int i = Utils.dp2px(activity,36);
        // Cell 2 is tested against the full cell height. For example, y 8, a row of 60, a header
        // of 60 and 108 px give 480 + 60 + 108 = 648, which is at least 600, so the bubble goes
        // above.
        if (pressView.getUIDOEventDao().getX() == 2){
             flag = (pressView.getUIDOEventDao().getY()*type1) + longGuideParams.getDateHeigh()+ i >= longGuideParams.subWeekHeigh;
        }else if (pressView.getUIDOEventDao().getX() == 6){
            // Cell 6 is tested against half the cell height; for example, y 3 gives 180 + 60 + 108
            // = 348, which is at least 300.
            flag = (pressView.getUIDOEventDao().getY()*type1) + longGuideParams.getDateHeigh() + i >= longGuideParams.subWeekHeigh/2;
        }

        if (type == 1){
            // Type 1 passes pressViews, the already filtered events, and the row height to the
            // copy guide; guide_show_week_agenda stays unset.
            showLongPressguideClickCopyWeekAgenda(activity, longGuideParams, calendar, pressViews, type1);
            return;
        }

        // Menu y anchor from Utils.getXY.
        final int[] location = Utils.getXY(pressView, activity);
        final CalendarDao finalCalendar1 = calendar;

        RHighLightPageParams pageParams = RHighLightPageParams.create(activity).setAutoRemoveView(false).setAutoShowNext(true).setAnchor(view).setOnDecorTouchListener(
                new RHighLightPageParams.OnDecorTouchListener() {
                    @Override
                    public void onTouchListener() {
                        // The overlay is removed before the status bar and menu are handled.
                        rGuideViewManager.removeHighLightView();
                        if (MyApplication.isSDK23) {
                            window.setStatusBarColor(activity.getResources().getColor(colorFinal));
                        }
                        // The agenda menu is placed at the touch x read from MainActivity, not at
                        // the event's centre.
                        rawX = ((MainActivity) activity).getRawX();
                        rawY = ((MainActivity) activity).getRawY();
                        pressView.setTextColor(Color.WHITE);
                        pressView.setLight(pressView.getColor(), false);
                        new FirebaseAnalyticsUtils(activity).sCopy(2);
                        // Three-label menu at rawX and the event's y, kept for resultParams.
                        popupWindow = QPopuWindow.getInstance(activity).builder.bindView(activity.getWindow().getDecorView(),0,activity)
                                .setPopupItemList(new String[]{editLabel, copyLabel, deleteLabel})
                                .setPointers(rawX, location[1])
                                .setOnPopuListItemClickListener((content, cx, position) -> {
                                    if (position == 0) {
                                        new FirebaseAnalyticsUtils(activity).sCopy(6);
                                        EditEventHelper.tapEdit(activity, calendarDao, isTablet);
                                    }else if (position == 1){
                                        new FirebaseAnalyticsUtils(activity).sCopy(7);
                                        EditEventHelper.tapCopy(activity, calendarDao);
                                        // The copy guide gets the same filtered list and row
                                        // height that qualified this event.
                                        showLongPressguideClickCopyWeekAgenda(activity, longGuideParams, finalCalendar1, pressViews, type1);
                                    }else {
                                        new FirebaseAnalyticsUtils(activity).sCopy(5);
                                        EditEventHelper.tapDelete(activity, calendarDao, finalCalendar1);
                                    }
                                }).show(pressView);
                        resultParams();
                    }
                });

        // Captures the row height for the below-placement in getPos.
        final int finalType = type1;
        final boolean finalFlag = flag;

        // Event highlight with decor layout type 1 and the shared bubble layout.
        RHighLightViewParams highLightViewParams = RHighLightViewParams.create().setHighView(pressView).setDecorLayoutType(1).setDecorLayoutId(R.layout.tap_copy_guide).setBlurShow(true).setBlurWidth(4).setBorderShow(true).setRadius(0).setBorderColor(Color.WHITE).setHighLightShape(HighLightShape.RECTANGULAR)
                .setOnDecorViewInflateFinishListener(new RHighLightViewParams.OnDecorViewInflateFinishListener() {
                    @Override
                    public void onInflateFinish(View decorView) {
                        BubbleTextView textView = decorView.findViewById(R.id.bubbleTextView);
                        textView.bubbleColor = ContextCompat.getColor(activity, (R.color.theme_color3));
                        // The bubble above the event gets a bottom arrow with 12 dp bottom
                        // padding; below it gets a top arrow.
                        if (finalFlag) {
                            textView.setPadding(Utils.dp2px(activity, 6), Utils.dp2px(activity, 4), Utils.dp2px(activity, 6), Utils.dp2px(activity, 12));
                            textView.mArrowLocation = BubbleDrawable.ArrowLocation.BOTTOM;
                        }else {
                            textView.setPadding(Utils.dp2px(activity, 6), Utils.dp2px(activity, 12), Utils.dp2px(activity, 6), Utils.dp2px(activity, 4));
                            textView.mArrowLocation = BubbleDrawable.ArrowLocation.TOP;
                        }
                        // The agenda bubble starts at the event's left, so the arrow is centred
                        // and only its side varies.
                        textView.mArrowCenter = true;
                        textView.mAngle = Utils.dp2px(activity, 8);
                        //箭头高度
                        textView.mArrowHeight =  Utils.dp2px(activity,10);
                        //箭头宽度
                        textView.mArrowWidth =  Utils.dp2px(activity,12);
                        // Closing through the bubble's right drawable skips the menu.
                        textView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                Drawable    drawable = textView.getCompoundDrawables()[2];
                                //如果右边没有图片，不再处理
                                if (drawable == null)
                                    return false;
                                //如果不是按下事件，不再处理
                                if (event.getAction() != MotionEvent.ACTION_DOWN)
                                    return false;
                                // Only a down press inside the right drawable's strip counts;
                                // false lets the touch continue.
                                if(event.getX() > textView.getWidth() - textView.getPaddingRight() - drawable.getIntrinsicWidth()){
                                    rGuideViewManager.removeHighLightView();
                                    int theme = Utils.getThemeColor(activity);
                                    if (MyApplication.isSDK23) {
                                        window.setStatusBarColor(activity.getResources().getColor(Utils.getThemeColor(activity,theme)));
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }).setOnPosCallback(new RHighLightViewParams.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLightMarginInfo marginInfo) {
                        // The bubble is aligned with the event's left edge.
                        marginInfo.leftMargin = xy[0];
                        // Above: 40 dp over the event's top, converted to below the status bar.
                        if (finalFlag) {
                            marginInfo.topMargin = xy[1] - MyApplication.statusBarHeight - Utils.dp2px(activity,40);
                        }else {
                            // Below: one row height under the event's window top.
                            marginInfo.topMargin = xy[1] + finalType - MyApplication.statusBarHeight;
                        }
                    }
                });

        List<RHighLightViewParams> list = new ArrayList<RHighLightViewParams>();
        list.add(highLightViewParams);
        rGuideViewManager.addHighLightView(pageParams, list).showHighLightView();
        resultParams();
        // Marks the agenda long-press guide as shown.
        sp.edit().putBoolean("guide_show_week_agenda", true).commit();
    }

    /**
     * Copy guide for the custom day grid. It scrolls to the top, highlights a four-hour band
     * starting one hour below the all-day area, and turns a touch into a day offset and a
     * half-hour start. A touch on an event in the band opens Edit/Copy/Paste/Delete, elsewhere
     * New/Paste; calendarDao is the calendar given to tapDelete.
     */
    public void showLongPressguideClickCopyCustomDay(final Activity activity, LongGuideParamsWeek longGuideParams, final CalendarDao calendarDao) {
        Random random = new Random();
        // nextInt throws on a zero bound, so getmDownView must hold at least one view. The chosen
        // view is only the high view and the light colour source.
        int index = random.nextInt(longGuideParams.getmDownView().size());
        final TextViewBorder historyView = longGuideParams.getmDownView().get(index);
        // After scrolling to the top, the grid's window position depends only on the all-day
        // container, from which the band and event rects are computed.
        longGuideParams.mScroll.fullScroll(ScrollView.FOCUS_UP);
        final int[] xy = new int[2];
        // The container's window position gives the grid's top once its height is added.
        longGuideParams.getAllDayContainer().getLocationInWindow(xy);
        final String newLabel = activity.getResources().getString(R.string.new_label);
        final String deleteLabel = activity.getResources().getString(R.string.del_label);
        final String editLabel = activity.getResources().getString(R.string.edit_label);
        final String copyLabel = activity.getResources().getString(R.string.copy_label);
        final String pasteLabel = activity.getResources().getString(R.string.paste_label);

        // Fresh helper for this copy guide, replacing any helper a long-press guide left.
        rGuideViewManager = RGuideViewManager.createHighLightViewHelp();
        window = activity.getWindow();
        final int color = Utils.getThemeColor(activity);
        float[] hsvs = new float[3];
        final int colorFinal = Utils.getThemeColor(activity,color);
        Color.colorToHSV(ContextCompat.getColor(activity, colorFinal), hsvs);
        float hue = hsvs[0];
        float saturation = hsvs[1];
        float value = hsvs[2];
        if (MyApplication.isSDK23) {
            window.setStatusBarColor(Color.HSVToColor(new float[]{hue, saturation, (float) (value * 0.4)}));
        }
        TextView textView = new TextView(activity);
        textView.setTextSize(14);
        TextPaint paint = textView.getPaint();

        String str = activity.getResources().getString(R.string.long_press_to_try);
        // Here the width is used only to centre the bubble under the band.
        int tipWidth = (int) paint.measureText(str) + Utils.dp2px(activity,16) * 2 + Utils.dp2px(activity,6) * 4;

        // Window y where the hour grid begins; for example, a container top of 250 plus a height
        // of 150 gives 400.
        final int allDayLayoutBottom = xy[1] + longGuideParams.getAllDayContainer().getMeasuredHeight();
        //布局位置
        final Rect rect = new Rect();
        // The band's left edge is the hour column width.
        rect.left = longGuideParams.mHourLayoutWigth;
        // The band starts one hour below the grid top and spans four hours; for example, with a
        // grid top of 400 and 100 px per hour it covers 500 to 900.
        rect.top = allDayLayoutBottom + longGuideParams.mEveryHourHeight;
        // Both branches give the full screen width here.
        if (isTablet) {
            rect.right = MyApplication.widthPixels;
        } else {
            rect.right = MyApplication.widthPixels;
        }
        rect.bottom = rect.top + longGuideParams.mEveryHourHeight * 4;

        // Events overlapping the band, in window coordinates, for hit testing.
        final ArrayList<TextViewBorder> list = new ArrayList<>();
        for (TextViewBorder borderView : longGuideParams.getmDownView()) {
            // Each event rect is converted from grid to window terms by adding the grid top and
            // removing the hours before dayStart; for example, 900 + 400 - 6 * 100 = 700.
            int top = borderView.getUIDOEventDao().rect.top + allDayLayoutBottom - longGuideParams.mEveryHourHeight * longGuideParams.dayStart;
            int bottom = borderView.getUIDOEventDao().rect.bottom + allDayLayoutBottom - longGuideParams.mEveryHourHeight * longGuideParams.dayStart;
            // Overlapping events have their stored rect rewritten in place, shifted right by the
            // hour column. The rect belongs to the UIDOEventDao, so any other reader sees these
            // window coordinates from now on.
            if ((bottom > rect.top) && (top < rect.bottom)) {
                borderView.getUIDOEventDao().rect.top = top;
                borderView.getUIDOEventDao().rect.bottom = bottom;
                borderView.getUIDOEventDao().rect.left = borderView.getUIDOEventDao().rect.left + longGuideParams.mHourLayoutWigth;
                borderView.getUIDOEventDao().rect.right = borderView.getUIDOEventDao().rect.right + longGuideParams.mHourLayoutWigth;
                list.add(borderView);
            }
        }

        RHighLightPageParams pageParams = RHighLightPageParams.create(activity).setAutoRemoveView(false).setAutoShowNext(true).setAnchor(view).setOnDecorTouchListener(
                new RHighLightPageParams.OnDecorTouchListener() {
                    @Override
                    public void onTouchListener() {
                        // The touch point is taken from MainActivity before the overlay is
                        // removed.
                        rawX = ((MainActivity) activity).getRawX();
                        rawY = ((MainActivity) activity).getRawY();
                        rGuideViewManager.removeHighLightView();
                        if (MyApplication.isSDK23) {
                            window.setStatusBarColor(activity.getResources().getColor(colorFinal));
                        }
                        // The last event whose rewritten rect contains the point wins.
                        TextViewBorder borderView = null;
                        for (TextViewBorder view : list) {
                            if (view.getUIDOEventDao().rect.contains(rawX, rawY)) {
                                borderView = view;
                            }
                        }

                        // Day column under the finger, counted from the time column; for example,
                        // rawX 500, timelayoutWidth 120 and a column width of 130 give a day
                        // offset of 2.
                        int days = (rawX - longGuideParams.timelayoutWidth) / longGuideParams.mEveryHourWidth;
                        // Whole hours from the grid top: rawY 760, a grid top of 400 and 100 px
                        // per hour give (760 - 400 - 100) / 100 + 1 = 3.
                        int hours = (rawY - allDayLayoutBottom - longGuideParams.mEveryHourHeight) / longGuideParams.mEveryHourHeight + 1;
                        // A clone, so the page's mNowCalen is not changed by the adjustments
                        // below.
                        GregorianCalendar calendar = (GregorianCalendar) longGuideParams.getmNowCalen().clone();
                        calendar.add(Calendar.DAY_OF_MONTH, days);
                        calendar.set(Calendar.HOUR_OF_DAY, hours);

                        // The remainder in that hour picks the half hour: 760 - 300 - 400 = 60 is
                        // more than 50, so minutes become 30. Seconds and milliseconds are zeroed
                        // either way.
                        if (rawY - longGuideParams.mEveryHourHeight * hours - allDayLayoutBottom > longGuideParams.mEveryHourHeight / 2) {
                            calendar.set(Calendar.MINUTE, 30);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                        } else {
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                        }
                        // The final hour adds dayStart; for example, 3 + 6 gives 9:30 on the day
                        // two after mNowCalen. The earlier HOUR_OF_DAY value is replaced.
                        calendar.set(Calendar.HOUR_OF_DAY, hours + longGuideParams.dayStart);

                        // Single-entry list handed to tapNew and tapPaste as the target start
                        // time.
                        final ArrayList<GregorianCalendar> calendarList = new ArrayList<>();
                        calendarList.add(calendar);

                        // Empty space: a New/Paste menu at the touch point.
                        if (borderView == null) {
                            new FirebaseAnalyticsUtils(activity).sCopy(4);
                            popupWindow = QPopuWindow.getInstance(activity).builder.bindView(activity.getWindow().getDecorView(),0,activity)
                                    .setPopupItemList(new String[]{newLabel, pasteLabel})
                                    .setPointers(rawX, rawY)
                                    .setOnPopuListItemClickListener((content, cx, position) -> {
                                        if (position == 0) {
                                            new FirebaseAnalyticsUtils(activity).sCopy(9);
                                            EditEventHelper.tapNew(activity, 0, 0, calendarList, isTablet, false);
                                        }else {
                                            new FirebaseAnalyticsUtils(activity).sCopy(8);
                                            EditEventHelper.tapPaste(activity, 0, 0, calendarList, isTablet, false);
                                        }
                                    }).show(null);
                        } else {
                            // This local xy shadows the container position; only its y is used to
                            // anchor the menu.
                            int[] xy = Utils.getXY(borderView, activity);
                            borderView.setTextColor(Color.WHITE);
                            // The event is lit with historyView's colour, the randomly chosen
                            // highlight view.
                            borderView.setLight(historyView.getColor(), false);
                            final EventDao eventDao = borderView.getUIDOEventDao().d;

                            new FirebaseAnalyticsUtils(activity).sCopy(3);
                            // Four-label menu at rawX and the event's y.
                            popupWindow = QPopuWindow.getInstance(activity).builder.bindView(activity.getWindow().getDecorView(),0,activity)
                                    .setPopupItemList(new String[]{editLabel, copyLabel, pasteLabel, deleteLabel})
                                    .setPointers(rawX, xy[1])
                                    .setOnPopuListItemClickListener((content, cx, position) -> {
                                        // 0 edits, 1 copies, 2 pastes at the computed time, and
                                        // any other value deletes with the calendarDao parameter.
                                        if (position == 0) {
                                            new FirebaseAnalyticsUtils(activity).sCopy(6);
                                            EditEventHelper.tapEdit(activity, eventDao, isTablet);
                                        }else if (position == 1){
                                            new FirebaseAnalyticsUtils(activity).sCopy(7);
                                            EditEventHelper.tapCopy(activity, eventDao);
                                        }else if (position == 2){
                                            new FirebaseAnalyticsUtils(activity).sCopy(8);
                                            EditEventHelper.tapPaste(activity, 0, 0, calendarList, isTablet, false);
                                        }else {
                                            new FirebaseAnalyticsUtils(activity).sCopy(5);
                                            EditEventHelper.tapDelete(activity, eventDao, calendarDao);
                                        }
                                    }).show(borderView);
                        }
                        // Publishes the menu just opened.
                        resultParams();
                    }
                });
        final Rect finalRect = rect;
        final int finalTipWidth = tipWidth;
        // The band rect is given through setRect, with historyView as the high view and decor
        // layout type 2.
        RHighLightViewParams highLightViewParams = RHighLightViewParams.create().setHighView(historyView).setRect(rect).setDecorLayoutType(2).setDecorLayoutId(R.layout.tap_copy_guide).setBlurShow(true).setBlurWidth(4).setBorderShow(true).setRadius(0).setBorderColor(Color.WHITE).setHighLightShape(HighLightShape.RECTANGULAR)
                .setOnDecorViewInflateFinishListener(new RHighLightViewParams.OnDecorViewInflateFinishListener() {
                    @Override
                    public void onInflateFinish(View decorView) {
                        BubbleTextView textView = decorView.findViewById(R.id.bubbleTextView);
                        textView.bubbleColor = ContextCompat.getColor(activity, (R.color.theme_color3));
                        textView.setPadding(Utils.dp2px(activity, 6), Utils.dp2px(activity, 12), Utils.dp2px(activity, 6), Utils.dp2px(activity, 4));
                        textView.mArrowLocation = BubbleDrawable.ArrowLocation.TOP;
                        textView.mArrowCenter = true;
                        textView.mAngle = Utils.dp2px(activity, 8);
                        //箭头高度
                        textView.mArrowHeight = Utils.dp2px(activity, 10);
                        //箭头宽度
                        textView.mArrowWidth = Utils.dp2px(activity, 12);

                        // The bubble's right drawable closes the guide without hit testing.
                        textView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                Drawable drawable = textView.getCompoundDrawables()[2];
                                //如果右边没有图片，不再处理
                                if (drawable == null)
                                    return false;
                                //如果不是按下事件，不再处理
                                if (event.getAction() != MotionEvent.ACTION_DOWN)
                                    return false;
                                // A down press in that strip removes the overlay and restores the
                                // status bar colour.
                                if (event.getX() > textView.getWidth() - textView.getPaddingRight() - drawable.getIntrinsicWidth()) {
                                    rGuideViewManager.removeHighLightView();
                                    int theme = Utils.getThemeColor(activity);
                                    if (MyApplication.isSDK23) {
                                        window.setStatusBarColor(activity.getResources().getColor(Utils.getThemeColor(activity, theme)));
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }).setOnPosCallback(new RHighLightViewParams.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLightMarginInfo marginInfo) {
                        // The bubble is centred horizontally and starts at the band's bottom,
                        // converted to below the status bar.
                        marginInfo.leftMargin = (MyApplication.widthPixels - finalTipWidth) / 2;
                        marginInfo.topMargin = (finalRect.bottom) - MyApplication.statusBarHeight;
                    }
                });

         List<RHighLightViewParams> viewList  = new ArrayList<>();
        viewList.add(highLightViewParams);
        rGuideViewManager.addHighLightView(pageParams, viewList).showHighLightView();
        // Written right after the overlay is shown.
        sp.edit().putBoolean("guide_show_custom_day_copy", true).commit();
        resultParams();

    }

    //显示Day视图复制事件后的点击操作指引
    public void showLongPressguideClickCopyDay(final Activity activity, LongGuideParamsDay longGuideParams, final CalendarDao calendarDao) {
        // Copy guide for the day grid. It is the same band and hit test as the custom day copy
        // guide, but with no day offset, since the date stays that of mNowCalen. On tablets the
        // band covers two thirds of the width. getmDownView must be non-empty.
        Random random = new Random();
        // A zero-sized list would make nextInt throw; the chosen view only provides the high view
        // and the light colour.
        int index = random.nextInt(longGuideParams.getmDownView().size());
        final TextViewBorder historyView = longGuideParams.getmDownView().get(index);
        // Scrolling to the top aligns the grid with the all-day container, which the band
        // positions assume.
        longGuideParams.mScroll.fullScroll(ScrollView.FOCUS_UP);
        final int[] xy = new int[2];
        longGuideParams.getAllDayContainer().getLocationInWindow(xy);
        final String newLabel = activity.getResources().getString(R.string.new_label);
        final String deleteLabel = activity.getResources().getString(R.string.del_label);
        final String editLabel = activity.getResources().getString(R.string.edit_label);
        final String copyLabel = activity.getResources().getString(R.string.copy_label);
        final String pasteLabel = activity.getResources().getString(R.string.paste_label);

        rGuideViewManager = RGuideViewManager.createHighLightViewHelp();
        window = activity.getWindow();
        final int color = Utils.getThemeColor(activity);
        float[] hsvs = new float[3];
        final int colorFinal = Utils.getThemeColor(activity,color);
        Color.colorToHSV(ContextCompat.getColor(activity, colorFinal), hsvs);
        float hue = hsvs[0];
        float saturation = hsvs[1];
        float value = hsvs[2];
        if (MyApplication.isSDK23) {
            window.setStatusBarColor(Color.HSVToColor(new float[]{hue, saturation, (float) (value * 0.4)}));
        }
        TextView textView = new TextView(activity);
        textView.setTextSize(14);
        TextPaint paint = textView.getPaint();

        String str = activity.getResources().getString(R.string.long_press_to_try);
        int tipWidth = (int) paint.measureText(str) + Utils.dp2px(activity,16) * 2 + Utils.dp2px(activity,6) * 4;

        // Grid top in window coordinates, below the all-day container.
        final int allDayLayoutBottom = xy[1] + longGuideParams.getAllDayContainer().getMeasuredHeight();
        //布局位置
        final Rect rect = new Rect();
        rect.left = longGuideParams.mHourLayoutWigth;
        // One hour below the grid top; for example, with a grid top of 350 and 90 px per hour the
        // band spans 440 to 800.
        rect.top = allDayLayoutBottom + longGuideParams.mEveryHourHeight;
        if (isTablet) {
            // On tablets the band stops at two thirds of the screen width; for example, 1800 gives
            // 1200.
            rect.right = MyApplication.widthPixels * 2 / 3;
        } else {
            rect.right = MyApplication.widthPixels;
        }
        rect.bottom = rect.top + longGuideParams.mEveryHourHeight * 4;

        final ArrayList<TextViewBorder> list = new ArrayList<>();
        // Events overlapping the band get window-coordinate rects written into their own
        // UIDOEventDao rect.
        for (TextViewBorder borderView : longGuideParams.getmDownView()) {
            int top = borderView.getUIDOEventDao().rect.top + allDayLayoutBottom - longGuideParams.mEveryHourHeight * longGuideParams.dayStart;
            int bottom = borderView.getUIDOEventDao().rect.bottom + allDayLayoutBottom - longGuideParams.mEveryHourHeight * longGuideParams.dayStart;
            // The overlap test is strict on both ends, so an event ending exactly at the band top
            // is excluded.
            if ((bottom > rect.top) && (top < rect.bottom)) {
                borderView.getUIDOEventDao().rect.top = top;
                borderView.getUIDOEventDao().rect.bottom = bottom;
                borderView.getUIDOEventDao().rect.left = borderView.getUIDOEventDao().rect.left + longGuideParams.mHourLayoutWigth;
                borderView.getUIDOEventDao().rect.right = borderView.getUIDOEventDao().rect.right + longGuideParams.mHourLayoutWigth;
                list.add(borderView);
            }
        }

        RHighLightPageParams pageParams = RHighLightPageParams.create(activity).setAutoRemoveView(false).setAutoShowNext(true).setAnchor(view).setOnDecorTouchListener(
                new RHighLightPageParams.OnDecorTouchListener() {
                    @Override
                    public void onTouchListener() {
                        // The shared touch fields are filled before hit testing.
                        rawX = ((MainActivity) activity).getRawX();
                        rawY = ((MainActivity) activity).getRawY();
                        rGuideViewManager.removeHighLightView();
                        if (MyApplication.isSDK23) {
                            window.setStatusBarColor(activity.getResources().getColor(colorFinal));
                        }
                        // The last overlapping match wins.
                        TextViewBorder borderView = null;
                        for (TextViewBorder view : list) {
                            if (view.getUIDOEventDao().rect.contains(rawX, rawY)) {
                                borderView = view;
                            }
                        }

                        // Whole hours from the grid top; for example, rawY 620, a grid top of 350
                        // and 90 px per hour give (620 - 350 - 90) / 90 + 1 = 3.
                        int hours = (rawY - allDayLayoutBottom - longGuideParams.mEveryHourHeight) / longGuideParams.mEveryHourHeight + 1;
                        // Cloned, so the page's own calendar keeps its values.
                        GregorianCalendar calendar = (GregorianCalendar) longGuideParams.getmNowCalen().clone();
                        calendar.set(Calendar.HOUR_OF_DAY, hours);

                        // Remainder 620 - 270 - 350 = 0 is not above 45, so the time snaps to the
                        // full hour.
                        if (rawY - longGuideParams.mEveryHourHeight * hours - allDayLayoutBottom > longGuideParams.mEveryHourHeight / 2) {
                            calendar.set(Calendar.MINUTE, 30);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                        } else {
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                        }
                        // The final hour is offset by dayStart; for example, 3 + 7 gives 10:00 on
                        // mNowCalen's date.
                        calendar.set(Calendar.HOUR_OF_DAY, hours + longGuideParams.dayStart);

                        final ArrayList<GregorianCalendar> calendarList = new ArrayList<>();
                        calendarList.add(calendar);

                        // Empty space opens New/Paste at the touch point for the computed time.
                        if (borderView == null) {
                            new FirebaseAnalyticsUtils(activity).sCopy(4);
                            popupWindow = QPopuWindow.getInstance(activity).builder.bindView(activity.getWindow().getDecorView(),0,activity)
                                    .setPopupItemList(new String[]{newLabel, pasteLabel})
                                    .setPointers(rawX, rawY)
                                    .setOnPopuListItemClickListener(new QPopuWindow.OnPopuListItemClickListener() {
                                        @Override
                                        public void onPopuListItemClick(View content, int cx, int position) {
                                            if (position == 0) {
                                                new FirebaseAnalyticsUtils(activity).sCopy(9);
                                                EditEventHelper.tapNew(activity, 0, 0, calendarList, isTablet, false);
                                            }else {
                                                new FirebaseAnalyticsUtils(activity).sCopy(8);
                                                EditEventHelper.tapPaste(activity, 0, 0, calendarList, isTablet, false);
                                            }
                                        }
                                    }).show(null);
                        } else {
                            // Only the y of this position anchors the menu.
                            int[] xy = Utils.getXY(borderView, activity);
                            borderView.setTextColor(Color.WHITE);
                            // The light colour comes from historyView, not from the hit event.
                            borderView.setLight(historyView.getColor(), false);
                            final EventDao eventDao = borderView.getUIDOEventDao().d;

                            new FirebaseAnalyticsUtils(activity).sCopy(3);
                            popupWindow = QPopuWindow.getInstance(activity).builder.bindView(activity.getWindow().getDecorView(),0,activity)
                                    .setPopupItemList(new String[]{editLabel, copyLabel, pasteLabel, deleteLabel})
                                    .setPointers(rawX, xy[1])
                                    .setOnPopuListItemClickListener((content, cx, position) -> {
                                        // 0 edits, 1 copies, 2 pastes at the computed time, and
                                        // any other value deletes with the calendarDao parameter.
                                        if (position == 0) {
                                            new FirebaseAnalyticsUtils(activity).sCopy(6);
                                            EditEventHelper.tapEdit(activity, eventDao, isTablet);
                                        }else if (position == 1){
                                            new FirebaseAnalyticsUtils(activity).sCopy(7);
                                            EditEventHelper.tapCopy(activity, eventDao);
                                        }else if (position == 2){
                                            new FirebaseAnalyticsUtils(activity).sCopy(8);
                                            EditEventHelper.tapPaste(activity, 0, 0, calendarList, isTablet, false);
                                        }else {
                                            new FirebaseAnalyticsUtils(activity).sCopy(5);
                                            EditEventHelper.tapDelete(activity, eventDao, calendarDao);
                                        }
                                    }).show(borderView);
                        }
                        // The menu just assigned is handed to MainActivity.
                        resultParams();
                    }
                });
        final Rect finalRect = rect;
        final int finalTipWidth = tipWidth;
        // The band is highlighted via setRect with decor layout type 2.
        RHighLightViewParams highLightViewParams = RHighLightViewParams.create().setHighView(historyView).setRect(rect).setDecorLayoutType(2).setDecorLayoutId(R.layout.tap_copy_guide).setBlurShow(true).setBlurWidth(4).setBorderShow(true).setRadius(0).setBorderColor(Color.WHITE).setHighLightShape(HighLightShape.RECTANGULAR)
                .setOnDecorViewInflateFinishListener(new RHighLightViewParams.OnDecorViewInflateFinishListener() {
                    @Override
                    public void onInflateFinish(View decorView) {
                        BubbleTextView textView = decorView.findViewById(R.id.bubbleTextView);
                        textView.bubbleColor = ContextCompat.getColor(activity, (R.color.theme_color3));
                        textView.setPadding(Utils.dp2px(activity, 6), Utils.dp2px(activity, 12), Utils.dp2px(activity, 6), Utils.dp2px(activity, 4));
                        textView.mArrowLocation = BubbleDrawable.ArrowLocation.TOP;
                        textView.mArrowCenter = true;
                        textView.mAngle = Utils.dp2px(activity, 8);
                        //箭头高度
                        textView.mArrowHeight = Utils.dp2px(activity, 10);
                        //箭头宽度
                        textView.mArrowWidth = Utils.dp2px(activity, 12);

                        textView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                Drawable drawable = textView.getCompoundDrawables()[2];
                                //如果右边没有图片，不再处理
                                if (drawable == null)
                                    return false;
                                //如果不是按下事件，不再处理
                                if (event.getAction() != MotionEvent.ACTION_DOWN)
                                    return false;
                                // A down press in the right drawable's strip dismisses the guide
                                // and restores the status bar.
                                if (event.getX() > textView.getWidth() - textView.getPaddingRight() - drawable.getIntrinsicWidth()) {
                                    rGuideViewManager.removeHighLightView();
                                    int theme = Utils.getThemeColor(activity);
                                    if (MyApplication.isSDK23) {
                                        window.setStatusBarColor(activity.getResources().getColor(Utils.getThemeColor(activity, theme)));
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }).setOnPosCallback(new RHighLightViewParams.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLightMarginInfo marginInfo) {
                        // Centred horizontally, starting at the band's bottom minus the status bar
                        // height.
                        marginInfo.leftMargin = (MyApplication.widthPixels - finalTipWidth) / 2;
                        marginInfo.topMargin = (finalRect.bottom) - MyApplication.statusBarHeight;
                    }
                });

        List<RHighLightViewParams> viewList  = new ArrayList<>();
        viewList.add(highLightViewParams);
        rGuideViewManager.addHighLightView(pageParams, viewList).showHighLightView();
        // Marks the day copy guide as shown.
        sp.edit().putBoolean("guide_show_day_copy", true).commit();
        resultParams();
    }

    /**
     * Copy guide for the week grid, reached from the week and custom day guides. It scrolls to the
     * top, highlights a four-hour band below the all-day area, hit-tests events overlapping it,
     * and converts the touch into a day column and half-hour time. getmDownView must be non-empty
     * for the random high view.
     */
    public void showLongPressguideClickCopyWeek(final Activity activity, LongGuideParamsWeek longGuideParams, final CalendarDao calendarDao) {
        Random random = new Random();
        // nextInt requires at least one view in getmDownView.
        int index = random.nextInt(longGuideParams.getmDownView().size());
        final TextViewBorder historyView = longGuideParams.getmDownView().get(index);
        // Puts the grid at its top so its window position follows the all-day container.
        longGuideParams.mScroll.fullScroll(ScrollView.FOCUS_UP);
        final int[] xy = new int[2];
        longGuideParams.getAllDayContainer().getLocationInWindow(xy);
        final String newLabel = activity.getResources().getString(R.string.new_label);
        final String deleteLabel = activity.getResources().getString(R.string.del_label);
        final String editLabel = activity.getResources().getString(R.string.edit_label);
        final String copyLabel = activity.getResources().getString(R.string.copy_label);
        final String pasteLabel = activity.getResources().getString(R.string.paste_label);

        rGuideViewManager = RGuideViewManager.createHighLightViewHelp();
        window = activity.getWindow();
        final int color = Utils.getThemeColor(activity);
        float[] hsvs = new float[3];
        final int colorFinal = Utils.getThemeColor(activity,color);
        Color.colorToHSV(ContextCompat.getColor(activity, colorFinal), hsvs);
        float hue = hsvs[0];
        float saturation = hsvs[1];
        float value = hsvs[2];
        if (MyApplication.isSDK23) {
            window.setStatusBarColor(Color.HSVToColor(new float[]{hue, saturation, (float) (value * 0.4)}));
        }
        TextView textView = new TextView(activity);
        textView.setTextSize(14);
        TextPaint paint = textView.getPaint();

        String str = activity.getResources().getString(R.string.long_press_to_try);
        int tipWidth = (int) paint.measureText(str) + Utils.dp2px(activity,16) * 2 + Utils.dp2px(activity,6) * 4;

        // Window y of the grid's first hour line.
        final int allDayLayoutBottom = xy[1] + longGuideParams.getAllDayContainer().getMeasuredHeight();
        //布局位置
        final Rect rect = new Rect();
        rect.left = longGuideParams.mHourLayoutWigth;
        // The band runs from one hour below the grid top for four hours.
        rect.top = allDayLayoutBottom + longGuideParams.mEveryHourHeight;
        // Both branches set the full screen width.
        if (isTablet) {
            rect.right = MyApplication.widthPixels;
        } else {
            rect.right = MyApplication.widthPixels;
        }
        rect.bottom = rect.top + longGuideParams.mEveryHourHeight * 4;

        final ArrayList<TextViewBorder> list = new ArrayList<>();
        for (TextViewBorder borderView : longGuideParams.getmDownView()) {
            // For example, an event top of 600, dayStart 5, 100 px hours and a grid top of 420
            // give 600 + 420 - 500 = 520.
            int top = borderView.getUIDOEventDao().rect.top + allDayLayoutBottom - longGuideParams.mEveryHourHeight * longGuideParams.dayStart;
            int bottom = borderView.getUIDOEventDao().rect.bottom + allDayLayoutBottom - longGuideParams.mEveryHourHeight * longGuideParams.dayStart;
            // Overlapping events are moved into window coordinates in place, including the hour
            // column shift, and join the hit list.
            if ((bottom > rect.top) && (top < rect.bottom)) {
                borderView.getUIDOEventDao().rect.top = top;
                borderView.getUIDOEventDao().rect.bottom = bottom;
                borderView.getUIDOEventDao().rect.left = borderView.getUIDOEventDao().rect.left + longGuideParams.mHourLayoutWigth;
                borderView.getUIDOEventDao().rect.right = borderView.getUIDOEventDao().rect.right + longGuideParams.mHourLayoutWigth;
                list.add(borderView);
            }
        }

        RHighLightPageParams pageParams = RHighLightPageParams.create(activity).setAutoRemoveView(false).setAutoShowNext(true).setAnchor(view).setOnDecorTouchListener(
                new RHighLightPageParams.OnDecorTouchListener() {
                    @Override
                    public void onTouchListener() {
                        // The touch point comes from MainActivity's getters.
                        rawX = ((MainActivity) activity).getRawX();
                        rawY = ((MainActivity) activity).getRawY();
                        rGuideViewManager.removeHighLightView();
                        if (MyApplication.isSDK23) {
                            window.setStatusBarColor(activity.getResources().getColor(colorFinal));
                        }
                        TextViewBorder borderView = null;
                        for (TextViewBorder view : list) {
                            if (view.getUIDOEventDao().rect.contains(rawX, rawY)) {
                                borderView = view;
                            }
                        }

                        // For example, rawX 620, timelayoutWidth 100 and a column width of 140
                        // give 3 days after mNowCalen.
                        int days = (rawX - longGuideParams.timelayoutWidth) / longGuideParams.mEveryHourWidth;
                        // For example, rawY 900, a grid top of 420 and 100 px per hour give (900 -
                        // 420 - 100) / 100 + 1 = 4.
                        int hours = (rawY - allDayLayoutBottom - longGuideParams.mEveryHourHeight) / longGuideParams.mEveryHourHeight + 1;
                        GregorianCalendar calendar = (GregorianCalendar) longGuideParams.getmNowCalen().clone();
                        calendar.add(Calendar.DAY_OF_MONTH, days);
                        calendar.set(Calendar.HOUR_OF_DAY, hours);

                        // For example, 900 - 400 - 420 = 80 is above 50, so minutes become 30.
                        if (rawY - longGuideParams.mEveryHourHeight * hours - allDayLayoutBottom > longGuideParams.mEveryHourHeight / 2) {
                            calendar.set(Calendar.MINUTE, 30);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                        } else {
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                        }
                        // With dayStart 5 the start is 9:30 on that day.
                        calendar.set(Calendar.HOUR_OF_DAY, hours + longGuideParams.dayStart);

                        final ArrayList<GregorianCalendar> calendarList = new ArrayList<>();
                        calendarList.add(calendar);

                        // A miss opens New/Paste for the computed start time.
                        if (borderView == null) {
                            new FirebaseAnalyticsUtils(activity).sCopy(4);
                            popupWindow = QPopuWindow.getInstance(activity).builder.bindView(activity.getWindow().getDecorView(),0,activity)
                                    .setPopupItemList(new String[]{newLabel, pasteLabel})
                                    .setPointers(rawX, rawY)
                                    .setOnPopuListItemClickListener((content, cx, position) -> {
                                        if (position == 0) {
                                            new FirebaseAnalyticsUtils(activity).sCopy(9);
                                            EditEventHelper.tapNew(activity, 0, 0, calendarList, isTablet, false);
                                        }else {
                                            new FirebaseAnalyticsUtils(activity).sCopy(8);
                                            EditEventHelper.tapPaste(activity, 0, 0, calendarList, isTablet, false);
                                        }
                                    }).show(null);
                        } else {
                            int[] xy = Utils.getXY(borderView, activity);
                            borderView.setTextColor(Color.WHITE);
                            // The hit event takes historyView's colour for its light state.
                            borderView.setLight(historyView.getColor(), false);
                            final EventDao eventDao = borderView.getUIDOEventDao().d;

                            new FirebaseAnalyticsUtils(activity).sCopy(3);
                            popupWindow = QPopuWindow.getInstance(activity).builder.bindView(activity.getWindow().getDecorView(),0,activity)
                                    .setPopupItemList(new String[]{editLabel, copyLabel, pasteLabel, deleteLabel})
                                    .setPointers(rawX, xy[1])
                                    .setOnPopuListItemClickListener((content, cx, position) -> {
                                        // 0 edits, 1 copies, 2 pastes at the computed time, and
                                        // any other value deletes with the passed calendar.
                                        if (position == 0) {
                                            new FirebaseAnalyticsUtils(activity).sCopy(6);
                                            EditEventHelper.tapEdit(activity, eventDao, isTablet);
                                        }else if (position == 1){
                                            new FirebaseAnalyticsUtils(activity).sCopy(7);
                                            EditEventHelper.tapCopy(activity, eventDao);
                                        }else if (position == 2){
                                            new FirebaseAnalyticsUtils(activity).sCopy(8);
                                            EditEventHelper.tapPaste(activity, 0, 0, calendarList, isTablet, false);
                                        }else {
                                            new FirebaseAnalyticsUtils(activity).sCopy(5);
                                            EditEventHelper.tapDelete(activity, eventDao, calendarDao);
                                        }
                                    }).show(borderView);
                        }
                        resultParams();
                    }
                });
        final Rect finalRect = rect;
        final int finalTipWidth = tipWidth;
        // Band highlight through setRect, decor layout type 2.
        RHighLightViewParams highLightViewParams = RHighLightViewParams.create().setHighView(historyView).setRect(rect).setDecorLayoutType(2).setDecorLayoutId(R.layout.tap_copy_guide).setBlurShow(true).setBlurWidth(4).setBorderShow(true).setRadius(0).setBorderColor(Color.WHITE).setHighLightShape(HighLightShape.RECTANGULAR)
                .setOnDecorViewInflateFinishListener(new RHighLightViewParams.OnDecorViewInflateFinishListener() {
                    @Override
                    public void onInflateFinish(View decorView) {
                        BubbleTextView textView = decorView.findViewById(R.id.bubbleTextView);
                        textView.bubbleColor = ContextCompat.getColor(activity, (R.color.theme_color3));
                        textView.setPadding(Utils.dp2px(activity, 6), Utils.dp2px(activity, 12), Utils.dp2px(activity, 6), Utils.dp2px(activity, 4));
                        textView.mArrowLocation = BubbleDrawable.ArrowLocation.TOP;
                        textView.mArrowCenter = true;
                        textView.mAngle = Utils.dp2px(activity, 8);
                        //箭头高度
                        textView.mArrowHeight = Utils.dp2px(activity, 10);
                        //箭头宽度
                        textView.mArrowWidth = Utils.dp2px(activity, 12);

                        textView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                Drawable drawable = textView.getCompoundDrawables()[2];
                                //如果右边没有图片，不再处理
                                if (drawable == null)
                                    return false;
                                //如果不是按下事件，不再处理
                                if (event.getAction() != MotionEvent.ACTION_DOWN)
                                    return false;
                                // Pressing the right drawable removes the overlay and resets the
                                // status bar.
                                if (event.getX() > textView.getWidth() - textView.getPaddingRight() - drawable.getIntrinsicWidth()) {
                                    rGuideViewManager.removeHighLightView();
                                    int theme = Utils.getThemeColor(activity);
                                    if (MyApplication.isSDK23) {
                                        window.setStatusBarColor(activity.getResources().getColor(Utils.getThemeColor(activity, theme)));
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }).setOnPosCallback(new RHighLightViewParams.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLightMarginInfo marginInfo) {
                        // Bubble centred under the band's bottom edge.
                        marginInfo.leftMargin = (MyApplication.widthPixels - finalTipWidth) / 2;
                        marginInfo.topMargin = (finalRect.bottom) - MyApplication.statusBarHeight;
                    }
                });

        List<RHighLightViewParams> viewList  = new ArrayList<>();
        viewList.add(highLightViewParams);
        rGuideViewManager.addHighLightView(pageParams, viewList).showHighLightView();
        // Marks the week copy guide as shown.
        sp.edit().putBoolean("guide_show_week_copy", true).commit();
        resultParams();
    }

    /**
     * Copy guide for the week agenda. It picks one of the seven day cells at random, scrolls its
     * list to the top and highlights its drop container. Touches are hit-tested against that
     * cell's events, given window rects from the row height type; a miss opens New/Paste for that
     * day, a hit opens Edit/Copy/Paste/Delete. Here type is the row height and shadows the mode
     * field.
     */
    public void showLongPressguideClickCopyWeekAgenda(final Activity activity, final LongGuideParamsWeekAgenda longGuideParams, final CalendarDao calendarDao, ArrayList<TextViewBorder> mEventwWeeks, int type) {
        Random random = new Random();
        // Cell index 0 to 6. getmWeekScroll, getmDropContainer and getmDayNumberList are all
        // indexed by it, so each needs seven entries.
        int index = random.nextInt(7);
        // Each cell has its own scroll view, reset to the top so row positions start at the cell's
        // top.
        ScrollView mScroll = longGuideParams.getmWeekScroll().get(index);
        View historyView = longGuideParams.getmDropContainer().get(index);
        // Scrolled before the container's window position is read below.
        mScroll.fullScroll(ScrollView.FOCUS_UP);
        int entireMargin = 0;
        boolean arrowDown = false;
        // entireMargin is the cell height used to put the bubble under the cell, halved for cells
        // 5 and 6. arrowDown instead puts the bubble above the cell for cells 2 and 6.
        if (index == 2){
            entireMargin = longGuideParams.subWeekHeigh;
            arrowDown = true;
        }else if (index == 5){
            entireMargin = longGuideParams.subWeekHeigh/2;
        }else if (index == 6){
            entireMargin = longGuideParams.subWeekHeigh/2;
            arrowDown = true;
        }else {
            entireMargin = longGuideParams.subWeekHeigh;
        }
        // The container's window position anchors both the bubble and the rebuilt event rects.
        final int[] xy = new int[2];
        historyView.getLocationInWindow(xy);
        final String newLabel = activity.getResources().getString(R.string.new_label);
        final String deleteLabel = activity.getResources().getString(R.string.del_label);
        final String editLabel = activity.getResources().getString(R.string.edit_label);
        final String copyLabel = activity.getResources().getString(R.string.copy_label);
        final String pasteLabel = activity.getResources().getString(R.string.paste_label);

        // New helper, replacing the one the agenda long-press guide created.
        rGuideViewManager = RGuideViewManager.createHighLightViewHelp();
        window = activity.getWindow();
        final int color = Utils.getThemeColor(activity);
        float[] hsvs = new float[3];
        final int colorFinal = Utils.getThemeColor(activity,color);
        Color.colorToHSV(ContextCompat.getColor(activity, colorFinal), hsvs);
        float hue = hsvs[0];
        float saturation = hsvs[1];
        float value = hsvs[2];
        if (MyApplication.isSDK23) {
            window.setStatusBarColor(Color.HSVToColor(new float[]{hue, saturation, (float) (value * 0.4)}));
        }

        // Events of the chosen cell with rects rebuilt in window terms.
        final ArrayList<TextViewBorder> list = new ArrayList<>();
        for (int i = 0; i < mEventwWeeks.size(); i++) {
            // Only events whose column x equals the chosen cell index are hit-testable.
            if (mEventwWeeks.get(i).getUIDOEventDao().getX() == index){
                Rect rect = new Rect();
                // Rects span from the cell's left for half the screen width minus 2 px. Vertically
                // row y starts at the cell top plus the date header plus y - 1 rows; for example,
                // a top of 300, a header of 60, a row of 60 and y 3 give 480 to 540.
                rect.left = xy[0];
                rect.right = xy[0] + MyApplication.widthPixels / 2 -2;
                rect.top = xy[1] + longGuideParams.dateHeigh + (mEventwWeeks.get(i).getUIDOEventDao().getY() -1)*type;
                rect.bottom = rect.top + type;
                // setRect replaces the event's rect, so the window coordinates stay on the shared
                // UIDOEventDao.
                mEventwWeeks.get(i).getUIDOEventDao().setRect(rect);
                list.add(mEventwWeeks.get(i));
            }
        }

        // Finals captured by getPos and onInflateFinish.
        final int finalEntireMargin = entireMargin;
        final boolean finalArrowDown = arrowDown;
        RHighLightPageParams pageParams = RHighLightPageParams.create(activity).setAutoRemoveView(false).setAutoShowNext(true).setAnchor(view).setOnDecorTouchListener(
                new RHighLightPageParams.OnDecorTouchListener() {
                    @Override
                    public void onTouchListener() {
                        // The touch point is read from MainActivity before the overlay is removed.
                        rawX = ((MainActivity) activity).getRawX();
                        rawY = ((MainActivity) activity).getRawY();
                        rGuideViewManager.removeHighLightView();
                        if (MyApplication.isSDK23) {
                            window.setStatusBarColor(activity.getResources().getColor(colorFinal));
                        }
                        TextViewBorder borderView = null;
                        // The last event whose rect contains the point wins.
                        for (TextViewBorder view : list) {
                            if (view.getUIDOEventDao().rect.contains(rawX, rawY)) {
                                borderView = view;
                            }
                        }
                        // A miss opens New/Paste at the touch point.
                        if (borderView == null) {
                            new FirebaseAnalyticsUtils(activity).sCopy(4);
                            popupWindow = QPopuWindow.getInstance(activity).builder.bindView(activity.getWindow().getDecorView(),0,activity)
                                    .setPopupItemList(new String[]{newLabel, pasteLabel})
                                    .setPointers(rawX, rawY)
                                    .setOnPopuListItemClickListener(new QPopuWindow.OnPopuListItemClickListener() {
                                        @Override
                                        public void onPopuListItemClick(View content, int cx, int position) {
                                            // The chosen cell's day from mDayNumberList is the
                                            // target for New and Paste.
                                            ArrayList<GregorianCalendar> calendarList = new ArrayList<>();
                                            calendarList.add(longGuideParams.getmDayNumberList().get(index));
                                            if (position == 0) {
                                                new FirebaseAnalyticsUtils(activity).sCopy(9);
                                                EditEventHelper.tapNew(activity, 0, 2, calendarList, isTablet, false);
                                            }else {
                                                new FirebaseAnalyticsUtils(activity).sCopy(8);
                                                EditEventHelper.tapPaste(activity, 0, 2, calendarList, isTablet, false);
                                            }
                                        }
                                    }).show(null);
                        } else {
                            // Local xy shadows the container position; its y anchors the menu.
                            int[] xy = Utils.getXY(borderView, activity);
                            borderView.setTextColor(Color.WHITE);
                            // The hit event is lit with its own colour, unlike the time-grid copy
                            // guides.
                            borderView.setLight(borderView.getColor(), false);
                            final EventDao eventDao = borderView.getUIDOEventDao().d;

                            new FirebaseAnalyticsUtils(activity).sCopy(3);
                            popupWindow = QPopuWindow.getInstance(activity).builder.bindView(activity.getWindow().getDecorView(),0,activity)
                                    .setPopupItemList(new String[]{editLabel, copyLabel, pasteLabel, deleteLabel})
                                    .setPointers(rawX, xy[1])
                                    .setOnPopuListItemClickListener((content, cx, position) -> {
                                        // 0 edits, 1 copies, 2 pastes onto the chosen cell's day,
                                        // and any other value deletes with the passed calendar.
                                        if (position == 0) {
                                            new FirebaseAnalyticsUtils(activity).sCopy(6);
                                            EditEventHelper.tapEdit(activity, eventDao, isTablet);
                                        }else if (position == 1){
                                            new FirebaseAnalyticsUtils(activity).sCopy(7);
                                            EditEventHelper.tapCopy(activity, eventDao);
                                        }else if (position == 2){
                                            // The paste target is built here, since this menu has
                                            // no list prepared outside the click.
                                            new FirebaseAnalyticsUtils(activity).sCopy(8);
                                            ArrayList<GregorianCalendar> calendarList = new ArrayList<>();
                                            calendarList.add(longGuideParams.getmDayNumberList().get(index));
                                            EditEventHelper.tapPaste(activity, 0, 2, calendarList, isTablet, false);
                                        }else {
                                            new FirebaseAnalyticsUtils(activity).sCopy(5);
                                            EditEventHelper.tapDelete(activity, eventDao, calendarDao);
                                        }
                                    }).show(borderView);
                        }
                        resultParams();
                    }
                });

        // The highlight is the cell's drop container, with no decor layout type and no custom
        // rect.
        RHighLightViewParams highLightViewParams = RHighLightViewParams.create().setHighView(historyView).setDecorLayoutId(R.layout.tap_copy_guide).setBlurShow(true).setBlurWidth(4).setBorderShow(true).setRadius(0).setBorderColor(Color.WHITE).setHighLightShape(HighLightShape.RECTANGULAR)
                .setOnDecorViewInflateFinishListener(new RHighLightViewParams.OnDecorViewInflateFinishListener() {
                    @Override
                    public void onInflateFinish(View decorView) {
                        BubbleTextView textView = decorView.findViewById(R.id.bubbleTextView);
                        textView.bubbleColor = ContextCompat.getColor(activity, (R.color.theme_color3));
                        // arrowDown gives a bottom arrow with 12 dp bottom padding; otherwise a
                        // top arrow with 12 dp top padding.
                        if (finalArrowDown) {
                            textView.setPadding(Utils.dp2px(activity, 6), Utils.dp2px(activity, 4), Utils.dp2px(activity, 6), Utils.dp2px(activity, 12));
                            textView.mArrowLocation = BubbleDrawable.ArrowLocation.BOTTOM;
                        }else {
                            textView.setPadding(Utils.dp2px(activity, 6), Utils.dp2px(activity, 12), Utils.dp2px(activity, 6), Utils.dp2px(activity, 4));
                            textView.mArrowLocation = BubbleDrawable.ArrowLocation.TOP;
                        }
                        // The bubble is aligned with the cell's left and the arrow is always
                        // centred.
                        textView.mArrowCenter = true;
                        textView.mAngle = Utils.dp2px(activity, 8);
                        //箭头高度
                        textView.mArrowHeight = Utils.dp2px(activity, 10);
                        //箭头宽度
                        textView.mArrowWidth = Utils.dp2px(activity, 12);

                        // The bubble's right drawable ends the guide without the menu.
                        textView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                Drawable drawable = textView.getCompoundDrawables()[2];
                                //如果右边没有图片，不再处理
                                if (drawable == null)
                                    return false;
                                //如果不是按下事件，不再处理
                                if (event.getAction() != MotionEvent.ACTION_DOWN)
                                    return false;
                                // A down press in the drawable's strip removes the overlay and
                                // restores the status bar; false leaves the touch unconsumed.
                                if (event.getX() > textView.getWidth() - textView.getPaddingRight() - drawable.getIntrinsicWidth()) {
                                    rGuideViewManager.removeHighLightView();
                                    int theme = Utils.getThemeColor(activity);
                                    if (MyApplication.isSDK23) {
                                        window.setStatusBarColor(activity.getResources().getColor(Utils.getThemeColor(activity, theme)));
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }).setOnPosCallback(new RHighLightViewParams.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLightMarginInfo marginInfo) {
                        // The bubble starts at the cell's left edge.
                        marginInfo.leftMargin = xy[0];
                        // Cells 2 and 6: 40 dp above the cell's top, converted to below the status
                        // bar.
                        if (finalArrowDown) {
                            marginInfo.topMargin = (xy[1] - MyApplication.statusBarHeight) - Utils.dp2px(activity,40);
                        }else {
                            // Other cells: at the cell's bottom, its top plus entireMargin; for
                            // example, 300 + 600 - 72 = 828.
                            marginInfo.topMargin = (xy[1] + finalEntireMargin) - MyApplication.statusBarHeight;
                        }
                    }
                });

        List<RHighLightViewParams> viewList  = new ArrayList<>();
        viewList.add(highLightViewParams);
        rGuideViewManager.addHighLightView(pageParams, viewList).showHighLightView();
        // Marks the agenda copy guide as shown.
        sp.edit().putBoolean("guide_show_week_agenda_copy", true).commit();
        resultParams();
    }
}
