/*
 * A frame layout that shows a circular 2x magnifier over its content during a long press, and on
 * release opens the day under the lens. When a press lasts 500 ms before it moves,
 * onInterceptTouchEvent takes the gesture; onTouchEvent then moves the lens through startMagnifter
 * and hides it through stopMagnifter. dispatchDraw shows the lens only while the finger maps into
 * one of the YearView's day rectangles, adjusted by the scroll view's offset. setViewPager must be
 * called before a lens is shown, because drawing reads scrollView and the release jumps through
 * the interface.
 */
package com.elnovel.tinycalendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.ui.year.YearView;
import com.elnovel.tinycalendar.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

public class MagnifierLayout extends FrameLayout {

    /**
     * Time of the last ACTION_DOWN in milliseconds; the move handler measures how long the press
     * has lasted from this value.
     */
    private long mShowTime = 0;
    //指的是什么时候显示
    private boolean mIsShowMagnifier = false;
    /**
     * 放大镜的Bitmap
     */
    private Bitmap mBitmap;
    /**
     * 伸缩率
     */
    private float mScaleRate;
    /**
     * Draws the shadow under the lens; init switches to a software layer so this shadow layer is
     * drawn on the circle.
     */
    private Paint mPaintShadow;
    private Paint mPaintBitmap;
    /**
     * The lens center sits one radius right of the finger and one radius above it, so the finger
     * does not cover the lens.
     */
    private float mShowMagnifierX = 0;
    private float mShowMagnifierY = 0;
    /**
     * 放大镜半径
     */
    private float mMagnifierRadius = 100;
    private Path mPath;
    private YearView yearView;
    private Fragment2ActivityInterface1 fragment2ActivityInterface1;
    private NoScrollViewPager viewPager;
    /**
     * Added in the hit test to turn the lens center back into YearView coordinates; set in
     * setViewPager.
     */
    private float magnY;
    private ScrollView scrollView;


    public MagnifierLayout(Context context) {
        this(context, null);
    }

