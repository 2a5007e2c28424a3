/*
 * Checks DateUtils conversions with the default zone pinned to GMT+8: server times in seconds and
 * stored times in milliseconds are formatted in the local zone, and a year-month-day string parses
 * to the start of that local day.
 */
package com.zenrarel.module.common.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

public class DateUtilsTest {

    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void formatsServerSecondsAsLocalDate() {
        // 1970-01-01 16:00 UTC is already the next day at GMT+8.
        assertEquals("1970-01-02", DateUtils.formatDate("57600"));
        assertEquals("1970-01-01", DateUtils.formatDate("57599"));
    }

    @Test
    public void formatsStoredMillisAsLocalTime() {
        // 90060000 ms is 1 day 1 h 1 min after the epoch in UTC; adding 8 hours gives 09:01 on the
        // second day.
        assertEquals("1970-01-02 09:01", DateUtils.formatTime("90060000"));
    }

    @Test
    public void parsesDayStartInLocalZone() {
        // Local midnight of the eighth day is seven days after the epoch less the 8-hour offset.
        assertEquals(7 * 86400000L - 8 * 3600000L, DateUtils.parseToMillis("1970-01-08"));
        long todayStart = DateUtils.parseToMillis(DateUtils.todayYmd());
        long now = DateUtils.currentTime();
        // Today's start must be at most now and less than one day before it.
        assertTrue(todayStart <= now && now < todayStart + 86400000L);
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsTextThatIsNoDate() {
        // Text that is no date throws instead of yielding a default.
        DateUtils.parseToMillis("birthday");
    }
}
