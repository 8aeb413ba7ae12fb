/*
 * Turns touch events into drag calls on one DragSortListView. A down is hit-tested against the
 * row's drag handle and starts the drag on a hit. Move and up events move the floating row, and up
 * also drops it; cancel ends the drag without a drop. The list holds all drag state, so the
 * controller asks isDragging instead of tracking a drag itself.
 */
package com.dslv;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.elnovel.tinycalendar.ui.tasks.TaskExpendListener;

/**
 * Starts, moves and ends drags on a DragSortListView. Set it as the list's float-view manager
 * and touch listener. A press on a row's drag handle (setDragHandleId) starts the drag at once;
 * subclasses may choose the row differently through startDragPosition and supply the floating
 * view through onCreateFloatView.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    /**
     * Returned by the hit tests when no drag handle was touched.
     */
    public static final int MISS = -1;

    private DragSortListView mDslv;
    /**
     * 0 means no handle id is set, and then the whole row counts as the handle.
     */
    private int mDragHandleId;
    private boolean mSortEnabled = true;
    private TaskExpendListener mUpListener;
    private final Rect mTempRect = new Rect();

    public DragSortController(DragSortListView dslv) {
        mDslv = dslv;
    }

    public void setDragHandleId(int id) {
        mDragHandleId = id;
    }

    public void setSortEnabled(boolean enabled) {
        mSortEnabled = enabled;
    }

    /**
     * listener.down(position) runs when a drag handle is pressed, before the drag starts; the list
     * is refreshed afterwards, so the listener may change the adapter's data.
     */
    public void setUpListener(TaskExpendListener listener) {
        mUpListener = listener;
    }

    /**
     * The position of the row whose drag handle is under the touch, or MISS.
     */
    public int startDragPosition(MotionEvent ev) {
        return dragHandleHitPosition(ev);
    }

    /**
     * The position of the row whose shown drag handle (the row itself when no handle id is set)
     * lies under the touch, or MISS.
     */
    public int dragHandleHitPosition(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int touchPos = mDslv.pointToPosition(x, y);
        if (touchPos == DragSortListView.INVALID_POSITION) {
            return MISS;
        }
        // getChildAt takes an index among the laid-out children, so the adapter position is
        // shifted by the first visible one. For example, position 12 with row 10 at the top is
        // child 2.
        View item = mDslv.getChildAt(touchPos - mDslv.getFirstVisiblePosition());
        if (item == null) {
            return MISS;
        }
        View dragBox = mDragHandleId == 0 ? item : item.findViewById(mDragHandleId);
        if (dragBox == null || !dragBox.isShown()) {
            return MISS;
        }
        // The drawing rect is in the handle's own coordinates. Offsetting it maps it into the
        // list's, so a handle nested deep inside the row is compared with the raw touch point.
        dragBox.getDrawingRect(mTempRect);
        mDslv.offsetDescendantRectToMyCoords(dragBox, mTempRect);
        if (mTempRect.contains(x, y)) {
            return touchPos;
        }
        return MISS;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down is ignored when dragging is off on the list or in this controller, or
                // when a drag is already running.
                if (!mDslv.isDragEnabled() || !mSortEnabled || mDslv.isDragging()) {
                    return false;
                }
                int position = startDragPosition(ev);
                if (position == MISS) {
                    return false;
                }
                if (mUpListener != null) {
                    // The listener runs and the adapter is refreshed before startDrag, so the
                    // float view built from getView shows the row as the listener left it. Only
                    // BaseAdapter offers notifyDataSetChanged, hence the instanceof.
                    mUpListener.down(position);
                    ListAdapter adapter = mDslv.getAdapter();
                    if (adapter instanceof BaseAdapter) {
                        ((BaseAdapter) adapter).notifyDataSetChanged();
                    }
                }
                return mDslv.startDrag(position, ev);
            case MotionEvent.ACTION_MOVE:
                if (mDslv.isDragging()) {
                    mDslv.dragTo(ev);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (mDslv.isDragging()) {
                    // The last move is applied before stopping, so the drop position matches where
                    // the finger was lifted.
                    mDslv.dragTo(ev);
                    mDslv.stopDrag(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (mDslv.isDragging()) {
                    mDslv.stopDrag(false);
                    return true;
                }
                return false;
            default:
                return mDslv.isDragging();
        }
    }

    @Override
    public View onCreateFloatView(int position) {
        ListAdapter adapter = mDslv.getAdapter();
        // getView is given no recycled view, so the float view is always a fresh view. With no
        // adapter this returns null, and the list then declines the drag.
        return adapter != null ? adapter.getView(position, null, mDslv) : null;
    }

    @Override
    public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
    }

    @Override
    public void onDestroyFloatView(View floatView) {
    }
}
