/*
 * Robolectric tests that walk the job screens a technician reaches from the appointment list after
 * signing in. Each test starts from Fresh.app and a downloaded session, moves between screens with
 * the Screens helpers, types into views directly and checks toasts and QueryDatabase columns.
 * Where data must reach the backend, the test calls push(), which runs SyncService.syncAll, and
 * then matches the JSON that StubServer returns for a table. The private helpers at the end answer
 * dialogs and pick spinner or list entries. They also flatten view trees into plain strings, so
 * assertions can use contains or a regex.
 */
package com.app.scc.fragment;

import static com.app.scc.testutil.Screens.click;
import static com.app.scc.testutil.Screens.openJob;
import static com.app.scc.testutil.Screens.recreate;
import static com.app.scc.testutil.Screens.text;
import static com.app.scc.testutil.Screens.top;
import static com.app.scc.testutil.Session.idle;
import static com.app.scc.testutil.Session.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.fragmanagereport.ManageReportDetailsFragment;
import com.app.scc.fragmanagereport.ManageReportEquipmentViewFragment;
import com.app.scc.fragmanagereport.ReportEquipmentFragment;
import com.app.scc.fragmanagereport.ReportFragment;
import com.app.scc.service.SyncService;
import com.app.scc.testutil.Fresh;
import com.app.scc.testutil.Session;
import com.app.scc.testutil.StubServer;
import com.app.scc.ui.CustomSpinner;
import com.app.scc.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The job screens as the technician reaches them from the appointment list after signing in
 * (company 1 downloaded from the stand-in backend); pushes run SyncService.syncAll as the sync
 * button does.
 */
@RunWith(RobolectricTestRunner.class)
public class JobScreensTest {

    /**
     * Set before every test by signIn and used by every helper that is not static.
     */
    private MainFragmentActivity activity;

    @Before
    public void signIn() {
        Fresh.app();
        activity = Session.loginAndDownload();
    }

    /**
     * Checks the list of today's appointments, the detail of J-2002, each screen its rows open,
     * and a re-created activity.
     */
    @Test
    public void appointmentListShowsTodayAndJobDetailRowsOpenTheirScreens() {
        ListView list = top(activity).requireView().findViewById(R.id.listManageApp);
        // Today's date is formatted MM/dd/yyyy, as it appears in a list row.
        String today = Utility.convertMillisToDate(System.currentTimeMillis(), "MM/dd/yyyy");
        String listed = rows(list);
        for (String job : new String[]{"J-2002", "J-2003", "J-2004"}) {
            // (?s) lets .* span rows; a match needs the job reference, one non-empty cell, then
            // today's date followed by a space.
            assertTrue(listed, listed.matches("(?s).*" + job + " \\| [^\n]+ \\| " + today + " .*"));
        }
        // Jobs that do not belong in today's list must be absent.
        assertFalse(listed, listed.contains("J-2005") || listed.contains("J-2006") || listed.contains("J-2008"));

        ManageJobDetailFragment detail = openJob(activity, "J-2002");
        assertEquals("J-2002", text(detail, R.id.txtJobRefNo));
        assertEquals("Bob Baker", text(detail, R.id.txtJobSiteValue));
        assertEquals("Baker Property Mgmt", text(detail, R.id.txtBillToValue));
        assertEquals("GE Dryer", text(detail, R.id.txtEqpValue));
        assertEquals("Dryer squeals, no heat", text(detail, R.id.txtCustomerComplaintValue));
        assertEquals("75.00", text(detail, R.id.txtServiceRateValue));
        assertEquals("(1)", text(detail, R.id.txtDocumentCount));
        assertEquals("(1)", text(detail, R.id.txtJobPartOrderCount));
        assertEquals("(2)", text(detail, R.id.txtJobPartCount));

        // Each entry holds the row to click, the screen class expected on top, and one text that
        // screen must show.
        Object[][] rows = {
                {R.id.relJobSite, JobSiteTenantFragment.class, "34 Elm St 2B"},
                {R.id.relBillTo, BillToOwnerFragment.class, "ap@bakerpm.example"},
                {R.id.relEquipment, EquipmentFragment.class, "GE Dryer - GTD42 / GE998877"},
                {R.id.relOtherDetails, OtherDetailsFragment.class, "North"},
                {R.id.relDocument, DocumentFragment.class, "Wiring diagram"},
                {R.id.relJobParts, JobPartFragment.class, "UNI-FUSE - Thermal fuse x 2"},
                {R.id.relJobPartsOrder, JobPartsOrderFragment.class, "GE-BLT20 "},
                {R.id.relSchApp, ScheduleAppointmentFragment.class, "Gate code 4411"},
                {R.id.relHistoryLogs, HistoryLogsFragment.class, "Belt ordered, ETA 2 days"},
                {R.id.relTabInvoice, ManageInvoiceFragment.class, "INV-7002"},
                {R.id.relTabReport, ManageReportDetailsFragment.class, "Baker Property Mgmt"}};
        for (Object[] row : rows) {
            // click returns the fragment now on top, whose class must be exactly the expected one.
            Fragment screen = click(detail, (Integer) row[0]);
            assertEquals(row[1], screen.getClass());
            String texts = texts(screen.requireView());
            assertTrue(row[1] + ": " + texts, texts.contains((String) row[2]));
            // Going back after each row makes the next click start from the job detail again.
            back();
        }
        // A further back leaves the detail, so J-2001 is opened fresh from the list.
        back();
        assertEquals("Billing Notes - Paid part by card", text(openJob(activity, "J-2001"), R.id.txtBillingNotes));

        // the system re-creates the app with a job open (e.g. after process death)
        ActivityController<MainFragmentActivity> again = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        openJob(again.get(), "J-2002");
        // After recreation the app shows the appointment list, not the job that was open.
        again.recreate();
        idle();
        assertTrue(top(again.get()) instanceof ManageAppointmentFragment);
    }

