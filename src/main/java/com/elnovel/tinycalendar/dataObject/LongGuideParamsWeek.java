/*
 * Bundles the week view's view references and layout sizes: the all-day container, the scroll
 * view, the time column layout, the dragged text views, the current date, and pixel sizes for an
 * hour cell in both height and width. It carries the same fields as LongGuideParamsDay plus
 * mEveryHourWidth, timeLayout and timelayoutWidth. Each field is public with a getter and a
 * setter, nothing is computed here, and unset ints stay 0.
 */
package com.elnovel.tinycalendar.dataObject;

import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elnovel.tinycalendar.view.TextViewBorder;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class LongGuideParamsWeek {

	/**
	 * setAllDayContainer assigns this capitalized field without this., which works only because
	 * the parameter allDayContainer differs in case.
	 */
	public LinearLayout AllDayContainer;
	public int dayStart;
	public float firstHeight;
	public int timeCount;
	/**
	 * Holds the list reference given to setmDownView, so the caller and this object share and can
	 * both change the same list.
	 */
	public ArrayList<TextViewBorder> mDownView;
	public int mEveryHourHeight;
	/**
	 * Set independently of mEveryHourHeight, so a caller that changes one size must update the
	 * other itself.
	 */
	public int mEveryHourWidth;

	public int mFrameHeight;
	public int mHourLayoutWigth;
	public ScrollView mScroll;
	public GregorianCalendar mNowCalen;
	public LinearLayout timeLayout;
	/**
	 * Not derived from timeLayout; it must be set separately and keeps whatever value the caller
	 * gave, even if the view's real width differs.
	 */
	public int timelayoutWidth;


	public LinearLayout getAllDayContainer() {
		return AllDayContainer;
	}

	public int getDayStart() {
		return dayStart;
	}

	public float getFirstHeight() {
		return firstHeight;
	}

	public int getTimeCount() {
		return timeCount;
	}

	public LinearLayout getTimeLayout() {
		return timeLayout;
	}

	public int getTimelayoutWidth() {
		return timelayoutWidth;
	}

	public ArrayList<TextViewBorder> getmDownView() {
		return mDownView;
	}

	public int getmEveryHourHeight() {
		return mEveryHourHeight;
	}

	public int getmEveryHourWidth() {
		return mEveryHourWidth;
	}

	public int getmFrameHeight() {
		return mFrameHeight;
	}

	public int getmHourLayoutWigth() {
		return mHourLayoutWigth;
	}

	public GregorianCalendar getmNowCalen() {
		return mNowCalen;
	}

	public ScrollView getmScroll() {
		return mScroll;
	}

	public void setAllDayContainer(LinearLayout allDayContainer) {
		AllDayContainer = allDayContainer;
	}

	public void setDayStart(int dayStart) {
		this.dayStart = dayStart;
	}

	public void setFirstHeight(float firstHeight) {
		this.firstHeight = firstHeight;
	}

	public void setTimeCount(int timeCount) {
		this.timeCount = timeCount;
	}

	public void setTimeLayout(LinearLayout timeLayout) {
		this.timeLayout = timeLayout;
	}

	public void setTimelayoutWidth(int timelayoutWidth) {
		this.timelayoutWidth = timelayoutWidth;
	}

	public void setmDownView(ArrayList<TextViewBorder> mDownView) {
		this.mDownView = mDownView;
	}

	public void setmEveryHourHeight(int mEveryHourHeight) {
		this.mEveryHourHeight = mEveryHourHeight;
	}

	public void setmEveryHourWidth(int mEveryHourWidth) {
		this.mEveryHourWidth = mEveryHourWidth;
	}

	public void setmFrameHeight(int mFrameHeight) {
		this.mFrameHeight = mFrameHeight;
	}

	public void setmHourLayoutWigth(int mHourLayoutWigth) {
		this.mHourLayoutWigth = mHourLayoutWigth;
	}

	public void setmNowCalen(GregorianCalendar mNowCalen) {
		this.mNowCalen = mNowCalen;
	}

	public void setmScroll(ScrollView mScroll) {
		this.mScroll = mScroll;
	}
}
