package com.elnovel.tinycalendar.ui.tasks;

/**
 *Expend or Fold click event listener.
 * */
public interface TaskExpendListener {
    /**
     * position is the adapter position of the row whose expand or fold control was tapped.
     */
    void down(int position);
}
