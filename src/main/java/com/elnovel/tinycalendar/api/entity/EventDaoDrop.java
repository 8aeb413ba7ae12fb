/*
 * Ties an event to the Android view, the drag shadow builder and the TextViewBorder used when
 * dragging it, so one object can be handed around during a drag. The fields are public and also
 * exposed through getters and setters, and all start null.
 */
package com.elnovel.tinycalendar.api.entity;

import android.view.View;

import com.elnovel.tinycalendar.view.TextViewBorder;

public class EventDaoDrop {
    private static final long serialVersionUID = 9133991433573333507L;

    public EventDao doe;
    public View view;
    public View.DragShadowBuilder dragShadowBuilder;
    public TextViewBorder tvb;

    public EventDao getDoe() {
        return doe;
    }

    public View.DragShadowBuilder getDragShadowBuilder() {
        return dragShadowBuilder;
    }

    public TextViewBorder getTvb() {
        return tvb;
    }

    public View getView() {
        return view;
    }

    public void setDoe(EventDao doe) {
        this.doe = doe;
    }

    public void setDragShadowBuilder(View.DragShadowBuilder dragShadowBuilder) {
        this.dragShadowBuilder = dragShadowBuilder;
    }

    public void setTvb(TextViewBorder tvb) {
        this.tvb = tvb;
    }

    public void setView(View view) {
        this.view = view;
    }
}
