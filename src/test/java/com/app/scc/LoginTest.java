/*
 * Robolectric tests that drive the login screen through MainFragmentActivity's views. They check
 * the outcome in toasts, fragments found by tag, preferences, the local QueryDatabase, and
 * StubServer's admin endpoints. Each test begins with Fresh.app() and StubServer.reset(), and
 * Session.quiet() runs after it. Session supplies the login, company-pick and waiting steps, and
 * the list and text readers come from ShellTest. Covered are the online download, wrong and empty
 * credentials, offline login against stored users, forgotten and forced passwords, remember-me,
 * and the settings menu.
 */
package com.app.scc;

import static com.app.scc.ShellTest.jobs;
import static com.app.scc.ShellTest.text;
import static com.app.scc.testutil.Session.idle;
import static com.app.scc.testutil.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.app.scc.database.QueryDatabase;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.testutil.Fresh;
import com.app.scc.testutil.Session;
import com.app.scc.testutil.StubServer;
import com.github.clans.fab.FloatingActionButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The login screen's jobs, through LoginFragment as MainFragmentActivity shows it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs before every test, so no test relies on local data or server state that another test
     * left behind.
     */
    @Before
    public void setUp() {
        Fresh.app();
        StubServer.reset();
    }

    @After
    public void quiet() {
        Session.quiet();
    }

    @Test
    public void loginDownloadsCompanyAndShowsTodaysAppointments() throws Exception {
        MainFragmentActivity a = Session.loginAndDownload();
        // on or before today, company 1 only (J-2006 is company 2's, J-2005 is tomorrow)
        assertEquals(Arrays.asList("J-2001", "J-2002", "J-2003", "J-2004"), jobs(a));
        assertEquals("Manage Appointment", text(a, R.id.txtTitle));
        assertEquals("Data downloaded successfully", ShadowToast.getTextOfLatestToast());

        QueryDatabase q = QueryDatabase.getInstance();
        assertEquals("101", PreferenceData.getUserId());
        assertEquals(2, q.getCompanyData().size());
        // The technician's active appointments of company 1 and their jobs; lookups in full.
        JSONArray appointments = new JSONArray(StubServer.admin("table/JobAppointments?CompanyId=1", null));
        Set<String> mine = new HashSet<>(), jobs = new HashSet<>();
        for (int i = 0; i < appointments.length(); i++) {
            JSONObject appointment = appointments.getJSONObject(i);
            if (appointment.getString("TechnicianId").equals("101") && appointment.getBoolean("IsActive")) {
                mine.add(appointment.getString("JobAppointmentId"));
                jobs.add(appointment.getString("JobId"));
            }
        }
        // Both sets hold distinct ids, and each is compared with the full local row count of its
        // table.
        assertEquals(mine.size(), count("JobAppointments"));
        assertEquals(jobs.size(), count("Jobs"));
        // Lookup tables arrive whole for company 1, so each local count must equal the server
        // table's length. The table name is the assertion message, which names the table that
        // failed.
        for (String t : new String[]{"Parts", "PartLocations", "Locations", "Brands", "ApplianceTypes", "Zones",
                "TimeframeRequests"}) {
            assertEquals(t, new JSONArray(StubServer.admin("table/" + t + "?CompanyId=1", null)).length(), count(t));
        }
        // These tables are only checked to be non-empty, not counted against the server.
        for (String t : new String[]{"Customers", "CallPads", "CustomerBillingAddresses", "CustomerEquipments",
                "CallPadEquipments", "JobPart", "PartOrdersQueue", "JobInvoices", "InvoiceParts", "InvoiceEquipments",
                "JobServicePerformed", "ReceivedPayments", "PaymentLinkUp", "SalesLedger", "CallPadHistoryLogs",
                "Document", "Users"}) {
            assertTrue(t, count(t) > 0);
        }
    }

    @Test
    public void wrongPasswordShowsServerMessageAndEmptyEmailIsRefused() {
        MainFragmentActivity a = Session.login("tech@example.com", "wrong");
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertNotNull(a.getFragmentFromTag("LoginFragment"));
        // No AlertDialog may appear. A wrong password leaves the login screen with only the
        // server's message as a toast, and the logged-in flag stays off.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(PreferenceData.getBoolean("pref_is_logged_in"));

        // The password here is filled in, so the toast can only come from the empty email field.
        Session.login("", "tech123");
        assertEquals("Please enter email address", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineLoginUsesStoredUser() {
        // A first online login and download stores the user locally. Logging out keeps that data
        // for the offline attempt below.
        Session.loginAndDownload().findViewById(R.id.btnLogout).performClick();
        idle();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Utility.checkInternetConnection returns false, so the login that
        // follows cannot reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);

        MainFragmentActivity a = Session.login("tech@example.com", "tech123");
        // Offline success has its own toast text, which differs from the online "Login successful"
        // checked in forcedPasswordChangeSendsNewPassword.
        assertEquals("Successfully logged in", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(Arrays.asList("J-2001", "J-2002", "J-2003", "J-2004"), jobs(a));
        assertTrue(PreferenceData.getBoolean("pref_is_logged_in"));

        a.findViewById(R.id.btnLogout).performClick();
        idle();
        // An email with no stored user is refused offline. The screen stays on login and the flag
        // stays off.
        a = Session.login("someone@example.com", "tech123");
        assertEquals("User does not exist", ShadowToast.getTextOfLatestToast());
        idle();
        assertNotNull(a.getFragmentFromTag("LoginFragment"));
        assertFalse(PreferenceData.getBoolean("pref_is_logged_in"));
    }

    @Test
    public void forgotPasswordSendsMail() {
        MainFragmentActivity a = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        a.findViewById(R.id.txtForgotPswd).performClick();
        idle();
        assertNotNull(a.getFragmentFromTag("ForgotFragment"));
        ((EditText) a.findViewById(R.id.edtEmail)).setText("tech@example.com");
        a.findViewById(R.id.btnSubmit).performClick();
        // The toast comes only after the server answers, so the test waits for it instead of
        // idling once.
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("A temporary password has been emailed", ShadowToast.getTextOfLatestToast());
        idle();
        assertNotNull(a.getFragmentFromTag("LoginFragment"));
        // StubServer keeps sent mail in an outbox that the test reads back. The exact JSON
        // fragment checks both the recipient and the subject.
        String outbox = StubServer.admin("outbox", null);
        assertTrue(outbox, outbox.contains("\"To\": \"tech@example.com\", \"Subject\": \"Temporary password\""));
    }

    @Test
    public void forcedPasswordChangeSendsNewPassword() {
        MainFragmentActivity a = Session.login("newtech@example.com", "temp1234");
        // A login with a temporary password lands on ChangePasswordFragment, with the email
        // already filled in.
        waitUntil(() -> a.getFragmentFromTag("ChangePasswordFragment") != null);
        assertEquals("newtech@example.com", text(a, R.id.edtEmail));
        ((EditText) a.findViewById(R.id.edtPassword)).setText("fresh567");
        ((EditText) a.findViewById(R.id.edtConfirmPassword)).setText("fresh567");
        // The count is taken first, so the wait below notices the new toast even though login
        // already showed some.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        idle();
        assertNotNull(a.getFragmentFromTag("LoginFragment"));

        // Logging in with the new password shows that the server stored it, and this time no
        // forced change follows.
        MainFragmentActivity b = Session.login("newtech@example.com", "fresh567");
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(b.getFragmentFromTag("ChangePasswordFragment"));
        // A normal login goes on to the company choice, which pickCompany answers.
        Session.pickCompany("1");
    }

    @Test
    public void rememberMePrefillsFields() {
        MainFragmentActivity a = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        a.findViewById(R.id.chkRemember).performClick();
        ((EditText) a.findViewById(R.id.edtEmail)).setText("tech@example.com");
        ((EditText) a.findViewById(R.id.edtPassword)).setText("tech123");
        a.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > 0);

        // A second activity reads the stored remember-me values when it starts. Only the checkbox
        // and the email come back, and the password field stays empty.
        MainFragmentActivity b = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        assertTrue(((CheckBox) b.findViewById(R.id.chkRemember)).isChecked());
        assertEquals("tech@example.com", text(b, R.id.edtEmail));
        assertEquals("", text(b, R.id.edtPassword));
    }

    @Test
    public void settingsMenuClearsDataAndTogglesLogging() {
        MainFragmentActivity a = Session.loginAndDownload();
        a.findViewById(R.id.btnLogout).performClick();
        idle();
        FloatingActionButton log = a.findViewById(R.id.btnLogEnable);
        // Each press flips pref_is_log_enable and the button label. Utility.log reads that
        // preference before it writes any log line.
        log.performClick();
        assertTrue(PreferenceData.getBoolean("pref_is_log_enable"));
        assertEquals("Log enabled successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Disable Log", log.getLabelText());
        log.performClick();
        assertFalse(PreferenceData.getBoolean("pref_is_log_enable"));
        assertEquals("Enable Log", log.getLabelText());

        // Clearing data empties the tables and the stored user, then starts a new
        // MainFragmentActivity and finishes the current one.
        a.findViewById(R.id.btnClearData).performClick();
        idle();
        assertEquals("All app data and cache cleared successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("0", QueryDatabase.getInstance().getColumnFromTable("COUNT(*)", "Jobs", "1 = 1"));
        assertEquals("0", QueryDatabase.getInstance().getColumnFromTable("COUNT(*)", "Users", "1 = 1"));
        assertNull(PreferenceData.getUserId());
        assertEquals(MainFragmentActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    private static int count(String table) {
        // COUNT(*) over a whole table; the condition 1 = 1 matches every row.
        return Integer.parseInt(QueryDatabase.getInstance().getColumnFromTable("COUNT(*)", table, "1 = 1"));
    }
}
