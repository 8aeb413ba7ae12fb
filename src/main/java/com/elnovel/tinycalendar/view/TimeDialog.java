/*
 * Shows a TimePicker in a dialog and hands the chosen hour and minute to a
 * TimeDiglogResultInterface when OK is pressed. The constructor takes the start time, the 12 or 24
 * hour style and the callback. onCreateView picks a light or dark picker layout, seeds it with
 * that time, and keeps hours and minutes in step with the picker through a change listener. OK
 * sends those two fields with an empty tag, and Cancel only dismisses. The time and style are
 * saved to the Bundle, and a restored dialog takes its parent fragment as the callback.
 */
package com.elnovel.tinycalendar.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.utils.Utils;

import java.lang.reflect.Field;

public class TimeDialog extends DialogFragment implements View.OnClickListener {

    private View view;
    private Context mContext;
    private Activity activity;
    private int textColor;
    private boolean isLight;
    private RelativeLayout re_cancel, re_ok;
    private TimePicker timePicker;
    private int hours, minutes;
    private boolean is24;
    private TimeDiglogResultInterface timeDiglogResultInterface;
    private float titleTextSize;
    private float subTextSize;
    public interface TimeDiglogResultInterface {
        void setOnTime(String tag, int hours, int minute);
    }


    /**
     * The system makes the dialog again through this constructor after a rotation or a restore.
     * onCreate then takes back the time, the clock style and the callback.
     */
    public TimeDialog() {


    }
    /**
     * hours is 0 to 23 and minutes 0 to 59, the ranges TimePicker's setters take.
     */
    public TimeDialog(TimeDiglogResultInterface timeDiglogResultInterface, int hours, int minutes, boolean is24) {

        this.hours = hours;
        this.minutes = minutes;
        this.is24 = is24;
        this.timeDiglogResultInterface = timeDiglogResultInterface;
    }

    /**
     * A dialog made again reports to the fragment that shows it, as DateDialog does.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only hours, minutes and is24 come from the Bundle. The callback is not stored there and
        // is looked up again.
        if (savedInstanceState != null) {
            hours = savedInstanceState.getInt("hours");
            minutes = savedInstanceState.getInt("minutes");
            is24 = savedInstanceState.getBoolean("is24");
            timeDiglogResultInterface = (TimeDiglogResultInterface) getParentFragment();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("hours", hours);
        outState.putInt("minutes", minutes);
        outState.putBoolean("is24", is24);
    }
    @Override
    public void onStart() {
        super.onStart();

        // The window width is three quarters of the screen, so a 1080 px wide screen gives 810 px.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (dm.widthPixels * 0.75);
        window.setAttributes(params);
    }
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        mContext=activity;
        isLight = Utils.isLightMode(activity);
        view = inflater.inflate(R.layout.time_dialog, container, false);
        RelativeLayout re_timepick =view.findViewById(R.id.re_timepick);
        View inflate;
        // The picker sits in one of two layouts chosen by theme and added into re_timepick, and is
        // then found by id in that inflated layout.
        if(!isLight){
            inflate = inflater.inflate(R.layout.my_timepicker_date_dark, container, false);
            view.setBackgroundColor(ContextCompat.getColor(activity, R.color.theme_dark3));
            re_timepick.addView(inflate);
            textColor = ContextCompat.getColor(activity, R.color.white);
        }else {
            inflate = inflater.inflate(R.layout.my_timepicker_date_light, container, false);
            re_timepick.addView(inflate);
            textColor = ContextCompat.getColor(activity, R.color.text_black18);
        }

        // fontSize 1 chooses the larger subtitle size. The title size is 16 in both cases.
        if(MyApplication.fontSize==1){
            subTextSize=14f;
            titleTextSize=16f;
        }else {
            subTextSize=13f;
            titleTextSize=16f;
        }
        timePicker = (TimePicker) inflate.findViewById(R.id.numberpicker);
        timePicker.setIs24HourView(is24);
        // setHour and setMinute exist from API 23, and older releases use the setCurrent calls
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            timePicker.setCurrentMinute(minutes);
            timePicker.setCurrentHour(hours);
        } else {
            timePicker.setMinute(minutes);
            timePicker.setHour(hours);
        }

        TextView te_ok = view.findViewById(R.id.te_ok);
        TextView te_cancel = view.findViewById(R.id.te_cancel);
        te_ok.setTextColor(textColor);
        te_cancel.setTextColor(textColor);
        te_ok.setTextSize(titleTextSize);
        te_cancel.setTextSize(titleTextSize);

        re_cancel = view.findViewById(R.id.re_cancel);
        re_ok = view.findViewById(R.id.re_ok);

        re_cancel.setOnClickListener(this);
        re_ok.setOnClickListener(this);
        // Keeps the fields equal to what the picker shows, so OK reads them without querying the
        // picker.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                hours = hourOfDay;
                minutes = minute;
            }
        });
      // Blocks focus from reaching the picker's child views, so its number fields cannot take
      // focus for typing.
      timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        Resources systemResources = Resources.getSystem();
        // These are the framework's own NumberPicker ids in the android package. getIdentifier
        // returns 0 when no such id exists.
        int hourNumberPickerId = systemResources.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = systemResources.getIdentifier("minute", "id", "android");
        NumberPicker hourNumberPicker = (NumberPicker) view.findViewById(hourNumberPickerId);
        NumberPicker minuteNumberPicker = (NumberPicker) view.findViewById(minuteNumberPickerId);
         setNumberPickerDivider(hourNumberPicker, getResources().getColor(R.color.nav_tv_color));
        setNumberPickerDivider(minuteNumberPicker, getResources().getColor(R.color.nav_tv_color));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        return  view;

    }

    /**
     * Replaces NumberPicker's private mSelectionDivider field by reflection with a plain
     * ColorDrawable. If the field is missing or cannot be set, the exception is swallowed and the
     * default divider stays.
     */
    private void setNumberPickerDivider(NumberPicker numberPicker,int color) {
        try {
            Field pf = NumberPicker.class.getDeclaredField("mSelectionDivider");
            pf.setAccessible(true);
            ColorDrawable colorDrawable = new ColorDrawable(color);
            pf.set(numberPicker, colorDrawable);
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.re_cancel:
                dismiss();
                break;

            // The tag is sent empty, and DateDialog's setOnTime does not read it.
            case R.id.re_ok:
                timeDiglogResultInterface.setOnTime("",hours, minutes);
                dismiss();
                break;
        }
    }
}
