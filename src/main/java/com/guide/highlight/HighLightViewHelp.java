/*
 * Shows guide pages one at a time over an activity. Pages are queued with addHighLightView.
 * showHighLightView takes the next page, measures its anchor and each highlight in window
 * coordinates, and turns them into rectangles relative to the anchor. It inflates each decor
 * layout at its position and adds one HighLightView overlay to the window's decor view. The
 * overlay paints a dim layer with a clear rounded hole per highlight; touches call the page's
 * listeners and may remove the overlay, which can in turn show the next page.
 */
package com.guide.highlight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows guide pages one at a time: the anchor is covered by a dim layer in which each highlight
 * stays bright (with its border and glow), and each highlight's decor layout is inflated beside
 * it. Touching the dim layer goes to the page's listeners.
 */
public class HighLightViewHelp {
    /**
     * Painted over the whole overlay before the highlight holes are cleared.
     */
    private static final int DIM_COLOR = 0xB3000000;

    /**
     * pages and pageViews are parallel lists: index i of each belongs to the same page.
     */
    private final List<RHighLightPageParams> pages = new ArrayList<>();
    private final List<List<RHighLightViewParams>> pageViews = new ArrayList<>();
    /**
     * Index of the last page shown, -1 before any. It only grows, so a page is never shown twice.
     */
    private int current = -1;
    /**
     * The overlay on screen, or null; it is the only guard against two overlays at once.
     */
    private HighLightView showing;

    public HighLightViewHelp addHighLightView(RHighLightPageParams pageParams, RHighLightViewParams viewParams) {
        List<RHighLightViewParams> list = new ArrayList<>();
        list.add(viewParams);
        return addHighLightView(pageParams, list);
    }

    public HighLightViewHelp addHighLightView(RHighLightPageParams pageParams, List<RHighLightViewParams> viewParams) {
        pages.add(pageParams);
        // Takes a copy, so later changes to the caller's list do not alter the page.
        pageViews.add(new ArrayList<>(viewParams));
        return this;
    }

    /**
     * Shows the first page not shown yet.
     */
    public void showHighLightView() {
        // Nothing happens while a page is on screen or once all pages have been shown, so the
        // current page must be removed first.
        if (showing != null || current + 1 >= pages.size()) {
            return;
        }
        current++;
        RHighLightPageParams page = pages.get(current);
        Activity activity = page.activity;
        // Without an anchor the overlay covers the content view. The positions and sizes read
        // below are 0 until the views are laid out, so this must run after layout.
        View anchor = page.anchor != null ? page.anchor : activity.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        int[] anchorXY = new int[2];
        anchor.getLocationInWindow(anchorXY);
        int[] rootXY = new int[2];
        root.getLocationInWindow(rootXY);

        HighLightView overlay = new HighLightView(activity, page);
        // Margins are relative to the decor view: an anchor at window y 210 with the decor view at
        // y 0 gets a top margin of 210.
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(anchor.getWidth(), anchor.getHeight());
        overlayParams.leftMargin = anchorXY[0] - rootXY[0];
        overlayParams.topMargin = anchorXY[1] - rootXY[1];

        for (RHighLightViewParams params : pageViews.get(current)) {
            RectF rectF = new RectF();
            // A window rectangle is moved into anchor coordinates: left 300 with the anchor at x
            // 40 becomes 260.
            if (params.decorLayoutType == RHighLightViewParams.DECOR_TYPE_RECT && params.rect != null) {
                rectF.set(params.rect.left - anchorXY[0], params.rect.top - anchorXY[1],
                        params.rect.right - anchorXY[0], params.rect.bottom - anchorXY[1]);
            } else {
                // A view object takes precedence over an id; if no view is found, the highlight
                // and its decor are skipped.
                View high = params.highView != null ? params.highView : activity.findViewById(params.highViewId);
                if (high == null) {
                    continue;
                }
                int[] xy = new int[2];
                high.getLocationInWindow(xy);
                rectF.set(xy[0] - anchorXY[0], xy[1] - anchorXY[1],
                        xy[0] - anchorXY[0] + high.getWidth(), xy[1] - anchorXY[1] + high.getHeight());
            }
            overlay.highLights.add(new HighLight(params, rectF));

            if (params.decorLayoutId != 0) {
                // The overlay is passed as parent so the layout's root params are read as
                // FrameLayout params; the view is attached below with explicit margins.
                View decor = LayoutInflater.from(activity).inflate(params.decorLayoutId, overlay, false);
                HighLightMarginInfo marginInfo = new HighLightMarginInfo();
                // By default the decor sits just under the highlight, aligned with its left edge.
                marginInfo.leftMargin = rectF.left;
                marginInfo.topMargin = rectF.bottom;
                if (params.onPosCallback != null) {
                    // The callback gets the gaps to the anchor's right and bottom edges: an anchor
                    // 1080 wide with a highlight ending at 900 gives a right margin of 180.
                    params.onPosCallback.getPos(anchor.getWidth() - rectF.right,
                            anchor.getHeight() - rectF.bottom, rectF, marginInfo);
                }
                FrameLayout.LayoutParams decorParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are cut to whole pixels, so 12.7 becomes 12.
                decorParams.leftMargin = (int) marginInfo.leftMargin;
                decorParams.topMargin = (int) marginInfo.topMargin;
                overlay.addView(decor, decorParams);
                // Called once the decor view is in the overlay, before the overlay is attached to
                // the window.
                if (params.onDecorViewInflateFinishListener != null) {
                    params.onDecorViewInflateFinishListener.onInflateFinish(decor);
                }
            }
        }
        // Added only after all highlights and decor views are in place.
        root.addView(overlay, overlayParams);
        showing = overlay;
    }

