/*
 * Draws one day cell of a month grid: a filled disc behind the day number, the number itself, and
 * a row of colored dots for the day's events. Colors are chosen once at construction from light or
 * dark mode and the theme color. setText places the disc and number, setData supplies the events
 * and dot size, and setSelect toggles the highlight; each of them calls invalidate so onDraw
 * repaints from the stored fields. The layout also depends on the shared MyApplication.fontSize
 * value, and the disc and number sit at zero until setText has run.
 */
package com.elnovel.tinycalendar.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.helper.ColorHelper;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;

/**
 * 显示事件点的线
 */
public class MonthEventView extends AppCompatTextView {
    private Context mContext;
    /**
     * Events for this day, kept by reference from setData; null or empty means no dots are drawn.
     */
    private ArrayList<EventDao> mDayEventList;

    /**
     * Set by both setText and setData from their month_view_height argument, and used only to
     * derive mBigX.
     */
    private int mWIDTH;//控件宽度
    private int mCOLOR; //画笔颜色
    private float mRadius; //事件小点圆的半径
    /**
     * Fixed at 32dp by setData; this is the y coordinate shared by every dot center.
     */
    private float up;//事件显示的高度

    //大圆的半径
    private float mBigRadio;
    /**
     * mBigX is mWIDTH/14 in integer division, so 700 gives 50. mBigY equals the disc radius, so
     * the disc touches the top edge.
     */
    private float mBigX;
    private float mBigY;
    private int mText;

    private boolean isLight;
    private int mTextColor;
    private int mMain_bg_color;
    private boolean mIsToday=false;
    private int white;
    private int mTodayColor;
    private int mSelectedColor;
    /**
     * Number color for days flagged isSS when they are neither selected nor today.
     */
    private int ssColor;

    private boolean MyisSS;
    /**
     * When false, onDraw draws only the plain TextView content, with no disc, number or dots.
     */
    private boolean MyisMonth=true;
    private boolean mIsSelect=false;

    private SharedPreferences sp;

    /**
     * True for a tablet in portrait at construction; setData then uses 1.5dp dots instead of 2dp.
     */
    private boolean smallRadius;
    /**
     * One paint reused for discs, text and dots, so each step sets its own color before drawing.
     */
    private Paint mPaint=new Paint();


