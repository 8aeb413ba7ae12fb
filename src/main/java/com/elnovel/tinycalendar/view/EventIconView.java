/*
 * A plain view that paints one rectangle in a single color. When the flag is true it draws an
 * outlined frame with an 8-pixel stroke; otherwise it draws a filled block inset 3dp on every
 * side.
 */
package com.elnovel.tinycalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.elnovel.tinycalendar.utils.Utils;

public class EventIconView extends View {

    private Paint mPaint;
    private int mColor;
    private Context context;
    private boolean mFlag;

    /**
     * Color stays 0 (transparent), so this constructor draws nothing visible.
     */
    public EventIconView(Context context) {
        super(context);
        this.context = context;
        mPaint = new Paint();
    }

    public EventIconView(Context context, int color, boolean flag) {
        super(context);
        this.context = context;
        mColor = color;
        mFlag = flag;
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        if (mFlag) {
            mPaint.setStrokeWidth(8);
            mPaint.setStyle(Paint.Style.STROKE);
            // The rectangle is inset by 1 pixel. The 8-pixel stroke is centered on its edges, so
            // part of it falls outside the view and is clipped.
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
            // Uses the canvas size, not the view size. For example, on a 40px canvas at 2x
            // density, 3dp is 6px, so the fill covers 6 to 34 on each axis.
            canvas.drawRect(Utils.dp2px(context, 3), Utils.dp2px(context, 3), canvas.getWidth() - Utils.dp2px(context, 3), canvas.getHeight() - Utils.dp2px(context, 3), mPaint);
        }
    }
}
