package com.elnovel.tinycalendar.ui.tasks;

/**
 *Task complete button click event listener.
 */
public interface TaskCompleteListener {
    /**
     * position is the adapter position of the row whose completion icon was tapped.
     */
    void onClick(int position);
}
