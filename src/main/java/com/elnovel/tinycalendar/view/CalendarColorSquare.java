/*
 * A contact badge that draws its background color as the calendar_color_square drawable tinted by
 * a ColorStateDrawable, so the square darkens while pressed.
 */
package com.elnovel.tinycalendar.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.QuickContactBadge;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.R;

public class CalendarColorSquare extends QuickContactBadge {
    public CalendarColorSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarColorSquare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Each call wraps a fresh copy of the square drawable in a one-layer ColorStateDrawable,
        // so the color is applied as a tint filter rather than as the view background.
        Drawable[] drawable = {ContextCompat.getDrawable(getContext(), R.drawable.calendar_color_square)};
        setImageDrawable(new ColorStateDrawable(drawable, color));
    }
}
