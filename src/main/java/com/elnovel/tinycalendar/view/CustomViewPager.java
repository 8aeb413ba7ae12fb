/*
 * isScroll is a public flag read on every touch event; while it is false, both touch methods
 * return false at once.
 */
package com.elnovel.tinycalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager the user may swipe only while isScroll is true (the export date pickers).
 */
public class CustomViewPager extends ViewPager {
    public boolean isScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refusing both intercept and touch leaves swipes to child views and keeps pages still;
        // setCurrentItem still changes pages from code.
        if (!isScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
