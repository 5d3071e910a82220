/*
 * Robolectric tests for two online actions reached from a job: the add-on form and the waiver
 * signature. Each test starts from Fresh.app and a signed-in, downloaded session. It then drives
 * the screen through clicks and checks toasts, dialogs, the local database and the records
 * StubServer holds. The add-on test depends on a fixed order: the save is refused without a
 * complaint, then accepted, and then a sync offer appears whose positive answer returns to the
 * appointment list with the new job stored.
 */
package com.app.scc.fragment;

import static com.app.scc.testutil.Screens.click;
import static com.app.scc.testutil.Screens.openJob;
import static com.app.scc.testutil.Screens.text;
import static com.app.scc.testutil.Screens.top;
import static com.app.scc.testutil.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.fragmanagereport.ManageReportDetailsFragment;
import com.app.scc.fragmanagereport.WaiverFragment;
import com.app.scc.testutil.Fresh;
import com.app.scc.testutil.Session;
import com.app.scc.testutil.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The two online jobs of a job: an add-on job created on the backend from the job detail and
 * brought in by the offered full sync, and the company's waiver signed from the report screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AddOnWaiverTest {

    /**
     * Set again before every test by signIn; every click and fragment lookup goes through it.
     */
    private MainFragmentActivity activity;

    /**
     * Fresh.app runs before loginAndDownload, so the login and download act on the state Fresh
     * sets up.
     */
    @Before
    public void signIn() {
        Fresh.app();
        activity = Session.loginAndDownload();
    }

    @Test
    public void addOnIsCreatedAndTheOfferedSyncListsIt() {
        // The add-on form opens as a fragment under the "dialog" tag, which the later null check
        // uses to tell that it has closed.
        click(openJob(activity, "J-2002"), R.id.relAddOn);
        View form = activity.getFragmentFromTag("dialog").requireView();
        // The first save has no complaint and is refused with a toast; the same form view is
        // reused below, so the refusal must leave it open.
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter complaint", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edtComplaint)).setText("Washer door seal torn");
        ((EditText) form.findViewById(R.id.edtBillingNote)).setText("Bill the landlord");
        form.findViewById(R.id.btnSave).performClick();
        // Closing after a valid save is not immediate, so the test polls until no fragment holds
        // the "dialog" tag.
        waitUntil(() -> activity.getFragmentFromTag("dialog") == null);
        // The new reference is not known in advance, so the toast is only matched as "J-" followed
        // by digits.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("Add-on job J-\\d+ created"));

        // The latest dialog here is the sync offer shown after the add-on is created.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.would_you_now_like_to_sync_to_download_the_new_job),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive answer runs the sync; the test waits until the appointment list is on top
        // and has a view.
        waitUntil(() -> top(activity) instanceof ManageAppointmentFragment && top(activity).getView() != null);
        // The add-on is found by the complaint typed above; it must have a reference that differs
        // from the parent J-2002.
        String ref = QueryDatabase.getInstance().getColumnFromTable("JobRefNo", "Jobs", "Complain = 'Washer door seal torn'");
        assertTrue(!ref.isEmpty() && !ref.equals("J-2002"));
        ManageJobDetailFragment addOn = openJob(activity, ref);
        // The add-on shows the parent's job site, "Bob Baker", next to its own complaint and
        // billing note.
        assertEquals("Bob Baker", text(addOn, R.id.txtJobSiteValue));
        assertEquals("Washer door seal torn", text(addOn, R.id.txtCustomerComplaintValue));
        assertEquals("Billing Notes - Bill the landlord", text(addOn, R.id.txtBillingNotes));
    }

    @Test
    public void waiverTextShowsAndTheSignatureIsStoredForTheJob() throws Exception {
        // Each click returns the fragment shown next: job detail, then the report tab, then the
        // waiver screen.
        Fragment waiver = click(click(openJob(activity, "J-2003"), R.id.relTabReport), R.id.relWaiver);
        assertTrue(waiver instanceof WaiverFragment);
        View save = waiver.requireView().findViewById(R.id.btnSave);
        // Save stays disabled until the screen is ready, so the waiver text is only read after it
        // enables.
        waitUntil(save::isEnabled);
        assertTrue(text(waiver, R.id.txtWaiverText).startsWith("I allow Acme Appliance Service"));
        save.performClick();
        // With an empty pad the save is refused and the screen stays in place.
        assertEquals("Please sign", ShadowToast.getTextOfLatestToast());

        View pad = waiver.requireView().findViewById(R.id.signatureView);
        // One stroke shares down time t: down at (10,10), a move to (80,60) 50 ms later, and up at
        // 90 ms.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 80, 60, 0));
        save.performClick();
        // A saved signature returns to the report hub.
        waitUntil(() -> top(activity) instanceof ManageReportDetailsFragment);
        assertEquals("Waiver signed", ShadowToast.getTextOfLatestToast());

        // The stored history logs for company 1 are read back as a JSON array.
        JSONArray logs = new JSONArray(StubServer.admin("table/CallPadHistoryLogs?CompanyId=1", null));
        JSONObject signed = null;
        // Only rows that carry WaiverId count; a second such row fails the "one signature" check.
        for (int i = 0; i < logs.length(); i++) {
            if (logs.getJSONObject(i).has("WaiverId")) {
                assertTrue("one signature", signed == null);
                signed = logs.getJSONObject(i);
            }
        }
        assertTrue("signature stored", signed != null);
        assertEquals("1", signed.getString("WaiverId"));
        assertEquals("2003", signed.getString("JobId"));
        // DocumentUrl must be an https link to a .png under /Uploads/.
        assertTrue(signed.getString("DocumentUrl"), signed.getString("DocumentUrl").matches("https://.+/Uploads/.+\\.png"));
    }
}
