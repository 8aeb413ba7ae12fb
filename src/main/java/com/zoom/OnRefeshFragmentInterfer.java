/*
 * Callback by which ZoomLayout reports its zoom to the screen that owns it.
 */
package com.zoom;

/**
 * The screen that hosts a ZoomLayout. The layout reports its zoom (1 to 2) when it is set up and
 * after each pinch, so the host can answer getZoomLayoutmCurrentZoom().
 */
public interface OnRefeshFragmentInterfer {
    void onZoomChanged(float currentZoom);
}
