/*
 * Checks TimeFormatter.formatRelative for ages from zero minutes to over a year, and checks
 * collapseSpaces. The default zone is moved so local time is near noon, which keeps 150 minutes
 * ago inside today and 24 hours ago on yesterday.
 */
package com.talladex.core.news.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    private static final long MINUTE = 60000L;
    private TimeZone zone;

    /** A zone where it is now about noon, so today and yesterday are both hours long. */
    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Offset is the hours left to local noon: at 20:00 UTC it is -8 and the zone becomes
        // "GMT-08:00"; %+03d always writes a sign and two digits.
        int offset = 12 - utcHour;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @After
    public void tearDown() {
        // The default zone is JVM-wide, so it is restored for later tests.
        TimeZone.setDefault(zone);
    }

    private static String ago(long minutes) {
        Context context = RuntimeEnvironment.getApplication();
        return TimeFormatter.formatRelative(context, System.currentTimeMillis() - minutes * MINUTE);
    }

    @Test
    public void relativeTimeFollowsTheAge() {
        assertEquals("just now", ago(0));
        assertEquals("1 minute ago", ago(1));
        assertEquals("59 minutes ago", ago(59));
        // 150 minutes shows as 2 hours: the hour count is truncated, not rounded.
        assertEquals("2 hours ago", ago(150));
        assertEquals("yesterday", ago(24 * 60).split(" ")[0]);
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, -3);
        // The month-day prefix is asserted only when three days ago falls in the current year.
        if (date.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            assertTrue(ago(3 * 24 * 60).startsWith(new SimpleDateFormat("MMM dd").format(date.getTime()) + " "));
        }
        date.add(Calendar.DAY_OF_YEAR, -400);
        // 403 days back is always in an earlier year, so the medium date format is expected.
        assertTrue(ago(403 * 24 * 60).startsWith(DateFormat.getDateInstance(DateFormat.MEDIUM).format(date.getTime()) + " "));
    }

    @Test
    public void collapseSpacesTrimsAndKeepsOneSpace() {
        assertEquals("Tue, 15 Dec 2026 10:00", TimeFormatter.collapseSpaces("  Tue,  15   Dec 2026     10:00 "));
    }
}
