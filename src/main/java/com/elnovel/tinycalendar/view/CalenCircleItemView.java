/*
 * Paints one solid, anti-aliased circle in the colour given at construction, sized on each draw
 * from the current view size.
 */
package com.elnovel.tinycalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A filled circle of one colour, the cell of the colour grids. The circle fills the smaller side
 * of the view and is centred in it.
 */
public class CalenCircleItemView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalenCircleItemView(Context context, int color) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 40 by 30 view gives radius 15 centred at (20, 15), touching the top and bottom edges.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