    public MagnifierLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagnifierLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        //伸缩率
        mScaleRate = 2.0f;
        mPaintShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Black shadow with blur radius 20, offset 6 px right and 6 px down.
        mPaintShadow.setShadowLayer(20, 6, 6, Color.BLACK);
        mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPath = new Path();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 只对自己的view和自己的子view绘制
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mIsShowMagnifier) {
            Log.e("Tag", " mShowMagnifierX:" + mShowMagnifierX + " mShowMagnifierY:" + mShowMagnifierY + " scrollView:" + scrollView.getScrollY());
            // The hit test turns the lens center back into the touch point: center x minus the
            // radius gives the touch x, and adding magnY and the scroll offset to center y gives y
            // in YearView space. For example, on a tablet magnY equals the radius of 100, so a
            // touch at y 300 (center 200) with scroll 50 tests y 350.
            boolean flag = false;
            if (yearView != null && yearView.getMap().size() > 0) {
                for (Map.Entry<String, Rect> entry : yearView.getMap().entrySet()) {
                    if (entry.getValue().contains((int) (mShowMagnifierX - mMagnifierRadius), (int) (mShowMagnifierY + magnY + scrollView.getScrollY()))) {
                        flag = true;
                    }
                }
            }
            if (flag) {
                // The children are drawn into an offscreen bitmap the size of the layout. It is
                // drawn normally first, then sampled for the lens.
                mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(mBitmap);
                super.dispatchDraw(bitmapCanvas);
                //把整个布局的Bitmap绘制进去
                canvas.drawBitmap(mBitmap, 0, 0, mPaintBitmap);
                //绘制阴影
                canvas.drawCircle(mShowMagnifierX, mShowMagnifierY, mMagnifierRadius, mPaintShadow);
                // save pairs with the restore after the lens bitmap is drawn, which removes the
                // circular clip.
                canvas.save();
                mPath.reset();
                mPath.addCircle(mShowMagnifierX, mShowMagnifierY, mMagnifierRadius, Path.Direction.CW);
                //裁剪一个圆，后面绘制的就是圆形的Bitmap
                canvas.clipPath(mPath);
                //裁剪一个圆的背景
                getBackground().draw(canvas);
                // Side of the source square is the lens diameter divided by the scale. For
                // example, 2*100/2 = 100 px, which scaled by 2 fills the 200 px lens.
                float drawRegionSize = 2 * mMagnifierRadius / mScaleRate;
                //X轴左边的位置
                int sx = (int) (mShowMagnifierX - mMagnifierRadius - drawRegionSize / 2);
                // sx and sy center the source square on the finger. For example, a touch at
                // (300,400) with a 100 px square gives sx 250 and sy 350; each is clamped at 0 so
                // the crop starts inside the bitmap.
                sx = Math.max(sx, 0);
                //Y轴顶部的位置
                int sy = (int) (mShowMagnifierY + mMagnifierRadius - drawRegionSize / 2);
                //取最小值
                sy = Math.min(Math.max(sy, 0), mBitmap.getHeight());
                // Skips the lens content when sy reaches the bottom edge, since no rows would be
                // left to crop.
                if (sy < getHeight()) {
                    //截取区域的宽度
                    int regionWidth;
                    // Trims the crop at the right and bottom edges so it stays inside the bitmap.
                    // For example, width 1080 with sx 1000 gives regionWidth 80.
                    if (sx + drawRegionSize > mBitmap.getWidth()) {
                        regionWidth = mBitmap.getWidth() - sx;
                    } else {
                        regionWidth = (int) drawRegionSize;
                    }
                    //截取区域的高度
                    int regionHeight;
                    if (sy + drawRegionSize > mBitmap.getHeight()) {
                        regionHeight = mBitmap.getHeight() - sy;
                    } else {
                        regionHeight = (int) drawRegionSize;
                    }
                    //构建出放大的Bitmap
                    mBitmap = Bitmap.createBitmap(mBitmap, sx, sy, regionWidth, regionHeight);
                    // Scales the crop by mScaleRate with filtering. A trimmed crop gives a smaller
                    // image, so part of the lens then shows only the background.
                    mBitmap = Bitmap.createScaledBitmap(mBitmap, (int) (mBitmap.getWidth() * mScaleRate), (int) (mBitmap.getHeight() * mScaleRate), true);
                    //绘制放大镜内容
                    canvas.drawBitmap(mBitmap, mShowMagnifierX - mMagnifierRadius, mShowMagnifierY - mMagnifierRadius, mPaintBitmap);
                    canvas.restore();
                    // The scaled bitmap is freed right after drawing, because a new one is built
                    // on every frame.
                    mBitmap.recycle();
                    mBitmap = null;
                }
            } else {
                // Outside every day rectangle, the layout draws normally without a lens.
                super.dispatchDraw(canvas);
            }
        } else {
            super.dispatchDraw(canvas);
        }
    }

    public NoScrollViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onInterceptHoverEvent(event);
    }

    /**
     * ACTION_DOWN records the press time and clears any lens. ACTION_UP is always taken, so the
     * child gets a cancel instead. ACTION_MOVE takes the gesture only once 500 ms have passed
     * since the down.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mShowTime = System.currentTimeMillis();
                stopMagnifter();
                break;
            case MotionEvent.ACTION_UP:
                stopMagnifter();
                return true;
            case MotionEvent.ACTION_MOVE:
                // 按下超过500ms后拦截事件，显示放大镜
                long showMagnifierTime = System.currentTimeMillis() - mShowTime;
                // Before 500 ms, moves still reach the children, for example for scrolling. After
                // interception, later events go to onTouchEvent.
                return showMagnifierTime >= 500;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mShowTime = System.currentTimeMillis();
                // Places the lens center relative to the finger as startMagnifter does, so a
                // release without any move still tests the down point.
                mShowMagnifierX = event.getX() + mMagnifierRadius;
                mShowMagnifierY = event.getY() - mMagnifierRadius;
                break;
            case MotionEvent.ACTION_MOVE:
                startMagnifter(event);
                break;
            case MotionEvent.ACTION_UP:
                stopMagnifter();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * On a tablet magnY equals the lens radius, so the tested y is the touch y plus the scroll.
     * Otherwise the year week header height is also subtracted from that y.
     */
    public void setViewPager(NoScrollViewPager viewPager, YearView yearView, Fragment2ActivityInterface1 fragment2ActivityInterface1, ScrollView scrollView) {
        this.viewPager = viewPager;
        this.yearView = yearView;
        this.scrollView = scrollView;
        this.fragment2ActivityInterface1 = fragment2ActivityInterface1;
        if (Utils.isTablet(getContext())) {
            magnY = mMagnifierRadius;
        } else {
            magnY = mMagnifierRadius - getContext().getResources().getDimensionPixelSize(R.dimen.year_week_height);
        }
    }


    /**
     * 开始放大
     */
    public void startMagnifter(MotionEvent event) {
        // Turns off the pager's swiping and scroll animation so the drag moves the lens instead of
        // changing pages.
        if (viewPager != null) {
            viewPager.setNoScroll(true);
            viewPager.setScrollAnim(false);
        }
        mIsShowMagnifier = true;
        mShowMagnifierX = event.getX() + mMagnifierRadius;
        mShowMagnifierY = event.getY() - mMagnifierRadius;
        // postInvalidate schedules the redraw that paints the lens at the new point.
        postInvalidate();

    }

    /**
     * 停止放大
     */
    public void stopMagnifter() {
        // Paging is turned back on every time this runs, which happens on each down and up even
        // when no lens was shown.
        if (viewPager != null) {
            viewPager.setNoScroll(false);
            viewPager.setScrollAnim(true);
        }
        // Records whether a lens was showing before clearing it, so a plain tap never jumps to a
        // day.
        boolean wasShowing = mIsShowMagnifier;
        mIsShowMagnifier = false;
        postInvalidate();
        if (wasShowing && yearView != null && yearView.getMap().size() > 0) {
            for (Map.Entry<String, Rect> entry : yearView.getMap().entrySet()) {
                // Same hit test as dispatchDraw.
                if (entry.getValue().contains((int) (mShowMagnifierX - mMagnifierRadius), (int) (mShowMagnifierY + magnY + scrollView.getScrollY()))) {
                    try {
                        // Map keys are parsed as yyyy-MM-dd. Every rectangle that contains the
                        // point triggers a jump with argument 1, and a key that fails to parse
                        // only prints a stack trace.
                        Date dateperiodDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(entry.getKey());
                        GregorianCalendar cal = new GregorianCalendar();
                        cal.setTime(dateperiodDate);
                        fragment2ActivityInterface1.jump2DayView(cal, 1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

}
