/*
 * Drag shadow that matches the dragged view's size and places the touch point at the activity's
 * raw coordinates, measured relative to the view's window position.
 */
package com.elnovel.tinycalendar.api.entity;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.elnovel.tinycalendar.MainActivity;

public class MyDragShadowBuilderAnim extends View.DragShadowBuilder {
    private int[] xy;
    private Activity activity;
    public MyDragShadowBuilderAnim(View v, Activity _activity) {
        // Stores the View parameter passed to myDragShadowBuilder.
        super(v);
        activity=_activity;
        xy = new int[2];
        // The window position is captured once here, so if the view moves before the drag starts,
        // the offset still uses this old position.
        v.getLocationInWindow(xy);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        super.onDrawShadow(canvas);
    }

    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        // Defines local variables
        int width;
        int height;
        width=getView().getWidth();
        height=getView().getHeight();
        size.set(width, height);
        // Casts the activity to MainActivity, so any other activity throws ClassCastException. For
        // example, a view at (100, 300) with raw coordinates (130, 340) gives a touch point of
        // (30, 40).
        touch.set(((MainActivity)activity).getRawX()-xy[0], ((MainActivity)activity).getRawY()-xy[1]);
    }
}
