/*
 * Turns vertical drags at either end of the list into refresh or load-more requests. onTouchEvent
 * adds up the finger's movement only while the list is at the top (down) or bottom (up), and on
 * release compares the sum with a 48dp threshold. onScroll also asks for more when a scroll
 * reaches the last row. Busy flags set before each listener call, and cleared only by stopRefresh
 * or stopLoadMore, let each request fire once.
 */
package com.elnovel.tinycalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elnovel.tinycalendar.exinterface.AgendaListenerInterface;

/**
 * The agenda list. Pulling down at the top calls the listener's onRefresh(); scrolling to the end,
 * or pulling up there, calls onLoadMore(). Each stays blocked until stopRefresh() or
 * stopLoadMore(). No header or footer views are added, so list positions stay the adapter's
 * indexes.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private AgendaListenerInterface mListener;
    private OnScrollListener mScrollListener;
    private boolean mEnablePullRefresh = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;
    private int mScrollState = SCROLL_STATE_IDLE;
    /**
     * -1 marks no gesture being tracked; otherwise the raw screen Y of the last event.
     */
    private float mLastY = -1;
    /**
     * Signed sum of movement at an end: positive for a pull down at the top, negative for a pull
     * up at the bottom.
     */
    private float mPullDistance = 0;
    private final float mPullThreshold;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp in pixels, e.g. 96 at a density of 2.
        mPullThreshold = 48 * context.getResources().getDisplayMetrics().density;
        // The list listens to its own scrolling; the override below keeps any outside listener, so
        // both still get the events.
        super.setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
    }

    public void setXListViewListener(AgendaListenerInterface listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        mPullRefreshing = false;
    }

    public void stopLoadMore() {
        mPullLoading = false;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private boolean isAtTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        return getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop();
    }

    private boolean isAtBottom() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count == 0) {
            // An empty list counts as being at the bottom, so a pull up can still load days.
            return true;
        }
        if (getLastVisiblePosition() != count - 1) {
            return false;
        }
        // The last row must also be fully shown above the bottom padding.
        return getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getListPaddingBottom();
    }

    private void startRefresh() {
        if (mEnablePullRefresh && !mPullRefreshing && mListener != null) {
            mPullRefreshing = true;
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (mEnablePullLoad && !mPullLoading && mListener != null) {
            mPullLoading = true;
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move arriving without a down first starts tracking here.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if ((deltaY > 0 && isAtTop()) || (deltaY < 0 && isAtBottom())) {
                    mPullDistance += deltaY;
                } else if (deltaY != 0) {
                    // a finger held still keeps the pull; moving back or scrolling the list ends it
                    mPullDistance = 0;
                }
                break;
            default:
                // up or cancel: a long enough pull at either end asks for more days
                if (mPullDistance > mPullThreshold) {
                    // With a 48-pixel threshold, moves of +30 and +25 at the top sum to 55, so
                    // release asks for a refresh.
                    startRefresh();
                } else if (mPullDistance < -mPullThreshold) {
                    startLoadMore();
                }
                mLastY = -1;
                mPullDistance = 0;
                break;
        }
        // The event always reaches ListView too, so the list still scrolls and clicks while pulls
        // are tracked.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Reaching the last row while the user scrolls loads the next days.
        if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Called on every scroll frame at the end, but the busy flag lets only the first call
            // through; the idle check keeps plain layout passes from loading.
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
