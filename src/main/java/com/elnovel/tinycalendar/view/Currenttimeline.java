/*
 * A text view that draws, over its text, a filled dot followed by a horizontal line in one color.
 * The dot radius, line length and stroke width all come from the constructor.
 */
package com.elnovel.tinycalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatTextView;

public class Currenttimeline extends AppCompatTextView {

    private Paint mPaint;
    private int mColor;
    private float width;//长度
    private float height; //高度
    private float strokewidth; //线条宽度

    /**
     * Width, height, stroke width and color all stay at 0, so onDraw draws nothing visible with
     * this constructor.
     */
    public Currenttimeline(Context context) {
        super(context);
        mPaint = new Paint();
    }

    /**
     * @param width       --长度
     * @param height      --高度
     * @param strokewidth --线条宽度
     */
    public Currenttimeline(Context context, float width, float height, float strokewidth, int color) {
        super(context);
        mPaint = new Paint();
        this.width = width;
        this.height = height;
        this.strokewidth = strokewidth;
        mColor = color;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paint settings are set again on each draw. The FILL circle is drawn before the stroke
        // width is set, so the stroke width shapes only the line.
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        //画实心圆
        canvas.drawCircle(height , height , height, mPaint);
        //画线条
        mPaint.setStrokeWidth(strokewidth);
        // height acts as the dot radius: the circle centered at (height, height) ends at x =
        // 2*height, and the line runs on from there. For example, height 5 and width 100 give a
        // line from (10,5) to (100,5).
        canvas.drawLine(height*2, height, width, height, mPaint);

    }
}
