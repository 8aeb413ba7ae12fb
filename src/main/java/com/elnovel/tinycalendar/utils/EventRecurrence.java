/*
 * Converts between recurrence rule text and public fields. parse clears every field, splits the
 * text on ';' into NAME=VALUE parts, checks each value against the range its part allows, and
 * stores it. toString rebuilds the text from the fields in a fixed part order. The two share the
 * weekday bit scheme through day2Bit and bit2Day, and FREQ_NAMES indexes match the frequency
 * constants. startDate is set only by setStartDate, and neither parse nor toString touches it.
 */
package com.elnovel.tinycalendar.utils;

import android.text.format.Time;

import java.util.Locale;

/**
 * A recurrence rule (RFC 5545 RRULE), e.g. "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE;COUNT=10".
 * parse() fills the fields from the rule text and toString() writes them back. Weekdays are the
 * bits SU 0x10000 to SA 0x400000; a list that is absent is null.
 */
public class EventRecurrence {

    public static final int SECONDLY = 1;
    public static final int MINUTELY = 2;
    public static final int HOURLY = 3;
    public static final int DAILY = 4;
    public static final int WEEKLY = 5;
    public static final int MONTHLY = 6;
    public static final int YEARLY = 7;

    public static final int SU = 0x00010000;
    public static final int MO = 0x00020000;
    public static final int TU = 0x00040000;
    public static final int WE = 0x00080000;
    public static final int TH = 0x00100000;
    public static final int FR = 0x00200000;
    public static final int SA = 0x00400000;

    /**
     * Index i is the name of frequency constant i; slot 0 is null because 0 means no frequency,
     * which is why parseFreq starts at 1.
     */
    private static final String[] FREQ_NAMES = {null, "SECONDLY", "MINUTELY", "HOURLY", "DAILY",
            "WEEKLY", "MONTHLY", "YEARLY"};
    /**
     * Position i names the weekday whose bit is SU shifted left by i, so this order must match the
     * SU to SA constants.
     */
    private static final String[] DAY_NAMES = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    /** Thrown by parse() for text that is not a recurrence rule. */
    public static class InvalidFormatException extends RuntimeException {
        public InvalidFormatException(String msg) {
            super(msg);
        }
    }

    public Time startDate;
    public int freq;
    public String until;
    public int count;
    public int interval;
    /** 0 when the rule names no week start. */
    public int wkst;

    public int[] bysecond;
    public int[] byminute;
    public int[] byhour;
    /** Weekday bits; bydayNum holds each one's position (0 for every week, -1 for the last). */
    public int[] byday;
    public int[] bydayNum;
    public int[] bymonthday;
    public int[] byyearday;
    public int[] byweekno;
    public int[] bymonth;
    public int[] bysetpos;

    public void setStartDate(Time date) {
        startDate = date;
    }

    /**
     * Called first by parse so a reused object never keeps lists or counts from an earlier rule;
     * startDate is left as it is.
     */
    private void resetFields() {
        freq = 0;
        until = null;
        count = 0;
        interval = 0;
        wkst = 0;
        bysecond = null;
        byminute = null;
        byhour = null;
        byday = null;
        bydayNum = null;
        bymonthday = null;
        byyearday = null;
        byweekno = null;
        bymonth = null;
        bysetpos = null;
    }

