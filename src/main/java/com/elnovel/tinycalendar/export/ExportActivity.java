/*
 * Shows the export menu with an email row and a print row, colored for light or dark mode and
 * sized by the app font setting. Tapping a row starts a date-picking screen for a result with
 * request code 1, passing code 1 for email or 2 for print. DialogExportDateActivity is used on
 * tablets and ExportDateActivity otherwise. The toolbar's navigation button finishes the screen.
 */
package com.elnovel.tinycalendar.export;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.utils.Utils;

public class ExportActivity extends BaseHomeActivity implements View.OnClickListener {

    private Activity activity;
    private RelativeLayout re_print, re_email;
    private float textSize;
    private boolean isLight;
    /**
     * backgoundColor1 is assigned only in dark mode, which matches its only use inside the
     * dark-mode branch below.
     */
    private int titleColor, backgoundColor, backgoundColor1, lineColor;
    private boolean isTablet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isLight = Utils.isLightMode(this);
        // Read once here; it decides which date screen the click handler opens.
        isTablet = Utils.isTablet(activity);
        if (isLight) {
            titleColor = ContextCompat.getColor(activity, R.color.text_black18);
            backgoundColor = ContextCompat.getColor(activity, R.color.white);
            lineColor = ContextCompat.getColor(activity, R.color.text_black28);
        } else {
            titleColor = ContextCompat.getColor(activity, R.color.white);
            backgoundColor = ContextCompat.getColor(activity, R.color.theme_dark3);
            backgoundColor1 = ContextCompat.getColor(activity, R.color.theme_dark2);
            lineColor = ContextCompat.getColor(activity, R.color.white7);
        }
        setContentView(R.layout.activity_export);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(activity.getString(R.string.menu_export));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_email = findViewById(R.id.te_email);
        TextView tv_print = findViewById(R.id.te_print);
        // fontSize 1 gives 17 and any other value 16; setTextSize with a float treats the value as
        // scaled pixels.
        if (MyApplication.fontSize == 1) {
            textSize = 17;
        } else {
            textSize = 16;
        }
        re_email = findViewById(R.id.re_email);
        re_print = findViewById(R.id.re_print);

        // Only dark mode recolors the background, texts, arrow icons and rows; light mode keeps
        // what the layout defines apart from the divider.
        if (!isLight) { // night
            LinearLayout liMain = findViewById(R.id.li_main);
            liMain.setBackgroundColor(backgoundColor);
            tv_email.setTextColor(titleColor);
            tv_print.setTextColor(titleColor);
            ImageView iv_print = findViewById(R.id.iv_print);
            ImageView iv_email = findViewById(R.id.iv_email);
            iv_email.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.dark_settings_enter));
            iv_print.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.dark_settings_enter));
            re_email.setBackgroundColor(backgoundColor1);
            re_print.setBackgroundColor(backgoundColor1);
        }
        tv_email.setTextSize(textSize);
        tv_print.setTextSize(textSize);
        TextView line = findViewById(R.id.line);
        // The divider is colored in both modes, text_black28 in light and white7 in dark.
        line.setBackgroundColor(lineColor);
        Utils.setCustomToobarColor(activity, toolbar);
        //Initialize all listener and so on ....
        re_email.setOnClickListener(this);
        re_print.setOnClickListener(this);
    }

    /**
     * The two branches build the same kind of intent and differ only in the code extra, 1 for
     * email and 2 for print.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_email:
                Intent i = new Intent();
                i.putExtra("code", 1);
                // Tablets get the dialog-sized activity; phones get the full-screen
                // ExportDateActivity.
                if (isTablet) {
                    i.setClass(activity, DialogExportDateActivity.class);
                } else {
                    i.setClass(activity, ExportDateActivity.class);
                }
                activity.startActivityForResult(i, 1);
                break;
            case R.id.re_print:
                Intent intent = new Intent();
                intent.putExtra("code", 2);
                if (isTablet) {
                    intent.setClass(activity, DialogExportDateActivity.class);
                } else {
                    intent.setClass(activity, ExportDateActivity.class);
                }
                activity.startActivityForResult(intent, 1);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
