/*
 * Paints over the text view a red rounded rectangle filling the whole view, then a red
 * square-cornered rectangle over its left half, then a blue strip 6dp wide down the left edge.
 */
package com.elnovel.tinycalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.elnovel.tinycalendar.utils.Utils;

public class MyTextView extends AppCompatTextView {
    private  TextView tvText, tv;
    private Paint mPaint;
    private Context context;
    public MyTextView(Context context) {
        super(context);
        this.context = context;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw runs first, so every shape below is painted on top of the text.
        super.onDraw(canvas);

        mPaint = new Paint();
        mPaint.setColor(Color.BLUE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);// 设置画笔为抗锯齿

           Rect rect = new Rect(0, 0,Utils.dp2px(context,6), getHeight());
           Rect rect3 = new Rect(0, 0,getWidth()/2, getHeight());
           RectF rectF = new RectF(0, 0, getWidth(), getHeight());
           Paint mPaint1 = new Paint();
           mPaint1.setColor(Color.RED);
           mPaint1.setStyle(Paint.Style.FILL);
           // Order matters. The left half covers the rounded corners on that side, so only the
           // right end stays round, and the blue strip is drawn last so it sits above the red.
           canvas.drawRoundRect(rectF, 100, 100, mPaint1);
           canvas.drawRect(rect3, mPaint1);
          canvas.drawRect(rect, mPaint);

    }
}
