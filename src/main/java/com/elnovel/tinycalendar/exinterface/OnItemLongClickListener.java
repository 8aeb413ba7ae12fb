/*
 * Declares a long-click callback that receives the View and its position and returns a boolean.
 */
package com.elnovel.tinycalendar.exinterface;

import android.view.View;

/**
 *
 * description: 长按项目
 */
public interface OnItemLongClickListener {
    boolean onItemLongClick(View view, int position);
}
