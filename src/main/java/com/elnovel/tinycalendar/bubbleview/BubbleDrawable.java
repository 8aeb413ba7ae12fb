/*
 * Builds one Path, the rounded box plus a closed triangle, whenever the bounds change, and fills
 * it with a single Paint on every draw. The constructor fixes the colour and arrow geometry,
 * onBoundsChange turns the bounds into the shape, and draw only replays that path. Nothing shows
 * until setBounds gives bounds that differ from the current ones, because the path starts empty.
 */
package com.elnovel.tinycalendar.bubbleview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded box in one colour with a triangular arrow on one side. The arrow stands out of the
 * box by arrowHeight, so the box fills the bounds less that on the arrow's side.
 */
public class BubbleDrawable extends Drawable {

    public enum ArrowLocation {
        LEFT, RIGHT, TOP, BOTTOM
    }

    /**
     * Anti-aliasing smooths the rounded corners and the arrow's slanted edges.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused and rebuilt by buildPath on each bounds change, so draw never allocates.
     */
    private final Path path = new Path();
    /**
     * Used as both the x and y corner radius of the box.
     */
    private final float angle;
    private final float arrowWidth;
    private final float arrowHeight;
    private final float arrowPosition;
    private final boolean arrowCenter;
    private final ArrowLocation arrowLocation;

    /**
     * @param arrowPosition the arrow's start from the box's left edge (TOP, BOTTOM) or top edge
     *                      (LEFT, RIGHT); unused when arrowCenter is true
     */
    public BubbleDrawable(int color, ArrowLocation arrowLocation, float angle, float arrowWidth,
                          float arrowHeight, float arrowPosition, boolean arrowCenter) {
        paint.setColor(color);
        this.arrowLocation = arrowLocation;
        this.angle = angle;
        this.arrowWidth = arrowWidth;
        this.arrowHeight = arrowHeight;
        this.arrowPosition = arrowPosition;
        this.arrowCenter = arrowCenter;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        buildPath(bounds);
    }

    private void buildPath(Rect bounds) {
        // Clears the previous shape; without this each bounds change would add another box and
        // arrow to the path.
        path.reset();
        RectF box = new RectF(bounds);
        // Only the arrow's side of the box gives up arrowHeight; the other three sides keep the
        // full bounds. An unmatched location falls through to BOTTOM.
        switch (arrowLocation) {
            case LEFT:
                box.left += arrowHeight;
                break;
            case RIGHT:
                box.right -= arrowHeight;
                break;
            case TOP:
                box.top += arrowHeight;
                break;
            case BOTTOM:
            default:
                box.bottom -= arrowHeight;
                break;
        }
        path.addRoundRect(box, angle, angle, Path.Direction.CW);

        boolean vertical = arrowLocation == ArrowLocation.TOP || arrowLocation == ArrowLocation.BOTTOM;
        // The arrow slides along the box edge it sits on: the width for TOP and BOTTOM, the height
        // for LEFT and RIGHT.
        float side = vertical ? box.width() : box.height();
        // Centred example: side 200 and arrowWidth 24 give start (200 - 24) / 2 = 88.
        float start = arrowCenter ? (side - arrowWidth) / 2 : arrowPosition;
        // Keeps the arrow's base on the box edge. Position 190 on side 200 with width 24 becomes
        // 176. If arrowWidth exceeds side, the min goes negative and max makes it 0.
        start = Math.max(0, Math.min(start, side - arrowWidth));
        Path arrow = new Path();
        switch (arrowLocation) {
            case LEFT:
                // The base lies on the shrunken box edge and the tip reaches the real bounds edge,
                // so the arrow spans exactly arrowHeight.
                arrow.moveTo(box.left, box.top + start);
                arrow.lineTo(bounds.left, box.top + start + arrowWidth / 2);
                arrow.lineTo(box.left, box.top + start + arrowWidth);
                break;
            case RIGHT:
                arrow.moveTo(box.right, box.top + start);
                arrow.lineTo(bounds.right, box.top + start + arrowWidth / 2);
                arrow.lineTo(box.right, box.top + start + arrowWidth);
                break;
            case TOP:
                arrow.moveTo(box.left + start, box.top);
                arrow.lineTo(box.left + start + arrowWidth / 2, bounds.top);
                arrow.lineTo(box.left + start + arrowWidth, box.top);
                break;
            case BOTTOM:
            default:
                arrow.moveTo(box.left + start, box.bottom);
                arrow.lineTo(box.left + start + arrowWidth / 2, bounds.bottom);
                arrow.lineTo(box.left + start + arrowWidth, box.bottom);
                break;
        }
        arrow.close();
        // The arrow is added to the same path and painted in the same colour, so it merges with
        // the box into one shape.
        path.addPath(arrow);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the area outside the rounded corners and beside the arrow is left
        // clear.
        return PixelFormat.TRANSLUCENT;
    }
}
