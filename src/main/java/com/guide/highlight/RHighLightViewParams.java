/*
 * Describes one highlight of a page. It is built with create and chainable setters, and
 * HighLightViewHelp reads its package-private fields. The bright area comes from a view (a view
 * object first, otherwise an id looked up in the page's activity) or, in DECOR_TYPE_RECT mode with
 * a rectangle set, from a window rectangle. The decor layout, border, glow and corner radius are
 * applied around that area.
 */
package com.guide.highlight;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.guide.highlight.type.HighLightShape;

/**
 * One highlight of a guide page: the view (or a rectangle of the window) left bright in the
 * dimmed overlay, its border and glow, and the decor layout shown beside it.
 */
public class RHighLightViewParams {

    public interface OnDecorViewInflateFinishListener {
        /**
         * Receives the inflated decor view after it has been added to the overlay, so its contents
         * can be set there.
         */
        void onInflateFinish(View decorView);
    }

    public interface OnPosCallback {
        /**
         * @param rightMargin  from the highlight's right edge to the anchor's right edge
         * @param bottomMargin from the highlight's bottom edge to the anchor's bottom edge
         * @param rectF        the highlight in the anchor's coordinates
         * @param marginInfo   to fill in with the decor layout's position
         */
        void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLightMarginInfo marginInfo);
    }

    /**
     * The decor layout is placed by the highlighted view.
     */
    public static final int DECOR_TYPE_VIEW = 1;
    /**
     * The decor layout is placed by the rectangle given to setRect, which is also what stays
     * bright.
     */
    public static final int DECOR_TYPE_RECT = 2;

    /**
     * Read only when highView is null and the rectangle is not in use.
     */
    int highViewId = View.NO_ID;
    View highView;
    /**
     * Read only when decorLayoutType is DECOR_TYPE_RECT; a null rect falls back to the view.
     */
    Rect rect;
    /**
     * 0, the default, means no decor layout is inflated.
     */
    int decorLayoutId;
    int decorLayoutType = DECOR_TYPE_VIEW;
    /**
     * The glow is drawn only when blurShow is true and blurWidth is above 0.
     */
    boolean blurShow;
    int blurWidth;
    boolean borderShow;
    /**
     * An ARGB colour int for the border, which is drawn only when borderShow is true.
     */
    int borderColor;
    /**
     * Defaults to 0, which gives square corners.
     */
    int radius;
    HighLightShape highLightShape = HighLightShape.RECTANGULAR;
    OnDecorViewInflateFinishListener onDecorViewInflateFinishListener;
    OnPosCallback onPosCallback;

    private RHighLightViewParams() {
    }

    public static RHighLightViewParams create() {
        return new RHighLightViewParams();
    }

    /**
     * The id of a view of the page's activity.
     */
    public RHighLightViewParams setHighView(int highViewId) {
        this.highViewId = highViewId;
        return this;
    }

    /**
     * A view set here takes precedence over an id set with the other overload.
     */
    public RHighLightViewParams setHighView(View highView) {
        this.highView = highView;
        return this;
    }

    /**
     * A rectangle in window coordinates, used with setDecorLayoutType(2).
     */
    public RHighLightViewParams setRect(Rect rect) {
        this.rect = rect;
        return this;
    }

    /**
     * A layout resource inflated into the overlay; 0 leaves the highlight without decor.
     */
    public RHighLightViewParams setDecorLayoutId(int decorLayoutId) {
        this.decorLayoutId = decorLayoutId;
        return this;
    }

    /**
     * 1 highlights the view, 2 the rectangle of setRect.
     */
    public RHighLightViewParams setDecorLayoutType(int decorLayoutType) {
        this.decorLayoutType = decorLayoutType;
        return this;
    }

    public RHighLightViewParams setBlurShow(boolean blurShow) {
        this.blurShow = blurShow;
        return this;
    }

    /**
     * In pixels; it serves as both the glow's stroke width and its blur radius.
     */
    public RHighLightViewParams setBlurWidth(int blurWidth) {
        this.blurWidth = blurWidth;
        return this;
    }

    public RHighLightViewParams setBorderShow(boolean borderShow) {
        this.borderShow = borderShow;
        return this;
    }

    public RHighLightViewParams setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    /**
     * The corner radius in pixels, at most half the highlight's shorter side.
     */
    public RHighLightViewParams setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public RHighLightViewParams setHighLightShape(HighLightShape highLightShape) {
        this.highLightShape = highLightShape;
        return this;
    }

    public RHighLightViewParams setOnDecorViewInflateFinishListener(OnDecorViewInflateFinishListener listener) {
        this.onDecorViewInflateFinishListener = listener;
        return this;
    }

    /**
     * Without a callback, the decor sits under the highlight at its left edge.
     */
    public RHighLightViewParams setOnPosCallback(OnPosCallback onPosCallback) {
        this.onPosCallback = onPosCallback;
        return this;
    }
}
