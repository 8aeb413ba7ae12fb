/*
 * Paints a bubble behind ordinary TextView text using the public fields. Each onDraw builds a
 * fresh BubbleDrawable from the current field values, sizes it to the whole view and draws it
 * before the text. A caller can therefore change a field and invalidate the view, and the next
 * frame uses the new value.
 */
package com.elnovel.tinycalendar.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text of a guide tip, drawn on a BubbleDrawable. The public fields are set after inflation
 * and read each time it draws; the padding on the arrow's side is the caller's.
 */
public class BubbleTextView extends AppCompatTextView {
    public int bubbleColor = 0xFF3F51B5;
    public BubbleDrawable.ArrowLocation mArrowLocation = BubbleDrawable.ArrowLocation.TOP;
    public float mAngle;
    public float mArrowHeight;
    public float mArrowWidth;
    public float mArrowPosition;
    public boolean mArrowCenter = true;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are in dp scaled to pixels. At density 2 the corner is 16px, the arrow 20px
        // tall and 24px wide.
        float density = context.getResources().getDisplayMetrics().density;
        mAngle = 8 * density;
        mArrowHeight = 10 * density;
        mArrowWidth = 12 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Built anew on each draw so that changes to the public fields take effect without any
        // other step.
        BubbleDrawable bubble = new BubbleDrawable(bubbleColor, mArrowLocation, mAngle, mArrowWidth,
                mArrowHeight, mArrowPosition, mArrowCenter);
        // Bounds cover the full view, padding included, so the bubble lies under the text's
        // padding too.
        bubble.setBounds(0, 0, getWidth(), getHeight());
        bubble.draw(canvas);
        // The bubble is drawn first so that the text, drawn by super, sits on top of it.
        super.onDraw(canvas);
    }
}
