/*
 * ScrollView whose scrolling is switched by setScroll and is off by default. While off, move
 * events are not intercepted, so children receive them, and touches that reach this view are
 * consumed without scrolling.
 */
package com.elnovel.tinycalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NoMyScrollView extends  ScrollView{
    private boolean scroll=false;

    public NoMyScrollView(Context context) {
        super(context);
    }

    public NoMyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoMyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * 是否拦截Touch事件，看看要不要自己处理。
     * 返回true就是要自己处理（拦截），之后Touch事件就不会传递给子View
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //获取事件类型，有Down、Move、Up等
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                if(!scroll)
                    return false;//不可滚动时不拦截
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 看看要不要消费这次Touch事件，返回true表示自己处理，false表示我这里不处理，给别人吧
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true while disabled keeps the gesture coming to this view but never runs the
        // ScrollView scrolling logic.
        if(scroll)
        {
            return super.onTouchEvent(ev);
        }
        return true;
    }

    /**
     * Takes effect on the next touch event; no redraw or scroll reset is done here.
     */
    public void setScroll(boolean isScroll) {
        scroll=isScroll;
    }
}
