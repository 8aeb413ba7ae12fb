package com.elnovel.tinycalendar.activity;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.exinterface.IEditEevntColor;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * Builds and rewrites recurrence rules as strings of NAME=value parts joined by ";". Part order
 * varies between builders; RRULE parts are order-independent.
 */
public class CreateEventActivity extends BaseHomeActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IEditEevntColor,
        DatePickerDialog.OnDateSetListener {

    private TextView ends_btn;
    /**
     * Output of the void get* builders. It is only written by them, so it holds the last rule
     * built.
     */
    private String mRRULE = "";
    private String FREQ = "";// recurring frequency daily,weekly,monthly,yearly
    private String UNTIL = "";// repeat end
    private String INTERVAL = "";// repeat interval
    private String WKST = "";// week start day
    private String COUNT = "";// repeat times
    private String BYDAY = "";// week repeat rule
    /**
     * Source for the UNTIL rewrite in getOldRRULE. It is cloned there and never shifted in place.
     */
    private GregorianCalendar mUntilGre;
    private boolean mHasByday = false;
    /**
     * Starts at 1, so a new rule has no INTERVAL part until the user picks another value.
     */
    private int numVal = 1;
    /**
     * 0 means no end selected, 1 means UNTIL and 2 means COUNT, as read by the builders below.
     */
    private int endsSelect = 0;

    /**
     * Writes mRRULE for the current form state. endsSelect 2 means end after COUNT occurrences,
     * and 1 means end at UNTIL. Any other value, or an empty COUNT or UNTIL, produces a rule with
     * no end.
     */
    private void getDayly() {
        // INTERVAL is emitted only when numVal is not 1, because an interval of 1 is the RRULE
        // default. E.g. numVal 3 gives "FREQ=" + FREQ + ";INTERVAL=3;..." and numVal 1 gives no
        // INTERVAL part.
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            if (ends_btn.getText() != null && endsSelect == 2
                    && COUNT != null
                    && COUNT.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
                        + COUNT + ";WKST=" + WKST;
            } else if (ends_btn.getText() != null && endsSelect == 1
                    && UNTIL != null
                    && UNTIL.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";UNTIL="
                        + UNTIL + ";WKST=" + WKST;
            } else {
                mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST="
                        + WKST;
            }
        } else {
            if (ends_btn.getText() != null && endsSelect == 2
                    && COUNT != null
                    && COUNT.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
            } else if (ends_btn.getText() != null && endsSelect == 1
                    && UNTIL != null
                    && UNTIL.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
            } else {
                mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
            }
        }

    }

    /**
     * Returns the rule instead of storing it. INTERVAL is cleared first, so the field ends up
     * empty when numVal is 1 and never keeps an earlier value.
     */
    private String getDaylyCount() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT=" + COUNT
                    + ";WKST=" + WKST;
        } else {
            return "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
        }

    }

    private String getDaylyForever() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
        } else {
            return "FREQ=" + FREQ + ";WKST=" + WKST;
        }

    }

    private String getDaylyUntil() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            return "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL="
                    + INTERVAL + ";WKST=" + WKST;
        } else {
            return "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
        }

    }

    /**
     * Monthly rules add BYDAY only when mHasByday is set. Otherwise the rule carries no BYDAY
     * part.
     */
    private void getMonthly() {
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            if (mHasByday) {
                if (ends_btn.getText() != null && endsSelect == 2
                        && COUNT != null
                        && COUNT.length() > 0) {
                    mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL
                            + ";COUNT=" + COUNT + ";WKST=" + WKST + ";BYDAY="
                            + BYDAY;
                } else if (ends_btn.getText() != null && endsSelect == 1
                        && UNTIL != null
                        && UNTIL.length() > 0) {
                    mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL
                            + ";UNTIL=" + UNTIL + ";WKST=" + WKST + ";BYDAY="
                            + BYDAY;
                } else {
                    mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL
                            + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
                }
            } else {
                if (ends_btn.getText() != null && endsSelect == 2
                        && COUNT != null
                        && COUNT.length() > 0) {
                    mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL
                            + ";COUNT=" + COUNT + ";WKST=" + WKST;
                } else if (ends_btn.getText() != null && endsSelect == 1
                        && UNTIL != null
                        && UNTIL.length() > 0) {
                    mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL
                            + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
                } else {
                    mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL
                            + ";WKST=" + WKST;
                }

            }
        } else {
            if (mHasByday) {
                if (ends_btn.getText() != null && endsSelect == 2
                        && COUNT != null
                        && COUNT.length() > 0) {
                    mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST="
                            + WKST + ";BYDAY=" + BYDAY;
                } else if (ends_btn.getText() != null && endsSelect == 1
                        && UNTIL != null
                        && UNTIL.length() > 0) {
                    mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST="
                            + WKST + ";BYDAY=" + BYDAY;
                } else {
                    mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY="
                            + BYDAY;
                }
            } else {
                if (ends_btn.getText() != null && endsSelect == 2
                        && COUNT != null
                        && COUNT.length() > 0) {
                    mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST="
                            + WKST;
                } else if (ends_btn.getText() != null && endsSelect == 1
                        && UNTIL != null
                        && UNTIL.length() > 0) {
                    mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST="
                            + WKST;
                } else {
                    mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
                }
            }

        }

    }

    private String getMonthlyCount() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            if (mHasByday) {
                return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
                        + COUNT + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
            } else {
                return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
                        + COUNT + ";WKST=" + WKST;
            }
        } else {
            if (mHasByday) {
                return "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST
                        + ";BYDAY=" + BYDAY;
            } else {
                return "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
            }
        }
    }

    private String getMonthlyForever() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            if (mHasByday) {
                return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST="
                        + WKST + ";BYDAY=" + BYDAY;
            } else {
                return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST="
                        + WKST;
            }
        } else {
            if (mHasByday) {
                return "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
            } else {
                return "FREQ=" + FREQ + ";WKST=" + WKST;
            }
        }
    }

    private String getMonthlyUntil() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            if (mHasByday) {
                return "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL="
                        + INTERVAL + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
            } else {
                return "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL="
                        + INTERVAL + ";WKST=" + WKST;
            }
        } else {
            if (mHasByday) {
                return "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST
                        + ";BYDAY=" + BYDAY;
            } else {
                return "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
            }
        }
    }

    /**
     * Weekly rules always carry BYDAY, even when it is empty, unlike the daily and yearly
     * builders, which never add it.
     */
    private void getWeekly() {
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            if (ends_btn.getText() != null && endsSelect == 2
                    && COUNT != null
                    && COUNT.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
                        + COUNT + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
            } else if (ends_btn.getText() != null && endsSelect == 1
                    && UNTIL != null
                    && UNTIL.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";UNTIL="
                        + UNTIL + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
            } else {
                mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST="
                        + WKST + ";BYDAY=" + BYDAY;
            }
        } else {
            if (ends_btn.getText() != null && endsSelect == 2
                    && COUNT != null
                    && COUNT.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST
                        + ";BYDAY=" + BYDAY;
            } else if (ends_btn.getText() != null && endsSelect == 1
                    && UNTIL != null
                    && UNTIL.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST
                        + ";BYDAY=" + BYDAY;
            } else {
                mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
            }
        }

    }

    private String getWeeklyCount() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT=" + COUNT
                    + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
        } else {
            return "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST
                    + ";BYDAY=" + BYDAY;
        }

    }

    private String getWeeklyForever() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST
                    + ";BYDAY=" + BYDAY;
        } else {
            return "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
        }

    }

    /**
     * UNTIL is placed last here, while the other Until builders put it after FREQ. Readers of
     * these rules must not depend on part position.
     */
    private String getWeeklyUntil() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST
                    + ";BYDAY=" + BYDAY + ";UNTIL=" + UNTIL;
        } else {
            return "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY
                    + ";UNTIL=" + UNTIL;
        }

    }

    private void getYearly() {
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            if (ends_btn.getText() != null && endsSelect == 2
                    && COUNT != null
                    && COUNT.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
                        + COUNT + ";WKST=" + WKST;
            } else if (ends_btn.getText() != null && endsSelect == 1
                    && UNTIL != null
                    && UNTIL.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";UNTIL="
                        + UNTIL + ";WKST=" + WKST;
            } else {
                mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST="
                        + WKST;
            }
        } else {
            if (ends_btn.getText() != null && endsSelect == 2
                    && COUNT != null
                    && COUNT.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
            } else if (ends_btn.getText() != null && endsSelect == 1
                    && UNTIL != null
                    && UNTIL.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
            } else {
                mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
            }
        }
    }

    private String getYearlyCount() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT=" + COUNT
                    + ";WKST=" + WKST;
        } else {
            return "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
        }
    }

    private String getYearlyForever() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
        } else {
            return "FREQ=" + FREQ + ";WKST=" + WKST;
        }
    }

    private String getYearlyUntil() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            return "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL="
                    + INTERVAL + ";WKST=" + WKST;
        } else {
            return "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
        }
    }

    /**
     * Shows pic only while the watched text is non-empty. GONE rather than INVISIBLE frees its
     * layout space when the text is cleared.
     */
    private TextWatcher getTextWatcher(final RelativeLayout pic) {

        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    pic.setVisibility(View.VISIBLE);
                } else {
                    pic.setVisibility(View.GONE);
                }

            }
        };
    }

    /**
     * These overloads take FREQ, INTERVAL, WKST and BYDAY as parameters that shadow the fields.
     * They also build UNTIL from the calendar rather than from the UNTIL field. An empty or blank
     * INTERVAL leaves the INTERVAL part out.
     */
    private String getDaylyUntil(GregorianCalendar mUntilGre, String FREQ,
                                 String INTERVAL, String WKST) {
        Time mTime = new Time();
        mTime.set(mUntilGre.getTimeInMillis());
        // format2445 gives the compact basic date-time form, e.g. yyyyMMddTHHmmss. The "Z" suffix
        // marks it as a UTC value in the UNTIL part.
        String mNewUntil = mTime.format2445() + "Z";
        if (INTERVAL.trim().equals("")) {
            return "FREQ=" + FREQ + ";UNTIL=" + mNewUntil
                    + ";WKST=" + WKST;
        } else {
            return "FREQ=" + FREQ + ";UNTIL=" + mNewUntil
                    + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
        }
    }

    private String getYearlyUntil(GregorianCalendar mUntilGre, String FREQ,
                                  String INTERVAL, String WKST) {
        Time mTime = new Time();
        mTime.set(mUntilGre.getTimeInMillis());
        String mNewUntil = mTime.format2445() + "Z";
        if (INTERVAL.trim().equals("")) {
            return "FREQ=" + FREQ + ";UNTIL=" + mNewUntil
                    + ";WKST=" + WKST;
        } else {
            return "FREQ=" + FREQ + ";UNTIL=" + mNewUntil
                    + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
        }
    }

    private String getWeeklyUntil(GregorianCalendar mUntilGre, String FREQ,
                                  String INTERVAL, String WKST, String BYDAY) {
        Time mTime = new Time();
        mTime.set(mUntilGre.getTimeInMillis());
        String mNewUntil = mTime.format2445() + "Z";
        if (INTERVAL.trim().equals("")) {
            return "FREQ=" + FREQ + ";WKST=" + WKST
                    + ";BYDAY=" + BYDAY + ";UNTIL=" + mNewUntil;
        } else {
            return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL
                    + ";WKST=" + WKST + ";BYDAY=" + BYDAY + ";UNTIL="
                    + mNewUntil;
        }

    }

    private String getMonthlyUntil(GregorianCalendar mUntilGre, String FREQ,
                                   String INTERVAL, String WKST, String BYDAY) {
        Time mTime = new Time();
        mTime.set(mUntilGre.getTimeInMillis());
        String mNewUntil = mTime.format2445() + "Z";
        if (INTERVAL.trim().equals("")) {
            // A blank BYDAY means the monthly rule repeats on the same date. A non-blank BYDAY
            // repeats on a weekday pattern instead.
            if (BYDAY.trim().equals("")) {
                return "FREQ=" + FREQ + ";UNTIL=" + mNewUntil
                        + ";WKST=" + WKST;
            } else {
                return "FREQ=" + FREQ + ";UNTIL=" + mNewUntil
                        + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
            }
        } else {
            if (BYDAY.trim().equals("")) {
                return "FREQ=" + FREQ + ";UNTIL=" + mNewUntil
                        + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
            } else {
                return "FREQ=" + FREQ + ";UNTIL=" + mNewUntil
                        + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST
                        + ";BYDAY=" + BYDAY;
            }
        }
    }

    // Rebuilds the given rule so that it ends on the day before mUntilGre.
    private String getOldRRULE(String oldRRULE) {
        // These locals shadow the fields of the same names, so the rebuilt rule uses only values
        // parsed from oldRRULE and never the current form state.
        String FREQ = "";
        String INTERVAL = "";
        String WKST = "";
        String BYDAY = "";
        // Only FREQ, INTERVAL, WKST and BYDAY are carried over. Any COUNT or UNTIL in the old rule
        // is dropped, and the rebuilt rule always ends with a fresh UNTIL.
        String[] mArrays = oldRRULE.split(";");
        for (int i = 0; i < mArrays.length; i++) {
            if (mArrays[i].contains("FREQ=")) {
                // Takes the text after the first "=", e.g. "FREQ=WEEKLY" gives "WEEKLY". Parts are
                // matched with contains, so the order of parts in the old rule does not matter.
                FREQ = mArrays[i].split("=")[1];
            } else if (mArrays[i].contains("INTERVAL=")) {
                INTERVAL = mArrays[i].split("=")[1];
            } else if (mArrays[i].contains("WKST=")) {
                WKST = mArrays[i].split("=")[1];
            } else if (mArrays[i].contains("BYDAY=")) {
                BYDAY = mArrays[i].split("=")[1];
            }
        }
        // Clone before shifting so mUntilGre itself keeps its day. Subtracting one day makes the
        // old rule stop on the day before the new start, so the two rules do not overlap.
        GregorianCalendar mGreCa = (GregorianCalendar) mUntilGre.clone();
        mGreCa.add(GregorianCalendar.DAY_OF_MONTH, -1);
        if (FREQ.trim().equals("DAILY")) {
            return oldRRULE = getDaylyUntil(mGreCa, FREQ, INTERVAL, WKST);
        } else if (FREQ.trim().equals("WEEKLY")) {
            return oldRRULE = getWeeklyUntil(mGreCa, FREQ, INTERVAL, WKST, BYDAY);
        } else if (FREQ.trim().equals("MONTHLY")) {
            return oldRRULE = getMonthlyUntil(mGreCa, FREQ, INTERVAL, WKST, BYDAY);
        } else if (FREQ.trim().equals("YEARLY")) {
            return oldRRULE = getYearlyUntil(mGreCa, FREQ, INTERVAL, WKST);
        } else {
            return "";
        }
    }

    /**
     * Counts only reminders flagged by isHas_rem, so unflagged entries in the map are ignored. An
     * empty map gives 0.
     */
    private int getEffectiveReminderSize(Map<Integer, ReminderDao> maps) {
        int result = 0;
        for (Map.Entry<Integer, ReminderDao> entry : maps.entrySet()) {
            if (entry.getValue().isHas_rem()) {
                result++;
            }
        }
        return result;
    }

}
