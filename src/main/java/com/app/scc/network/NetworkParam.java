/*
 * Builds the request URLs and the key-value parameter lists that the app sends to its web API.
 * Each URL constant is formed by joining BASE_URL, a module folder and an action path. Each method
 * gathers values into a ClsKeyValue list, drawing on a ContentValues row, its arguments, the local
 * database through QueryDatabase, and the session held in PreferenceData. Builders that take a
 * local row nest that record as a JSON object under a named key inside Data. They then add
 * CompanyId, UserId, Token and TokenExpiredTime, plus TimeZoneId when the device zone is known,
 * and some of them wrap that whole envelope once more under a single apiResponse entry. Builders
 * that take only ids return flat lists of the session values plus ConcatIds or CurrentPage. The
 * class keeps no state of its own, so most builders read the session from PreferenceData at the
 * moment they are called.
 */
package com.app.scc.network;

import android.content.ContentValues;
import android.util.Log;

import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.interfaces.KeyInterface;
import com.app.scc.model.ClsJobStausNextJobCount;
import com.app.scc.model.ClsJobs;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only constants and builder methods that keep nothing between calls. The static builders
 * can be called without an instance, while the instance builders need a NetworkParam object even
 * though they read no instance fields.
 */
public class NetworkParam implements KeyInterface, DatabaseTables {

    /**
     * Root for every METHOD_ constant below. The constants are built by plain concatenation with
     * no separator added, so this value must keep its trailing slash; METHOD_LOGIN, for example,
     * is this root, then Account/, then Login.
     */
    public static final String BASE_URL = "https://portal.fieldservice.example/SCC.WebAPINew/";
    /**
     * A second root address; none of the METHOD_ constants in this class are built from it.
     */
    public static final String LINK_URL = "https://portal.fieldservice.example/SCC.UAT/";
    /**
     * Module folders carry their own trailing slash so that an action name can be appended
     * directly. Account/ prefixes the login, password and company actions, and PointOfService/
     * prefixes all the others.
     */
    public static final String MODULE_NAME_ACCOUNT = "Account/";
    public static final String MODULE_NAME_POINT_OF_SERVICE = "PointOfService/";
    /**
     * Parameter name for the device time zone. The builders add it only when Utility.getTimeZone
     * returns a non-empty value, so a request may arrive with or without this key.
     */
    public static final String TIME_ZONE_ID = "TimeZoneId";

    /**
     * Every operand here is a compile-time constant, so each joined string is itself a constant
     * that Java inlines into any class that reads it. After BASE_URL or a module folder changes,
     * those classes must be recompiled as well.
     */
    public static final String METHOD_EMAIL_APPOINTMENT_JOB = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "send-schedule-appointment-to-technician";
    public static final String METHOD_EMAIL_INVOICE_JOB = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "send-Invoice-to-technician";
    public static final String METHOD_IMPORT_WAIVER_DATA = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "import-waiver-data";
    public static final String METHOD_EXPORT_WAIVER_TEXT = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-waivers-text";
    public static final String METHOD_EXPORT_WAIVER_DATA = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-waivers-data";
    /**
     * These three Account actions pair naturally with getLoginParam, getForgotPswdParam and
     * getChangePswdParam below. Those builders send no Token, unlike every other builder here.
     */
    public static final String METHOD_LOGIN = BASE_URL + MODULE_NAME_ACCOUNT + "Login";
    public static final String METHOD_FORGOT_PSWD = BASE_URL + MODULE_NAME_ACCOUNT + "forgot-password";
    public static final String METHOD_CHANGE_PSWD = BASE_URL + MODULE_NAME_ACCOUNT + "change-password";
    public static final String METHOD_GET_CAYAN_PAYMENT = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "cayan-integration";
    public static final String METHOD_GET_USER_TYPES = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-usertype-data";
    public static final String METHOD_GET_PART_LOCATIONS = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-part-location-data";
    public static final String METHOD_GET_TIME_FRAME = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-technician-schedule-timeframe-data";
    public static final String METHOD_GET_TIME_FRAME_REQUEST = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-technician-schedule-timeframerequest-data";
    public static final String METHOD_GET_DOCUMENT = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-document-data";
    public static final String METHOD_GET_CATEGORIES = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-category-data";
    public static final String METHOD_GET_ZONES = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-zone-data";
    public static final String METHOD_GET_LOCATIONS = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-location-data";
    public static final String METHOD_GET_OFFICES = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-office-data";
    public static final String METHOD_GET_DEPARTMENTS = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-department-data";
    public static final String METHOD_GET_USER_DATA = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-user-data";
    public static final String METHOD_GET_ROLODEX = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-rolodex-data";
    public static final String METHOD_GET_CUSTOMER_BILLING_ADDRESSES = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-customer-billing-address-data";
    public static final String METHOD_GET_JOB_APPOINTMENT_IDS = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-technician-job-appointment-ids";
    public static final String METHOD_GET_JOB_SERVICE_PERFORMED = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-job-service-performed-data";
    public static final String METHOD_GET_JOB_INVOICES = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-job-invoice-data";
    public static final String METHOD_GET_INVOICE_PARTS = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-invoice-part-data";
    public static final String METHOD_GET_INVOICES_EQUIPMENTS = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-invoice-equipment-data";
    public static final String METHOD_SYNC_PART_ORDER_QUEUE = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "import-part-orders-queue-data";
    public static final String METHOD_GET_PART_ORDERS_QUEUE = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-technician-schedule-part-order-queue-data";
    public static final String METHOD_GET_JOB_PARTS = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-technician-schedule-job-part-data";
    public static final String METHOD_GET_PARTS = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-part-data";
    public static final String METHOD_GET_TECHNICAL_DOCUMENT = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-common-part-data";
    public static final String METHOD_GET_RECEIVED_PAYMENTS = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-received-payment-data";
    public static final String METHOD_GET_BUSINESS_SOURCES = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-business-source-data";
    public static final String METHOD_GET_APPLIANCE_TYPES = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-appliance-type-data";
    public static final String METHOD_GET_CUSTOMER_EQUIPMENTS = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-customer-equipment-data";
    public static final String METHOD_GET_CUSTOMER = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-technician-schedule-customer-data";
    public static final String METHOD_GET_JOB = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-technician-schedule-job-data";
    public static final String METHOD_GET_PAYMENT_LINK_UP = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-payment-linkup-data";
    public static final String METHOD_GET_BRANDS = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-brand-data";
    public static final String METHOD_GET_APPOINTMENT = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-technician-schedule-appointment-data";
    public static final String METHOD_GET_CALL_PAD = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-technician-schedule-callpad-data";
    public static final String METHOD_GET_CALL_PAD_EQUIPMENTS = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-callpad-equipment-data";
    public static final String METHOD_GET_ACCOUNT_RECEIVE = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-account-receive-data";
    public static final String METHOD_GET_CALL_PAD_HISTORY_LOGS = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-callPad-history-log-data";
    public static final String METHOD_GET_SALES_LEDGER = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-sales-ledger-data";

    /**
     * In this last block only METHOD_GET_CHANGE_COMPANY and METHOD_COMPANY_LIST are built on
     * MODULE_NAME_ACCOUNT; the rest use PointOfService/.
     */
    public static final String METHOD_MASTER_DATA = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-sync-data";
    public static final String METHOD_GET_CHANGE_COMPANY = BASE_URL + MODULE_NAME_ACCOUNT + "change-default-company";
    public static final String METHOD_COMPANY_LIST = BASE_URL + MODULE_NAME_ACCOUNT + "company-list";
    public static final String METHOD_CREATE_ADD_ON = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "create-add-on";
    public static final String METHOD_EXPORT_ANDROID_APP_VERSION_CODE = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "export-android-app-version-code";
    public static final String METHOD_UPLOAD_GPS_DATA = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "GPS-upload";
    /**
     * From here to the end of the list every constant names an import- action.
     * METHOD_IMPORT_WAIVER_DATA and METHOD_SYNC_PART_ORDER_QUEUE above are import- actions too.
     */
    public static final String METHOD_SYNC_JOB_PART = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "import-job-part-data";
    public static final String METHOD_SYNC_RECEIVED_PAYMENT = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "import-received-payment-data";
    public static final String METHOD_SYNC_RECEIVED_PAYMENT_LINK_UP_DATA = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "import-payment-link-up-data";
    public static final String METHOD_SYNC_JOB_INVOICE = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "import-job-invoice-data";
    public static final String METHOD_SYNC_INVOICE_PART = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "import-invoice-part-data";
    public static final String METHOD_SYNC_INVOICE_SERVICE_PERF = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "import-job-service-performed-data";
    public static final String METHOD_SYNC_INVOICE_EQUIP = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "import-invoice-equipment-data";
    public static final String METHOD_SYNC_DOCUMENT = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "import-document-data";
    public static final String METHOD_SYNC_STICKY_NOTE = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "import-sticky-notes";
    public static final String METHOD_SYNC_APPOINTMENT_DATA = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "import-technician-schedule-appointment-data";
    public static final String METHOD_SYNC_APPOINTMENT_REPORT = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "import-job-appointment-data";
    public static final String METHOD_SYNC_CALL_PAD_EQP_ADD_UPDATE = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "import-callpad-equipment-data";
    public static final String METHOD_SYNC_EQP_ADD_UPDATE = BASE_URL + MODULE_NAME_POINT_OF_SERVICE + "import-customer-equipment-data";


