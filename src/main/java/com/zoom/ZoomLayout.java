/*
 * Touch handling splits three ways. dispatchTouchEvent watches for a second finger, and from then
 * until the pinch ends it feeds every event to the ScaleGestureDetector and none to the children.
 * onInterceptTouchEvent and onTouchEvent pan the content with one finger, but only while the zoom
 * is above 1. Scaling and panning both go through applyZoom, which clamps the offset and writes it
 * to every child. setFragment must be called with a matching type for the pager and redraw calls
 * to reach a fragment.
 */
package com.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.ui.custom.CustomDayFragment;
import com.elnovel.tinycalendar.ui.day.DayFragment;
import com.elnovel.tinycalendar.ui.month.MiniMonthFragment;
import com.elnovel.tinycalendar.ui.week.WeekFragment;

/**
 * Pinch zoom around the pager of the day (type 0), week (1), text month (3) and custom day (6)
 * views. Two fingers scale the content between 1 and 2 from its top-left corner; when they lift,
 * the zoom settles on 1 or 2, the host is told through onZoomChanged and the fragment redraws its
 * pages with refesh. While zoomed, the pager does not page and one finger pans the content.
 */
public class ZoomLayout extends FrameLayout {
    /**
     * These bound mCurrentZoom; endPinch snaps to one of them, splitting at their midpoint of 1.5.
     */
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 2.0f;

    /**
     * Stays in [1, 2]. Each offset stays between 0 and size minus size times zoom, so both offsets
     * are 0 whenever the zoom is 1.
     */
    private float mCurrentZoom = MIN_ZOOM;
    private float mTranslateX = 0;
    private float mTranslateY = 0;
    /**
     * Pointer position at the last pan step, used to turn each move into a delta.
     */
    private float mLastX, mLastY;
    /**
     * Set once a one-finger drag passes the touch slop in onInterceptTouchEvent; only then does
     * onTouchEvent move the content.
     */
    private boolean mPanning = false;
    /**
     * True from the second finger down until the pinch ends; while it is true no event reaches the
     * children.
     */
    private boolean mScaling = false;
    private final int mTouchSlop;
    private final ScaleGestureDetector mScaleDetector;

