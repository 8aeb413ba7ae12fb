/*
 * Declares a single no-argument callback, showGudieView, for implementers to provide.
 */
package com.elnovel.tinycalendar.exinterface;

public interface ShowGuideVIew {
    void showGudieView();
}
