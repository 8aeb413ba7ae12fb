/*
 * Text view that fills a rectangle behind its text, spanning the full width from the top edge down
 * to a given bottom, in a color chosen by setRectBackgound.
 */
package com.elnovel.tinycalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MonthTodayTextView extends AppCompatTextView {
    private final Rect r = new Rect();
    public Paint mPaint;
    private int bottom;
    public MonthTodayTextView(Context context) {
        super(context);
        mPaint=new Paint();
        mPaint.setStyle(Paint.Style.FILL);

    }

    public MonthTodayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint=new Paint();
        mPaint.setStyle(Paint.Style.FILL);
    }

    public MonthTodayTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint=new Paint();
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        r.left=0;
        r.top=0;
        r.right = this.getWidth();
        r.bottom=bottom;
        // The rectangle is drawn before super.onDraw so the text stays on top of it.
        canvas.drawRect(r, mPaint);
        super.onDraw(canvas);
    }

    /**
     * Does not call invalidate, so a new color or height appears only on the next redraw.
     */
    public  void setRectBackgound(int color,int bottom)
    {
        this.bottom=bottom;
        mPaint.setColor(color);
    }

}
