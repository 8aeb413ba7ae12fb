package com.elnovel.tinycalendar.helper;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects any edit after which the text, unless empty, would not parse as an int within
 * min..max, inclusive.
 */
public class InputFilterMinMax implements InputFilter {
	
	private int min;
	private int max;

	public InputFilterMinMax(final int min, final int max) {
		this.min = min;
		this.max = max;
	}

	/**
	 * Throws NumberFormatException if either bound is not a number.
	 */
	public InputFilterMinMax(final String min, final String max) {
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max);
	}

	@Override
	public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
		try {
			// The candidate is the existing text with the edited range replaced by the inserted
			// text. An empty field is kept, so it can be cleared and typed anew. Non-numeric or
			// out-of-int-range input throws and is rejected.
			String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()).toString();
			if (text.isEmpty()) {
				return null;
			}
			int input = Integer.parseInt(text);
			if (isInRange(min, max, input)) {
				// null keeps the edit; the empty string below drops it.
				return null;
			}
		} catch (NumberFormatException nfe) { }
		return "";
	}

	private boolean isInRange(final int a, final int b, final int c) {
		// Bounds may come in either order: (10, 1) accepts 5.
		return b > a ? c >= a && c <= b : c >= b && c <= a;
	}

}
