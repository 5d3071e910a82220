/*
 * Makes local edits through the same QueryDatabase calls the screens use, each row starting
 * unsynced via row() or stamped(), then runs SyncService.syncAll once. Results are checked on both
 * sides. local() reads one column with raw SQL, server() fetches a whole table from the backend's
 * admin endpoint and finds a row by key, and pushed() combines them. It checks that a new row got
 * a server id, has is_sync "1" and matches the server on one column. The second test expires
 * tokens first and expects every edit to stay pending.
 */
package com.app.scc.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.app.scc.MainFragmentActivity;
import com.app.scc.database.DBAdapter;
import com.app.scc.database.QueryDatabase;
import com.app.scc.network.NetworkParam;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.service.SyncService;
import com.app.scc.testutil.Fresh;
import com.app.scc.testutil.Session;
import com.app.scc.testutil.StubServer;
import com.app.scc.utility.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Local edits of every kind SyncService.syncAll pushes, made through the QueryDatabase calls the
 * screens use, reach the stand-in backend in one pass; new rows take the server's id and all
 * rows end marked synced.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSyncTest {

    /**
     * Computed once when the class loads, so every row built in a run shares one second-precision
     * timestamp.
     */
    private static final String NOW = Utility.convertMillisToDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");

    @Test
    public void syncAllPushesEveryKindOfLocalEdit() throws Exception {
        Fresh.app();
        MainFragmentActivity activity = Session.loginAndDownload();
        QueryDatabase q = QueryDatabase.getInstance();
        // Right after the download nothing is pending, so any pending work later must come from
        // the edits below.
        assertFalse(q.checkForSync());

        // The screens' local edits (values as ScheduleAppointment, ManageReportDetails, equipment,
        // parts, payment, document, sticky note and accounting screens put them).
        File photo = new File(activity.getCacheDir(), "t5-doc.png");
        // A small file that the equipment attachment and the document row both point at for
        // upload.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        q.updateAppointmentConfirmToJobAppointment("5004", true);
        q.updateJobReportEndTimeReportDescAndStatusToJobAppointment("5002", NOW, "Belt replaced", "20");
        // A new row with local id 900001 and IsNew true; after the push it must carry the server's
        // id instead.
        q.insertToCustomerEquipmentsTable(stamped("CustomerEquipmentId", "900001", "CustomerId", "2", "BrandId", "2",
                "ApplianceTypeId", "2", "TypeId", "0", "HasESA", false, "Model", "T5-CE", "IsActive", true,
                "Attachment", "t5-doc.png", "AttachmentUrl", photo.getPath(), "IsNew", true, "IsRemoved", false));
        // An edit of the existing id 6002, which is expected to keep its id and be marked synced.
        q.insertToCustomerEquipmentsTable(stamped("CustomerEquipmentId", "6002", "Model", "T5-EDIT", "IsRemoved", false));
        // This row refers to the local equipment id 900001. After the push it must refer to the
        // equipment's server id, so sync has to rewrite the reference.
        q.insertToCallPadEquipmentsTableDirect(row("CallPadEquipmentId", "900002", "CallPadId", "1002", "JobId", "2002",
                "CustomerEquipmentId", "900001", "IsDeleted", false, "IsNew", true));
        q.insertToPartOrdersQueueTable(stamped("PartOrderQueueId", "900003", "JobId", "2002", "IsNew", true,
                "IsDeleted", false, "PartNumber", "SS-FAN3", "Description", "T5 order", "OrderQuantity", "3"));
        q.insertToJobPartTable(stamped("JobPartId", "900004", "JobId", "2002", "IsNew", true, "IsDeleted", false,
                "PartLocationId", "12", "PartNumber", "WP-DP100", "Qty", "4"));
        // Deleting the downloaded part 9001 must remove it both locally and on the server.
        q.deleteJobPart("9001");
        q.insertToReceivedPaymentsTable(row("ReceivedPaymentId", "900005", "InvoiceId", "7002", "JobId", "2002",
                "CustomerId", "2", "TransactionNumber", "T5-TX", "FundTypeId", "", "ReceivedAmount", "12.50",
                "ReceivedDate", NOW, "ReceivedBy", "101"));
        q.insertToDocumentTable(row("CallPadHistoryLogId", "900006", "CallPadId", "1002", "JobId", "2002",
                "Document", photo.getPath(), "Note", "T5 doc", "CreatedDate", NOW, "CreatedBy", "101", "IsNew", true,
                "IsDeleted", false));
        q.insertToCallPadHistoryLogsTable(row("CallPadHistoryLogId", "900007", "JobAppointmentId", "5002",
                "JobId", "2002", "CallPadId", "1002", "Note", "T5 sticky", "DateTime", NOW, "CreatedDate", NOW,
                "IsStickyNote", 1, "CreatedBy", "101", "CreatedByName", "Terry Tech"));
        ContentValues invoice = stamped("InvoiceNumber", q.generateInvoiceId("2002"), "InvoiceType", "1", "JobId", "2002",
                "TechnicianId", "101", "CompanyName", "Acme Appliance Service", "TotalInvoiceAmount", "30.00");
        invoice.remove("is_sync");
        // The invoice's local id 900008 is what the invoice equipment, part, service and email
        // rows below refer to.
        q.updateJobInvoiceData("900008", invoice);
        q.insertToInvoiceEquipmentsTable(stamped("InvoiceEquipmentId", "900009", "InvoiceId", "900008", "BrandId", "2",
                "ApplianceTypeId", "2", "Model", "T5-IE", "IsActive", true, "IsNew", true, "IsRemoved", false));
        q.insertToInvoicePartsTable(stamped("invoicePartId", "900010", "InvoiceId", "900008", "JobId", "2002",
                "PartNumber", "T5-IP", "Description", "Invoice part", "Quantity", "1", "Price", "10.00", "IsNew", true));
        q.updateServicePerformedDataToJobAppointment(row("ServicePerformedId", "900011", "InvoiceId", "900008",
                "JobId", "2002", "Description", "T5 service", "StartTime", NOW, "EndTime", NOW, "IsNew", true,
                "IsDeleted", false));
        // The is_sync value given here overrides the false that row() puts first, because a later
        // put replaces an earlier one. The queued request JSON is built with NetworkParam.
        q.insertToSendEmailTable(row("CompanyId", "1", "UserId", "101", "InvoiceId", "900008", "JobId", "2002",
                "Email", "owner@example.com", "is_sync", true, "Request", Utility.convertArrayListToJsonArry(new NetworkParam()
                        .getInvoiceEmailParam("101", "1", "900008", "owner@example.com", "2002", false)).toString()));
        assertTrue(q.checkForSync());

        SyncService.syncAll(activity);

        // After one pass nothing may remain pending.
        assertFalse("nothing left to push", q.checkForSync());
        assertTrue(server("JobAppointments", "JobAppointmentId", "5004").getBoolean("IsConfirm"));
        assertEquals("Belt replaced", server("JobAppointments", "JobAppointmentId", "5002").getString("ReportDescription"));
        String ce = pushed("CustomerEquipments", "CustomerEquipmentId", "Model = 'T5-CE'", "Model", "900001");
        // After the upload, the local AttachmentUrl must equal the value the server holds.
        assertEquals(server("CustomerEquipments", "CustomerEquipmentId", ce).getString("AttachmentUrl"),
                local("CustomerEquipments", "AttachmentUrl", "Model = 'T5-CE'"));
        assertEquals("T5-EDIT", server("CustomerEquipments", "CustomerEquipmentId", "6002").getString("Model"));
        assertEquals("edit of a known row keeps its id", "1", local("CustomerEquipments", "is_sync", "CustomerEquipmentId = '6002'"));
        String cpe = pushed("CallPadEquipments", "CallPadEquipmentId", "CustomerEquipmentId = '" + ce + "'",
                "CustomerEquipmentId", "900002");
        assertEquals(ce, server("CallPadEquipments", "CallPadEquipmentId", cpe).getString("CustomerEquipmentId"));
        pushed("PartOrdersQueue", "PartOrderQueueId", "Description = 'T5 order'", "Description", "900003");
        pushed("JobPart", "JobPartId", "Qty = '4'", "PartNumber", "900004");
        assertNull(server("JobPart", "JobPartId", "9001"));
        assertNull(local("JobPart", "JobPartId", "JobPartId = '9001'"));
        pushed("ReceivedPayments", "ReceivedPaymentId", "TransactionNumber = 'T5-TX'", "ReceivedAmount", "900005");
        String doc = pushed("Document", "CallPadHistoryLogId", "Note = 'T5 doc'", "Note", "900006");
        // Document rows are stored on the server in CallPadHistoryLogs, where the local Document
        // column is compared against DocumentUrl.
        assertEquals(server("CallPadHistoryLogs", "CallPadHistoryLogId", doc).getString("DocumentUrl"),
                local("Document", "Document", "Note = 'T5 doc'"));
        pushed("CallPadHistoryLogs", "CallPadHistoryLogId", "Note = 'T5 sticky'", "Note", "900007");
        String inv = pushed("JobInvoices", "InvoiceId", "JobId = '2002' AND TotalInvoiceAmount = '30.00'",
                "InvoiceNumber", "900008");
        // Each invoice child is pushed with its own new id. Its server row must carry the
        // invoice's server id, not the local 900008.
        for (String[] child : new String[][]{{"InvoiceEquipments", "InvoiceEquipmentId", "Model = 'T5-IE'", "Model", "900009"},
                {"InvoiceParts", "invoicePartId", "PartNumber = 'T5-IP'", "PartNumber", "900010"},
                {"JobServicePerformed", "ServicePerformedId", "Description = 'T5 service'", "Description", "900011"}}) {
            String id = pushed(child[0], child[1], child[2], child[3], child[4]);
            assertEquals(child[0], inv, server(child[0], child[1], id).getString("InvoiceId"));
        }
        // The condition "1 = 1" matches any row, so null means the SendEmail queue is empty after
        // sending.
        assertNull("queued mail sent", local("SendEmail", "_id", "1 = 1"));
        JSONArray outbox = new JSONArray(StubServer.admin("outbox", null));
        // The most recent outbox entry must name the invoice by its server id.
        assertEquals(inv, outbox.getJSONObject(outbox.length() - 1).getString("InvoiceId"));
    }

    @Test
    public void pushRefusedByTheServerStaysPending() throws Exception {
        Fresh.app();
        MainFragmentActivity activity = Session.loginAndDownload();
        // Tokens are expired before any edits are made, so every push in this pass is refused.
        StubServer.admin("expire-tokens", "{}");
        QueryDatabase.getInstance().insertToJobPartTable(stamped("JobPartId", "900004", "JobId", "2002", "IsNew", true,
                "IsDeleted", false, "PartLocationId", "12", "PartNumber", "WP-DP100", "Qty", "4"));
        QueryDatabase.getInstance().updateAppointmentConfirmToJobAppointment("5004", true);
        SyncService.syncAll(activity);
        assertTrue(QueryDatabase.getInstance().checkForSync());
        assertEquals("0", local("JobPart", "is_sync", "JobPartId = '900004'"));
        assertEquals("0", local("JobAppointments", "is_sync", "JobAppointmentId = '5004'"));
        // No JobPart row with Qty "4" may exist on the server.
        assertNull(server("JobPart", "Qty", "4"));
    }

    /**
     * The local row found by where is synced, carries the server's new id (not its local one) and
     * the server's row under that id has the same value in column.
     */
    private static String pushed(String table, String key, String where, String column, String localId) throws Exception {
        String id = local(table, key, where);
        assertNotNull(table + " row kept", id);
        // A pushed row is expected to be re-keyed locally to the server's id, so keeping the local
        // id fails here.
        assertNotEquals(table + " takes the server's id", localId, id);
        assertEquals(table + " marked synced", "1", local(table, "is_sync", where));
        // Document rows are looked up in the server's CallPadHistoryLogs table, and every other
        // table under its own name.
        JSONObject r = server(table.equals("Document") ? "CallPadHistoryLogs" : table, key, id);
        assertNotNull(table + " " + id + " on the server", r);
        // The same column must hold the same value locally and on the server, which compares the
        // stored data and not only the ids.
        assertEquals(table, local(table, column, where), r.getString(column));
        return id;
    }

    /** A row as the screens that stamp creator and modifier put it. */
    private static ContentValues stamped(Object... kv) {
        // Adds the current user as creator and modifier, with NOW as both dates, on top of the
        // sync fields from row().
        ContentValues cv = row(kv);
        cv.put("CreatedBy", PreferenceData.getUserId());
        cv.put("CreatedDate", NOW);
        cv.put("ModifiedBy", PreferenceData.getUserId());
        cv.put("ModifiedDate", NOW);
        return cv;
    }

    /**
     * Arguments alternate column name and value, so an odd count runs past the array end. Boolean
     * values are stored as booleans and everything else via toString (1 becomes "1"), so a null
     * value fails.
     */
    private static ContentValues row(Object... kv) {
        ContentValues cv = new ContentValues();
        // sync_date and sync_date_millis come from the same syncDate, so the two always describe
        // the same moment.
        String syncDate = Utility.getCurrentSyncDateTime();
        // Every row starts unsynced; a kv pair naming is_sync is put later and replaces this
        // value.
        cv.put("is_sync", false);
        cv.put("sync_date", syncDate);
        cv.put("sync_date_millis", Utility.getCurrentSyncMillis(syncDate));
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Boolean) cv.put((String) kv[i], (Boolean) v);
            else cv.put((String) kv[i], v.toString());
        }
        return cv;
    }

    private static String local(String table, String column, String where) {
        try (Cursor c = DBAdapter.getDBAdapter().getDatabase().rawQuery(
                "SELECT " + column + " FROM " + table + " WHERE " + where, null)) {
            // Returns the chosen column of the first matching row as a string, or null when no row
            // matches; the cursor is closed by the try block.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static JSONObject server(String table, String key, String id) throws Exception {
        // Fetches the whole table for company 1 on every call, then scans it linearly.
        JSONArray rows = new JSONArray(StubServer.admin("table/" + table + "?CompanyId=1", null));
        for (int i = 0; i < rows.length(); i++) {
            // optString gives "" when the key is missing, so such rows never match a non-empty id;
            // null is returned when nothing matches.
            if (id.equals(rows.getJSONObject(i).optString(key))) return rows.getJSONObject(i);
        }
        return null;
    }
}
