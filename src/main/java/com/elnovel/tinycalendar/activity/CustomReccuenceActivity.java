/*
 * Lets the user build a custom repeat rule: an interval from 1 to 999 and a frequency of day,
 * week, month or year. Weekly rules also take a set of weekdays, and monthly rules choose between
 * a day-of-month and a weekday-of-month form. onCreate reads the event, an optional rule string
 * split on ";" and "=", and a start date from the intent, fills the shared fields numVal,
 * frequencyVal, week_check, monthDetails, yearDetails and suffixStr, then sets up both pickers.
 * Picker, checkbox and row listeners update those fields and rewrite the summary text through
 * setFrequency and setDetailts. The toolbar save button returns the current field values as a
 * result with code 1 and closes the screen.
 */
package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The weekday checkboxes, the two month rows and both pickers all write into the same fields, and
 * the save button reads those fields only when it is pressed, so whichever control changed last
 * decides the returned values.
 */
public class CustomReccuenceActivity extends BaseHomeActivity {
    /**
     * Frequency index shared by the frequency picker and every switch here: 0 daily, 1 weekly, 2
     * monthly, 3 yearly, matching the picker range 0 to 3 and the order of both label arrays.
     */
    private int frequencyVal = 0;
    /**
     * Interval taken from the rule's INTERVAL part or from the number picker, which limits it to 1
     * to 999; a value of 1 selects the singular texts.
     */
    private int numVal = 1;
    private Activity activity;
    private NumberPicker frequpicker;
    private TextView te_frequency, te_details;
    private String strDetails;
    /**
     * Start date of the event; onCreate replaces this instance with the "mFromGre" extra, and the
     * default weekday, the day-of-month text, the yearly text and the monthly weekday rule are all
     * derived from it.
     */
    private GregorianCalendar mCheckStateCalen = new GregorianCalendar();
    /**
     * Plural and singular unit labels for the frequency picker, four of each in picker order; the
     * plural set is shown while numVal is above 1.
     */
    private String[] displayedValues, displayedValue;
    private boolean isLight;
    /**
     * Texts inserted into the monthly and yearly summaries; every path through onCreate sets both
     * of them before setDetailts can read them.
     */
    private String monthDetails, yearDetails;
    private RadioGroup monthrad;
    private ArrayList<RadioButton> radioButtons_m;
    private ArrayList<RelativeLayout> re_months;
    private LinearLayout li_week_val;
    private CheckBox ra_sun, ra_mon, ra_tue, ra_wed, ra_thu, ra_fri, ra_sat;
    /**
     * BYDAY holds the raw BYDAY value of the incoming rule and stays null when there is none;
     * WeekBYDAY and MonthBYDAY are the values returned on save for weekly and monthly rules.
     */
    private String BYDAY, WeekBYDAY = "", MonthBYDAY = "";
    private ArrayList<CheckBox> radioButtons_w;
    /**
     * Weekday selection keyed 1 to 7 in Calendar.DAY_OF_WEEK order (1 Sunday, 7 Saturday).
     * week_checkTemp is a staging copy that the checkbox listener edits and then copies back into
     * week_check whole.
     */
    private Map<Integer, Boolean> week_check, week_checkTemp;
    private float textSize;
    /**
     * Scratch counter that the checkbox listener resets on every call; it only holds the number of
     * selected days while a box is being unchecked.
     */
    private int checkCount;
    /**
     * Weekday phrase for the weekly summary: a single-day text from WeekHelper when exactly one
     * day is selected, otherwise a comma-separated list of day labels. It is set only on weekly
     * paths, before setDetailts case 1 reads it.
     */
    private String  suffixStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        week_check = new HashMap<>();
        week_checkTemp = new HashMap<>();
        radioButtons_m = new ArrayList<>();
        re_months = new ArrayList<>();
        displayedValues = new String[]{getResources().getString(R.string.days_label),
                getResources().getString(R.string.weeks_label),
                getResources().getString(R.string.months_label),
                getResources().getString(R.string.years_label)};
        displayedValue = new String[]{getResources().getString(R.string.day_label),
                getResources().getString(R.string.week_label),
                getResources().getString(R.string.month_label),
                getResources().getString(R.string.year_label)};

        // Seed all seven weekdays as unselected; inintWeekDialog unboxes week_check.get(i + 1) for
        // keys 1 to 7, which would fail on a missing key.
        week_check.put(1, false);
        week_check.put(2, false);
        week_check.put(3, false);
        week_check.put(4, false);
        week_check.put(5, false);
        week_check.put(6, false);
        week_check.put(7, false);

