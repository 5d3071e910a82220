/*
 * Robolectric tests of the logged-in shell of MainFragmentActivity: the drawer, a second start,
 * reboot, company switch, the sync button, the changed-jobs check at start, back at the root, and
 * SyncService. Most steps finish only after server calls or animations, so the tests wait on a
 * visible result with waitUntil, or run the main looper with idle or settle, rather than asserting
 * right after a click. StubServer's admin calls both change server rows (changeJobOnServer,
 * expire-tokens) and read them back (serverAppointment), so tests can prove that local edits
 * reached the server. The helpers text, rows and jobs are package-visible and are also used by
 * LoginTest.
 */
package com.app.scc;

import static com.app.scc.testutil.Session.idle;
import static com.app.scc.testutil.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.app.scc.broadcastreceiver.ServiceNotifyReceiver;
import com.app.scc.database.QueryDatabase;
import com.app.scc.model.ClsAppointment;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.service.SyncService;
import com.app.scc.testutil.Fresh;
import com.app.scc.testutil.Session;
import com.app.scc.testutil.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/** The logged-in shell: drawer, restart, reboot, company switch, sync button, changed-jobs check, back, SyncService. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * Company 1's job references for today, in list order. The main list is compared against this
     * after login, on a second start and after the changed-jobs check.
     */
    private static final List<String> TODAY = Arrays.asList("J-2001", "J-2002", "J-2003", "J-2004");

    @Before
    public void setUp() {
        Fresh.app();
    }

    @After
    public void quiet() {
        Session.quiet();
    }

    @Test
    public void drawerShowsNameOpensEachScreenAndLogsOut() {
        MainFragmentActivity a = Session.loginAndDownload();
        View nav = a.getSupportFragmentManager().findFragmentById(R.id.fragNavigation).requireView();
        assertEquals("Terry Tech", ((TextView) nav.findViewById(R.id.txtName)).getText().toString());
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        int[] rows = {R.id.linearDashboard, R.id.linearSearchCall, R.id.linearMail, R.id.linearRolodex,
                R.id.linearCheckInOut, R.id.linearAccount, R.id.linearFutureSchedule, R.id.linearManageAppointment};
        String[] titles = {"Dashboard", "Search Call", "Mail", "Rolodex", "Check In/Out", "My Account",
                "Future Schedule", "Manage Appointment"};
        // Each pass opens the drawer with the header's left button and picks one row. It then
        // checks the title, the fragment tag, and that the drawer has closed again.
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(R.id.imgLeft).performClick();
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            nav.findViewById(rows[i]).performClick();
            settle(drawer);
            assertEquals(titles[i], text(a, R.id.txtTitle));
            // The tag comes from the title with spaces and slashes removed, e.g. "Check In/Out"
            // gives CheckInOutFragment and "My Account" gives MyAccountFragment.
            assertNotNull(a.getFragmentFromTag(titles[i].replaceAll("[ /]", "") + "Fragment"));
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            if (titles[i].equals("Rolodex")) {
                // The Rolodex list fills only after a server answer, so the test waits for it; the
                // other lists are checked at once.
                waitUntil(() -> rows(a, R.id.listItems).equals(Arrays.asList("HomeShield Warranty - HS-2002", "Parts Depot - PD-1001")));
            } else if (titles[i].equals("Future Schedule")) {
                assertEquals(Arrays.asList("J-2005", "J-2002"), rows(a, R.id.listItems));
            } else if (titles[i].equals("Search Call")) {
                // J-2002 appears twice, once among today's jobs and again after J-2005, because
                // rows() keeps every adapter item and does not merge duplicates.
                assertEquals(Arrays.asList("J-2001", "J-2002", "J-2003", "J-2004", "J-2005", "J-2002"), rows(a, R.id.listItems));
            } else if (titles[i].equals("Check In/Out")) {
                assertEquals(TODAY, rows(a, R.id.listItems));
            } else if (titles[i].equals("My Account")) {
                assertEquals("tech@example.com", text(a, R.id.txtEmail));
            }
        }
        // Visiting every screen leaves the main appointment list unchanged.
        assertEquals(TODAY, jobs(a));
        nav.findViewById(R.id.linearLogout).performClick();
        idle();
        assertNotNull(a.getFragmentFromTag("LoginFragment"));
        assertFalse(PreferenceData.getBoolean("pref_is_logged_in"));
        // After logout the drawer is locked closed, so it cannot be swiped open on the login
        // screen.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void secondStartShowsAppointmentsAndRebootLogsOut() {
        Session.loginAndDownload();
        // With the logged-in flag still set, a new activity goes straight to the appointment list
        // without a login.
        assertEquals(TODAY, jobs(start()));

        // The boot broadcast clears the logged-in flag, so the next start shows the login screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertFalse(PreferenceData.getBoolean("pref_is_logged_in"));
        assertNotNull(start().getFragmentFromTag("LoginFragment"));
    }

    @Test
    public void switchingCompanyDownloadsItsData() {
        MainFragmentActivity a = Session.loginAndDownload();
        a.findViewById(R.id.imgRight).performClick();
        Session.pickCompany("2");
        waitUntil(() -> jobs(a).equals(Arrays.asList("J-2006")));
        assertEquals("Bayside Repair Co", PreferenceData.getString("pref_company_name"));
        // Company 1 had at least five jobs (J-2001 to J-2005), so only two Jobs rows after the
        // switch shows that the old company's rows were replaced rather than merged.
        assertEquals("2", QueryDatabase.getInstance().getColumnFromTable("COUNT(*)", "Jobs", "1 = 1"));
    }

    @Test
    public void syncButtonPushesEditsAndDownloadsAgain() throws Exception {
        MainFragmentActivity a = Session.loginAndDownload();
        // This local edit leaves a pending change, so checkForSync is true until the edit is
        // pushed.
        QueryDatabase.getInstance().updateAppointmentConfirmToJobAppointment("5002", true);
        changeJobOnServer();
        a.findViewById(R.id.imgSync).performClick();
        // The sync button asks before it acts. OK pushes the pending edits and then downloads
        // again, which brings in the JobRefNo changed on the server.
        clickOk("Local changes will be uploaded and all data downloaded again. Continue?");
        waitUntil(() -> jobs(a).contains("J-2003B"));
        assertFalse(QueryDatabase.getInstance().checkForSync());
        assertTrue(serverAppointment("5002").getBoolean("IsConfirm"));

        // a push the server refuses keeps the edit: no download wipes it
        QueryDatabase.getInstance().updateAppointmentConfirmToJobAppointment("5004", true);
        // Expiring the tokens makes the push fail. The edit must then still be pending, because a
        // download after a failed push would overwrite it.
        StubServer.admin("expire-tokens", "{}");
        a.findViewById(R.id.imgSync).performClick();
        clickOk("Local changes will be uploaded and all data downloaded again. Continue?");
        waitUntil(() -> "Sync error occured, please try again...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(QueryDatabase.getInstance().checkForSync());
    }

    @Test
    public void changedJobsCheckOffersSyncOnlyAfterServerChange() throws Exception {
        Session.loginAndDownload();
        // Keeping the latest dialog lets the test prove that no new dialog appears while nothing
        // has changed on the server.
        Dialog before = ShadowDialog.getLatestDialog();
        MainFragmentActivity b = startCheck();
        assertEquals(TODAY, jobs(b));
        assertSame(before, ShadowDialog.getLatestDialog());

        changeJobOnServer();
        // After the server change, the same check at start now shows the sync prompt.
        startCheck();
        // an edit made while the prompt is open is pushed before the download
        QueryDatabase.getInstance().updateAppointmentConfirmToJobAppointment("5004", true);
        clickOk("Job records have changed. Would you like to sync?");
        waitUntil(() -> "J-2003B".equals(QueryDatabase.getInstance().getColumnFromTable("JobRefNo", "Jobs", "JobId = 2003")));
        assertTrue(serverAppointment("5004").getBoolean("IsConfirm"));
    }

    @Test
    public void backAtRootAsksBeforeExit() {
        MainFragmentActivity a = Session.loginAndDownload();
        // At the root, back asks for confirmation instead of finishing; only OK finishes the
        // activity.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        clickOk("Are you sure you want to exit?");
        assertTrue(a.isFinishing());
    }

    @Test
    public void startedSyncServicePushesAndReceivesNotify() throws Exception {
        Session.loginAndDownload();
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Login may start other services too, so the loop skips intents until it reaches
        // SyncService's intent.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(SyncService.class.getName()));
        QueryDatabase.getInstance().updateAppointmentConfirmToJobAppointment("5003", true);
        // Builds the service from the captured intent and calls onStartCommand with flags 0 and
        // start id 1.
        ServiceController<SyncService> service = Robolectric.buildService(SyncService.class, started).create().startCommand(0, 1);
        // the timer's first pass pushes the pending edit without any screen asking for it
        waitUntil(() -> !QueryDatabase.getInstance().checkForSync());
        assertTrue(serverAppointment("5003").getBoolean("IsConfirm"));

        Intent notify = new Intent(ServiceNotifyReceiver.ACTION_NOTIFY_SERVICE);
        assertTrue(shadowOf(app).getReceiversForIntent(notify).stream().anyMatch(r -> r instanceof ServiceNotifyReceiver));
        // Logging is turned on before the broadcast, because the check below reads the receiver's
        // log line.
        PreferenceData.storeValue("pref_is_log_enable", true);
        app.sendBroadcast(notify);
        idle();
        // the receiver hears it (Robolectric hands it the ContextImpl, not the service it was registered on)
        assertTrue(ShadowLog.getLogsForTag("ServiceNotifyReceiver").stream().anyMatch(l -> l.msg.startsWith("Received broadcast")));
        service.destroy();
        // Destroying the service removes the receiver, so it no longer matches the notify action.
        assertFalse(shadowOf(app).getReceiversForIntent(notify).stream().anyMatch(r -> r instanceof ServiceNotifyReceiver));
    }

    /** Runs the drawer's slide to its end, frame by frame, as drawing the window would. */
    private static void settle(DrawerLayout drawer) {
        // 40 frames of 16 ms advance 640 ms of looper time. Each frame is followed by
        // computeScroll, so the drawer's slide reaches its end and isDrawerOpen reports the final
        // state.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void mapSignsInWithAnEmailHoldingAPlus() throws Exception {
        // setUp here does not reset StubServer, so this test resets it itself.
        StubServer.reset();
        // The user's email holds a plus sign, which the map's sign-in URL has to carry through
        // intact.
        MainFragmentActivity a = Session.login("tech2+field@example.com", "tech456");
        Session.pickCompany("1");
        waitUntil(() -> a.getFragmentFromTag("ManageAppointmentFragment") != null);
        a.findViewById(R.id.btnShowHideMap).performClick();
        idle();
        WebView map = a.getFragmentFromTag("MapFragment").requireView().findViewById(R.id.webview);
        // Opens an HTTPS connection to the URL the WebView last loaded. Redirects are not
        // followed, so the sign-in's own status, 302, is what gets read.
        HttpsURLConnection login = (HttpsURLConnection) new URL(shadowOf(map).getLastLoadedUrl()).openConnection();
        login.setInstanceFollowRedirects(false);
        assertEquals(302, login.getResponseCode());
    }

    private static MainFragmentActivity start() {
        // setup() takes the activity through create, start and resume, and idle then runs the work
        // those steps posted.
        MainFragmentActivity a = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        idle();
        return a;
    }

    /** A start more than SYNC_INTERVAL after the last sync runs the changed-jobs check; returns once it is answered. */
    private static MainFragmentActivity startCheck() {
        // A pref_time of 0 makes the last sync look long past. Clearing the mail count lets the
        // wait for "2" prove that this start's check has finished.
        PreferenceData.storeValue("pref_time", 0L);
        PreferenceData.setMailCount("");
        MainFragmentActivity a = start();
        waitUntil(() -> text(a, R.id.txtMailCount).equals("2"));
        assertTrue(a.findViewById(R.id.txtMailCount).isShown());
        return a;
    }

    private static void changeJobOnServer() {
        // Rewrites JobRefNo of job 2003 on the server for company 1, so a later download or check
        // sees J-2003B.
        StubServer.admin("row", "{\"CompanyId\": \"1\", \"Table\": \"Jobs\", \"Row\": {\"JobId\": \"2003\", \"JobRefNo\": \"J-2003B\"}}");
    }

    private static JSONObject serverAppointment(String id) throws Exception {
        JSONArray rows = new JSONArray(StubServer.admin("table/JobAppointments?CompanyId=1", null));
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("JobAppointmentId").equals(id)) {
                return rows.getJSONObject(i);
            }
        }
        // The id goes into the error, so a missing row names the appointment that was looked for.
        throw new AssertionError(id);
    }

    private static void clickOk(String message) {
        // Waits until an AlertDialog is showing, checks its exact message, presses the positive
        // button, and then idles so the work started by the click runs.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The rows a list shows: job references for appointment lists, the text otherwise. */
    static List<String> rows(Activity a, int listId) {
        List<String> rows = new ArrayList<>();
        ListView list = a.findViewById(listId);
        // A missing list or adapter gives an empty result instead of an exception.
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Null items are skipped; appointments are listed by job reference and other items by
            // their text.
            if (item != null) {
                rows.add(item instanceof ClsAppointment ? ((ClsAppointment) item).getJobRefNo() : item.toString());
            }
        }
        return rows;
    }

    static List<String> jobs(MainFragmentActivity a) {
        // Reads the main appointment list shown on the Manage Appointment screen.
        return rows(a, R.id.listManageApp);
    }
}
