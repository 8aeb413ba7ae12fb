/*
 * Draws a copy of the nearest section header above the first visible row, on top of the list.
 * onScroll, and a posted rerun after any adapter data change, call updatePinned. It finds that
 * header, builds and measures its view once per section, and works out how far the next visible
 * header pushes it up. dispatchDraw then paints it after the rows; as it is never added as a
 * child, it only draws and takes no touches.
 */
package com.elnovel.tinycalendar.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section headers (rows of a view type the adapter calls pinned) stay at the top
 * while their section scrolls under them; the next header pushes the pinned one up.
 */
public class PinnedSectionListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * The adapter names the view types whose rows are pinned section headers.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener mScrollListener;
    private View mPinnedView;
    /**
     * -1 means nothing is pinned; mPinnedView is null then too.
     */
    private int mPinnedPosition = -1;
    /**
     * Zero or negative: how many pixels the pinned header is drawn above the top padding.
     */
    private int mPinnedOffset;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            recreatePinned();
        }

        @Override
        public void onInvalidated() {
            recreatePinned();
        }
    };

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Routes scroll events to this view; setOnScrollListener is overridden to keep an outside
        // listener, which both scroll callbacks forward to.
        super.setOnScrollListener(this);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter old = getAdapter();
        // The observer moves with the adapter, so changes in one no longer shown cannot reset the
        // header.
        if (old != null) {
            old.unregisterDataSetObserver(mDataSetObserver);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        // A header view built by the old adapter may not fit the new one, so it is dropped.
        mPinnedView = null;
        mPinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        // Adapters not implementing PinnedSectionListAdapter never pin anything.
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void recreatePinned() {
        mPinnedView = null;
        mPinnedPosition = -1;
        // Posted rather than run inside the observer callback; until it runs nothing is pinned,
        // since both fields were just cleared.
        post(new Runnable() {
            @Override
            public void run() {
                updatePinned(getFirstVisiblePosition(), getChildCount());
                invalidate();
            }
        });
    }

    private void updatePinned(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0 || visibleItemCount == 0 || getChildCount() == 0) {
            mPinnedView = null;
            mPinnedPosition = -1;
            return;
        }
        int section = -1;
        // Walks back from the first visible row to the nearest header at or above it: with headers
        // at 0 and 5 and row 3 first visible, section is 0. The min clamps the start when the data
        // has shrunk.
        for (int i = Math.min(firstVisibleItem, adapter.getCount() - 1); i >= 0; i--) {
            if (isPinned(adapter, i)) {
                section = i;
                break;
            }
        }
        // no header above, or the header is still fully in its own place
        if (section < 0 || (section == firstVisibleItem && getChildAt(0).getTop() >= getListPaddingTop())) {
            mPinnedView = null;
            mPinnedPosition = -1;
            return;
        }
        // Rebuilt only when the section changes; the old view is passed as convertView for reuse.
        if (section != mPinnedPosition || mPinnedView == null) {
            mPinnedView = adapter.getView(section, mPinnedView, this);
            int width = getWidth() - getListPaddingLeft() - getListPaddingRight();
            // Exact list width, height as the header wants; laid out at 0,0 because dispatchDraw
            // translates to the padding.
            mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
            mPinnedPosition = section;
        }
        mPinnedOffset = 0;
        int pinnedHeight = mPinnedView.getMeasuredHeight();
        // The first header below the top row decides the push: with a pinned height of 40 and that
        // header's top 25 pixels below the padding, the offset is -15, so the pinned bottom meets
        // it.
        for (int i = 1; i < getChildCount(); i++) {
            int position = firstVisibleItem + i;
            if (position >= adapter.getCount()) {
                break;
            }
            if (isPinned(adapter, position)) {
                int top = getChildAt(i).getTop() - getListPaddingTop();
                if (top < pinnedHeight) {
                    mPinnedOffset = top - pinnedHeight;
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedView != null) {
            canvas.save();
            // The clip keeps a pushed-up header out of the top padding.
            canvas.clipRect(getListPaddingLeft(), getListPaddingTop(),
                    getListPaddingLeft() + mPinnedView.getWidth(),
                    getListPaddingTop() + mPinnedView.getHeight());
            canvas.translate(getListPaddingLeft(), getListPaddingTop() + mPinnedOffset);
            // drawChild paints it even though it is not a child; drawing after super puts it over
            // the rows.
            drawChild(canvas, mPinnedView, getDrawingTime());
            canvas.restore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updatePinned(firstVisibleItem, visibleItemCount);
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
