package com.elnovel.tinycalendar.exinterface;

/**
 * Single-method callback; the new event color is passed as an int index.
 */
public interface IEditEevntColor {
    /**
     * 切换事件颜色
     *
     * @param newEventColorIndex 新事件颜色
     */
    void changeEventColor(int newEventColorIndex);
}
