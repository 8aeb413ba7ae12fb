/*
 * Maps the custom-view preference value to a span size: 1 and 7 give 3, 2 and 8 give 4, 3 to 5
 * give 5 to 7, and any other value, 6 included, gives 2.
 */
package com.elnovel.tinycalendar.helper;

public class Main2ShowHelper {

    public static int getCustomViewIndex(final int n_day) {
        int k_result;
        switch (n_day) {
            case 1:
            case 7:
                k_result = 3;
                break;
            case 2:
            case 8:
                k_result = 4;
                break;
            case 3:
                k_result = 5;
                break;
            case 4:
                k_result = 6;
                break;
            case 5:
                k_result = 7;
                break;
            default:
                k_result = 2;
                break;
        }
        return k_result;
    }
}
