/*
 * Paints an event block behind the TextView's own text: a colour stripe on the left edge, a fill
 * body that can end in a rounded right cap, and an optional time string near the bottom right.
 * Callers set paint colours and flags through setColor, setColorDrag, setLight and setSubTextTime,
 * and onDraw reads that shared state on every pass. The stripe is drawn with p1, the body and cap
 * with p2, the cap backing with p3 and the time text with p4. The five-argument setColor,
 * setColorDrag and setLight call invalidate. setSubTextTime and the single-field setters do not,
 * so their changes show only on the next redraw.
 */
package com.elnovel.tinycalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.entity.UIDOEventDao;
import com.elnovel.tinycalendar.utils.Utils;

public class TextViewBorder extends AppCompatTextView {
    public Paint p1, p2, p3, p4;
    public Typeface mTypeface;
    private String timeStr;
    private int color;
    /**
     * mIsShapeTemp holds the shape flag given to the last five-argument setColor, so that
     * ismIsShapeTemp can restore mIsShape after setLight or setmIsShape has changed it.
     */
    private boolean mFlag, isCycle, mIsShape = false, mIsShapeTemp;
    /**
     * Chooses between a body with a half-disc right end (true) and a plain rectangle; only
     * setLight changes it.
     */
    private boolean isDayView24 = true;
    private boolean isDrag = false;
    private Context mContext;
    private UIDOEventDao uidoEventDao;

    public TextViewBorder(Context context, Typeface typeface) {
        super(context);
        mTypeface = typeface;
        p1 = new Paint();
        p1.setStyle(Paint.Style.FILL);
        p2 = new Paint();
        p2.setStyle(Paint.Style.FILL);
        p3 = new Paint();
        p4 = new Paint();
        p4.setTypeface(mTypeface);
        p4.setStyle(Paint.Style.FILL);
        p4.setAntiAlias(true); //抗锯齿
        mContext = context;
        isDrag = false;
    }

