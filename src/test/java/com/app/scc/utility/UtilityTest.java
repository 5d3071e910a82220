package com.app.scc.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.app.scc.network.ClsKeyValue;
import com.app.scc.network.NetworkConnectionClient;
import com.app.scc.network.NetworkParam;
import com.app.scc.testutil.Fresh;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

/** The Utility rules that login, the screens' checks and the push sync rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    private static final String DATE = "yyyy-MM-dd'T'HH:mm:ss";

    @Test
    public void md5IsTheLowerHexTheServerStoresForUtf8Passwords() {
        assertEquals("7b591a2a55585e166465a838c28a2c5f", Utility.md5("tech123"));
        assertEquals("82c81e1208ef287416f23e0f15e7e2ed", Utility.md5("p\u00e4sswort"));
    }

    @Test
    public void emailCheck() {
        assertTrue(Utility.isValidEmail("tech@example.com"));
        for (String bad : new String[]{null, "", "  ", "tech@", "tech example.com", "@example.com"}) {
            assertFalse(bad, Utility.isValidEmail(bad));
        }
    }

    @Test
    public void syncStampsMatchTheirMillisAndDifferPerChange() throws Exception {
        long before = System.currentTimeMillis();
        String first = Utility.getCurrentSyncDateTime();
        long millis = Utility.getCurrentSyncMillis(first);
        assertTrue(first + " -> " + millis, millis >= before && millis <= System.currentTimeMillis());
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
        cal.clear();
        cal.set(2025, Calendar.JUNE, 1, 9, 30, 0);
        assertEquals(cal.getTimeInMillis(), Utility.convertDateToMillis("2025-06-01T09:30:00", DATE));
        assertEquals(0, Utility.convertDateToMillis("", DATE));
        assertEquals("2025-06-01T09:30:00", Utility.convertMillisToDate(cal.getTimeInMillis(), DATE));
    }

    @Test
    public void storedEmailRequestReadsBackAsTheSameBody() {
        Fresh.app();
        ArrayList<ClsKeyValue> request = new NetworkParam().getInvoiceEmailParam("101", "1", "7001", "a@example.com", "2001", true);
        request.add(new ClsKeyValue("Note", null));
        String sent = NetworkConnectionClient.createJsonArrayList(request);
        // As EmailJobDialogFragment stores it and SyncService reads it back.
        JsonArray stored = (JsonArray) new JsonParser().parse(Utility.convertArrayListToJsonArry(request).toString());
        assertEquals(sent, NetworkConnectionClient.createJsonArrayList(Utility.convertJsonArrayToArrayList(stored)));
    }
}
