/*
 * Single-method callback passing a boxed Boolean isExpanded, which unlike a primitive may be null.
 */
package com.elnovel.tinycalendar.exinterface;

public interface OnSetCalendarHeightListener { void onSetCalendarHeightListener(Boolean isExpanded); }
