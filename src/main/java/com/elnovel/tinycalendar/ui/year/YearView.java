/*
 * Draws one whole year as a grid of month blocks and handles touches on its dates. The grid is 4
 * rows by 3 columns, or 3 by 4 on a landscape tablet. setselectedtime picks the year and decides
 * whether today falls inside it. Each onDraw then sizes the grid from the measured view, draws the
 * month titles and the dates, and stores every date's hit rectangle in map under its yyyy-MM-dd
 * key. setViewData and setViewDataTablet supply per-date data for dots, tablet shading and a count
 * bubble. A press held 500 ms and then moved locks the pager and scroll view given to setViewPager
 * and shows a bubble over the date under the finger. Releasing over a date passes that day to the
 * callback.
 */
package com.elnovel.tinycalendar.ui.year;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.helper.ColorHelper;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.NoMyScrollView;
import com.elnovel.tinycalendar.view.NoScrollViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * All layout values are fields recomputed on every draw, so drawing, the bubble and the release
 * handler all read the same geometry and the same map of date rectangles.
 */
public class YearView extends View {
    private NoScrollViewPager viewPager;
    private NoMyScrollView noMyScrollView;
    //标题paint
    private Paint mMonthPaint;
    //日期paint
    private Paint mDayPaint;
    //今天日期paint
    private Paint mToDayPaint;
    //设置今天
    private Time mToday;
    //是否显示今天
    private boolean mHasToday = false;
    /**
     * Grid shape in month blocks. Months are numbered row by row, so block (row i, column j), both
     * 1-based, holds month (i-1)*columnCount+j. With 3 columns, row 2 column 1 is month 4.
     */
    private int columnCount;
    private int rowCount;
    //标题颜色
    private int mMonthNormalColor;
    private int monthPaintSize;
    //今天标题颜色
    private int mMonthTodayColor;
    //日历数据
    private HashSet<String> datas;

    /**
     * Hit rectangles of the drawn dates, keyed by the zero-padded yyyy-MM-dd string from sdf.
     * Drawing fills it; dispatchDraw and groupScroll read it for hit tests.
     */
    private Map<String, Rect> map;
    /**
     * Per-date counts keyed like map. Each value is "event-task", e.g. "2-1" for two events and
     * one task, and every reader splits it on '-' and parses both parts as ints.
     */
    private HashMap<String, String> maps;

    /**
     * Touch point used for the bubble and for the release hit test. Only moves made 500 ms or more
     * after the press set it, and each press resets it to 0.
     */
    private float tapX;
    private float tapY;
    /**
     * Set only by groupScroll. When true, dispatchDraw paints the bubble over the grid.
     */
    private boolean mIsShowTap;
    /**
     * Time of the last ACTION_DOWN, used to tell a quick drag from a held press.
     */
    private long mShowTime;
    private Paint paintTap;

    private Typeface mTypeFace;

    /**
     * Week start in Calendar numbering: 1 is Sunday and 7 is Saturday.
     */
    private int firstDayOfWeek;
    private Calendar mCalendar;
    private float mMonthWidth;
    private int mSpacewidth;
    private int mMonthHeight;
    private float weekwidth;
    private CalendarController mController;
    private int mMarginwidth;
    /**
     * The first row of dates in each block has its baseline mDayZoom*mDayInterval below the block
     * top. For example, 2.3*50 gives 115 px.
     */
    private float mDayZoom;
    /**
     * Divisor in drawCircle for the today circle's radius and offsets.
     */
    private float mTodayDayZoom;
    /**
     * Height of one week row: an eighth of a month block, so a 400 px block gives 50 px rows.
     */
    private float mDayInterval;
    /**
     * The selected year is the half-open Julian day range [mFirstJulianDay, mLastJulianDay). Only
     * updateToday reads it.
     */
    private int mFirstJulianDay;
    private int mLastJulianDay;
    private int mMonthMarginTop;
    private int mDayPaintSize;
    /**
     * Its year picks which year is drawn, and clickEnterMonth writes its month.
     */
    private Time mBaseDate = new Time();
    private String[] mMonthStringArray;
    private int mDayTextNormalColor;
    private int mDayTextTodayColor;
    private int mDayTextCheckColor;

    private Paint numPaint;

    private SimpleDateFormat sdf;

    /**
     * Chooses between tablet drawing (filled circles shaded by count) and phone drawing (today
     * circle plus dots).
     */
    private boolean isTablet;

    private Context context;

    public YearView(Context context) {
        this(context, null);
    }

    public YearView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttrs must run before initPaint, because the paints take colors set there: mToDayPaint
     * uses mMonthTodayColor and numPaint uses mMonthNormalColor. initView runs last and may change
     * rowCount and columnCount.
     */
    public YearView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMonthStringArray = getResources().getStringArray(R.array.month_label);
        this.context = context;
        isTablet = Utils.isTablet(context);
        map = new HashMap<>();
        getFirstDayOfWeek();
        if (isTablet) {
            rowCount = 4;
            columnCount = 3;
        } else {
            rowCount = 4;
            columnCount = 3;
        }

        initAttrs();
        initPaint();

