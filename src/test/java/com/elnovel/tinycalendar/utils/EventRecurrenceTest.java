/*
 * Checks EventRecurrence, which reads recurrence-rule text into public fields and writes it back
 * with toString. Each test builds a fresh object through the parse helper, except where one object
 * is reused on purpose. The tests cover reading each rule part, empty input, output order,
 * rejection through InvalidFormatException, and EventRecurrenceFormatter wording a yearly
 * last-weekday rule, using a Robolectric Activity for resources.
 */
package com.elnovel.tinycalendar.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.text.format.Time;

import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rule reader the editors, the details screen and the views rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventRecurrenceTest {

    /**
     * Any InvalidFormatException from parse passes straight out to the caller, which
     * rejectsTextThatIsNoRule relies on.
     */
    private static EventRecurrence parse(String rule) {
        EventRecurrence r = new EventRecurrence();
        r.parse(rule);
        return r;
    }

    @Test
    public void readsEveryPartTheEditorWrites() {
        // The leading RRULE: prefix is accepted, and BYDAY splits into two parallel arrays: a
        // plain MO gets ordinal 0 and -1FR gets -1.
        EventRecurrence r = parse("RRULE:FREQ=WEEKLY;INTERVAL=2;COUNT=4;WKST=SU;BYDAY=MO,-1FR");
        assertEquals(EventRecurrence.WEEKLY, r.freq);
        assertEquals(2, r.interval);
        assertEquals(4, r.count);
        assertArrayEquals(new int[]{EventRecurrence.MO, EventRecurrence.FR}, r.byday);
        assertArrayEquals(new int[]{0, -1}, r.bydayNum);
        // Pins the weekday constants to fixed bit values, so any change to them shows up here.
        assertEquals(0x00010000, EventRecurrence.SU);
        assertEquals(0x00400000, EventRecurrence.SA);

        r = parse("FREQ=MONTHLY;UNTIL=20300131T235959Z;BYMONTHDAY=-1");
        assertEquals(EventRecurrence.MONTHLY, r.freq);
        assertEquals("20300131T235959Z", r.until);
        // With UNTIL given and no COUNT, count stays 0.
        assertEquals(0, r.count);
        assertArrayEquals(new int[]{-1}, r.bymonthday);
        assertEquals(EventRecurrence.DAILY, parse("FREQ=DAILY").freq);
        // Lowercase keys and values are accepted.
        assertEquals(EventRecurrence.YEARLY, parse("freq=yearly").freq);
    }

    @Test
    public void noTextIsNoRuleAndWritesBackEmpty() {
        // Null, empty text and a bare prefix all leave freq at 0 and byday null.
        for (String none : new String[]{null, "", "RRULE:"}) {
            EventRecurrence r = parse(none);
            assertEquals(0, r.freq);
            assertNull(r.byday);
            assertEquals("", r.toString());
        }
        // a reused object forgets the previous rule
        EventRecurrence r = parse("FREQ=DAILY;COUNT=3");
        r.parse(null);
        assertEquals(0, r.count);
    }

    @Test
    public void writesTheRuleBackInCanonicalOrder() {
        // COUNT is written before INTERVAL, whatever order the input used.
        assertEquals("FREQ=WEEKLY;COUNT=4;INTERVAL=2;WKST=SU;BYDAY=MO,-1FR",
                parse("FREQ=WEEKLY;INTERVAL=2;COUNT=4;WKST=SU;BYDAY=MO,-1FR").toString());
        assertEquals("FREQ=DAILY;UNTIL=20300131T235959Z;WKST=SU",
                parse("FREQ=DAILY;UNTIL=20300131T235959Z;WKST=SU").toString());
        // BYMONTHDAY is written before BYMONTH.
        assertEquals("FREQ=YEARLY;BYMONTHDAY=9;BYMONTH=1", parse("FREQ=YEARLY;BYMONTH=1;BYMONTHDAY=9").toString());
    }

    @Test
    public void yearlyRuleOnTheLastWeekdayReadsAsTheLast() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        for (String rule : new String[]{"FREQ=YEARLY;BYDAY=FR;BYMONTH=3;BYSETPOS=-1",
                "FREQ=YEARLY;INTERVAL=2;BYDAY=FR;BYMONTH=3;BYSETPOS=-1"}) {
            EventRecurrence r = parse(rule);
            // Gives the rule a UTC start date, matching the UTC zone passed to the formatter.
            r.setStartDate(new Time("UTC"));
            Map<String, Object> text = EventRecurrenceFormatter.getRepeatStringPro(a, a.getResources(), r, TimeZone.getTimeZone("UTC"), 0);
            // The rule is the assertion message, so a failure names which rule, with or without
            // INTERVAL, lost the wording.
            assertTrue(rule, ((String) text.get("repeats")).contains("last Friday"));
        }
    }

    @Test
    public void rejectsTextThatIsNoRule() {
        // Each entry breaks one rule: no FREQ, an unknown frequency, COUNT with UNTIL, an unknown
        // weekday, a zero interval, a month day past 31, and a key with no value.
        String[] bad = {"COUNT=3", "FREQ=FORTNIGHTLY", "FREQ=DAILY;COUNT=3;UNTIL=20300101T000000Z",
                "FREQ=WEEKLY;BYDAY=XX", "FREQ=DAILY;INTERVAL=0", "FREQ=MONTHLY;BYMONTHDAY=32", "FREQ"};
        for (String rule : bad) {
            try {
                parse(rule);
                // Reached only if parse returned normally, which fails the test with the rule as
                // message.
                fail(rule);
            } catch (EventRecurrence.InvalidFormatException expected) {
                // rejected
            }
        }
    }
}
