/*
 * Reuses DialogEventInfoActivity as it is and overrides only editorClass, the screen its edit
 * action opens.
 */
package com.elnovel.tinycalendar.activity;

/**
 * Event details on phones: the screen of DialogEventInfoActivity (extras "doe", "isClose",
 * "back"; result 2 after a change), with edit opening the full-screen CreateEventActivity.
 * editEvent and delEvent also work on an instance made with new, using the Activity passed in.
 */
public class EventInfoActivity extends DialogEventInfoActivity {

    @Override
    protected Class<?> editorClass() {
        return CreateEventActivity.class;
    }
}
