/*
 * A layer drawable that tints all of its layers with one color through an SRC_ATOP color filter.
 * The filter is applied again on every state change, using a darker shade of the color while the
 * pressed state is present.
 */
package com.elnovel.tinycalendar.view;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class ColorStateDrawable extends LayerDrawable {

    private static final float PRESSED_STATE_MULTIPLIER = 0.9f;

    private int mColor;

    public ColorStateDrawable(Drawable[] drawable, int color) {
        super(drawable);
        this.mColor = color;
    }

    /**
     * Darkens by scaling only the HSV value, so a value of 1.0 becomes 0.9 while hue and
     * saturation stay the same.
     */
    private int getPressedColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= PRESSED_STATE_MULTIPLIER;
        return Color.HSVToColor(hsv);
    }

    /**
     * Returning true makes the view pass its state changes to onStateChange, which is the only
     * place the tint gets set.
     */
    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        // Checks the whole state array, since state_pressed can appear at any index.
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                pressed = true;
            }
        }
        super.setColorFilter(pressed ? getPressedColor(mColor) : mColor, PorterDuff.Mode.SRC_ATOP);
        return super.onStateChange(state);
    }
}