    /**
     * Takes the page on screen away; if it asked for it, the next page follows.
     */
    public void removeHighLightView() {
        if (showing == null) {
            return;
        }
        // The parent is looked up at removal time; a null parent means the overlay is already
        // detached.
        ViewGroup parent = (ViewGroup) showing.getParent();
        if (parent != null) {
            parent.removeView(showing);
        }
        RHighLightPageParams page = showing.page;
        // Cleared before the next page is shown, because showHighLightView returns at once while
        // showing is set.
        showing = null;
        if (page.autoShowNext) {
            showHighLightView();
        }
    }

    /**
     * Pairs a highlight's settings with its rectangle in overlay coordinates, fixed when the page
     * was shown.
     */
    private static class HighLight {
        final RHighLightViewParams params;
        final RectF rectF;

        HighLight(RHighLightViewParams params, RectF rectF) {
            this.params = params;
            this.rectF = rectF;
        }
    }

    @SuppressLint("ViewConstructor")
    private class HighLightView extends FrameLayout {
        final RHighLightPageParams page;
        final List<HighLight> highLights = new ArrayList<>();
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        HighLightView(Context context, RHighLightPageParams page) {
            super(context);
            this.page = page;
            // FrameLayout skips onDraw by default; this turns drawing back on.
            setWillNotDraw(false);
            // The cut-outs and the glow need a software layer.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            setClickable(true);
            // CLEAR makes the drawn pixels transparent, which cuts the holes out of the dim layer.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            borderPaint.setStyle(Paint.Style.STROKE);
            // The border is 1 dp, converted to pixels by the screen density.
            borderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
            blurPaint.setStyle(Paint.Style.STROKE);
            blurPaint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(DIM_COLOR);
            for (HighLight highLight : highLights) {
                RHighLightViewParams params = highLight.params;
                RectF rectF = highLight.rectF;
                // The radius is capped at half the shorter side: a 100 by 40 highlight with radius
                // 30 is drawn with 20.
                float radius = Math.min(params.radius, Math.min(rectF.width(), rectF.height()) / 2);
                // The hole is cut first, so the glow and the border are drawn on top of it.
                canvas.drawRoundRect(rectF, radius, radius, clearPaint);
                if (params.blurShow && params.blurWidth > 0) {
                    blurPaint.setStrokeWidth(params.blurWidth);
                    // OUTER blurs only outside the shape, so the glow spreads over the dim layer
                    // while the hole stays clear.
                    blurPaint.setMaskFilter(new BlurMaskFilter(params.blurWidth, BlurMaskFilter.Blur.OUTER));
                    canvas.drawRoundRect(rectF, radius, radius, blurPaint);
                }
                if (params.borderShow) {
                    borderPaint.setColor(params.borderColor);
                    canvas.drawRoundRect(rectF, radius, radius, borderPaint);
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every event returns true, so touches on the overlay are not passed on to the views
            // below it.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (page.onDecorTouchListener != null) {
                        page.onDecorTouchListener.onTouchListener();
                        // The showing check skips removal when the listener has already removed or
                        // replaced this overlay.
                        if (page.autoRemoveView && showing == this) {
                            removeHighLightView();
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // A touch listener has had the touch already.
                    if (page.onDecorTouchListener == null) {
                        // With no touch listener, a finger going up reaches the click listener and
                        // then removes the overlay if the page asks for that.
                        if (page.onDecorClickListener != null) {
                            page.onDecorClickListener.onClick();
                        }
                        if (page.autoRemoveView && showing == this) {
                            removeHighLightView();
                        }
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
