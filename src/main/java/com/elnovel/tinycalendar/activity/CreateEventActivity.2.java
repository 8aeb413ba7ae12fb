package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DateFormatHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.exinterface.IEditEevntColor;
import com.elnovel.tinycalendar.helper.InputFilterMinMax;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;
import java.util.GregorianCalendar;

public class CreateEventActivity extends BaseHomeActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IEditEevntColor, DatePickerDialog.OnDateSetListener {

    private EventDao mDoEvent;
    private int new_event;
    private Activity mActivity;

    private String mRrule;
    private boolean mIsAllDay;
    private String FREQ = "";
    private String UNTIL = "";
    private String WKST = "";
    private String COUNT = "";
    private TextView ends_btn;
    private int endsSelect = 0;
    private EditText ed_textView5;
    private boolean iseditrepeat = false;
    private GregorianCalendar endsGre;
    private boolean isLight;
    private GregorianCalendar mFromGre;

    /**
     * Builds and shows the "Ends" dialog for the repeat rule, pre-selecting never, on date or
     * count from mRrule. Only OK rewrites mRrule and the ends button label, but FREQ-independent
     * fields such as UNTIL, COUNT and endsSelect change as the user taps, even if Cancel follows.
     */
    private void ShowEndsView() {
        RelativeLayout w_things;
        LinearLayout onDate_layout;
        RelativeLayout number_layout;
        DatePicker ondata_datepicker;
        RadioButton rad_rb1;
        RadioButton rad_rb2;
        RadioButton rad_rb3;
        TextView textView4, textView5;
        // Marks that the repeat end has been opened for editing.
        iseditrepeat = true;
        View datelayout = LayoutInflater.from(mActivity).inflate(R.layout.ends_dialog, null);
        w_things = datelayout.findViewById(R.id.re_never);
        onDate_layout = datelayout.findViewById(R.id.re_ondate);
        number_layout = datelayout.findViewById(R.id.re_number);
        ondata_datepicker = datelayout.findViewById(R.id.ondata_datepicker);
        rad_rb1 = datelayout.findViewById(R.id.rad_never);
        rad_rb2 = datelayout.findViewById(R.id.rad_ondata);
        rad_rb3 = datelayout.findViewById(R.id.rad_number);
        textView4 = datelayout.findViewById(R.id.textView4);
        ed_textView5 = datelayout.findViewById(R.id.ed_textView5);
        // The count field is limited by InputFilterMinMax with the bounds "1" and "999".
        ed_textView5.setFilters(new InputFilter[]{new InputFilterMinMax("1", "999")});
        textView5 = datelayout.findViewById(R.id.occurrences);
        // Splits the rule into its NAME=VALUE parts, e.g. "FREQ=DAILY;COUNT=3" gives "FREQ=DAILY"
        // and "COUNT=3".
        String[] arr = mRrule.trim().split(";");
        // On the dark theme, the static labels are drawn white.
        if (!isLight) {
            TextView textView3 = datelayout.findViewById(R.id.textView3);
            textView3.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            textView4.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            textView5.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        }
        if (mRrule != null) {
            // Weeks are taken to start on Monday.
            WKST = "MO";
            // UNTIL is checked before COUNT, so a rule that holds both opens as "on date". UNTIL
            // keeps the whole "UNTIL=..." part, and the last matching part wins.
            if (mRrule.contains("UNTIL")) {
                for (int i = 0; i < arr.length; i++) {
                    if (arr[i].contains("UNTIL")) {
                        UNTIL = arr[i];
                    }
                }
                COUNT = "";
                endsSelect = 1;
                ondata_datepicker.setVisibility(View.VISIBLE);

                rad_rb1.setChecked(false);
                rad_rb2.setChecked(true);
                rad_rb3.setChecked(false);
                ed_textView5.setVisibility(View.INVISIBLE);
                textView4.setTextColor(getResources().getColor(R.color.nav_tv_color));
            } else if (mRrule.contains("COUNT")) {
                for (int i = 0; i < arr.length; i++) {
                    if (arr[i].contains("COUNT")) {
                        COUNT = arr[i];
                    }
                }
                endsSelect = 2;
                UNTIL = "";
                rad_rb1.setChecked(false);
                rad_rb2.setChecked(false);
                rad_rb3.setChecked(true);
                ed_textView5.setVisibility(View.INVISIBLE);
                // Until OK is pressed, COUNT holds the whole part, e.g. "COUNT=10". The value
                // after '=' ("10") goes into the field. On OK, COUNT is replaced by the bare field
                // text.
                ed_textView5.setText(COUNT.split("=")[1]);
                ed_textView5.setInputType(InputType.TYPE_CLASS_NUMBER);
                textView5.setTextColor(getResources().getColor(R.color.nav_tv_color));
                if (ed_textView5.getText().toString().trim().equals("1")) {
                    String s = mActivity.getString(R.string.sing_of_occurrences).replace("X", "1");
                    textView5.setText(s);
                } else {
                    String s = mActivity.getString(R.string.plur_of_occurrences).replace("X", ed_textView5.getText());
                    textView5.setText(s);
                }
                ed_textView5.requestFocus();
                com.elnovel.tinycalendar.utils.Utils.showInputMethodManage(mActivity, ed_textView5);
            } else {
                UNTIL = "";
                // With no end in the rule, the count field is preset to 5 so that switching to
                // "number" already shows a value.
                COUNT = "5";
                endsSelect = 0;
                rad_rb1.setChecked(true);
                rad_rb2.setChecked(false);
                rad_rb3.setChecked(false);
                ed_textView5.setText("5");
                ed_textView5.setVisibility(View.VISIBLE);
                textView5.setText(mActivity.getString(R.string.after_of_occurrences));
            }

            // Reuses the date shown on the ends button only when the current choice is "on date"
            // and that text parses; otherwise the picker starts at the event start. Both are
            // cloned, so picking a date never changes the source calendar.
            if (endsSelect == 1 && FormatDateTime2Show.getMMMDDYYYY(ends_btn.getText().toString()) != null) {
                endsGre = (GregorianCalendar) FormatDateTime2Show.getMMMDDYYYY(ends_btn.getText().toString()).clone();
            } else {
                endsGre = (GregorianCalendar) mFromGre.clone();
            }
            ondata_datepicker.init(endsGre.get(GregorianCalendar.YEAR), endsGre.get(GregorianCalendar.MONTH), endsGre.get(GregorianCalendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePickerView, int i, int iMonth, int iDay) {
                    // Rebuilt from the event start and then given the picked date at 23:59:59, so
                    // occurrences on the end day itself still fall before UNTIL. Milliseconds stay
                    // those of the start.
                    endsGre = new GregorianCalendar();
                    endsGre.setTimeInMillis(mDoEvent.getBegin());
                    endsGre.set(GregorianCalendar.YEAR, i);
                    endsGre.set(GregorianCalendar.MONTH, iMonth);
                    endsGre.set(GregorianCalendar.DAY_OF_MONTH, iDay);
                    endsGre.set(GregorianCalendar.HOUR_OF_DAY, 23);
                    endsGre.set(GregorianCalendar.MINUTE, 59);
                    endsGre.set(GregorianCalendar.SECOND, 59);
                    textView4.setText(FormatDateTime2Show.getMMMDDYYYY(endsGre));
                    // New events use the all-day state being edited; stored events use their saved
                    // allday flag, where only 1 counts as all-day.
                    if (new_event == 1)
                        UNTIL = new DateFormatHelper().formatISOUntil(endsGre, mIsAllDay);
                    else
                        UNTIL = new DateFormatHelper().formatISOUntil(endsGre, (mDoEvent.getAllday() != 1) ? false : true);
                }
            });
            // Keeps the picker's inner fields from taking focus, so the keyboard does not open
            // over the date wheels.
            ondata_datepicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            //never
            w_things.setOnClickListener(view -> {
                endsSelect = 0;
                rad_rb1.setChecked(true);
                rad_rb2.setChecked(false);
                rad_rb3.setChecked(false);
                ondata_datepicker.setVisibility(View.GONE);
                ed_textView5.setVisibility(View.INVISIBLE);
                if (isLight) {
                    textView4.setTextColor(getResources().getColor(R.color.text_black18));
                    textView5.setTextColor(getResources().getColor(R.color.text_black18));
                } else {
                    textView4.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    textView5.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                }
                textView5.setText(mActivity.getString(R.string.after_of_occurrences));
                Utils.closeInputMethodManage(mActivity, ed_textView5);
            });
            //date
            onDate_layout.setOnClickListener(view -> {
                endsSelect = 1;
                rad_rb1.setChecked(false);
                rad_rb2.setChecked(true);
                rad_rb3.setChecked(false);
                ondata_datepicker.setVisibility(View.VISIBLE);
                ed_textView5.setVisibility(View.INVISIBLE);
                if (isLight) {
                    textView4.setTextColor(getResources().getColor(R.color.nav_tv_color));
                    textView5.setTextColor(getResources().getColor(R.color.text_black18));
                } else {
                    textView4.setTextColor(getResources().getColor(R.color.nav_tv_color));
                    textView5.setTextColor(getResources().getColor(R.color.white));
                }
                textView5.setText(mActivity.getString(R.string.after_of_occurrences));
                textView4.setText(FormatDateTime2Show.getMMMDDYYYY(endsGre));
                // Here UNTIL is set from the date already held in endsGre as format2445 text with
                // "Z" appended, without the "UNTIL=" prefix kept when pre-filling.
                Time until = new Time();
                until.set(endsGre.getTimeInMillis());
                UNTIL = until.format2445() + "Z";
                Utils.closeInputMethodManage(mActivity, ed_textView5);
            });
            ///number
            number_layout.setOnClickListener(view -> {
                endsSelect = 2;
                // An empty count falls back to 5, matching the default used when the rule has no
                // end.
                if (ed_textView5.getText() == null || ed_textView5.getText().toString().trim().length() == 0) {
                    COUNT = "5";
                    ed_textView5.setText("5");
                }

                // The text "1" takes the singular template; any other text, even "01", takes the
                // plural one with "X" replaced by the typed text.
                if (ed_textView5.getText().toString().trim().equals("1")) {
                    String s = mActivity.getString(R.string.sing_of_occurrences).replace("X", "1");
                    textView5.setText(s);
                } else {
                    String s = mActivity.getString(R.string.plur_of_occurrences).replace("X", ed_textView5.getText());
                    textView5.setText(s);
                }
                textView5.setTextColor(getResources().getColor(R.color.nav_tv_color));
                rad_rb1.setChecked(false);
                rad_rb2.setChecked(false);
                rad_rb3.setChecked(true);
                ondata_datepicker.setVisibility(View.GONE);
                ed_textView5.setVisibility(View.VISIBLE);
                if (isLight) {
                    textView4.setTextColor(getResources().getColor(R.color.text_black18));
                } else {
                    textView4.setTextColor(getResources().getColor(R.color.white));
                }
                ed_textView5.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The cursor is put after the existing digits so typing appends to them.
                ed_textView5.setSelection(ed_textView5.length());
                ed_textView5.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(ed_textView5, 0);
            });
            AlertDialog.Builder buil = new AlertDialog.Builder(mActivity);
            buil.setTitle(mActivity.getString(R.string.ends_labe));
            buil.setView(datelayout);
            buil.setNegativeButton(mActivity.getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            buil.setPositiveButton(mActivity.getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // 0 = never, 1 = on date, 2 = after a count. Any FREQ other than DAILY, WEEKLY
                    // or MONTHLY, including the empty initial value, uses the yearly builders.
                    switch (endsSelect) {
                        case 0:
                            ends_btn.setText(mActivity.getString(R.string.never_label));
                            if (FREQ.equals("DAILY")) {
                                mRrule = getDaylyForever();
                            } else if (FREQ.equals("WEEKLY")) {
                                mRrule = getWeeklyForever();
                            } else if (FREQ.equals("MONTHLY")) {
                                mRrule = getMonthlyForever();
                            } else {
                                mRrule = getYearlyForever();
                            }
                            break;
                        case 1:
                            ends_btn.setText(FormatDateTime2Show.getMMMDDYYYY(endsGre));
                            if (FREQ.equals("DAILY")) {
                                mRrule = getDaylyUntil();
                            } else if (FREQ.equals("WEEKLY")) {
                                mRrule = getWeeklyUntil();
                            } else if (FREQ.equals("MONTHLY")) {
                                mRrule = getMonthlyUntil();
                            } else {
                                mRrule = getYearlyUntil();
                            }
                            break;
                        case 2:
                            // With an empty count, OK only relabels the button as "never" and
                            // leaves mRrule as it was.
                            if (ed_textView5.getText() == null || ed_textView5.getText().toString().trim().length() == 0) {
                                ends_btn.setText(mActivity.getString(R.string.never_label));
                            } else {
                                COUNT = ed_textView5.getText().toString();
                                if (COUNT.trim().equals("1")) {
                                    ends_btn.setText(mActivity.getString(R.string.sing_of_occurrences).replace("X", "1"));
                                } else {
                                    ends_btn.setText(mActivity.getString(R.string.plur_of_occurrences).replace("X", COUNT));
                                }
                                if (FREQ.equals("DAILY")) {
                                    mRrule = getDaylyCount();
                                } else if (FREQ.equals("WEEKLY")) {
                                    mRrule = getWeeklyCount();
                                } else if (FREQ.equals("MONTHLY")) {
                                    mRrule = getMonthlyCount();
                                } else {
                                    mRrule = getYearlyCount();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    Log.e("Tag", "Ok........" + mRrule);
                }
            });
            AlertDialog mAccountDialog = buil.create();
            mAccountDialog.show();

            // Added only after show() because it reads the positive button of the shown dialog.
            // The setText calls made while pre-filling therefore do not reach this watcher.
            ed_textView5.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Keeps the occurrences label in step with each edit of the count, using the
                    // same singular and plural rule as above.
                    if (ed_textView5.getText() != null && ed_textView5.getText().toString().trim().equals("1")) {
                        String s = mActivity.getString(R.string.sing_of_occurrences).replace("X", "1");
                        textView5.setText(s);
                    } else {
                        String s = mActivity.getString(R.string.plur_of_occurrences).replace("X", ed_textView5.getText());
                        textView5.setText(s);
                    }
                    // OK is disabled only while the count field is empty and "number" is the
                    // current choice. An empty field under "never" or "on date" leaves OK enabled.
                    if (ed_textView5.getText() == null || (ed_textView5.getText().toString().trim().length() == 0 && endsSelect == 2)) {
                        mAccountDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                        textView5.setText(mActivity.getString(R.string.after_of_occurrences));
                        if (isLight) {
                            textView5.setTextColor(getResources().getColor(R.color.text_black18));
                        } else {
                            textView5.setTextColor(getResources().getColor(R.color.white));
                        }
                    } else {
                        mAccountDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
                        textView5.setTextColor(getResources().getColor(R.color.nav_tv_color));
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }
}
