/*
 * A Shape that draws an event bar. A narrow rounded strip in the full color runs down the left
 * edge, and a rounded rectangle in a translucent version of the same color fills the rest of the
 * bounds.
 */
package com.elnovel.tinycalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

import com.elnovel.tinycalendar.utils.Utils;

public class CycleShape extends Shape {
    private int color;
    private int rect;
    private int color1;
    private Context context;

    public CycleShape(Context context, int color, int rect) {
        this.color = color;
        this.rect = rect;
        this.context = context;
        float[] lr = new float[3];
        Color.colorToHSV(color, lr);
        // Keeps hue, saturation and value but sets alpha to 157 of 255, so the body is about 62%
        // opaque.
        color1 = Color.HSVToColor(157, lr);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The strip is 2dp wide and the body starts at 1dp, so the two overlap by 1dp. rect is
        // used as both corner radii.
        RectF rectF = new RectF(0, 0, Utils.dp2px(context,2), getHeight());
        paint.setColor(color);
        canvas.drawRoundRect(rectF, rect, rect, paint);
        paint.setColor(color1);
        RectF rectF1 = new RectF(Utils.dp2px(context,1), 0, getWidth(), getHeight());
        canvas.drawRoundRect(rectF1, rect, rect, paint);
    }
}