    public MonthEventView(Context context) {
        super(context);
        mContext=context;
        getColors();
        if(Utils.isTablet(mContext)&& getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
        {
            smallRadius=true;
        }
    }

    public MonthEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        getColors();
        if(Utils.isTablet(mContext)&& getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
        {
            smallRadius=true;
        }
    }

    /**
     * Same result as the other constructors despite the reversed order, because getColors does not
     * read smallRadius.
     */
    public MonthEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        if(Utils.isTablet(mContext)&& getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
        {
            smallRadius=true;
        }
        getColors();
    }

    /**
     * Picks the number, background and SS colors by light or dark mode, then derives the today
     * color from the theme color; the selected disc uses that same color.
     */
    private void getColors() {
        // Opens the preferences only on the first call, so later calls reuse the same instance.
        if(sp==null) {
            String PackageName = mContext.getPackageName();
            sp = mContext.getSharedPreferences(PackageName + "_preferences", Context.MODE_MULTI_PROCESS);
        }
        final Resources resources = mContext.getResources();
        int theme_fontcolor=Utils.getThemeColor(mContext);
        isLight=Utils.isLightMode(mContext);
        if(isLight)
        {
            mTextColor=resources.getColor(R.color.text_black22);
            mMain_bg_color=mContext.getResources().getColor(R.color.white);
            white=resources.getColor(R.color.white);
            ssColor=resources.getColor(R.color.text_black19);
        }
        else
        {
            mTextColor=resources.getColor(R.color.white4);
            mMain_bg_color=mContext.getResources().getColor(R.color.theme_dark3);
            white=resources.getColor(R.color.white);
            ssColor=resources.getColor(R.color.white6);
        }
        mTodayColor= ColorHelper.setTitleTodayColor(mContext,theme_fontcolor);
        mSelectedColor=mTodayColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returns before any custom drawing, which also suppresses the event dots.
        if(!MyisMonth)
            return;
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // Three layouts: fontSize 0 gives 12sp text, fontSize 1 gives 13sp text, and any other
        // value draws no disc and keeps whatever text size the paint already has.
        if(MyApplication.fontSize==0)
        {
            int Add_x=7;
            int Min_x=4;
            mPaint.setTextSize(Utils.sp2px(mContext,12));
            // The unselected disc is still painted, in the page background color, so the cell
            // looks blank behind the number.
            if(mIsSelect)
            {
                mPaint.setColor(mSelectedColor);
                canvas.drawCircle(mBigX,mBigY,mBigRadio,mPaint);
            }
            else
            {
                mPaint.setColor(mMain_bg_color);
                canvas.drawCircle(mBigX,mBigY,mBigRadio,mPaint);
            }

            // Text color precedence: selected gives white; otherwise today, then SS, then the
            // plain number color.
            if(mIsSelect)
            {
                mPaint.setColor(white);
            }
            else
            {
                mPaint.setColor(mTextColor);
                if(mIsToday)
                {
                    mPaint.setColor(mTodayColor);
                }
                else if(MyisSS)
                {
                    mPaint.setColor(ssColor);
                }
            }

            // Shifts one-digit numbers 3dp left (7 minus 4) and two-digit numbers 7dp left so both
            // sit roughly centered on mBigX; the baseline is 4dp below the disc center.
            if(mText<10)
                canvas.drawText(mText+"",mBigX - Utils.dp2px(mContext,Add_x-Min_x), mBigY+Utils.dp2px(mContext,4), mPaint);
            else
                canvas.drawText(mText+"",mBigX - Utils.dp2px(mContext,Add_x), mBigY+Utils.dp2px(mContext,4), mPaint);
        }
        else  if(MyApplication.fontSize==1)
        {
            int Add_x=8;
            mPaint.setTextSize(Utils.sp2px(mContext,13));
            if(mIsSelect)
            {
                mPaint.setColor(mSelectedColor);
                canvas.drawCircle(mBigX,mBigY,mBigRadio,mPaint);
            }
            else
            {
                mPaint.setColor(mMain_bg_color);
                // Only the unselected disc is moved 1dp left in this size; the selected disc stays
                // at mBigX.
                canvas.drawCircle(mBigX-Utils.dp2px(mContext,1),mBigY,mBigRadio,mPaint);
            }

            if(mIsSelect)
            {
                mPaint.setColor(white);
            }
            else
            {
                mPaint.setColor(mTextColor);
                if(mIsToday)
                {
                    mPaint.setColor(mTodayColor);
                }
                else if(MyisSS)
                {
                    mPaint.setColor(ssColor);
                }
            }

            if(mText<10)
                canvas.drawText(mText+"",mBigX - Utils.dp2px(mContext,Add_x-4), mBigY+Utils.dp2px(mContext,4), mPaint);
            else
                canvas.drawText(mText+"",mBigX - Utils.dp2px(mContext,Add_x), mBigY+Utils.dp2px(mContext,4), mPaint);
        }
        else
        {
            // No disc is drawn in this branch, so selection shows only as white text.
            int Add_x=8;
            int Min_x=4;

            if(mIsSelect)
            {
                mPaint.setColor(white);
            }
            else
            {
                mPaint.setColor(mTextColor);
                if(mIsToday)
                {
                    mPaint.setColor(mTodayColor);
                }
                else if(MyisSS)
                {
                    mPaint.setColor(ssColor);
                }
            }

            if(mText<10)
                canvas.drawText(mText+"",mBigX - Utils.dp2px(mContext,Add_x-Min_x), mBigY+Utils.dp2px(mContext,4), mPaint);
            else
                canvas.drawText(mText+"",mBigX - Utils.dp2px(mContext,Add_x), mBigY+Utils.dp2px(mContext,4), mPaint);
        }


        if (mDayEventList != null && !mDayEventList.isEmpty()) {
            //获得EventList的长度
            int listSize = mDayEventList.size();
            for (int i = 0; i <  listSize; i++) {
                EventDao dao = mDayEventList.get(i);
                // Event items take their color from ApiColors.getColor with the context cast to
                // Activity; all other item types use getColorTask.
                if(dao.getItemType()==EventDao.ITEM_TYPE_EVENT)
                    mCOLOR = ApiColors.getColor((Activity) mContext, dao);
                else
                    mCOLOR = ApiColors.getColorTask(mContext, dao);
                mPaint.setColor(mCOLOR);

                // Dot centers are spaced 4 radii apart, which leaves a one-diameter gap. With r =
                // 2dp, two dots sit at center ±4dp and three at center, −8dp and +8dp. Beyond five
                // items, the first five are placed like the five-dot case and the loop returns at
                // index 5, ending onDraw.
                if (listSize == 1) {
                    canvas.drawCircle(getWidth() / 2f, up, mRadius, mPaint);
                } else if (listSize == 2) {
                    if (i == 0)
                        canvas.drawCircle(getWidth() / 2f - 2 * mRadius, up, mRadius, mPaint);
                    else
                        canvas.drawCircle(getWidth() / 2f + 2 * mRadius, up, mRadius, mPaint);
                } else if (listSize == 3) {
                    if (i == 0)
                        canvas.drawCircle(getWidth() / 2f, up, mRadius, mPaint);
                    else if (i == 1)
                        canvas.drawCircle(getWidth() / 2f - 4 * mRadius, up, mRadius, mPaint);
                    else
                        canvas.drawCircle(getWidth() / 2f + 4 * mRadius, up, mRadius, mPaint);
                } else if (listSize == 4) {
                    // With four dots, the inner pair sits at ±2r and the outer pair at ±6r, so the
                    // spacing stays 4r.
                    if (i == 0)
                        canvas.drawCircle(getWidth() / 2f - 2 * mRadius, up, mRadius, mPaint);
                    else if (i == 1)
                        canvas.drawCircle(getWidth() / 2f + 2 * mRadius, up, mRadius, mPaint);
                    else if (i == 2)
                        canvas.drawCircle(getWidth() / 2f - 6 * mRadius, up, mRadius, mPaint);
                    else
                        canvas.drawCircle(getWidth() / 2f + 6 * mRadius, up, mRadius, mPaint);
                } else if (listSize == 5) {
                    // Five dots fill center, then ±4r, then +8r for index 3 and −8r for index 4.
                    if (i == 0)
                        canvas.drawCircle(getWidth() / 2f, up, mRadius, mPaint);
                    else if (i == 1)
                        canvas.drawCircle(getWidth() / 2f - 4 * mRadius, up, mRadius, mPaint);
                    else if (i == 2)
                        canvas.drawCircle(getWidth() / 2f + 4 * mRadius, up, mRadius, mPaint);
                    else if (i == 3)
                        canvas.drawCircle(getWidth() / 2f + 8 * mRadius, up, mRadius, mPaint);
                    else
                        canvas.drawCircle(getWidth() / 2f - 8 * mRadius, up, mRadius, mPaint);

                }
                else {
                    // 超过5个事件时只画前5个点
                    if (i == 0)
                        canvas.drawCircle(getWidth() / 2f, up, mRadius, mPaint);
                    else if (i == 1)
                        canvas.drawCircle(getWidth() / 2f - 4 * mRadius, up, mRadius, mPaint);
                    else if (i == 2)
                        canvas.drawCircle(getWidth() / 2f + 4 * mRadius, up, mRadius, mPaint);
                    else if (i == 3)
                        canvas.drawCircle(getWidth() / 2f + 8 * mRadius, up, mRadius, mPaint);
                    else if(i==4)
                        canvas.drawCircle(getWidth() / 2f - 8 * mRadius, up, mRadius, mPaint);
                    else
                        return;
                }

            }
        }
    }

    /**
     * Stores the caller's list itself, so later changes to it show on the next redraw. The dot
     * radius is chosen here from smallRadius.
     */
    public void setData(ArrayList<EventDao> eventList,int month_view_height,int y){
        mWIDTH=month_view_height;
        if(smallRadius)
        {
            this.mRadius = Utils.dp2px(mContext,1.5f);

        }
        else
        {
            this.mRadius = Utils.dp2px(mContext, 2);
        }
        mDayEventList = eventList;
        up = Utils.dp2px(mContext,32);
        invalidate();
    }

    public void setSelect(boolean isday)
    {
        mIsSelect=isday;
        invalidate();
    }

    /**
     * Radius is 11dp for fontSize 0 and 12dp for fontSize 1; any other value leaves mBigRadio as
     * it was. For example, fontSize 0 with height 700 gives a disc centered at (50, 11dp).
     */
    public void setText(int text,int month_view_height,boolean istoday,boolean ismonth,boolean isSS)
    {
        mWIDTH=month_view_height;
        if(MyApplication.fontSize==0)
            mBigRadio =Utils.dp2px(mContext, 11);
        else  if(MyApplication.fontSize==1)
            mBigRadio =Utils.dp2px(mContext, 12);
        mBigX=mWIDTH/14;
        mBigY=mBigRadio;
        this.mText=text;
        mIsToday=istoday;
        MyisMonth=ismonth;
        MyisSS=isSS;
        invalidate();
    }

    /**
     * Stores the first argument as the unselected number color used by onDraw.
     */
    public void setTextColor(int text,int textColor)
    {
        mTextColor=text;
        invalidate();
    }

}