    @Test
    public void documentFromGalleryIsSavedAndListed() throws Exception {
        Fragment documents = click(openJob(activity, "J-2003"), R.id.relDocument);
        // The media permission is granted before the click, so choosing Gallery goes straight to
        // the picker intent checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        documents.requireView().findViewById(R.id.imgCamera).performClick();
        pickItem("Gallery");

        // The picker is not run; the shadow records the intent, and a result is delivered for it
        // by hand.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://media/picked/7");
        // The content resolver serves three bytes for the chosen Uri, so reading the picked image
        // succeeds.
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        idle();

        // A delivered image opens a note dialog under the "dialog" tag before anything is saved.
        DocumentDialogFragment dialog = (DocumentDialogFragment) activity.getFragmentFromTag("dialog");
        ((EditText) dialog.requireView().findViewById(R.id.edtNote)).setText("Rating plate, new");
        dialog.requireView().findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("Document saved successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(documents.requireView().findViewById(R.id.listEquipment)).contains("Rating plate, new"));

        // After the push, the server log must hold the note together with an https DocumentUrl
        // ending in image.jpg.
        push();
        String server = StubServer.admin("table/CallPadHistoryLogs?CompanyId=1", null);
        assertTrue(server, server.matches("(?s).*\"Note\": \"Rating plate, new\"[^}]*\"DocumentUrl\": \"https://[^\"]+image.jpg\".*"));
        back();
        // The count on the detail rises from the (1) shown at sign-in to (2).
        assertEquals("(2)", text(top(activity), R.id.txtDocumentCount));

        // a stored file that is no image opens in another app
        File pdf = new File(activity.getFilesDir(), "manual.pdf");
        // One byte is enough: the file only needs to exist and carry a .pdf name.
        Files.write(pdf.toPath(), new byte[]{1});
        documents = click(top(activity), R.id.relDocument);
        ((DocumentFragment) documents).onImageSelected(pdf.getAbsolutePath());
        idle();
        ((DocumentDialogFragment) activity.getFragmentFromTag("dialog")).requireView().findViewById(R.id.btnSave).performClick();
        idle();
        ((ListView) documents.requireView().findViewById(R.id.listEquipment)).performItemClick(null, 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("content", view.getData().getScheme());
        assertTrue(view.getDataString(), view.getDataString().endsWith("/manual.pdf"));

        // recreated by the system, the screen still lists this job's documents
        recreate(activity, "DocumentFragment", new DocumentFragment());
        assertTrue(rows(top(activity).requireView().findViewById(R.id.listEquipment)).contains("Rating plate, new"));
    }

    @Test
    public void equipmentAddedUnderReportIsSavedListedAndPushed() {
        // The equipment list is reached through the report hub, not through the job detail.
        Fragment list = click(openReport("J-2003"), R.id.relEquipments);
        list.requireView().findViewById(R.id.imgAdd).performClick();
        idle();
        ManageReportEquipmentViewFragment form = (ManageReportEquipmentViewFragment) top(activity);
        select(form.requireView().findViewById(R.id.spinnerApplianceType), "Refrigerator");
        select(form.requireView().findViewById(R.id.spinnerBrand), "Samsung");
        ((EditText) form.requireView().findViewById(R.id.edtModel)).setText("RF99");
        ((EditText) form.requireView().findViewById(R.id.edtSerial)).setText("SN-NEW-1");
        // a picked image that cannot be read as a file changes nothing
        form.onActivityResult(ManageReportEquipmentViewFragment.PICKFILE_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/picked/8")));
        // The save must go through even though the picked image could not be read.
        form.requireView().findViewById(R.id.btnSave).performClick();
        idle();

        // The new row is shown as "brand type - model / serial".
        assertTrue(top(activity) instanceof ReportEquipmentFragment);
        assertTrue(texts(top(activity).requireView()).contains("Samsung Refrigerator - RF99 / SN-NEW-1"));
        // Before the push, the new equipment's link row carries IsNew = 1.
        String localId = QueryDatabase.getInstance().getColumnFromTable("CustomerEquipmentId", "CustomerEquipments", "Model = 'RF99'");
        assertEquals("1", QueryDatabase.getInstance().getColumnFromTable("IsNew", "CallPadEquipments", "CustomerEquipmentId = " + localId));

        push();
        // The ids are read again after the push and matched against the server's rows, so the
        // check holds whether or not the push changes them.
        String serverId = QueryDatabase.getInstance().getColumnFromTable("CustomerEquipmentId", "CustomerEquipments", "Model = 'RF99'");
        String linkId = QueryDatabase.getInstance().getColumnFromTable("CallPadEquipmentId", "CallPadEquipments", "CustomerEquipmentId = " + serverId);
        // On the server the equipment belongs to customer 3, and its link joins call pad 1003 and
        // job 2003.
        assertTrue(StubServer.admin("table/CustomerEquipments?CompanyId=1", null)
                .contains("\"CustomerEquipmentId\": \"" + serverId + "\", \"CustomerId\": \"3\""));
        assertTrue(StubServer.admin("table/CallPadEquipments?CompanyId=1", null).contains("{\"CallPadEquipmentId\": \"" + linkId
                + "\", \"CallPadId\": \"1003\", \"JobId\": \"2003\", \"CustomerEquipmentId\": \"" + serverId + "\""));
    }

    @Test
    public void technicalDocumentsAreListedAndOpenTheirLink() {
        Fragment documents = click(openReport("J-2002"), R.id.relTechnicalDocuments);
        ListView list = documents.requireView().findViewById(R.id.listItems);
        // The list fills without blocking, so the test waits for both documents before reading
        // rows.
        waitUntil(() -> list.getCount() == 2);
        String rows = rows(list);
        assertTrue(rows, rows.contains("GTD42 wiring diagram") && rows.contains("GTD42 belt routing"));
        list.performItemClick(null, 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Tapping row 0 opens ACTION_VIEW on that document's upload path.
        assertTrue(view.getDataString(), view.getDataString().endsWith("/Uploads/wiring-4005.pdf"));
    }

    @Test
    public void checkInOutAndNoShowWriteTheAppointment() {
        Fragment report = openReport("J-2003");
        // The day prefix matches stored times written as yyyy-MM-dd'T'…, so only the date part is
        // compared.
        String day = Utility.convertMillisToDate(System.currentTimeMillis(), "yyyy-MM-dd'T'");
        report.requireView().findViewById(R.id.relChqIn).performClick();
        assertTrue(appointment("JobStartTime").startsWith(day));
        // The check-in label shows today's date in parentheses after the tap.
        assertTrue(text(report, R.id.txtChqIn).contains("(" + Utility.convertMillisToDate(System.currentTimeMillis(), "MM/dd/yyyy")));
        report.requireView().findViewById(R.id.relChqOut).performClick();
        assertTrue(appointment("JobEndTime").startsWith(day));

        report.requireView().findViewById(R.id.relMarkAsNoShow).performClick();
        // No-show asks for confirmation; only the positive button writes the appointment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A no-show sets appointment status 20 and the default description, and sets the job's own
        // status to 1.
        assertEquals("20", appointment("Status"));
        assertEquals(activity.getString(R.string.mark_as_no_show_default_description), appointment("ReportDescription"));
        assertEquals("1", QueryDatabase.getInstance().getColumnFromTable("Status", "Jobs", "JobId = 2003"));

        push();
        String server = StubServer.admin("table/JobAppointments?CompanyId=1", null);
        // [^}]* keeps the id and the status inside one JSON object.
        assertTrue(server, server.matches("(?s).*\"JobAppointmentId\": \"5003\"[^}]*\"Status\": \"20\".*"));
    }

    @Test
    public void stickyNoteIsSavedAndPushed() {
        // The sticky note row opens a dialog under the "dialog" tag.
        openReport("J-2002").requireView().findViewById(R.id.relStickyNote).performClick();
        idle();
        StickyNoteDialogFragment dialog = (StickyNoteDialogFragment) activity.getFragmentFromTag("dialog");
        ((EditText) dialog.requireView().findViewById(R.id.edtNote)).setText("Beware of the dog");
        dialog.requireView().findViewById(R.id.btnSave).performClick();
        idle();
        // The note is stored as a history log marked sticky for job 2002.
        assertTrue(QueryDatabase.getInstance().isContainsStickyNotesFromHistoryLogData("2002"));

        push();
        String server = StubServer.admin("table/CallPadHistoryLogs?CompanyId=1", null);
        assertTrue(server, server.matches("(?s).*\"JobId\": \"2002\"[^}]*\"Note\": \"Beware of the dog\"[^}]*\"IsStickyNote\": true.*"));
    }

    @Test
    public void reportIsSavedAndBackWithChangesAsksToSave() {
        ReportFragment report = (ReportFragment) click(openReport("J-2002"), R.id.relReport);
        ((EditText) report.requireView().findViewById(R.id.edtReportDescription)).setText("Belt replaced, heat OK");
        // "Completed" shows up on the server as job status "5", next to NextJobCount "0".
        select(report.requireView().findViewById(R.id.spinnerStatus), "Completed");
        ((EditText) report.requireView().findViewById(R.id.edtNextJobCount)).setText("0");
        // Back with unsaved changes asks whether to save; "yes" saves and returns to the hub.
        activity.onBackPressed();
        answer(R.string.yes);
        assertTrue(top(activity) instanceof ManageReportDetailsFragment);
        assertEquals("Belt replaced, heat OK", QueryDatabase.getInstance()
                .getColumnFromTable("ReportDescription", "JobAppointments", "JobAppointmentId = 5002"));

        push();
        String server = StubServer.admin("table/JobAppointments?CompanyId=1", null);
        assertTrue(server, server.matches("(?s).*\"JobAppointmentId\": \"5002\"[^}]*\"ReportDescription\": \"Belt replaced, heat OK\".*"));
        server = StubServer.admin("table/Jobs?CompanyId=1", null);
        assertTrue(server, server.matches("(?s).*\"JobId\": \"2002\"[^}]*\"Status\": \"5\", \"NextJobCount\": \"0\".*"));
    }

    @Test
    public void reportBackWithoutChangesLeavesAndNoDiscardsAndEmptyIsRefused() {
        Fragment hub = openReport("J-2003");
        click(hub, R.id.relReport);
        // The dialog count is taken first; an unchanged count after back shows that no question
        // was asked.
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.onBackPressed();
        idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(top(activity) instanceof ManageReportDetailsFragment);

        Fragment report = click(top(activity), R.id.relReport);
        ((EditText) report.requireView().findViewById(R.id.edtReportDescription)).setText("Not kept");
        activity.onBackPressed();
        // "no" leaves without saving, so "Not kept" never reaches the database.
        answer(R.string.no);
        assertTrue(top(activity) instanceof ManageReportDetailsFragment);
        report = click(top(activity), R.id.relReport);
        // Save with an empty description is refused and the report screen stays on top.
        report.requireView().findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("Please enter report description", ShadowToast.getTextOfLatestToast());
        assertTrue(top(activity) instanceof ReportFragment);
        // IFNULL turns a null description into "", so the check passes whether the column is null
        // or empty.
        assertEquals("", QueryDatabase.getInstance().getColumnFromTable("IFNULL(ReportDescription,'')", "JobAppointments", "JobAppointmentId = 5003"));
    }

    @Test
    public void emailDialogSendsJobAndInvoiceMails() {
        // The mail icon on the appointment list offers a choice; "Job" opens the email dialog.
        top(activity).requireView().findViewById(R.id.linearMail).performClick();
        pickItem("Job");
        EmailJobDialogFragment dialog = (EmailJobDialogFragment) activity.getFragmentFromTag("dialog");
        EditText email = dialog.requireView().findViewById(R.id.edtEmail);
        // An address without a domain suffix is refused with a toast.
        email.setText("boss@example");
        dialog.requireView().findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter valid email address", ShadowToast.getTextOfLatestToast());
        email.setText("boss@example.com");
        dialog.requireView().findViewById(R.id.btnSave).performClick();
        waitUntil(() -> activity.getFragmentFromTag("dialog") == null);
        // The toast states today's date, the count of 3 appointments, and the recipient.
        assertEquals("Schedule for " + Utility.convertMillisToDate(System.currentTimeMillis(), "yyyy-MM-dd")
                + " (3 appointments) sent to boss@example.com", ShadowToast.getTextOfLatestToast());

        Fragment invoices = click(openJob(activity, "J-2001"), R.id.relTabInvoice);
        ListView list = invoices.requireView().findViewById(R.id.listManageInvoice);
        // Row 0 is built through the adapter with no convertView, to reach its email icon.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgEmail).performClick();
        idle();
        dialog = (EmailJobDialogFragment) activity.getFragmentFromTag("dialog");
        // The invoice mail dialog starts filled with the customer's address.
        assertEquals("alice@customer.example", text(dialog, R.id.edtEmail));
        dialog.requireView().findViewById(R.id.btnSave).performClick();
        waitUntil(() -> activity.getFragmentFromTag("dialog") == null);
        assertEquals("Invoice emailed to alice@customer.example", ShadowToast.getTextOfLatestToast());

        // The server outbox must hold both the schedule mail and the invoice mail for invoice
        // 7001.
        String outbox = StubServer.admin("outbox", null);
        assertTrue(outbox, outbox.contains("\"Kind\": \"schedule\"") && outbox.contains("\"To\": \"boss@example.com\""));
        assertTrue(outbox, outbox.contains("\"Kind\": \"invoice\"") && outbox.contains("\"InvoiceId\": \"7001\""));
    }

    @Test
    public void receivedPaymentIsSavedAndPushed() {
        Fragment invoices = click(openJob(activity, "J-2002"), R.id.relTabInvoice);
        // Receive payment opens a form on top of the invoice list.
        invoices.requireView().findViewById(R.id.imgReceivePayment).performClick();
        idle();
        Fragment payment = top(activity);
        ((EditText) payment.requireView().findViewById(R.id.edtAmount)).setText("40.00");
        ((EditText) payment.requireView().findViewById(R.id.edtTransactionNumber)).setText("TX-NEW-5");
        payment.requireView().findViewById(R.id.btnSave).performClick();
        idle();
        // A saved payment returns to the invoice list with a toast.
        assertEquals("Payment received successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(top(activity) instanceof ManageInvoiceFragment);
        assertEquals("40.00", QueryDatabase.getInstance().getColumnFromTable("ReceivedAmount", "ReceivedPayments", "TransactionNumber = 'TX-NEW-5'"));

        push();
        String server = StubServer.admin("table/ReceivedPayments?CompanyId=1", null);
        assertTrue(server, server.matches("(?s).*\"TransactionNumber\": \"TX-NEW-5\"[^}]*\"ReceivedAmount\": \"40.00\".*"));
        // After the push, is_sync is 1 for the payment row.
        assertEquals("1", QueryDatabase.getInstance().getColumnFromTable("is_sync", "ReceivedPayments", "TransactionNumber = 'TX-NEW-5'"));
    }

    /**
     * Opens the job from the list, then its report tab, and returns the report hub.
     */
    private Fragment openReport(String jobRefNo) {
        return click(openJob(activity, jobRefNo), R.id.relTabReport);
    }

    private void back() {
        // goBack is followed by idle so the previous fragment is on top before the next assertion.
        activity.goBack();
        idle();
    }

    /**
     * Picks the entry whose text equals label in the latest list dialog; an entry that is missing
     * fails the test.
     */
    private void pickItem(String label) {
        idle();
        // idle first lets the click that opens the dialog finish before the latest dialog is read.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (label.equals(String.valueOf(items.getItemAtPosition(i)))) {
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(label + " not offered");
    }

    /** Answers the "save the changes?" question with the given button. */
    private void answer(int button) {
        // The message is checked before pressing, so a different dialog fails instead of being
        // answered.
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alert_would_you_like_to_save_the_changes_you_have_made),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // R.string.yes presses the positive button; any other id presses the negative one.
        ask.getButton(button == R.string.yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /**
     * Selects the first entry equal to label; a missing entry fails the test.
     */
    private static void select(CustomSpinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(label + " not offered");
    }

    /**
     * Always reads appointment 5003, the one the J-2003 tests change.
     */
    private String appointment(String column) {
        return QueryDatabase.getInstance().getColumnFromTable(column, "JobAppointments", "JobAppointmentId = 5003");
    }

    private static void push() {
        // checkForSync must report false afterwards, so a push that leaves work pending fails the
        // test at once.
        SyncService.syncAll(RuntimeEnvironment.getApplication());
        assertFalse(QueryDatabase.getInstance().checkForSync());
    }

    /** Texts of a list's rows as its adapter draws them, one row per line, cells joined by " | ". */
    private static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> cells = new ArrayList<>();
            // getView with a null convertView builds every row, including rows not on screen.
            collect(list.getAdapter().getView(i, null, list), cells);
            b.append(String.join(" | ", cells)).append('\n');
        }
        return b.toString();
    }

    /** Every text of a screen, list rows included. */
    private static String texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return String.join("\n", out);
    }

    /**
     * TextView subclasses such as EditText and Button add their text. A ListView adds its rows as
     * a block. Other adapter views, such as spinners, are skipped, and their children are not
     * walked.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ListView) {
            out.add(rows((ListView) view));
        } else if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
