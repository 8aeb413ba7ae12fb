/*
 * Describes one guide page. It is built with create and the chainable setters, and
 * HighLightViewHelp reads its package-private fields directly. A touch listener fires when a
 * finger goes down, and while one is set the click listener is never called.
 */
package com.guide.highlight;

import android.app.Activity;
import android.view.View;

/**
 * One page of a guide: the activity, the view the overlay covers (the anchor) and what a touch on
 * the dimmed overlay does.
 */
public class RHighLightPageParams {

    public interface OnDecorTouchListener {
        /**
         * A finger went down on the overlay outside its decor views.
         */
        void onTouchListener();
    }

    public interface OnDecorClickListener {
        /**
         * The overlay was tapped outside its decor views.
         */
        void onClick();
    }

    Activity activity;
    View anchor;
    /**
     * Both default to true, so unless turned off a touch dismisses the page and the next page
     * follows.
     */
    boolean autoRemoveView = true;
    boolean autoShowNext = true;
    OnDecorTouchListener onDecorTouchListener;
    OnDecorClickListener onDecorClickListener;

    /**
     * Private, so pages come only from create, which requires the activity.
     */
    private RHighLightPageParams(Activity activity) {
        this.activity = activity;
    }

    public static RHighLightPageParams create(Activity activity) {
        return new RHighLightPageParams(activity);
    }

    /**
     * true removes the overlay by itself when it is touched; false leaves that to the listeners.
     */
    public RHighLightPageParams setAutoRemoveView(boolean autoRemoveView) {
        this.autoRemoveView = autoRemoveView;
        return this;
    }

    /**
     * true shows the next added page when this one is removed.
     */
    public RHighLightPageParams setAutoShowNext(boolean autoShowNext) {
        this.autoShowNext = autoShowNext;
        return this;
    }

    /**
     * The overlay covers this view; without one it covers the activity's content.
     */
    public RHighLightPageParams setAnchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    /**
     * When set, it fires on finger down and takes the place of the click listener entirely.
     */
    public RHighLightPageParams setOnDecorTouchListener(OnDecorTouchListener onDecorTouchListener) {
        this.onDecorTouchListener = onDecorTouchListener;
        return this;
    }

    /**
     * Used only when no touch listener is set, and fires on finger up.
     */
    public RHighLightPageParams setOnDecorClickListener(OnDecorClickListener onDecorClickListener) {
        this.onDecorClickListener = onDecorClickListener;
        return this;
    }
}
