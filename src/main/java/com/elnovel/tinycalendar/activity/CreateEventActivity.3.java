package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.exinterface.IEditEevntColor;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.helper.MonthHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen for creating an event. It also acts as the listener for its own clicks, switches, colour
 * edits and date picks.
 */
public class CreateEventActivity extends BaseHomeActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, IEditEevntColor, DatePickerDialog.OnDateSetListener {

    private EventDao mDoEvent;
    private boolean mIsAllDay;
    private GregorianCalendar mFromGre;
    private String mRrule;

    private String mRRULE = "";
    private String FREQ = "";
    private String UNTIL = "";
    private String WKST = "";
    private String COUNT = "";
    private String BYDAY = "";
    /**
     * Selects the rule's end part when an option is picked: 1 adds UNTIL, 2 adds COUNT, any other
     * value adds none.
     */
    private int endsSelect = 0;
    private boolean iseditrepeat = false;
    private Activity mActivity;
    private int reucrrenceSelect = 0;
    private TextView mRruleButton;
    private Intent intent;
    private String repeats;
    public ArrayList<LinearLayout> recurrenceLis;
    public ArrayList<TextView> recurrenceTes;
    public RelativeLayout ends_lin;
    private View line7;
    private Map<Integer, ReminderDao> mReminders = new HashMap<Integer, ReminderDao>();
    private RelativeLayout re_addnewremind;
    private ReminderDao currentReminder;
    private boolean isLight;

    /**
     * Set from the chosen option: -1 none, 1 day, 2 week, 3 month, 4 year.
     */
    private int analyticsType = -1;

    // Shows the repeat-rule picker, highlighting the option that matches the current rule.
    private void ShowRecurrence() {
        iseditrepeat = true;

        // Both lists are rebuilt on every call, and their order is the index scheme used by
        // reucrrenceSelect: 0 none, 1 day, 2 week, 3 month, 4 year, 5 custom, 6 details. The
        // special row is deliberately left out, so it can never be highlighted.
        recurrenceLis = new ArrayList<>();
        recurrenceTes = new ArrayList<>();

        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.recurrence_dialog_pro, null);

        LinearLayout li_special = (LinearLayout) view
                .findViewById(R.id.li_special);
        TextView te_special = (TextView) view.findViewById(R.id.te_special);

        LinearLayout li_none = (LinearLayout) view.findViewById(R.id.li_none);
        TextView te_none = (TextView) view.findViewById(R.id.te_none);
        recurrenceLis.add(li_none);
        recurrenceTes.add(te_none);


        LinearLayout li_day = (LinearLayout) view.findViewById(R.id.li_day);
        TextView te_day = (TextView) view.findViewById(R.id.te_day);
        recurrenceLis.add(li_day);
        recurrenceTes.add(te_day);

        LinearLayout li_week = (LinearLayout) view.findViewById(R.id.li_week);
        TextView te_week = (TextView) view.findViewById(R.id.te_week);
        recurrenceLis.add(li_week);
        recurrenceTes.add(te_week);

        LinearLayout li_month = (LinearLayout) view.findViewById(R.id.li_month);
        TextView te_month = (TextView) view.findViewById(R.id.te_month);
        recurrenceLis.add(li_month);
        recurrenceTes.add(te_month);


        LinearLayout li_year = (LinearLayout) view.findViewById(R.id.li_year);
        TextView te_year = (TextView) view.findViewById(R.id.te_year);
        recurrenceLis.add(li_year);
        recurrenceTes.add(te_year);


        LinearLayout li_custom = (LinearLayout) view
                .findViewById(R.id.li_custom);
        TextView te_custom = (TextView) view.findViewById(R.id.te_custom);
        recurrenceLis.add(li_custom);
        recurrenceTes.add(te_custom);

        LinearLayout li_details = (LinearLayout) view
                .findViewById(R.id.li_details);
        TextView te_details = (TextView) view.findViewById(R.id.te_details);
        recurrenceLis.add(li_details);
        recurrenceTes.add(te_details);