        // Placeholder summary; setDetailts replaces it before the screen is shown.
        strDetails = "Repeats every ";
        // mRrule may be null, meaning there is no existing custom rule; reucrrenceSelect is only
        // compared with -1, in the monthly branch.
        EventDao mDoEvent = (EventDao) getIntent().getSerializableExtra("mDoEvent");
        String mRrule = getIntent().getStringExtra("mRrule");
        int reucrrenceSelect = getIntent().getIntExtra("reucrrenceSelect",0);
        mCheckStateCalen = (GregorianCalendar)getIntent().getSerializableExtra("mFromGre");
        // A missing event closes the activity, but finish() does not return from onCreate, so the
        // setup below still runs.
        if (null == mDoEvent)
            finish();
        isLight = Utils.isLightMode(activity);
        // A font size setting of 1 selects 17sp text for the labels and weekday names; any other
        // value gives 16sp.
        if(MyApplication.fontSize == 1){
            textSize = 17f;
        }else{
            textSize = 16f;
        }
        setContentView(R.layout.activity_reccuence);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Back navigation finishes without setting a result.
        toolbar.setNavigationOnClickListener(v -> finish());
        Utils.setCustomToobarColor(activity, toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        TextView save = (TextView) toolbar.findViewById(R.id.save);

        int stylePos = Utils.getThemeColor(activity);
        title.setText(getResources().getString(R.string.custom));
        // Theme colour index 0 uses dark toolbar text; any other index uses white text.
        if (stylePos == 0) {
            title.setTextColor(ContextCompat.getColor(activity, R.color.text_black18));
            save.setTextColor(ContextCompat.getColor(activity, R.color.text_black18));
        } else {
            title.setTextColor(ContextCompat.getColor(activity, R.color.white));
            save.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
        // Every frequency returns repeats and numVal. BYDAY is added only for weekly (WeekBYDAY)
        // and monthly (MonthBYDAY). MonthBYDAY is filled when an incoming monthly rule has a
        // weekday part or a month row is clicked, and stays "" otherwise.
        save.setOnClickListener(view -> {
            Intent it = new Intent();
            it.putExtra("frequencyVal", frequencyVal);
            if (frequencyVal == 0) {
                it.putExtra("repeats", strDetails);
                it.putExtra("numVal", numVal);
            } else if (frequencyVal == 1) {
                it.putExtra("repeats", strDetails);
                it.putExtra("numVal", numVal);
                it.putExtra("BYDAY", WeekBYDAY);
            } else if (frequencyVal == 2) {
                it.putExtra("repeats", strDetails);
                it.putExtra("numVal", numVal);
                it.putExtra("BYDAY", MonthBYDAY);
            } else {
                it.putExtra("repeats", strDetails);
                it.putExtra("numVal", numVal);
            }
            // The result code is 1, not Activity.RESULT_OK, so the caller has to test for 1.
            // "repeats" carries the summary sentence last written into strDetails.
            setResult(1, it);
            finish();
        });

        LinearLayout li_main;
        RelativeLayout li_picker;
        TextView te_frequency_title;
        li_main = findViewById(R.id.li_main);
        li_picker = findViewById(R.id.li_picker);
        te_frequency_title = findViewById(R.id.te_frequency_title);
        te_frequency = findViewById(R.id.te_frequency);
        te_details = findViewById(R.id.te_details);
        li_week_val = findViewById(R.id.li_week_val);

        te_frequency.setTextSize(textSize);
        te_details.setTextSize(textSize);
        te_frequency_title.setTextSize(textSize);

        // Built here so that the ra_* checkbox fields exist before the rule parsing below calls
        // setChecked on them; the returned view is not attached, and the weekly branch later
        // builds and attaches a fresh one. The listeners on these boxes are already live, so those
        // setChecked calls run the checkbox listener.
        inintWeekDialog();
        monthrad = findViewById(R.id.monthGroup);
        RelativeLayout re_month1 = findViewById(R.id.re_month1);
        RelativeLayout re_month2 = findViewById(R.id.re_month2);
        RadioButton month1 = findViewById(R.id.month1);
        RadioButton month2 = findViewById(R.id.month2);
        TextView te_month1 = findViewById(R.id.te_month1);
        TextView te_month2 = findViewById(R.id.te_month2);
        radioButtons_m.add(month1);
        radioButtons_m.add(month2);
        re_months.add(re_month1);
        re_months.add(re_month2);
        View view;
        int subjectColor = 0;
        // The condition stores the current light-mode flag in isLight as well as testing it; the
        // light or dark number-picker layout is then inflated into li_picker, and both pickers are
        // looked up from that inflated view.
        if (isLight = Utils.isLightMode(activity)) {
            li_main.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            activity.setTheme(R.style.Light);
            view = LayoutInflater.from(this).inflate(R.layout.my_numberpick_light, null);
            li_picker.addView(view);
            activity.setTheme(R.style.Light);
            subjectColor = ContextCompat.getColor(activity, R.color.text_black28);
        } else {
            li_main.setBackgroundColor(ContextCompat.getColor(activity, R.color.theme_dark3));
            activity.setTheme(R.style.Dark);

            te_details.setTextColor(ContextCompat.getColor(activity, R.color.white));
            te_frequency_title.setTextColor(ContextCompat.getColor(activity, R.color.white));
            te_frequency.setTextColor(ContextCompat.getColor(activity, R.color.white));

            te_month1.setTextColor(ContextCompat.getColor(activity, R.color.white));
            te_month2.setTextColor(ContextCompat.getColor(activity, R.color.white));

            view = LayoutInflater.from(this).inflate(R.layout.my_numberpick_dark, null);
            li_picker.addView(view);
            subjectColor = ContextCompat.getColor(activity, R.color.white7);
        }
        te_month1.setTextSize(textSize);
        te_month2.setTextSize(textSize);

        NumberPicker datepicker = view.findViewById(R.id.numberpicker);
        frequpicker = view.findViewById(R.id.frequpicker);

        View line_top = findViewById(R.id.line1);
        View line_bottom = view.findViewById(R.id.numberpicker_line);

        line_top.setBackgroundColor(subjectColor);
        line_bottom.setBackgroundColor(subjectColor);
        // No rule yet: start as daily, every 1, and preselect the start date's weekday so that
        // switching to weekly shows one day already ticked. The monthly and yearly texts are
        // prepared from the start date for later frequency changes.
        if (mRrule == null) {
            frequencyVal = 0;
            numVal = 1;
            monthrad.setVisibility(View.GONE);
            month1.setChecked(true);
            monthDetails = FormatDateTime2Show.getDAY_OF_MONTH(activity,mCheckStateCalen.get(Calendar.DATE));
            week_check.put(mCheckStateCalen.get(Calendar.DAY_OF_WEEK),true);
            yearDetails = FormatDateTime2Show.getMMMMDD(mCheckStateCalen);
            setFrequency(te_frequency, numVal, frequencyVal);
        } else {
            String[] stArr;
            // Each ";"-separated part is matched by substring and its value taken after "=". For
            // example, "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE" gives frequencyVal 1, numVal 2 and
            // BYDAY "MO,WE". An unknown FREQ value falls back to daily, and a non-numeric INTERVAL
            // makes parseInt throw NumberFormatException.
            stArr = mRrule.split(";");
            for (int k = 0; k < stArr.length; k++) {
                if (stArr[k].contains("FREQ")) {
                    String[] str_freq = stArr[k].split("=");
                    if (str_freq[1].equals("DAILY")) {
                        frequencyVal = 0;
                    } else if (str_freq[1].equals("WEEKLY")) {
                        frequencyVal = 1;
                    } else if (str_freq[1].equals("MONTHLY")) {
                        frequencyVal = 2;
                    } else if (str_freq[1].equals("YEARLY")) {
                        frequencyVal = 3;
                    } else
                        frequencyVal = 0;
                }

                if (stArr[k].contains("INTERVAL")) {
                    numVal = Integer.parseInt(stArr[k].split("=")[1]);
                }
                if (stArr[k].contains("BYDAY")) {
                    BYDAY = stArr[k].split("=")[1];
                }
            }
            setFrequency(te_frequency, numVal, frequencyVal);
            Log.e("Tag","有数据进入CustomReccuenceActivity---- " + " frequencyVal:"+frequencyVal+" numVal:"+numVal);
            // Daily: still preselect the start weekday and prepare the month and year texts, so a
            // later frequency change has values to show.
            if(frequencyVal == 0) {
                week_check.put(mCheckStateCalen.get(Calendar.DAY_OF_WEEK), true);
                month1.setChecked(true);
                monthDetails = FormatDateTime2Show.getDAY_OF_MONTH(activity, mCheckStateCalen.get(Calendar.DATE));
                yearDetails = FormatDateTime2Show.getMMMMDD(mCheckStateCalen);
                li_week_val.setVisibility(View.GONE);
                monthrad.setVisibility(View.GONE);
            }else if(frequencyVal == 1) {
                month1.setChecked(true);
                monthDetails = FormatDateTime2Show.getDAY_OF_MONTH(activity, mCheckStateCalen.get(Calendar.DATE));
                yearDetails = FormatDateTime2Show.getMMMMDD(mCheckStateCalen);
                li_week_val.setVisibility(View.VISIBLE);
                monthrad.setVisibility(View.GONE);
                ArrayList<String> str_week_week = new ArrayList<>();
                ArrayList<String> it = new ArrayList<>();
                // A weekly rule without a BYDAY part is treated as Sunday only.
                if (BYDAY == null) {
                    BYDAY = "SU";
                }
                String[] splitStr;
                if (BYDAY.contains(",")) {
                    splitStr = BYDAY.split(",");
                } else {
                    splitStr = new String[]{BYDAY};
                }

                // Each token is matched with contains in Sunday-to-Saturday order, so a prefixed
                // token such as "2TU" still selects Tuesday, and a token that matches no day is
                // ignored. Each match sets week_check, ticks the box, and records the day label
                // and its 0-based index, with Sunday as "0".
                for (String s : splitStr) {
                    if (s.trim().contains("SU")) {
                        week_check.put(1, true);
                        ra_sun.setChecked(true);
                        str_week_week.add(activity.getString(R.string.sun_label));
                        it.add("0");
                    } else if (s.trim().contains("MO")) {
                        week_check.put(2, true);
                        ra_mon.setChecked(true);
                        str_week_week.add(activity.getString(R.string.mon_label));
                        it.add("1");
                    } else if (s.trim().contains("TU")) {
                        week_check.put(3, true);
                        ra_tue.setChecked(true);
                        str_week_week.add(activity.getString(R.string.tue_label));
                        it.add("2");
                    } else if (s.trim().contains("WE")) {
                        week_check.put(4, true);
                        ra_wed.setChecked(true);
                        str_week_week.add(activity.getString(R.string.wed_label));
                        it.add("3");
                    } else if (s.trim().contains("TH")) {
                        week_check.put(5, true);
                        ra_thu.setChecked(true);
                        str_week_week.add(activity.getString(R.string.thu_label));
                        it.add("4");
                    } else if (s.trim().contains("FR")) {
                        week_check.put(6, true);
                        ra_fri.setChecked(true);
                        str_week_week.add(activity.getString(R.string.fri_label));
                        it.add("5");
                    } else if (s.trim().contains("SA")) {
                        week_check.put(7, true);
                        ra_sat.setChecked(true);
                        str_week_week.add(activity.getString(R.string.sat_label));
                        it.add("6");
                    }
                }
                // Both lists are joined with ", " after every entry but the last; Monday and
                // Friday, for example, give an onID of "1, 5".
                String on = "";
                for (int i = 0; i < str_week_week.size(); i++) {
                    if (i != str_week_week.size() - 1) {
                        on = on + str_week_week.get(i) + ", ";
                    } else {
                        on = on + str_week_week.get(i);
                    }
                }
                String onID = "";
                for (int i = 0; i < it.size(); i++) {
                    if (i != it.size() - 1) {
                        onID = onID + it.get(i) + ", ";
                    } else {
                        onID = onID + it.get(i);
                    }
                }
                // With exactly one day selected, the text comes from WeekHelper and the rule is
                // built from that day's 0-based index: Wednesday is key 4, so "3" is passed.
                // Otherwise the joined label list and index list are used.
                if(getCheckCount(week_check) == 1) {
                    suffixStr = WeekHelper.getWeek2Show_all(activity, getCheckCountOneIndex());
                    WeekBYDAY = WeekHelper.getWeekBYDAYRule(activity,""+(getCheckCountOneIndex()-1));
                }else {
                    suffixStr = on;
                    WeekBYDAY = WeekHelper.getWeekBYDAYRule(activity, onID);
                }
                // Rebuilds the checkbox panel from the updated week_check and rebinds the ra_*
                // fields to the new boxes.
                li_week_val.removeAllViews();
                li_week_val.addView(inintWeekDialog());
            }else if(frequencyVal == 2){
                    // Monthly: showDetailtsView(2) installs the click handlers on both month rows.
                    // reucrrenceSelect of -1 leaves the first option unchecked, and a rule without
                    // BYDAY selects the day-of-month option. Otherwise the weekday-of-month option
                    // is selected and MonthBYDAY is rebuilt from the start date rather than copied
                    // from the incoming BYDAY.
                    week_check.put(mCheckStateCalen.get(Calendar.DAY_OF_WEEK),true);
                    yearDetails = FormatDateTime2Show.getMMMMDD(mCheckStateCalen);
                    showDetailtsView(2);
                    li_week_val.setVisibility(View.GONE);
                    monthrad.setVisibility(View.VISIBLE);
                    if (reucrrenceSelect == -1) {
                        month1.setChecked(false);
                        monthDetails = FormatDateTime2Show.getDAY_OF_MONTH(activity,mCheckStateCalen.get(Calendar.DATE));
                    } else if (BYDAY == null) {
                        month1.setChecked(true);
                        monthDetails = FormatDateTime2Show.getDAY_OF_MONTH(activity,mCheckStateCalen.get(Calendar.DATE));
                    } else {
                        month2.setChecked(true);
                        // DAY_OF_WEEK_IN_MONTH is the ordinal of the weekday within its month (3
                        // for a date on the third Tuesday) and forms the numeric front of
                        // MonthBYDAY, followed by getSuoXie of the start date.
                        MonthBYDAY = mCheckStateCalen.get(Calendar.DAY_OF_WEEK_IN_MONTH) + EditEventHelper.getSuoXie(mCheckStateCalen);
                        monthDetails = EditEventHelper.getMon(activity, mCheckStateCalen);
                    }
                    te_details.setText(strDetails + monthDetails);
                }else{
                    week_check.put(mCheckStateCalen.get(Calendar.DAY_OF_WEEK),true);
                    month1.setChecked(true);
                    monthDetails = FormatDateTime2Show.getDAY_OF_MONTH(activity,mCheckStateCalen.get(Calendar.DATE));
                    li_week_val.setVisibility(View.GONE);
                    monthrad.setVisibility(View.GONE);
                    yearDetails = FormatDateTime2Show.getMMMMDD(mCheckStateCalen);
                }
        }

        // The second month row's label always comes from the start date, whichever option is
        // selected.
        te_month2.setText(EditEventHelper.getMon1(activity, mCheckStateCalen));

        te_details.setText(strDetails);
        // Replaces the text just set with the full sentence for the parsed or default frequency;
        // it relies on suffixStr, monthDetails or yearDetails having been prepared above.
        setDetailts(numVal, frequencyVal, te_details);

        // Interval picker range is 1 to 999 without wrap-around, so scrolling stops at the ends;
        // blocking descendant focus keeps its inner text field from taking focus.
        datepicker.setMaxValue(999);
        datepicker.setMinValue(1);
        datepicker.setValue(numVal);
        datepicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        datepicker.setWrapSelectorWheel(false);
        datepicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                numVal = newVal;
                setFrequency(te_frequency, numVal, frequencyVal);
                setDetailts(numVal, frequencyVal, te_details);
                // Swaps the unit labels between plural and singular as the interval moves above or
                // back to 1.
                if (numVal > 1) {
                    frequpicker.setDisplayedValues(displayedValues);
                } else {
                    frequpicker.setDisplayedValues(displayedValue);
                }
            }
        });
        // Displayed values are set before min and max; both arrays hold four entries, matching the
        // 0 to 3 range set next.
        if (numVal > 1) {
            frequpicker.setDisplayedValues(displayedValues);
        } else {
            frequpicker.setDisplayedValues(displayedValue);
        }
        frequpicker.setMinValue(0);
        frequpicker.setMaxValue(3);
        frequpicker.setValue(frequencyVal);
        frequpicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        frequpicker.setWrapSelectorWheel(false);
        frequpicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // showDetailtsView has to run before setDetailts, because for weekly it computes
                // suffixStr, which the summary sentence needs.
                frequencyVal = newVal;
                setFrequency(te_frequency, numVal, frequencyVal);
                showDetailtsView(frequencyVal);
                setDetailts(numVal, frequencyVal, te_details);
            }
        });
    }

    /**
     * Rebuilds strDetails, the sentence returned as "repeats", from string templates by replacing
     * their X, X1 and X2 tokens; the parameters shadow the fields of the same names, and callers
     * pass those fields. For example, weekly with interval 2 puts "2" in X1 and suffixStr in X2.
     */
    private void setDetailts(int numVal, int frequencyVal, TextView te_details) {
        switch (frequencyVal) {
            case 0:
                if (numVal == 1) {
                    strDetails = activity.getString(R.string.repeat_of_day);
                } else {
                    strDetails = activity.getString(R.string.repeat_of_days).replace("X", numVal + "");
                }
                te_details.setText(strDetails);
                break;
            case 1:
                if (numVal == 1) {
                    strDetails = activity.getString(R.string.repeat_of_week).replace("X", suffixStr);
                    te_details.setText(strDetails);
                } else {
                    strDetails = activity.getString(R.string.repeat_of_week1).replace("X1", numVal + "").replace("X2", suffixStr);
                    te_details.setText(strDetails);
                }
                break;
            case 2:
                if (numVal == 1) {
                    // The singular monthly template has its X1 token removed and X2 filled with
                    // monthDetails.
                    strDetails = activity.getString(R.string.repeat_of_month5).replace("X1", "").replace("X2", monthDetails);
                    te_details.setText(strDetails);
                } else {
                    strDetails = activity.getString(R.string.repeat_of_month).replace("X1", numVal + "").replace("X2", monthDetails);
                    te_details.setText(strDetails);
                }
                break;
            default:
                if (numVal == 1) {
                    strDetails = activity.getString(R.string.repeat_of_year).replace("X", yearDetails);
                } else {
                    strDetails = activity.getString(R.string.repeat_of_year1).replace("X1", numVal + "").replace("X2", yearDetails);
                }
                te_details.setText(strDetails);
                break;
        }
    }

    /**
     * Counts the selected weekdays; all seven keys are put in onCreate, so the result ranges from
     * 0 to 7.
     */
    private int getCheckCount(Map<Integer, Boolean> week_check) {
        int count = 0;
        for(Map.Entry<Integer, Boolean> entry: week_check.entrySet()){
            if(entry.getValue()){
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the key of the last selected day met in map iteration order, or 0 if none is
     * selected; the result is only meaningful with exactly one selected day, which every caller
     * checks first.
     */
    private int getCheckCountOneIndex(){
        int count = 0;
        for(Map.Entry<Integer, Boolean> entry: week_check.entrySet()){
            if(entry.getValue()){
                count = entry.getKey();
            }
        }
        return count;
    }

    /**
     * Shows the panel for a frequency. Weekly recomputes suffixStr and WeekBYDAY from the current
     * selection and rebuilds the checkboxes; monthly installs the row click handlers, replacing
     * any set earlier.
     */
    private void showDetailtsView(int frequencyVal) {
        switch (frequencyVal) {
            case 0:
                li_week_val.setVisibility(View.GONE);
                monthrad.setVisibility(View.GONE);
                break;
            case 1:
                if(getCheckCount(week_check) == 1) {
                    suffixStr = WeekHelper.getWeek2Show_all(activity, getCheckCountOneIndex());
                    WeekBYDAY = WeekHelper.getWeekBYDAYRule(activity,""+(getCheckCountOneIndex()-1));
                }else {
                    suffixStr = getOn();
                    WeekBYDAY = WeekHelper.getWeekBYDAYRule(activity, getOnID());
                }
                li_week_val.setVisibility(View.VISIBLE);
                monthrad.setVisibility(View.GONE);
                li_week_val.removeAllViews();
                li_week_val.addView(inintWeekDialog());
                break;
            case 2:
                li_week_val.setVisibility(View.GONE);
                monthrad.setVisibility(View.VISIBLE);
                for (int i = 0; i < radioButtons_m.size(); i++) {
                    final int finalI = i;
                    // Row 0 selects the day-of-month form and row 1 the weekday-of-month form; the
                    // radio state and MonthBYDAY are updated before the summary text.
                    re_months.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            changeRadioButtonsCheck(finalI);
                            setMonthDetails(finalI);
                        }
                    });
                }
                break;
            default:
                li_week_val.setVisibility(View.GONE);
                monthrad.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Joins the labels of the ticked boxes with ", " in Sunday-to-Saturday order; it reads the
     * ra_* boxes, so it reflects the panel built most recently.
     */
    private String getOn() {
        ArrayList<String> str = new ArrayList();
        if (ra_sun.isChecked()) {
            str.add(activity.getString(R.string.sun_label));
        }
        if (ra_mon.isChecked()) {
            str.add(activity.getString(R.string.mon_label));
        }
        if (ra_tue.isChecked()) {
            str.add(activity.getString(R.string.tue_label));
        }
        if (ra_wed.isChecked()) {
            str.add(activity.getString(R.string.wed_label));
        }
        if (ra_thu.isChecked()) {
            str.add(activity.getString(R.string.thu_label));
        }
        if (ra_fri.isChecked()) {
            str.add(activity.getString(R.string.fri_label));
        }
        if (ra_sat.isChecked()) {
            str.add(activity.getString(R.string.sat_label));
        }
        String on = "";
        for (int i = 0; i < str.size(); i++) {
            if (i != str.size() - 1) {
                on = on + str.get(i) + ", ";
            } else {
                on = on + str.get(i);
            }
        }
        return on;
    }

    /**
     * Same selection as getOn, but as 0-based indices: Sunday and Tuesday ticked give "0, 2", and
     * nothing ticked gives "".
     */
    private String getOnID() {
        ArrayList<String> str = new ArrayList();
        if (ra_sun.isChecked()) {
            str.add("0");
        }
        if (ra_mon.isChecked()) {
            str.add("1");
        }
        if (ra_tue.isChecked()) {
            str.add("2");
        }
        if (ra_wed.isChecked()) {
            str.add("3");
        }
        if (ra_thu.isChecked()) {
            str.add("4");
        }
        if (ra_fri.isChecked()) {
            str.add("5");
        }
        if (ra_sat.isChecked()) {
            str.add("6");
        }
        String on = "";
        for (int i = 0; i < str.size(); i++) {
            if (i != str.size() - 1) {
                on = on + str.get(i) + ", ";
            } else {
                on = on + str.get(i);
            }
        }
        return on;
    }

    /**
     * Updates monthDetails for the chosen row and rewrites the monthly sentence the same way as
     * setDetailts case 2; a position other than 0 or 1 keeps the previous monthDetails.
     */
    private void setMonthDetails(int pos) {
        if (pos == 0) {
            monthDetails = FormatDateTime2Show.getDAY_OF_MONTH(activity,mCheckStateCalen.get(Calendar.DATE));
        } else if (pos == 1) {
            monthDetails = EditEventHelper.getMon(activity, mCheckStateCalen);
        }
        if (numVal == 1) {
            strDetails = activity.getString(R.string.repeat_of_month5).replace("X1", "").replace("X2", monthDetails);
            te_details.setText(strDetails);
        } else {
            strDetails = activity.getString(R.string.repeat_of_month).replace("X1", numVal + "").replace("X2", monthDetails);
            te_details.setText(strDetails);
        }
    }

    /**
     * Sets the header label; the default branch, although written first, handles frequency 0 and
     * any value outside 1 to 3 with the daily texts.
     */
    private void setFrequency(TextView te_frequency, int numVal, int frequencyVal) {
        switch (frequencyVal) {
            default:
                if (numVal == 1) {
                    te_frequency.setText(activity.getResources().getString(R.string.repeat_label1));
                } else {
                    te_frequency.setText(activity.getString(R.string.every_of_days).replace("X", numVal + ""));
                }
                break;
            case 1:
                if (numVal == 1) {
                    te_frequency.setText(activity.getResources().getString(R.string.weekly1_label));
                } else {

                    te_frequency.setText(activity.getString(R.string.every_of_weeks).replace("X", numVal + ""));
                }
                break;
            case 2:
                if (numVal == 1) {
                    te_frequency.setText(activity.getResources().getString(R.string.monthly_label1));
                } else {
                    te_frequency.setText(activity.getString(R.string.every_of_months).replace("X", numVal + ""));
                }
                break;
            case 3:
                if (numVal == 1) {
                    te_frequency.setText(activity.getResources().getString(R.string.yearly_label));
                } else {
                    te_frequency.setText(activity.getString(R.string.every_of_years).replace("X", numVal + ""));
                }
                break;
        }
    }

    /**
     * Inflates a new weekday panel on each call and rebinds the ra_* fields and radioButtons_w to
     * its boxes, so older panels are no longer read. week_checkTemp is refreshed from week_check
     * first, so listener edits start from the current selection.
     */
    private View inintWeekDialog() {
        week_checkTemp.putAll(week_check);
        radioButtons_w = new ArrayList<>();
        View view = LayoutInflater.from(activity).inflate(R.layout.week_dialog_view, null);
        ra_sun = view.findViewById(R.id.ra_sun);
        ra_mon = view.findViewById(R.id.ra_mon);
        ra_tue = view.findViewById(R.id.ra_tue);
        ra_wed = view.findViewById(R.id.ra_wed);
        ra_thu = view.findViewById(R.id.ra_thu);
        ra_fri = view.findViewById(R.id.ra_fri);
        ra_sat = view.findViewById(R.id.ra_sat);
        radioButtons_w.add(ra_sun);
        radioButtons_w.add(ra_mon);
        radioButtons_w.add(ra_tue);
        radioButtons_w.add(ra_wed);
        radioButtons_w.add(ra_thu);
        radioButtons_w.add(ra_fri);
        radioButtons_w.add(ra_sat);

        TextView te_sun = view.findViewById(R.id.te_sun);
        TextView te_mon = view.findViewById(R.id.te_mon);
        TextView te_tue = view.findViewById(R.id.te_tue);
        TextView te_wed = view.findViewById(R.id.te_wed);
        TextView te_thu = view.findViewById(R.id.te_thu);
        TextView te_fri = view.findViewById(R.id.te_fri);
        TextView te_sat = view.findViewById(R.id.te_sat);

        if (!isLight) {
            te_sun.setTextColor(ContextCompat.getColor(activity, R.color.white));
            te_mon.setTextColor(ContextCompat.getColor(activity, R.color.white));
            te_tue.setTextColor(ContextCompat.getColor(activity, R.color.white));
            te_wed.setTextColor(ContextCompat.getColor(activity, R.color.white));
            te_thu.setTextColor(ContextCompat.getColor(activity, R.color.white));
            te_fri.setTextColor(ContextCompat.getColor(activity, R.color.white));
            te_sat.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }

        te_sun.setTextSize(textSize);
        te_mon.setTextSize(textSize);
        te_tue.setTextSize(textSize);
        te_wed.setTextSize(textSize);
        te_thu.setTextSize(textSize);
        te_fri.setTextSize(textSize);
        te_sat.setTextSize(textSize);

        for (int i = 0; i < radioButtons_w.size(); i++) {
            // Box i maps to week_check key i + 1; each pass sets the state before attaching the
            // listener, so building the panel does not trigger it.
            radioButtons_w.get(i).setChecked(week_check.get(i + 1));
            final int finalI = i;
            radioButtons_w.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // On an uncheck, this counts the days still marked in week_check, which does
                    // not yet include the change; a count of 1 means the last selected day is
                    // being cleared, so the box is ticked again, and that rerun takes the update
                    // path with b true. Checking a box leaves the count at 0 and always takes the
                    // update path.
                    checkCount = 0;
                    if (!b) {
                        for (boolean check : week_check.values()) {
                            if (check)
                                checkCount++;
                        }
                    }
                    // keep at least one weekday selected
                    if (checkCount == 1) {
                        radioButtons_w.get(finalI).setChecked(true);
                    } else {
                        // The change goes into the staging map first, then all seven entries are
                        // copied into week_check, so both maps agree afterwards.
                        week_checkTemp.put(finalI + 1, b);
                        week_check.putAll(week_checkTemp);
                        if(getCheckCount(week_check) == 1) {
                            suffixStr = WeekHelper.getWeek2Show_all(activity, getCheckCountOneIndex());
                        }else {
                            suffixStr = getOn();
                        }
                        // Rebuilds WeekBYDAY as two-letter day codes from the ticked boxes.
                        getBodyOfWeekkly();

                        // An interval of 1 or less uses the singular weekly template.
                        if (numVal <= 1) {
                            strDetails = activity.getString(R.string.repeat_of_week).replace("X", suffixStr);
                        } else {
                            strDetails = activity.getString(R.string.repeat_of_week1).replace("X1", numVal + "").replace("X2", suffixStr);
                        }
                        te_details.setText(strDetails);
                    }
                }
            });
        }
        return view;
    }

    /**
     * construction weekly rule
     */
    private void getBodyOfWeekkly() {
        // Starts empty so the codes are rebuilt from scratch: Sunday and Tuesday ticked give
        // "SU,TU" with no spaces, unlike the ", " lists from getOn and getOnID.
        WeekBYDAY = "";
        ArrayList<String> WEEK_TYPE = new ArrayList<String>();
        if (ra_sun.isChecked()) {
            WEEK_TYPE.add("SU");
        }
        if (ra_mon.isChecked()) {
            WEEK_TYPE.add("MO");
        }
        if (ra_tue.isChecked()) {
            WEEK_TYPE.add("TU");
        }
        if (ra_wed.isChecked()) {
            WEEK_TYPE.add("WE");
        }
        if (ra_thu.isChecked()) {
            WEEK_TYPE.add("TH");
        }
        if (ra_fri.isChecked()) {
            WEEK_TYPE.add("FR");
        }
        if (ra_sat.isChecked()) {
            WEEK_TYPE.add("SA");
        }
        for (int i = 0; i < WEEK_TYPE.size(); i++) {
            if (i != WEEK_TYPE.size() - 1)
                WeekBYDAY = WeekBYDAY + WEEK_TYPE.get(i) + ",";
            else
                WeekBYDAY = WeekBYDAY + WEEK_TYPE.get(i);
        }
    }

    /**
     * Marks row id as the only checked month option. MonthBYDAY is cleared first, so choosing row
     * 0 returns an empty BYDAY on save, while row 1 sets it from the start date's weekday ordinal
     * plus getSuoXie.
     */
    private void changeRadioButtonsCheck(int id) {
        MonthBYDAY = "";
        for (int i = 0; i < radioButtons_m.size(); i++) {
            if (i == id) {
                radioButtons_m.get(i).setChecked(true);
                if (id == 1) {
                    MonthBYDAY = mCheckStateCalen.get(Calendar.DAY_OF_WEEK_IN_MONTH) + EditEventHelper.getSuoXie(mCheckStateCalen);
                }
            } else radioButtons_m.get(i).setChecked(false);
        }
    }
}
