/*
 * Serializable holder for screen measurements and a target date, handed from a view to a Fragment;
 * it only stores values through plain getters and setters, with no checks or derived fields.
 */
package com.elnovel.tinycalendar.utils;

import java.io.Serializable;
import java.util.GregorianCalendar;

/**
 * view 数据传递给Fragment
 */
public class DOFragmentNeed implements Serializable {

    // ＤＯ构造函数
    public DOFragmentNeed() {
        super();
    }

    /**
     * The fixed id keeps previously serialized instances readable after fields change, as long as
     * the changes stay compatible.
     */
    private static final long serialVersionUID = 8437643958688011884L;

    private float Width;
    private float Height;
    private float landWidth; // 横屏的宽
    private int WeekHeight; // 周的高
    private int SumDaysHeight; // ７天的高
    private int StateBarHeight; // 状态条高度
    private int ActionBarHeight; // ACtionBar高度
    /**
     * Stored as an int, not a boolean; this class itself gives no meaning to its values.
     */
    private int isLand; // 横屏

    /**
     * GregorianCalendar is Serializable, so this field does not stop the object from being
     * serialized; it stays null until setJumpGre is called.
     */
    private GregorianCalendar jumpGre;// 跳转时间

    public int getActionBarHeight() {
        return ActionBarHeight;
    }

    public float getHeight() {
        return Height;
    }

    public int getIsLand() {
        return isLand;
    }

    public GregorianCalendar getJumpGre() {
        return jumpGre;
    }

    public float getLandWidth() {
        return landWidth;
    }

    public int getStateBarHeight() {
        return StateBarHeight;
    }

    public int getSumDaysHeight() {
        return SumDaysHeight;
    }

    public int getWeekHeight() {
        return WeekHeight;
    }

    public float getWidth() {
        return Width;
    }

    public void setActionBarHeight(int actionBarHeight) {
        ActionBarHeight = actionBarHeight;
    }

    public void setHeight(float f) {
        Height = f;
    }

    public void setIsLand(int isLand) {
        this.isLand = isLand;
    }

    /**
     * Keeps the caller's calendar object itself, so later changes the caller makes to it are seen
     * here.
     */
    public void setJumpGre(GregorianCalendar jumpGre) {
        this.jumpGre = jumpGre;
    }

    public void setLandWidth(float landWidth) {
        this.landWidth = landWidth;
    }

    public void setStateBarHeight(int stateBarHeight) {
        StateBarHeight = stateBarHeight;
    }

    public void setSumDaysHeight(int sumDaysHeight) {
        SumDaysHeight = sumDaysHeight;
    }

    public void setWeekHeight(int weekHeight) {
        WeekHeight = weekHeight;
    }

    public void setWidth(float f) {
        Width = f;
    }

}
