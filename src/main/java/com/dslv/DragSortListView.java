/*
 * A ListView that owns the drag state. startDrag builds and measures the float view and records
 * the source row. moveFloatView clamps the float view inside the list and updates the drop row
 * from its centre, and dispatchDraw paints it over the rows. stopDrag clears the state before
 * calling the DropListener. A non-null mFloatView is the only sign that a drag is running, and
 * callers must go through startDrag, dragTo and stopDrag in that order.
 */
package com.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged to a new position. A DragSortController set as both the
 * float-view manager and the touch listener starts a drag; while it lasts a floating copy of the
 * row follows the finger, and on release the DropListener gets the row's old and new position.
 * Placed in a ScrollView, the list measures to the full height of its rows.
 */
public class DragSortListView extends ListView {

    /**
     * Told where a dragged row was released. from and to are adapter positions; a drag that ends
     * where it began reports from == to.
     */
    public interface DropListener {
        void drop(int from, int to);
    }

    /**
     * Makes, moves and releases the floating view shown during a drag.
     */
    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDragFloatView(View floatView, Point floatPoint, Point touchPoint);

        void onDestroyFloatView(View floatView);
    }

    private DropListener mDropListener;
    private FloatViewManager mFloatViewManager;
    /**
     * Drag on or off, see setListState.
     */
    private boolean mDragEnabled = true;

    private View mFloatView;
    /**
     * These hold the adapter positions of the dragged row and of the row under the float view's
     * centre. Both are INVALID_POSITION outside a drag.
     */
    private int mSrcPos = INVALID_POSITION;
    private int mDropPos = INVALID_POSITION;
    /**
     * Distance from the touch to the top of the dragged row, kept while the float view moves.
     */
    private int mDragDeltaY;
    private final Point mFloatLoc = new Point();
    private final Point mTouchLoc = new Point();

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener l) {
        mDropListener = l;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        mFloatViewManager = manager;
    }

    /**
     * true lets rows be dragged, false turns dragging off.
     */
    public void setListState(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public boolean isDragging() {
        return mFloatView != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ScrollView measures its child without a height limit, where a ListView would show a
        // single row; every row is laid out instead.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Shifting MAX_VALUE right by two keeps the limit inside the bits a measure spec has
            // for size. Under an AT_MOST limit, ListView measures all of its rows to find its
            // height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Starts dragging the row at position; the touch in ev is where the row was grabbed. Returns
     * false when dragging is off, a drag is running or there is no float view.
     */
    public boolean startDrag(int position, MotionEvent ev) {
        if (!mDragEnabled || mFloatView != null || mFloatViewManager == null) {
            return false;
        }
        // row is null when the position is not laid out. The float view is then measured to its
        // own height, and the grab offset is 0.
        View row = getChildAt(position - getFirstVisiblePosition());
        View floatView = mFloatViewManager.onCreateFloatView(position);
        if (floatView == null) {
            return false;
        }
        int height = row != null ? row.getHeight() : 0;
        // The float view takes the list's width and, when the row is laid out, the row's exact
        // height, so the copy covers the row it stands for.
        int heightSpec = height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        floatView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), heightSpec);
        floatView.layout(0, 0, floatView.getMeasuredWidth(), floatView.getMeasuredHeight());
        mFloatView = floatView;
        mSrcPos = position;
        mDropPos = position;
        // For example, a touch at y 250 on a row whose top is 220 gives 30, so the float view's
        // top stays 30 pixels above the finger as it moves.
        mDragDeltaY = row != null ? (int) ev.getY() - row.getTop() : 0;
        // Keeps an enclosing ScrollView from taking the gesture over.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        moveFloatView(ev);
        return true;
    }

    /**
     * Moves the float view to the touch in ev.
     */
    public void dragTo(MotionEvent ev) {
        if (mFloatView != null) {
            moveFloatView(ev);
        }
    }

    /**
     * Ends the drag. With drop true the DropListener gets the start and end positions; otherwise
     * the row goes back where it was (from == to).
     */
    public void stopDrag(boolean drop) {
        if (mFloatView == null) {
            return;
        }
        View floatView = mFloatView;
        int from = mSrcPos;
        int to = drop ? mDropPos : mSrcPos;
        // State is cleared before the listener runs, so isDragging is already false inside drop,
        // and a new drag could start from there.
        mFloatView = null;
        mSrcPos = INVALID_POSITION;
        mDropPos = INVALID_POSITION;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        if (mFloatViewManager != null) {
            mFloatViewManager.onDestroyFloatView(floatView);
        }
        invalidate();
        if (mDropListener != null) {
            mDropListener.drop(from, to);
        }
    }

    private void moveFloatView(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        mTouchLoc.set(x, y);
        int top = y - mDragDeltaY;
        // The top is clamped to the range 0 to the list height minus the float height. When the
        // float view is taller than the list, maxTop is 0 and the view sticks to the top.
        int maxTop = Math.max(0, getHeight() - mFloatView.getHeight());
        top = Math.max(0, Math.min(top, maxTop));
        mFloatLoc.set(0, top);
        if (mFloatViewManager != null) {
            mFloatViewManager.onDragFloatView(mFloatView, mFloatLoc, mTouchLoc);
        }
        // The drop row is the one under the float view's vertical centre, not under the finger.
        // For example, a float top of 300 and height 80 tests y 340.
        mDropPos = positionAt(mFloatLoc.y + mFloatView.getHeight() / 2);
        invalidate();
    }

    /**
     * The row under height y; above the first row is 0, below the last the last position.
     */
    private int positionAt(int y) {
        int count = getCount();
        if (count == 0 || getChildCount() == 0) {
            // With no rows the drop stays at the source, so a release reports no move.
            return mSrcPos;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom()) {
                return Math.min(getFirstVisiblePosition() + i, count - 1);
            }
        }
        View first = getChildAt(0);
        if (first != null && y < first.getTop()) {
            return getFirstVisiblePosition();
        }
        // A y that falls between two children, or below the last one, resolves to the last visible
        // row.
        return Math.min(getLastVisiblePosition(), count - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mFloatView != null) {
            canvas.save();
            canvas.translate(mFloatLoc.x, mFloatLoc.y);
            mFloatView.draw(canvas);
            canvas.restore();
        }
    }
}