    public TextViewBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        p1 = new Paint();
        p1.setStyle(Paint.Style.FILL);
        p2 = new Paint();
        p2.setStyle(Paint.Style.FILL);
        p3 = new Paint();
        p4 = new Paint();
        // mTypeface is still null in this constructor, so p4 is given a null typeface here.
        p4.setTypeface(mTypeface);
        p4.setStyle(Paint.Style.FILL);
        p4.setAntiAlias(true); //抗锯齿
        mContext = context;
        isDrag = false;
    }

    public TextViewBorder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        p1 = new Paint();
        p1.setStyle(Paint.Style.FILL);
        p2 = new Paint();
        p2.setStyle(Paint.Style.FILL);
        p3 = new Paint();
        p4 = new Paint();
        p4.setTypeface(mTypeface);
        p4.setStyle(Paint.Style.FILL);
        p4.setAntiAlias(true); //抗锯齿
        mContext = context;
        isDrag = false;
    }

    public int getColor() {
        return color;
    }

    public UIDOEventDao getUIDOEventDao() {
        return uidoEventDao;
    }

    public boolean isCycle() {
        return isCycle;
    }

    public boolean ismFlag() {
        return mFlag;
    }

    public boolean ismIsShape() {
        return mIsShape;
    }

    /**
     * Not a plain getter: it copies mIsShapeTemp back into mIsShape before returning it, so
     * calling it changes what onDraw draws.
     */
    public boolean ismIsShapeTemp() {
        mIsShape = mIsShapeTemp;
        return mIsShape;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stripe is event_color_left wide and spans the full height; it is drawn when either
        // isCycle or mFlag is set.
        if (isCycle) {
            Rect r = new Rect(0, 0, (int) mContext.getResources().getDimension(R.dimen.event_color_left), getHeight());
            canvas.drawRect(r, p1);
        } else if (mFlag) {
            Rect r = new Rect(0, 0, (int) mContext.getResources().getDimension(R.dimen.event_color_left), getHeight());
            canvas.drawRect(r, p1);
        }
        // Drag mode takes precedence over mIsShape, though both branches draw the same shape with
        // p2.
        if (isDrag) {
            if (isDayView24) {
                // Half the height is the cap radius. For a height of 60 the body ends 30 before
                // the right edge, and the arc box spans the last 60 pixels. Starting at 90 degrees
                // (bottom) with a sweep of -180 fills the right half-disc through 0 degrees up to
                // the top.
                int width = getHeight() / 2;
                Rect r = new Rect((int) mContext.getResources().getDimension(R.dimen.event_color_left), 0, getWidth() - width, getHeight());
                canvas.drawRect(r, p2);
                RectF arcRectF = new RectF(getWidth() - width * 2, 0, getWidth(), getHeight());
                p3.setColor(0);
                canvas.drawRect(arcRectF, p3);
                canvas.drawArc(arcRectF, 90, -180, true, p2);//画实心扇形
            } else {
                Rect r = new Rect((int) mContext.getResources().getDimension(R.dimen.event_color_left), 0, getWidth(), getHeight());
                canvas.drawRect(r, p2);
            }
        } else if (mIsShape) {
            if (isDayView24) {
                int width = getHeight() / 2;
                Rect r = new Rect((int) mContext.getResources().getDimension(R.dimen.event_color_left), 0, getWidth() - width, getHeight());
                canvas.drawRect(r, p2);
                RectF arcRectF = new RectF(getWidth() - width * 2, 0, getWidth(), getHeight());
                p3.setColor(0);
                canvas.drawRect(arcRectF, p3);
                canvas.drawArc(arcRectF, 90, -180, true, p2);//画实心扇形
            } else {
                Rect r = new Rect((int) mContext.getResources().getDimension(R.dimen.event_color_left), 0, getWidth(), getHeight());
                canvas.drawRect(r, p2);
            }
        }
        // This needs timeStr to have been set through setSubTextTime first, because a null timeStr
        // fails on length().
        if (isCycle) {
            Rect targetRect = new Rect();
            p4.getTextBounds(timeStr, 0, timeStr.length(), targetRect);// 文字的大小和位置放置到了targetRect里面
            // The text is placed so its bounds end 8dp from the right edge, with the baseline 3dp
            // above the bottom.
            int textWidth = (targetRect.left + targetRect.right);
            canvas.drawText(timeStr, getWidth() - textWidth - Utils.dp2px(mContext, 8.0f), getHeight() - Utils.dp2px(mContext, 3.0f), p4);
        }
        super.onDraw(canvas);
    }

    public void setColor(int mColor) {
        this.color = mColor;
    }

    /**
     * The colour goes straight to the stripe paint. The body paint is updated only when
     * isShapeColer is true; otherwise p2 keeps its previous colour.
     */
    public void setColor(boolean isShapeColer, Context context, int color, boolean isFist, boolean cycle) {
        isDrag = false;
        this.mIsShape = isShapeColer;
        this.mIsShapeTemp = isShapeColer;
        if (mContext == null)
            mContext = context;
        this.mFlag = isFist;
        this.isCycle = cycle;
        this.color = color;
        p1.setColor(color);
        if (mIsShape) {
            float result[] = new float[3];
            Color.colorToHSV(color, result);
            // The alpha 0x9d is 157 of 255, about 62% opaque, with the same hue, saturation and
            // brightness as the stripe.
            color = Color.HSVToColor(0x9d, result);
            p2.setColor(color);
        }
        invalidate();
    }

    /**
     * This rebuilds both paints from the stored color whatever mIsShape holds, so a colour given
     * only to setLight is replaced here.
     */
    public void setColorDrag(boolean isDrag) {
        this.isDrag = isDrag;
        p1.setColor(color);
        float result[] = new float[3];
        Color.colorToHSV(color, result);
        int fillColor = Color.HSVToColor(0x9d, result);
        p2.setColor(fillColor);
        invalidate();
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    /**
     * Keeps hue and result[1], which is saturation, sets brightness to 0.87 and full opacity, and
     * uses that colour for both stripe and body. The color field is left unchanged.
     */
    public void setLight(int color, boolean isDayView24) {
        float result[] = new float[3];
        Color.colorToHSV(color, result);
        float hue = result[0];
        float value = result[1];
        mIsShape = true;
        this.isDayView24 = isDayView24;
        isDrag = false;
        p1.setColor(Color.HSVToColor(new float[]{hue, value, 0.87f}));
        p2.setColor(Color.HSVToColor(new float[]{hue, value, 0.87f}));
        invalidate();
    }

    public void setSubTextTime(int textSize, int color, String timeStr) {
        isDrag = false;
        p4.setColor(color);
        // textSize is taken as sp and converted to pixels for p4.
        p4.setTextSize(Utils.sp2px(mContext, textSize));
        this.timeStr = timeStr;
    }

    public void setUIDOEventDao(UIDOEventDao uidoEventDao) {
        this.uidoEventDao = uidoEventDao;
    }

    public void setmFlag(boolean mFlag) {
        this.mFlag = mFlag;
    }

    public void setmIsShape(boolean mIsShape) {
        this.mIsShape = mIsShape;
    }
}
