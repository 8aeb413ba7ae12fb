/*
 * Routes each launch to the right first screen, then styles the status bar. On first use it shows
 * StartBeforeUsing. On later launches it opens CheckAccountActivity at once when Utils.hasAccout
 * is true, and otherwise MainActivity after 200 ms. Shortcut launches copy their extras onward and
 * finish every activity tracked by ActivityController.
 */
package com.elnovel.tinycalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.utils.ActivityController;
import com.elnovel.tinycalendar.utils.Utils;

public class SplashActivity extends BaseHomeActivity {

    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        SharedPreferences sp = Utils.getSp(SplashActivity.this);

        // Defaults to true, so a fresh install counts as first use until CheckAccountActivity
        // stores false.
        boolean frist_using = sp.getBoolean("frist_using", true);

        boolean hasAccount =  Utils.hasAccout(SplashActivity.this);


        if (!frist_using) {

            // A shortcut launch is recognized by the presence of the shortcut extra. shortcut_type
            // is unboxed to int, so it must be present too.
            if (getIntent().getExtras()!= null && getIntent().getExtras().containsKey("shortcut")){
                //快捷方式
                if (hasAccount){
                    Intent intent = new Intent();
                    intent.setClass(mActivity, CheckAccountActivity.class);
                    intent.putExtra("shortcut",(boolean)getIntent().getExtras().get("shortcut"));
                    intent.putExtra("shortcut_type",(int)getIntent().getExtras().get("shortcut_type"));
                    startActivity(intent);
                    ActivityController.finishAll();
                }else{
                    // The 200 ms delay is posted on the main thread; the intent extras are read
                    // again when the delayed code runs.
                    new Handler().postDelayed(() -> {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, MainActivity.class);
                        intent.putExtra("shortcut",(boolean)getIntent().getExtras().get("shortcut"));
                        intent.putExtra("shortcut_type",(int)getIntent().getExtras().get("shortcut_type"));
                        startActivity(intent);
                        ActivityController.finishAll();
                    }, 200);
                }

            }else {
                if (hasAccount){
                    Intent intent = new Intent();
                    intent.setClass(mActivity, CheckAccountActivity.class);
                    startActivity(intent);
                    finish();

                }else {
                    new Handler().postDelayed(() -> {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }, 200);
                }


            }

        } else {
            // First use: after 200 ms open StartBeforeUsing and finish this screen.
            new Handler().postDelayed(() -> {
                startActivity(new Intent(mActivity, StartBeforeUsing.class));
                finish();
            }, 200);
        }


        // Runs right away, before any delayed navigation fires.
        Window window = mActivity.getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.white));
        // Below API 23, the default theme and color (both "0") get a dark status bar in place of
        // white; Integer.parseInt throws on non-numeric stored values.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int theme_text = Integer.parseInt(sp.getString("preferences_default_theme", "0"));
            int theme_color_text = Integer.parseInt(sp.getString("preferences_default_theme_color", "0"));

            if (theme_text == 0 & theme_color_text ==0){
                window.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.text_black9));
            }
        }


    }




}
