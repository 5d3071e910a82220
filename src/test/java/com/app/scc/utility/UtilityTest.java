/*
 * Checks Utility's date helpers under Robolectric: a sync stamp string must convert back to epoch
 * millis taken during the call, two stamps 5 ms apart must give different millis, and the display
 * and push conversions must reformat dates, drop the fraction of a second and give "" or 0 for
 * null, unparseable or empty input.
 */
package com.app.scc.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The Utility rules that the push sync and the screens' dates rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    private static final String DATE = "yyyy-MM-dd'T'HH:mm:ss";

    @Test
    public void syncStampsMatchTheirMillisAndDifferPerChange() throws Exception {
        long before = System.currentTimeMillis();
        String first = Utility.getCurrentSyncDateTime();
        long millis = Utility.getCurrentSyncMillis(first);
        // The millis must fall between the clock read before the stamp and one after it.
        assertTrue(first + " -> " + millis, millis >= before && millis <= System.currentTimeMillis());
        // Lets the clock move on so the next stamp can land in a later millisecond.
        Thread.sleep(5);
        // The push write-back matches a row by sync_date_millis: a change right after another must not share it.
        assertNotEquals(millis, Utility.getCurrentSyncMillis(Utility.getCurrentSyncDateTime()));
    }

    @Test
    public void dateConversionsForDisplayAndPush() {
        assertEquals("2025-06-01T09:30:00", Utility.getDateTimeForModifiedDate("2025-06-01T09:30:00.123"));
        assertEquals("06/01/2025", Utility.getReceivedDateForReceivedPerformedWS("06/01/2025"));
        assertEquals("", Utility.getEndTimeForServicePerformedWS(null));
        assertEquals("06/01/2025 09:30", Utility.convertDateToFormat("2025-06-01T09:30:00", DATE, "MM/dd/yyyy HH:mm", false));
        assertEquals("", Utility.convertDateToFormat("junk", DATE, "MM/dd/yyyy", false));
        Calendar cal = Calendar.getInstance();
        // Zeroes the milliseconds and other fields, so the expected value is exactly 09:30:00.000
        // in the default time zone.
        cal.clear();
        cal.set(2025, Calendar.JUNE, 1, 9, 30, 0);
        assertEquals(cal.getTimeInMillis(), Utility.convertDateToMillis("2025-06-01T09:30:00", DATE));
        assertEquals(0, Utility.convertDateToMillis("", DATE));
        assertEquals("2025-06-01T09:30:00", Utility.convertMillisToDate(cal.getTimeInMillis(), DATE));
    }
}
