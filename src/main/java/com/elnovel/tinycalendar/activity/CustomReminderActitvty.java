/*
 * Lets the user choose how long before an event a reminder fires and whether it is a notification
 * or an email, then turns that choice into one offset in minutes. getCategory splits the incoming
 * offset into an amount and a unit, and these fill two number pickers. The pickers' listeners keep
 * the value and category fields and the summary text in step. For all-day events a time picker
 * adds a time of day, kept in minuteValue, and the offset becomes whole days times 1440 minus that
 * time. On Done the amount, unit and time are folded back into minutes and either returned to the
 * caller or written to the database.
 */
package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.helper.DateFormatHelper;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Handles clicks on the four tappable rows itself, while the two number pickers and the time
 * picker use anonymous listeners registered in onCreate.
 */
public class CustomReminderActitvty extends BaseHomeActivity implements View.OnClickListener {
    /**
     * Amount wheel, ranging from min to max, where max depends on the chosen unit.
     */
    private NumberPicker numberPicker;
    /**
     * Unit wheel, whose index is held in category.
     */
    private NumberPicker numberPicker1;
    private TextView te_value;
    private TextView te_time;
    private RelativeLayout li_picker;
    private RelativeLayout re_timepicker;
    private ImageView notif_iv;
    private ImageView notif_iv_c;
    private ImageView email_iv;
    private ImageView email_iv_c;
    private Activity activity;
    private TimePicker timepicker;
    /**
     * Lower bound of the amount wheel, applied once in onCreate and never changed.
     */
    private int min = 0;
    /**
     * Upper bound of the amount wheel, filled by setMax for the current category.
     */
    private int max;
    /**
     * Only read when the index extra is present, and sent back unchanged in the result.
     */
    private int index;
    /**
     * 0 selects notification and any other value selects email, as shown by setVisvilityLayout.
     */
    private int type;
    /**
     * Offset received from the intent; the all-day text and time picker are always rebuilt from
     * it, not from the pickers.
     */
    private int oldValue;
    private int _id;
    /**
     * Time of day in minutes since midnight, updated only by the time picker listener and used
     * only for all-day offsets.
     */
    private int minuteValue;
    /**
     * Current amount on the wheel, read by the text helpers and by Done.
     */
    private int value;
    /**
     * Unit index, whose meaning depends on mIsAllDay: for timed events 0 minutes, 1 hours, 2 days,
     * 3 weeks; for all-day events 0 days, 1 weeks.
     */
    private int category;
    /**
     * Read once in onCreate; it chooses the unit set, the offset encoding and the display in every
     * method.
     */
    private boolean mIsAllDay;

    /**
     * Splits a stored offset into {amount, unit index} for the two wheels. Amounts are truncated,
     * and weeks are picked out only when the value is exactly one to four weeks, so every other
     * value stays in days.
     */
    private int[] getCategory(int oldvalue) {
        int[] i = new int[2];
        int value = oldvalue;
        if (mIsAllDay) {
            // A negative or zero all-day offset means a time on the event day itself, so it shows
            // as 0 days.
            if (value <= 0) {
                i[0] = 0;
                i[1] = 0;
            } else if (value >= 0) {

                // The day count is 1-based because all-day offsets count back from the event's
                // midnight and include the chosen time of day. For example, 2340 gives (2340 - 1) /
                // 1440 + 1 = 2, which is 2 days before at 09:00.
                int value2 = (oldvalue - 1) / (60 * 24) + 1;

                // Only 7, 14, 21 and 28 days become weeks, matching the four-week range; e.g.
                // 10080 gives 10079 / 1440 + 1 = 7, so {1, 1}.
                if (value2 == 7) {
                    i[0] = 1;
                    i[1] = 1;
                } else if (value2 == 14) {
                    i[0] = 2;
                    i[1] = 1;
                } else if (value2 == 21) {
                    i[0] = 3;
                    i[1] = 1;
                } else if (value2 == 28) {
                    i[0] = 4;
                    i[1] = 1;
                } else {
                    i[0] = value2;
                    i[1] = 0;
                }
            }

        } else {

            // Under an hour stays in minutes and under a day in whole hours; e.g. 45 gives {45, 0}
            // and 150 gives {2, 1}, dropping the extra 30 minutes.
            if (value >= 0 && value < 60) {
                i[0] = value;
                i[1] = 0;
            } else if (value >= 60 && value < 60 * 24) {
                i[0] = value / 60;
                i[1] = 1;
            } else if (value == 60 * 24 * 7) {
                i[0] = 1;
                i[1] = 3;
            } else if (value == 60 * 24 * 7 * 2) {
                i[0] = 2;
                i[1] = 3;
            } else if (value == 60 * 24 * 7 * 3) {
                i[0] = 3;
                i[1] = 3;
            } else if (value == 60 * 24 * 7 * 4) {
                i[0] = 4;
                i[1] = 3;
            } else if (value >= 60 * 24) {
                i[0] = value / (60 * 24);
                i[1] = 2;
            }

            // A negative timed offset matches no branch and leaves the array at {0, 0}.
            return i;
        }
        return i;
    }