    /**
     * Reads a rule such as "FREQ=DAILY;COUNT=5" (an "RRULE:" prefix is allowed). Null or empty
     * text gives no rule (freq 0). Throws InvalidFormatException for text that is not a rule.
     */
    public void parse(String recur) {
        resetFields();
        if (recur == null) {
            return;
        }
        String text = recur.trim();
        // The prefix test ignores case, and the six characters dropped are exactly the prefix.
        if (text.toUpperCase(Locale.US).startsWith("RRULE:")) {
            text = text.substring(6);
        }
        if (text.length() == 0) {
            return;
        }
        boolean hasFreq = false;
        // Empty parts, such as after a trailing ';', are skipped; a repeated part overwrites the
        // earlier value.
        for (String part : text.split(";")) {
            if (part.length() == 0) {
                continue;
            }
            int eq = part.indexOf('=');
            // eq of 0 rejects a part like '=DAILY' with no name, and -1 rejects one with no '=' at
            // all.
            if (eq <= 0) {
                throw new InvalidFormatException("Missing '=' in " + part);
            }
            // Both sides are uppercased, so 'freq=weekly' is read like 'FREQ=WEEKLY' and UNTIL is
            // stored uppercased.
            String name = part.substring(0, eq).toUpperCase(Locale.US);
            String value = part.substring(eq + 1).toUpperCase(Locale.US);
            if (value.length() == 0) {
                throw new InvalidFormatException("Missing value in " + part);
            }
            switch (name) {
                case "FREQ":
                    freq = parseFreq(value);
                    hasFreq = true;
                    break;
                case "UNTIL":
                    // Only parts read earlier are stored at this point, so this test catches a
                    // COUNT that came before UNTIL; the COUNT branch checks the other order.
                    if (count != 0) {
                        throw new InvalidFormatException("UNTIL and COUNT in one rule");
                    }
                    until = value;
                    break;
                case "COUNT":
                    if (until != null) {
                        throw new InvalidFormatException("UNTIL and COUNT in one rule");
                    }
                    // min 0 lets COUNT=0 through; toString then leaves it out, since 0 also means
                    // no count.
                    count = parseInt(value, 0, Integer.MAX_VALUE, false);
                    break;
                case "INTERVAL":
                    // min 1 makes INTERVAL=0 an out-of-range error.
                    interval = parseInt(value, 1, Integer.MAX_VALUE, false);
                    break;
                case "WKST":
                    wkst = day2Bit(value);
                    break;
                case "BYSECOND":
                    // Zero is a real second, minute or hour, so allowZero is true here; BYSECOND
                    // reaches 60 for a leap second.
                    bysecond = parseList(value, 0, 60, true);
                    break;
                case "BYMINUTE":
                    byminute = parseList(value, 0, 59, true);
                    break;
                case "BYHOUR":
                    byhour = parseList(value, 0, 23, true);
                    break;
                case "BYDAY":
                    parseByDay(value);
                    break;
                case "BYMONTHDAY":
                    // Signed ranges count from the end (-1 is the last day); with min below 0 and
                    // allowZero false, parseInt rejects 0.
                    bymonthday = parseList(value, -31, 31, false);
                    break;
                case "BYYEARDAY":
                    byyearday = parseList(value, -366, 366, false);
                    break;
                case "BYWEEKNO":
                    byweekno = parseList(value, -53, 53, false);
                    break;
                case "BYMONTH":
                    bymonth = parseList(value, 1, 12, false);
                    break;
                case "BYSETPOS":
                    bysetpos = parseList(value, -366, 366, false);
                    break;
                default:
                    // Names starting with 'X-' are ignored; any other unknown name fails the
                    // parse.
                    if (!name.startsWith("X-")) {
                        throw new InvalidFormatException("Unknown part " + name);
                    }
                    break;
            }
        }
        // Checked after the loop, so FREQ may stand anywhere in the text; on failure the fields
        // already read stay set.
        if (!hasFreq) {
            throw new InvalidFormatException("Must specify a FREQ value");
        }
    }

    /**
     * Matches the uppercased value against FREQ_NAMES and returns its index, e.g. 'MONTHLY' gives
     * 6, the MONTHLY constant.
     */
    private static int parseFreq(String value) {
        for (int i = 1; i < FREQ_NAMES.length; i++) {
            if (FREQ_NAMES[i].equals(value)) {
                return i;
            }
        }
        throw new InvalidFormatException("Bad FREQ " + value);
    }

    /**
     * Strips one leading '+' so '+2' reads as 2, then checks min to max. Zero is refused only when
     * allowZero is false and the range is signed: BYMONTHDAY=0 fails, while COUNT=0 passes because
     * its min is 0.
     */
    private static int parseInt(String value, int min, int max, boolean allowZero) {
        int v;
        try {
            v = Integer.parseInt(value.startsWith("+") ? value.substring(1) : value);
        } catch (NumberFormatException e) {
            throw new InvalidFormatException("Bad number " + value);
        }
        if (v < min || v > max || (v == 0 && !allowZero && min < 0)) {
            throw new InvalidFormatException("Number out of range " + value);
        }
        return v;
    }

