/*
 * Declares a click callback that receives the clicked View and its position.
 */
package com.elnovel.tinycalendar.exinterface;

import android.view.View;

/**
 *
 * description: 项目点击
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