    /**
     * @return Send Equipment Add/Update param
     */
    public static ArrayList<ClsKeyValue> getSyncEquipmentAddParam(ContentValues xContentValue) {
        // Turns one customer-equipment row into the CustomerEquipment record. Plain columns are
        // read with getAsString and passed on as they are, so a missing column reaches the JSON
        // builder as null. The capacity of 26 is only a sizing hint: 28 entries are added, and the
        // list simply grows.
        ArrayList<ClsKeyValue> mEquipmentParam = new ArrayList<>(26);
        mEquipmentParam.add(new ClsKeyValue("CustomerEquipmentId", xContentValue.getAsString("CustomerEquipmentId")));
        mEquipmentParam.add(new ClsKeyValue("CustomerId", xContentValue.getAsString("CustomerId")));
        mEquipmentParam.add(new ClsKeyValue("JobId", xContentValue.getAsString("JobId")));
        mEquipmentParam.add(new ClsKeyValue("BrandId", xContentValue.getAsString("BrandId")));
        mEquipmentParam.add(new ClsKeyValue("ApplianceTypeId", xContentValue.getAsString("ApplianceTypeId")));
        mEquipmentParam.add(new ClsKeyValue("TypeId", xContentValue.getAsString("TypeId")));

        // Flags are stored as text. The filtered value is compared with "1" ignoring case, so only
        // "1" gives true; "0", an empty value or "true" all give false. The same rule applies to
        // every flag in this class that is built this way.
        mEquipmentParam.add(new ClsKeyValue("HasESA", Utility.filter(xContentValue.getAsString("HasESA")).equalsIgnoreCase("1")));
        mEquipmentParam.add(new ClsKeyValue("ESARefNo", xContentValue.getAsString("ESARefNo")));
        mEquipmentParam.add(new ClsKeyValue("ExpiresDate", xContentValue.getAsString("ExpiresDate")));
        // Only a purchase date that Utility.isNotEmpty accepts is passed through. Anything else is
        // replaced by an empty string, whereas the neighbouring Dealer and Model columns go out
        // exactly as read.
        mEquipmentParam.add(new ClsKeyValue("PurchaseDate", Utility.isNotEmpty(xContentValue.getAsString("PurchaseDate")) ? xContentValue.getAsString("PurchaseDate") : ""));
        mEquipmentParam.add(new ClsKeyValue("Dealer", xContentValue.getAsString("Dealer")));
        mEquipmentParam.add(new ClsKeyValue("Model", xContentValue.getAsString("Model")));
        mEquipmentParam.add(new ClsKeyValue("Serial", xContentValue.getAsString("Serial")));
        mEquipmentParam.add(new ClsKeyValue("MFG", xContentValue.getAsString("MFG")));
        mEquipmentParam.add(new ClsKeyValue("Location", xContentValue.getAsString("Location")));
        mEquipmentParam.add(new ClsKeyValue("FilterType", xContentValue.getAsString("FilterType")));
        mEquipmentParam.add(new ClsKeyValue("Size", xContentValue.getAsString("Size")));
        mEquipmentParam.add(new ClsKeyValue("Quantity", xContentValue.getAsString("Quantity")));
        mEquipmentParam.add(new ClsKeyValue("Notes", xContentValue.getAsString("Notes")));
        mEquipmentParam.add(new ClsKeyValue("Attachment", xContentValue.getAsString("Attachment")));
        mEquipmentParam.add(new ClsKeyValue("AttachmentUrl", xContentValue.getAsString("AttachmentUrl")));
        mEquipmentParam.add(new ClsKeyValue("IsActive", Utility.filter(xContentValue.getAsString("IsActive")).equalsIgnoreCase("1")));
        mEquipmentParam.add(new ClsKeyValue("CreatedBy", xContentValue.getAsString("CreatedBy")));
        mEquipmentParam.add(new ClsKeyValue("CreatedDate", xContentValue.getAsString("CreatedDate")));
        mEquipmentParam.add(new ClsKeyValue("ModifiedBy", xContentValue.getAsString("ModifiedBy")));
        // Only ModifiedDate goes through getDateTimeForModifiedDate. CreatedDate and ExpiresDate
        // are sent in whatever form the row stores them.
        mEquipmentParam.add(new ClsKeyValue("ModifiedDate", Utility.getDateTimeForModifiedDate(xContentValue.getAsString("ModifiedDate"))));
        // The outgoing key IsInserted is fed from the local column IsNew, so a rename on either
        // side has to be matched on the other.
        mEquipmentParam.add(new ClsKeyValue("IsInserted", Utility.filter(xContentValue.getAsString("IsNew")).equalsIgnoreCase("1")));
        mEquipmentParam.add(new ClsKeyValue("IsRemoved", Utility.filter(xContentValue.getAsString("IsRemoved")).equalsIgnoreCase("1")));
        // Conversion must come before clear(). Clearing first would hand an empty list to
        // createJsonArrayListParam, and the CustomerEquipment object would go out empty.
        JSONObject mJsonData1 = NetworkConnectionClient.createJsonArrayListParam(mEquipmentParam);
        mEquipmentParam.clear();
        JSONObject mJsonData = new JSONObject();
        // The put with a literal key is the only call in this block that declares JSONException.
        // If it were thrown, the stack trace is printed and the still-empty mJsonData is sent as
        // Data anyway.
        try {
            mJsonData.put("CustomerEquipment", mJsonData1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is the session envelope the sync builders share. Data holds the wrapped record, and
        // the four session values are read from PreferenceData right now, so a token refreshed
        // after this call is not reflected in the returned list.
        ArrayList<ClsKeyValue> mArrSend = new ArrayList<>(4);
        mArrSend.add(new ClsKeyValue("Data", mJsonData));
        mArrSend.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrSend.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        mArrSend.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrSend.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        String mTimeZone = Utility.getTimeZone();
        // TimeZoneId is appended last, and only when non-empty, so the envelope ends up with five
        // or six entries.
        if (Utility.isNotEmpty(mTimeZone)) {
            mArrSend.add(new ClsKeyValue(TIME_ZONE_ID, mTimeZone));
        }
        // Goes one step further than the flat builders. The whole envelope is itself turned into a
        // JSONObject and returned as the only entry, keyed apiResponse, so the caller gets a
        // one-element list whose value holds Data, the session keys and TimeZoneId.
        JSONObject mJson = NetworkConnectionClient.createJsonArrayListParam(mArrSend);
        ArrayList<ClsKeyValue> mArrNew = new ArrayList<>(1);
        mArrNew.add(new ClsKeyValue("apiResponse", mJson));
        return mArrNew;
    }

    /**
     * @return Appointment Param
     */
    public static ArrayList<ClsKeyValue> getSyncAppointmentConfirmParam(ArrayList<ContentValues> xArrNewAppointmentIds) {
        // Builds one JSON object for each appointment and puts them into jsonArray in input order.
        // An empty input list still produces a request, with an empty
        // TechnicianScheduleAppointmentList array.
        JSONArray jsonArray = new JSONArray();
        for (ContentValues mContentValues : xArrNewAppointmentIds) {
            ArrayList<ClsKeyValue> mArrayListJson = new ArrayList<>(4);
            mArrayListJson.add(new ClsKeyValue("JobAppointmentId", mContentValues.getAsString("JobAppointmentId")));
            // A confirmation counts as true only when the stored IsConfirm value is "1".
            mArrayListJson.add(new ClsKeyValue("IsConfirm", Utility.filter(mContentValues.getAsString("IsConfirm")).equalsIgnoreCase("1")));
            mArrayListJson.add(new ClsKeyValue("ModifiedBy", mContentValues.getAsString("ModifiedBy")));
            mArrayListJson.add(new ClsKeyValue("ModifiedDate", Utility.getDateTimeForModifiedDate(mContentValues.getAsString("ModifiedDate"))));
            mArrayListJson.add(new ClsKeyValue("ModifiedDate", Utility.getDateTimeForModifiedDate(mContentValues.getAsString("ModifiedDate"))));
            // Each appointment's fields are converted here and then appended to the shared array,
            // so the array order matches the order of xArrNewAppointmentIds.
            JSONObject mJsonData = NetworkConnectionClient.createJsonArrayListParam(mArrayListJson);
            jsonArray.put(mJsonData);
            mArrayListJson.clear();
        }
        JSONObject mJsonData = new JSONObject();
        try {
            // The whole array goes under one key inside Data, unlike the single-record builders
            // that nest one object.
            mJsonData.put("TechnicianScheduleAppointmentList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned flat, without the apiResponse wrapper used by getSyncEquipmentAddParam, so the
        // caller receives the envelope entries directly.
        ArrayList<ClsKeyValue> mArrSendData = new ArrayList<>(4);
        mArrSendData.add(new ClsKeyValue("Data", mJsonData));
        mArrSendData.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrSendData.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        mArrSendData.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrSendData.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        String mTimeZone = Utility.getTimeZone();
        if (Utility.isNotEmpty(mTimeZone)) {
            mArrSendData.add(new ClsKeyValue(TIME_ZONE_ID, mTimeZone));
        }
        return mArrSendData;
    }

    /**
     * Builds the report record for one job appointment. It mixes row columns with values looked up
     * through QueryDatabase for the signed-in user and for the job, so the local database must be
     * reachable and PreferenceData must hold the user id.
     */
    public static ArrayList<ClsKeyValue> getSyncAppointmentReport(ContentValues mContentValue) {
        ArrayList<ClsKeyValue> mAppointmentParams = new ArrayList<>(14);
        mAppointmentParams.add(new ClsKeyValue("JobAppointmentId", mContentValue.getAsString("JobAppointmentId")));
        mAppointmentParams.add(new ClsKeyValue("JobId", mContentValue.getAsString("JobId")));
        mAppointmentParams.add(new ClsKeyValue("CreatedBy", Utility.filter(mContentValue.getAsString("CreatedBy"))));
        mAppointmentParams.add(new ClsKeyValue("ModifiedBy", mContentValue.getAsString("ModifiedBy")));
        // The filtered ModifiedDate is logged both before and after getDateTimeForModifiedDate,
        // which makes the converter's output visible in the log. The converter receives the
        // filtered text, not the raw column.
        String modifyDate = Utility.filter(mContentValue.getAsString("ModifiedDate"));
        Utility.log("Before : " + modifyDate);
        modifyDate = Utility.getDateTimeForModifiedDate(modifyDate);
        Utility.log("After : " + modifyDate);
        mAppointmentParams.add(new ClsKeyValue("ModifiedDate", modifyDate));
        mAppointmentParams.add(new ClsKeyValue("ReportDescription", Utility.filter(mContentValue.getAsString("ReportDescription"))));
        mAppointmentParams.add(new ClsKeyValue("JobStartTime", Utility.filter(mContentValue.getAsString("JobStartTime"))));
        mAppointmentParams.add(new ClsKeyValue("JobEndTime", Utility.filter(mContentValue.getAsString("JobEndTime"))));
        // Location id and technician name are looked up by the stored user id rather than taken
        // from the row, so they reflect whoever is signed in when the report is built.
        mAppointmentParams.add(new ClsKeyValue("TechnicianLocationId", QueryDatabase.getInstance().getLocationIdFromUserId(PreferenceData.getUserId())));
        mAppointmentParams.add(new ClsKeyValue("TechnicianName", Utility.filter(QueryDatabase.getInstance().getNameFromUser(PreferenceData.getUserId()))));
        // Reads status and next-job count from the Jobs table with a clause built by
        // concatenation. For JobId 57 the clause reads JobId = 57.
        ClsJobStausNextJobCount clsJobStausNextJobCount = QueryDatabase.getInstance().getStatusAndNextJobCountTable("Jobs", "JobId = " + mContentValue.getAsString("JobId"));
        // When no job row comes back, JobStatusForReportAppointment and NextJobCount are left out
        // entirely rather than sent empty.
        if (clsJobStausNextJobCount != null) {
            mAppointmentParams.add(new ClsKeyValue("JobStatusForReportAppointment", Utility.filter(clsJobStausNextJobCount.getJobStaus())));
            mAppointmentParams.add(new ClsKeyValue("NextJobCount", Utility.filter(clsJobStausNextJobCount.getJobnextCnt())));
        }
        // A Status that isUtility.isNotEmpty rejects is replaced by an empty string, so the key is
        // always present.
        mAppointmentParams.add(new ClsKeyValue("Status", Utility.isNotEmpty(mContentValue.getAsString("Status")) ? mContentValue.getAsString("Status") : ""));

        JSONObject mJsonReportData = NetworkConnectionClient.createJsonArrayListParam(mAppointmentParams);
        mAppointmentParams.clear();
        JSONObject mJsonData = new JSONObject();
        try {
            mJsonData.put("JobAppointment", mJsonReportData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned flat without the apiResponse wrapper. The JobAppointment record sits inside
        // Data.
        ArrayList<ClsKeyValue> mArrSend = new ArrayList<>(4);
        mArrSend.add(new ClsKeyValue("Data", mJsonData));
        mArrSend.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrSend.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        mArrSend.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrSend.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        String mTimeZone = Utility.getTimeZone();
        if (Utility.isNotEmpty(mTimeZone)) {
            mArrSend.add(new ClsKeyValue(TIME_ZONE_ID, mTimeZone));
        }
        return mArrSend;
    }

    /**
     * @return Call Pad Add/Update param
     */
    public static ArrayList<ClsKeyValue> getSyncCallPadAddUpdate(ContentValues xContentValue) {
        // Links one customer equipment entry to a call pad. The record carries the call pad, job
        // and equipment ids as read from the row, and two flags derived from IsDeleted and IsNew.
        ArrayList<ClsKeyValue> mEquipmentParam = new ArrayList<>(8);
        mEquipmentParam.add(new ClsKeyValue("CallPadEquipmentId", xContentValue.getAsString("CallPadEquipmentId")));
        mEquipmentParam.add(new ClsKeyValue("CallPadId", xContentValue.getAsString("CallPadId")));
        mEquipmentParam.add(new ClsKeyValue("JobId", xContentValue.getAsString("JobId")));
        mEquipmentParam.add(new ClsKeyValue("CustomerEquipmentId", xContentValue.getAsString("CustomerEquipmentId")));
        mEquipmentParam.add(new ClsKeyValue("IsDeleted", Utility.filter(xContentValue.getAsString("IsDeleted")).equalsIgnoreCase("1")));
        mEquipmentParam.add(new ClsKeyValue("IsInserted", Utility.filter(xContentValue.getAsString("IsNew")).equalsIgnoreCase("1")));

        JSONObject mJsonData1 = NetworkConnectionClient.createJsonArrayListParam(mEquipmentParam);
        mEquipmentParam.clear();

        JSONObject mJsonData = new JSONObject();
        try {
            mJsonData.put("CallPadEquipment", mJsonData1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same flat envelope as getSyncAppointmentReport; the record sits under CallPadEquipment
        // inside Data.
        ArrayList<ClsKeyValue> mArrSend = new ArrayList<>(4);
        mArrSend.add(new ClsKeyValue("Data", mJsonData));
        mArrSend.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrSend.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        mArrSend.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrSend.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        String mTimeZone = Utility.getTimeZone();
        if (Utility.isNotEmpty(mTimeZone)) {
            mArrSend.add(new ClsKeyValue(TIME_ZONE_ID, mTimeZone));
        }

        return mArrSend;
    }

    /**
     * @return Part Order Queue param
     */
    public static ArrayList<ClsKeyValue> getSyncPartOrderQueue(ContentValues xContentValue) {
        // Describes one queued part order. Quantity, status, part number, HoldLocation and
        // PreviousHoldLocation all pass through as stored text; only ModifiedDate is reformatted.
        ArrayList<ClsKeyValue> mOrderQueue = new ArrayList<>(8);
        mOrderQueue.add(new ClsKeyValue("PartOrderQueueId", xContentValue.getAsString("PartOrderQueueId")));
        mOrderQueue.add(new ClsKeyValue("JobId", xContentValue.getAsString("JobId")));
        mOrderQueue.add(new ClsKeyValue("OrderQuantity", xContentValue.getAsString("OrderQuantity")));
        mOrderQueue.add(new ClsKeyValue("OrderStatus", xContentValue.getAsString("OrderStatus")));
        mOrderQueue.add(new ClsKeyValue("ModifiedBy", xContentValue.getAsString("ModifiedBy")));
        mOrderQueue.add(new ClsKeyValue("ModifiedDate", Utility.getDateTimeForModifiedDate(xContentValue.getAsString("ModifiedDate"))));
        mOrderQueue.add(new ClsKeyValue("CreatedBy", xContentValue.getAsString("CreatedBy")));
        mOrderQueue.add(new ClsKeyValue("CreatedDate", xContentValue.getAsString("CreatedDate")));
        mOrderQueue.add(new ClsKeyValue("Description", xContentValue.getAsString("Description")));
        mOrderQueue.add(new ClsKeyValue("PartNumber", xContentValue.getAsString("PartNumber")));
        mOrderQueue.add(new ClsKeyValue("HoldLocation", xContentValue.getAsString("HoldLocation")));
        mOrderQueue.add(new ClsKeyValue("PreviousHoldLocation", xContentValue.getAsString("PreviousHoldLocation")));
        // Unlike most flags in this class, these two call equalsIgnoreCase directly on the column
        // value without Utility.filter. The row must therefore contain IsNew and IsDeleted,
        // because getAsString returns null for a missing key and the call would throw
        // NullPointerException.
        mOrderQueue.add(new ClsKeyValue("IsInserted", xContentValue.getAsString("IsNew").equalsIgnoreCase("1")));
        mOrderQueue.add(new ClsKeyValue("IsDeleted", xContentValue.getAsString("IsDeleted").equalsIgnoreCase("1")));
        JSONObject mJsonData1 = NetworkConnectionClient.createJsonArrayListParam(mOrderQueue);
        mOrderQueue.clear();
        JSONObject mJsonData = new JSONObject();
        try {
            mJsonData.put("PartOrdersQueue", mJsonData1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<ClsKeyValue> mArrSend = new ArrayList<>(4);
        mArrSend.add(new ClsKeyValue("Data", mJsonData));
        mArrSend.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrSend.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        mArrSend.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrSend.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        String mTimeZone = Utility.getTimeZone();
        if (Utility.isNotEmpty(mTimeZone)) {
            mArrSend.add(new ClsKeyValue(TIME_ZONE_ID, mTimeZone));
        }
        return mArrSend;
    }


    /**
     * @return Job Part param
     */
    public static ArrayList<ClsKeyValue> getSyncPart(ContentValues xContentValue) {
        // Describes one job part line: its identity (PartId, PartNumber, Description), its
        // PartLocationId and its Qty, all passed through as read, with ModifiedDate reformatted.
        ArrayList<ClsKeyValue> mArrPart = new ArrayList<>(10);
        mArrPart.add(new ClsKeyValue("JobPartId", xContentValue.getAsString("JobPartId")));
        mArrPart.add(new ClsKeyValue("PartNumber", xContentValue.getAsString("PartNumber")));
        mArrPart.add(new ClsKeyValue("JobId", xContentValue.getAsString("JobId")));
        mArrPart.add(new ClsKeyValue("PartLocationId", xContentValue.getAsString("PartLocationId")));
        mArrPart.add(new ClsKeyValue("Qty", xContentValue.getAsString("Qty")));
        mArrPart.add(new ClsKeyValue("ModifiedBy", xContentValue.getAsString("ModifiedBy")));
        mArrPart.add(new ClsKeyValue("ModifiedDate", Utility.getDateTimeForModifiedDate(xContentValue.getAsString("ModifiedDate"))));
        mArrPart.add(new ClsKeyValue("PartId", xContentValue.getAsString("PartId")));
        mArrPart.add(new ClsKeyValue("Description", xContentValue.getAsString("Description")));
        // As in getSyncPartOrderQueue, IsNew and IsDeleted must be present in the row, because
        // equalsIgnoreCase is called on them directly.
        mArrPart.add(new ClsKeyValue("IsInserted", xContentValue.getAsString("IsNew").equalsIgnoreCase("1")));
        mArrPart.add(new ClsKeyValue("IsDeleted", xContentValue.getAsString("IsDeleted").equalsIgnoreCase("1")));

        JSONObject mJsonData1 = NetworkConnectionClient.createJsonArrayListParam(mArrPart);
        mArrPart.clear();
        JSONObject mJsonData = new JSONObject();
        try {
            mJsonData.put("JobPart", mJsonData1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<ClsKeyValue> mArrSend = new ArrayList<>(4);
        mArrSend.add(new ClsKeyValue("Data", mJsonData));
        mArrSend.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrSend.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        mArrSend.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrSend.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        String mTimeZone = Utility.getTimeZone();
        if (Utility.isNotEmpty(mTimeZone)) {
            mArrSend.add(new ClsKeyValue(TIME_ZONE_ID, mTimeZone));
        }
        return mArrSend;
    }


    /**
     * @return Job Received Payment param
     */
    public static ArrayList<ClsKeyValue> getSyncReceivedPayment(ContentValues xContentValue) {
        // Builds one received-payment record. Most columns go through Utility.filter, but
        // ReceivedPaymentId and JobId are passed exactly as read.
        ArrayList<ClsKeyValue> mArrPayment = new ArrayList<>(11);
        mArrPayment.add(new ClsKeyValue("ReceivedPaymentId", xContentValue.getAsString("ReceivedPaymentId")));
        mArrPayment.add(new ClsKeyValue("InvoiceId", Utility.filter(xContentValue.getAsString("InvoiceId"))));
        mArrPayment.add(new ClsKeyValue("JobId", xContentValue.getAsString("JobId")));
        mArrPayment.add(new ClsKeyValue("CustomerId", Utility.filter(xContentValue.getAsString("CustomerId"))));
        mArrPayment.add(new ClsKeyValue("TransactionNumber", Utility.filter(xContentValue.getAsString("TransactionNumber"))));
        mArrPayment.add(new ClsKeyValue("FundTypeId", Utility.filter(xContentValue.getAsString("FundTypeId"))));
        mArrPayment.add(new ClsKeyValue("ReceivedAmount", Utility.filter(xContentValue.getAsString("ReceivedAmount"))));
        // ReceivedDate is left out when the filtered value is empty. Otherwise it is reformatted
        // by getReceivedDateForReceivedPerformedWS before being added.
        String mReceivedDate = Utility.filter(xContentValue.getAsString("ReceivedDate"));
        if (Utility.isNotEmpty(mReceivedDate)) {
            mArrPayment.add(new ClsKeyValue("ReceivedDate", Utility.getReceivedDateForReceivedPerformedWS(mReceivedDate)));
        }
        mArrPayment.add(new ClsKeyValue("ReceivedBy", Utility.filter(xContentValue.getAsString("ReceivedBy"))));
        // RemainingAmount is filled from the same ReceivedAmount column as the ReceivedAmount key
        // above, so both keys carry the same value.
        mArrPayment.add(new ClsKeyValue("RemainingAmount", Utility.filter(xContentValue.getAsString("ReceivedAmount"))));
        // IsInserted is the constant true whatever the row holds; no IsNew column is read here.
        mArrPayment.add(new ClsKeyValue("IsInserted", true));
        mArrPayment.add(new ClsKeyValue("OrderNumber", Utility.filter(xContentValue.getAsString("OrderNumber"))));

        JSONObject mJsonData1 = NetworkConnectionClient.createJsonArrayListParam(mArrPayment);
        mArrPayment.clear();
        JSONObject mJsonData = new JSONObject();
        try {
            mJsonData.put("ReceivedPayment", mJsonData1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<ClsKeyValue> mArrSend = new ArrayList<>(4);
        mArrSend.add(new ClsKeyValue("Data", mJsonData));
        mArrSend.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrSend.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        mArrSend.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrSend.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        String mTimeZone = Utility.getTimeZone();
        if (Utility.isNotEmpty(mTimeZone)) {
            mArrSend.add(new ClsKeyValue(TIME_ZONE_ID, mTimeZone));
        }
        return mArrSend;
    }

    /**
     * @return Payment Link Up param
     */
    public static ArrayList<ClsKeyValue> getSyncPaymentLinkUp(ContentValues xContentValue, String xReceivedPaymentId) {
        // The caller supplies ReceivedPaymentId as a separate argument, so the row's own column of
        // that name is never read. That lets the link-up refer to an id obtained outside this row.
        ArrayList<ClsKeyValue> mArrPaymentLinkUp = new ArrayList<>(11);

        mArrPaymentLinkUp.add(new ClsKeyValue("PaymentLinkUpId", xContentValue.getAsString("PaymentLinkUpId")));
        // Passed without Utility.filter, so a null argument reaches the JSON builder as null.
        mArrPaymentLinkUp.add(new ClsKeyValue("ReceivedPaymentId", xReceivedPaymentId));
        mArrPaymentLinkUp.add(new ClsKeyValue("InvoiceId", Utility.filter(xContentValue.getAsString("InvoiceId"))));

        mArrPaymentLinkUp.add(new ClsKeyValue("LinkUpAmount", Utility.filter(xContentValue.getAsString("LinkUpAmount"))));
        mArrPaymentLinkUp.add(new ClsKeyValue("CreatedBy", Utility.filter(xContentValue.getAsString("CreatedBy"))));
        mArrPaymentLinkUp.add(new ClsKeyValue("CreatedByName", Utility.filter(xContentValue.getAsString("CreatedByName"))));
        mArrPaymentLinkUp.add(new ClsKeyValue("CreatedDate", Utility.filter(xContentValue.getAsString("CreatedDate"))));


        JSONObject mJsonData1 = NetworkConnectionClient.createJsonArrayListParam(mArrPaymentLinkUp);
        mArrPaymentLinkUp.clear();
        JSONObject mJsonData = new JSONObject();
        try {
            mJsonData.put("PaymentLinkUp", mJsonData1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This envelope differs from the other sync builders: it adds an Expired entry set to
        // false before TokenExpiredTime, and it never adds TimeZoneId.
        ArrayList<ClsKeyValue> mArrSend = new ArrayList<>(4);
        mArrSend.add(new ClsKeyValue("Data", mJsonData));
        mArrSend.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrSend.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        mArrSend.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrSend.add(new ClsKeyValue("Expired", false));
        mArrSend.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        return mArrSend;
    }


    /**
     * @return Job Invoice param
     */
    public static ArrayList<ClsKeyValue> getSyncJobInvoice(ContentValues xContentValue) {
        // Maps one invoice row to the JobInvoice record, applying Utility.filter to nearly every
        // column. The keys fall into company, billing, location, amount, approval, audit and flag
        // groups, and the whole envelope is returned under apiResponse.
        ArrayList<ClsKeyValue> mJobInvoice = new ArrayList<>(51);
        mJobInvoice.add(new ClsKeyValue("InvoiceId", Utility.filter(xContentValue.getAsString("InvoiceId"))));
        mJobInvoice.add(new ClsKeyValue("JobId", xContentValue.getAsString("JobId")));
        mJobInvoice.add(new ClsKeyValue("InvoiceNumber", Utility.filter(xContentValue.getAsString("InvoiceNumber"))));
        mJobInvoice.add(new ClsKeyValue("InvoiceType", Utility.filter(xContentValue.getAsString("InvoiceType"))));
        mJobInvoice.add(new ClsKeyValue("CompanyName", Utility.filter(xContentValue.getAsString("CompanyName"))));
        // The outgoing key CompanyAddress is read from a local column spelled ComapnyAddress. The
        // two spellings differ, so a search for one will not find the other.
        mJobInvoice.add(new ClsKeyValue("CompanyAddress", Utility.filter(xContentValue.getAsString("ComapnyAddress"))));
        mJobInvoice.add(new ClsKeyValue("CompanyCityState", Utility.filter(xContentValue.getAsString("CompanyCityState"))));
        mJobInvoice.add(new ClsKeyValue("CompanyZip", Utility.filter(xContentValue.getAsString("CompanyZip"))));
        mJobInvoice.add(new ClsKeyValue("CompanyPhone", Utility.filter(xContentValue.getAsString("CompanyPhone"))));
        mJobInvoice.add(new ClsKeyValue("BillingName", Utility.filter(xContentValue.getAsString("BillingName"))));
        mJobInvoice.add(new ClsKeyValue("BillingApartmentNo", Utility.filter(xContentValue.getAsString("BillingApartmentNo"))));
        mJobInvoice.add(new ClsKeyValue("BillingAddress", Utility.filter(xContentValue.getAsString("BillingAddress"))));
        mJobInvoice.add(new ClsKeyValue("BillingCityState", Utility.filter(xContentValue.getAsString("BillingCityState"))));
        mJobInvoice.add(new ClsKeyValue("BillingZip", Utility.filter(xContentValue.getAsString("BillingZip"))));
        mJobInvoice.add(new ClsKeyValue("BillingPhone", Utility.filter(xContentValue.getAsString("BillingPhone"))));

        mJobInvoice.add(new ClsKeyValue("LocationName", Utility.filter(xContentValue.getAsString("LocationName"))));
        mJobInvoice.add(new ClsKeyValue("LocationAddress", Utility.filter(xContentValue.getAsString("LocationAddress"))));
        mJobInvoice.add(new ClsKeyValue("LocationApartmentNo", Utility.filter(xContentValue.getAsString("LocationApartmentNo"))));
        mJobInvoice.add(new ClsKeyValue("LocationCityState", Utility.filter(xContentValue.getAsString("LocationCityState"))));
        mJobInvoice.add(new ClsKeyValue("LocationZip", Utility.filter(xContentValue.getAsString("LocationZip"))));
        mJobInvoice.add(new ClsKeyValue("LocationPhone", Utility.filter(xContentValue.getAsString("LocationPhone"))));
        mJobInvoice.add(new ClsKeyValue("CallTakenDate", Utility.filter(xContentValue.getAsString("CallTakenDate"))));
        mJobInvoice.add(new ClsKeyValue("CompleteDate", Utility.filter(xContentValue.getAsString("CompleteDate"))));
        mJobInvoice.add(new ClsKeyValue("CustomerComplaint", Utility.filter(xContentValue.getAsString("CustomerComplaint"))));
        // Amounts are sent as stored text with no numeric parsing, so whatever decimal format the
        // row holds reaches the request unchanged.
        mJobInvoice.add(new ClsKeyValue("PartsTotalAmount", Utility.filter(xContentValue.getAsString("PartsTotalAmount"))));
        mJobInvoice.add(new ClsKeyValue("ServiceCallRate", Utility.filter(xContentValue.getAsString("ServiceCallRate"))));
        mJobInvoice.add(new ClsKeyValue("LaborRate", Utility.filter(xContentValue.getAsString("LaborRate"))));
        mJobInvoice.add(new ClsKeyValue("OtherAmount", Utility.filter(xContentValue.getAsString("OtherAmount"))));

        mJobInvoice.add(new ClsKeyValue("ShippingHandlingAmount", Utility.filter(xContentValue.getAsString("ShippingHandlingAmount"))));
        mJobInvoice.add(new ClsKeyValue("Tax", Utility.filter(xContentValue.getAsString("Tax"))));
        mJobInvoice.add(new ClsKeyValue("TotalInvoiceAmount", Utility.filter(xContentValue.getAsString("TotalInvoiceAmount"))));
        mJobInvoice.add(new ClsKeyValue("PaidAmount", Utility.filter(xContentValue.getAsString("PaidAmount"))));
        // IsApproved, IsShowFund, IsStockRepair, IsNew and IsDeleted all use the "1" means true
        // rule; any other text, including an empty value, gives false.
        mJobInvoice.add(new ClsKeyValue("IsApproved", Utility.filter(xContentValue.getAsString("IsApproved")).equalsIgnoreCase("1")));
        mJobInvoice.add(new ClsKeyValue("ApprovedBy", Utility.filter(xContentValue.getAsString("ApprovedBy"))));
        mJobInvoice.add(new ClsKeyValue("ClaimType", Utility.filter(xContentValue.getAsString("ClaimType"))));
        mJobInvoice.add(new ClsKeyValue("DispatchRefNumber", Utility.filter(xContentValue.getAsString("DispatchRefNumber"))));

        mJobInvoice.add(new ClsKeyValue("ContractNumber", Utility.filter(xContentValue.getAsString("ContractNumber"))));
        mJobInvoice.add(new ClsKeyValue("ServicerAcctNUmberWithPayer", Utility.filter(xContentValue.getAsString("ServicerAcctNUmberWithPayer"))));
        mJobInvoice.add(new ClsKeyValue("DistributorNUmberForMfg", Utility.filter(xContentValue.getAsString("DistributorNUmberForMfg"))));
        mJobInvoice.add(new ClsKeyValue("CreatedBy", Utility.filter(xContentValue.getAsString("CreatedBy"))));
        mJobInvoice.add(new ClsKeyValue("CreatedDate", Utility.filter(xContentValue.getAsString("CreatedDate"))));
        mJobInvoice.add(new ClsKeyValue("ModifiedBy", Utility.filter(xContentValue.getAsString("ModifiedBy"))));

        // When ModifiedDate is present it is reformatted. When it is empty, the filtered
        // CreatedDate is sent instead without reformatting, so the key is always present. For
        // example, an invoice never edited on the device carries its creation time as
        // ModifiedDate.
        String mModifyDate = Utility.filter(xContentValue.getAsString("ModifiedDate"));
        if (Utility.isNotEmpty(mModifyDate)) {
            mModifyDate = Utility.getDateTimeForModifiedDate(mModifyDate);
            mJobInvoice.add(new ClsKeyValue("ModifiedDate", mModifyDate));
        } else {
            mModifyDate = Utility.filter(xContentValue.getAsString("CreatedDate"));
            mJobInvoice.add(new ClsKeyValue("ModifiedDate", mModifyDate));
        }

        mJobInvoice.add(new ClsKeyValue("Status", Utility.filter(xContentValue.getAsString("Status"))));
        mJobInvoice.add(new ClsKeyValue("TechnicianId", Utility.filter(xContentValue.getAsString("TechnicianId"))));
        mJobInvoice.add(new ClsKeyValue("IsShowFund", Utility.filter(xContentValue.getAsString("IsShowFund")).equalsIgnoreCase("1")));
        mJobInvoice.add(new ClsKeyValue("BillingQuickPayerId", Utility.filter(xContentValue.getAsString("BillingQuickPayerId"))));
        mJobInvoice.add(new ClsKeyValue("IsStockRepair", Utility.filter(xContentValue.getAsString("IsStockRepair")).equalsIgnoreCase("1")));
        mJobInvoice.add(new ClsKeyValue("AuthNo", Utility.filter(xContentValue.getAsString("AuthNo"))));
        mJobInvoice.add(new ClsKeyValue("DateServiceStarted", Utility.filter(xContentValue.getAsString("DateServiceStarted"))));
        mJobInvoice.add(new ClsKeyValue("IsInserted", Utility.filter(xContentValue.getAsString("IsNew")).equalsIgnoreCase("1")));
        mJobInvoice.add(new ClsKeyValue("IsDeleted", Utility.filter(xContentValue.getAsString("IsDeleted")).equalsIgnoreCase("1")));

        // These flags mark which amount lines are in use, one flag per amount above (parts total,
        // service call, labor, other, shipping). Each is true only for a stored "1".
        mJobInvoice.add(new ClsKeyValue("IsPartsTotalAmount", Utility.filter(xContentValue.getAsString("IsPartsTotalAmount")).equalsIgnoreCase("1")));
        mJobInvoice.add(new ClsKeyValue("IsServiceCallRate", Utility.filter(xContentValue.getAsString("IsServiceCallRate")).equalsIgnoreCase("1")));
        mJobInvoice.add(new ClsKeyValue("IsLaborRate", Utility.filter(xContentValue.getAsString("IsLaborRate")).equalsIgnoreCase("1")));
        mJobInvoice.add(new ClsKeyValue("IsOtherAmount", Utility.filter(xContentValue.getAsString("IsOtherAmount")).equalsIgnoreCase("1")));
        mJobInvoice.add(new ClsKeyValue("IsShippingHandlingAmount", Utility.filter(xContentValue.getAsString("IsShippingHandlingAmount")).equalsIgnoreCase("1")));

        // Only the last path segment of the stored signature path is sent. For a stored value like
        // files/sign/inv_12.png the key Signature carries inv_12.png.
        String mSignature = xContentValue.getAsString("Signature");
        String mServerSignaturePath;
        if (Utility.isNotEmpty(mSignature)) {
            // String.split drops trailing empty strings, so a path ending in a slash still yields
            // its last real segment. A value made only of slashes gives an empty array; the length
            // check then skips the Signature key altogether.
            String[] mArrSignFileName = mSignature.split("/");
            if (mArrSignFileName.length > 0) {
                mServerSignaturePath = mArrSignFileName[mArrSignFileName.length - 1];
                mJobInvoice.add(new ClsKeyValue("Signature", mServerSignaturePath));
            }
        }
        JSONObject mJsonData1 = NetworkConnectionClient.createJsonArrayListParam(mJobInvoice);
        mJobInvoice.clear();
        JSONObject mJsonData = new JSONObject();
        try {
            mJsonData.put("JobInvoice", mJsonData1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<ClsKeyValue> mArrSend = new ArrayList<>(4);
        mArrSend.add(new ClsKeyValue("Data", mJsonData));
        mArrSend.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrSend.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        mArrSend.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrSend.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        String mTimeZone = Utility.getTimeZone();
        if (Utility.isNotEmpty(mTimeZone)) {
            mArrSend.add(new ClsKeyValue(TIME_ZONE_ID, mTimeZone));
        }
        // As in getSyncEquipmentAddParam, the finished envelope becomes the single apiResponse
        // entry of the returned list.
        JSONObject mJson = NetworkConnectionClient.createJsonArrayListParam(mArrSend);
        ArrayList<ClsKeyValue> mArrNew = new ArrayList<>(1);
        mArrNew.add(new ClsKeyValue("apiResponse", mJson));
        return mArrNew;
    }

    /**
     * @return Invoice Part param
     */
    public static ArrayList<ClsKeyValue> getSyncInvoicePart(ContentValues xContentValue) {
        // Builds one invoice part record; unlike the earlier builders every column goes through
        // Utility.filter.
        ArrayList<ClsKeyValue> mInvoicePart = new ArrayList<>();
        // The column is read as invoicePartId with a lower-case first letter. ContentValues keys
        // are case-sensitive, so the local column must be spelled exactly this way.
        mInvoicePart.add(new ClsKeyValue("InvoicePartId", Utility.filter(xContentValue.getAsString("invoicePartId"))));
        mInvoicePart.add(new ClsKeyValue("InvoiceId", Utility.filter(xContentValue.getAsString("InvoiceId"))));
        mInvoicePart.add(new ClsKeyValue("JobId", Utility.filter(xContentValue.getAsString("JobId"))));
        mInvoicePart.add(new ClsKeyValue("PartNumber", Utility.filter(xContentValue.getAsString("PartNumber"))));
        mInvoicePart.add(new ClsKeyValue("Description", Utility.filter(xContentValue.getAsString("Description"))));
        mInvoicePart.add(new ClsKeyValue("Quantity", Utility.filter(xContentValue.getAsString("Quantity"))));
        mInvoicePart.add(new ClsKeyValue("PartInvoiceNumber", Utility.filter(xContentValue.getAsString("PartInvoiceNumber"))));
        mInvoicePart.add(new ClsKeyValue("PartsDistributorNumber", Utility.filter(xContentValue.getAsString("PartsDistributorNumber"))));

        mInvoicePart.add(new ClsKeyValue("CreatedBy", Utility.filter(xContentValue.getAsString("CreatedBy"))));
        mInvoicePart.add(new ClsKeyValue("CreatedDate", Utility.filter(xContentValue.getAsString("CreatedDate"))));
        mInvoicePart.add(new ClsKeyValue("ModifiedBy", Utility.filter(xContentValue.getAsString("ModifiedBy"))));

        // ModifiedDate is added only when present. Unlike getSyncJobInvoice there is no fallback
        // to CreatedDate, so an empty value means the key is absent.
        String mModifyDate = Utility.filter(xContentValue.getAsString("ModifiedDate"));
        if (Utility.isNotEmpty(mModifyDate)) {
            mModifyDate = Utility.getDateTimeForModifiedDate(mModifyDate);
            mInvoicePart.add(new ClsKeyValue("ModifiedDate", mModifyDate));

        }
        // Price goes out as stored text, like the invoice amounts.
        mInvoicePart.add(new ClsKeyValue("Price", Utility.filter(xContentValue.getAsString("Price"))));
        mInvoicePart.add(new ClsKeyValue("IsInserted", Utility.filter(xContentValue.getAsString("IsNew")).equalsIgnoreCase("1")));

        mInvoicePart.add(new ClsKeyValue("IsDeleted", Utility.filter(xContentValue.getAsString("IsDeleted")).equalsIgnoreCase("1")));

        JSONObject mJsonData1 = NetworkConnectionClient.createJsonArrayListParam(mInvoicePart);
        mInvoicePart.clear();
        JSONObject mJsonData = new JSONObject();
        try {
            mJsonData.put("InvoicePart", mJsonData1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<ClsKeyValue> mArrSend = new ArrayList<>(4);
        mArrSend.add(new ClsKeyValue("Data", mJsonData));
        mArrSend.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrSend.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        mArrSend.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrSend.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        String mTimeZone = Utility.getTimeZone();
        if (Utility.isNotEmpty(mTimeZone)) {
            mArrSend.add(new ClsKeyValue(TIME_ZONE_ID, mTimeZone));
        }
        return mArrSend;
    }


    /**
     * @return Job Service Performed param
     */
    public static ArrayList<ClsKeyValue> getSyncInvoiceServicePerf(ContentValues xContentValue) {
        // Builds one service-performed line for an invoice; DateTime and Description pass through
        // filtered.
        ArrayList<ClsKeyValue> mJobServicePerformed = new ArrayList<>();
        mJobServicePerformed.add(new ClsKeyValue("ServicePerformedId", Utility.filter(xContentValue.getAsString("ServicePerformedId"))));
        mJobServicePerformed.add(new ClsKeyValue("InvoiceId", Utility.filter(xContentValue.getAsString("InvoiceId"))));
        mJobServicePerformed.add(new ClsKeyValue("JobId", Utility.filter(xContentValue.getAsString("JobId"))));
        mJobServicePerformed.add(new ClsKeyValue("DateTime", Utility.filter(xContentValue.getAsString("DateTime"))));
        mJobServicePerformed.add(new ClsKeyValue("Description", Utility.filter(xContentValue.getAsString("Description"))));

        // StartTime is added only when non-empty and is formatted by the same
        // getEndTimeForServicePerformedWS used for EndTime, so both times reach the request in one
        // layout.
        String mStartTime = Utility.filter(xContentValue.getAsString("StartTime"));
        if (Utility.isNotEmpty(mStartTime)) {
            mStartTime = Utility.getEndTimeForServicePerformedWS(mStartTime);
            mJobServicePerformed.add(new ClsKeyValue("StartTime", mStartTime));
        }
        // An empty EndTime leaves the key out, so a line with only a start time still builds.
        String mEndTime = Utility.filter(xContentValue.getAsString("EndTime"));
        if (Utility.isNotEmpty(mEndTime)) {
            mEndTime = Utility.getEndTimeForServicePerformedWS(mEndTime);
            mJobServicePerformed.add(new ClsKeyValue("EndTime", mEndTime));
        }

        mJobServicePerformed.add(new ClsKeyValue("IsInserted", Utility.filter(xContentValue.getAsString("IsNew")).equalsIgnoreCase("1")));
        mJobServicePerformed.add(new ClsKeyValue("IsDeleted", Utility.filter(xContentValue.getAsString("IsDeleted")).equalsIgnoreCase("1")));

        JSONObject mJsonData1 = NetworkConnectionClient.createJsonArrayListParam(mJobServicePerformed);
        mJobServicePerformed.clear();
        JSONObject mJsonData = new JSONObject();
        try {
            mJsonData.put("JobServicePerformed", mJsonData1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<ClsKeyValue> mArrSend = new ArrayList<>(4);
        mArrSend.add(new ClsKeyValue("Data", mJsonData));
        mArrSend.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrSend.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        mArrSend.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrSend.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        String mTimeZone = Utility.getTimeZone();
        if (Utility.isNotEmpty(mTimeZone)) {
            mArrSend.add(new ClsKeyValue(TIME_ZONE_ID, mTimeZone));
        }
        return mArrSend;
    }


    /**
     * @return Invoice Equipment param
     */
    public static ArrayList<ClsKeyValue> getSyncInvoiceEquip(ContentValues xContentValue) {
        // Builds one invoice equipment record and returns it wrapped under apiResponse, like the
        // job invoice builder.
        ArrayList<ClsKeyValue> mInvoiceEquip = new ArrayList<>();
        mInvoiceEquip.add(new ClsKeyValue("InvoiceEquipmentId", Utility.filter(xContentValue.getAsString("InvoiceEquipmentId"))));
        mInvoiceEquip.add(new ClsKeyValue("InvoiceId", Utility.filter(xContentValue.getAsString("InvoiceId"))));
        mInvoiceEquip.add(new ClsKeyValue("BrandId", Utility.filter(xContentValue.getAsString("BrandId"))));
        mInvoiceEquip.add(new ClsKeyValue("ApplianceTypeId", Utility.filter(xContentValue.getAsString("ApplianceTypeId"))));

        // TypeId defaults to an empty string. It keeps the stored value only when the value is
        // non-empty and is not the text Select in any letter case, so a dropdown placeholder never
        // goes out as an id; for example, "select" is sent as "".
        String mTypeId = "";
        if (Utility.isNotEmpty(xContentValue.getAsString("TypeId"))) {
            if (!xContentValue.getAsString("TypeId").equalsIgnoreCase("Select"))
                mTypeId = Utility.filter(xContentValue.getAsString("TypeId"));
        }
        mInvoiceEquip.add(new ClsKeyValue("TypeId", mTypeId));
        mInvoiceEquip.add(new ClsKeyValue("HasESA", Utility.filter(xContentValue.getAsString("HasESA")).equalsIgnoreCase("1")));
        mInvoiceEquip.add(new ClsKeyValue("ESARefNo", Utility.filter(xContentValue.getAsString("ESARefNo"))));
        mInvoiceEquip.add(new ClsKeyValue("ExpiresDate", Utility.filter(xContentValue.getAsString("ExpiresDate"))));
        mInvoiceEquip.add(new ClsKeyValue("PurchaseDate", Utility.filter(xContentValue.getAsString("PurchaseDate"))));
        mInvoiceEquip.add(new ClsKeyValue("Dealer", Utility.filter(xContentValue.getAsString("Dealer"))));

        mInvoiceEquip.add(new ClsKeyValue("Model", Utility.filter(xContentValue.getAsString("Model"))));
        mInvoiceEquip.add(new ClsKeyValue("Serial", Utility.filter(xContentValue.getAsString("Serial"))));
        mInvoiceEquip.add(new ClsKeyValue("MFG", Utility.filter(xContentValue.getAsString("MFG"))));
        mInvoiceEquip.add(new ClsKeyValue("Location", Utility.filter(xContentValue.getAsString("Location"))));
        mInvoiceEquip.add(new ClsKeyValue("FilterType", Utility.filter(xContentValue.getAsString("FilterType"))));
        mInvoiceEquip.add(new ClsKeyValue("Size", Utility.filter(xContentValue.getAsString("Size"))));
        mInvoiceEquip.add(new ClsKeyValue("Quantity", Utility.filter(xContentValue.getAsString("Quantity"))));
        mInvoiceEquip.add(new ClsKeyValue("Notes", Utility.filter(xContentValue.getAsString("Notes"))));
        // Only Attachment is sent here; unlike getSyncEquipmentAddParam there is no AttachmentUrl
        // key.
        mInvoiceEquip.add(new ClsKeyValue("Attachment", Utility.filter(xContentValue.getAsString("Attachment"))));
        mInvoiceEquip.add(new ClsKeyValue("IsActive", Utility.filter(xContentValue.getAsString("IsActive")).equalsIgnoreCase("1")));
        mInvoiceEquip.add(new ClsKeyValue("CreatedBy", Utility.filter(xContentValue.getAsString("CreatedBy"))));
        mInvoiceEquip.add(new ClsKeyValue("CreatedDate", Utility.filter(xContentValue.getAsString("CreatedDate"))));
        mInvoiceEquip.add(new ClsKeyValue("ModifiedBy", Utility.filter(xContentValue.getAsString("ModifiedBy"))));

        // ModifiedDate is reformatted and added only when present, with no fallback.
        String mModifyDate = Utility.filter(xContentValue.getAsString("ModifiedDate"));
        if (Utility.isNotEmpty(mModifyDate)) {
            mModifyDate = Utility.getDateTimeForModifiedDate(mModifyDate);
            mInvoiceEquip.add(new ClsKeyValue("ModifiedDate", mModifyDate));
        }

        // Three separate flags go out, derived from IsNew, IsRemoved and IsDeleted. A row can set
        // more than one of them.
        mInvoiceEquip.add(new ClsKeyValue("IsInserted", Utility.filter(xContentValue.getAsString("IsNew")).equalsIgnoreCase("1")));
        mInvoiceEquip.add(new ClsKeyValue("IsRemoved", Utility.filter(xContentValue.getAsString("IsRemoved")).equalsIgnoreCase("1")));
        mInvoiceEquip.add(new ClsKeyValue("IsDeleted", Utility.filter(xContentValue.getAsString("IsDeleted")).equalsIgnoreCase("1")));

        // The outgoing key TransmitToThirdParty is fed from the local column MarkTransmit, using
        // the same "1" means true rule.
        mInvoiceEquip.add(new ClsKeyValue("TransmitToThirdParty", Utility.filter(xContentValue.getAsString("MarkTransmit")).equalsIgnoreCase("1")));

        JSONObject mJsonData1 = NetworkConnectionClient.createJsonArrayListParam(mInvoiceEquip);
        mInvoiceEquip.clear();
        JSONObject mJsonData = new JSONObject();
        try {
            mJsonData.put("InvoiceEquipment", mJsonData1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<ClsKeyValue> mArrSend = new ArrayList<>(4);
        mArrSend.add(new ClsKeyValue("Data", mJsonData));
        mArrSend.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrSend.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        mArrSend.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrSend.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        String mTimeZone = Utility.getTimeZone();
        if (Utility.isNotEmpty(mTimeZone)) {
            mArrSend.add(new ClsKeyValue(TIME_ZONE_ID, mTimeZone));
        }
        // The envelope becomes the single apiResponse entry, the same shape as getSyncJobInvoice.
        JSONObject mJson = NetworkConnectionClient.createJsonArrayListParam(mArrSend);
        ArrayList<ClsKeyValue> mArrNew = new ArrayList<>(1);
        mArrNew.add(new ClsKeyValue("apiResponse", mJson));
        return mArrNew;
    }


    /**
     * @return Sync Document param
     */

    public static ArrayList<ClsKeyValue> getSyncDocumentParam(ContentValues xContentValue) {
        // Builds a call-pad history log entry that carries a document. The record is nested under
        // CallPadHistoryLog, the same key getSyncStickyNoteParam uses.
        ArrayList<ClsKeyValue> mHistoryLogParam = new ArrayList<>(8);
        mHistoryLogParam.add(new ClsKeyValue("CallPadHistoryLogId", xContentValue.getAsString("CallPadHistoryLogId")));
        mHistoryLogParam.add(new ClsKeyValue("CallPadId", xContentValue.getAsString("CallPadId")));
        mHistoryLogParam.add(new ClsKeyValue("JobId", xContentValue.getAsString("JobId")));
        // The outgoing DateTime is taken from the row's CreatedDate column; no DateTime column is
        // read.
        mHistoryLogParam.add(new ClsKeyValue("DateTime", xContentValue.getAsString("CreatedDate")));
        mHistoryLogParam.add(new ClsKeyValue("Note", xContentValue.getAsString("Note")));
        // Utility.getFileName reduces the stored document path before it is sent; unlike the
        // signature handling elsewhere, the reduction happens inside that helper.
        mHistoryLogParam.add(new ClsKeyValue("Document", Utility.getFileName(xContentValue.getAsString("Document"))));
        mHistoryLogParam.add(new ClsKeyValue("IsInserted", Utility.filter(xContentValue.getAsString("IsNew")).equalsIgnoreCase("1")));
        mHistoryLogParam.add(new ClsKeyValue("IsDeleted", Utility.filter(xContentValue.getAsString("IsDeleted")).equalsIgnoreCase("1")));

        JSONObject mJsonData1 = NetworkConnectionClient.createJsonArrayListParam(mHistoryLogParam);
        mHistoryLogParam.clear();
        JSONObject mJsonData = new JSONObject();
        try {
            mJsonData.put("CallPadHistoryLog", mJsonData1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<ClsKeyValue> mArrSend = new ArrayList<>(4);
        mArrSend.add(new ClsKeyValue("Data", mJsonData));
        mArrSend.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrSend.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        mArrSend.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrSend.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        String mTimeZone = Utility.getTimeZone();
        if (Utility.isNotEmpty(mTimeZone)) {
            mArrSend.add(new ClsKeyValue(TIME_ZONE_ID, mTimeZone));
        }
        // Wrapped once more under apiResponse, like getSyncInvoiceEquip.
        JSONObject mJson = NetworkConnectionClient.createJsonArrayListParam(mArrSend);
        ArrayList<ClsKeyValue> mArrNew = new ArrayList<>(1);
        mArrNew.add(new ClsKeyValue("apiResponse", mJson));

        return mArrNew;
    }


    /**
     * @return Sticky Note param
     */

    public static ArrayList<ClsKeyValue> getSyncStickyNoteParam(ContentValues xContentValue) {
        // Builds a history log entry for a note. Several values are fixed or null instead of being
        // read from the row, and the result is returned flat with an extra Expired entry.
        ArrayList<ClsKeyValue> mHistoryLogParam = new ArrayList<>(12);
        mHistoryLogParam.add(new ClsKeyValue("CallPadHistoryLogId", xContentValue.getAsString("CallPadHistoryLogId")));
        mHistoryLogParam.add(new ClsKeyValue("CallPadId", xContentValue.getAsString("CallPadId")));
        mHistoryLogParam.add(new ClsKeyValue("JobId", xContentValue.getAsString("JobId")));
        mHistoryLogParam.add(new ClsKeyValue("Note", xContentValue.getAsString("Note")));
        // The row's CreatedDate is read once and sent under both DateTime and CreatedDate, so the
        // two keys always match.
        String mDateTime = xContentValue.getAsString("CreatedDate");
        mHistoryLogParam.add(new ClsKeyValue("DateTime", mDateTime));
        mHistoryLogParam.add(new ClsKeyValue("CreatedDate", mDateTime));
        // IsInserted is sent as the integer 1, not as a boolean as in the other builders, and it
        // does not depend on the row.
        mHistoryLogParam.add(new ClsKeyValue("IsInserted", 1));
        // IsDeleted, ModifiedBy and ModifiedDate are passed as null values. How null is written is
        // decided by createJsonArrayListParam.
        mHistoryLogParam.add(new ClsKeyValue("IsDeleted", null));
        // getAsInteger returns null when the column is missing or its value cannot be converted to
        // an integer, so IsStickyNote may reach the JSON builder as null.
        mHistoryLogParam.add(new ClsKeyValue("IsStickyNote", xContentValue.getAsInteger("IsStickyNote")));
        mHistoryLogParam.add(new ClsKeyValue("CreatedBy", xContentValue.getAsString("CreatedBy")));
        mHistoryLogParam.add(new ClsKeyValue("ModifiedBy", null));
        mHistoryLogParam.add(new ClsKeyValue("ModifiedDate", null));

        JSONObject mJsonData1 = NetworkConnectionClient.createJsonArrayListParam(mHistoryLogParam);
        mHistoryLogParam.clear();
        JSONObject mJsonData = new JSONObject();
        try {
            mJsonData.put("CallPadHistoryLog", mJsonData1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<ClsKeyValue> mArrSend = new ArrayList<>(4);
        mArrSend.add(new ClsKeyValue("Data", mJsonData));
        mArrSend.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrSend.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        mArrSend.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrSend.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        String mTimeZone = Utility.getTimeZone();
        if (Utility.isNotEmpty(mTimeZone)) {
            mArrSend.add(new ClsKeyValue(TIME_ZONE_ID, mTimeZone));
        }
        // Expired false is added after TimeZoneId here, whereas getSyncPaymentLinkUp places it
        // before TokenExpiredTime.
        mArrSend.add(new ClsKeyValue("Expired", false));
        return mArrSend;
    }

    /**
     * @param xReceivedAmount amount
     * @param jobId           Job id.
     * @return Get Cayan Payment param
     */
    public static ArrayList<ClsKeyValue> getCayanPaymentParam(String xReceivedAmount, String jobId) {
        // Sends a single ReceivedAmount value under ReceivedPayment inside Data. The amount string
        // is passed as given, with no filtering or formatting.
        ArrayList<ClsKeyValue> mPaymentParam = new ArrayList<>(1);
        mPaymentParam.add(new ClsKeyValue("ReceivedAmount", xReceivedAmount));
        JSONObject mJsonData1 = NetworkConnectionClient.createJsonArrayListParam(mPaymentParam);
        JSONObject mJsonData = new JSONObject();
        try {
            mJsonData.put("ReceivedPayment", mJsonData1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<ClsKeyValue> mArrParam = new ArrayList<>(4);
        mArrParam.add(new ClsKeyValue("Data", mJsonData));
        mArrParam.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrParam.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        // JobId is placed in the envelope itself rather than inside Data. No TimeZoneId is added.
        mArrParam.add(new ClsKeyValue("JobId", jobId));
        mArrParam.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrParam.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        return mArrParam;

    }

    /**
     * @return Waivers Data param
     */
    public static ArrayList<ClsKeyValue> getWaiversData() {
        // Converts an empty list into mJsonData1 and nests it under ExportWaiversData in
        // mJsonData.
        ArrayList<ClsKeyValue> mWaiversParam = new ArrayList<>();
        JSONObject mJsonData1 = NetworkConnectionClient.createJsonArrayListParam(mWaiversParam);
        mWaiversParam.clear();
        JSONObject mJsonData = new JSONObject();
        try {
            mJsonData.put("ExportWaiversData", mJsonData1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The returned list carries only the four session values read from PreferenceData.
        ArrayList<ClsKeyValue> mArrParam = new ArrayList<>(4);
        mArrParam.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrParam.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        mArrParam.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrParam.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        return mArrParam;

    }

    /**
     * @return Import Waiver param
     */
    public static ArrayList<ClsKeyValue> importWaiverData(String jobId, String path, int id) {
        // Builds three one-key records: Job holds the job id, Waiver holds the waiver id, and
        // CallPadHistoryLog holds the document file name. All three are placed side by side in
        // Data.
        ArrayList<ClsKeyValue> mJsonSign = new ArrayList<>();
        ArrayList<ClsKeyValue> mJsonWaiver = new ArrayList<>();
        ArrayList<ClsKeyValue> mJsonJob = new ArrayList<>();
        // Only the last path segment is sent as Document, the same way getSyncJobInvoice trims the
        // signature path. When path is empty, or made only of slashes, the list stays empty and
        // CallPadHistoryLog is built from an empty list.
        if (Utility.isNotEmpty(path)) {
            String[] mArrSignFileName = path.split("/");
            if (mArrSignFileName.length > 0) {
                String mServerSignaturePath;
                mServerSignaturePath = mArrSignFileName[mArrSignFileName.length - 1];
                mJsonSign.add(new ClsKeyValue("Document", mServerSignaturePath));
            }
        }
        mJsonJob.add(new ClsKeyValue("JobId", jobId));
        // WaiverId is added as the int argument, not as text, unlike JobId.
        mJsonWaiver.add(new ClsKeyValue("WaiverId", id));
        // All three conversions run before any list is cleared, so none of them receives an
        // emptied list.
        JSONObject mJsonData3 = NetworkConnectionClient.createJsonArrayListParam(mJsonWaiver);
        JSONObject mJsonData2 = NetworkConnectionClient.createJsonArrayListParam(mJsonJob);
        JSONObject mJsonData1 = NetworkConnectionClient.createJsonArrayListParam(mJsonSign);
        mJsonSign.clear();
        mJsonWaiver.clear();
        mJsonJob.clear();
        JSONObject mJsonData = new JSONObject();
        // The three puts share one try block. If one threw, the puts after it would be skipped
        // while the objects already added stayed in Data.
        try {
            mJsonData.put("Job", mJsonData2);
            mJsonData.put("CallPadHistoryLog", mJsonData1);
            mJsonData.put("Waiver", mJsonData3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Data is added after the session values here, the reverse of the sync builders' order,
        // and no TimeZoneId is included.
        ArrayList<ClsKeyValue> mArrParam = new ArrayList<>(4);
        mArrParam.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrParam.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        mArrParam.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrParam.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrParam.add(new ClsKeyValue("Data", mJsonData));
        // The envelope is wrapped under apiResponse, like getSyncEquipmentAddParam.
        JSONObject mJson = NetworkConnectionClient.createJsonArrayListParam(mArrParam);
        ArrayList<ClsKeyValue> mArrNew = new ArrayList<>(1);
        mArrNew.add(new ClsKeyValue("apiResponse", mJson));
        return mArrNew;
    }


    /**
     * @param xEmailAddress EmailAddress
     * @param xPassword     Password
     * @return Login param
     */
    public ArrayList<ClsKeyValue> getLoginParam(String xEmailAddress, String xPassword) {
        // Sends the email address and password exactly as given. No token or session value is
        // read, so this works before PreferenceData holds a session.
        ArrayList<ClsKeyValue> mLoginParam = new ArrayList<>(2);
        mLoginParam.add(new ClsKeyValue("EmailAddress", xEmailAddress));
        mLoginParam.add(new ClsKeyValue("Password", xPassword));
        return mLoginParam;
    }

    /**
     * @param xEmailAddress EmailAddress
     * @return Forgot password param
     */
    public ArrayList<ClsKeyValue> getForgotPswdParam(String xEmailAddress) {
        ArrayList<ClsKeyValue> mForgotPswdParam = new ArrayList<>(1);
        mForgotPswdParam.add(new ClsKeyValue("EmailAddress", xEmailAddress));
        return mForgotPswdParam;
    }


    /**
     * @param xEmailAddress EmailAddress
     * @param xPassword     Password
     * @return Change Password param
     */
    public ArrayList<ClsKeyValue> getChangePswdParam(String xEmailAddress, String xPassword) {
        // The same xPassword is sent as both Password and ConfirmPassword, so the two always match
        // in the request.
        ArrayList<ClsKeyValue> mChangePswdParam = new ArrayList<>(3);
        mChangePswdParam.add(new ClsKeyValue("EmailAddress", xEmailAddress));
        mChangePswdParam.add(new ClsKeyValue("Password", xPassword));
        mChangePswdParam.add(new ClsKeyValue("ConfirmPassword", xPassword));
        return mChangePswdParam;
    }


    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @return Master param
     */
    public ArrayList<ClsKeyValue> getMasterDataParam(String xUserId, String xCompanyId) {
        // Nests the stored latitude and longitude under User inside Data. Token values come from
        // PreferenceData, but the ids come from the arguments.
        ArrayList<ClsKeyValue> mArrUser = new ArrayList<>(2);
        mArrUser.add(new ClsKeyValue("Latitude", PreferenceData.getPrefLatitude()));
        mArrUser.add(new ClsKeyValue("Longitude", PreferenceData.getPrefLongitude()));
        JSONObject mJsonData1 = NetworkConnectionClient.createJsonArrayListParam(mArrUser);
        mArrUser.clear();
        JSONObject mJsonData = new JSONObject();
        try {
            mJsonData.put("User", mJsonData1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<ClsKeyValue> mArrSend = new ArrayList<>(4);
        mArrSend.add(new ClsKeyValue("Data", mJsonData));
        // Using the argument ids lets a caller request data for ids not yet saved in
        // PreferenceData. The token and expiry are still the stored ones.
        mArrSend.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrSend.add(new ClsKeyValue("UserId", xUserId));
        mArrSend.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrSend.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        return mArrSend;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @return Company param
     */
    public ArrayList<ClsKeyValue> getCompanyListParam(String xUserId, String xCompanyId) {
        // Flat list of the two given ids plus the stored token and expiry. The capacity 3 is only
        // a hint for the four entries added.
        ArrayList<ClsKeyValue> mArrCompany = new ArrayList<>(3);
        mArrCompany.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrCompany.add(new ClsKeyValue("UserId", xUserId));
        mArrCompany.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrCompany.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        return mArrCompany;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @return Appointment param
     */
    public ArrayList<ClsKeyValue> getAppointmentParam(String xUserId, String xCompanyId) {
        // Same four session keys as getCompanyListParam, with the argument ids placed first.
        ArrayList<ClsKeyValue> mArrAppt = new ArrayList<>(3);
        mArrAppt.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrAppt.add(new ClsKeyValue("UserId", xUserId));
        mArrAppt.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrAppt.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        return mArrAppt;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @return Job param
     */
    public ArrayList<ClsKeyValue> getJobParam(String xUserId, String xCompanyId, String xConcateId) {
        // Flat list for requests that narrow results by an id list. xConcateId is passed unchanged
        // as ConcatIds, after the session keys.
        ArrayList<ClsKeyValue> mArrJob = new ArrayList<>(4);
        mArrJob.add(new ClsKeyValue("UserId", xUserId));
        mArrJob.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrJob.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrJob.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrJob.add(new ClsKeyValue("ConcatIds", xConcateId));
        return mArrJob;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @return Job Parts param
     */
    public ArrayList<ClsKeyValue> getJobPartsParam(String xUserId, String xCompanyId, String xConcateId) {
        // Same layout as getJobParam, with the part request's id list as ConcatIds.
        ArrayList<ClsKeyValue> mArrPart = new ArrayList<>(4);
        mArrPart.add(new ClsKeyValue("UserId", xUserId));
        mArrPart.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrPart.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrPart.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrPart.add(new ClsKeyValue("ConcatIds", xConcateId));
        return mArrPart;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @return Part Orders Queue param
     */
    public ArrayList<ClsKeyValue> getPartOrdersQueueParam(String xUserId, String xCompanyId, String xConcateId) {
        // Same layout as getJobParam, with the part order queue id list as ConcatIds.
        ArrayList<ClsKeyValue> mArrPartOrdersQueue = new ArrayList<>(4);
        mArrPartOrdersQueue.add(new ClsKeyValue("UserId", xUserId));
        mArrPartOrdersQueue.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrPartOrdersQueue.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrPartOrdersQueue.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrPartOrdersQueue.add(new ClsKeyValue("ConcatIds", xConcateId));
        return mArrPartOrdersQueue;
    }

    /**
     * @param xUserId     User Id
     * @param xCompanyId  Company Id
     * @param xConcatIds  concatIds
     * @return Call Pad param
     */
    public ArrayList<ClsKeyValue> getCallPadParam(String xUserId, String xCompanyId, String xConcatIds) {
        // Same layout as getJobParam; xConcatIds goes out unchanged as ConcatIds.
        ArrayList<ClsKeyValue> mArrCallPad = new ArrayList<>(4);
        mArrCallPad.add(new ClsKeyValue("UserId", xUserId));
        mArrCallPad.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrCallPad.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrCallPad.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrCallPad.add(new ClsKeyValue("ConcatIds", xConcatIds));
        return mArrCallPad;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @param xConcatIds concatIds
     * @return Tech Schedule param
     */
    public ArrayList<ClsKeyValue> getTimeFrameParam(String xUserId, String xCompanyId, String xConcatIds) {
        // Same layout again. The time frame and time frame request builders below differ only in
        // the list variable they fill.
        ArrayList<ClsKeyValue> mArrTimeFrame = new ArrayList<>(4);
        mArrTimeFrame.add(new ClsKeyValue("UserId", xUserId));
        mArrTimeFrame.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrTimeFrame.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrTimeFrame.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrTimeFrame.add(new ClsKeyValue("ConcatIds", xConcatIds));
        return mArrTimeFrame;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @param xConcatIds concatIds
     * @return Request Tech Schedule param
     */
    public ArrayList<ClsKeyValue> getTimeFrameRequestParam(String xUserId, String xCompanyId, String xConcatIds) {
        ArrayList<ClsKeyValue> mArrReqTimeFrame = new ArrayList<>(4);
        mArrReqTimeFrame.add(new ClsKeyValue("UserId", xUserId));
        mArrReqTimeFrame.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrReqTimeFrame.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrReqTimeFrame.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrReqTimeFrame.add(new ClsKeyValue("ConcatIds", xConcatIds));
        return mArrReqTimeFrame;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @param xConcatIds concatIds
     * @return Category param
     */
    public ArrayList<ClsKeyValue> getCategoryParam(String xUserId, String xCompanyId, String xConcatIds) {
        // The category, zone, office, department, user, rolodex, customer billing address and
        // business source builders from here on all produce the identical five-entry list: UserId,
        // CompanyId, Token, TokenExpiredTime, ConcatIds.
        ArrayList<ClsKeyValue> mArrCategory = new ArrayList<>(4);
        mArrCategory.add(new ClsKeyValue("UserId", xUserId));
        mArrCategory.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrCategory.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrCategory.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrCategory.add(new ClsKeyValue("ConcatIds", xConcatIds));
        return mArrCategory;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @param xConcatIds concatIds
     * @return Zones param
     */
    public ArrayList<ClsKeyValue> getZonesParam(String xUserId, String xCompanyId, String xConcatIds) {
        ArrayList<ClsKeyValue> mArrZones = new ArrayList<>(4);
        mArrZones.add(new ClsKeyValue("UserId", xUserId));
        mArrZones.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrZones.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrZones.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrZones.add(new ClsKeyValue("ConcatIds", xConcatIds));
        return mArrZones;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @param xConcatIds concatIds
     * @return Offices param
     */
    public ArrayList<ClsKeyValue> getOfficesParam(String xUserId, String xCompanyId, String xConcatIds) {
        ArrayList<ClsKeyValue> mArrOffices = new ArrayList<>(4);
        mArrOffices.add(new ClsKeyValue("UserId", xUserId));
        mArrOffices.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrOffices.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrOffices.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrOffices.add(new ClsKeyValue("ConcatIds", xConcatIds));
        return mArrOffices;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @param xConcatIds concatIds
     * @return Department param
     */
    public ArrayList<ClsKeyValue> getDepartmentsParam(String xUserId, String xCompanyId, String xConcatIds) {
        ArrayList<ClsKeyValue> mArrDepartment = new ArrayList<>(4);
        mArrDepartment.add(new ClsKeyValue("UserId", xUserId));
        mArrDepartment.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrDepartment.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrDepartment.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrDepartment.add(new ClsKeyValue("ConcatIds", xConcatIds));
        return mArrDepartment;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @param xConcatIds concatIds
     * @return Get User Data param
     */
    public ArrayList<ClsKeyValue> getUserDataParam(String xUserId, String xCompanyId, String xConcatIds) {
        ArrayList<ClsKeyValue> mArrUserData = new ArrayList<>(4);
        mArrUserData.add(new ClsKeyValue("UserId", xUserId));
        mArrUserData.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrUserData.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrUserData.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrUserData.add(new ClsKeyValue("ConcatIds", xConcatIds));
        return mArrUserData;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @param xConcatIds concatIds
     * @return Rolodex param
     */
    public ArrayList<ClsKeyValue> getRolodexParam(String xUserId, String xCompanyId, String xConcatIds) {
        ArrayList<ClsKeyValue> mArrRolodex = new ArrayList<>(4);
        mArrRolodex.add(new ClsKeyValue("UserId", xUserId));
        mArrRolodex.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrRolodex.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrRolodex.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrRolodex.add(new ClsKeyValue("ConcatIds", xConcatIds));
        return mArrRolodex;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @param xConcatIds concatIds
     * @return Customer Billing Addresses param
     */
    public ArrayList<ClsKeyValue> getCustomerBillingAddressesParam(String xUserId, String xCompanyId, String xConcatIds) {
        ArrayList<ClsKeyValue> mArrAddress = new ArrayList<>(4);
        mArrAddress.add(new ClsKeyValue("UserId", xUserId));
        mArrAddress.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrAddress.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrAddress.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrAddress.add(new ClsKeyValue("ConcatIds", xConcatIds));
        return mArrAddress;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @param xCurrentPg CurrentPage
     * @return Appliance Type param
     */
    public ArrayList<ClsKeyValue> getApplianceTypesParam(String xUserId, String xCompanyId, String xCurrentPg) {
        // Uses CurrentPage in place of ConcatIds, so appliance types are requested page by page.
        // The page number is passed as the given string.
        ArrayList<ClsKeyValue> mArrAppliance = new ArrayList<>(4);
        mArrAppliance.add(new ClsKeyValue("UserId", xUserId));
        mArrAppliance.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrAppliance.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrAppliance.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrAppliance.add(new ClsKeyValue("CurrentPage", xCurrentPg));
        return mArrAppliance;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @param xConcatIds concatIds
     * @return Business Source param
     */
    public ArrayList<ClsKeyValue> getBusinessSourcesParam(String xUserId, String xCompanyId, String xConcatIds) {
        ArrayList<ClsKeyValue> mArrSource = new ArrayList<>(4);
        mArrSource.add(new ClsKeyValue("UserId", xUserId));
        mArrSource.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrSource.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrSource.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrSource.add(new ClsKeyValue("ConcatIds", xConcatIds));
        return mArrSource;
    }

    /**
     * @param xUserId     User Id
     * @param xCompanyId  Company Id
     * @param xConcateId1 ConcateId1
     * @param xConcateId2 ConcateId2
     * @return Customer Equipment param
     */
    public ArrayList<ClsKeyValue> getCustomerEquipmentParam(String xUserId, String xCompanyId, String xConcateId1, String xConcateId2) {
        // Sends two id lists: xConcateId1 as ConcatIds and xConcateId2 as ConcatIds2. The capacity
        // 5 matches the six entries only as a hint.
        ArrayList<ClsKeyValue> mArrEquipment = new ArrayList<>(5);
        mArrEquipment.add(new ClsKeyValue("UserId", xUserId));
        mArrEquipment.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrEquipment.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrEquipment.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrEquipment.add(new ClsKeyValue("ConcatIds", xConcateId1));
        mArrEquipment.add(new ClsKeyValue("ConcatIds2", xConcateId2));
        return mArrEquipment;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @return Brand param
     */
    public ArrayList<ClsKeyValue> getBrandsParam(String xUserId, String xCompanyId) {
        // No id list or page is sent, so the request names only the user, the company and the
        // session.
        ArrayList<ClsKeyValue> mArrBrand = new ArrayList<>(3);
        mArrBrand.add(new ClsKeyValue("UserId", xUserId));
        mArrBrand.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrBrand.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrBrand.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        return mArrBrand;
    }

    /**
     * @param xUserId     User Id
     * @param xCompanyId  Company Id
     * @param xCurrentPge CurrentPage
     * @param xConcateId  Concate Ids
     * @return Job Invoice param
     */
    public ArrayList<ClsKeyValue> getJobInvoicesParam(String xUserId, String xCompanyId, String xCurrentPge, String xConcateId) {
        // Carries both an id list and a page number. ConcatIds comes before CurrentPage, even
        // though the parameters arrive in the opposite order.
        ArrayList<ClsKeyValue> mArrJobInvoices = new ArrayList<>(5);
        mArrJobInvoices.add(new ClsKeyValue("UserId", xUserId));
        mArrJobInvoices.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrJobInvoices.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrJobInvoices.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrJobInvoices.add(new ClsKeyValue("ConcatIds", xConcateId));
        mArrJobInvoices.add(new ClsKeyValue("CurrentPage", xCurrentPge));
        return mArrJobInvoices;
    }

    /**
     * @param xUserId     User Id
     * @param xCompanyId  Company Id
     * @param xCurrentPge CurrentPage
     * @param xConcateId  Concate Ids
     * @return Job Invoice Equipment param
     */
    public ArrayList<ClsKeyValue> getInvoiceEquipmentsParam(String xUserId, String xCompanyId, String xCurrentPge, String xConcateId) {
        // Same layout as getJobInvoicesParam for invoice equipment.
        ArrayList<ClsKeyValue> mArrInvoiceEquipment = new ArrayList<>(5);
        mArrInvoiceEquipment.add(new ClsKeyValue("UserId", xUserId));
        mArrInvoiceEquipment.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrInvoiceEquipment.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrInvoiceEquipment.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrInvoiceEquipment.add(new ClsKeyValue("ConcatIds", xConcateId));
        mArrInvoiceEquipment.add(new ClsKeyValue("CurrentPage", xCurrentPge));
        return mArrInvoiceEquipment;
    }
    /**
     * @param xUserId     User Id
     * @param xCompanyId  Company Id
     * @param xConcateId  Concate Ids
     * @return Job Paymentlinkup param
     */

    public ArrayList<ClsKeyValue> getPaymentLinkUpParam(String xUserId, String xCompanyId, String xConcateId) {
        // Same five-entry layout as getJobParam.
        ArrayList<ClsKeyValue> mArrPaymentLinkUp = new ArrayList<>(4);
        mArrPaymentLinkUp.add(new ClsKeyValue("UserId", xUserId));
        mArrPaymentLinkUp.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrPaymentLinkUp.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrPaymentLinkUp.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrPaymentLinkUp.add(new ClsKeyValue("ConcatIds", xConcateId));
        return mArrPaymentLinkUp;
    }


    /**
     * @param xUserId     User Id
     * @param xCompanyId  Company Id
     * @param xConcateId  Concate Ids
     * @param xParts      Parts
     * @param xCurrentPge CurrentPage
     * @return Job Received Payment param
     */
    public ArrayList<ClsKeyValue> getReceivePaymentParam(String xUserId, String xCompanyId, String xConcateId, String xParts, String xCurrentPge) {
        // Seven entries: the session, ConcatIds from xConcateId, ConcatIds2 from xParts, and
        // CurrentPage.
        ArrayList<ClsKeyValue> mArrReceivePayment = new ArrayList<>(6);
        mArrReceivePayment.add(new ClsKeyValue("UserId", xUserId));
        mArrReceivePayment.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrReceivePayment.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrReceivePayment.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrReceivePayment.add(new ClsKeyValue("ConcatIds", xConcateId));
        mArrReceivePayment.add(new ClsKeyValue("ConcatIds2", xParts));
        mArrReceivePayment.add(new ClsKeyValue("CurrentPage", xCurrentPge));
        return mArrReceivePayment;
    }

    /**
     * @param xUserId     User Id
     * @param xCompanyId  Company Id
     * @param xConcateId  Concate Ids
     * @param xCurrentPge CurrentPage
     * @return Account Receivable param
     */
    public ArrayList<ClsKeyValue> getAccountReceiveParam(String xUserId, String xCompanyId, String xConcateId, String xCurrentPge) {
        // Session, ConcatIds and CurrentPage, the same shape as getJobInvoicesParam.
        ArrayList<ClsKeyValue> mArrAccountReceipt = new ArrayList<>(5);
        mArrAccountReceipt.add(new ClsKeyValue("UserId", xUserId));
        mArrAccountReceipt.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrAccountReceipt.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrAccountReceipt.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrAccountReceipt.add(new ClsKeyValue("ConcatIds", xConcateId));
        mArrAccountReceipt.add(new ClsKeyValue("CurrentPage", xCurrentPge));
        return mArrAccountReceipt;
    }


    /**
     * @return Add-on Job param
     */
    public ArrayList<ClsKeyValue> getAddOnParam(String xJobId, String xCompanyId, String xCustomerId, String xComplain, String xBillingNote) {
        // Builds a new job from an existing one. JobId and CustomerId come from the arguments,
        // Complain and BillingNotes from the caller's text, and every other field is copied from
        // the stored job.
        ArrayList<ClsKeyValue> mArrAddOn = new ArrayList<>(29);
        mArrAddOn.add(new ClsKeyValue("JobId", xJobId));
        mArrAddOn.add(new ClsKeyValue("CustomerId", xCustomerId));
        // Loads the job from the local database through QueryDatabase. When no job is found, the
        // Job record holds only JobId and CustomerId.
        ClsJobs clsJobs = QueryDatabase.getInstance().getJobDetailsFromJobId(xJobId);
        if (clsJobs != null) {
            mArrAddOn.add(new ClsKeyValue("CustomerBillingAddressId", Utility.filter(clsJobs.getCustomerBillingAddressId())));
            mArrAddOn.add(new ClsKeyValue("ZoneId", Utility.filter(clsJobs.getZoneId())));
            mArrAddOn.add(new ClsKeyValue("SourceId", Utility.filter(clsJobs.getSourceId())));
            mArrAddOn.add(new ClsKeyValue("OfficeId", Utility.filter(clsJobs.getOfficeId())));
            mArrAddOn.add(new ClsKeyValue("DepartmentId", Utility.filter(clsJobs.getDepartmentId())));
            mArrAddOn.add(new ClsKeyValue("OwnerId", Utility.filter(clsJobs.getOwnerId())));
            // Complain is added between the copied fields, so its position in the list follows
            // OwnerId even though its value comes from the argument.
            mArrAddOn.add(new ClsKeyValue("Complain", Utility.filter(xComplain)));
            mArrAddOn.add(new ClsKeyValue("ServiceRate", Utility.filter(clsJobs.getServiceRate())));
            mArrAddOn.add(new ClsKeyValue("Status", Utility.filter(clsJobs.getStatus())));
            mArrAddOn.add(new ClsKeyValue("NextJobCount", Utility.filter(clsJobs.getNextJobCount())));
            // If these getters return text, Boolean.valueOf gives true only for "true" in any
            // letter case, so a stored "1" would become false.
            mArrAddOn.add(new ClsKeyValue("IsPreScreenedByOffice", Boolean.valueOf(clsJobs.getIsPreScreenedByOffice())));
            mArrAddOn.add(new ClsKeyValue("IsPreScreenedByTech", Boolean.valueOf(clsJobs.getIsPreScreenedByTech())));
            mArrAddOn.add(new ClsKeyValue("InShop", Boolean.valueOf(clsJobs.getInShop())));
            mArrAddOn.add(new ClsKeyValue("IsActive", Boolean.valueOf(clsJobs.getIsActive())));
            mArrAddOn.add(new ClsKeyValue("CreatedBy", clsJobs.getCreatedBy()));
            mArrAddOn.add(new ClsKeyValue("CreatedDate", Utility.filter(clsJobs.getCreatedDate())));
            mArrAddOn.add(new ClsKeyValue("JobCompletedDate", Utility.filter(clsJobs.getJobCompletedDate())));
            mArrAddOn.add(new ClsKeyValue("ModifiedBy", Utility.filter(clsJobs.getModifiedBy())));
            mArrAddOn.add(new ClsKeyValue("ModifiedDate", Utility.filter(clsJobs.getModifiedDate())));
            mArrAddOn.add(new ClsKeyValue("BillingNotes", Utility.filter(xBillingNote)));
            mArrAddOn.add(new ClsKeyValue("DispatchNo", Utility.filter(clsJobs.getDispatchNo())));
            mArrAddOn.add(new ClsKeyValue("DispatchLimit", Utility.filter(clsJobs.getDispatchLimit())));
            mArrAddOn.add(new ClsKeyValue("AuthNo", Utility.filter(clsJobs.getAuthNo())));
            mArrAddOn.add(new ClsKeyValue("AuthAmount", Utility.filter(clsJobs.getAuthAmount())));
        }
        // Converted before clear(), so the Job record holds whatever was added above, two entries
        // or all of them.
        JSONObject mJsonData1 = NetworkConnectionClient.createJsonArrayListParam(mArrAddOn);
        mArrAddOn.clear();
        JSONObject mJsonData = new JSONObject();
        try {
            mJsonData.put("Job", mJsonData1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned flat without TimeZoneId. The session ids come from PreferenceData, and the
        // xCompanyId argument is not used in the envelope.
        ArrayList<ClsKeyValue> mArrSend = new ArrayList<>(4);
        mArrSend.add(new ClsKeyValue("Data", mJsonData));
        mArrSend.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrSend.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        mArrSend.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrSend.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        NetworkConnectionClient.createJsonArrayListParam(mArrSend);
        return mArrSend;
    }


    /**
     * @return App Version param
     */
    public ArrayList<ClsKeyValue> getAppVersionParam() {
        // Only the four stored session values are sent, so the request depends entirely on what
        // PreferenceData holds at call time.
        ArrayList<ClsKeyValue> mArrAppVersion = new ArrayList<>(4);
        mArrAppVersion.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrAppVersion.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        mArrAppVersion.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrAppVersion.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        return mArrAppVersion;
    }


    /**
     * @param xUserId         User Id
     * @param xCompanyId      Company Id
     * @param xApptDate       current appointment date
     * @param xTechEmail      tech email id
     * @param xSendAppntToTec Appointment to tech.
     * @return Appointment Email param
     */
    public ArrayList<ClsKeyValue> getAppointmentEmailParam(String xUserId, String xCompanyId, String xApptDate, String xTechEmail, String xSendAppntToTec) {
        // MailType takes the xSendAppntToTec string as given; AppointmentDate and Email are also
        // passed unchanged.
        ArrayList<ClsKeyValue> mArrAppointment = new ArrayList<>(6);
        mArrAppointment.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrAppointment.add(new ClsKeyValue("UserId", xUserId));
        mArrAppointment.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrAppointment.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrAppointment.add(new ClsKeyValue("AppointmentDate", xApptDate));
        mArrAppointment.add(new ClsKeyValue("Email", xTechEmail));
        mArrAppointment.add(new ClsKeyValue("MailType", xSendAppntToTec));
        return mArrAppointment;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @param xInvoiceId current invoice id
     * @param xTechEmail it's tech email
     * @param jobId      job id
     * @return Invoice Email param
     */
    public ArrayList<ClsKeyValue> getInvoiceEmailParam(String xUserId, String xCompanyId, String xInvoiceId, String xTechEmail, String jobId, boolean isDefaultEmailBlank) {
        // Flat fields for emailing an invoice. IsDefaultEmailBlank is added as a boolean, and the
        // list is then wrapped under apiResponse.
        ArrayList<ClsKeyValue> mArrInvoiceEmail = new ArrayList<>(7);
        mArrInvoiceEmail.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrInvoiceEmail.add(new ClsKeyValue("UserId", xUserId));
        mArrInvoiceEmail.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrInvoiceEmail.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrInvoiceEmail.add(new ClsKeyValue("InvoiceId", xInvoiceId));
        mArrInvoiceEmail.add(new ClsKeyValue("Email", xTechEmail));
        mArrInvoiceEmail.add(new ClsKeyValue("IsDefaultEmailBlank",isDefaultEmailBlank) );
        mArrInvoiceEmail.add(new ClsKeyValue("JobId", jobId));

        // The caller receives a one-element list whose value holds all eight fields.
        JSONObject mJson = NetworkConnectionClient.createJsonArrayListParam(mArrInvoiceEmail);
        ArrayList<ClsKeyValue> mArrNew = new ArrayList<>(1);
        mArrNew.add(new ClsKeyValue("apiResponse", mJson));
        return mArrNew;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @param xInvoiceId current invoice id
     * @param xTechEmail it's tech email
     * @param jobId      job id
     * @return Invoice Email param with attachment
     */
    public ArrayList<ClsKeyValue> getInvoiceEmailParam(String xUserId, String xCompanyId, String xInvoiceId, String xTechEmail, String jobId,boolean isDefaultEmailBlank, String signature_path) {
        // Same fields as the shorter overload, plus UploadedFile, which makes eight entries before
        // wrapping.
        ArrayList<ClsKeyValue> mArrInvoiceEmail = new ArrayList<>(8);
        mArrInvoiceEmail.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrInvoiceEmail.add(new ClsKeyValue("UserId", xUserId));
        mArrInvoiceEmail.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrInvoiceEmail.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrInvoiceEmail.add(new ClsKeyValue("InvoiceId", xInvoiceId));
        mArrInvoiceEmail.add(new ClsKeyValue("Email", xTechEmail));
        mArrInvoiceEmail.add(new ClsKeyValue("IsDefaultEmailBlank", isDefaultEmailBlank));
        mArrInvoiceEmail.add(new ClsKeyValue("JobId", jobId));
         // Every backslash is removed from the path before it is sent; for example,
         // uploads\/sign.png becomes uploads/sign.png. signature_path must not be null, because
         // replace is called on it directly.
         mArrInvoiceEmail.add(new ClsKeyValue("UploadedFile", signature_path.replace("\\","")));


        JSONObject mJson = NetworkConnectionClient.createJsonArrayListParam(mArrInvoiceEmail);
        // The request body carries the session token, so it is not logged.
        Log.d("Invoice data", "getInvoiceEmailParam");
        ArrayList<ClsKeyValue> mArrNew = new ArrayList<>(1);
        mArrNew.add(new ClsKeyValue("apiResponse", mJson));
        return mArrNew;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @param xConcateId Concate Id
     * @return Get Documents param
     */
    public ArrayList<ClsKeyValue> getGetDocumentParam(String xUserId, String xCompanyId, String xConcateId) {
        // Same five-entry ConcatIds layout as getJobParam.
        ArrayList<ClsKeyValue> mArrDocument = new ArrayList<>(4);
        mArrDocument.add(new ClsKeyValue("UserId", xUserId));
        mArrDocument.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrDocument.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrDocument.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrDocument.add(new ClsKeyValue("ConcatIds", xConcateId));
        return mArrDocument;
    }

    /**
     * @param xUserId    User Id
     * @param xCompanyId Company Id
     * @param xConcateId Concate Id
     * @return Get Call Pad History Logs param
     */
    public ArrayList<ClsKeyValue> getGetCallPageHistoryLogsParam(String xUserId, String xCompanyId, String xConcateId) {
        // Same five-entry ConcatIds layout, for history log requests.
        ArrayList<ClsKeyValue> mArrHistoryLogs = new ArrayList<>(4);
        mArrHistoryLogs.add(new ClsKeyValue("UserId", xUserId));
        mArrHistoryLogs.add(new ClsKeyValue("CompanyId", xCompanyId));
        mArrHistoryLogs.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrHistoryLogs.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        mArrHistoryLogs.add(new ClsKeyValue("ConcatIds", xConcateId));
        return mArrHistoryLogs;
    }

    /**
     * @return GPS Upload Param
     */
    public static ArrayList<ClsKeyValue> getGPSUploadParam() {
        // Static counterpart of getMasterDataParam. Latitude and longitude are nested under User
        // in Data, but both ids come from PreferenceData rather than from arguments.
        ArrayList<ClsKeyValue> mUser = new ArrayList<>(2);
        mUser.add(new ClsKeyValue("Latitude", PreferenceData.getPrefLatitude()));
        mUser.add(new ClsKeyValue("Longitude", PreferenceData.getPrefLongitude()));
        JSONObject mJsonData1 = NetworkConnectionClient.createJsonArrayListParam(mUser);
        mUser.clear();
        JSONObject mJsonData = new JSONObject();
        try {
            mJsonData.put("User", mJsonData1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned flat with no TimeZoneId, the same shape as getMasterDataParam.
        ArrayList<ClsKeyValue> mArrSend = new ArrayList<>(4);
        mArrSend.add(new ClsKeyValue("Data", mJsonData));
        mArrSend.add(new ClsKeyValue("CompanyId", PreferenceData.getCompanyId()));
        mArrSend.add(new ClsKeyValue("UserId", PreferenceData.getUserId()));
        mArrSend.add(new ClsKeyValue("Token", PreferenceData.getToken()));
        mArrSend.add(new ClsKeyValue("TokenExpiredTime", PreferenceData.getTokenExpiredTime()));
        return mArrSend;
    }


}
