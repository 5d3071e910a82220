/*
 * Uploads locally changed records to the server in the background and writes the server's replies
 * back into the local database. A SyncThread started by onStartCommand wakes every
 * BG_SYNC_INTERVAL and, when online and no other sync is running, posts MSG_UPDATE_ALL to
 * handlerMessage, which submits a MessageRunnable to a single-thread executor. On that worker,
 * handleMessageDetailsBackground dispatches on the message string: each kind reads pending rows
 * from QueryDatabase, posts them through NetworkTask and hands each reply to parsingData, which
 * updates or deletes the matching local row. MsgDetails carries the message, the last response and
 * a per-row object between those two steps. The static syncing flag keeps SyncThread from posting
 * a new full pass while one runs.
 */
package com.app.scc.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.app.scc.MainFragmentActivity;
import com.app.scc.broadcastreceiver.ServiceNotifyReceiver;
import com.app.scc.database.DBAdapter;
import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.model.ClsEmail;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.network.NetworkParam;
import com.app.scc.network.NetworkTask;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.sync.SyncAtLogin;
import com.app.scc.utility.Utility;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from lifecycle work, the upload and parse methods are static and take a Context. The
 * instance owns the receiver and the polling thread, and it creates the shared executor.
 */
public class SyncService extends Service implements DatabaseTables {

    public static final String KEY_MSG = "message";
    /**
     * Each MSG_TYPE value selects one branch of handleMessageDetailsBackground and the matching
     * branch of parsingData. Both compare with equalsIgnoreCase, so any two of these strings must
     * differ by more than letter case.
     */
    public static final String MSG_TYPE_ADD_UPDATE_CALL_PAD = "update_callpad_equipment";
    public static final String MSG_TYPE_ADD_UPDATE_EQUIPMENT = "add_update_equipment";
    /**
     * SyncThread posts this message on each wake-up. It is handled by running syncAll and then
     * uploadGPSData.
     */
    public static final String MSG_UPDATE_ALL = "update_all";
    public static final String MSG_UPDATE_GPS_DATA = "update_gps";
    public static final String MSG_TYPE_APPOINTMENT_CONFIRM_STATUS = "appointment_confirm_statis";
    public static final String MSG_TYPE_APPOINTMENT_REPORT = "appointment_report";
    public static final String MSG_TYPE_PART_ORDER_QUEUE = "part_order_queue";
    public static final String MSG_TYPE_JOB_PART = "job_part";
    public static final String MSG_TYPE_RECEIVE_PAYMENT = "receive_payment";
    public static final String MSG_TYPE_ADD_DOCUMENT = "add_doc";
    public static final String MSG_TYPE_ADD_STICKY_NOTE = "add_sticky_note";
    public static final String MSG_TYPE_JOB_INVOICE = "job_invoice";
    public static final String MSG_TYPE_INVOICE_PART = "invoice_part";
    public static final String MSG_TYPE_INVOICE_SERVICE_PERFORMED = "invoice_service_perf";
    public static final String MSG_TYPE_INVOICE_EQUIP = "invoice_equip";
    public static final String MSG_TYPE_INVOICE_EMAIL = "invoice_email";
    private static final String TAG = SyncService.class.getSimpleName();

    private static final String MSG_TYPE_WAIVER_SIGNATURE = "waiver_signature";


