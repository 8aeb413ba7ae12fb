/*
 * Holds the pixel heights and view lists the week agenda needs: heights for the pressed view, the
 * date row, the events and the subtitle, plus lists of small-week scroll views and drop
 * containers, the event views, and the week's dates. The fields are public with matching
 * accessors, and nothing is computed here.
 */
package com.elnovel.tinycalendar.dataObject;

import android.view.View;
import android.widget.ScrollView;

import com.elnovel.tinycalendar.view.TextViewBorder;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class LongGuideParamsWeekAgenda {
	/**
     * 绘制高度
     */
	public int pressViewHeigh;

	/**
     * 日期
     */
    public int dateHeigh;
    /**
     * 事件
     */
    public int eventHeigh;
    /**
     * 副标题
     */
    public int subWeekHeigh;
    /**
     * 小星期的ScrollView
     */
    public ArrayList<ScrollView> mWeekScroll; 
    /**
     * 事件
     */
    public ArrayList<TextViewBorder> eventWeeks;
	/**
     * 小星期的容器
     */
    public ArrayList<View> mDropContainer;
    /**
     * 本周日期
     */
    public ArrayList<GregorianCalendar> mDayNumberList;
     
	/**
	 * All four heights are ints that stay 0 until set, so anything sized from them before setup
	 * gets zero height.
	 */
	public int getDateHeigh() {
		return dateHeigh;
	}
	public int getEventHeigh() {
		return eventHeigh;
	}
	public ArrayList<TextViewBorder> getEventWeeks() {
		return eventWeeks;
	}
	public int getPressViewHeigh() {
		return pressViewHeigh;
	}
	public int getSubWeekHeigh() {
		return subWeekHeigh;
	}
	public ArrayList<GregorianCalendar> getmDayNumberList() {
		return mDayNumberList;
	}
	public ArrayList<View> getmDropContainer() {
		return mDropContainer;
	}
	public ArrayList<ScrollView> getmWeekScroll() {
		return mWeekScroll;
	}
	public void setDateHeigh(int dateHeigh) {
		this.dateHeigh = dateHeigh;
	}
	public void setEventHeigh(int eventHeigh) {
		this.eventHeigh = eventHeigh;
	}
	public void setEventWeeks(ArrayList<TextViewBorder> eventWeeks) {
		this.eventWeeks = eventWeeks;
	}
	public void setPressViewHeigh(int pressViewHeigh) {
		this.pressViewHeigh = pressViewHeigh;
	}
	public void setSubWeekHeigh(int subWeekHeigh) {
		this.subWeekHeigh = subWeekHeigh;
	}
	/**
	 * Stores the list by reference rather than a copy, so the caller and this object see the same
	 * dates.
	 */
	public void setmDayNumberList(ArrayList<GregorianCalendar> mDayNumberList) {
		this.mDayNumberList = mDayNumberList;
	}
	public void setmDropContainer(ArrayList<View> mDropContainer) {
		this.mDropContainer = mDropContainer;
	}
	/**
	 * mWeekScroll and mDropContainer are independent lists; nothing here keeps them the same
	 * length.
	 */
	public void setmWeekScroll(ArrayList<ScrollView> mWeekScroll) {
		this.mWeekScroll = mWeekScroll;
	}
	
	
}