        initView();
    }

    /**
     * Maps the stored week-start name to a Calendar day constant, e.g. "Wednesday" gives 4. A
     * missing preference defaults to "Sunday", and any unrecognised value also leaves 1.
     */
    public void getFirstDayOfWeek() {
        String weekStart = Utils.getSp(context).getString("preferences_week_starts", "Sunday");
        firstDayOfWeek = 1;
        if (weekStart.equals("Monday")) {
            firstDayOfWeek = 2;
        } else if (weekStart.equals("Tuesday")) {
            firstDayOfWeek = 3;
        } else if (weekStart.equals("Wednesday")) {
            firstDayOfWeek = 4;
        } else if (weekStart.equals("Thursday")) {
            firstDayOfWeek = 5;
        } else if (weekStart.equals("Friday")) {
            firstDayOfWeek = 6;
        } else if (weekStart.equals("Saturday")) {
            firstDayOfWeek = 7;
        }
    }

    /**
     * Builds the paints used by every draw. paintTap fills the bubble, with colors and shadow
     * picked for light or dark mode and a shadow 10 px wide offset 4 px down.
     */
    private void initPaint() {
        //fromAsset为加载assets目录下的自定义字体
        mTypeFace = Typeface.createFromAsset(getResources().getAssets(), "roboto-regular.ttf");

        initPaintSize();

        initMonthPaint();

        initToDayPaint();

        initDayPaint();
        initTabletPaint();
        paintTap = new Paint();
        paintTap.setStyle(Paint.Style.FILL);
        if (Utils.isLightMode(context)) {
            paintTap.setColor(context.getResources().getColor(R.color.white));
            paintTap.setShadowLayer(10, 0, 4, context.getResources().getColor(R.color.theme_dark2));
        } else {
            paintTap.setColor(context.getResources().getColor(R.color.theme_dark2));
            paintTap.setShadowLayer(10, 0, 4,context.getResources().getColor(R.color.text_black3));
        }

    }

    /**
     * Text sizes depend on tablet or phone; MyApplication.fontSize equal to 1 picks the larger
     * set.
     */
    private void initPaintSize() {
        if (isTablet) {
            if (MyApplication.fontSize == 1) {
                monthPaintSize = getResources().getDimensionPixelSize(R.dimen.text_size_20);
                mDayPaintSize = getResources().getDimensionPixelSize(R.dimen.text_size_14);
            } else {
                monthPaintSize = getResources().getDimensionPixelSize(R.dimen.text_size_19);
                mDayPaintSize = getResources().getDimensionPixelSize(R.dimen.text_size_13);
            }
        } else {
            if (MyApplication.fontSize == 1) {
                monthPaintSize = getResources().getDimensionPixelSize(R.dimen.text_size_18);
                mDayPaintSize = getResources().getDimensionPixelSize(R.dimen.text_size_10);
            } else {
                monthPaintSize = getResources().getDimensionPixelSize(R.dimen.text_size_16);
                mDayPaintSize = getResources().getDimensionPixelSize(R.dimen.text_size_10);
            }
        }
    }

    /**
     * The day paint is centred, so drawDayText and drawDayTextTablet pass the cell centre, mDateX
     * + weekwidth/2, as x. Its color is set per date while drawing.
     */
    private void initDayPaint() {
        mDayPaint = new Paint();
        //抗锯齿
        mDayPaint.setAntiAlias(true);
        //文字居中
        mDayPaint.setTextAlign(Paint.Align.CENTER);
        //填充
        mDayPaint.setStyle(Paint.Style.FILL);
        //设置字体
        mDayPaint.setTypeface(mTypeFace);
        //设置字体大小
        mDayPaint.setTextSize(mDayPaintSize);
    }

    /**
     * Fills the tablet circle behind a date. Its color is set per date from today or from the
     * event count.
     */
    private void initTabletPaint() {
        mTabletEvent = new Paint();
        mTabletEvent.setAntiAlias(true);
        mTabletEvent.setTextAlign(Paint.Align.CENTER);
        //填充
        mTabletEvent.setStyle(Paint.Style.FILL);
        mTabletEvent.setTypeface(mTypeFace);
        mTabletEvent.setTextSize(mDayPaintSize);
    }

    /**
     * Today color derived from the theme. On phones it draws the today circle and the data dots.
     */
    private void initToDayPaint() {
        mToDayPaint = new Paint();
        mToDayPaint.setAntiAlias(true);
        mToDayPaint.setColor(mMonthTodayColor);
        mToDayPaint.setTextSize(mDayPaintSize);
    }

    /**
     * mMonthPaint draws the titles, and the day number in the bubble with whatever color drawMonth
     * last gave it. numPaint draws the small count labels in the bubble.
     */
    private void initMonthPaint() {
        mMonthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMonthPaint.setTextSize(monthPaintSize);
        mMonthPaint.setStyle(Paint.Style.FILL);
        mMonthPaint.setTypeface(mTypeFace);
        mMonthPaint.setAntiAlias(true);

        numPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numPaint.setColor(mMonthNormalColor);
        numPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_8));
        numPaint.setAntiAlias(true);
    }


    /**
     * Shading for the tablet circles by combined event and task count: 1 to 4 pick the first four
     * colors, 5 or more pick eventColor5.
     */
    private int eventColor1, eventColor2, eventColor3, eventColor4, eventColor5;
    private int weekEndColor;

    /**
     * Chooses text colors by light or dark mode. mDayTextCheckColor is the same in both, because
     * it is drawn on top of the pale event circles.
     */
    private void initAttrs() {
        mDayTextTodayColor = getResources().getColor(R.color.today_text_color);
        if (Utils.isLightMode(context)) {
            mDayTextNormalColor = getResources().getColor(R.color.text_black18);
            weekEndColor = ContextCompat.getColor(context,R.color.text_black19);
            mMonthNormalColor = getResources().getColor(R.color.text_black18);
            mDayTextCheckColor = getResources().getColor(R.color.text_black18);
        } else {
            mDayTextNormalColor = getResources().getColor(R.color.white);
            weekEndColor = ContextCompat.getColor(context,R.color.white3);
            mMonthNormalColor = getResources().getColor(R.color.white);
            mDayTextCheckColor = getResources().getColor(R.color.text_black18);
        }
        eventColor1 = Color.argb(255, 216, 201, 218);
        eventColor2 = Color.argb(255, 243, 216, 224);
        eventColor3 = Color.argb(255, 181, 145, 151);
        eventColor4 = Color.argb(255, 168, 105, 105);
        eventColor5 = Color.argb(255, 142, 136, 147);

        int theme_color = Utils.getThemeColor(context);
        mMonthTodayColor = ColorHelper.setTitleTodayColor(context, theme_color);

        // Gives the zero-padded keys used by map, datas and maps, e.g. 2024-03-05.
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }


    /**
     * Sets spacing and zoom factors for phone, tablet portrait and tablet landscape; only
     * landscape tablets switch to 3 rows of 4 months.
     */
    private void initView() {
        Resources resources = context.getResources();

        if (isTablet) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rowCount = 3;
                columnCount = 4;
                mDayZoom = 2.3f;
                mTodayDayZoom = 2.1f;
                mSpacewidth = resources.getDimensionPixelSize(R.dimen.DIMEN_96PX);
                mMarginwidth = resources.getDimensionPixelSize(R.dimen.DIMEN_96PX);
                mMonthMarginTop = resources.getDimensionPixelSize(R.dimen.DIMEN_96PX);
            } else {
                mDayZoom = 2.5f;
                mTodayDayZoom = 2.1f;
                mSpacewidth = resources.getDimensionPixelSize(R.dimen.DIMEN_96PX);
                mMarginwidth = resources.getDimensionPixelSize(R.dimen.DIMEN_96PX);
                mMonthMarginTop = resources.getDimensionPixelSize(R.dimen.DIMEN_119PX);
            }
        } else {
            mDayZoom = 2.3f;
            mTodayDayZoom = 2.1f;
            mSpacewidth = resources.getDimensionPixelSize(R.dimen.DIMEN_48PX);
            mMarginwidth = resources.getDimensionPixelSize(R.dimen.DIMEN_32PX);
            mMonthMarginTop = resources.getDimensionPixelSize(R.dimen.DIMEN_48PX);
        }

        // Today is tracked in the app's chosen time zone, not the device default.
        mToday = new Time();
        mToday.switchTimezone(Utils.getMyTimeZone(context));

        // Used only by clickEnterMonth to send its event.
        mController = CalendarController.getInstance(context);
    }

    private Paint mTabletEvent;

    /**
     * On a plain View this runs after onDraw, so the bubble is painted over the finished grid. The
     * bubble appears only when the touch point lies inside a date rectangle.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            if (mIsShowTap) {
                boolean isTap = false;
                String info = null;
                String day = "";
                // Scans every rectangle without stopping, so the last match wins. The day text is
                // the key's third part without its leading zero: "2024-03-05" gives "5".
                if (map != null && map.size() > 0) {
                    for (Map.Entry<String, Rect> entry : map.entrySet()) {
                        if (entry.getValue().contains((int) tapX, (int) tapY)) {
                            isTap = true;
                            String[] arr = entry.getKey().split("-");
                            if (arr[2].startsWith("0")) {
                                day = arr[2].replace("0", "");
                            } else {
                                day = arr[2];
                            }
                            if (maps != null && maps.size() > 0) {
                                info = maps.get(entry.getKey());
                            }
                        }
                    }
                }
                // Outlines a pointer whose tip is the touch point, with a body widthTap wide and
                // highTap/2 tall sitting tapPointHight above it. With 120, 240 and 40, the body
                // spans tapX±60 and runs from tapY-40 up to tapY-160.
                if (isTap) {
                    Path path = new Path();
                    path.moveTo(tapX, tapY);// 此点为多边形的起点
                    path.lineTo(tapX - widthTap / 2, tapY - tapPointHight);
                    path.lineTo(tapX - widthTap / 2, tapY - highTap / 2 - tapPointHight);
                    path.lineTo(tapX + widthTap / 2, tapY - highTap / 2 - tapPointHight);
                    path.lineTo(tapX + widthTap / 2, tapY - tapPointHight);
                    path.close();
                    canvas.drawPath(path, paintTap);
                    // Each text baseline is the body top (tapY - highTap/2 - tapPointHight) plus
                    // the text height plus a fixed step, stacking count labels above the day
                    // number.
                    if (info != null) {
                        String[] arr = info.split("-");
                        int event = Integer.parseInt(arr[0]);
                        int task = Integer.parseInt(arr[1]);
                        // No events and no tasks: only the day number, 20 px down.
                        if (task == 0 && event == 0) {
                            Rect bounds = new Rect();
                            mMonthPaint.getTextBounds(day, 0, day.length(), bounds);
                            int textWidth = bounds.width();
                            int textHeight = bounds.height();
                            canvas.drawText(day, tapX - textWidth / 2f, tapY - highTap / 2 - tapPointHight + textHeight + 20, mMonthPaint);
                        } else if (event == 0 && task != 0) {
                            Rect bounds = new Rect();
                            String taskStr = context.getResources().getQuantityString(R.plurals.taskNum, task, task);
                            numPaint.getTextBounds(taskStr, 0, taskStr.length(), bounds);
                            int textWidth = bounds.width();
                            int textHeight = bounds.height();
                            canvas.drawText(taskStr, tapX - textWidth / 2f, tapY - highTap / 2 - tapPointHight + textHeight + 10, numPaint);

                            Rect bounds1 = new Rect();
                            mMonthPaint.getTextBounds(day, 0, day.length(), bounds1);
                            int textWidth1 = bounds1.width();
                            int textHeight1 = bounds1.height();
                            canvas.drawText(day, tapX - textWidth1 / 2f, tapY - highTap / 2 - tapPointHight + textHeight1 + 50, mMonthPaint);
                        } else if (task == 0 && event != 0) {
                            Rect bounds = new Rect();
                            String eventStr = context.getResources().getQuantityString(R.plurals.eventNum, event, event);
                            numPaint.getTextBounds(eventStr, 0, eventStr.length(), bounds);
                            int textWidth = bounds.width();
                            int textHeight = bounds.height();
                            canvas.drawText(eventStr, tapX - textWidth / 2f, tapY - highTap / 2 - tapPointHight + textHeight + 10, numPaint);

                            Rect bounds1 = new Rect();
                            mMonthPaint.getTextBounds(day, 0, day.length(), bounds1);
                            int textWidth1 = bounds1.width();
                            int textHeight1 = bounds1.height();
                            canvas.drawText(day, tapX - textWidth1 / 2f, tapY - highTap / 2 - tapPointHight + textHeight1 + 50, mMonthPaint);
                        } else {
                            Rect bounds = new Rect();
                            String eventStr = context.getResources().getQuantityString(R.plurals.eventNum, event, event);
                            numPaint.getTextBounds(eventStr, 0, eventStr.length(), bounds);
                            int textWidth = bounds.width();
                            int textHeight = bounds.height();
                            canvas.drawText(eventStr, tapX - textWidth / 2f, tapY - highTap / 2 - tapPointHight + textHeight + 5, numPaint);

                            Rect bounds1 = new Rect();
                            String taskStr = context.getResources().getQuantityString(R.plurals.taskNum, task, task);
                            numPaint.getTextBounds(taskStr, 0, taskStr.length(), bounds1);
                            int textWidth1 = bounds1.width();
                            int textHeight1 = bounds1.height();
                            canvas.drawText(taskStr, tapX - textWidth1 / 2f, tapY - highTap / 2 - tapPointHight + textHeight1 + 35, numPaint);

                            Rect bounds2 = new Rect();
                            mMonthPaint.getTextBounds(day, 0, day.length(), bounds2);
                            int textWidth2 = bounds2.width();
                            int textHeight2 = bounds2.height();
                            canvas.drawText(day, tapX - textWidth2 / 2f, tapY - highTap / 2 - tapPointHight + textHeight2 + 70, mMonthPaint);
                        }
                    } else {
                        Rect bounds = new Rect();
                        mMonthPaint.getTextBounds(day, 0, day.length(), bounds);
                        int textWidth = bounds.width();
                        int textHeight = bounds.height();
                        canvas.drawText(day, tapX - textWidth / 2f, tapY - highTap / 2 - tapPointHight + textHeight + 20, mMonthPaint);
                    }
                } else {
                    super.dispatchDraw(canvas);
                }
            } else {
                super.dispatchDraw(canvas);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes are recomputed on each draw, so resizing needs no extra call. On phones the today
     * circle is drawn before the numbers, so the number stays visible on top of it.
     */
    private void doDraw(Canvas canvas) {
        setElementSize();
        drawMonth(canvas);
        if (isTablet) {
            drawDayTablet(canvas);
        } else {
            if (mHasToday) {
                drawToDay(canvas);
            }
            drawDay(canvas);
        }

    }

    /**
     * mMonthWidth uses int arithmetic and truncates before it becomes a float. Width 1080, spacing
     * 48, margin 32 and 3 columns give (1080-96-64)/3 = 306.
     */
    private void setElementSize() {

        mMonthWidth = (getMeasuredWidth() - mSpacewidth * 2 - mMarginwidth * (columnCount - 1)) / columnCount;

        mMonthHeight = getMeasuredHeight() / rowCount;

        mDayInterval = mMonthHeight / 8f;

        weekwidth = mMonthWidth / 7f;

    }

    /**
     * Bubble size in pixels, read by dispatchDraw.
     */
    public float widthTap = 120;
    public float highTap = 240;
    public float tapPointHight = 40;

    /**
     * The title baseline for month m sits mMonthMarginTop below its block top. It takes the today
     * color only when this year holds today and m is the device calendar's current month.
     */
    private void drawMonth(Canvas canvas) {
        float monthX;
        float monthY;
        for (int i = 1; i <= rowCount; i++) {
            for (int j = 1; j <= columnCount; j++) {
                int mMonth = ((i - 1) * columnCount) + j;
                monthX = mMarginwidth + (mMonthWidth + mSpacewidth) * (j - 1);
                monthY = mMonthMarginTop + mMonthHeight * (i - 1);
                if (mMonth == Calendar.getInstance().get(Calendar.MONTH) + 1 && mHasToday) {
                    mMonthPaint.setColor(mMonthTodayColor);
                } else {
                    mMonthPaint.setColor(mMonthNormalColor);
                }
                canvas.drawText(mMonthStringArray[mMonth - 1], monthX, monthY, mMonthPaint);
            }
        }
    }

    /**
     * For each block, finds the weekday of the month's 1st and the month's last day, then passes
     * both to drawDayText. Any parse or drawing exception stops the remaining months for this
     * frame.
     */
    private void drawDay(Canvas canvas) {
        mCalendar = Calendar.getInstance();
        int realMonth, mMonthWeekDay;
        StringBuilder mCalendarString = new StringBuilder();
        try {
            for (int i = 1; i <= rowCount; i++) {
                for (int j = 1; j <= columnCount; j++) {
                    int l = ((i - 1) * columnCount) + j;
                    Date date = format.parse(getDateFormatString(mCalendarString, l));
                    mCalendar.setTime(date);
                    mCalendar.setFirstDayOfWeek(firstDayOfWeek);
                    mMonthWeekDay = mCalendar.get(Calendar.DAY_OF_WEEK);
                    realMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
                    // These three steps move to the last day of the month. Adding 0 days keeps the
                    // 1st, adding 1 month reaches the next 1st, and going back a day gives the
                    // end: 2024-2-1 becomes 2024-3-1 and then 2024-2-29.
                    mCalendar.add(Calendar.DAY_OF_MONTH, 1 - realMonth);
                    mCalendar.add(Calendar.MONTH, 1);
                    mCalendar.add(Calendar.DAY_OF_MONTH, -1);

                    // Baseline of the block's first week row.
                    float startY = (i - 1) * mMonthHeight + (mDayZoom * mDayInterval);
                    drawDayText(mCalendar, mMonthWeekDay, j, l, canvas, startY);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tablet version of drawDay. offY is half the height above the baseline of "15", roughly the
     * middle of a digit, so the circles can be centred on the text.
     */
    private void drawDayTablet(Canvas canvas) {
        mCalendar = Calendar.getInstance();
        int realMonth, mMonthWeekDay;
        StringBuilder mCalendarString = new StringBuilder();
        Rect rect = new Rect();
        mDayPaint.getTextBounds("15", 0, 2, rect);
        int offY = Math.abs(rect.top / 2);
        try {
            for (int i = 1; i <= rowCount; i++) {
                for (int j = 1; j <= columnCount; j++) {
                    int l = ((i - 1) * columnCount) + j;
                    Date date = format.parse(getDateFormatString(mCalendarString, l));
                    mCalendar.setTime(date);
                    mCalendar.setFirstDayOfWeek(firstDayOfWeek);
                    mMonthWeekDay = mCalendar.get(Calendar.DAY_OF_WEEK);
                    realMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
                    mCalendar.add(Calendar.DAY_OF_MONTH, 1 - realMonth);
                    mCalendar.add(Calendar.MONTH, 1);
                    mCalendar.add(Calendar.DAY_OF_MONTH, -1);

                    float startY = (i - 1) * mMonthHeight + (mDayZoom * mDayInterval);
                    drawDayTextTablet(mCalendar, mMonthWeekDay, j, l, canvas, startY, offY - 1);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制一个月的日期
     */
    private void drawDayText(Calendar date, int mMonthWeekDay, int j, int l, Canvas canvas, float startY) {
        // date was moved to the month's last day, so this is the month's length.
        int MonthLastDay = date.get(Calendar.DAY_OF_MONTH);
        int mCurMonthWeek;
        // Column of the 1st, from 1 to 7, counted from the week start. A Wednesday (4) in a
        // Monday-start week (2) gives 3, and a Sunday (1) gives 0, which wraps to 7.
        mCurMonthWeek = mMonthWeekDay - (firstDayOfWeek - 1);
        mCurMonthWeek = mCurMonthWeek < 1 ? mCurMonthWeek + 7 : mCurMonthWeek;

        // A copy set to each date in turn, so every date's weekday and key can be read without
        // moving date.
        GregorianCalendar gregorianCalendar = (GregorianCalendar) date.clone();

        gregorianCalendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), 1);

        // Both values scale with the larger of row height and column width. wide is the dot radius
        // and hight its drop below the baseline.
        float wide = Math.max(mDayInterval, weekwidth) / 15f;
        float hight = Math.max(mDayInterval, weekwidth) / 3f;

        for (int mCurMonthDate = 1; mCurMonthDate <= MonthLastDay; mCurMonthDate++) {
            gregorianCalendar.set(Calendar.DAY_OF_MONTH, mCurMonthDate);

            //确定日期X轴

            float mDateX = mMarginwidth + (j - 1) * (mMonthWidth + mSpacewidth) + weekwidth * (mCurMonthWeek - 1);

            // The column advances after x is taken; the wrap check at the end of the loop starts a
            // new row after column 7.
            mCurMonthWeek++;
            // 颜色选择,选择为今日选中
            if (mHasToday && mCurMonthDate == mToday.monthDay && l - 1 == mToday.month) {

                // Today beats the weekend color. l-1 and Time.month are both 0-based months.
                mDayPaint.setColor(mDayTextTodayColor);

            } else if (gregorianCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                    || gregorianCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                // Saturday and Sunday use the weekend color whatever day the week starts on.
                mDayPaint.setColor(weekEndColor);
            } else {
                mDayPaint.setColor(mDayTextNormalColor);
            }

            // 填充日期
            canvas.drawText(mCurMonthDate + "", mDateX + weekwidth / 2, startY, mDayPaint);

            //获取所有日期柜子
            Rect rect = new Rect();
            // The cell is one column wide and one row tall, centred vertically on the text
            // baseline.
            rect.left = (int) mDateX;
            rect.top = (int) (startY - mDayInterval / 2);
            rect.bottom = (int) (startY + mDayInterval / 2);
            rect.right = (int) (mDateX + weekwidth);
            // The key has the same shape as the entries in datas and maps.
            String year = sdf.format(gregorianCalendar.getTime());
            // A date's entry is replaced each time it is drawn. Entries are cleared when a new
            // year is set, so map holds only the shown year's dates.
            map.put(year, rect);
            // 画有数据的日期
            if (datas != null && datas.size() > 0 && datas.contains(year)) {
                // The dot is centred hight - 0.8*wide below the baseline. With 50 px rows and 43
                // px columns, wide ≈ 3.3 and hight ≈ 16.7, so it sits about 14 px under the digit.
                canvas.drawCircle(mDateX + weekwidth / 2, startY + hight - 0.8f * wide, wide, mToDayPaint);
            }

            // 换行
            if (mCurMonthWeek > 7) {
                // After column 7 the next date goes one row lower, in column 1.
                startY += mDayInterval;
                mCurMonthWeek = 1;
            }

        }
    }

    //平板上绘制一个月的日期及事件圆点
    private void drawDayTextTablet(Calendar date, int mMonthWeekDay, int j, int l, Canvas canvas, float startY, int offY) {
        // Uses the same column and row rules as drawDayText.
        int MonthLastDay = date.get(Calendar.DAY_OF_MONTH);
        int mCurMonthWeek;
        mCurMonthWeek = mMonthWeekDay - (firstDayOfWeek - 1);

        mCurMonthWeek = mCurMonthWeek < 1 ? mCurMonthWeek + 7 : mCurMonthWeek;

        GregorianCalendar gregorianCalendar = (GregorianCalendar) date.clone();

        gregorianCalendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), 1);

        for (int mCurMonthDate = 1; mCurMonthDate <= MonthLastDay; mCurMonthDate++) {
            gregorianCalendar.set(Calendar.DAY_OF_MONTH, mCurMonthDate);

            //确定日期X轴
            float mDateX = mMarginwidth + (j - 1) * (mMonthWidth + mSpacewidth) + weekwidth * (mCurMonthWeek - 1);

            mCurMonthWeek++;
            // 颜色选择,选择为今日选中
            if (mHasToday && mCurMonthDate == mToday.monthDay && l - 1 == mToday.month) {

                // Today gets a theme-colored disc of radius 2.5*offY, centred offY above the
                // baseline, i.e. around the digits.
                mDayPaint.setColor(mDayTextTodayColor);
                mTabletEvent.setColor(mMonthTodayColor);
                canvas.drawCircle(mDateX + weekwidth / 2, startY - offY, offY * 2.5f, mTabletEvent);
            } else {
                // The text color is reset for each date and changed only when a circle is drawn.
                mDayPaint.setColor(mDayTextNormalColor);
                if (maps != null && maps.size() > 0) {
                    String year = sdf.format(gregorianCalendar.getTime());
                    if (maps.containsKey(year)) {
                        String str = maps.get(year);
                        String[] arr = str.split("-");
                        // Events and tasks are added together: "2-1" gives 3 and picks
                        // eventColor3. A total of 0 leaves the paint color unchanged, and nothing
                        // is drawn.
                        int eventNum = Integer.parseInt(arr[0]) + Integer.parseInt(arr[1]);
                        if (eventNum == 1) {
                            mTabletEvent.setColor(eventColor1);
                        } else if (eventNum == 2) {
                            mTabletEvent.setColor(eventColor2);
                        } else if (eventNum == 3) {
                            mTabletEvent.setColor(eventColor3);
                        } else if (eventNum == 4) {
                            mTabletEvent.setColor(eventColor4);
                        } else if (eventNum >= 5) {
                            mTabletEvent.setColor(eventColor5);
                        }
                        if (eventNum > 0) {
                            mDayPaint.setColor(mDayTextCheckColor);
                            canvas.drawCircle(mDateX + weekwidth / 2, startY - offY, offY * 2.5f, mTabletEvent);
                        }
                    }
                }
            }

            //获取所有日期柜子
            Rect rect = new Rect();
            rect.left = (int) mDateX;
            rect.top = (int) (startY - mDayInterval / 2);
            rect.bottom = (int) (startY + mDayInterval / 2);
            rect.right = (int) (mDateX + weekwidth);
            String year = sdf.format(gregorianCalendar.getTime());
            // Tablet dates record hit rectangles exactly as drawDayText does.
            map.put(year, rect);
            // 填充日期
            canvas.drawText(mCurMonthDate + "", mDateX + weekwidth / 2, startY, mDayPaint);

            // 换行
            if (mCurMonthWeek > 7) {
                // After column 7 the next date goes one row lower, in column 1.
                startY += mDayInterval;
                mCurMonthWeek = 1;
            }

        }
    }

    /**
     * Parses only the unpadded strings from getDateFormatString. Numeric fields accept fewer
     * digits, so "2024-3-1" parses.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Builds "year-month-1" from mBaseDate.year and a 1-based month, e.g. 2024 and 3 give
     * "2024-3-1". The caller's builder is cleared and reused for each block.
     */
    private String getDateFormatString(StringBuilder mCalendarString, int j) {
        mCalendarString.setLength(0);
        mCalendarString.append("").append(mBaseDate.year).append("-").append("").append(j).append("-1");
        return mCalendarString.toString();
    }

    /**
     * Locates today's block and its first-row cell. For May, month 4 (0-based) with 3 columns
     * gives row 4/3+1 = 2 and column 5%3 = 2.
     */
    private void drawToDay(Canvas canvas) {

        int mTodayMonth = mToday.month + 1;
        int Row = mToday.month / columnCount + 1;
        int Column = mTodayMonth % columnCount == 0 ? columnCount : mTodayMonth % columnCount;

        // Time.weekDay is 0 for Sunday, so this gives a 0-based column. Sunday in a Monday-start
        // week is 0-1 = -1, which wraps to 6.
        int mTodayWeek = mToday.weekDay - (firstDayOfWeek - 1);
        mTodayWeek = mTodayWeek < 0 ? mTodayWeek + 7 : mTodayWeek;

        // x is the left edge of today's column and y the baseline of the first week row, each
        // nudged by 1 px.
        float x = mMarginwidth + (Column - 1) * (mMonthWidth + mSpacewidth) + weekwidth * mTodayWeek + 1;
        float y = mDayInterval * mDayZoom + (Row - 1) * mMonthHeight - 1;

        drawCircle(x, y, canvas);

    }

    /**
     * 画出当天日期
     */
    private void drawCircle(float x, float y, Canvas canvas) {

        // Rebuilds today as a Calendar with the view's week start, so its week of the month
        // matches the rows drawDayText uses.
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(firstDayOfWeek);
        calendar.setMinimalDaysInFirstWeek(1);
        calendar.set(mToday.year, mToday.month, mToday.monthDay);

        // With minimal days set to 1, the partial week holding the 1st counts as week 1, so week 3
        // means the third drawn row.
        int todayInt = calendar.get(Calendar.WEEK_OF_MONTH);// 本月第几周

        int line = todayInt - 1;

        // Radius is the larger of row height and column width divided by mTodayDayZoom, less a 4
        // px dimension. 50/2.1 - 4 is about 19.8 px.
        float radius = (Math.max(mDayInterval, weekwidth) / mTodayDayZoom) - getResources().getDimension(R.dimen.DIMEN_4PX);

        // Moves down one mDayInterval per row, and lifts the centre radius/mTodayDayZoom above the
        // baseline so the disc surrounds the digits.
        canvas.drawCircle(x + weekwidth / mTodayDayZoom, y + mDayInterval * line - radius / mTodayDayZoom, radius, mToDayPaint);
    }

    /**
     * All grid drawing happens here; the bubble is added afterwards by dispatchDraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        doDraw(canvas);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
    }

    /**
     * A quick drag is passed on so the surrounding pager and scroll view can move. A press held at
     * least 500 ms and then moved takes over the gesture and shows the bubble.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing the point stops a release from opening the date touched during an
                // earlier gesture.
                tapX = 0;
                tapY = 0;
                mShowTime = System.currentTimeMillis();
                groupScroll(false, event);
                break;
            // Up and cancel both unlock scrolling and hide the bubble; only up may open a date.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                groupScroll(false, event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Within 500 ms of the press the move is not consumed, and scrolling stays
                // enabled.
                if ((System.currentTimeMillis() - mShowTime) < 500) {
                    groupScroll(false, event);
                    return false;
                }
                // Later moves track the finger, lock scrolling and redraw the bubble at the new
                // point.
                tapX = event.getX();
                tapY = event.getY();
                groupScroll(true, event);
                return true;
        }
        // Returning true from ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * true locks the pager and the scroll view and shows the bubble; false unlocks both and hides
     * it. Either missing container is skipped. postInvalidate triggers the redraw in which
     * dispatchDraw shows or hides the bubble.
     */
    private void groupScroll(boolean b, MotionEvent event) {
        if (b) {
            if (viewPager != null) {
                viewPager.setNoScroll(true);
                viewPager.setScrollAnim(false);
            }
            if (noMyScrollView != null) {
                noMyScrollView.setScroll(false);
            }
            mIsShowTap = true;
            postInvalidate();
        } else {
            if (viewPager != null) {
                viewPager.setNoScroll(false);
                viewPager.setScrollAnim(true);
            }
            if (noMyScrollView != null) {
                noMyScrollView.setScroll(true);
            }
            mIsShowTap = false;
            postInvalidate();
            // Every rectangle containing the last recorded point opens its date. After a quick tap
            // that point is (0,0). fragment2ActivityInterface1 is used without a null check, so
            // setViewPager must have supplied it first.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (Map.Entry<String, Rect> entry : map.entrySet()) {
                    if (entry.getValue().contains((int) tapX, (int) tapY)) {
                        // Turns the stored key back into a calendar date for the callback.
                        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        try {
                            Date date = fmt.parse(entry.getKey());
                            GregorianCalendar calendar = new GregorianCalendar();
                            calendar.setTime(date);
                            fragment2ActivityInterface1.jump2DayView(calendar, 1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    /**
     * datas holds keys of dates that get a phone dot, and maps holds the "event-task" counts for
     * the bubble and the tablet shading. Both are held by reference, and a redraw is queued.
     */
    public void setViewData(HashSet<String> datas, HashMap<String, String> maps) {
        this.datas = datas;
        this.maps = maps;
        invalidate();
    }

    /**
     * Replaces only maps; datas keeps its earlier value.
     */
    public void setViewDataTablet(HashMap<String, String> maps) {
        this.maps = maps;
        invalidate();
    }

    /**
     * The old rectangles must be cleared, or a release could hit a date from the previous year.
     * The range starts at the given moment itself and ends exactly one year later.
     */
    public void setselectedtime(long time, Time t) {

        mBaseDate.set(time);
        map.clear();

        mFirstJulianDay = Time.getJulianDay(mBaseDate.toMillis(false), mBaseDate.gmtoff);
        Time endTime = new Time();
        endTime.set(mBaseDate);
        endTime.year++;
        mLastJulianDay = Time.getJulianDay(endTime.toMillis(false), endTime.gmtoff);

        updateToday();
        invalidate();

    }

    /**
     * Refreshes today and sets mHasToday when today's Julian day lies in the selected range, end
     * excluded. Drawing reads mHasToday to decide all of its today markings.
     */
    public void updateToday() {
        mToday.setToNow();

        mToday.normalize(true);

        int todayJulianDay = Time.getJulianDay(mToday.toMillis(false), mToday.gmtoff);

        mHasToday = todayJulianDay >= mFirstJulianDay && todayJulianDay < mLastJulianDay;
    }

    public NoScrollViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Supplies the containers locked during a held press and the callback used on release. The
     * containers may be null; the callback is needed before any release over a date.
     */
    public void setViewPager(NoScrollViewPager viewPager, NoMyScrollView noMyScrollView, Fragment2ActivityInterface1 fragment2ActivityInterface1) {
        this.viewPager = viewPager;
        this.noMyScrollView = noMyScrollView;
        this.fragment2ActivityInterface1 = fragment2ActivityInterface1;
    }

    private Fragment2ActivityInterface1 fragment2ActivityInterface1;

    /**
     * Returns the field itself, so callers see the rectangles of the latest draw.
     */
    public Map<String, Rect> getMap() {
        return map;
    }

    /**
     * Treats each month block as starting at x = (j-1)*(mMonthWidth+mSpacewidth), mMonthWidth wide
     * and mMonthHeight tall, and opens the first block containing the point.
     */
    private void setSelectionFromPosition(int x, int y) {

        for (int i = 1; i <= rowCount; i++) {
            for (int j = 1; j <= columnCount; j++) {
                int l = ((i - 1) * columnCount) + j;
                RectF dayHit = new RectF(
                        (j - 1) * (mMonthWidth + mSpacewidth),
                        (i - 1) * mMonthHeight,
                        (j - 1) * (mMonthWidth + mSpacewidth) + mMonthWidth,
                        i * mMonthHeight);
                if (dayHit.contains(x, y)) {
                    clickEnterMonth(j, i, l);
                    return;
                }
            }
        }
    }

    /**
     * l is the 1-based month number, so mBaseDate.month gets the 0-based month. mBaseDate is sent
     * as both arguments of the controller event.
     */
    private void clickEnterMonth(int j, int i, int l) {
        mBaseDate.month = l - 1;
        mController.sendEvent(YearView.this, 32L, mBaseDate, mBaseDate, -1L, 4);
    }
}