    /**
     * Builds the all-day display from an offset: index 0 is the amount label, 1 the formatted
     * time, 2 the minute and 3 the hour as strings for the time picker. It starts from today's
     * midnight and adds the day count times one day minus the offset, so only the clock time of
     * the result is used; e.g. 2340 gives 2 days and 172800000 - 140400000 ms, which is 09:00.
     */
    private String[] initAllDayValue(int value) {
        String[] s = new String[4];
        GregorianCalendar customCal = (GregorianCalendar) GregorianCalendar.getInstance();
        customCal.set(Calendar.HOUR_OF_DAY, 0);
        customCal.set(Calendar.MINUTE, 0);
        customCal.set(Calendar.SECOND, 0);
        customCal.set(Calendar.MILLISECOND, 0);
        long millis = value * 60L * 1000L;

        // For a zero or negative offset, adding one day minus a negative millis lands on the next
        // day at that clock time; e.g. -540 shows 09:00 and 0 shows 00:00, both labelled 0 days.
        if (value <= 0) {
            customCal.setTimeInMillis(customCal.getTimeInMillis() + (24 * 60 * 60 * 1000L - millis));

            s[0] = activity.getResources().getString(R.string.custom_show_day).replace("X", "0");

            s[1] = FormatDateTime2Show.newEventTime2Show(activity, customCal);
            s[2] = customCal.get(Calendar.MINUTE) + "";
            s[3] = customCal.get(Calendar.HOUR_OF_DAY) + "";

        } else if (value >= 0) {
            // Uses the same 1-based day count as getCategory, so the label agrees with the wheels.
            int datevalue = (value - 1) / (60 * 24) + 1;
            customCal.setTimeInMillis(customCal.getTimeInMillis() + (datevalue * 24 * 60 * 60 * 1000L - millis));
            if (datevalue == 7) {
                s[0] = activity.getResources().getString(R.string.custom_show_week).replace("X", "1");

                s[1] = FormatDateTime2Show.newEventTime2Show(activity, customCal);
                s[2] = customCal.get(Calendar.MINUTE) + "";
                s[3] = customCal.get(Calendar.HOUR_OF_DAY) + "";
            } else if (datevalue == 14) {
                s[0] = activity.getResources().getString(R.string.custom_show_weeks).replace("X", "2");
                s[1] = FormatDateTime2Show.newEventTime2Show(activity, customCal);
                s[2] = customCal.get(Calendar.MINUTE) + "";
                s[3] = customCal.get(Calendar.HOUR_OF_DAY) + "";
            } else if (datevalue == 21) {
                s[0] = activity.getResources().getString(R.string.custom_show_weeks).replace("X", "3");

                s[1] = FormatDateTime2Show.newEventTime2Show(activity, customCal);
                s[2] = customCal.get(Calendar.MINUTE) + "";
                s[3] = customCal.get(Calendar.HOUR_OF_DAY) + "";
            } else if (datevalue == 28) {
                s[0] = activity.getResources().getString(R.string.custom_show_weeks).replace("X", "4");
                s[1] = FormatDateTime2Show.newEventTime2Show(activity, customCal);
                s[2] = customCal.get(Calendar.MINUTE) + "";
                s[3] = customCal.get(Calendar.HOUR_OF_DAY) + "";
            } else {
                // Day counts that are not whole weeks use the singular text for 1 and the plural
                // text otherwise.
                if (datevalue == 1) {
                    s[0] = activity.getResources().getString(R.string.custom_show_day).replace("X", "1");

                } else {
                    s[0] = activity.getResources().getString(R.string.custom_show_days).replace("X", "" + datevalue);

                }

                s[1] = FormatDateTime2Show.newEventTime2Show(activity, customCal);
                s[2] = customCal.get(Calendar.MINUTE) + "";
                s[3] = customCal.get(Calendar.HOUR_OF_DAY) + "";
            }
        }
        return s;
    }

