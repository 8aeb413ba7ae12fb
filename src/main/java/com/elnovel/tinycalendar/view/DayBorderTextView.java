/*
 * A text view that draws one line in a given color across its top edge, from x 0 to a width passed
 * in, after its normal text drawing.
 */
package com.elnovel.tinycalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DayBorderTextView extends AppCompatTextView {

    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private int mFlag;
    private int mColor;

    /**
     * Only this constructor sets the width and color. The attribute constructors leave mWidth and
     * mColor at 0, which gives a zero-length, transparent line.
     */
    public DayBorderTextView(Context context, int width, int height, int flag, int color) {
        super(context);
        mWidth = width;
        mHeight = height;
        mFlag = flag;
        mPaint = new Paint();
        mColor=color;
    }

    public DayBorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
    }

    public DayBorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // reset clears the paint state from the previous frame. The stroke width stays at the
        // default 0, which Android draws as a one-pixel hairline.
        mPaint.reset();
        mPaint.setColor(mColor);
        mPaint.clearShadowLayer();
        mPaint.setStyle(Paint.Style.STROKE);

        // y = 1 keeps the line just inside the top edge rather than on it.
        canvas.drawLine(0, 1, mWidth, 1, mPaint);

    }


}
