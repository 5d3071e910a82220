package com.app.scc.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.testutil.Fresh;
import com.app.scc.testutil.Session;
import com.app.scc.testutil.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/**
 * The master download after login and an expired token, through MainFragmentActivity and its
 * screens against the stand-in backend. (Wrong credentials: LoginTest; the changed-jobs check:
 * ShellTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class BackendSyncTest {

    @Test
    public void loginDownloadsTheChosenCompany() throws Exception {
        Fresh.app();
        Session.loginAndDownload();
        QueryDatabase q = QueryDatabase.getInstance();
        assertEquals("101", PreferenceData.getUserId());
        assertEquals(2, q.getCompanyData().size());
        // The technician's active appointments of company 1 and their jobs; lookups in full.
        JSONArray appointments = new JSONArray(StubServer.admin("table/JobAppointments?CompanyId=1", null));
        Set<String> mine = new HashSet<>(), jobs = new HashSet<>();
        for (int i = 0; i < appointments.length(); i++) {
            JSONObject a = appointments.getJSONObject(i);
            if (a.getString("TechnicianId").equals("101") && a.getBoolean("IsActive")) {
                mine.add(a.getString("JobAppointmentId"));
                jobs.add(a.getString("JobId"));
            }
        }
        assertEquals(mine.size(), count("JobAppointments"));
        assertEquals(jobs.size(), count("Jobs"));
        for (String t : new String[]{"Parts", "PartLocations", "Locations", "Brands", "ApplianceTypes", "Zones",
                "TimeframeRequests"}) {
            assertEquals(t, new JSONArray(StubServer.admin("table/" + t + "?CompanyId=1", null)).length(), count(t));
        }
        for (String t : new String[]{"Customers", "CallPads", "CustomerBillingAddresses", "CustomerEquipments",
                "CallPadEquipments", "JobPart", "PartOrdersQueue", "JobInvoices", "InvoiceParts", "InvoiceEquipments",
                "JobServicePerformed", "ReceivedPayments", "PaymentLinkUp", "SalesLedger", "CallPadHistoryLogs",
                "Document", "Users"}) {
            assertTrue(t, count(t) > 0);
        }
    }

    @Test
    public void expiredTokenSendsBackToLogin() {
        Fresh.app();
        MainFragmentActivity activity = Session.loginAndDownload();
        StubServer.admin("expire-tokens", "{}");
        activity.findViewById(R.id.imgSync).performClick();
        Session.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.waitUntil(() -> activity.getFragmentFromTag("LoginFragment") != null);
        assertEquals("Session expired! Please login again...", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceData.getBoolean("pref_is_logged_in"));
    }

    private static int count(String table) {
        return Integer.parseInt(QueryDatabase.getInstance().getColumnFromTable("COUNT(*)", table, "1 = 1"));
    }
}
