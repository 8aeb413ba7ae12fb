package com.elnovel.tinycalendar.exinterface;

import android.view.View;
import android.widget.AbsListView;

/**
 * Interface definition for a callback to be invoked when the agendaListView or grid view is being
 * scrolled.
 */
public interface OnAgendaScrollListener extends AbsListView.OnScrollListener {
	/**
	 * Added on top of the inherited onScrollStateChanged and onScroll, which implementers must
	 * also supply.
	 */
	void onAgendaScrolling(View view);

}
