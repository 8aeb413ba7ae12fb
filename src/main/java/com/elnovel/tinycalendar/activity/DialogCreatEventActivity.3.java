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
import java.util.List;
import java.util.Map;

public class DialogCreatEventActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IEditEevntColor, DatePickerDialog.OnDateSetListener {

    private Activity mActivity;
    private Activity activity;
    private String mRrule;
    private GregorianCalendar mFromGre;
    private boolean mIsAllDay;
    private EventDao mDoEvent;
    private ReminderDao d;

    private String mRRULE = "";
    private String FREQ = "";
    private String UNTIL = "";
    private String WKST = "";
    private String COUNT = "";
    private String BYDAY = "";
    private int endsSelect = 0;
    private boolean iseditrepeat = false;

    private static TextView mRruleButton;

    private int reucrrenceSelect = 0;

    private Intent intent;
    private String repeats;

    public RelativeLayout ends_lin;

    private RelativeLayout re_addnewremind;

    private Map<Integer, ReminderDao> mReminders = new HashMap<>();

    private View line7;

    private int analyticsType = -1;

    private boolean isLight;

    /**
     * Builds and shows the repeat picker. reucrrenceSelect is set from the current rule: 0 none, 1
     * daily, 2 weekly, 3 monthly, 4 yearly, 5 custom details, -1 special. Each row's click
     * rewrites mRRULE and mRrule.
     */
    private void ShowRecurrence() {
        iseditrepeat = true;
        List<LinearLayout> liss = new ArrayList<LinearLayout>();
        List<TextView> teList = new ArrayList<TextView>();
        View v_pop = LayoutInflater.from(mActivity).inflate(R.layout.large_recurrence_dialog_pro, null);

        final LinearLayout li_special = (LinearLayout) v_pop
                .findViewById(R.id.li_special);
        TextView te_special = (TextView) v_pop.findViewById(R.id.te_special);

        final LinearLayout li_none = (LinearLayout) v_pop
                .findViewById(R.id.li_none);
        TextView te_none = (TextView) v_pop.findViewById(R.id.te_none);
        liss.add(li_none);
        teList.add(te_none);
        final LinearLayout li_day = (LinearLayout) v_pop
                .findViewById(R.id.li_day);
        TextView te_day = (TextView) v_pop.findViewById(R.id.te_day);
        liss.add(li_day);
        teList.add(te_day);

        final LinearLayout li_week = (LinearLayout) v_pop
                .findViewById(R.id.li_week);
        TextView te_week = (TextView) v_pop.findViewById(R.id.te_week);
        liss.add(li_week);
        teList.add(te_week);

        final LinearLayout li_month = (LinearLayout) v_pop
                .findViewById(R.id.li_month);
        TextView te_month = (TextView) v_pop.findViewById(R.id.te_month);
        liss.add(li_month);
        teList.add(te_month);

        final LinearLayout li_year = (LinearLayout) v_pop
                .findViewById(R.id.li_year);
        TextView te_year = (TextView) v_pop.findViewById(R.id.te_year);
        liss.add(li_year);
        teList.add(te_year);

        final LinearLayout li_custom = (LinearLayout) v_pop
                .findViewById(R.id.li_custom);
        TextView te_custom = (TextView) v_pop.findViewById(R.id.te_custom);
        liss.add(li_custom);
        teList.add(te_custom);

        final LinearLayout li_details = (LinearLayout) v_pop
                .findViewById(R.id.li_details);
        TextView te_details = (TextView) v_pop.findViewById(R.id.te_details);
        liss.add(li_details);
        teList.add(te_details);
        String BYMONTHstr = "";

        // Theme colours for the details and special rows. The loop below colours the other rows.
        if (isLight) {
            te_details.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black18));
            li_details.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.text_black10));
            te_special.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black18));
        } else {
            te_details.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            li_details.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.text_black15));
            te_special.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        }

        // Value of the BYMONTH part of the rule, if any
        if (mRrule != null) {
            String[] countstrs = mRrule.split(";");

            for (int i = 0; i < countstrs.length; i++) {
                // The contains test also matches BYMONTHDAY parts, and the last matching part
                // wins. A part with no "=" would make index 1 throw.
                if (countstrs[i].contains("BYMONTH")) {
                    BYMONTHstr = countstrs[i].split("=")[1];
                }
            }
        }

        // Pick the preselected entry from the current rule
        if (mRrule != null && mRrule.length() > 0) {

            // The order of these checks matters. The BYSETPOS, multi-month and INTERVAL branches
            // below are only reached when the rule has no DAILY, WEEKLY or MONTHLY frequency.
            if (mRrule.contains("FREQ=DAILY")) {
                li_details.setVisibility(View.GONE);
                li_special.setVisibility(View.GONE);
                if (mRrule.contains("INTERVAL")) {
                    li_details.setVisibility(View.VISIBLE);
                    te_details.setText(repeats);
                    reucrrenceSelect = 5;

                } else {
                    li_details.setVisibility(View.GONE);

                    reucrrenceSelect = 1;

                }
            } else if (mRrule.contains("FREQ=WEEKLY")) {
                li_special.setVisibility(View.GONE);
                if (mRrule.contains("INTERVAL")) {
                    li_details.setVisibility(View.VISIBLE);

                    te_details.setText(repeats);

                    reucrrenceSelect = 5;

                } else {
                    String[] strs = mRrule.split(";");
                    String str = "";
                    for (int i = 0; i < strs.length; i++) {
                        if (strs[i].contains("BYDAY")) {
                            str = strs[i];
                        }
                    }

                    // str is never null here. An empty string means the rule has no BYDAY part.
                    if (str == null || str.length() == 0) {

                        li_details.setVisibility(View.GONE);

                        reucrrenceSelect = 2;

                    } else if (str.equals("BYDAY=" + EditEventHelper.getSuoXie(mFromGre))) {

                        li_details.setVisibility(View.GONE);

                        reucrrenceSelect = 2;

                    } else {
                        li_details.setVisibility(View.VISIBLE);

                        te_details.setText(repeats);

                        reucrrenceSelect = 5;

                    }

                }
            } else if (mRrule.contains("FREQ=MONTHLY")) {
                // Monthly rules with BYMONTHDAY or BYSETPOS go to the special row (-1). That row
                // has no entry in liss, so nothing is highlighted.
                if (mRrule.contains("BYMONTHDAY")
                        || mRrule.contains("BYSETPOS")) {

                    li_details.setVisibility(View.GONE);
                    li_special.setVisibility(View.VISIBLE);

                    te_special.setText(repeats);
                    reucrrenceSelect = -1;

                } else {
                    if (mRrule.contains("INTERVAL")) {
                        li_details.setVisibility(View.VISIBLE);
                        li_special.setVisibility(View.GONE);
                        te_details.setText(repeats);

                        reucrrenceSelect = 5;

                    } else {
                        if (mRrule.contains("BYDAY")) {
                            li_details.setVisibility(View.VISIBLE);
                            li_special.setVisibility(View.GONE);
                            te_details.setText(repeats);

                            reucrrenceSelect = 5;

                        } else {
                            li_details.setVisibility(View.GONE);
                            li_special.setVisibility(View.GONE);
                            reucrrenceSelect = 3;

                        }

                    }

                }

            } else if (mRrule.contains("BYDAY=")
                    && mRrule.contains("BYSETPOS=")) {
                li_details.setVisibility(View.GONE);

                li_special.setVisibility(View.VISIBLE);
                te_special.setText(repeats);

                reucrrenceSelect = -1;

            } else if (BYMONTHstr.length() > 0 && BYMONTHstr.contains(",")) {

                li_details.setVisibility(View.GONE);

                li_special.setVisibility(View.VISIBLE);
                te_special.setText(repeats);

                reucrrenceSelect = -1;

            } else if (mRrule.contains("INTERVAL")) {

                li_details.setVisibility(View.VISIBLE);

                te_details.setText(repeats);

                reucrrenceSelect = 5;
            } else {
                li_details.setVisibility(View.GONE);
                li_special.setVisibility(View.GONE);
                reucrrenceSelect = 4;

            }

        } else {
            reucrrenceSelect = 0;

            li_details.setVisibility(View.GONE);
            li_special.setVisibility(View.GONE);
        }
        // Row labels come from the start date. For example, the yearly row reads the yearly label
        // followed by the month name, a space and the day of month.
        te_none.setText(mActivity.getResources().getString(R.string.none_label));
        te_day.setText(mActivity.getResources().getString(R.string.repeat_label1));
        te_week.setText(mActivity.getResources().getString(R.string.repeat_label2)
                + WeekHelper.getWeek2Show_all(mActivity, mFromGre.get(Calendar.DAY_OF_WEEK)));
        te_month.setText(mActivity.getResources().getString(R.string.repeat_label3)
                + FormatDateTime2Show.getDAY_OF_MONTH(activity, mFromGre
                .get(Calendar.DATE)));
        te_year.setText(mActivity.getResources().getString(R.string.repeat_label4)
                + MonthHelper.getMonth2Show_all(mActivity, mFromGre.get(Calendar.MONTH))
                + " " + mFromGre.get(Calendar.DATE));
        te_custom.setText(getResources().getString(
                R.string.repeats_custom));
        // Highlights the row whose index equals reucrrenceSelect, so liss and teList must keep the
        // order none, day, week, month, year, custom, details. A value of -1 highlights no row.
        for (int i = 0; i < liss.size(); i++) {
            if (reucrrenceSelect == i) {
                teList.get(i).setTextColor(
                        getResources().getColor(R.color.nav_tv_color));

            } else {
                if (isLight) {
                    teList.get(i).setTextColor(getResources().getColor(R.color.text_black18));
                } else {
                    teList.get(i).setTextColor(getResources().getColor(R.color.white));
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getResources().getString(R.string.repeat_label));
        builder.setView(v_pop);
        AlertDialog alert = builder.create();

        alert.show();


        // Listeners are attached after show(). They still work because clicks are only delivered
        // later.
        li_none.setOnClickListener(v -> {
            alert.dismiss();
            // Clear both rule fields. Otherwise the next dialog would still preselect the old
            // rule.
            mRRULE = "";
            mRrule = "";
            mRruleButton.setText(te_none.getText().toString());

            // With no repeat there is no end condition to edit, so the ends row and its divider
            // are hidden.
            ends_lin.setVisibility(View.GONE);
            line7.setVisibility(View.GONE);

            analyticsType = -1;

        });
        li_day.setOnClickListener(v -> {
            alert.dismiss();
            FREQ = "DAILY";
            WKST = "SU";

            // endsSelect 2 ends by count, 1 ends by date, and anything else never ends. For
            // example, endsSelect 2 with COUNT "10" gives "FREQ=DAILY;COUNT=10;WKST=SU". COUNT or
            // UNTIL is used as stored, so it must already be set when that mode is chosen.
            if (endsSelect == 2) {
                mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
            } else if (endsSelect == 1) {
                mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
            } else {
                mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
            }

            // Keep mRrule equal to mRRULE so that reopening the dialog preselects this choice.
            mRrule = mRRULE;

            mRruleButton.setText(te_day.getText().toString());


            ends_lin.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);
            // analyticsType records the last choice: 1 to 4 for daily to yearly, -1 for none.
            analyticsType = 1;


        });
        li_week.setOnClickListener(v -> {
            alert.dismiss();
            FREQ = "WEEKLY";
            WKST = "SU";
            // The weekday is taken from the start date. Unlike the other frequencies, UNTIL is
            // placed at the end of the rule here.
            BYDAY = EditEventHelper.getSuoXie(mFromGre);
            if (endsSelect == 2) {
                mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST
                        + ";BYDAY=" + BYDAY;
            } else if (endsSelect == 1) {
                mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY
                        + ";UNTIL=" + UNTIL;
            } else {
                mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
            }
            mRrule = mRRULE;

            mRruleButton.setText(te_week.getText().toString());

            ends_lin.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);
            analyticsType = 2;


        });
        li_month.setOnClickListener(v -> {
            alert.dismiss();
            FREQ = "MONTHLY";
            WKST = "SU";
            if (endsSelect == 2) {
                mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
            } else if (endsSelect == 1) {
                mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
            } else {
                mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
            }

            mRrule = mRRULE;

            mRruleButton.setText(te_month.getText().toString());

            ends_lin.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);
            analyticsType = 3;


        });

        li_year.setOnClickListener(v -> {
            alert.dismiss();
            FREQ = "YEARLY";
            WKST = "SU";
            if (endsSelect == 2) {
                mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
            } else if (endsSelect == 1) {
                mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
            } else {
                mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
            }
            mRrule = mRRULE;

            mRruleButton.setText(te_year.getText().toString());

            ends_lin.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);
            analyticsType = 4;



        });

        li_custom.setOnClickListener(v -> {
            alert.dismiss();

            // This local intent shadows the intent field, so the field is left unchanged.
            Intent intent = new Intent();
            intent.putExtra("mDoEvent", mDoEvent);
            intent.putExtra("mIsAllDay", mIsAllDay);
            intent.putExtra("mFromGre", mFromGre);
            intent.putExtra("mRrule", mRrule);
            intent.putExtra("reucrrenceSelect", reucrrenceSelect);
            // If the button already shows a custom label, repeats is passed as the original
            // description. Otherwise the button's own text is passed.
            if (mRruleButton.getText().toString().contains((mActivity.getString(R.string.custom)))) {

                intent.putExtra("mOriRule", repeats);
            } else {

                intent.putExtra("mOriRule", mRruleButton.getText().toString());
            }
            intent.setClass(mActivity,
                    CustomReccuenceActivity.class);
            // Request code 2 identifies the result returned by the custom recurrence screen.
            startActivityForResult(intent, 2);
        });




    }

    /**
     * Marks the reminder at this key as removed instead of deleting it, so the other keys keep
     * their positions. Nothing changes if the key is absent. The field d is overwritten by each
     * call.
     */
    private void deleteReminder(int position) {
        if (mReminders.get(position) != null) {
            d = mReminders.get(position);
            d.setHas_rem(false);
            mReminders.put(position, d);
        }

        // The add button is shown again whenever the effective count is anything other than 5.
        if (getEffectiveReminderSize(mReminders) != 5) {
            re_addnewremind.setVisibility(View.VISIBLE);
        }


    }

}
