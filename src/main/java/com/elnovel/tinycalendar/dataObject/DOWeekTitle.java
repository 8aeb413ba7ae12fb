/*
 * Holds the weekday label array for a week header, plus the indexes of Saturday and Sunday within
 * that array.
 */
package com.elnovel.tinycalendar.dataObject;

import java.io.Serializable;

/**
 * 星期
 *
 */
public class DOWeekTitle implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * 星期文字数组
	 */
	public String[] text;
	/**
	 * 在显示文字数组中的位置
	 */
	public int satPosition;
	/**
	 * Index of Sunday in text, like satPosition; both default to 0 when unset.
	 */
	public int sunPosition;

	public int getSatPosition() {
		return satPosition;
	}

	public int getSunPosition() {
		return sunPosition;
	}

	public String[] getText() {
		return text;
	}

	public void setSatPosition(int satPosition) {
		this.satPosition = satPosition;
	}

	public void setSunPosition(int sunPosition) {
		this.sunPosition = sunPosition;
	}

	public void setText(String[] text) {
		this.text = text;
	}

}