    /**
     * Sets the upper bound of the amount wheel for a unit index: 60 minutes, 24 hours, 28 days or
     * 4 weeks for timed events, and 28 days or 4 weeks for all-day events.
     */
    private void setMax(int category) {
        if (mIsAllDay) {
            if (category == 0) {
                max = 28;
            } else {
                max = 4;
            }
        } else {
            if (category == 0) {
                max = 60;
            } else if (category == 1) {
                max = 24;
            } else if (category == 2) {
                max = 28;
            } else {
                max = 4;
            }
        }
    }

    /**
     * Refreshes the summary text. For all-day events it ignores both arguments and rebuilds the
     * text and time picker from oldValue. It is called that way only at the end of onCreate,
     * because all-day wheel changes go through setValueAll.
     */
    private void setValue(int value, int category) {
        if (mIsAllDay) {
            String[] s = initAllDayValue(oldValue);

            te_value.setText(s[0]);
            te_time.setText(s[1]);
            // setMinute and setHour exist only from API 23; older releases have only
            // setCurrentMinute and setCurrentHour.
            if (Build.VERSION.SDK_INT < 23) {
                timepicker.setCurrentMinute(Integer.parseInt(s[2]));
                timepicker.setCurrentHour(Integer.parseInt(s[3]));
            } else {
                timepicker.setMinute(Integer.parseInt(s[2]));
                timepicker.setHour(Integer.parseInt(s[3]));
            }
        } else {
            // An amount of 0 reads as at the event time, whatever the unit.
            if (value == 0) {
                te_value.setText(R.string.at_time);
            } else if (value == 1) {

                if (category == 0) {
                    te_value.setText(activity.getResources().getString(R.string.custom_show_minute).replace("X", "1"));

                } else if (category == 1) {
                    te_value.setText(activity.getResources().getString(R.string.custom_show_hour).replace("X", "" + value));

                } else if (category == 2) {
                    te_value.setText(activity.getResources().getString(R.string.custom_show_day).replace("X", "" + value));

                } else {
                    te_value.setText(activity.getResources().getString(R.string.custom_show_week).replace("X", "" + value));

                }
            } else {
                if (category == 0) {
                    te_value.setText(activity.getResources().getString(R.string.custom_show_minutes).replace("X", "" + value));

                } else if (category == 1) {
                    te_value.setText(activity.getResources().getString(R.string.custom_show_hours).replace("X", "" + value));

                } else if (category == 2) {
                    te_value.setText(activity.getResources().getString(R.string.custom_show_days).replace("X", "" + value));

                } else {
                    te_value.setText(activity.getResources().getString(R.string.custom_show_weeks).replace("X", "" + value));

                }
            }
        }
    }

    /**
     * All-day counterpart of setValue, driven by the value and category fields: unit 0 is days and
     * any other unit is weeks, with singular text only for 1, so 0 shows as plural. It leaves the
     * time text unchanged.
     */
    private void setValueAll() {
        if (value == 1) {
            if (category == 0) {


                te_value.setText(activity.getResources().getString(R.string.custom_show_day).replace("X", "1"));
            } else {
                te_value.setText(activity.getResources().getString(R.string.custom_show_week).replace("X", "" + value));
            }
        } else {
            if (category == 0) {
                te_value.setText(activity.getResources().getString(R.string.custom_show_days).replace("X", "" + value));

            } else {
                te_value.setText(activity.getResources().getString(R.string.custom_show_weeks).replace("X", "" + value));
            }
        }
    }

