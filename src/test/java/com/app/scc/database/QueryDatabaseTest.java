/*
 * Exercises QueryDatabase's sync bookkeeping and its invoice totals on a fresh app database in
 * each test. Rows are built by small helpers: row turns alternating name/value pairs into
 * ContentValues, and stamped adds is_sync and matching sync_date stamps. local marks a screen edit
 * as pending, and synced wraps a downloaded row in a one-element list for insertMasterRows. The
 * write-back half of a push is played by reply, which feeds a made-up server response into
 * SyncService's private parsingData. col reads single values straight from SQLite, so the
 * assertions see what is actually stored.
 */
package com.app.scc.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.app.scc.network.ClsKeyValue;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.network.NetworkParam;
import com.app.scc.service.SyncService;
import com.app.scc.testutil.Fresh;
import com.app.scc.utility.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The sync bookkeeping the push rests on and the invoice totals the accounting screens show. Downloaded
 * rows go in as the parsers put them (insertMasterRows, is_sync = 1), local edits as the screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryDatabaseTest {

    @Test
    public void localEditIsPendingUntilTheWriteBackSwapsIdsAndClearsIt() throws Exception {
        Fresh.app();
        QueryDatabase q = QueryDatabase.getInstance();
        q.insertMasterRows("JobInvoices", "InvoiceId", synced("InvoiceId", "7002", "JobId", "2002", "IsNew", false));
        q.insertMasterRows("JobPart", "JobPartId", synced("JobPartId", "55503", "JobId", "2002", "IsNew", false));
        // With only synced rows stored, nothing counts as pending, so syncJobInvoice(-1) has no
        // invoice to hand out.
        assertFalse(q.checkForSync());
        assertNull(q.syncJobInvoice(-1));

        // ManageAccDetailsBillingLocationFragment edits the downloaded invoice; the push sends the address.
        q.updateJobInvoiceData("7002", row("LocationAddress", "9 Elm St"));
        // The edit turns the downloaded invoice pending, so it becomes the row syncJobInvoice
        // returns next.
        assertTrue(q.checkForSync());
        ContentValues sent = q.syncJobInvoice(-1);
        assertEquals("7002", sent.getAsString("InvoiceId"));
        JSONObject body = invoiceRequest(sent);
        assertEquals("9 Elm St", body.getString("LocationAddress"));
        // The row came down with IsNew false, and the request built from it reports the invoice as
        // not inserted.
        assertFalse(body.getBoolean("IsInserted"));
        // With a PrimaryKeyId of "0", the test expects the id to stay 7002 and only is_sync to
        // return to 1.
        reply(SyncService.MSG_TYPE_JOB_INVOICE, "{\"Status\":true,\"Data\":{\"JobInvoice\":{\"InvoiceId\":\"7002\"}},"
                + "\"PrimaryKeyId\":{\"Value\":\"0\"}}", sent);
        assertEquals("1", col("JobInvoices", "is_sync", "InvoiceId = '7002'"));
        assertFalse(q.checkForSync());

        // A new invoice with a part, a queued mail and a payment, as the accounting screens save them.
        q.updateJobInvoiceData("55501", row("JobId", "2002", "InvoiceNumber", q.generateInvoiceId("2002")));
        q.insertToInvoicePartsTable(local("invoicePartId", "55502", "InvoiceId", "55501", "JobId", "2002",
                "Quantity", "1", "IsNew", true, "IsDeleted", false));
        q.insertToSendEmailTable(mail("55501"));
        q.insertToReceivedPaymentsTable(local("ReceivedPaymentId", "55503", "InvoiceId", "55501", "CustomerId", "2",
                "ReceivedAmount", "10"));
        // 7002 was cleared above, so the new invoice is now the pending one.
        sent = q.syncJobInvoice(-1);
        assertEquals("55501", sent.getAsString("InvoiceId"));
        assertTrue(invoiceRequest(sent).getBoolean("IsInserted"));
        // PrimaryKeyId 8123 is the server's id. The checks below expect the invoice rekeyed to
        // 8123 with IsNew cleared and no row left under 55501. They also expect the part, the
        // payment, the queued mail and the JSON inside that mail's Request all pointing at 8123.
        reply(SyncService.MSG_TYPE_JOB_INVOICE, "{\"Status\":true,\"Data\":{\"JobInvoice\":{\"InvoiceId\":\"55501\"}},"
                + "\"PrimaryKeyId\":{\"Value\":\"8123\"}}", sent);
        assertEquals("1|0", col("JobInvoices", "is_sync || '|' || IsNew", "InvoiceId = '8123'"));
        assertNull(col("JobInvoices", "_id", "InvoiceId = '55501'"));
        assertEquals("8123", col("InvoiceParts", "InvoiceId", "invoicePartId = '55502'"));
        assertEquals("8123", col("ReceivedPayments", "InvoiceId", "ReceivedPaymentId = '55503'"));
        assertEquals("8123", col("SendEmail", "InvoiceId", "1 = 1"));
        String request = col("SendEmail", "Request", "1 = 1");
        assertTrue(request, request.contains("8123") && !request.contains("55501"));

        // An edit made while the part is on its way keeps it pending under its new id.
        ContentValues part = q.syncInvoicePart(-1);
        // The short sleep gives the edit a sync_date_millis different from the stamp of the row
        // already sent.
        Thread.sleep(5);
        // Same invoicePartId 55502, so the new quantity lands on the part that is in flight.
        q.insertToInvoicePartsTable(local("invoicePartId", "55502", "Quantity", "3"));
        // reply hands over the stamp of the part as it was sent. The edit made afterwards carries
        // a newer stamp, and the test expects it to stay pending after the id swap to 8124.
        reply(SyncService.MSG_TYPE_INVOICE_PART, "{\"Status\":true,\"Data\":{\"InvoicePart\":{\"InvoicePartId\":\"55502\"}},"
                + "\"PrimaryKeyId\":{\"Value\":\"8124\"}}", part);
        part = q.syncInvoicePart(-1);
        assertNotNull("the edit stays pending", part);
        assertEquals("8124", part.getAsString("invoicePartId"));
        // Quantity keeps the edit's 3, while IsNew reads 0 because the part now has a server id.
        assertEquals("3|0", part.getAsString("Quantity") + "|" + part.getAsString("IsNew"));

        // A payment the server reports deleted leaves the payments table, and only it.
        reply(SyncService.MSG_TYPE_RECEIVE_PAYMENT, "{\"Status\":true,\"Data\":{\"ReceivedPayment\":"
                + "{\"ReceivedPaymentId\":\"55503\",\"IsDeleted\":true}}}", null);
        assertNull(col("ReceivedPayments", "_id", "ReceivedPaymentId = '55503'"));
        assertNotNull(col("JobPart", "_id", "JobPartId = '55503'"));
    }

    @Test
    public void failedEmailSendEndsThePassAndKeepsTheMailForTheNext() throws Exception {
        Context context = Fresh.app();
        QueryDatabase q = QueryDatabase.getInstance();
        q.insertToSendEmailTable(mail("7002"));
        q.insertToSendEmailTable(mail("7003"));
        // Clearing the active network makes the queued email sends fail during this pass.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // The pass runs on its own thread with a 10 second join, so an endless loop fails the
        // assertion instead of hanging the run. The daemon flag keeps such a stuck thread from
        // holding the JVM open.
        Thread pass = new Thread(() -> SyncService.syncAll(context));
        pass.setDaemon(true);
        pass.start();
        pass.join(10000);
        assertFalse("the email loop spins", pass.isAlive());
        // Both mails stay queued. Each call hands out the next one in insertion order, 7002 and
        // then 7003, and a third call finds none.
        assertTrue(q.checkForSync());
        assertEquals("7002", q.getInvoiceEmailRequest().getInvoiceId());
        assertEquals("7003", q.getInvoiceEmailRequest().getInvoiceId());
        assertNull(q.getInvoiceEmailRequest());
    }

    @Test
    public void aPassThatThrowsStillClearsTheSyncingFlag() {
        Context context = Fresh.app();
        // Its Request is the JSON object "{}" rather than the array that mail() stores, and this
        // row makes the pass throw the asserted ClassCastException.
        QueryDatabase.getInstance().insertToSendEmailTable(stamped(row("InvoiceId", "7002", "Request", "{}"), true));
        assertThrows(ClassCastException.class, () -> SyncService.syncAll(context));
        // SyncService.syncing is a static flag read right after the exception, so it must already
        // be reset by the time syncAll has thrown.
        assertFalse("the timer may queue the next pass", SyncService.syncing);
    }

    @Test
    public void wipeBeforeTheDownloadKeepsCompaniesAndUsers() {
        Fresh.app();
        QueryDatabase q = QueryDatabase.getInstance();
        // Companies go in through replaceRows, and two of them, so the size check after the wipe
        // counts both.
        ArrayList<ContentValues> companies = synced("CompanyId", "1", "Name", "Acme");
        companies.addAll(synced("CompanyId", "2", "Name", "Bayside"));
        q.replaceRows("Companies", companies);
        q.insertMasterRows("Users", "UserId", synced("UserId", "101", "Name", "Tess Tech"));
        q.insertMasterRows("Jobs", "JobId", synced("JobId", "2002"));
        q.insertToInvoicePartsTable(local("invoicePartId", "55502", "InvoiceId", "7002"));
        q.insertToSendEmailTable(mail("7002"));

        // Job, part and mail rows are put in first so the assertions show which tables the wipe
        // empties and which it spares.
        q.deleteAllRecords();

        assertEquals(2, q.getCompanyData().size());
        assertEquals("Tess Tech", q.getNameFromUser("101"));
        assertNull(q.getJobDetailsFromJobId("2002"));
        assertFalse("nothing left to push", q.checkForSync());
        assertNull(q.getInvoiceEmailRequest());
    }

    @Test
    public void invoiceTotalsPaidDueAndTaxExemptFromTheJob() {
        Fresh.app();
        QueryDatabase q = QueryDatabase.getInstance();
        q.insertMasterRows("Jobs", "JobId", synced("JobId", "2004", "CustomerId", "4", "IsTaxExempt", true));
        q.insertMasterRows("Jobs", "JobId", synced("JobId", "2002", "CustomerId", "2", "IsTaxExempt", false));
        // Worked totals for job 2004: 7103 is deleted, so only 7101 and 7102 count. That gives
        // 250.50 + 49.50 = 300.00 invoiced, and 100 paid because 7102 has no PaidAmount, leaving
        // 200.00 due.
        ArrayList<ContentValues> invoices = synced("InvoiceId", "7101", "JobId", "2004", "TotalInvoiceAmount", "250.50",
                "PaidAmount", "100", "IsApproved", true, "ApprovedBy", "Office", "IsDeleted", false);
        invoices.addAll(synced("InvoiceId", "7102", "JobId", "2004", "TotalInvoiceAmount", "49.50", "IsDeleted", false));
        invoices.addAll(synced("InvoiceId", "7103", "JobId", "2004", "TotalInvoiceAmount", "500", "PaidAmount", "5",
                "IsDeleted", true));
        invoices.addAll(synced("InvoiceId", "7201", "JobId", "2002", "TotalInvoiceAmount", "80", "IsDeleted", false));
        q.insertMasterRows("JobInvoices", "InvoiceId", invoices);
        // Customer 4 pays 150 with 100 of it linked up, plus 20.25 unlinked, so the 70.25 expected
        // below is 150 - 100 + 20.25.
        ArrayList<ContentValues> payments = synced("ReceivedPaymentId", "1", "CustomerId", "4", "ReceivedAmount", "150",
                "LinkUpAmount", "100");
        payments.addAll(synced("ReceivedPaymentId", "2", "CustomerId", "4", "ReceivedAmount", "20.25"));
        q.insertMasterRows("ReceivedPayments", "ReceivedPaymentId", payments);

        assertEquals(2, q.getInvoiceData("2004").size());
        assertArrayEquals(new String[]{"300.00", "100.00", "200.00"}, q.getInvoiceTotalData("2004"));
        // 7101 is approved with 250.50 - 100 = 150.50 due; an invoice id with no row gives false,
        // an empty approver and 0.00.
        assertArrayEquals(new Object[]{true, "Office", "150.50"}, q.getManageAccountDueData("7101"));
        assertArrayEquals(new Object[]{false, "", "0.00"}, q.getManageAccountDueData("55501"));
        assertTrue(q.getInvoiceDataFromJobInvoice("7101").isTaxExempt());
        assertFalse(q.getInvoiceDataFromJobInvoice("7201").isTaxExempt());
        assertEquals("70.25", q.getReceivePaymentInvoiceTotalData("4")[2]);
        assertEquals("70.25", q.getPaidAmount("4"));
    }

    /** Runs SyncService's write-back of a server reply to the row that was sent. */
    private static void reply(String type, String json, ContentValues sent) throws Exception {
        SyncService.MsgDetails msg = new SyncService.MsgDetails(type);
        ClsNetworkResponse response = new ClsNetworkResponse();
        response.setSuccess(true);
        response.setResult_String(json);
        msg.setClsNetworkResponse(response);
        // The sent row's sync_date_millis becomes the message object; with no sent row the object
        // is null.
        msg.setObject(sent == null ? null : sent.getAsString("sync_date_millis"));
        // parsingData is private and static, so it is reached by reflection and invoked with a
        // null receiver.
        Method parsing = SyncService.class.getDeclaredMethod("parsingData", SyncService.MsgDetails.class);
        parsing.setAccessible(true);
        parsing.invoke(null, msg);
    }

    /** The JobInvoice object of the push request NetworkParam builds for the row. */
    private static JSONObject invoiceRequest(ContentValues row) throws Exception {
        // The first key/value pair of the push request holds a JSON object whose Data.JobInvoice
        // is the invoice as it would be sent.
        ClsKeyValue api = NetworkParam.getSyncJobInvoice(row).get(0);
        return ((JSONObject) api.getValue()).getJSONObject("Data").getJSONObject("JobInvoice");
    }

    /** The queued mail as EmailJobDialogFragment stores it. */
    private static ContentValues mail(String invoiceId) {
        // Request stores the email parameters serialized as a JSON array string.
        ContentValues cv = row("CompanyId", "1", "UserId", "101", "InvoiceId", invoiceId, "JobId", "2002",
                "Request", Utility.convertArrayListToJsonArry(new NetworkParam().getInvoiceEmailParam("101", "1",
                        invoiceId, "owner@example.com", "2002", false)).toString());
        return stamped(cv, true);
    }

    /**
     * Arguments alternate column name and value. Booleans are stored as Booleans and anything else
     * as its toString text; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static ContentValues row(Object... kv) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Boolean) cv.put((String) kv[i], (Boolean) kv[i + 1]);
            else cv.put((String) kv[i], kv[i + 1].toString());
        }
        return cv;
    }

    private static ContentValues stamped(ContentValues cv, boolean isSync) {
        // One timestamp string feeds both sync_date and sync_date_millis, so the two stamps always
        // agree.
        String syncDate = Utility.getCurrentSyncDateTime();
        cv.put("is_sync", isSync);
        cv.put("sync_date", syncDate);
        cv.put("sync_date_millis", Utility.getCurrentSyncMillis(syncDate));
        return cv;
    }

    /** A screen's local edit: is_sync = 0 with fresh sync stamps. */
    private static ContentValues local(Object... kv) {
        return stamped(row(kv), false);
    }

    /** One downloaded row as the parsers' toRows makes it. */
    private static ArrayList<ContentValues> synced(Object... kv) {
        ArrayList<ContentValues> rows = new ArrayList<>();
        rows.add(stamped(row(kv), true));
        return rows;
    }

    /**
     * Column and where are pasted into the SQL, so column may be an expression such as is_sync ||
     * '|' || IsNew. The result is the first column of the first matching row, or null when no row
     * matches, which is how the tests check that a row is gone.
     */
    private static String col(String table, String column, String where) {
        try (Cursor c = DBAdapter.getDBAdapter().getDatabase().rawQuery(
                "SELECT " + column + " FROM " + table + " WHERE " + where, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