    /**
     * Created in onCreate as a fixed pool of one thread, so submitted MessageRunnables run one
     * after another in submission order and no two uploads overlap. It is static so the static
     * addToQueue can reach it, and each onCreate replaces it.
     */
    private static ExecutorService executorService;
    Collection<Future<?>> futures = new LinkedList<>();
    public static boolean isActivityRunning = false;
    /**
     * True while syncAll runs on the executor. SyncThread reads it to skip posting another
     * MSG_UPDATE_ALL, and onDestroy resets it.
     */
    public static boolean syncing = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the service, which
     * for a Service is the main thread. It moves messages from SyncThread onto that thread, which
     * only hands them to the executor, so no network call runs on the main thread.
     */
    private final Handler handlerMessage = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only arg1 == 1 is acted on. The string form of obj becomes the message that selects
            // the branch, for example MSG_UPDATE_ALL from SyncThread.
            if (msg.arg1 == 1) {
                addToQueue(buildMessage(msg.obj.toString()), SyncService.this);
            }
        }
    };
    /**
     * Set to the service itself in onCreate.
     */
    private Context context;
    private ServiceNotifyReceiver serviceNotifyReceiver;
    private Handler handler;
    /**
     * The current polling thread. startSyncThread replaces it, and stopSyncThread sets it back to
     * null after joining it.
     */
    private SyncThread syncThread;

    /**
     * Wraps a message string in a fresh MsgDetails with no response, ready to be submitted through
     * addToQueue.
     */
    private static MsgDetails buildMessage(String msg) {
        MsgDetails msgDetails = new MsgDetails();
        msgDetails.setMessage(msg);
        msgDetails.setClsNetworkResponse(null);
        return msgDetails;
    }

    /**
     * Submits the message to the single worker. If submission fails, for example after shutdown or
     * before onCreate has set the executor, the exception is printed and the message is dropped.
     */
    private static void addToQueue(MsgDetails msgDetails, Context context) {
        try {
            executorService.submit(new MessageRunnable(msgDetails, context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs every upload kind in a fixed order, synchronously on the caller's thread. Customer
     * equipment runs before call pad equipment, and job invoices run before the invoice part,
     * equipment, service-performed and email kinds. The earlier kind's parsingData writes server
     * ids into rows of the later kinds, and those rows are sent afterwards in the same pass.
     */
    public static void syncAll(Context context) {
        // Set before the pending check, so SyncThread stops posting MSG_UPDATE_ALL for the whole
        // pass, including the database query.
        syncing = true;
        try {
            // checkForSync gates the whole pass. When it reports nothing pending, no kind is sent.
            boolean isSyncPending = QueryDatabase.getInstance().checkForSync();
            if (isSyncPending) {
                handleMessageDetailsBackground(new MsgDetails(MSG_UPDATE_GPS_DATA), context);
                handleMessageDetailsBackground(new MsgDetails(MSG_TYPE_APPOINTMENT_CONFIRM_STATUS), context);
                handleMessageDetailsBackground(new MsgDetails(MSG_TYPE_APPOINTMENT_REPORT), context);
                handleMessageDetailsBackground(new MsgDetails(MSG_TYPE_ADD_UPDATE_EQUIPMENT), context);

                // Call pad rows are sent here only when no customer equipment is still pending
                // after the equipment pass; otherwise they wait for a later pass.
                if (!QueryDatabase.getInstance().syncCheckCustomerEquipments()) {
                    handleMessageDetailsBackground(new MsgDetails(MSG_TYPE_ADD_UPDATE_CALL_PAD), context);
                }
                handleMessageDetailsBackground(new MsgDetails(MSG_TYPE_PART_ORDER_QUEUE), context);
                handleMessageDetailsBackground(new MsgDetails(MSG_TYPE_JOB_PART), context);
                handleMessageDetailsBackground(new MsgDetails(MSG_TYPE_RECEIVE_PAYMENT), context);
                handleMessageDetailsBackground(new MsgDetails(MSG_TYPE_ADD_DOCUMENT), context);
                handleMessageDetailsBackground(new MsgDetails(MSG_TYPE_ADD_STICKY_NOTE), context);
                Utility.log(TAG, "MSG_TYPE_ADD_STICKY_NOTE1");
                handleMessageDetailsBackground(new MsgDetails(MSG_TYPE_JOB_INVOICE), context);
                handleMessageDetailsBackground(new MsgDetails(MSG_TYPE_INVOICE_EQUIP), context);
                handleMessageDetailsBackground(new MsgDetails(MSG_TYPE_INVOICE_PART), context);
                handleMessageDetailsBackground(new MsgDetails(MSG_TYPE_INVOICE_SERVICE_PERFORMED), context);
                handleMessageDetailsBackground(new MsgDetails(MSG_TYPE_INVOICE_EMAIL), context);
            }
        } finally {
            // Cleared even when nothing was sent or a step threw, so the next SyncThread pass can
            // queue another full sync.
            syncing = false;
        }
    }

    /**
     * Dispatches on the message string and returns the same MsgDetails it was given. Most kinds
     * walk their pending rows one at a time. Each row is posted, and parsingData applies the reply
     * before the next row is read, all on the calling thread. The object set on msgDetails just
     * before each parsingData call is what parsingData reads as the row's stamp or the sent list.
     */
    @SuppressWarnings("unchecked")
    private static MsgDetails handleMessageDetailsBackground(MsgDetails msgDetails, Context context) {
        // A full pass: all kinds go through syncAll, and then the GPS upload runs even when
        // syncAll found nothing pending.
        if (msgDetails.getMessage().equalsIgnoreCase(MSG_UPDATE_ALL)) {
            syncAll(context);
            uploadGPSData(context, msgDetails);
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_APPOINTMENT_CONFIRM_STATUS)) {
            Utility.log(TAG, "Add update MSG_TYPE_APPOINTMENT_CONFIRM_STATUS");
            // All confirm-status rows go in one request. An empty list ends the branch early with
            // nothing sent.
            ArrayList<ContentValues> list = QueryDatabase.getInstance().syncJobAppointmentStatusAndConfirm();
            if (list != null && list.size() == 0) {
                return msgDetails;
            }
            // Kept on msgDetails so that parsingData can mark each row it sent after a successful
            // reply.
            msgDetails.setObject(list);
            NetworkTask networkTask = new NetworkTask(context);
            networkTask.setListParams(NetworkParam.getSyncAppointmentConfirmParam(list));
            msgDetails.setClsNetworkResponse(networkTask.callWithParameter("https://api.example/WebAPINew/PointOfService/import-technician-schedule-appointment-data", "1"));
            // parsingData marks the rows only when the reply succeeds with Status true. It then
            // clears the list either way.
            parsingData(msgDetails);
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_APPOINTMENT_REPORT)) {
            Utility.log(TAG, "Add update MSG_TYPE_APPOINTMENT_REPORT");
            // iRecordId holds the _id of the last row handed out. It starts at -1 and is passed
            // back in each query to fetch the next row. The loop stops only when the query returns
            // null or a row without _id.
            Integer iRecordId = -1;
            while (true) {
                ContentValues cv = QueryDatabase.getInstance().syncJobAppointmentReport(iRecordId);
                if (cv == null || cv.getAsInteger("_id") == null) {
                    break;
                }
                iRecordId = cv.getAsInteger("_id");

                NetworkTask networkTask = new NetworkTask(context);
                networkTask.setListParams(NetworkParam.getSyncAppointmentReport(cv));
                msgDetails.setClsNetworkResponse(networkTask.callWithParameter("https://api.example/WebAPINew/PointOfService/import-job-appointment-data", "1"));
                // The row's sync_date_millis is stored after the response and before parsingData,
                // which passes it to the database update for that row.
                msgDetails.setObject(cv.getAsString("sync_date_millis"));
                parsingData(msgDetails);
            }
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_ADD_UPDATE_EQUIPMENT)) {
            // Uses the same row-by-row walk as the report branch. Each row is sent as multipart so
            // that an attachment can go with it.
            Integer iRecordId = -1;
            while (true) {
                Utility.log(TAG, "MSG_TYPE_ADD_UPDATE_EQUIPMENT");
                ContentValues cv = QueryDatabase.getInstance().syncCustomerEquipmentAddUpdate(iRecordId);
                if (cv == null || cv.getAsInteger("_id") == null) {
                    break;
                }
                iRecordId = cv.getAsInteger("_id");
                NetworkTask networkTask = new NetworkTask(context);
                networkTask.setIsMultipart(true);
                networkTask.setListParams(NetworkParam.getSyncEquipmentAddParam(cv));

                // IsNew and IsRemoved count as true only when they equal "1", ignoring case; any
                // other value counts as false.
                boolean isNew = Utility.filter(cv.getAsString("IsNew")).equalsIgnoreCase("1");
                boolean isRemove = Utility.filter(cv.getAsString("IsRemoved")).equalsIgnoreCase("1");
                String strAttachmentPath = Utility.filter(cv.getAsString("AttachmentUrl"));

                // A file part is considered only for new or removed rows with a non-empty path. If
                // the file is no longer on disk, an empty file list is set and the row is still
                // sent without it.
                if ((isNew || isRemove) && strAttachmentPath.length() != 0) {
                    ArrayList<ClsKeyValue> listFiles = new ArrayList<ClsKeyValue>();
                    File file = new File(strAttachmentPath);
                    if (file.exists()) {
                        listFiles.add(new ClsKeyValue("UploadedFile", file));
                    }
                    networkTask.setListFiles(listFiles);
                }
                // Each row gets its own NetworkTask. Its response overwrites the previous row's
                // response on the shared msgDetails.
                msgDetails.setClsNetworkResponse(networkTask.callWithParameter("https://api.example/WebAPINew/PointOfService/import-customer-equipment-data", "1"));
                msgDetails.setObject(cv.getAsString("sync_date_millis"));
                parsingData(msgDetails);
            }

        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_ADD_UPDATE_CALL_PAD)) {
            // Checked again here because this branch is also reached from the queue, where
            // syncAll's check has not run.
            boolean isEquipmentSyncPending = QueryDatabase.getInstance().syncCheckCustomerEquipments();

            if (isEquipmentSyncPending) {
                // Queues equipment, then call pad again, on the single worker. Both run after the
                // current task in that order, so call pad rows wait until equipment rows are
                // handled. This repeats as long as equipment stays pending.
                addToQueue(buildMessage(MSG_TYPE_ADD_UPDATE_EQUIPMENT), context);
                addToQueue(buildMessage(MSG_TYPE_ADD_UPDATE_CALL_PAD), context);
                Utility.log(TAG, "Returning.... customer eqp is pending to sync, sync first.");
                return msgDetails;
            } else {
                Utility.log(TAG, "Add update MSG_TYPE_ADD_UPDATE_CALL_PAD");
                Integer iRecordId = -1;
                while (true) {
                    // Uses the same row-by-row walk over call pad rows, reached only when no
                    // equipment row is pending.
                    ContentValues cv = QueryDatabase.getInstance().syncCallPadEquipmentAddUpdate(iRecordId);
                    if (cv == null || cv.getAsInteger("_id") == null) {
                        break;
                    }
                    iRecordId = cv.getAsInteger("_id");
                    NetworkTask networkTask = new NetworkTask(context);
                    networkTask.setListParams(NetworkParam.getSyncCallPadAddUpdate(cv));
                    msgDetails.setClsNetworkResponse(networkTask.callWithParameter("https://api.example/WebAPINew/PointOfService/import-callpad-equipment-data"
                            , "1"));
                    msgDetails.setObject(cv.getAsString("sync_date_millis"));
                    parsingData(msgDetails);
                }
            }
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_PART_ORDER_QUEUE)) {
            Utility.log(TAG, "Add update MSG_TYPE_PART_ORDER_QUEUE");
            Integer iRecordId = -1;
            while (true) {
                // In parsingData, a new server id for a part order also copies the server's copy
                // of the order into the local row.
                ContentValues cv = QueryDatabase.getInstance().syncJobPartOrder(iRecordId);
                if (cv == null || cv.getAsInteger("_id") == null) {
                    break;
                }
                iRecordId = cv.getAsInteger("_id");

                NetworkTask networkTask = new NetworkTask(context);
                networkTask.setListParams(NetworkParam.getSyncPartOrderQueue(cv));
                msgDetails.setClsNetworkResponse(networkTask.callWithParameter("https://api.example/WebAPINew/PointOfService/import-part-orders-queue-data", "1"));
                msgDetails.setObject(cv.getAsString("sync_date_millis"));
                parsingData(msgDetails);
            }
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_JOB_PART)) {
            Utility.log(TAG, "Add update MSG_TYPE_JOB_PART");
            Integer iRecordId = -1;
            while (true) {
                ContentValues cv = QueryDatabase.getInstance().syncJobPart(iRecordId);
                if (cv == null || cv.getAsInteger("_id") == null) {
                    break;
                }
                iRecordId = cv.getAsInteger("_id");

                NetworkTask networkTask = new NetworkTask(context);

                networkTask.setListParams(NetworkParam.getSyncPart(cv));
                msgDetails.setClsNetworkResponse(networkTask.callWithParameter("https://api.example/WebAPINew/PointOfService/import-job-part-data", "1"));
                msgDetails.setObject(cv.getAsString("sync_date_millis"));
                parsingData(msgDetails);
            }
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_RECEIVE_PAYMENT)) {
            Utility.log(TAG, "Add update MSG_TYPE_RECEIVE_PAYMENT");
            Integer iRecordId = -1;
            while (true) {
                ContentValues cv = QueryDatabase.getInstance().syncReceivepayment(iRecordId);
                if (cv == null || cv.getAsInteger("_id") == null) {
                    break;
                }
                iRecordId = cv.getAsInteger("_id");

                NetworkTask networkTask = new NetworkTask(context);
                networkTask.setListParams(NetworkParam.getSyncReceivedPayment(cv));
                msgDetails.setClsNetworkResponse(networkTask.callWithParameter("https://api.example/WebAPINew/PointOfService/import-received-payment-data", "1"));
                msgDetails.setObject(cv.getAsString("sync_date_millis"));
                parsingData(msgDetails);
            }
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_ADD_DOCUMENT)) {
            Utility.log(TAG, "MSG_TYPE_ADD_DOCUMENT");
            Integer iRecordId = -1;
            while (true) {
                // Document rows are always sent as multipart. The file named by the Document
                // column is attached only if it exists; otherwise an empty file list is set.
                ContentValues cv = QueryDatabase.getInstance().syncDocumentAdd(iRecordId);
                if (cv == null || cv.getAsInteger("_id") == null) {
                    break;
                }
                iRecordId = cv.getAsInteger("_id");

                NetworkTask networkTask = new NetworkTask(context);
                networkTask.setIsMultipart(true);
                ArrayList<ClsKeyValue> clsKeyValueArrayList = NetworkParam.getSyncDocumentParam(cv);
                Log.e("TAGGGG", "handleMessageDetailsBackground: " + clsKeyValueArrayList, null);
                networkTask.setListParams(clsKeyValueArrayList);

                String path = Utility.filter(cv.getAsString("Document"));
                ArrayList<ClsKeyValue> listFiles = new ArrayList<>();
                File file = new File(path);
                if (file.exists()) {
                    listFiles.add(new ClsKeyValue("UploadedFile", file));
                }
                networkTask.setListFiles(listFiles);
                msgDetails.setClsNetworkResponse(networkTask.callWithParameter("https://api.example/WebAPINew/PointOfService/import-document-data", "1"));
                msgDetails.setObject(cv.getAsString("sync_date_millis"));
                Log.e(TAG, "handleMessageDetailsBackground: " + msgDetails, null);
                parsingData(msgDetails);
            }
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_ADD_STICKY_NOTE)) {
            Utility.log(TAG, "MSG_TYPE_ADD_STICKY_NOTE2");
            Integer iRecordId = -1;
            while (true) {
                ContentValues cv = QueryDatabase.getInstance().syncStickyNoteAdd(iRecordId);
                if (cv == null || cv.getAsInteger("_id") == null) {
                    break;
                }
                iRecordId = cv.getAsInteger("_id");

                NetworkTask networkTask = new NetworkTask(context);
                networkTask.setListParams(NetworkParam.getSyncStickyNoteParam(cv));
                msgDetails.setClsNetworkResponse(networkTask.callWithParameter("https://api.example/WebAPINew/PointOfService/import-sticky-notes", "1"));
                msgDetails.setObject(cv.getAsString("sync_date_millis"));
                parsingData(msgDetails);
            }
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_JOB_INVOICE)) {
            Utility.log(TAG, "MSG_TYPE_JOB_INVOICE");
            Integer iRecordId = -1;
            while (true) {
                // Job invoices are sent as multipart, with the Signature file attached when it
                // exists on disk.
                ContentValues cv = QueryDatabase.getInstance().syncJobInvoice(iRecordId);
                if (cv == null || cv.getAsInteger("_id") == null) {
                    break;
                }
                iRecordId = cv.getAsInteger("_id");

                NetworkTask networkTask = new NetworkTask(context);
                networkTask.setIsMultipart(true);
                networkTask.setListParams(NetworkParam.getSyncJobInvoice(cv));

                String path = Utility.filter(cv.getAsString("Signature"));
                ArrayList<ClsKeyValue> listFiles = new ArrayList<ClsKeyValue>();
                File file = new File(path);
                if (file.exists()) {
                    listFiles.add(new ClsKeyValue("UploadedFile", file));
                }

                networkTask.setListFiles(listFiles);

                msgDetails.setClsNetworkResponse(networkTask.callWithParameter("https://api.example/WebAPINew/PointOfService/import-job-invoice-data", "1"));
                msgDetails.setObject(cv.getAsString("sync_date_millis"));
                parsingData(msgDetails);
            }
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_INVOICE_PART)) {
            Utility.log(TAG, "MSG_TYPE_INVOICE_PART");
            Integer iRecordId = -1;
            while (true) {
                ContentValues cv = QueryDatabase.getInstance().syncInvoicePart(iRecordId);
                if (cv == null || cv.getAsInteger("_id") == null) {
                    break;
                }
                iRecordId = cv.getAsInteger("_id");

                NetworkTask networkTask = new NetworkTask(context);
                networkTask.setListParams(NetworkParam.getSyncInvoicePart(cv));
                msgDetails.setClsNetworkResponse(networkTask.callWithParameter("https://api.example/WebAPINew/PointOfService/import-invoice-part-data", "1"));
                msgDetails.setObject(cv.getAsString("sync_date_millis"));
                parsingData(msgDetails);
            }

        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_INVOICE_EMAIL)) {
            Utility.log(TAG, "MSG_TYPE_INVOICE_EMAIL");
            // No cursor here. The loop ends when getInvoiceEmailRequest returns null: it hands out
            // each queued row once per pass, so a row whose send failed waits for the next pass.
            while (true) {
                ClsEmail email = QueryDatabase.getInstance().getInvoiceEmailRequest();
                if (email == null) {
                    break;
                }
                // Starts empty, so a blank stored request sends no parameters.
                ArrayList<ClsKeyValue> keyValues = new ArrayList<>();
                Utility.log("TAG", "Request : " + email.getRequest());
                // The stored request must parse to a JSON array;
                // Utility.convertJsonArrayToArrayList turns it into key/value pairs.
                if (Utility.isNotEmpty(email.getRequest())) {
                    JsonArray array = (JsonArray) new JsonParser().parse(email.getRequest());
                    Utility.log("TAG", "JsonArry : " + array.toString());
                    keyValues = Utility.convertJsonArrayToArrayList(array);
                }
                // Only the first pair whose key equals "InvoiceId" (case-sensitive) is
                // overwritten, using the invoice id held on the email row rather than the one in
                // the stored request text. The loop stops at that match.
                for (int i = 0; i < keyValues.size(); i++) {
                    ClsKeyValue keyValue = keyValues.get(i);
                    if (keyValue.getKey().equals("InvoiceId")) {
                        keyValue.setValue(email.getInvoiceId());
                        keyValues.set(i, keyValue);
                        break;
                    }
                }
                NetworkTask networkTask = new NetworkTask(context);
                networkTask.setListParams(keyValues);
                msgDetails.setClsNetworkResponse(networkTask.callWithParameter("https://api.example/WebAPINew/PointOfService/send-Invoice-to-technician", "1"));
                // The email row's own sync millis is stored, though the email branch of
                // parsingData reads only the reply.
                msgDetails.setObject(email.getSyncMillis());
                parsingData(msgDetails);
            }
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_INVOICE_SERVICE_PERFORMED)) {
            Utility.log(TAG, "MSG_TYPE_INVOICE_SERVICE_PERFORMED");
            Integer iRecordId = -1;
            while (true) {
                ContentValues cv = QueryDatabase.getInstance().syncInvoiceServicePerf(iRecordId);
                if (cv == null || cv.getAsInteger("_id") == null) {
                    break;
                }
                iRecordId = cv.getAsInteger("_id");

                NetworkTask networkTask = new NetworkTask(context);
                networkTask.setListParams(NetworkParam.getSyncInvoiceServicePerf(cv));
                msgDetails.setClsNetworkResponse(networkTask.callWithParameter("https://api.example/WebAPINew/PointOfService/import-job-service-performed-data", "1"));
                msgDetails.setObject(cv.getAsString("sync_date_millis"));
                parsingData(msgDetails);
            }
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_INVOICE_EQUIP)) {
            Utility.log(TAG, "MSG_TYPE_INVOICE_EQUIP");
            Integer iRecordId = -1;
            while (true) {
                ContentValues cv = QueryDatabase.getInstance().syncInvoiceEquip(iRecordId);
                if (cv == null || cv.getAsInteger("_id") == null) {
                    break;
                }
                iRecordId = cv.getAsInteger("_id");

                NetworkTask networkTask = new NetworkTask(context);
                // Always sent as multipart. A file part is added only for rows not flagged
                // IsDeleted, and then only under the same new-or-removed and existing-file rules
                // as customer equipment.
                networkTask.setIsMultipart(true);
                networkTask.setListParams(NetworkParam.getSyncInvoiceEquip(cv));

                //handling only incase of normal sync add
                if (!Utility.filter(cv.getAsString("IsDeleted")).equalsIgnoreCase("1")) {
                    boolean isNew = Utility.filter(cv.getAsString("IsNew")).equalsIgnoreCase("1");
                    boolean isRemove = Utility.filter(cv.getAsString("IsRemoved")).equalsIgnoreCase("1");
                    String strAttachmentPath = Utility.filter(cv.getAsString("AttachmentUrl"));
                    if ((isNew || isRemove) && strAttachmentPath.length() != 0) {
                        ArrayList<ClsKeyValue> listFiles = new ArrayList<ClsKeyValue>();
                        File file = new File(strAttachmentPath);
                        if (file.exists()) {
                            listFiles.add(new ClsKeyValue("UploadedFile", file));
                        }
                        networkTask.setListFiles(listFiles);
                    }
                }

                // parsingData applies the reply's PrimaryKeyId the same way as for invoice parts.
                msgDetails.setClsNetworkResponse(networkTask.callWithParameter("https://api.example/WebAPINew/PointOfService/import-invoice-equipment-data", "1"));
                msgDetails.setObject(cv.getAsString("sync_date_millis"));
                parsingData(msgDetails);
            }
        }
        // Every path returns the caller's object, which MessageRunnable stores back.
        return msgDetails;
    }

    /**
     * Sends the GPS parameters in one request and passes the reply to parsingData under the
     * message already set on msgDetails. It is called after syncAll for MSG_UPDATE_ALL.
     * parsingData has no branch for that message, so the reply is only left on msgDetails.
     */
    public static void uploadGPSData(Context context, MsgDetails msgDetails) {
        Utility.log(TAG, "MSG_UPDATE_GPS_DATA");
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setListParams(NetworkParam.getGPSUploadParam());
        msgDetails.setClsNetworkResponse(networkTask.callWithParameter("https://api.example/WebAPINew/PointOfService/GPS-upload", "1"));
        parsingData(msgDetails);
    }

    /**
     * Applies one server reply to the local database, choosing the branch by message. In every
     * branch a null response returns at once and leaves object set. Otherwise object is cleared at
     * the end, whether the call failed, Status was false or the JSON could not be read. A
     * JSONException, including one for a missing Data or PrimaryKeyId object, skips the database
     * write for that row.
     */
    @SuppressWarnings("unchecked")
    private static void parsingData(MsgDetails msgDetails) {
        if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_APPOINTMENT_CONFIRM_STATUS)) {
            if (msgDetails.getClsNetworkResponse() == null) {
                return;
            }
            // A reply counts only when isSuccess is true and the JSON's Status is true. optBoolean
            // gives false when Status is missing, so such replies leave the rows unsynced.
            if (msgDetails.getClsNetworkResponse().isSuccess()) {
                try {
                    // Each sent row is marked with the sync_date_millis it had when it was read,
                    // only when the server accepted the list. The list is cleared afterwards
                    // whether or not the call succeeded.
                    if (new JSONObject(msgDetails.getClsNetworkResponse().getResult_String()).optBoolean("Status")) {
                        // Unchecked cast: object must be the list set in
                        // handleMessageDetailsBackground.
                        ArrayList<ContentValues> list = (ArrayList<ContentValues>) msgDetails.getObject();
                        for (ContentValues cv : list) {
                            // Each row is marked with its own JobAppointmentId and stamp, not with
                            // ids taken from the reply.
                            QueryDatabase.getInstance().syncUpdateJobAppointmentStatusAndConfirm(cv.getAsString("JobAppointmentId"), cv.getAsString("sync_date_millis"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ((ArrayList) msgDetails.getObject()).clear();
            msgDetails.setObject(null);
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_APPOINTMENT_REPORT)) {
            if (msgDetails.getClsNetworkResponse() == null) {
                return;
            }
            if (msgDetails.getClsNetworkResponse().isSuccess()) {
                try {
                    JSONObject json = new JSONObject(msgDetails.getClsNetworkResponse().getResult_String());
                    if (json.optBoolean("Status")) {
                        // The appointment id comes from Data.JobAppointment in the reply, not from
                        // the row that was sent.
                        String JobApp = json
                                .getJSONObject("Data")
                                .getJSONObject("JobAppointment").optString("JobAppointmentId");

                        // Stays empty when no stamp was stored on msgDetails.
                        String sync_date_millis = "";
                        if (msgDetails.getObject() != null) {
                            sync_date_millis = msgDetails.getObject().toString();
                        }
                        // Sets the row's sync flag to true, using the stamp captured at send time.
                        QueryDatabase.getInstance().syncUpdateJobAppointmentSync2Flag(JobApp, true, sync_date_millis);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            msgDetails.setObject(null);
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_ADD_UPDATE_EQUIPMENT)) {
            if (msgDetails.getClsNetworkResponse() == null) {
                return;
            }
            if (msgDetails.getClsNetworkResponse().isSuccess()) {
                try {
                    JSONObject json = new JSONObject(msgDetails.getClsNetworkResponse().getResult_String());
                    if (json.optBoolean("Status")) {
                        // The local equipment key comes back in Data.CustomerEquipment, and
                        // PrimaryKeyId.Value carries the server id.
                        String customerEquipmentId = json.getJSONObject("Data").getJSONObject("CustomerEquipment")
                                .optString("CustomerEquipmentId");
                        String primaryId = Utility.filter(json.getJSONObject("PrimaryKeyId").optString("Value"));

                        String sync_date_millis = "";
                        if (msgDetails.getObject() != null) {
                            sync_date_millis = msgDetails.getObject().toString();
                        }

                        // With PrimaryKeyId "0", only the sync flag and stamp are written. Any
                        // other value, for example "57", is stored as the server id together with
                        // the reply's top-level AttachmentUrl.
                        if (!primaryId.equalsIgnoreCase("0")) {
                            String strAttachmentPath = json.optString("AttachmentUrl");
                            QueryDatabase.getInstance().syncUpdateCustEquipmentAddUpdate(customerEquipmentId, primaryId, strAttachmentPath, sync_date_millis);
                            // Also update into the call pad equimpent table.
                            QueryDatabase.getInstance().syncUpdateCallPadEquipmentAddUpdate(customerEquipmentId, primaryId);
                        } else {
                            QueryDatabase.getInstance().syncUpdateCustEquipmentSyncFlag(customerEquipmentId, true, sync_date_millis);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            msgDetails.setObject(null);
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_ADD_UPDATE_CALL_PAD)) {
            if (msgDetails.getClsNetworkResponse() == null) {
                return;
            }
            if (msgDetails.getClsNetworkResponse().isSuccess()) {
                try {
                    JSONObject json = new JSONObject(msgDetails.getClsNetworkResponse().getResult_String());
                    if (json.optBoolean("Status")) {
                        // IsDeleted in the reply removes the local call pad row; otherwise the
                        // same "0"-or-id rule as for equipment applies.
                        JSONObject dataJsonObj = json.getJSONObject("Data").getJSONObject("CallPadEquipment");
                        String callPkey = dataJsonObj.optString("CallPadEquipmentId");
                        boolean isDeleted = dataJsonObj.optBoolean("IsDeleted");
                        boolean isInserted = dataJsonObj.optBoolean("IsInserted");

                        if (isDeleted) {
                            QueryDatabase.getInstance().syncDeleteCallPadEquipment(callPkey);
                        } else {
                            // PrimaryKeyId sits at the top level of the reply, beside Data, in
                            // this and the following kinds.
                            String primaryId = Utility.filter(json.getJSONObject("PrimaryKeyId").optString("Value"));
                            String sync_date_millis = "";
                            if (msgDetails.getObject() != null) {
                                sync_date_millis = msgDetails.getObject().toString();
                            }
                            if (!primaryId.equalsIgnoreCase("0")) {
                                QueryDatabase.getInstance().syncUpdateCallPadEquipment(callPkey, primaryId, sync_date_millis);
                            } else {
                                QueryDatabase.getInstance().syncUpdateCallPadEquipmentSyncFlag(callPkey, true, sync_date_millis);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            msgDetails.setObject(null);
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_PART_ORDER_QUEUE)) {
            if (msgDetails.getClsNetworkResponse() == null) {
                return;
            }
            if (msgDetails.getClsNetworkResponse().isSuccess()) {
                try {
                    JSONObject json = new JSONObject(msgDetails.getClsNetworkResponse().getResult_String());
                    if (json.optBoolean("Status")) {
                        JSONObject dataJsonObj = json.getJSONObject("Data").getJSONObject("PartOrdersQueue");
                        String pKey = dataJsonObj.optString("PartOrderQueueId");
                        boolean isDeleted = dataJsonObj.optBoolean("IsDeleted");
                        boolean isInserted = dataJsonObj.optBoolean("IsInserted");

                        // The server's copy of the part order is mapped to local columns and
                        // marked synced, not deleted and not new. It is used only when a new
                        // server id arrives.
                        ContentValues cv = new ContentValues();
                        cv.put("PartLocationId", dataJsonObj.optString("PartLocationId"));
                        cv.put("JobId", dataJsonObj.optString("JobId"));
                        cv.put("OrderQuantity", dataJsonObj.optString("OrderQuantity"));
                        cv.put("OrderStatus", dataJsonObj.optString("OrderStatus"));
                        cv.put("CreatedBy", dataJsonObj.optString("CreatedBy"));
                        cv.put("CreatedDate", dataJsonObj.optString("CreatedDate"));
                        cv.put("ModifiedBy", dataJsonObj.optString("ModifiedBy"));
                        cv.put("ModifiedDate", dataJsonObj.optString("ModifiedDate"));
                        cv.put("Description", dataJsonObj.optString("Description"));
                        cv.put("Avability", dataJsonObj.optString("Availability"));
                        cv.put("PartNumber", dataJsonObj.optString("PartNumber"));
                        cv.put("HoldLocation", dataJsonObj.optString("HoldLocation"));
                        cv.put("is_sync", true);
                        cv.put("IsDeleted", false);
                        cv.put("IsNew", false);

                        if (isDeleted) {
                            QueryDatabase.getInstance().syncDeletePartOrderQueue(pKey);
                        } else {
                            String primaryId = Utility.filter(json.getJSONObject("PrimaryKeyId").optString("Value"));
                            String sync_date_millis = "";
                            if (msgDetails.getObject() != null) {
                                sync_date_millis = msgDetails.getObject().toString();
                            }
                            if (!primaryId.equalsIgnoreCase("0")) {
                                // The id is copied into the values only when it is not "0", so
                                // this path never writes "0" as PartOrderQueueId.
                                cv.put("PartOrderQueueId", primaryId);
                                QueryDatabase.getInstance().syncUpdatePartOrderQueue(pKey, sync_date_millis, cv);
                            } else {
                                QueryDatabase.getInstance().syncUpdatePartOrderQueueSyncFlag(pKey, true, sync_date_millis);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            msgDetails.setObject(null);
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_JOB_PART)) {
            if (msgDetails.getClsNetworkResponse() == null) {
                return;
            }
            if (msgDetails.getClsNetworkResponse().isSuccess()) {
                try {
                    JSONObject json = new JSONObject(msgDetails.getClsNetworkResponse().getResult_String());
                    if (json.optBoolean("Status")) {
                        JSONObject dataJsonObj = json.getJSONObject("Data").getJSONObject("JobPart");
                        String pKey = dataJsonObj.optString("JobPartId");
                        boolean isDeleted = dataJsonObj.optBoolean("IsDeleted");
                        boolean isInserted = dataJsonObj.optBoolean("IsInserted");

                        // Only these flags and, for a new id, JobPartId are written from the
                        // reply; the server's other part fields are not copied.
                        ContentValues cv = new ContentValues();
                        cv.put("is_sync", true);
                        cv.put("IsDeleted", false);
                        cv.put("IsNew", false);

                        if (isDeleted) {
                            QueryDatabase.getInstance().syncDeleteJobPart(pKey);
                        } else {
                            String primaryId = Utility.filter(json.getJSONObject("PrimaryKeyId").optString("Value"));
                            String sync_date_millis = "";
                            if (msgDetails.getObject() != null) {
                                sync_date_millis = msgDetails.getObject().toString();
                            }
                            if (!primaryId.equalsIgnoreCase("0")) {
                                cv.put("JobPartId", primaryId);
                                QueryDatabase.getInstance().syncUpdateJobPart(pKey, sync_date_millis, cv);
                            } else {
                                QueryDatabase.getInstance().syncUpdateJobPartSyncFlag(pKey, true, sync_date_millis);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            msgDetails.setObject(null);
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_RECEIVE_PAYMENT)) {
            if (msgDetails.getClsNetworkResponse() == null) {
                return;
            }
            if (msgDetails.getClsNetworkResponse().isSuccess()) {
                try {
                    JSONObject json = new JSONObject(msgDetails.getClsNetworkResponse().getResult_String());
                    if (json.optBoolean("Status")) {
                        JSONObject dataJsonObj = json.getJSONObject("Data").getJSONObject("ReceivedPayment");
                        String pKey = dataJsonObj.optString("ReceivedPaymentId");
                        boolean isDeleted = dataJsonObj.optBoolean("IsDeleted");
                        boolean isInserted = dataJsonObj.optBoolean("IsInserted");

                        ContentValues cv = new ContentValues();
                        cv.put("is_sync", true);
                        if (isDeleted) {
                            QueryDatabase.getInstance().syncDeleteReceivedPayment(pKey);
                        } else {
                            String primaryId = Utility.filter(json.getJSONObject("PrimaryKeyId").optString("Value"));
                            String sync_date_millis = "";
                            if (msgDetails.getObject() != null) {
                                sync_date_millis = msgDetails.getObject().toString();
                            }
                            if (!primaryId.equalsIgnoreCase("0")) {
                                // A new server id is written with the synced flag set to true.
                                // With "0", only the flag and stamp change.
                                QueryDatabase.getInstance().syncUpdateReceivedPaymentId(pKey, primaryId, true, sync_date_millis);
                            } else {
                                QueryDatabase.getInstance().syncUpdateReceivedPaymentSyncFlag(pKey, true, sync_date_millis);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            msgDetails.setObject(null);
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_ADD_DOCUMENT)) {
            if (msgDetails.getClsNetworkResponse() == null) {
                return;
            }
            if (msgDetails.getClsNetworkResponse().isSuccess()) {
                try {
                    JSONObject json = new JSONObject(msgDetails.getClsNetworkResponse().getResult_String());
                    if (json.optBoolean("Status")) {
                        // Document and sticky note replies both come back under
                        // Data.CallPadHistoryLog, keyed by CallPadHistoryLogId.
                        JSONObject dataJsonObj = json.getJSONObject("Data").getJSONObject("CallPadHistoryLog");
                        String callPKey = dataJsonObj.optString("CallPadHistoryLogId");
                        boolean isDeleted = dataJsonObj.optBoolean("IsDeleted");
                        // A deleted document is removed locally by its key, and no stamp is used.
                        if (isDeleted) {
                            QueryDatabase.getInstance().syncDeleteDocument(callPKey);
                        } else {
                            String primaryId = Utility.filter(json.getJSONObject("PrimaryKeyId").optString("Value"));
                            String sync_date_millis = "";
                            if (msgDetails.getObject() != null) {
                                sync_date_millis = msgDetails.getObject().toString();
                            }
                            if (!primaryId.equalsIgnoreCase("0")) {
                                // For a new id, the uploaded document name from the reply's
                                // top-level AttachmentUrl is stored along with it.
                                String uploadedDocumentName = json.optString("AttachmentUrl");
                                QueryDatabase.getInstance().syncUpdateDocument(callPKey, primaryId, uploadedDocumentName, sync_date_millis);
                            } else {
                                QueryDatabase.getInstance().syncUpdateDocumentSyncFlag(callPKey, true, sync_date_millis);
                            }
                        }
                        Log.e(TAG, "parsingData: " + json, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            msgDetails.setObject(null);
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_ADD_STICKY_NOTE)) {
            if (msgDetails.getClsNetworkResponse() == null) {
                return;
            }
            if (msgDetails.getClsNetworkResponse().isSuccess()) {
                try {
                    JSONObject json = new JSONObject(msgDetails.getClsNetworkResponse().getResult_String());
                    Utility.log(TAG, ">>>>>Sticky Note : " + json);
                    if (json.optBoolean("Status")) {
                        JSONObject dataJsonObj = json.getJSONObject("Data").getJSONObject("CallPadHistoryLog");
                        String callPKey = dataJsonObj.optString("CallPadHistoryLogId");
                        boolean isDeleted = dataJsonObj.optBoolean("IsDeleted");
                        if (isDeleted) {
                            QueryDatabase.getInstance().syncDeleteStickyNotes(callPKey);
                        } else {
                            String primaryId = Utility.filter(json.getJSONObject("PrimaryKeyId").optString("Value"));
                            String sync_date_millis = "";
                            if (msgDetails.getObject() != null) {
                                sync_date_millis = msgDetails.getObject().toString();
                            }
                            if (!primaryId.equalsIgnoreCase("0")) {
                                QueryDatabase.getInstance().syncUpdateStickyNotes(callPKey, primaryId, sync_date_millis);
                            } else {
                                QueryDatabase.getInstance().syncUpdateStickyNotesSyncFlag(callPKey, true, sync_date_millis);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            msgDetails.setObject(null);
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_JOB_INVOICE)) {
            Utility.log(TAG, "MSG_TYPE_JOB_INVOICE Parse " + msgDetails.getClsNetworkResponse());
            if (msgDetails.getClsNetworkResponse() == null) {
                return;
            }
            if (msgDetails.getClsNetworkResponse().isSuccess()) {
                try {
                    JSONObject json = new JSONObject(msgDetails.getClsNetworkResponse().getResult_String());
                    if (json.optBoolean("Status")) {
                        JSONObject dataJsonObj = json.getJSONObject("Data").getJSONObject("JobInvoice");
                        String cpKey = dataJsonObj.optString("InvoiceId");
                        boolean isDeleted = dataJsonObj.optBoolean("IsDeleted");
                        if (isDeleted) {
                            QueryDatabase.getInstance().syncDeleteJobInvoice(cpKey);
                            QueryDatabase.getInstance().syncUpdateInvoiceIdsToEquipmentPartsServicePerformed(cpKey, true);
                        } else {
                            String primaryId = Utility.filter(json.getJSONObject("PrimaryKeyId").optString("Value"));
                            String sync_date_millis = "";
                            if (msgDetails.getObject() != null) {
                                sync_date_millis = msgDetails.getObject().toString();
                            }
                            // With a new server id, the pair of local and server ids is also
                            // passed to syncUpdateInvoiceIdsToEquipmentPartsServicePerformed and
                            // syncUpdateInvoiceIdsToEmail, whose kinds syncAll sends after
                            // invoices. With "0", only the flag and stamp are set, and the
                            // invoice's raw email row is deleted.
                            if (!primaryId.equalsIgnoreCase("0")) {
                                QueryDatabase.getInstance().syncUpdateJobInvoice(cpKey, primaryId, sync_date_millis);

                                QueryDatabase.getInstance().syncUpdateInvoiceIdsToEquipmentPartsServicePerformed(cpKey, primaryId);
                                QueryDatabase.getInstance().syncUpdateInvoiceIdsToEmail(cpKey, primaryId);
                            } else {
                                QueryDatabase.getInstance().syncUpdateJobInvoiceSyncFlag(cpKey, true, sync_date_millis);
                                QueryDatabase.getInstance().syncDeleteJobInvoiceEmailRaw(cpKey);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            msgDetails.setObject(null);
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_INVOICE_EMAIL)) {
            if (msgDetails.getClsNetworkResponse() == null) {
                return;
            }
            if (msgDetails.getClsNetworkResponse().isSuccess()) {
                try {
                    JSONObject json = new JSONObject(msgDetails.getClsNetworkResponse().getResult_String());
                    if (json.optBoolean("Status")) {
                        // The invoice id comes from the top level of the reply. Its email row is
                        // removed; a row not removed is sent again in the next pass.
                        String invoiceId = json.optString("InvoiceId");
                        QueryDatabase.getInstance().syncDeleteJobInvoiceEmailRaw(invoiceId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            msgDetails.setObject(null);
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_INVOICE_PART)) {
            if (msgDetails.getClsNetworkResponse() == null) {
                return;
            }
            if (msgDetails.getClsNetworkResponse().isSuccess()) {
                try {
                    JSONObject json = new JSONObject(msgDetails.getClsNetworkResponse().getResult_String());
                    if (json.optBoolean("Status")) {
                        // Same delete-or-id handling, keyed by Data.InvoicePart.InvoicePartId.
                        JSONObject jsonObject = json.getJSONObject("Data").getJSONObject("InvoicePart");
                        String pKey = jsonObject.optString("InvoicePartId");
                        boolean isDeleted = jsonObject.optBoolean("IsDeleted");

                        if (isDeleted) {
                            QueryDatabase.getInstance().syncDeleteInvoicePart(pKey);
                        } else {
                            String primaryId = Utility.filter(json.getJSONObject("PrimaryKeyId").optString("Value"));
                            String sync_date_millis = "";
                            if (msgDetails.getObject() != null) {
                                sync_date_millis = msgDetails.getObject().toString();
                            }
                            if (!primaryId.equalsIgnoreCase("0")) {
                                QueryDatabase.getInstance().syncUpdateInvoicePart(pKey, primaryId, sync_date_millis);
                            } else {
                                QueryDatabase.getInstance().syncUpdateInvoicePartSyncFlag(pKey, true, sync_date_millis);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            msgDetails.setObject(null);
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_INVOICE_SERVICE_PERFORMED)) {
            if (msgDetails.getClsNetworkResponse() == null) {
                return;
            }
            if (msgDetails.getClsNetworkResponse().isSuccess()) {
                try {
                    JSONObject json = new JSONObject(msgDetails.getClsNetworkResponse().getResult_String());
                    if (json.optBoolean("Status")) {
                        // Service-performed replies nest under JobServicePerformed and are keyed
                        // by ServicePerformedId.
                        JSONObject jsonObject = json.getJSONObject("Data").getJSONObject("JobServicePerformed");
                        String pKey = jsonObject.optString("ServicePerformedId");
                        boolean isDeleted = jsonObject.optBoolean("IsDeleted");
                        if (isDeleted) {
                            QueryDatabase.getInstance().syncDeleteServicePerformed(pKey);
                        } else {
                            String primaryId = Utility.filter(json.getJSONObject("PrimaryKeyId").optString("Value"));
                            String sync_date_millis = "";
                            if (msgDetails.getObject() != null) {
                                sync_date_millis = msgDetails.getObject().toString();
                            }
                            if (!primaryId.equalsIgnoreCase("0")) {
                                QueryDatabase.getInstance().syncUpdateServicePerformed(pKey, primaryId, sync_date_millis);
                            } else {
                                QueryDatabase.getInstance().syncUpdateServicePerformedSyncFlag(pKey, true, sync_date_millis);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            msgDetails.setObject(null);
        } else if (msgDetails.getMessage().equalsIgnoreCase(MSG_TYPE_INVOICE_EQUIP)) {
            if (msgDetails.getClsNetworkResponse() == null) {
                return;
            }
            if (msgDetails.getClsNetworkResponse().isSuccess()) {
                try {
                    JSONObject json = new JSONObject(msgDetails.getClsNetworkResponse().getResult_String());
                    if (json.optBoolean("Status")) {
                        // Keyed by Data.InvoiceEquipment.InvoiceEquipmentId, with the same
                        // delete-or-id rule as above.
                        JSONObject jsonObject = json.getJSONObject("Data").getJSONObject("InvoiceEquipment");
                        String pKey = jsonObject.optString("InvoiceEquipmentId");
                        boolean isDeleted = jsonObject.optBoolean("IsDeleted");

                        if (isDeleted) {
                            QueryDatabase.getInstance().syncDeleteInvoiceEqip(pKey);
                        } else {
                            String primaryId = Utility.filter(json.getJSONObject("PrimaryKeyId").optString("Value"));
                            String sync_date_millis = "";
                            if (msgDetails.getObject() != null) {
                                sync_date_millis = msgDetails.getObject().toString();
                            }
                            if (!primaryId.equalsIgnoreCase("0")) {
                                QueryDatabase.getInstance().syncUpdateInvoiceEquip(pKey, primaryId, sync_date_millis);
                            } else {
                                QueryDatabase.getInstance().syncUpdateInvoiceEquipSyncFlag(pKey, true, sync_date_millis);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            msgDetails.setObject(null);
        }
    }

    /**
     * Runs before any onStartCommand, so the database, preferences and executor exist before the
     * polling thread can post work.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The adapter is created only when getDBAdapter reports none, and it is given the
        // application context rather than the service.
        if (DBAdapter.getDBAdapter() == null) {
            DBAdapter.getInstance(context.getApplicationContext());
        }
        PreferenceData.init(context.getApplicationContext());
        handler = new Handler();
        // Replaces the static executor on every create. A pool of one keeps uploads strictly
        // sequential.
        executorService = Executors.newFixedThreadPool(1);

        registerReceiver();
    }

    private void registerReceiver() {
        serviceNotifyReceiver = new ServiceNotifyReceiver();
        // The registerReceiver overload that takes flags exists from API 26 (O), so there it is
        // used with RECEIVER_NOT_EXPORTED, which stops other apps' broadcasts from reaching the
        // receiver. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ReceiverRegistrar.register(this, serviceNotifyReceiver, new IntentFilter(ServiceNotifyReceiver.ACTION_NOTIFY_SERVICE), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(serviceNotifyReceiver, new IntentFilter(ServiceNotifyReceiver.ACTION_NOTIFY_SERVICE));
        }
    }

    private void unRegisterReceiver() {
        // Skips unregistering when the receiver was never created.
        if (serviceNotifyReceiver != null) {
            unregisterReceiver(serviceNotifyReceiver);
        }
    }

    /**
     * Stops the polling thread first and waits for it to end, then unregisters the receiver and
     * shuts down the executor. Resetting syncing lets a later service instance start a full pass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSyncThread();
        unRegisterReceiver();
        shutdown();
        syncing = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound: onBind returns null, so no client can bind.
        return null;
    }

    /**
     * Every start replaces the polling thread, so repeated starts still leave one thread. With
     * START_NOT_STICKY, the service is not recreated after its process is killed until it is
     * started again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startSyncThread();
        return START_NOT_STICKY;
    }

    /**
     * Broadcasts are accepted and ignored, and a null intent returns before logging.
     */
    public void onBroadcastReceived(Intent intent) {
        if (intent == null) {
            return;
        }
        Utility.log(TAG, "No effect....By-passing this broadcast call!");
    }

    /**
     * shutdown lets already queued tasks finish but refuses new ones, which addToQueue catches.
     * Because the executor is static, this affects every caller until onCreate builds a new one.
     */
    public void shutdown() {
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    /**
     * Stopping first joins any previous thread, so two pollers never run at once.
     */
    private void startSyncThread() {
        stopSyncThread();
        syncThread = new SyncThread();
        syncThread.start();
    }

    private void stopSyncThread() {
        if (syncThread != null) {
            // Joins the thread before dropping the reference.
            syncThread.stopThread();
            syncThread = null;
        }
    }

    /**
     * Logs whether a response with request code 1 succeeded. Null details, null responses and
     * other codes are ignored.
     */
    private class MessageResponseRunnable implements Runnable {
        private final MsgDetails msgDetails;

        public MessageResponseRunnable(
                MsgDetails msgDetails
        ) {
            this.msgDetails = msgDetails;
        }

        @Override
        public void run() {
            if (msgDetails != null && msgDetails.clsNetworkResponse != null && msgDetails.clsNetworkResponse
                    .getRequestCode() == 1) {
                if (msgDetails.clsNetworkResponse.isSuccess()) {
                    Utility.log(TAG, "Message sent");
                } else {
                    Utility.log(TAG, "Message sent failed");
                }
            }
        }
    }

    /**
     * Static, so it holds no reference to the service. It runs one message on the executor thread
     * and keeps the MsgDetails that comes back.
     */
    private static class MessageRunnable implements Runnable {
        private MsgDetails msgDetails;
        private final Context ctx;

        public MessageRunnable(
                MsgDetails msgDetails, Context ctx
        ) {
            this.msgDetails = msgDetails;
            this.ctx = ctx;
        }

        @Override
        public void run() {
            // A null message is skipped; otherwise the whole upload for that message runs here on
            // the executor thread.
            if (msgDetails != null) {
                msgDetails = handleMessageDetailsBackground(msgDetails, ctx);
            }
        }
    }

    /**
     * Mutable per-message state shared between the dispatch and parse steps of one task. message
     * picks the branch, clsNetworkResponse holds the latest reply, and object holds a per-row
     * value that parsingData reads and then sets to null.
     */
    public static class MsgDetails {
        /**
         * Public as well as behind accessors; MessageResponseRunnable reads it directly.
         */
        public ClsNetworkResponse clsNetworkResponse = null;
        private String message;
        private Object object;

        public MsgDetails() {
        }

        public MsgDetails(String message) {
            this.message = message;
        }

        public ClsNetworkResponse getClsNetworkResponse() {
            return clsNetworkResponse;
        }

        public void setClsNetworkResponse(ClsNetworkResponse response) {
            clsNetworkResponse = response;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Object getObject() {
            return object;
        }

        public void setObject(Object _object) {
            object = _object;
        }
    }

    /**
     * Polls on its own thread. It does no upload work itself; it only posts MSG_UPDATE_ALL to
     * handlerMessage.
     */
    private class SyncThread extends Thread {
        /**
         * Written by stopThread from another thread and read by run between sleeps.
         */
        boolean isRunning = true;

        public SyncThread() {
        }

        /**
         * Clears the flag, interrupts a pending sleep, then waits for run to return. When called
         * from the main thread, it blocks there until the current loop iteration finishes.
         */
        public void stopThread() {
            isRunning = false;
            this.interrupt();
            try {
                this.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            super.run();
            while (isRunning) {
                Utility.log(TAG, "Thread wakes up!!!!!!!!!!");
                // Connectivity is checked on every wake-up, so being offline skips only that
                // wake-up.
                boolean isInternetAvailable = Utility.checkInternetConnection(SyncService.this);
                // Posts only when neither the login sync (SyncAtLogin.isSyncRunning) nor a pass of
                // this service is running; otherwise it waits for the next wake-up.
                if (!(SyncAtLogin.isSyncRunning || syncing) && isInternetAvailable) {
                    // arg1 = 1 is the value handleMessage requires, and obj becomes the message
                    // string.
                    Message msg = new Message();
                    msg.arg1 = 1;
                    msg.obj = MSG_UPDATE_ALL;
                    handlerMessage.sendMessage(msg);
                }
                // BG_SYNC_INTERVAL is in milliseconds, as Thread.sleep takes. An interrupt from
                // stopThread ends the sleep early; the loop then sees isRunning false and exits.
                try {
                    if (isActivityRunning) {
                        Thread.sleep(MainFragmentActivity.BG_SYNC_INTERVAL);
                    } else {
                        Thread.sleep(MainFragmentActivity.BG_SYNC_INTERVAL);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
