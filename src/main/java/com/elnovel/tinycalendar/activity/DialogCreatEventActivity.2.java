package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Time;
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
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DateFormatHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.exinterface.IEditEevntColor;
import com.elnovel.tinycalendar.helper.InputFilterMinMax;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DialogCreatEventActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, IEditEevntColor,DatePickerDialog.OnDateSetListener {
    private EditText ed_textView5;
    private GregorianCalendar endsGre;
    private TextView ends_btn;
    private boolean isLight;
    private Activity mActivity;
    private EventDao mDoEvent;
    private GregorianCalendar mFromGre;
    private boolean mIsAllDay;
    private String mRrule;
    private int new_event;
    private String FREQ = "";
    private String UNTIL = "";
    private String WKST = "";
    private String COUNT = "";
    private int endsSelect = 0; /** 0: Never,1:On date,2:After x occurruence. */
    private boolean iseditrepeat = false;

    /** Shows the dialog choosing how a repeating event ends and writes the matching rule back. */
    private void ShowEndsView(){
        // Set on every opening, before the rule is checked, so it is true even when no dialog
        // appears.
        iseditrepeat = true;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.large_ends_dialog, null);
        RelativeLayout re_never		 = (RelativeLayout) view.findViewById(R.id.re_never);
        LinearLayout   re_ondate     = (LinearLayout)   view.findViewById(R.id.re_ondate);
        RelativeLayout re_number     = (RelativeLayout) view.findViewById(R.id.re_number);
        final DatePicker DatePicker1 = (DatePicker)     view.findViewById(R.id.ondata_datepicker);
        final RadioButton never_rbtn = (RadioButton)    view.findViewById(R.id.rad_never);
        final RadioButton ondata_rbtn= (RadioButton)    view.findViewById(R.id.rad_ondata);
        final RadioButton number_rbtn= (RadioButton)    view.findViewById(R.id.rad_number);
        final TextView UntilText	 = (TextView)		view.findViewById(R.id.textView4);
        ed_textView5 = (EditText) view.findViewById(R.id.ed_textView5);
        ed_textView5.setFilters(new InputFilter[]{ new InputFilterMinMax("1", "999")});
        final TextView occurrences	 = (TextView)		view.findViewById(R.id.occurrences);
        String[] tempRule = mRrule != null ? mRrule.trim().split(";") : new String[0];
        TextView tv_title=view.findViewById(R.id.textView3);
        if(!isLight){
            tv_title.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            UntilText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            occurrences.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        }
        // With a null rule nothing below runs, so no dialog is shown and only iseditrepeat
        // changes.
        if(mRrule!=null){
            WKST = "MO";
            // UNTIL is checked before COUNT, so a rule holding both opens on the "on date" choice.
            // The loop keeps the last matching part, key included, e.g. "FREQ=WEEKLY;UNTIL=..."
            // leaves UNTIL as "UNTIL=...".
            if(mRrule.contains("UNTIL")){
                for (int i=0;i<tempRule.length;i++)
                    if(tempRule[i].contains("UNTIL"))
                        UNTIL=tempRule[i];
                COUNT = "";
                endsSelect = 1;
                DatePicker1.setVisibility(View.VISIBLE);
                never_rbtn.setChecked(false);
                ondata_rbtn.setChecked(true);
                number_rbtn.setChecked(false);
                ed_textView5.setVisibility(View.INVISIBLE);
                UntilText.setTextColor(this.getResources().getColor(R.color.nav_tv_color));
            }else if(mRrule.contains("COUNT")){
                // Here COUNT holds the whole part, e.g. "COUNT=10" from "FREQ=DAILY;COUNT=10";
                // after OK it holds only the typed digits.
                for (int i=0;i<tempRule.length;i++)
                    if(tempRule[i].contains("COUNT"))
                        COUNT=tempRule[i];
                endsSelect = 2;
                UNTIL = "";
                never_rbtn.setChecked(false);
                ondata_rbtn.setChecked(false);
                number_rbtn.setChecked(true);
                ed_textView5.setVisibility(View.INVISIBLE);
                // Expects the part to be "COUNT=n"; for "COUNT=10" the field gets "10".
                ed_textView5.setText(COUNT.split("=")[1]);
                ed_textView5.setInputType(InputType.TYPE_CLASS_NUMBER);
                occurrences.setTextColor(this.getResources().getColor(R.color.nav_tv_color));
                // Exactly "1" uses the singular string; any other text, including "01", uses the
                // plural one with "X" replaced by the field text.
                if(ed_textView5.getText().toString().trim().equals("1")){
                    String time=mActivity.getString(R.string.sing_of_occurrences).replace("X", "1");
                    occurrences.setText(time);
                }else {
                    String time=mActivity.getString(R.string.plur_of_occurrences).replace("X", ed_textView5.getText());
                    occurrences.setText(time);
                }
                ed_textView5.requestFocus();
                Utils.showInputMethodManage(mActivity, ed_textView5);
            }else{
                UNTIL = "";
                COUNT = "5";
                endsSelect = 0;
                never_rbtn.setChecked(true);
                ondata_rbtn.setChecked(false);
                number_rbtn.setChecked(false);
                ed_textView5.setText("5");
                ed_textView5.setVisibility(View.VISIBLE);
                occurrences.setText(mActivity.getString(R.string.after_of_occurrences));
            }

            // Starts from the date already shown on the ends button when it parses, else from the
            // event start. Both are cloned, so moving the picker never changes mFromGre or the
            // parsed value.
            if(endsSelect == 1 && FormatDateTime2Show.getMMMDDYYYY(ends_btn.getText().toString())!=null){
                endsGre = (GregorianCalendar) FormatDateTime2Show.getMMMDDYYYY(ends_btn.getText().toString()).clone();
            }else{
                endsGre	= (GregorianCalendar)mFromGre.clone();
            }
            DatePicker1.init(endsGre.get(Calendar.YEAR),endsGre.get(Calendar.MONTH),endsGre.get(Calendar.DAY_OF_MONTH),new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view,int year, int monthOfYear,int dayOfMonth) {
                    // Rebuilt from the event's begin time, then given the picked date and
                    // 23:59:59. An occurrence on the chosen last day then still falls before the
                    // limit.
                    endsGre = new GregorianCalendar();
                    endsGre.setTimeInMillis(mDoEvent.getBegin());
                    endsGre.set(Calendar.YEAR, year);
                    endsGre.set(Calendar.MONTH, monthOfYear);
                    endsGre.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    endsGre.set(Calendar.HOUR_OF_DAY, 23);
                    endsGre.set(Calendar.MINUTE, 59);
                    endsGre.set(Calendar.SECOND, 59);
                    UntilText.setText(FormatDateTime2Show.getMMMDDYYYY(endsGre));
                    // New events take the all-day flag from mIsAllDay; existing ones take it from
                    // the stored event.
                    if(new_event==1){
                        DateFormatHelper format = new DateFormatHelper();
                        UNTIL = format.formatISOUntil(endsGre,mIsAllDay);
                    }else{
                        DateFormatHelper format = new DateFormatHelper();
                        UNTIL = format.formatISOUntil(endsGre,mDoEvent.getAllday()==1?true:false);
                    }
                }
            });
            // Keeps the picker's inner text fields from taking focus, so the date is changed only
            // by the picker's own controls.
            DatePicker1.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            // The selected row's label is shown in nav_tv_color; the others use text_black18 on
            // light themes and white on dark ones.
            re_never.setOnClickListener(v -> {
                endsSelect = 0;
                never_rbtn.setChecked(true);
                ondata_rbtn.setChecked(false);
                number_rbtn.setChecked(false);
                DatePicker1.setVisibility(View.GONE);
                ed_textView5.setVisibility(View.INVISIBLE);
                if(isLight){
                    UntilText.setTextColor(getResources().getColor(R.color.text_black18));
                    occurrences.setTextColor(getResources().getColor(R.color.text_black18));
                }else{
                    UntilText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    occurrences.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                }
                occurrences.setText(mActivity.getString(R.string.after_of_occurrences));
                Utils.closeInputMethodManage(mActivity, ed_textView5);
            });
            re_ondate.setOnClickListener(v -> {
                endsSelect = 1;
                never_rbtn.setChecked(false);
                ondata_rbtn.setChecked(true);
                number_rbtn.setChecked(false);
                DatePicker1.setVisibility(View.VISIBLE);
                ed_textView5.setVisibility(View.INVISIBLE);
                if(isLight){
                    UntilText.setTextColor(getResources().getColor(R.color.nav_tv_color));
                    occurrences.setTextColor(getResources().getColor(R.color.text_black18));
                }else{
                    UntilText.setTextColor(getResources().getColor(R.color.nav_tv_color));
                    occurrences.setTextColor(getResources().getColor(R.color.white));
                }
                occurrences.setText(mActivity.getString(R.string.after_of_occurrences));
                UntilText.setText(FormatDateTime2Show.getMMMDDYYYY(endsGre));
                Time time = new Time();
                time.set(endsGre.getTimeInMillis());
                // Picking this row sets UNTIL at once from the current endsGre, so OK yields an
                // until rule even if the picker is never touched. A later picker change overwrites
                // it through formatISOUntil.
                UNTIL = time.format2445() + "Z";
                Utils.closeInputMethodManage(mActivity, ed_textView5);
            });
            re_number.setOnClickListener(v -> {
                endsSelect = 2;
                // Switching to count mode with an empty field refills 5, so OK never starts from a
                // blank count.
                if(ed_textView5.getText()==null||ed_textView5.getText().toString().trim().length()==0){
                    COUNT = "5";
                    ed_textView5.setText("5");
                }
                if(ed_textView5.getText().toString().trim().equals("1")){
                    String time=mActivity.getString(R.string.sing_of_occurrences).replace("X", "1");
                    occurrences.setText(time);
                }else {
                    String time=mActivity.getString(R.string.plur_of_occurrences).replace("X", ed_textView5.getText());
                    occurrences.setText(time);
                }
                occurrences.setTextColor(getResources().getColor(R.color.nav_tv_color));
                never_rbtn.setChecked(false);
                ondata_rbtn.setChecked(false);
                number_rbtn.setChecked(true);
                DatePicker1.setVisibility(View.GONE);
                ed_textView5.setVisibility(View.VISIBLE);
                if(isLight){
                    UntilText.setTextColor(getResources().getColor(R.color.text_black18));
                }else {
                    UntilText.setTextColor(getResources().getColor(R.color.white));
                }
                ed_textView5.setInputType(InputType.TYPE_CLASS_NUMBER);
                ed_textView5.setSelection(ed_textView5.length());
                ed_textView5.requestFocus();
                // Calls the input method service directly to raise the keyboard on the count field
                // as soon as this row is picked.
                InputMethodManager in = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                in.showSoftInput(ed_textView5, 0);
            });
            AlertDialog.Builder mAccountBuilder = new AlertDialog.Builder(mActivity);
            mAccountBuilder.setTitle(mActivity.getString(R.string.ends_labe));
            mAccountBuilder.setView(view);
            mAccountBuilder.setNegativeButton(mActivity.getString(R.string.cancel_label), (dialog, which) -> { });
            mAccountBuilder.setPositiveButton(mActivity.getString(R.string.ok_label), (dialog, which) -> {
                // Any FREQ other than DAILY, WEEKLY or MONTHLY, including the empty default,
                // builds a yearly rule.
                switch (endsSelect) {
                    case 0:
                        ends_btn.setText(mActivity.getString(R.string.never_label));
                        if(FREQ.equals("DAILY")){
                            mRrule=getDaylyForever();
                        }else if(FREQ.equals("WEEKLY")){
                            mRrule=getWeeklyForever();
                        }else if(FREQ.equals("MONTHLY")){
                            mRrule=getMonthlyForever();
                        }else {
                            mRrule=getYearlyForever();
                        }
                        break;
                    case 1:
                        ends_btn.setText(FormatDateTime2Show.getMMMDDYYYY(endsGre));
                        if(FREQ.equals("DAILY")){
                            mRrule=getDaylyUntil();
                        }else if(FREQ.equals("WEEKLY")){
                            mRrule=getWeeklyUntil();
                        }else if(FREQ.equals("MONTHLY")){
                            mRrule=getMonthlyUntil();
                        }else {
                            mRrule=getYearlyUntil();
                        }
                        break;
                    case 2:
                        // An empty count shows "never" on the button but leaves mRrule as it was.
                        if(ed_textView5.getText()==null||ed_textView5.getText().toString().trim().length()==0){
                            ends_btn.setText(mActivity.getString(R.string.never_label));
                        }else {
                            String arg0 = ed_textView5.getText().toString();
                            COUNT = arg0;
                            if(COUNT.trim().equals("1")){
                                String time=mActivity.getString(R.string.sing_of_occurrences).replace("X", "1");
                                ends_btn.setText(time);
                            }else {
                                String time=mActivity.getString(R.string.plur_of_occurrences).replace("X", COUNT);
                                ends_btn.setText(time);
                            }
                            if(FREQ.equals("DAILY")){
                                mRrule=getDaylyCount();
                            }else if(FREQ.equals("WEEKLY")){
                                mRrule=getWeeklyCount();
                            }else if(FREQ.equals("MONTHLY")){
                                mRrule=getMonthlyCount();
                            }else {
                                mRrule=getYearlyCount();
                            }
                        }
                        break;
                }
            });
            AlertDialog mAccountDialog = mAccountBuilder.create();
            mAccountDialog.show();
            // The watcher is attached after show() because getButton only returns the positive
            // button once the dialog exists. It is also attached after the setText calls above, so
            // prefilling the field does not run it.
            ed_textView5.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {}
                public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
                public void onTextChanged(CharSequence s, int start,int before, int count) {
                    if(ed_textView5.getText()!=null&&ed_textView5.getText().toString().trim().equals("1")){
                        String time=mActivity.getString(R.string.sing_of_occurrences).replace("X", "1");
                        occurrences.setText(time);
                    }else {
                        String time=mActivity.getString(R.string.plur_of_occurrences).replace("X", ed_textView5.getText());
                        occurrences.setText(time);
                    }
                    // The grouping is null OR (empty AND count mode). An empty field therefore
                    // disables OK only while "after x occurrences" is selected; in the other modes
                    // OK stays enabled.
                    if(ed_textView5.getText() == null || (ed_textView5.getText().toString().trim().length() == 0
                            && endsSelect == 2)){
                        mAccountDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        occurrences.setText(mActivity.getString(R.string.after_of_occurrences));
                        if(isLight){
                            occurrences.setTextColor(getResources().getColor(R.color.text_black18));
                        }else {
                            occurrences.setTextColor(getResources().getColor(R.color.white));
                        }
                    }else{
                        mAccountDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        occurrences.setTextColor(getResources().getColor(R.color.nav_tv_color));
                    }
                }
            });
        }
    }

}
