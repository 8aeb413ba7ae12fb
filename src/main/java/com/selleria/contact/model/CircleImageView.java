/*
 * Draws a centred white text label over an ImageView, with the round recipient drawable as
 * background. setImageViewText stores the label and requests a redraw, so onDraw paints the latest
 * text.
 */
package com.selleria.contact.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selleria.contact.R;

public class CircleImageView extends ImageView {
    private Context context;
    private String text;
    private float scale;
    private int dipValue = 32;

    public CircleImageView(Context context) {
        this(context,null);
        this.context = context;
        scale = context.getResources().getDisplayMetrics().density;
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
        this.context = context;
        scale = context.getResources().getDisplayMetrics().density;
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        scale = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null label becomes an empty string, so measureText and drawText always receive a
        // string.
        String text = this.text != null ? this.text : "";
        /*设置文字样式*/
        Paint textPaint = new Paint();
        // Converts 32 dp to pixels using the display density; at density 2.0 the size is 64.5 px.
        textPaint.setTextSize(dipValue * scale + 0.5f);
        textPaint.setColor(Color.WHITE);
        float textWidth = textPaint.measureText(text);
        float tx = getWidth() / 2 - textWidth / 2;
        /*获得文字的基线*/
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        /*文字的高度*/
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        // Offset from the vertical centre to the baseline: with ascent -30 and descent 8, the
        // height is 38 and the offset 11, which centres the glyphs vertically.
        float textBaseY = fontHeight / 2 - fontMetrics.descent;
        /*文字绘制到整个布局的中心位置*/
        float ty = getHeight() / 2 + textBaseY;
        canvas.drawText(text, tx, ty, textPaint);
        setBackground(context.getDrawable(R.drawable.contact_round_recipient));
        // The text is painted before super.onDraw, so the image drawable is drawn on top of it.
        super.onDraw(canvas);
    }

    public void setImageViewText(String text){
        this.text = text;
        invalidate();
    }
}
