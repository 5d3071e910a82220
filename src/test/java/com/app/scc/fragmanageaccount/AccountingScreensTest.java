/*
 * Drives the invoice editor screens through the live fragments of a logged-in
 * MainFragmentActivity, which each test gets from Fresh.app and Session.loginAndDownload. Helpers
 * find a fragment by tag and a view by id inside it. After every click, text entry or back press
 * they idle the main looper through Session.idle, so transactions and listeners settle before the
 * next assertion. The assertions read screen texts, rows through QueryDatabase, and, after
 * SyncService.syncAll, the stub server's tables through its admin route.
 */
package com.app.scc.fragmanageaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.fragment.EmailJobDialogFragment;
import com.app.scc.model.ClsAppointment;
import com.app.scc.model.ClsInvoice;
import com.app.scc.model.ClsMngAccInvoiceDetails;
import com.app.scc.service.SyncService;
import com.app.scc.testutil.Fresh;
import com.app.scc.testutil.Screens;
import com.app.scc.testutil.Session;
import com.app.scc.testutil.StubServer;
import com.app.scc.ui.CustomSpinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The invoice editor and its sub-screens, reached as a technician does: appointment list -> job
 * detail -> invoice tab -> an invoice row or the add button. Company 1's seed (job 2002: service
 * rate 75, one queued part at 20.00, one piece of equipment, tax 0.08; invoice 7001 of job 2001:
 * read-only type 1, total 280.80, paid 100; invoice 7002 of job 2002: type 2, total 81.00).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountingScreensTest {

    /**
     * Tag of the invoice editor fragment, the screen most steps act on.
     */
    private static final String MADF = "ManageAccountingDetailsFragment";
    /**
     * Activity from the login in logIn; every helper looks its fragments up here.
     */
    private MainFragmentActivity a;

    @Before
    public void logIn() {
        Fresh.app();
        a = Session.loginAndDownload();
    }

    @Test
    public void newInvoiceIsSavedWithTotalsAndTaxAndPushedWithItsRows() throws Exception {
        // Appointment 5002 leads to job 2002, whose invoice list receives the new invoice.
        newInvoice("5002");
        pickType("2");
        click(MADF, R.id.relParts);
        click("AccountPartFragment", R.id.imgAddEqp);
        String part = "ManageAccountPartsDialogFragment";
        type(part, R.id.edtPartNo, "IP-7");
        type(part, R.id.edtDescription, "Idler pulley");
        type(part, R.id.edtQuantity, "2");
        type(part, R.id.edtPrice, "12.50");
        click(part, R.id.btnSave);
        // Two rows: the job's queued seed part plus the one just saved.
        assertEquals(2, this.<ListView>view("AccountPartFragment", R.id.listJobPart).getCount());
        back();
        // the added parts count as soon as the editor is back: 45 + 75, taxed at 0.08
        assertEquals("129.6", text(MADF, R.id.txtTotal));
        click(MADF, R.id.relServicePerformed);
        click("ServicePerformedFragment", R.id.imgAdd);
        String service = "ManageServicePerformedDetailsFragment";
        type(service, R.id.edtDescription, "Replaced idler pulley");
        type(service, R.id.edtStartTime, "01/05/2026 09:00");
        type(service, R.id.edtEndTime, "01/05/2026 09:40");
        click(service, R.id.btnSave);
        back();
        type(MADF, R.id.edtLabor, "50");
        // parts 20 + 2 x 12.50, service call 75, labor 50, all taxable at 0.08: tax 13.6
        assertEquals("183.6", text(MADF, R.id.txtTotal));
        assertEquals("183.6", text(MADF, R.id.txtDue));

        // The id is read before saving so the stored rows can be looked up under the local id,
        // before the push gives the invoice a server id.
        String invoiceId = ((ManageAccountingDetailsFragment) frag(MADF)).getInvoiceId();
        click(MADF, R.id.txtSendAndEmail);
        assertEquals("Invoice created successfully", ShadowToast.getTextOfLatestToast());
        ClsMngAccInvoiceDetails saved = QueryDatabase.getInstance().getInvoiceDataFromJobInvoice(invoiceId);
        // The job id padded to six digits and then -2, since job 2002 already had invoice 7002.
        assertEquals("002002-2", saved.getInvoiceNo());
        assertEquals("2", saved.getType());
        assertEquals("45.0", saved.getPartsTotalAmount());
        assertEquals("13.6", saved.getTax());
        assertEquals("183.6", saved.getTotalInvoiceAmount());
        // the new id took no existing invoice's row
        assertEquals(2, QueryDatabase.getInstance().getInvoiceData("2002").size());
        assertEquals(2, QueryDatabase.getInstance().getAccountJobPartsData(invoiceId).size());
        // The job's one seed piece of equipment is attached to the new invoice.
        assertEquals(1, QueryDatabase.getInstance().getInvoiceEquipmentData(invoiceId).size());
        assertEquals(1, QueryDatabase.getInstance().getServicePerformedList(invoiceId).size());

        // A full push runs on the test thread. The invoice is then found on the server by its
        // number, because the server gives it a new InvoiceId.
        SyncService.syncAll(a);
        JSONObject server = only(rows("JobInvoices", "InvoiceNumber", "002002-2"));
        assertEquals("13.6", server.getString("Tax"));
        assertEquals("183.6", server.getString("TotalInvoiceAmount"));
        String serverId = server.getString("InvoiceId");
        // Parts, equipment and service rows must arrive under the server's invoice id.
        List<JSONObject> parts = rows("InvoiceParts", "InvoiceId", serverId);
        assertEquals(2, parts.size());
        assertEquals(1, rows("InvoiceEquipments", "InvoiceId", serverId).size());
        assertEquals("Replaced idler pulley",
                only(rows("JobServicePerformed", "InvoiceId", serverId)).getString("Description"));
    }

    @Test
    public void existingInvoiceOpensEditsAndSaves() {
        openInvoice("5002", "7002");
        assertEquals("75.00", text(MADF, R.id.edtServiceCall));
        // a lone "." while a decimal is being typed counts as 0
        type(MADF, R.id.edtLabor, ".");
        // With labor at 0, the total is the service call 75 plus its 6.0 tax.
        assertEquals("81.0", text(MADF, R.id.txtTotal));
        type(MADF, R.id.edtLabor, "40");
        // service call 75 is the only taxed amount: 75 + 40 + 6.0
        assertEquals("121.0", text(MADF, R.id.txtTotal));
        // Typing the labor rate alone updates the stored invoice; no save click is needed.
        ClsMngAccInvoiceDetails stored = QueryDatabase.getInstance().getInvoiceDataFromJobInvoice("7002");
        assertEquals("40", stored.getLaborRate());
        assertEquals("121.0", stored.getTotalInvoiceAmount());

        click(MADF, R.id.relParts);
        // Two parts: 2 x 12.50 + 1 x 15.00 = 40.
        for (String[] part : new String[][]{{"IP-8", "2", "12.50"}, {"BLT-1", "1", "15.00"}}) {
            click("AccountPartFragment", R.id.imgAddEqp);
            type("ManageAccountPartsDialogFragment", R.id.edtPartNo, part[0]);
            type("ManageAccountPartsDialogFragment", R.id.edtQuantity, part[1]);
            type("ManageAccountPartsDialogFragment", R.id.edtPrice, part[2]);
            click("ManageAccountPartsDialogFragment", R.id.btnSave);
        }
        back();
        // parts 40 are not taxed on this invoice: 40 + 75 + 40 + 6.0
        stored = QueryDatabase.getInstance().getInvoiceDataFromJobInvoice("7002");
        assertEquals("40.0 161.0", stored.getPartsTotalAmount() + " " + stored.getTotalInvoiceAmount());

        click(MADF, R.id.relBillingLocation);
        String billing = "ManageAccDetailsBillingLocationFragment";
        type(billing, R.id.edtBillingName, "Baker Property Group");
        // First save attempt, made with the apartment field still empty.
        click(billing, R.id.imgSave);
        // the seed row has no billing apartment number: validate() refuses the save
        assertEquals("Please enter billing apartment number", ShadowToast.getTextOfLatestToast());
        // The stored billing name is unchanged after the refused save.
        assertEquals("Baker Property Mgmt", QueryDatabase.getInstance().getInvoiceDataFromJobInvoice("7002").getBillingName());
        type(billing, R.id.edtBillingApartmentNo, "Suite 4");
        type(billing, R.id.edtBillingPhone, "217-555-2002");
        type(billing, R.id.edtPhone, "217-555-1002");
        click(billing, R.id.imgSave);
        assertEquals("Billing & Location info updated successfully", ShadowToast.getTextOfLatestToast());
        stored = QueryDatabase.getInstance().getInvoiceDataFromJobInvoice("7002");
        assertEquals("Baker Property Group", stored.getBillingName());
        assertEquals("Suite 4", stored.getBillingApartmentNo());
        // The editor still holds its view after the billing screen's save.
        assertNotNull(frag(MADF).getView());
    }

    @Test
    public void readOnlyInvoiceCannotBeEdited() {
        // Invoice 7001 is the read-only type 1 invoice of job 2001.
        openInvoice("5001", "7001");
        assertFalse(view(MADF, R.id.edtLabor).isEnabled());
        assertFalse(view(MADF, R.id.checkShowFunds).isEnabled());
        click(MADF, R.id.relBillingLocation);
        String billing = "ManageAccDetailsBillingLocationFragment";
        assertEquals(View.GONE, view(billing, R.id.relTop).getVisibility());
        assertFalse(view(billing, R.id.edtBillingName).isEnabled());
        back();
        click(MADF, R.id.relParts);
        assertEquals(View.GONE, view("AccountPartFragment", R.id.imgAddEqp).getVisibility());
        ListView parts = view("AccountPartFragment", R.id.listJobPart);
        // Both parts are still listed even though the list cannot be edited.
        assertEquals(2, parts.getCount());
        // A null view and id 0 are enough to fire the list's item click, which opens the part
        // dialog in its read-only form.
        parts.performItemClick(null, 0, 0);
        Session.idle();
        String part = "ManageAccountPartsDialogFragment";
        assertFalse(view(part, R.id.edtPrice).isEnabled());
        assertEquals(View.GONE, view(part, R.id.btnSave).getVisibility());
        back();
        // The first back closes the part dialog and the second leaves the parts list.
        back();
        click(MADF, R.id.relEquipments);
        this.<ListView>view("ManageEquipmentInvoiceFragment", R.id.listItems).performItemClick(null, 0, 0);
        Session.idle();
        // Simulates the system recreating the screen, putting a new instance under the same tag.
        Screens.recreate(a, "ManageInvoiceEquipmentViewFragment", new ManageInvoiceEquipmentViewFragment());
        // the record's ESA block, which no view state restores, is shown again
        assertEquals(View.VISIBLE, view("ManageInvoiceEquipmentViewFragment", R.id.linearESA).getVisibility());
    }

    @Test
    public void backWithUnsavedChangesAsksAndYesSaves() {
        newInvoice("5002");
        pickType("2");
        back();
        // Back with unsaved changes raises an AlertDialog, and its positive button saves the
        // invoice.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.idle();
        assertEquals("Invoice created successfully", ShadowToast.getTextOfLatestToast());
        ArrayList<ClsInvoice> invoices = QueryDatabase.getInstance().getInvoiceData("2002");
        assertEquals(2, invoices.size());
        // parts 20 + service call 75, taxed at 0.08
        assertEquals("102.6", invoices.get(1).getTotalInvoiceAmount());
        // the invoice list is back on top with both invoices in its totals
        ListView list = view("ManageInvoiceFragment", R.id.listManageInvoice);
        assertEquals(2, list.getCount());
        // 81.00 from 7002 plus 102.60 is 183.60; nothing is paid, so the due total equals the
        // invoice total.
        assertEquals("183.60", text("ManageInvoiceFragment", R.id.txtTotalInvoice));
        assertEquals("183.60", text("ManageInvoiceFragment", R.id.txtTotalDue));
    }

    @Test
    public void presentShowsTotalsAndSigningStoresSignatureAndOffersEmail() {
        openInvoice("5001", "7001");
        click(MADF, R.id.txtPresent);
        String present = "ManageAccountingPresentDetailsFragment";
        // Worked from the seed: parts 65 + labour 195 = 260, and 260 x 0.08 = 20.80 tax, so the
        // total is 280.8. Less the 100 paid, 180.8 is due.
        assertEquals("280.8", text(present, R.id.txtInvoice));
        assertEquals("180.8", text(present, R.id.txtDue));
        assertEquals("20.80", text(present, R.id.txtTax));
        assertEquals("65.0", text(present, R.id.txtPartTotal));
        assertEquals("195.0", text(present, R.id.txtLabour));
        assertEquals(2, this.<RecyclerView>view(present, R.id.rvParts).getAdapter().getItemCount());
        assertEquals(2, this.<RecyclerView>view(present, R.id.rvServicePerformed).getAdapter().getItemCount());
        // recreated by the system, the screen shows the same invoice and signs it
        Screens.recreate(a, present, new ManageAccountingPresentDetailsFragment());
        assertEquals("280.8 180.8 20.80", text(present, R.id.txtInvoice) + " " + text(present, R.id.txtDue) + " " + text(present, R.id.txtTax));
        assertEquals(2, this.<RecyclerView>view(present, R.id.rvParts).getAdapter().getItemCount());

        // The first save, made on the empty pad, is refused with "Please sign".
        click(present, R.id.txtSign);
        View pad = view("SignatureFragment", R.id.signatureView);
        click("SignatureFragment", R.id.btnSave);
        assertEquals("Please sign", ShadowToast.getTextOfLatestToast());
        // A down, move, up sequence from (10,10) to (80,60) draws one stroke, so the pad is no
        // longer empty.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 80, 60, 0));
        click("SignatureFragment", R.id.btnSave);
        assertEquals("Signature saved successfully", ShadowToast.getTextOfLatestToast());
        String signature = QueryDatabase.getInstance().getColumnFromTable("Signature", "JobInvoices", "InvoiceId = '7001'");
        // The Signature column holds a file path, and the saved image file must not be empty.
        assertTrue(new File(signature).length() > 0);
        // After signing, the email dialog is shown under the tag "dialog".
        assertTrue(frag("dialog") instanceof EmailJobDialogFragment);
    }

    @Test
    public void receiveFundsOpensPaymentWithTheDueAmount() throws Exception {
        openInvoice("5001", "7001");
        assertEquals("180.8", text(MADF, R.id.txtDue));
        click(MADF, R.id.txtReceiveFunds);
        // The amount field is prefilled with the invoice's due amount.
        assertEquals("180.8", text("ReceivePaymentPopupFragment", R.id.edtAmount));
        back();

        // the outside card app answers through Robolectric's package manager and activity shadows
        ComponentName cardApp = new ComponentName("com.example.card", "com.example.card.Charge");
        // An activity handling ACTION_VIEW with the iwallet scheme is registered so that the card
        // intent resolves to it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("iwallet");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(cardApp);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(cardApp, filter);
        click(MADF, R.id.txtReceiveFunds);
        // One charge is cancelled and one accepted. Leaving out row 7401, exactly one payment of
        // 180.8 is expected: the cancelled charge stores nothing.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            click("ReceivePaymentPopupFragment", R.id.btnCard);
            click("dialog", R.id.btnSave);
            // The card button starts the charge for a result, and its data URI carries the invoice
            // id as the invoice query parameter.
            Intent charge = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals("7001", charge.getData().getQueryParameter("invoice"));
            shadowOf(a).receiveResult(charge, result, new Intent());
            Session.idle();
        }
        assertEquals("180.8", QueryDatabase.getInstance().getColumnFromTable(
                "GROUP_CONCAT(ReceivedAmount)", "ReceivedPayments", "InvoiceId = '7001' AND ReceivedPaymentId <> '7401'"));
        // the read-only invoice keeps its stored paid amount: neither viewing nor paying rewrites it
        assertEquals("280.80 1", QueryDatabase.getInstance().getColumnFromTable(
                "TotalInvoiceAmount || ' ' || is_sync", "JobInvoices", "InvoiceId = '7001'"));
    }

    @Test
    public void cashPaymentOnAnEditableInvoiceReachesTheInvoiceList() {
        openInvoice("5002", "7002");
        click(MADF, R.id.txtReceiveFunds);
        type("ReceivePaymentPopupFragment", R.id.edtAmount, "30.00");
        type("ReceivePaymentPopupFragment", R.id.edtTransactionNumber, "CASH-0612");
        click("ReceivePaymentPopupFragment", R.id.btnSave);
        back();
        // 7002's 81.00 less the 30.00 cash gives the list's 51.00 due.
        assertEquals("30.00", text("ManageInvoiceFragment", R.id.txtTotalPaid));
        assertEquals("51.00", text("ManageInvoiceFragment", R.id.txtTotalDue));
    }

    @Test
    public void laborTurnsTaxOnAndTheComputedTaxIsSaved() {
        // job 2004 is tax exempt: nothing is taxed until an amount is marked taxable
        newInvoice("5004");
        pickType("2");
        type(MADF, R.id.edtLabor, "100");
        // Worked: service call 75 + labor 100 = 175.0, with nothing taxed.
        assertEquals("175.0", text(MADF, R.id.txtTotal));
        // Marking labor taxable adds 100 x 0.08 = 8.0, giving 183.0.
        click(MADF, R.id.imgLabor);
        assertEquals("183.0", text(MADF, R.id.txtTotal));
        String invoiceId = ((ManageAccountingDetailsFragment) frag(MADF)).getInvoiceId();
        click(MADF, R.id.txtSendAndEmail);
        ClsMngAccInvoiceDetails saved = QueryDatabase.getInstance().getInvoiceDataFromJobInvoice(invoiceId);
        assertEquals("8.0", saved.getTax());
        assertEquals("183.0", saved.getTotalInvoiceAmount());
    }

    @Test
    public void accountScreenKeepsAStoredTaxAndRefusesAnEmptyServiceCall() {
        // A tax of 5.00 is stored on 7002 before the screen opens, to check that it is not
        // recomputed.
        ContentValues tax = new ContentValues();
        tax.put("Tax", "5.00");
        QueryDatabase.getInstance().updateJobInvoiceData("7002", tax);
        openInvoice("5002", "7002");
        click(MADF, R.id.relAccount);
        String account = "ManageAccountFragment";
        // the tax entered by hand is kept: 75 + 5.00
        assertEquals("5.00 80.0", text(account, R.id.edtTax) + " " + text(account, R.id.edtInvoice));
        // a lone "." while a decimal is being typed counts as 0
        type(account, R.id.edtLabor, ".");
        type(account, R.id.edtTax, ".");
        // With labor and tax both ".", each counts as 0, leaving the 75 service call.
        assertEquals("75.0", text(account, R.id.edtInvoice));
        // An empty service call rate should make the save below fail.
        type(account, R.id.edtServiceCall, "");
        click(account, R.id.btnSave);
        assertEquals(a.getString(R.string.please_enter_service_call_rate), ShadowToast.getTextOfLatestToast());
        // The refused save leaves the stored rate at 75.00.
        assertEquals("75.00", QueryDatabase.getInstance().getInvoiceDataFromJobInvoice("7002").getServiceCallRate());
    }

    private void newInvoice(String appointmentId) {
        openInvoices(appointmentId);
        click("ManageInvoiceFragment", R.id.imgAddEqp);
    }

    private void openInvoice(String appointmentId, String invoiceId) {
        openInvoices(appointmentId);
        ListView list = view("ManageInvoiceFragment", R.id.listManageInvoice);
        // The row is found by its model rather than a fixed index, so list order does not matter.
        list.performItemClick(null, indexOf(list, i -> ((ClsInvoice) i).getInvoiceId().equals(invoiceId)), 0);
        Session.idle();
    }

    private void openInvoices(String appointmentId) {
        ListView list = view("ManageAppointmentFragment", R.id.listManageApp);
        list.performItemClick(null, indexOf(list, i -> ((ClsAppointment) i).getAppointmentId().equals(appointmentId)), 0);
        Session.idle();
        click("ManageJobDetailFragment", R.id.relTabInvoice);
    }

    /**
     * Null items are skipped; if no row matches, an AssertionError fails the test with a clear
     * message.
     */
    private int indexOf(ListView list, java.util.function.Predicate<Object> match) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getItemAtPosition(i) != null && match.test(list.getItemAtPosition(i))) {
                return i;
            }
        }
        throw new AssertionError("row not listed");
    }

    /** Picks the invoice type as the user does (CustomSpinner reports only such picks). */
    private void pickType(String key) {
        CustomSpinner spinner = view(MADF, R.id.spinnerType);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Key "2" selects "Customer Pay" and any other key selects "Add On"; the spinner's
            // reported key is then checked.
            if (spinner.getItemAtPosition(i).equals(key.equals("2") ? "Customer Pay" : "Add On")) {
                spinner.setSelection(i);
            }
        }
        Session.idle();
        assertEquals(key, spinner.getSelectedKey());
    }

    private Fragment frag(String tag) {
        // Fails the test at once when no fragment carries the tag.
        Fragment f = a.getFragmentFromTag(tag);
        assertNotNull(tag + " shown", f);
        return f;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String tag, int id) {
        // requireView throws if the fragment has no view. The cast is unchecked, so a wrong T
        // shows up as a ClassCastException at the call site.
        return (T) frag(tag).requireView().findViewById(id);
    }

    private void click(String tag, int id) {
        view(tag, id).performClick();
        Session.idle();
    }

    private void type(String tag, int id, String text) {
        ((EditText) view(tag, id)).setText(text);
        Session.idle();
    }

    private String text(String tag, int id) {
        return ((TextView) view(tag, id)).getText().toString();
    }

    private void back() {
        // The back press either pops the top screen or raises the unsaved-changes dialog, as the
        // tests above rely on.
        a.onBackPressed();
        Session.idle();
    }

    private static List<JSONObject> rows(String table, String column, String value) throws Exception {
        // Fetches all of company 1's rows in the table from the stub server and filters them
        // locally. optString gives "" for a missing column, so such rows never match a non-empty
        // value.
        JSONArray all = new JSONArray(StubServer.admin("table/" + table + "?CompanyId=1", null));
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (value.equals(all.getJSONObject(i).optString(column))) {
                found.add(all.getJSONObject(i));
            }
        }
        return found;
    }

    private static JSONObject only(List<JSONObject> rows) {
        // Exactly one matching row must exist, so neither a duplicated nor a missing push passes.
        assertEquals(1, rows.size());
        return rows.get(0);
    }
}