    /**
     * Shows the two icons of the chosen delivery type and hides the other pair.
     */
    private void setVisvilityLayout(int type) {
        if (type == 0) {
            notif_iv.setVisibility(View.VISIBLE);
            notif_iv_c.setVisibility(View.VISIBLE);
            email_iv.setVisibility(View.GONE);
            email_iv_c.setVisibility(View.GONE);
        } else {
            notif_iv.setVisibility(View.GONE);
            notif_iv_c.setVisibility(View.GONE);
            email_iv.setVisibility(View.VISIBLE);
            email_iv_c.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.re_value) {
            if (li_picker.getVisibility() == View.GONE) {
                li_picker.setVisibility(View.VISIBLE);
            } else {
                li_picker.setVisibility(View.GONE);
            }
        } else if (id == R.id.re_time) {
            if (re_timepicker.getVisibility() == View.GONE) {
                re_timepicker.setVisibility(View.VISIBLE);
            } else {
                re_timepicker.setVisibility(View.GONE);
            }
        } else if (id == R.id.re_notif) {
            setVisvilityLayout(0);
            type = 0;
        } else if (id == R.id.re_email) {
            setVisvilityLayout(1);
            type = 1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = CustomReminderActitvty.this;
        float textSize = 17;
        if (MyApplication.fontSize == 1) {
            textSize = 17;
        } else {
            textSize = 16;
        }
        // Must be read before getCategory and setMax, since both branch on it.
        mIsAllDay = getIntent().getBooleanExtra("mIsAllDay", false);
        // get default time format (12hr or 24hr) for display
        int defaultFormat = DateFormatHelper.findTimeFormatBySettings(activity);
        setContentView(R.layout.activity_custom_reminder);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Utils.setCustomToobarColor(activity, toolbar);
        // An _id extra selects a stored reminder that Done updates in the database, and an index
        // extra makes Done return the result to the caller. _id is checked first, so when both are
        // present index is never read.
        if (getIntent().hasExtra("_id")) {
            type = getIntent().getIntExtra("type", 0);
            oldValue = getIntent().getIntExtra("value", 0);

            _id = getIntent().getIntExtra("_id", 0);
            int[] is = getCategory(oldValue);
            value = is[0];
            category = is[1];
        } else if (getIntent().hasExtra("index")) {
            index = getIntent().getIntExtra("index", 0);
            type = getIntent().getIntExtra("type", 0);
            oldValue = getIntent().getIntExtra("value", 0);
            int[] is = getCategory(oldValue);
            value = is[0];
            category = is[1];
        } else {
            // With neither extra the reminder starts at 0 minutes as a notification.
            category = 0;
            type = 0;
            value = 0;
            _id = 0;
        }
        boolean isLocal = false;
        // When isLocal is set, the email row is hidden.
        if (getIntent().hasExtra("isLocal")) {
            isLocal = getIntent().getBooleanExtra("isLocal", false);
        }
        // Must follow getCategory, since the bound depends on category.
        setMax(category);

        li_picker = findViewById(R.id.li_picker);
        te_value = findViewById(R.id.te_value);
        RelativeLayout re_time = findViewById(R.id.re_time);
        RelativeLayout re_notif = findViewById(R.id.re_notif);
        RelativeLayout re_email = findViewById(R.id.re_email);
        te_time = findViewById(R.id.te_time);
        notif_iv = findViewById(R.id.notif_iv);
        notif_iv_c = findViewById(R.id.notif_iv_c);
        email_iv = findViewById(R.id.email_iv);
        email_iv_c = findViewById(R.id.email_iv_c);
        RelativeLayout re_value = findViewById(R.id.re_value);
        re_timepicker = findViewById(R.id.re_timepicker);
        TextView te_notif = findViewById(R.id.te_notif);
        TextView te_email = findViewById(R.id.te_email);
        int timeColor = 0;
        View picker;
        View timePickerLayout;
        if (isLocal) {
            re_email.setVisibility(View.GONE);
        } else {
            re_email.setVisibility(View.VISIBLE);
        }
        te_value.setTextSize(textSize);
        te_time.setTextSize(textSize);
        te_notif.setTextSize(textSize);
        te_email.setTextSize(textSize);
        // Dark and light themes inflate different picker layouts into the two panels. picker and
        // timePickerLayout are assigned in both branches, and the lookups below rely on that.
        if (!Utils.isLightMode(activity)) {
            LinearLayout root_view = findViewById(R.id.li_main);
            root_view.setBackgroundColor(getResources().getColor(R.color.theme_dark3));
            ImageView imageHeader = findViewById(R.id.iv_title);
            imageHeader.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.dark_drawer_navigation_days));
            te_value.setTextColor(getResources().getColor(R.color.white));
            picker = LayoutInflater.from(activity).inflate(R.layout.my_numberpick_dark, null);
            li_picker.addView(picker);
            notif_iv.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.dark_task_page_notification));
            email_iv.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.dark_task_page_notification));
            te_notif.setTextColor(ContextCompat.getColor(activity, R.color.white));
            te_email.setTextColor(ContextCompat.getColor(activity, R.color.white));
            ImageView data_iv = findViewById(R.id.data_iv);
            data_iv.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.dark_event_page_time));
            te_time.setTextColor(ContextCompat.getColor(activity, R.color.white));
            timePickerLayout = LayoutInflater.from(activity).inflate(R.layout.my_timepicker_dark, null);
            re_timepicker.addView(timePickerLayout);
            timeColor = ContextCompat.getColor(activity, R.color.white7);
        } else {
            picker = LayoutInflater.from(activity).inflate(R.layout.my_numberpick_light, null);
            li_picker.addView(picker);
            timePickerLayout = LayoutInflater.from(activity).inflate(R.layout.my_timepicker_light, null);
            re_timepicker.addView(timePickerLayout);
            timeColor = ContextCompat.getColor(activity, R.color.text_black28);
        }
        TextView line4 = findViewById(R.id.line4);
        line4.setBackgroundColor(timeColor);
        TextView timepicker_line = findViewById(R.id.timepicker_line);
        timepicker_line.setBackgroundColor(timeColor);
        TextView numberPick_line = picker.findViewById(R.id.numberpicker_line);
        numberPick_line.setBackgroundColor(timeColor);
        numberPicker = picker.findViewById(R.id.numberpicker);
        numberPicker1 = picker.findViewById(R.id.frequpicker);
        timepicker = timePickerLayout.findViewById(R.id.timepicker);
        // Blocking descendant focus keeps the pickers' inner text fields from taking focus.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        timepicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        re_value.setOnClickListener(this);
        re_time.setOnClickListener(this);
        re_email.setOnClickListener(this);
        re_notif.setOnClickListener(this);
        // The range is set before the value so that NumberPicker does not clamp the amount to its
        // default bounds.
        numberPicker.setMinValue(min);
        numberPicker.setMaxValue(max);
        numberPicker.setValue(value);
        // A format of 0 from the settings means a 12-hour clock; any other value means 24-hour.
        if (defaultFormat == 0) {
            timepicker.setIs24HourView(false);
        } else {
            timepicker.setIs24HourView(true);
        }
        // All-day events show the time row and offer days or weeks. Timed events hide the time row
        // and panel and offer four units. Labels turn plural once the amount is above 1.
        if (mIsAllDay) {
            re_time.setVisibility(View.VISIBLE);
            if (value > 1) {
                numberPicker1.setDisplayedValues(new String[]{activity.getResources().getString(R.string.days_label),
                        activity.getResources().getString(R.string.weeks_label)});
            } else {
                numberPicker1.setDisplayedValues(new String[]{activity.getResources().getString(R.string.day_label),
                        activity.getResources().getString(R.string.week_label)});
            }
            numberPicker1.setMaxValue(1);
            numberPicker1.setMinValue(0);
        } else {
            re_timepicker.setVisibility(View.GONE);
            re_time.setVisibility(View.GONE);
            if (value > 1) {
                numberPicker1.setDisplayedValues(new String[]{activity.getResources().getString(R.string.minutes_label), activity.getResources()
                        .getString(R.string.hours_label), activity.getResources().getString(R.string.days_label),
                        activity.getResources().getString(R.string.weeks_label)});
            } else {
                numberPicker1.setDisplayedValues(new String[]{activity.getResources().getString(R.string.minute_label), activity.getResources()
                        .getString(R.string.hour_label), activity.getResources().getString(R.string.day_label),
                        activity.getResources().getString(R.string.week_label)});
            }
            numberPicker1.setMaxValue(3);
            numberPicker1.setMinValue(0);
        }
        // Set after the labels and range so that the unit index is within bounds.
        numberPicker1.setValue(category);
        // Keeps value in step with the amount wheel and updates the summary and the singular or
        // plural unit labels.
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                value = newVal;
                if (mIsAllDay) {

                    setValueAll();
                    if (value > 1) {
                        numberPicker1.setDisplayedValues(new String[]{activity.getResources().getString(R.string.days_label),
                                activity.getResources().getString(R.string.weeks_label)});
                    } else {
                        numberPicker1.setDisplayedValues(new String[]{activity.getResources().getString(R.string.day_label),
                                activity.getResources().getString(R.string.week_label)});
                    }
                } else {
                    setValue(newVal, category);
                    if (value > 1) {
                        numberPicker1.setDisplayedValues(new String[]{activity.getResources().getString(R.string.minutes_label),
                                activity.getResources().getString(R.string.hours_label), activity.getResources().getString(R.string.days_label),
                                activity.getResources().getString(R.string.weeks_label)});
                    } else {
                        numberPicker1.setDisplayedValues(new String[]{activity.getResources().getString(R.string.minute_label),
                                activity.getResources().getString(R.string.hour_label), activity.getResources().getString(R.string.day_label),
                                activity.getResources().getString(R.string.week_label)});
                    }
                }

            }
        });
        // Changing the unit resets the amount to 0 under the new range; e.g. 20 minutes switched
        // to hours gives 0 hours, not 20. The labels go back to singular because the amount is now
        // 0.
        numberPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                category = newVal;
                setMax(newVal);
                numberPicker.setMaxValue(max);
                // NumberPicker.setValue does not call the value listener, so value is cleared by
                // hand on the next lines.
                numberPicker.setValue(0);
                value = 0;
                if (mIsAllDay) {
                    setValueAll();
                    numberPicker1.setDisplayedValues(new String[]{activity.getResources().getString(R.string.day_label),
                            activity.getResources().getString(R.string.week_label)});

                } else {
                    setValue(0, category);
                    numberPicker1.setDisplayedValues(new String[]{activity.getResources().getString(R.string.minute_label),
                            activity.getResources().getString(R.string.hour_label), activity.getResources().getString(R.string.day_label),
                            activity.getResources().getString(R.string.week_label)});
                }

            }
        });
        // The only writer of minuteValue; e.g. 09:30 gives 9 * 60 + 30 = 570. Today's date only
        // carries the clock time for formatting.
        timepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                GregorianCalendar customCal = (GregorianCalendar) GregorianCalendar.getInstance();
                customCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                customCal.set(Calendar.MINUTE, minute);
                customCal.set(Calendar.SECOND, 0);
                customCal.set(Calendar.MILLISECOND, 0);
                String time = FormatDateTime2Show.newEventTime2Show(activity, customCal);
                te_time.setText(time);
                minuteValue = hourOfDay * 60 + minute;
            }
        });
        // Both calls run after all views are looked up, since they write to the icon and text
        // views.
        setVisvilityLayout(type);
        setValue(value, category);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.meun_done, menu);
        MenuItem dele = menu.findItem(R.id.done);
        dele.setTitle(activity.getResources().getString(R.string.done_label));
        Utils.setCustomMenuTextColor(activity, dele);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.done) {
            int value = 0;
            if (mIsAllDay) {

                // An amount of 0 stores minus the time of day; e.g. 09:00 gives -540, which
                // initAllDayValue shows as 09:00 again.
                if (this.value == 0) {
                    value = -minuteValue;

                } else {
                    if (category == 0) {
                        // This equals amount days minus the time of day; e.g. 2 days at 09:00
                        // gives 1440 + 1440 - 540 = 2340, which getCategory reads back as 2 days.
                        value = (this.value - 1) * 24 * 60 + 24 * 60 - minuteValue;
                    } else {
                        // weeks are counted up to the day before the event, plus the chosen time of day
                        if (this.value == 1) {
                            // e.g. 1 week at 09:00 gives 1440 - 540 + 8640 = 9540, which
                            // getCategory turns into 9539 / 1440 + 1 = 7 days, so 1 week.
                            value = 24 * 60 - minuteValue + (7 - 1) * 24 * 60;
                        } else if (this.value == 2) {
                            value = 24 * 60 - minuteValue + (7 * 2 - 1) * 24 * 60;
                        } else if (this.value == 3) {
                            value = 24 * 60 - minuteValue + (7 * 3 - 1) * 24 * 60;
                        } else if (this.value == 4) {
                            value = 24 * 60 - minuteValue + (7 * 4 - 1) * 24 * 60;
                        }
                    }
                }
            } else {
                // Timed offsets are plain minutes; e.g. 2 hours gives 120 and 3 weeks gives 30240.
                switch (category) {
                    case 0:
                        value = this.value;
                        break;
                    case 1:
                        value = this.value * 60;
                        break;

                    case 2:
                        value = this.value * 60 * 24;
                        break;

                    default:
                        value = this.value * 60 * 24 * 7;
                        break;
                }
            }
            // With an index extra, the offset goes back as result code 1 along with type, index
            // and an all-day flag of 1 or 0. Otherwise, including the no-extras case where _id
            // stays 0, the reminder with that _id is updated in the database and only the result
            // code is returned.
            if (getIntent().hasExtra("index")) {
                Intent in = new Intent();
                in.putExtra("type", type);
                in.putExtra("index", index);
                in.putExtra("value", value);
                in.putExtra("allDay", mIsAllDay ? 1 : 0);
                setResult(1, in);
                finish();
            } else {
                TinyCalendarDBHelperUtils.updateReminder(activity, _id, type, value, 0);
                setResult(1);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
