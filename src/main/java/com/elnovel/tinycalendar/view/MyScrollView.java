/*
 * ScrollView that takes the touch stream away from its children once a single move step covers
 * more than 10 pixels vertically; smaller steps and all other actions follow normal ScrollView
 * interception.
 */
package com.elnovel.tinycalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private float mLastMotionY;
    private float y;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //记录手指按下时的位置
            mLastMotionY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            y =  ev.getY();
            //与上一次位置的差值大于10时判断为滑动事件
            int time = (int) (mLastMotionY - y);
            // Updated on every move, so the test measures each step rather than total distance
            // from the down point.
            mLastMotionY = y;
            if (Math.abs(time) > 10) {
                return true;
            } else return super.onInterceptTouchEvent(ev);
        } else {
            // 不是滑动，让父类判断是不是点击事件
            return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
