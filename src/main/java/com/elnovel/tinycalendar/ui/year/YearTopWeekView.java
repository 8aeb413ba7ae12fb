/*
 * Draws the row of short weekday labels above the month columns of a year page: seven labels per
 * column, with three columns, or four on a tablet in landscape. Colours, font, spacing, column
 * count and label order are fixed at construction from theme, device type, orientation and the
 * week-start preference. Only the column and cell widths are recomputed, on each draw, from the
 * measured width. Saturday and Sunday labels use a separate weekend colour.
 */
package com.elnovel.tinycalendar.ui.year;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.utils.Utils;

/**
 * Year top week view.
 */
public class YearTopWeekView extends View {

    /**
     * Baseline y of the labels in pixels, as drawText expects.
     */
    private float weekheigh;
    /**
     * Width of one day cell: a seventh of mMonthWidth, fraction kept.
     */
    private float weekwidth;
    private Paint paint;
    private String[] weekStrs;
    private float mMonthWidth;
    private int mDayTextNormalColor;
    /**
     * Offset of the first column from the left edge.
     */
    private int mMarginwidth;
    /**
     * Gap between neighbouring columns.
     */
    private int mSpacewidth;
    private Typeface mTypeFace;
    private Context context;
    private int weekEndColor;
    /**
     * Number of month columns; initView raises it to 4 on a tablet in landscape.
     */
    private int monthCount = 3;

    public YearTopWeekView(Context context) {
        super(context);
        // Stored before the init calls, which all read it.
        this.context = context;
        initAttrs();
        initPaint();
        initView();
    }