    /**
     * Every item gets the same limits. String.split drops trailing empty items, so '1,2,' gives
     * two values, but the empty middle item in '1,,2' fails as a bad number.
     */
    private static int[] parseList(String value, int min, int max, boolean allowZero) {
        String[] items = value.split(",");
        int[] out = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            out[i] = parseInt(items[i], min, max, allowZero);
        }
        return out;
    }

    /**
     * Each item is an optional signed position followed by a two-letter day: '-1FR' gives FR and
     * -1, '2MO' gives MO and 2, 'TU' gives TU and 0. Both arrays are replaced together so their
     * indexes line up.
     */
    private void parseByDay(String value) {
        String[] items = value.split(",");
        byday = new int[items.length];
        bydayNum = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            if (item.length() < 2) {
                throw new InvalidFormatException("Bad BYDAY " + item);
            }
            String num = item.substring(0, item.length() - 2);
            byday[i] = day2Bit(item.substring(item.length() - 2));
            // The position range is -53 to 53 without 0, so '0MO' throws while a bare 'MO' stores
            // 0.
            bydayNum[i] = num.length() == 0 ? 0 : parseInt(num, -53, 53, false);
        }
    }

    /** "SU" gives SU, ... "SA" gives SA. */
    public static int day2Bit(String day) {
        // Returns SU shifted by the index, e.g. 'WE' at index 3 gives 0x10000 << 3 = 0x80000, the
        // WE constant.
        for (int i = 0; i < DAY_NAMES.length; i++) {
            if (DAY_NAMES[i].equals(day)) {
                return SU << i;
            }
        }
        throw new InvalidFormatException("Bad weekday " + day);
    }

    /**
     * Reverse of day2Bit; only a single exact bit matches, so a value holding two days, such as
     * MO|WE, throws.
     */
    private static String bit2Day(int bit) {
        for (int i = 0; i < DAY_NAMES.length; i++) {
            if ((SU << i) == bit) {
                return DAY_NAMES[i];
            }
        }
        throw new IllegalArgumentException("Bad weekday bit " + bit);
    }

    /**
     * Writes ';NAME=v1,v2', or nothing for a null or empty list, so absent lists leave no trace in
     * the text.
     */
    private static void appendList(StringBuilder s, String name, int[] values) {
        if (values == null || values.length == 0) {
            return;
        }
        s.append(';').append(name).append('=');
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                s.append(',');
            }
            s.append(values[i]);
        }
    }

    /** The rule text, e.g. "FREQ=WEEKLY;UNTIL=20240101T000000Z;BYDAY=MO,WE"; "" with no rule. */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        // A freq outside 1 to 7 yields an empty string even when other fields are set.
        if (freq <= 0 || freq >= FREQ_NAMES.length) {
            return "";
        }
        s.append("FREQ=").append(FREQ_NAMES[freq]);
        if (until != null && until.length() > 0) {
            s.append(";UNTIL=").append(until);
        }
        if (count != 0) {
            s.append(";COUNT=").append(count);
        }
        // 0 is left out; parse leaves 0 here when INTERVAL is absent.
        if (interval != 0) {
            s.append(";INTERVAL=").append(interval);
        }
        if (wkst != 0) {
            s.append(";WKST=").append(bit2Day(wkst));
        }
        appendList(s, "BYSECOND", bysecond);
        appendList(s, "BYMINUTE", byminute);
        appendList(s, "BYHOUR", byhour);
        // Positions go before the day, so -1 with FR writes '-1FR'. A '+' read by parse is not
        // written back, and a missing or shorter bydayNum writes bare days.
        if (byday != null && byday.length > 0) {
            s.append(";BYDAY=");
            for (int i = 0; i < byday.length; i++) {
                if (i > 0) {
                    s.append(',');
                }
                if (bydayNum != null && i < bydayNum.length && bydayNum[i] != 0) {
                    s.append(bydayNum[i]);
                }
                s.append(bit2Day(byday[i]));
            }
        }
        appendList(s, "BYMONTHDAY", bymonthday);
        appendList(s, "BYYEARDAY", byyearday);
        appendList(s, "BYWEEKNO", byweekno);
        appendList(s, "BYMONTH", bymonth);
        appendList(s, "BYSETPOS", bysetpos);
        return s.toString();
    }
}
