/*
 * Declares two no-argument callbacks, onRefresh and onLoadMore, for an implementer to react to.
 */
package com.elnovel.tinycalendar.exinterface;

public interface AgendaListenerInterface {

    void onRefresh();

    void onLoadMore();
}
