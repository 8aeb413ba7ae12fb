/*
 * Pairs an event with the TextViewBorder view drawn for it, so both can be handed around as one
 * serializable object through plain accessors.
 */
package com.elnovel.tinycalendar.dataObject;

import com.elnovel.tinycalendar.view.TextViewBorder;

import java.io.Serializable;

public class DODrop implements Serializable {

	private static final long serialVersionUID = 9133991433573333507L;

	public DOEvent doe;
	public TextViewBorder tvb;

	public DOEvent getDoe() {
		return doe;
	}

	public TextViewBorder getTvb() {
		return tvb;
	}

	public void setDoe(DOEvent doe) {
		this.doe = doe;
	}

	public void setTvb(TextViewBorder tvb) {
		this.tvb = tvb;
	}
}
