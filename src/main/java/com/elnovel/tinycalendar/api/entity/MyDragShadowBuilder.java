/*
 * Drag shadow builder that reports a 1 by 1 pixel shadow, with the touch point at its top-left
 * corner.
 */
package com.elnovel.tinycalendar.api.entity;

import android.graphics.Point;
import android.view.View;

public class MyDragShadowBuilder extends View.DragShadowBuilder {
    private Point mScaleFactor;

    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        size.set(1, 1);
        touch.set(0, 0);
    }
}
