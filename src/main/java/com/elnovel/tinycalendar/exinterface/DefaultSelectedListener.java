package com.elnovel.tinycalendar.exinterface;

/**
 *
 * description: 默认的选中的视图
 */
public interface DefaultSelectedListener {
    /**
     * 设置今天
     */
    void set2TodaySelected();

    /**
     * 设置视图
     *
     * @param index
     */
    void setViewSelected(int index);
}
