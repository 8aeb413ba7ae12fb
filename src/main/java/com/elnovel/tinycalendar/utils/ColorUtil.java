/*
 * Converts an RGB triple in 0 to 255 into hue in degrees with saturation and brightness in 0 to 1,
 * choosing the hue formula by which channel is largest.
 */
package com.elnovel.tinycalendar.utils;

import java.util.Arrays;

public class ColorUtil {

    public static float[] rgb2hsb(int r, int g, int b) {
        int max, min, temp[];
        temp = new int[]{r, g, b};
        Arrays.sort(temp);//排序
        max = temp[2];
        min = temp[0];
        float H = 0, S, V;
        V = max / 255f;
        S = max == 0 ? 0 : (max - min) / ((float) max);
        if (max == min) {
            H = 0;
        } else if (max == r && g >= b) {
            H = 0 + (g - b) * 60f / (max - min);
        } else if (max == r && g < b) {
            // For example, r 255, g 0, b 128 gives (0-128)*60/255 + 360 ≈ 329.9, which keeps the
            // hue non-negative.
            H = (g - b) * 60f / (max - min) + 360;
        } else if (max == g) {
            H = (b - r) * 60f / (max - min) + 120;
        } else if (max == b) {
            H = (r - g) * 60f / (max - min) + 240;
        }
        return new float[]{H, S, V};
    }

}