    public YearTopWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs();
        initPaint();
        initView();
    }

    public YearTopWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs();
        initPaint();
        initView();
    }

    private void doDraw(Canvas canvas) {

        // Sizes are recomputed on every draw because they depend on the measured width, which is
        // unknown at construction.
        setElementSize();
        drawWeek(canvas);

    }

    /**
     * weekDay is the 1-based column number from drawWeek. Each label's x is that column's left
     * edge plus the cell offset, and with centred text the label sits mid-cell. Example: width
     * 1080, gap 48, margin 32 gives 306 px columns and cells of about 43.7 px, so column 2's first
     * label is centred near 32 + 354 + 21.9 = 407.9.
     */
    private void drawDayText(int weekDay, Canvas canvas) {

        for (int i = 1; i <= 7; i++) {
            float x = mMarginwidth + (weekDay - 1) * (mMonthWidth + mSpacewidth) + (this.weekwidth * (i - 1));
            // Weekend labels are found by comparing text with the Saturday and Sunday short
            // labels, so the colouring follows whatever order getWeekStr chose.
            if (weekStrs[i - 1].equals(context.getResources().getString(R.string.sat_label_short)) ||
                    weekStrs[i - 1].equals(context.getResources().getString(R.string.sun_label_short))) {
                paint.setColor(weekEndColor);
            } else {
                paint.setColor(mDayTextNormalColor);
            }
            canvas.drawText(weekStrs[i - 1], x + (this.weekwidth / 2), this.weekheigh, paint);

        }
    }

    private void drawWeek(Canvas canvas) {
        for (int i = 1; i <= monthCount; i++) {
            drawDayText(i, canvas);
        }
    }

    /**
     * 得到7个星期
     */
    private String[] getWeekStr(Context context) {
        // The array resource is the default order, kept when the preference is "Sunday", missing,
        // or any value not matched below; each other weekday gets the seven labels rotated to
        // start on that day.
        weekStrs = context.getResources().getStringArray(R.array.week_name_short);
        String weekStart = Utils.getSp(context).getString("preferences_week_starts", "Sunday");
        if (weekStart.equals("Monday")) {
            weekStrs = new String[]{context.getResources().getString(R.string.mon_label_short),
                    context.getResources().getString(R.string.tue_label_short),
                    context.getResources().getString(R.string.wed_label_short),
                    context.getResources().getString(R.string.thu_label_short),
                    context.getResources().getString(R.string.fri_label_short),
                    context.getResources().getString(R.string.sat_label_short),
                    context.getResources().getString(R.string.sun_label_short)
            };
        } else if (weekStart.equals("Tuesday")) {
            weekStrs = new String[]{context.getResources().getString(R.string.tue_label_short),
                    context.getResources().getString(R.string.wed_label_short),
                    context.getResources().getString(R.string.thu_label_short),
                    context.getResources().getString(R.string.fri_label_short),
                    context.getResources().getString(R.string.sat_label_short),
                    context.getResources().getString(R.string.sun_label_short),
                    context.getResources().getString(R.string.mon_label_short)
            };
        } else if (weekStart.equals("Wednesday")) {
            weekStrs = new String[]{context.getResources().getString(R.string.wed_label_short),
                    context.getResources().getString(R.string.thu_label_short),
                    context.getResources().getString(R.string.fri_label_short),
                    context.getResources().getString(R.string.sat_label_short),
                    context.getResources().getString(R.string.sun_label_short),
                    context.getResources().getString(R.string.mon_label_short),
                    context.getResources().getString(R.string.tue_label_short)
            };
        } else if (weekStart.equals("Thursday")) {
            weekStrs = new String[]{context.getResources().getString(R.string.thu_label_short),
                    context.getResources().getString(R.string.fri_label_short),
                    context.getResources().getString(R.string.sat_label_short),
                    context.getResources().getString(R.string.sun_label_short),
                    context.getResources().getString(R.string.mon_label_short),
                    context.getResources().getString(R.string.tue_label_short),
                    context.getResources().getString(R.string.wed_label_short)
            };
        } else if (weekStart.equals("Friday")) {
            weekStrs = new String[]{context.getResources().getString(R.string.fri_label_short),
                    context.getResources().getString(R.string.sat_label_short),
                    context.getResources().getString(R.string.sun_label_short),
                    context.getResources().getString(R.string.mon_label_short),
                    context.getResources().getString(R.string.tue_label_short),
                    context.getResources().getString(R.string.wed_label_short),
                    context.getResources().getString(R.string.thu_label_short)

            };
        } else if (weekStart.equals("Saturday")) {
            weekStrs = new String[]{context.getResources().getString(R.string.sat_label_short),
                    context.getResources().getString(R.string.sun_label_short),
                    context.getResources().getString(R.string.mon_label_short),
                    context.getResources().getString(R.string.tue_label_short),
                    context.getResources().getString(R.string.wed_label_short),
                    context.getResources().getString(R.string.thu_label_short),
                    context.getResources().getString(R.string.fri_label_short)
            };
        }
        return weekStrs;
    }

    private void initAttrs() {
        mDayTextNormalColor = getResources().getColor(R.color.text_black18);
        // Light tablets use one colour for all labels, light phones a darker shade for weekends,
        // and dark mode white with white3 for weekends.
        if (Utils.isLightMode(context)) {
            if (Utils.isTablet(context)) {
                mDayTextNormalColor = getResources().getColor(R.color.text_black18);
                weekEndColor = ContextCompat.getColor(context, R.color.text_black18);
            } else {
                mDayTextNormalColor = getResources().getColor(R.color.text_black18);
                weekEndColor = ContextCompat.getColor(context, R.color.text_black19);
            }
        } else {
            mDayTextNormalColor = getResources().getColor(R.color.white);
            weekEndColor = ContextCompat.getColor(context, R.color.white3);
        }
    }


    private void initPaint() {
        // Loaded from the app assets for each view instance; createFromAsset throws if the file is
        // missing.
        mTypeFace = Typeface.createFromAsset(getResources().getAssets(), "roboto-regular.ttf");
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER); //X轴作绘制主点
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(mTypeFace);
        if (Utils.isTablet(context)) {
            // fontSize 1 selects the larger size, read with getDimensionPixelSize and so rounded
            // to whole pixels; any other value takes the smaller size as an exact float from
            // getDimension.
            if (MyApplication.fontSize == 1) {
                paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_14));
            } else {
                paint.setTextSize(getResources().getDimension(R.dimen.text_size_13));
            }

        } else {
            if (MyApplication.fontSize == 1) {
                paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_11));
            } else {
                paint.setTextSize(getResources().getDimension(R.dimen.text_size_10));
            }
        }
    }

    private void initView() {
        Resources resources = context.getResources();
        if (Utils.isTablet(context)) {
            mSpacewidth = resources
                    .getDimensionPixelSize(R.dimen.DIMEN_96PX);
            mMarginwidth = resources
                    .getDimensionPixelSize(R.dimen.DIMEN_96PX);
            // Orientation is read once here, so a rotation needs a new view to change the column
            // count.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏的话显示4个月
                monthCount = 4;
            }
        } else {
            mSpacewidth = resources.getDimensionPixelSize(R.dimen.DIMEN_48PX);
            mMarginwidth = resources.getDimensionPixelSize(R.dimen.DIMEN_32PX);
        }

        weekheigh = resources.getDimensionPixelSize(R.dimen.DIMEN_43PX);
        // Fills weekStrs; the week-start preference is read only here, so a later change needs a
        // new view.
        getWeekStr(context);
    }

    private void setElementSize() {
        // Measured width minus two gaps and one margin per column boundary, split evenly by
        // integer division. With three columns, or four when gap and margin are equal, this leaves
        // exactly one margin on the right to match the left, plus any division remainder.
        int width = (getMeasuredWidth() - (mSpacewidth * 2) - (mMarginwidth * (monthCount - 1))) / monthCount;
        mMonthWidth = width;
        weekwidth = mMonthWidth / 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        doDraw(canvas);
    }
}
