/*
 * Builds a fresh PopupWindow on every show call from views made in code: a vertical root with the
 * rounded item bar on top and a small downward triangle beneath. The fluent Builder setters only
 * store values; show measures the finished root, centres it over the pointer clamped to the screen
 * width, slides the arrow so it lines up under the pointer, and shows it. Each item's click
 * dismisses the window first and then reports the bound index and the tapped position to the
 * listener.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.utils.Utils;

/**
 * The small horizontal menu of a long press (New, Paste or Edit, Copy, Paste, Delete): a dark
 * bubble with the items side by side and an arrow pointing down at the given point. Items are
 * 12sp text with 6dp above and below, which is MyApplication.QpopuHeight.
 */
public class QPopuWindow {

    /**
     * Holds every setting for the menu; a caller chains the setters on it and ends with show.
     */
    public Builder builder;

    private QPopuWindow(Activity activity) {
        builder = new Builder(activity);
    }

    /**
     * Each call gives a new menu for the activity.
     */
    public static QPopuWindow getInstance(Activity activity) {
        // Nothing is cached, so each call starts from an empty Builder.
        return new QPopuWindow(activity);
    }

    public interface OnPopuListItemClickListener {
        /**
         * @param index    the number given to bindView
         * @param position the item tapped, counted from 0 in setPopupItemList order
         */
        void onPopuListItemClick(View view, int index, int position);
    }

    public static class Builder {
        /**
         * Shared by the bar and the arrow so that the two read as one shape.
         */
        private static final int BACKGROUND = 0xEE333333;

        /**
         * Replaced by the activity passed to bindView, if that is called.
         */
        private Activity activity;
        private View parentView;
        private int index;
        /**
         * An empty list is the default, so show without items gives only the arrow and an empty
         * bar.
         */
        private String[] items = new String[0];
        private int pointerX;
        private int pointerY;
        private OnPopuListItemClickListener listener;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * parentView gives the window the menu shows in; index comes back in every item click.
         */
        public Builder bindView(View parentView, int index, Activity activity) {
            // Also replaces the activity given to getInstance, which then supplies the context for
            // all views, dp sizes and the fallback window.
            this.parentView = parentView;
            this.index = index;
            this.activity = activity;
            return this;
        }

        public Builder setPopupItemList(String[] items) {
            this.items = items;
            return this;
        }

        /**
         * The screen point the arrow points at.
         */
        public Builder setPointers(int rawX, int rawY) {
            this.pointerX = rawX;
            this.pointerY = rawY;
            return this;
        }

        public Builder setOnPopuListItemClickListener(OnPopuListItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Shows the menu over the bound view's window, or over v's when none was bound, and
         * returns it so the caller can dismiss it.
         */
        public PopupWindow show(View v) {
            int padH = Utils.dp2px(activity, 12);
            int padV = Utils.dp2px(activity, 6);
            int arrowW = Utils.dp2px(activity, 12);
            int arrowH = Utils.dp2px(activity, 6);

            // Vertical order puts the bar above the arrow, so the arrow's tip is the bottom edge
            // of the whole window.
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);

            LinearLayout bar = new LinearLayout(activity);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(BACKGROUND);
            background.setCornerRadius(Utils.dp2px(activity, 4));
            bar.setBackground(background);

            // Created before the items so that each click lambda can capture it and dismiss it.
            // Passing true makes the window focusable.
            final PopupWindow popupWindow = new PopupWindow(root,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            for (int i = 0; i < items.length; i++) {
                // Dividers go only between items: 1px wide, full bar height less padV at top and
                // bottom.
                if (i > 0) {
                    View divider = new View(activity);
                    divider.setBackgroundColor(0x66FFFFFF);
                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                    dividerParams.topMargin = padV;
                    dividerParams.bottomMargin = padV;
                    bar.addView(divider, dividerParams);
                }
                TextView item = new TextView(activity);
                item.setText(items[i]);
                item.setTextColor(Color.WHITE);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                item.setIncludeFontPadding(false);
                item.setPadding(padH, padV, padH, padV);
                item.setGravity(Gravity.CENTER);
                // The loop index is copied into a final local so that each lambda keeps its own
                // position.
                final int position = i;
                item.setOnClickListener(view -> {
                    // Dismissed before the listener runs, so the menu is gone whatever the
                    // listener does next.
                    popupWindow.dismiss();
                    if (listener != null) {
                        listener.onPopuListItemClick(view, index, position);
                    }
                });
                bar.addView(item, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            root.addView(bar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // A triangle with a flat top edge and its tip at bottom centre, pointing down at the
            // pressed point.
            Path path = new Path();
            path.moveTo(0, 0);
            path.lineTo(arrowW, 0);
            path.lineTo(arrowW / 2f, arrowH);
            path.close();
            // The PathShape's standard size equals the view size, so the triangle fills the arrow
            // view exactly.
            ShapeDrawable arrowDrawable = new ShapeDrawable(new PathShape(path, arrowW, arrowH));
            arrowDrawable.getPaint().setColor(BACKGROUND);
            View arrow = new View(activity);
            arrow.setBackground(arrowDrawable);
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowW, arrowH);
            root.addView(arrow, arrowParams);

            // Unspecified specs give the menu's natural size before it is shown, which the
            // centring below needs.
            root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int width = root.getMeasuredWidth();
            int height = root.getMeasuredHeight();
            // The app-wide width is preferred when positive; otherwise the activity's display
            // metrics supply it.
            int screenWidth = MyApplication.widthPixels > 0 ? MyApplication.widthPixels
                    : activity.getResources().getDisplayMetrics().widthPixels;

            // The bubble is centred on the pointer and kept on screen; the arrow follows the
            // pointer. The bubble sits above the point, the arrow's tip on it.
            int x = pointerX - width / 2;
            // Example on a 1080px screen with width 200: pointerX 50 gives -50, clamped to 0;
            // pointerX 1060 gives 960, clamped to 880.
            x = Math.max(0, Math.min(x, screenWidth - width));
            // Subtracting the full height puts the arrow's tip on the pointer. When that would go
            // above the screen the menu is pinned at 0, and the tip then sits below the point.
            int y = pointerY - height;
            if (y < 0) {
                y = 0;
            }
            // Pointer 50, x 0 and arrowW 24 give a margin of 38, centring the tip on the pointer.
            // Capping at width - arrowW keeps the arrow inside the width already measured, so the
            // root does not grow.
            arrowParams.leftMargin = Math.max(0, Math.min(pointerX - x - arrowW / 2, width - arrowW));
            // Set again so the layout picks up the margin changed after measuring.
            arrow.setLayoutParams(arrowParams);

            // The transparent background lets only the bar and arrow show around their rounded
            // edges. Outside touches are allowed to reach the window.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            // The parent only supplies the window token. The bound view is preferred, then v, then
            // the activity's decor view.
            View parent = parentView != null ? parentView : v;
            if (parent == null) {
                parent = activity.getWindow().getDecorView();
            }
            // NO_GRAVITY makes x and y offsets from the top-left, matching the raw screen pointer
            // used above.
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
            return popupWindow;
        }
    }
}