        if (isLight) {
            te_details.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black18));
            li_details
                    .setBackgroundColor(ContextCompat.getColor(mActivity, R.color.text_black10));
            te_special.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black18));
        } else {
            te_details.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            li_details
                    .setBackgroundColor(ContextCompat.getColor(mActivity, R.color.text_black15));
            te_special.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        }

        // "contains" also matches BYMONTHDAY parts, and the last matching part wins. For example,
        // "FREQ=YEARLY;BYMONTH=1,6" yields "1,6".
        String repeat_bymonth = "";
        if (mRrule != null) {
            String[] repeat_spilt = mRrule.split(";");
            for (int i = 0; i < repeat_spilt.length; i++) {
                if (repeat_spilt[i].contains("BYMONTH")) {
                    repeat_bymonth = repeat_spilt[i].split("=")[1];
                }
            }
        }

        // The order of these checks decides the option shown. The DAILY, WEEKLY and MONTHLY
        // branches are tested first, so the later branches only see rules with some other FREQ,
        // such as YEARLY.
        if (mRrule != null && mRrule.length() > 0) {
            if (mRrule.contains("FREQ=DAILY")) {
                li_details.setVisibility(View.GONE);
                li_special.setVisibility(View.GONE);

                // Any INTERVAL part, even INTERVAL=1, sends the rule to the custom option.
                if (mRrule.contains("INTERVAL")) {// custom
                    li_details.setVisibility(View.VISIBLE);
                    te_details.setText(repeats);
                    reucrrenceSelect = 5;
                } else {// day
                    li_details.setVisibility(View.GONE);
                    reucrrenceSelect = 1;
                }


            } else if (mRrule.contains("FREQ=WEEKLY")) {
                li_special.setVisibility(View.GONE);
                if (mRrule.contains("INTERVAL")) {// custom
                    li_details.setVisibility(View.VISIBLE);
                    te_details.setText(repeats);
                    reucrrenceSelect = 5;
                } else {

                    String rule_day = "";
                    String[] rule_week = mRrule.split(";");
                    for (int i = 0; i < rule_week.length; i++) {
                        if (rule_week[i].contains("BYDAY")) {
                            rule_day = rule_week[i];
                        }
                    }
                    // A weekly rule counts as the plain "week" option only when BYDAY is absent or
                    // names exactly the start date's day. For example, "BYDAY=MO,WE" falls through
                    // to custom.
                    if (rule_day == null || rule_day.length() == 0) {
                        li_details.setVisibility(View.GONE);
                        reucrrenceSelect = 2;
                    } else if (rule_day.equals("BYDAY="
                            + EditEventHelper.getSuoXie(mFromGre))) {

                        li_details.setVisibility(View.GONE);
                        reucrrenceSelect = 2;
                    } else {
                        li_details.setVisibility(View.VISIBLE);
                        te_details.setText(repeats);
                        reucrrenceSelect = 5;
                    }
                }
            } else if (mRrule.contains("FREQ=MONTHLY")) {

                // BYMONTHDAY and BYSETPOS are tested before INTERVAL, so such rules show as
                // special even when they carry an interval.
                if (mRrule.contains("BYMONTHDAY") || mRrule.contains("BYSETPOS")) {
                    li_details.setVisibility(View.GONE);
                    li_special.setVisibility(View.VISIBLE);
                    te_special.setText(repeats);
                    // -1 matches no list index, so the highlight loop below leaves every option
                    // unselected and only the special row describes the rule.
                    reucrrenceSelect = -1;
                } else if (mRrule.contains("INTERVAL")) {//custom
                    li_details.setVisibility(View.VISIBLE);
                    li_special.setVisibility(View.GONE);
                    te_details.setText(repeats);
                    reucrrenceSelect = 5;
                } else if (mRrule.contains("BYDAY")) {
                    li_details.setVisibility(View.VISIBLE);
                    li_special.setVisibility(View.GONE);
                    te_details.setText(repeats);
                    reucrrenceSelect = 5;
                } else {//month
                    li_details.setVisibility(View.GONE);
                    li_special.setVisibility(View.GONE);
                    reucrrenceSelect = 3;
                }

            } else if (mRrule.contains("BYDAY=") && mRrule.contains("BYSETPOS=")) {
                li_details.setVisibility(View.GONE);
                li_special.setVisibility(View.VISIBLE);
                te_special.setText(repeats);
                reucrrenceSelect = -1;

            } else if (repeat_bymonth.length() > 0 && repeat_bymonth.contains(",")) {
                li_details.setVisibility(View.GONE);
                li_special.setVisibility(View.VISIBLE);
                te_special.setText(repeats);
                reucrrenceSelect = -1;
            } else if (mRrule.contains("INTERVAL")) {
                //custom_repeat
                li_details.setVisibility(View.VISIBLE);
                li_special.setVisibility(View.GONE);
                te_details.setText(repeats);
                reucrrenceSelect = 5;
            } else {
                li_details.setVisibility(View.GONE);
                li_special.setVisibility(View.GONE);
                reucrrenceSelect = 4;// year
            }
        } else {
            reucrrenceSelect = 0;
            li_details.setVisibility(View.GONE);
            li_special.setVisibility(View.GONE);
        }

        te_none.setText(mActivity.getResources().getString(R.string.none_label));
        te_day.setText(mActivity.getResources().getString(R.string.repeat_label1));
        te_week.setText(mActivity.getResources().getString(R.string.repeat_label2)
                + WeekHelper.getWeek2Show_all(mActivity, mFromGre.get(Calendar.DAY_OF_WEEK)));
        te_month.setText(mActivity.getResources().getString(R.string.repeat_label3)
                + FormatDateTime2Show.getDAY_OF_MONTH(mActivity, mFromGre.get(Calendar.DAY_OF_MONTH)));
        te_year.setText(mActivity.getResources().getString(R.string.repeat_label4)
                + MonthHelper.getMonth2Show_all(mActivity, mFromGre.get(Calendar.MONTH))
                + " " + mFromGre.get(Calendar.DAY_OF_MONTH));
        te_custom.setText(getResources().getString(R.string.repeats_custom));

        // Only the entry whose index equals reucrrenceSelect gets the accent colour; the rest
        // follow the light or dark theme.
        for (int i = 0; i < recurrenceLis.size(); i++) {
            if (reucrrenceSelect == i) {
                recurrenceTes.get(i).setTextColor(getResources().getColor(R.color.nav_tv_color));
            } else {
                if (isLight) {
                    recurrenceTes.get(i).setTextColor(getResources().getColor(R.color.text_black18));
                } else {
                    recurrenceTes.get(i).setTextColor(getResources().getColor(R.color.white));
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getResources().getString(
                R.string.repeat_label));
        builder.setView(view);
        final AlertDialog mAccountDialog = builder.create();
        mAccountDialog.show();

        // Clearing both rule fields makes a reopened dialog select "none". The ends section is
        // hidden because an unrepeated event has no end condition.
        li_none.setOnClickListener(v -> {
            mAccountDialog.dismiss();

            mRRULE = "";
            mRrule = "";
            mRruleButton.setText(te_none.getText().toString());
            ends_lin.setVisibility(View.GONE);
            line7.setVisibility(View.GONE);
            analyticsType = -1;
        });

        li_day.setOnClickListener(v -> {
            mAccountDialog.dismiss();
            FREQ = "DAILY";
            WKST = "SU";
            // The end condition follows endsSelect: 2 appends COUNT, 1 appends UNTIL, anything
            // else leaves the rule open-ended. With endsSelect 0 this gives "FREQ=DAILY;WKST=SU".
            if (endsSelect == 2) {
                mRRULE = "FREQ=" + FREQ + ";" + "COUNT=" + COUNT
                        + ";" + "WKST=" + WKST;
            } else if (endsSelect == 1) {
                mRRULE = "FREQ=" + FREQ + ";" + "UNTIL=" + UNTIL
                        + ";" + "WKST=" + WKST;
            } else {
                mRRULE = "FREQ=" + FREQ + ";" + "WKST=" + WKST;
            }

            // Keeping mRrule in step with mRRULE lets the next call of this dialog highlight the
            // option just chosen.
            mRrule = mRRULE;

            mRruleButton.setText(te_day.getText().toString());
            ends_lin.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);
            analyticsType = 1;

        });

        li_week.setOnClickListener(v -> {
            mAccountDialog.dismiss();
            FREQ = "WEEKLY";
            WKST = "SU";
            // BYDAY is taken from the start date, so reopening the dialog hits the exact-match
            // branch above and selects option 2 rather than custom.
            BYDAY = EditEventHelper.getSuoXie(mFromGre);
            if (endsSelect == 2) {
                mRRULE = "FREQ=" + FREQ + ";" + "COUNT=" + COUNT
                        + ";" + "WKST=" + WKST + ";" + "BYDAY=" + BYDAY;
            } else if (endsSelect == 1) {
                // UNTIL sits last here, unlike the other options. The parsing above only uses
                // contains checks, so part order does not affect which option is matched.
                mRRULE = "FREQ=" + FREQ + ";" + "WKST=" + WKST
                        + ";" + "BYDAY=" + BYDAY + ";" + "UNTIL=" + UNTIL;
            } else {
                mRRULE = "FREQ=" + FREQ + ";" + "WKST=" + WKST + ";"
                        + "BYDAY=" + BYDAY;
            }

            mRrule = mRRULE;

            mRruleButton.setText(te_week.getText().toString());
            ends_lin.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);
            analyticsType = 2;
        });


        li_month.setOnClickListener(v -> {
            mAccountDialog.dismiss();
            FREQ = "MONTHLY";
            WKST = "SU";
            if (endsSelect == 2) {
                mRRULE = "FREQ=" + FREQ + ";" + "COUNT=" + COUNT
                        + ";" + "WKST=" + WKST;
            } else if (endsSelect == 1) {
                mRRULE = "FREQ=" + FREQ + ";" + "UNTIL=" + UNTIL
                        + ";" + "WKST=" + WKST;
            } else {
                // No BYMONTHDAY or BYDAY part is written, so reopening the dialog lands in the
                // plain "month" branch (option 3).
                mRRULE = "FREQ=" + FREQ + ";" + "WKST=" + WKST;
            }

            mRrule = mRRULE;

            mRruleButton.setText(te_month.getText().toString());
            ends_lin.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);
            analyticsType = 3;

        });


        li_year.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                mAccountDialog.dismiss();
                FREQ = "YEARLY";
                WKST = "SU";
                if (endsSelect == 2) {
                    mRRULE = "FREQ=" + FREQ + ";" + "COUNT=" + COUNT
                            + ";" + "WKST=" + WKST;
                } else if (endsSelect == 1) {
                    mRRULE = "FREQ=" + FREQ + ";" + "UNTIL=" + UNTIL
                            + ";" + "WKST=" + WKST;
                } else {
                    mRRULE = "FREQ=" + FREQ + ";" + "WKST=" + WKST;
                }

                mRrule = mRRULE;

                mRruleButton.setText(te_year.getText().toString());
                ends_lin.setVisibility(View.VISIBLE);
                line7.setVisibility(View.VISIBLE);
                analyticsType = 4;

            }
        });

        // custom
        li_custom
                .setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        mAccountDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("mDoEvent", mDoEvent);
                        intent.putExtra("mIsAllDay", mIsAllDay);
                        intent.putExtra("mFromGre", mFromGre);
                        intent.putExtra("mRrule", mRrule);
                        intent.putExtra("reucrrenceSelect", reucrrenceSelect);
                        // When the button already shows a custom label, the longer description in
                        // repeats is passed instead of the button text.
                        if (mRruleButton.getText().toString().contains(mActivity.getString(R.string.custom))) {
                            intent.putExtra("mOriRule", (repeats));
                        } else {
                            intent.putExtra("mOriRule", mRruleButton.getText().toString());
                        }
                        intent.setClass(mActivity,
                                CustomReccuenceActivity.class);
                        // The custom screen receives the current rule and selection; its result
                        // returns under request code 2.
                        startActivityForResult(intent, 2);

                    }
                });
    }

    /**
     * Reminders are keyed by minutes. Deleting only clears the has_rem flag, so the entry stays in
     * the map. An unknown key changes nothing except the button check below.
     */
    private void deleteReminder(int min) {
        if (mReminders.get(min) != null) {
            currentReminder = mReminders.get(min);
            currentReminder.setHas_rem(false);
            mReminders.put(min, currentReminder);
        }
        // The add button is shown again unless getEffectiveReminderSize reports 5.
        if (getEffectiveReminderSize(mReminders) != 5) {
            re_addnewremind.setVisibility(View.VISIBLE);
        }
    }
}
