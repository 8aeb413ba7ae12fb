/*
 * Checks DateFormatHelper against fixed UTC instants. A timestamp with an offset must give the
 * same millisecond as its UTC spelling. One UTC calendar is written in the ISO form and in the two
 * compact forms, then rebuilt from its all-day date plus its time of day.
 */
package com.elnovel.tinycalendar.api;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateFormatHelperTest {

    private final DateFormatHelper helper = new DateFormatHelper();

    @Test
    public void rfc3339WithOffsetParsesToTheSameInstant() {
        // 09:30 at +02:00 is 07:30 in UTC, so both parses must give the same epoch milliseconds.
        GregorianCalendar cal = helper.parseISOTimeZone("2024-03-10T09:30:00.000+02:00");
        GregorianCalendar utc = helper.parseISO("2024-03-10T07:30:00.000Z");
        assertEquals(utc.getTimeInMillis(), cal.getTimeInMillis());
    }

    @Test
    public void utcFormatAndUntilRuleDates() {
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // clear() zeroes every field first, including seconds and milliseconds, so set() leaves
        // them at zero and the expected strings end in :00.000 or 00Z.
        cal.clear();
        cal.set(2024, 0, 31, 23, 15);
        assertEquals("2024-01-31T23:15:00.000Z", helper.formatISO(cal));
        // For the same minute, the until form ends on second 59 while formatISOUUid keeps second
        // 00.
        assertEquals("20240131T231559Z", helper.formatISOUntil(cal, false));
        assertEquals("20240131T231500Z", helper.formatISOUUid(cal, false));
        // Equality means parseAllday gives midnight UTC of that day: (23·60 + 15)·60000 =
        // 83,700,000 ms added to it must reach 23:15.
        assertEquals(cal.getTimeInMillis(), helper.parseAllday("2024-01-31").getTimeInMillis() + (23 * 60 + 15) * 60000L);
    }
}
