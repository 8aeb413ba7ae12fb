/*
 * Activity that runs only the BaseHomeActivity creation steps, with no layout or behavior of its
 * own.
 */
package com.elnovel.tinycalendar.activity;

import android.os.Bundle;

import com.elnovel.tinycalendar.BaseHomeActivity;

public class MyText extends BaseHomeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