    private OnRefeshFragmentInterfer mOnRefeshFragment;
    private Fragment mFragment;
    private int mType;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each step multiplies the zoom by the detector's factor and clamps it: for
                // example, 1.8 times 1.2 is 2.16, which is kept at 2.
                float zoom = mCurrentZoom * detector.getScaleFactor();
                mCurrentZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
                applyZoom();
                return true;
            }
        });
    }

    /**
     * The host hears the current zoom at once and again after each pinch.
     */
    public void setOnRefeshFragment(OnRefeshFragmentInterfer onRefeshFragment) {
        mOnRefeshFragment = onRefeshFragment;
        if (mOnRefeshFragment != null) {
            mOnRefeshFragment.onZoomChanged(mCurrentZoom);
        }
    }

    /**
     * type: 0 DayFragment, 1 WeekFragment, 3 MiniMonthFragment, 6 CustomDayFragment.
     */
    public void setFragment(Fragment fragment, int type) {
        // type must match the fragment's class, because the casts in setScrollViewPager and
        // refreshFragment throw ClassCastException otherwise. Types other than 0, 1, 3 and 6 are
        // ignored there.
        mFragment = fragment;
        mType = type;
    }

    public float getCurrentZoom() {
        return mCurrentZoom;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the change from one to two fingers starts a pinch; a third finger gives a
                // count of 3 and does not restart it.
                if (ev.getPointerCount() == 2) {
                    mScaling = true;
                    mPanning = false;
                    // The application's multiPoint flag stays true until endPinch clears it.
                    MyApplication.getInstance().multiPoint = true;
                    // The pager is held still for the whole pinch; endPinch releases it only if
                    // the zoom settles back at 1.
                    setScrollViewPager(true);
                    // The children stop their long press and drag when a second finger comes.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                break;
            default:
                break;
        }
        if (mScaling) {
            mScaleDetector.onTouchEvent(ev);
            int action = ev.getActionMasked();
            // The pinch ends when all fingers lift, when the gesture is cancelled, or when one of
            // exactly two fingers lifts.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || (action == MotionEvent.ACTION_POINTER_UP && ev.getPointerCount() == 2)) {
                mScaling = false;
                endPinch();
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // At zoom 1 the children get every touch, so the pager pages and items react as usual.
        if (mCurrentZoom <= MIN_ZOOM) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                mPanning = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag is taken from the children only after it moves more than the touch slop
                // on either axis, so taps still reach them. The last position is reset at that
                // moment so the content does not jump by the slop.
                if (Math.abs(ev.getX() - mLastX) > mTouchSlop || Math.abs(ev.getY() - mLastY) > mTouchSlop) {
                    mPanning = true;
                    mLastX = ev.getX();
                    mLastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCurrentZoom <= MIN_ZOOM) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                // Consuming DOWN makes the rest of the gesture come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPanning) {
                    mTranslateX += ev.getX() - mLastX;
                    mTranslateY += ev.getY() - mLastY;
                    mLastX = ev.getX();
                    mLastY = ev.getY();
                    applyZoom();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPanning = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * The zoom settles on 1 or 2, whichever is nearer, and the pages are redrawn for it.
     */
    private void endPinch() {
        // For example, 1.6 snaps to 2 and 1.4 to 1; exactly 1.5 goes to 2.
        mCurrentZoom = mCurrentZoom >= (MIN_ZOOM + MAX_ZOOM) / 2 ? MAX_ZOOM : MIN_ZOOM;
        if (mCurrentZoom == MIN_ZOOM) {
            mTranslateX = 0;
            mTranslateY = 0;
        }
        applyZoom();
        MyApplication.getInstance().multiPoint = false;
        if (mOnRefeshFragment != null) {
            mOnRefeshFragment.onZoomChanged(mCurrentZoom);
        }
        // Paging is allowed again only at zoom 1, since one finger pans the content while zoomed.
        setScrollViewPager(mCurrentZoom != MIN_ZOOM);
        // The host has already been told the settled zoom, so it holds the new value while the
        // fragment redraws.
        refreshFragment();
    }

    /**
     * Scales every child from its top-left corner and keeps the panned content inside the layout.
     */
    private void applyZoom() {
        // With a width of 1000 at zoom 2, minX is -1000, so the offset is kept in [-1000, 0] and
        // the scaled content always covers the layout. At zoom 1 both ranges collapse to 0.
        float minX = getWidth() - getWidth() * mCurrentZoom;
        float minY = getHeight() - getHeight() * mCurrentZoom;
        mTranslateX = Math.max(minX, Math.min(0, mTranslateX));
        mTranslateY = Math.max(minY, Math.min(0, mTranslateY));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A pivot at 0 makes the scale grow the content right and down from its top-left
            // corner, which the offset range above relies on.
            child.setPivotX(0);
            child.setPivotY(0);
            child.setScaleX(mCurrentZoom);
            child.setScaleY(mCurrentZoom);
            child.setTranslationX(mTranslateX);
            child.setTranslationY(mTranslateY);
        }
    }

    /**
     * true stops the fragment's pager from paging.
     */
    private void setScrollViewPager(boolean noScroll) {
        // Until setFragment is called, no pager is touched.
        if (mFragment == null) {
            return;
        }
        switch (mType) {
            case 0:
                ((DayFragment) mFragment).isSrollViewPager(noScroll);
                break;
            case 1:
                ((WeekFragment) mFragment).isSrollViewPager(noScroll);
                break;
            case 3:
                ((MiniMonthFragment) mFragment).isSrollViewPager(noScroll);
                break;
            case 6:
                ((CustomDayFragment) mFragment).isSrollViewPager(noScroll);
                break;
            default:
                break;
        }
    }

    private void refreshFragment() {
        if (mFragment == null) {
            return;
        }
        switch (mType) {
            case 0:
                ((DayFragment) mFragment).refesh(true);
                break;
            case 1:
                ((WeekFragment) mFragment).refesh(true);
                break;
            case 3:
                ((MiniMonthFragment) mFragment).refesh(true);
                break;
            case 6:
                ((CustomDayFragment) mFragment).refesh(true);
                break;
            default:
                break;
        }
    }
}
