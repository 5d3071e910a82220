/*
 * Wraps the shared SQLite handle with typed reads for the screens, with local edits that mark rows
 * for upload, and with the paired fetch and write-back calls of the sync push. Local edits go
 * through upsert, updateReport, deleteLocal, updateJobInvoiceData and similar methods, which set a
 * pending flag and stamp sync_date_millis. checkForSync and the next-based fetchers then find
 * those rows one by one in _id order. After the server answers, swap, syncFlag and writeBack move
 * a row to its server id and clear its flag, but only while sync_date_millis still matches. Master
 * downloads upsert or replace rows inside transactions.
 */
package com.app.scc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.app.scc.model.ClsAccountJobParts;
import com.app.scc.model.ClsAppointment;
import com.app.scc.model.ClsBillingToOwner;
import com.app.scc.model.ClsCompany;
import com.app.scc.model.ClsCustomer;
import com.app.scc.model.ClsDocument;
import com.app.scc.model.ClsEmail;
import com.app.scc.model.ClsEquipment;
import com.app.scc.model.ClsInvoice;
import com.app.scc.model.ClsInvoiceEquipment;
import com.app.scc.model.ClsJobStausNextJobCount;
import com.app.scc.model.ClsJobs;
import com.app.scc.model.ClsMngAccInvoiceDetails;
import com.app.scc.model.ClsOtherDetails;
import com.app.scc.model.ClsQuickBillingInfo;
import com.app.scc.model.ClsServicePerformed;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Every query of the app, on the one handle DBAdapter keeps open. Values always go in as
 * parameters; only where clauses, tables and columns that a caller passes are used as given.
 */
public class QueryDatabase {
    /**
     * Created lazily by getInstance; it holds no handle of its own, only lastEmailId, so the
     * single instance keeps one mail queue position for all callers.
     */
    private static QueryDatabase instance;
    /** Tables whose IsNew column tells the push whether the server already has the row. */
    private static final List<String> NEW_FLAG_TABLES = Arrays.asList("JobPart", "PartOrdersQueue",
            "CallPadEquipments", "CustomerEquipments", "Document", "JobInvoices", "InvoiceEquipments",
            "JobServicePerformed", "InvoiceParts");
    /** The tables the master download refills, plus SendEmail; Users, Companies and UserCompanies stay. */
    private static final String[] WIPED_TABLES = {"JobAppointments", "Jobs", "Customers", "JobPart",
            "PartOrdersQueue", "CallPads", "TimeframeRequests", "Zones", "Offices", "Departments",
            "CustomerBillingAddresses", "PartLocations", "Locations", "Parts", "ApplianceTypes", "BusinessSources",
            "CallPadEquipments", "CustomerEquipments", "Brands", "JobInvoices", "InvoiceEquipments",
            "JobServicePerformed", "InvoiceParts", "ReceivedPayments", "PaymentLinkUp", "AccountReceive",
            "SalesLedger", "CallPadHistoryLogs", "Document", "SendEmail"};
    /**
     * The pending condition used by next(table, lastId); it assumes the queried table is aliased
     * t, as every next call does.
     */
    private static final String PENDING = "t.is_sync = 0";
    /**
     * The _id of the SendEmail row getInvoiceEmailRequest last returned, or -1 to start from the
     * first row; deleteAllRecords and onDelete also reset it.
     */
    private long lastEmailId = -1;

    /**
     * Turns the cursor's current row into one value; list and firstRow call it with the cursor
     * already positioned and close the cursor afterwards, so a mapper must not keep the cursor.
     */
    private interface Mapper<T> {
        T map(Cursor c);
    }

    /**
     * synchronized so two threads arriving first cannot create two instances with separate mail
     * queue positions.
     */
    public static synchronized QueryDatabase getInstance() {
        if (instance == null) {
            instance = new QueryDatabase();
        }
        return instance;
    }

    /**
     * Fetches the handle on every call; DBAdapter.getDBAdapter returns null until
     * DBAdapter.getInstance has run, which App.onCreate does, so a query before that fails with a
     * NullPointerException.
     */
    private SQLiteDatabase db() {
        return DBAdapter.getDBAdapter().getDatabase();
    }

    /**
     * Only touches the handle, which fails early if DBAdapter is not ready; nothing is opened
     * here.
     */
    public void openDb() {
        db();
    }

    /**
     * Does nothing: the handle belongs to DBAdapter and stays open, so calling or skipping this
     * changes nothing.
     */
    public void closeDb() {
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * With no arguments it returns false, so a query without parameters still runs in list and
     * firstRow; a single null or "" argument makes them return empty or null without touching the
     * database.
     */
    private static boolean anyEmpty(String... args) {
        for (String a : args) {
            if (empty(a)) {
                return true;
            }
        }
        return false;
    }

    /** Text of a column: "" for a missing column, NULL or the text "null". */
    private static String getString(Cursor cursor, String column) {
        // getColumnIndex gives -1 for a column the row lacks, which is read as null and so as "";
        // the text "null" also becomes "".
        int index = cursor.getColumnIndex(column);
        String value = index < 0 ? null : cursor.getString(index);
        return value == null || value.equals("null") ? "" : value;
    }

    private static boolean getBoolean(Cursor cursor, String column) {
        String value = getString(cursor, column);
        // True for "1", which SQLite keeps for a Boolean ContentValues value, or for "true" in any
        // case; NULL, "0", "false" and any other text give false.
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    private static String money(double v) {
        // Locale.US keeps a decimal point whatever the device locale: 1234.5 gives "1234.50" and 0
        // gives "0.00".
        return String.format(Locale.US, "%.2f", v);
    }

    /** A plain number (commas removed) or "". */
    private static String plainNumber(String value) {
        // Example: "1,234.50" becomes "1234.50"; "" and "abc" fail Double.parseDouble and give "".
        // The trimmed text is returned, not a reformatted number.
        String t = value.replace(",", "").trim();
        try {
            Double.parseDouble(t);
            return t;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** Integer text or "" ("2.0" becomes "2"). */
    private static String whole(String v) {
        String t = plainNumber(v);
        // The cast truncates toward zero: "2.9" gives "2" and "-1.5" gives "-1".
        return t.isEmpty() ? "" : String.valueOf((long) Double.parseDouble(t));
    }

    private static ContentValues texts(Cursor c) {
        // Every column goes through getString, so NULL and missing values arrive as "" rather than
        // null, and numbers arrive as their text.
        ContentValues cv = new ContentValues();
        for (String column : c.getColumnNames()) {
            cv.put(column, getString(c, column));
        }
        return cv;
    }

    private static ContentValues contentValues(Object... keyValues) {
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException
        // and a non-String key a ClassCastException. Booleans stay Booleans so SQLite stores 1 or
        // 0, null becomes SQL NULL, and anything else is stored as its toString, e.g. an Integer 5
        // as "5".
        ContentValues cv = new ContentValues();
        for (int i = 0; i < keyValues.length; i += 2) {
            String k = (String) keyValues[i];
            Object v = keyValues[i + 1];
            if (v == null) {
                cv.putNull(k);
            } else if (v instanceof Boolean) {
                cv.put(k, (Boolean) v);
            } else {
                cv.put(k, v.toString());
            }
        }
        return cv;
    }

    /** Adds sync_date and sync_date_millis (now). */
    private static ContentValues stamp(ContentValues cv) {
        // Both columns come from one timestamp string, so they always agree; sync_date_millis is
        // what writeBack compares to notice an edit made after a row was sent.
        String syncDate = Utility.getCurrentSyncDateTime();
        cv.put("sync_date", syncDate);
        cv.put("sync_date_millis", Utility.getCurrentSyncMillis(syncDate));
        return cv;
    }

    /** Adds ModifiedBy / ModifiedDate (the signed-in user, now). */
    private static ContentValues modified(ContentValues cv) {
        // ModifiedBy is the signed-in user id from PreferenceData; the date uses
        // yyyy-MM-dd'T'HH:mm:ss, the pattern the adapters parse.
        cv.put("ModifiedBy", PreferenceData.getUserId());
        cv.put("ModifiedDate", Utility.convertMillisToDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
        return cv;
    }

    /** Rows mapped to a list; empty (never null) when a key argument is null or "". */
    private <T> ArrayList<T> list(Mapper<T> mapper, String sql, String... args) {
        ArrayList<T> out = new ArrayList<>();
        // Checked before querying, so a missing key never matches rows whose column is NULL or "";
        // for example getInvoiceData(null) returns an empty list.
        if (anyEmpty(args)) {
            return out;
        }
        // try-with-resources closes the cursor even if the mapper throws.
        try (Cursor c = db().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                out.add(mapper.map(c));
            }
        }
        return out;
    }

    /** The first row mapped, or null. */
    private <T> T firstRow(Mapper<T> mapper, String sql, String... args) {
        if (anyEmpty(args)) {
            return null;
        }
        try (Cursor c = db().rawQuery(sql, args)) {
            // moveToFirst is false when there are no rows; only the first row is mapped even when
            // the query returns more.
            return c.moveToFirst() ? mapper.map(c) : null;
        }
    }

    /** The first column of the first row, or null. */
    private String value(String sql, String... args) {
        // getString(0) can itself be null for an SQL NULL, so a null result means either no row or
        // a NULL value.
        return firstRow(c -> c.getString(0), sql, args);
    }

    private boolean exists(String sql, String... args) {
        // Any row maps to TRUE, so only whether a first row exists counts, not what it holds.
        return firstRow(c -> Boolean.TRUE, sql, args) != null;
    }

    private int update(String table, ContentValues values, String key, String id) {
        // key is spliced into the SQL as a column name and id is bound as a parameter; an empty id
        // updates nothing and returns 0, which upsert reads as "insert instead".
        return empty(id) ? 0 : db().update(table, values, key + " = ?", new String[]{id});
    }

    private void delete(String table, String key, String id) {
        // An empty id deletes nothing, so a blank key can never empty a table.
        if (!empty(id)) {
            db().delete(table, key + " = ?", new String[]{id});
        }
    }

    /**
     * Update by key, else insert. A row without is_sync is a local edit: it gets is_sync = 0 and the
     * sync stamps, and when inserted into a table with IsNew, IsNew = 1 unless the caller set it.
     */
    private void upsert(String table, String key, ContentValues values) {
        // Copied so the flags added below do not change the caller's ContentValues.
        ContentValues v = new ContentValues(values);
        boolean local = !v.containsKey("is_sync");
        if (local) {
            v.put("is_sync", false);
            stamp(v);
        }
        // The key value is taken from the values themselves; when it is missing, update returns 0
        // and the row is inserted. Example: a new JobPart cv without is_sync is stored with
        // is_sync = 0, both sync stamps and IsNew = 1.
        if (update(table, v, key, v.getAsString(key)) > 0) {
            return;
        }
        // IsNew is added only on insert, so an edit of a row the server already has keeps IsNew =
        // 0 and is pushed as an update.
        if (local && NEW_FLAG_TABLES.contains(table) && !v.containsKey("IsNew")) {
            v.put("IsNew", true);
        }
        db().insert(table, null, v);
    }

    /**
     * Push write-back: "guarded" only while the row still has the sync_date_millis it was sent with
     * (no guard when millis is null or ""), then "always" unconditionally (id swap, IsNew = 0).
     */
    private void writeBack(String table, String key, String id, String millis, ContentValues guarded,
                           ContentValues always) {
        if (empty(id)) {
            return;
        }
        // The guarded part runs first, while the row still carries the old id; the always part may
        // change the key, after which the old id would match nothing.
        if (guarded != null) {
            if (empty(millis)) {
                update(table, guarded, key, id);
            } else {
                // When the row was edited after it was sent, its sync_date_millis differs, this
                // update matches no row and is_sync stays 0, so the edit goes out in the next
                // push.
                db().update(table, guarded, key + " = ? AND sync_date_millis = ?", new String[]{id, millis});
            }
        }
        // Runs whether or not the guard matched, so a row moves to its server id even while it
        // stays pending, and is then pushed again under that id with IsNew = 0.
        if (always != null) {
            update(table, always, key, id);
        }
    }

    /** Swap to newId (and IsNew = 0 where the table has it); guarded is_sync = 1 plus extras. */
    private void swap(String table, String key, String oldId, String newId, String millis, Object... guardedExtras) {
        // guardedExtras alternate column and value as for contentValues; e.g. swap(...,
        // "IsRemoved", false) clears IsRemoved only when the guard holds.
        ContentValues guarded = contentValues(guardedExtras);
        guarded.put("is_sync", true);
        ContentValues always = contentValues(key, newId);
        if (NEW_FLAG_TABLES.contains(table)) {
            always.put("IsNew", false);
        }
        writeBack(table, key, oldId, millis, guarded, always);
    }

    /** IsNew = 0 (where the table has it); guarded is_sync = flag plus extras. */
    private void syncFlag(String table, String key, String id, boolean flag, String millis, Object... guardedExtras) {
        // IsNew is cleared without a guard whatever flag is; flag false keeps the row pending
        // while IsNew still becomes 0.
        ContentValues guarded = contentValues(guardedExtras);
        guarded.put("is_sync", flag);
        writeBack(table, key, id, millis, guarded, NEW_FLAG_TABLES.contains(table) ? contentValues("IsNew", false) : null);
    }

    /** The next pending row after lastId of "FROM" (its own table aliased t), with every column as text. */
    private ContentValues next(String select, String from, String pending, Integer lastId) {
        // Pages by _id instead of holding a cursor: with pending rows 3 and 7, lastId null reads
        // 3, lastId 3 reads 7, and lastId 7 returns null. A row that stays pending after its
        // write-back is not read again in the same pass, because the caller asks only for higher
        // _ids.
        return firstRow(c -> {
            ContentValues cv = new ContentValues();
            // cursorRowToContentValues copies the row; _id is then put again as an int so the
            // caller can pass it back as lastId.
            DatabaseUtils.cursorRowToContentValues(c, cv);
            cv.put("_id", c.getInt(c.getColumnIndex("_id")));
            // A NULL flag becomes "0" so the push sees an explicit false instead of a missing
            // value.
            for (String flag : new String[]{"IsNew", "IsDeleted", "IsRemoved"}) {
                if (cv.containsKey(flag) && cv.get(flag) == null) {
                    cv.put(flag, "0");
                }
            }
            return cv;
        }, "SELECT " + select + " FROM " + from + " WHERE " + pending + " AND t._id > ? ORDER BY t._id LIMIT 1",
                String.valueOf(lastId == null ? -1 : lastId));
    }

    /**
     * For tables pushed with their own columns only, with no joins or derived columns.
     */
    private ContentValues next(String table, Integer lastId) {
        return next("t.*", table + " t", PENDING, lastId);
    }

    public String getColumnFromTable(String column, String table, String where) {
        try {
            // An SQL error such as an invalid where clause gives null, as does a missing row or a
            // NULL value.
            return value("SELECT " + column + " FROM " + table + " WHERE " + where + " LIMIT 1");
        } catch (SQLException e) {
            return null;
        }
    }

    public ClsJobStausNextJobCount getStatusAndNextJobCountTable(String table, String where) {
        try {
            // null on an SQL error or when no row matches; table must have Status and NextJobCount
            // columns.
            return firstRow(c -> {
                ClsJobStausNextJobCount o = new ClsJobStausNextJobCount();
                o.setJobStaus(getString(c, "Status"));
                o.setJobnextCnt(getString(c, "NextJobCount"));
                return o;
            }, "SELECT Status, NextJobCount FROM " + table + " WHERE " + where + " LIMIT 1");
        } catch (SQLException e) {
            return null;
        }
    }

    public int getCount(String table, String column, String value) {
        try {
            // Only value is bound; an empty value returns 0 without querying, and so does an SQL
            // error.
            String n = value("SELECT COUNT(*) FROM " + table + " WHERE " + column + " = ?", value);
            return n == null ? 0 : Integer.parseInt(n);
        } catch (SQLException e) {
            return 0;
        }
    }

    public boolean checkIdExists(String table, String column, String value) {
        try {
            // false for an empty value, a missing row or an SQL error; it also checks the random
            // ids of getServicePerformedListFromJobAppointment.
            return exists("SELECT 1 FROM " + table + " WHERE " + column + " = ? LIMIT 1", value);
        } catch (SQLException e) {
            return false;
        }
    }

    private int count(String sql, String... args) {
        // COUNT(*) always yields one row, so null arises only from an empty argument, which counts
        // as 0.
        String n = value(sql, args);
        return n == null ? 0 : Integer.parseInt(n);
    }

    public boolean checkUserExists(String email, String md5Password) {
        // Both comparisons ignore case, so an MD5 hash in upper- or lower-case hex matches the
        // stored one.
        return exists("SELECT 1 FROM Users WHERE Email = ? COLLATE NOCASE AND Password = ? COLLATE NOCASE LIMIT 1",
                email, md5Password);
    }

    public ArrayList<ClsCompany> getCompanyData() {
        // GROUP BY CompanyId keeps one row per company when Companies holds it more than once.
        return list(c -> new ClsCompany(getString(c, "CompanyId"), getString(c, "Name")),
                "SELECT CompanyId, Name FROM Companies GROUP BY CompanyId ORDER BY Name");
    }

    public String getNameFromUser(String userId) {
        return value("SELECT Name FROM Users WHERE UserId = ?", userId);
    }

    public String getProfilePictureFromUser(String userId) {
        return value("SELECT ProfilePicture FROM Users WHERE UserId = ?", userId);
    }

    public String[] getEmailAndPassword(String userId) {
        String[] row = firstRow(c -> new String[]{getString(c, "Email"), getString(c, "Password")},
                "SELECT Email, Password FROM Users WHERE UserId = ?", userId);
        // A missing user gives {"", ""} rather than null, so callers can index both entries.
        return row == null ? new String[]{"", ""} : row;
    }

    public String getLocationIdFromUserId(String userId) {
        // Prefers a location whose IsDefaultLocation is "1" or "true" in any case, then the lowest
        // _id; null when the technician has no location.
        return value("SELECT LocationId FROM Locations WHERE TechnicianId = ? ORDER BY "
                + "(LOWER(IFNULL(IsDefaultLocation,'')) IN ('1','true')) DESC, _id LIMIT 1", userId);
    }

    /** future = false: appointments dated today or earlier; true: dated after today. */
    public ArrayList<ClsAppointment> getAppointmentData(String userId, String companyId, boolean future) {
        // Dates compare as text on their first 10 characters, which sorts correctly for
        // yyyy-MM-dd. An appointment without a date compares as "" and lands in the
        // today-or-earlier list. The LEFT JOINs keep appointments whose job or customer is
        // missing, with empty names, and GROUP BY ja._id keeps one row per appointment.
        String today = Utility.convertMillisToDate(System.currentTimeMillis(), "yyyy-MM-dd");
        return list(c -> {
            ClsAppointment a = new ClsAppointment();
            a.setAppointmentId(getString(c, "JobAppointmentId"));
            a.setJobId(getString(c, "JobId"));
            a.setJobRefNo(getString(c, "JobRefNo"));
            a.setCustId(getString(c, "CustomerId"));
            // trim drops the space when one of the two names is empty.
            a.setCustomerName((getString(c, "FirstName") + " " + getString(c, "LastName")).trim());
            a.setAppointmentDate(getString(c, "AppointmentDate"));
            a.setTimeframe(getString(c, "ApptTimeframe"));
            return a;
        }, "SELECT ja.JobAppointmentId AS JobAppointmentId, ja.JobId AS JobId, j.JobRefNo AS JobRefNo, "
                + "j.CustomerId AS CustomerId, cu.FirstName AS FirstName, cu.LastName AS LastName, "
                + "ja.AppointmentDate AS AppointmentDate, ja.ApptTimeframe AS ApptTimeframe "
                + "FROM JobAppointments ja LEFT JOIN Jobs j ON j.JobId = ja.JobId "
                + "LEFT JOIN Customers cu ON cu.CustomerId = j.CustomerId "
                + "WHERE ja.UserId = ? AND ja.CompanyId = ? AND SUBSTR(IFNULL(ja.AppointmentDate,''),1,10) "
                + (future ? ">" : "<=") + " ? GROUP BY ja._id ORDER BY ja.AppointmentDate, ja.DisplayOrder",
                userId, companyId, today);
    }

    public String[] getReportFromJobAppointment(String appointmentId) {
        // Returns {description, start, end}, or null when the appointment does not exist.
        return firstRow(c -> new String[]{getString(c, "ReportDescription"), getString(c, "JobStartTime"), getString(c, "JobEndTime")},
                "SELECT ReportDescription, JobStartTime, JobEndTime FROM JobAppointments WHERE JobAppointmentId = ?",
                appointmentId);
    }

    /** A report change: queued for the report push (is_sync2 = 0). */
    private void updateReport(String appointmentId, Object... values) {
        // Report edits clear is_sync2 only, leaving is_sync to the status and confirm push, so the
        // two pushes run apart; the new sync_date_millis still makes a pending guarded write-back
        // of either push miss this row.
        ContentValues v = stamp(modified(contentValues(values)));
        v.put("is_sync2", false);
        update("JobAppointments", v, "JobAppointmentId", appointmentId);
    }

    public void updateJobReportStartTimeToJobAppointment(String appointmentId, String startTime) {
        updateReport(appointmentId, "JobStartTime", startTime);
    }

    public void updateJobReportEndTimeToJobAppointment(String appointmentId, String endTime) {
        updateReport(appointmentId, "JobEndTime", endTime);
    }

    public void updateJobReportEndTimeReportDescAndStatusToJobAppointment(String appointmentId, String endTime,
                                                                          String reportDescription, String status) {
        updateReport(appointmentId, "JobEndTime", endTime, "ReportDescription", reportDescription, "Status", status);
    }

    public void updateJobReportDescriptionToJobAppointment(String appointmentId, String description) {
        updateReport(appointmentId, "ReportDescription", description);
    }

    public void updateJobStatusAndNextJobCountToJob(String jobId, String status, String nextJobCount) {
        // Jobs updates set ModifiedBy, ModifiedDate and the sync stamps but no is_sync, and Jobs
        // is not among the tables checkForSync looks at.
        update("Jobs", stamp(modified(contentValues("Status", status, "NextJobCount", nextJobCount))), "JobId", jobId);
    }

    public void updateJobStatusToJob(String jobId, String status) {
        update("Jobs", stamp(modified(contentValues("Status", status))), "JobId", jobId);
    }

    public ContentValues getAppointmentDetailsFromJobAppointment(String appointmentId) {
        // Every column as text with "" for NULL; null when the appointment does not exist.
        return firstRow(QueryDatabase::texts, "SELECT * FROM JobAppointments WHERE JobAppointmentId = ?", appointmentId);
    }

    public void updateAppointmentConfirmToJobAppointment(String appointmentId, boolean isConfirm) {
        // Queued for the status and confirm push through is_sync = 0; is_sync2 is left as it is.
        update("JobAppointments", stamp(modified(contentValues("IsConfirm", isConfirm, "is_sync", false))),
                "JobAppointmentId", appointmentId);
    }

    public ClsOtherDetails getOtherDetails(String jobId) {
        // The LEFT JOINs keep the job even when its zone, source, office, department or customer
        // is missing; those values then read as "". null when the job does not exist.
        return firstRow(c -> {
            ClsOtherDetails o = new ClsOtherDetails();
            o.setZoneName(getString(c, "ZoneName"));
            o.setSourceName(getString(c, "SourceName"));
            o.setOfficeName(getString(c, "OfficeName"));
            o.setDeptName(getString(c, "DeptName"));
            o.setDispatchNo(getString(c, "DispatchNo"));
            o.setDispatchLimit(getString(c, "DispatchLimit"));
            o.setAuthNo(getString(c, "AuthNo"));
            o.setAuthAmount(getString(c, "AuthAmount"));
            o.setCustomerNote(getString(c, "CustomerNote"));
            o.setNextJobCount(getString(c, "NextJobCount"));
            o.setServiceRate(getString(c, "ServiceRate"));
            o.setCustomerComplaint(getString(c, "Complain"));
            o.setStatusId(getString(c, "Status"));
            o.setInShop(getBoolean(c, "InShop"));
            return o;
        }, "SELECT z.Name AS ZoneName, bs.Name AS SourceName, o.PhysicalName AS OfficeName, d.Name AS DeptName, "
                + "j.DispatchNo AS DispatchNo, j.DispatchLimit AS DispatchLimit, j.AuthNo AS AuthNo, "
                + "j.AuthAmount AS AuthAmount, cu.CustomerNote AS CustomerNote, j.NextJobCount AS NextJobCount, "
                + "j.ServiceRate AS ServiceRate, j.Complain AS Complain, j.Status AS Status, j.InShop AS InShop "
                + "FROM Jobs j LEFT JOIN Zones z ON z.ZoneId = j.ZoneId "
                + "LEFT JOIN BusinessSources bs ON bs.BusinessSourceId = j.SourceId "
                + "LEFT JOIN Offices o ON o.OfficeId = j.OfficeId LEFT JOIN Departments d ON d.DepartmentId = j.DepartmentId "
                + "LEFT JOIN Customers cu ON cu.CustomerId = j.CustomerId WHERE j.JobId = ? LIMIT 1", jobId);
    }

    /**
     * Maps a Jobs row; the boolean columns go through getBoolean, so NULL reads as false.
     */
    private static ClsJobs job(Cursor c) {
        ClsJobs j = new ClsJobs();
        j.setCustomerBillingAddressId(getString(c, "CustomerBillingAddressId"));
        j.setZoneId(getString(c, "ZoneId"));
        j.setSourceId(getString(c, "SourceId"));
        j.setOfficeId(getString(c, "OfficeId"));
        j.setDepartmentId(getString(c, "DepartmentId"));
        j.setOwnerId(getString(c, "OwnerId"));
        j.setServiceRate(getString(c, "ServiceRate"));
        j.setStatus(getString(c, "Status"));
        j.setNextJobCount(getString(c, "NextJobCount"));
        j.setIsPreScreenedByOffice(getBoolean(c, "IsPreScreenedByOffice"));
        j.setIsPreScreenedByTech(getBoolean(c, "IsPreScreenedByTech"));
        j.setInShop(getBoolean(c, "InShop"));
        j.setIsActive(getBoolean(c, "IsActive"));
        j.setCreatedBy(getString(c, "CreatedBy"));
        j.setCreatedDate(getString(c, "CreatedDate"));
        j.setModifiedBy(getString(c, "ModifiedBy"));
        j.setModifiedDate(getString(c, "ModifiedDate"));
        j.setJobCompletedDate(getString(c, "JobCompletedDate"));
        j.setDispatchNo(getString(c, "DispatchNo"));
        j.setDispatchLimit(getString(c, "DispatchLimit"));
        j.setAuthNo(getString(c, "AuthNo"));
        j.setAuthAmount(getString(c, "AuthAmount"));
        j.setComplain(getString(c, "Complain"));
        j.setTaxExempt(getBoolean(c, "IsTaxExempt"));
        return j;
    }

    public ClsJobs getJobDataUsingJobId(String jobId) {
        // Never null: a missing job gives an empty ClsJobs, unlike getJobDetailsFromJobId.
        ClsJobs j = getJobDetailsFromJobId(jobId);
        return j == null ? new ClsJobs() : j;
    }

    public ClsJobs getJobDetailsFromJobId(String jobId) {
        return firstRow(QueryDatabase::job, "SELECT * FROM Jobs WHERE JobId = ?", jobId);
    }

    public Object[] getJobInVoiceTaxSalesAndTxbService(String jobId) {
        // Returns {TxbService, TaxSales with commas removed or "", TxbFreight}, or {"", "", ""}
        // when the job is missing.
        Object[] row = firstRow(c -> new Object[]{getString(c, "TxbService"), plainNumber(getString(c, "TaxSales")), getString(c, "TxbFreight")},
                "SELECT TxbService, TaxSales, TxbFreight FROM Jobs WHERE JobId = ?", jobId);
        return row == null ? new Object[]{"", "", ""} : row;
    }

    public String getCallPadIdUsingJobIdFromJobs(String jobId) {
        return value("SELECT CallPadId FROM Jobs WHERE JobId = ?", jobId);
    }

    public String getCallPadCreatedDateFromJobId(String jobId) {
        // An inner join, so null when the job has no matching call pad.
        return value("SELECT cp.CreatedDate FROM Jobs j JOIN CallPads cp ON cp.CallPadId = j.CallPadId WHERE j.JobId = ?",
                jobId);
    }

    public String getJobAppointmentCreatedDateFromJobId(String jobId) {
        // The earliest CreatedDate by text order among the job's appointments, or null when it has
        // none.
        return value("SELECT CreatedDate FROM JobAppointments WHERE JobId = ? ORDER BY CreatedDate LIMIT 1", jobId);
    }

    public ContentValues getOfficeDetailsUsingJobIdFromOffices(String jobId) {
        // Every office column as text; null when the job or its office is missing.
        return firstRow(QueryDatabase::texts, "SELECT o.* FROM Jobs j JOIN Offices o ON o.OfficeId = j.OfficeId WHERE j.JobId = ?",
                jobId);
    }

    public boolean getOfficesIsToTreatServiceCallAsLabor(String jobId) {
        // LOWER lets "True" or "TRUE" count; NULL, a missing office or any other value gives
        // false.
        return exists("SELECT 1 FROM Jobs j JOIN Offices o ON o.OfficeId = j.OfficeId WHERE j.JobId = ? "
                + "AND LOWER(o.IsToTreatServiceCallAsLabor) IN ('1','true') LIMIT 1", jobId);
    }

    public ArrayList<ContentValues> getPreviousHistoryData(String jobId) {
        // Other jobs of the same customer, newest CreatedDate first; the job itself is left out by
        // JobId <> JobId.
        return list(QueryDatabase::texts, "SELECT j2.* FROM Jobs j JOIN Jobs j2 ON j2.CustomerId = j.CustomerId "
                + "AND j2.JobId <> j.JobId WHERE j.JobId = ? ORDER BY j2.CreatedDate DESC", jobId);
    }

    public ClsCustomer getCustomerDetailsFromCustomerId(String customerId) {
        return firstRow(c -> {
            ClsCustomer o = new ClsCustomer();
            o.setFirstName(getString(c, "FirstName"));
            o.setLastName(getString(c, "LastName"));
            o.setEmail(getString(c, "Email"));
            o.setAddress(getString(c, "Address"));
            o.setAptNo(getString(c, "ApartmentNo"));
            o.setCityState(getString(c, "CityState"));
            o.setZip(getString(c, "Zip"));
            o.setMobile(getString(c, "Mobile"));
            return o;
        }, "SELECT * FROM Customers WHERE CustomerId = ? LIMIT 1", customerId);
    }

    /** The job's own billing row, else the one the job names. */
    public ClsBillingToOwner getBillToOwnerDetailsFromJobId(String jobId) {
        // jobId is bound three times: to join the job, to match a billing row of the job itself,
        // and to sort that row ahead of one reached through Jobs.CustomerBillingAddressId.
        return firstRow(c -> {
            ClsBillingToOwner o = new ClsBillingToOwner();
            o.setFirstName(getString(c, "FirstName"));
            o.setLastName(getString(c, "LastName"));
            o.setEmail(getString(c, "Email"));
            o.setAddress(getString(c, "Address"));
            o.setAptNo(getString(c, "ApartmentNo"));
            o.setCityState(getString(c, "CityState"));
            o.setZip(getString(c, "Zip"));
            o.setMobile(getString(c, "Mobile"));
            o.setBillingNotes(getString(c, "JobBillingNotes"));
            return o;
        }, "SELECT cba.*, j.BillingNotes AS JobBillingNotes FROM CustomerBillingAddresses cba "
                + "LEFT JOIN Jobs j ON j.JobId = ? WHERE cba.JobId = ? "
                + "OR cba.CustomerBillingAddressId = j.CustomerBillingAddressId "
                + "ORDER BY CASE WHEN cba.JobId = ? THEN 0 ELSE 1 END LIMIT 1", jobId, jobId, jobId);
    }

    /** A CustomerEquipments or InvoiceEquipments row; idColumn gives custEquipId. */
    private static ClsEquipment equipment(Cursor c, String idColumn) {
        // idColumn differs between the two tables; sync_date_millis is read by index without the
        // getString fallback, so the query must select it, as e.* does.
        ClsEquipment e = new ClsEquipment();
        e.setCustEquipId(getString(c, idColumn));
        e.setInvoiceId(getString(c, "InvoiceId"));
        e.setBrandId(getString(c, "BrandId"));
        e.setBrand(getString(c, "BrandName"));
        e.setApplianceTypeId(getString(c, "ApplianceTypeId"));
        e.setApplianceType(getString(c, "ApplianceTypeName"));
        e.setTypeId(getString(c, "TypeId"));
        e.setHasESA(getBoolean(c, "HasESA"));
        e.setEsaRefNo(getString(c, "ESARefNo"));
        e.setExpires(getString(c, "ExpiresDate"));
        e.setPurchase(getString(c, "PurchaseDate"));
        e.setDealer(getString(c, "Dealer"));
        e.setModel(getString(c, "Model"));
        e.setSerial(getString(c, "Serial"));
        e.setMfg(getString(c, "MFG"));
        e.setLocation(getString(c, "Location"));
        e.setFilterType(getString(c, "FilterType"));
        e.setSize(getString(c, "Size"));
        e.setQuantity(getString(c, "Quantity"));
        e.setNote(getString(c, "Notes"));
        e.setAttachment(getString(c, "Attachment"));
        e.setAttachmentUrl(getString(c, "AttachmentUrl"));
        e.setNew(getBoolean(c, "IsNew"));
        e.setSync(getBoolean(c, "is_sync"));
        e.setSyncDate(getString(c, "sync_date"));
        e.setSyncMillis(c.getLong(c.getColumnIndex("sync_date_millis")));
        e.setRemoved(getBoolean(c, "IsRemoved"));
        e.setCreatedBy(getString(c, "CreatedBy"));
        e.setCreatedDate(getString(c, "CreatedDate"));
        e.setModifiedBy(getString(c, "ModifiedBy"));
        e.setModifiedDate(getString(c, "ModifiedDate"));
        return e;
    }

    /**
     * Starts with a comma so it can follow "e.*"; every query using these constants aliases the
     * equipment table e.
     */
    private static final String EQUIPMENT_NAMES = ", b.Name AS BrandName, a.Name AS ApplianceTypeName ";
    private static final String EQUIPMENT_JOINS = " LEFT JOIN Brands b ON b.BrandId = e.BrandId "
            + "LEFT JOIN ApplianceTypes a ON a.ApplianceTypeId = e.ApplianceTypeId ";

    public ArrayList<ClsEquipment> getEquipmentData(String jobId) {
        // An equipment linked both to the job and to the job's call pad appears once thanks to
        // GROUP BY e._id; links marked IsDeleted are skipped, with NULL counting as not deleted.
        return list(c -> equipment(c, "CustomerEquipmentId"), "SELECT e.*" + EQUIPMENT_NAMES
                + "FROM CallPadEquipments cpe JOIN CustomerEquipments e ON e.CustomerEquipmentId = cpe.CustomerEquipmentId"
                + EQUIPMENT_JOINS + "WHERE IFNULL(cpe.IsDeleted,0) = 0 AND (cpe.JobId = ? "
                + "OR cpe.CallPadId = (SELECT CallPadId FROM Jobs WHERE JobId = ?)) GROUP BY e._id ORDER BY e._id",
                jobId, jobId);
    }

    public ClsEquipment getEquipmentDetailsData(String customerEquipmentId) {
        return firstRow(c -> equipment(c, "CustomerEquipmentId"), "SELECT e.*" + EQUIPMENT_NAMES
                + "FROM CustomerEquipments e" + EQUIPMENT_JOINS + "WHERE e.CustomerEquipmentId = ?", customerEquipmentId);
    }

    public ArrayList<ClsEquipment> getInvoiceEquipmentData(String invoiceId) {
        return list(c -> equipment(c, "InvoiceEquipmentId"), "SELECT e.*" + EQUIPMENT_NAMES
                + "FROM InvoiceEquipments e" + EQUIPMENT_JOINS
                + "WHERE e.InvoiceId = ? AND IFNULL(e.IsDeleted,0) = 0 GROUP BY e._id ORDER BY e._id", invoiceId);
    }

    public void insertToCustomerEquipmentsTable(ContentValues cv) {
        // Upsert by CustomerEquipmentId; a cv without is_sync becomes a pending local edit.
        upsert("CustomerEquipments", "CustomerEquipmentId", cv);
    }

    /** Inserts a new call pad link (IsNew = 1 unless cv says otherwise). */
    public void insertToCallPadEquipmentsTableDirect(ContentValues cv) {
        // Unlike upsert, this never updates, stamps or adds is_sync; only IsNew is defaulted, so
        // whether the link is pending depends on what cv holds.
        ContentValues v = new ContentValues(cv);
        if (!v.containsKey("IsNew")) {
            v.put("IsNew", true);
        }
        db().insert("CallPadEquipments", null, v);
    }

    public int getJobPartsOrderDataCount(String jobId) {
        // NULL IsDeleted counts as not deleted, as in the other counts.
        return count("SELECT COUNT(*) FROM PartOrdersQueue WHERE JobId = ? AND IFNULL(IsDeleted,0) = 0", jobId);
    }

    public int getJobPartsDataCount(String jobId) {
        return count("SELECT COUNT(*) FROM JobPart WHERE JobId = ? AND IFNULL(IsDeleted,0) = 0", jobId);
    }

    /** invoiceType is accepted and not used: no caller shows what it changes. */
    public ArrayList<ClsAccountJobParts> getAccountJobPartsDataFromPartOrdersQueue(String jobId, String invoiceType) {
        // Order-queue parts are marked default, which forces isNew to false and leaves
        // invoicePartId empty; Retail serves as the price here.
        return list(c -> part(c, "", "PartNumber", "Description", "OrderQuantity", "Retail", "VendorInvoiceNumber",
                "Vendor", true), "SELECT * FROM PartOrdersQueue WHERE JobId = ? AND IFNULL(IsDeleted,0) = 0 ORDER BY _id",
                jobId);
    }

    public ArrayList<ClsAccountJobParts> getAccountJobPartsData(String invoiceId) {
        // Invoice parts take their id from invoicePartId and their isNew from the row's IsNew.
        return list(c -> part(c, getString(c, "invoicePartId"), "PartNumber", "Description", "Quantity", "Price",
                "PartInvoiceNumber", "PartsDistributorNumber", false),
                "SELECT * FROM InvoiceParts WHERE InvoiceId = ? AND IFNULL(IsDeleted,0) = 0 ORDER BY _id", invoiceId);
    }

    private static ClsAccountJobParts part(Cursor c, String invoicePartId, String partNo, String desc, String qty,
                                           String price, String partInvoice, String distributor, boolean isDefault) {
        // Column names are passed in because the two source tables name the same fields
        // differently. The quantity is cut to a whole number ("2.0" to "2") and the price cleaned
        // of commas ("1,020.00" to "1020.00").
        ClsAccountJobParts p = new ClsAccountJobParts();
        p.setInvoicePartId(invoicePartId);
        p.setPartNo(getString(c, partNo));
        p.setDesc(getString(c, desc));
        p.setQty(whole(getString(c, qty)));
        p.setPrice(plainNumber(getString(c, price)));
        p.setPartInvoice(getString(c, partInvoice));
        p.setPartDistributor(getString(c, distributor));
        p.setNew(!isDefault && getBoolean(c, "IsNew"));
        p.setDefault(isDefault);
        return p;
    }

    public void insertToInvoicePartsTable(ContentValues cv) {
        // Keyed by invoicePartId, the column name every InvoiceParts query here uses.
        upsert("InvoiceParts", "invoicePartId", cv);
    }

    public ArrayList<ContentValues> getJobPartsOrderData(String jobId) {
        return list(QueryDatabase::texts,
                "SELECT * FROM PartOrdersQueue WHERE JobId = ? AND IFNULL(IsDeleted,0) = 0 ORDER BY _id", jobId);
    }

    public void insertToPartOrdersQueueTable(ContentValues cv) {
        upsert("PartOrdersQueue", "PartOrderQueueId", cv);
    }

    public void deletePartOrderQueue(String id) {
        // A local delete, decided by deleteLocal.
        deleteLocal("PartOrdersQueue", "PartOrderQueueId", id);
    }

    public ArrayList<ContentValues> getJobPartsData(String jobId) {
        // Description, Retail and PartId come from Parts through the part location; with no
        // matching location they read as "".
        return list(QueryDatabase::texts, "SELECT jp.*, p.PartId AS PartId, p.Description AS Description, "
                + "p.Retail AS Retail FROM JobPart jp LEFT JOIN PartLocations pl ON pl.PartLocationId = jp.PartLocationId "
                + "LEFT JOIN Parts p ON p.PartId = pl.PartId WHERE jp.JobId = ? AND IFNULL(jp.IsDeleted,0) = 0 "
                + "GROUP BY jp._id ORDER BY jp._id", jobId);
    }

    /** The parts stocked at the technician's location. */
    public ArrayList<ContentValues> getStockPartList(String userId) {
        // The location comes from getLocationIdFromUserId, so a technician's default location
        // wins; GROUP BY pl._id keeps one row per part location.
        return list(QueryDatabase::texts, "SELECT pl.PartLocationId AS PartLocationId, pl.QuantityInstock AS QuantityInstock, "
                + "p.PartId AS PartId, p.PartNumber AS PartNumber, p.Description AS Description, p.Retail AS Retail "
                + "FROM PartLocations pl JOIN Parts p ON p.PartId = pl.PartId WHERE pl.LocationId = ? "
                + "GROUP BY pl._id ORDER BY p.PartNumber", Utility.filter(getLocationIdFromUserId(userId)));
    }

    public void insertToJobPartTable(ContentValues cv) {
        upsert("JobPart", "JobPartId", cv);
    }

    public void deleteJobPart(String id) {
        deleteLocal("JobPart", "JobPartId", id);
    }

    /** A row the server never had is removed; otherwise it is marked IsDeleted for the push. */
    private void deleteLocal(String table, String key, String id) {
        // Example: a JobPart added offline (IsNew = 1) is removed outright because the server has
        // nothing to delete; one downloaded from the server is kept with IsDeleted = 1 and is_sync
        // = 0 so the next push deletes it there.
        if (exists("SELECT 1 FROM " + table + " WHERE " + key + " = ? AND IFNULL(IsNew,0) IN (1,'1','true')", id)) {
            delete(table, key, id);
        } else {
            update(table, stamp(modified(contentValues("IsDeleted", true, "is_sync", false))), key, id);
        }
    }

    /** PartOrdersQueue rows of the user's current jobs, with JobRefNo and IsChecked (PartListCheck). */
    public ArrayList<ContentValues> getPartPullData(String userId, String companyId) {
        // Arguments bind in order: userId for the check subquery, userId and companyId for the
        // appointment filter, then today's yyyy-MM-dd. Only jobs with an appointment dated today
        // or earlier count, and EXISTS turns IsChecked into 1 or 0.
        String today = Utility.convertMillisToDate(System.currentTimeMillis(), "yyyy-MM-dd");
        return list(QueryDatabase::texts, "SELECT q.*, j.JobRefNo AS JobRefNo, "
                + "EXISTS (SELECT 1 FROM PartListCheck pc WHERE pc.UserId = ? AND pc.PartIdPartOrderQueueId = q.PartOrderQueueId "
                + "AND pc.IsChecked = 1) AS IsChecked FROM PartOrdersQueue q LEFT JOIN Jobs j ON j.JobId = q.JobId "
                + "WHERE IFNULL(q.IsDeleted,0) = 0 AND q.JobId IN (SELECT JobId FROM JobAppointments WHERE UserId = ? "
                + "AND CompanyId = ? AND SUBSTR(IFNULL(AppointmentDate,''),1,10) <= ?) GROUP BY q._id ORDER BY q.PartNumber",
                userId, userId, companyId, today);
    }

    public void setPartListCheck(String userId, String partOrderQueueId, boolean checked) {
        ContentValues v = contentValues("IsChecked", checked, "IsFrom", "PartOrdersQueue", "UserId", userId,
                "PartIdPartOrderQueueId", partOrderQueueId);
        // Updates the user's row for that part order and inserts one when nothing changed; when
        // either id is empty the update is skipped and a row is inserted directly.
        if (anyEmpty(userId, partOrderQueueId) || db().update("PartListCheck", v,
                "UserId = ? AND PartIdPartOrderQueueId = ?", new String[]{userId, partOrderQueueId}) == 0) {
            db().insert("PartListCheck", null, v);
        }
    }

    public void clearPartListCheck(String userId) {
        // An empty userId deletes nothing.
        delete("PartListCheck", "UserId", userId);
    }

    public ArrayList<ClsDocument> getDocumentData(String jobId) {
        // Newest first by _id; rows marked IsDeleted are hidden.
        return list(c -> {
            ClsDocument d = new ClsDocument();
            d.setDocument(getString(c, "Document"));
            d.setNote(getString(c, "Note"));
            d.setCreatedDate(getString(c, "CreatedDate"));
            return d;
        }, "SELECT * FROM Document WHERE JobId = ? AND IFNULL(IsDeleted,0) = 0 ORDER BY _id DESC", jobId);
    }

    public int getDocumentDataCount(String jobId) {
        return count("SELECT COUNT(*) FROM Document WHERE JobId = ? AND IFNULL(IsDeleted,0) = 0", jobId);
    }

    public boolean isContainsStickyNotesFromHistoryLogData(String jobId) {
        // IsStickyNote matches 1, '1' or 'true', covering both integer and text storage.
        return exists("SELECT 1 FROM CallPadHistoryLogs WHERE JobId = ? AND IsStickyNote IN (1,'1','true') LIMIT 1", jobId);
    }

    public ArrayList<ContentValues> getHistoryLogsData(String jobId) {
        // Newest DateTime first, ordered as text.
        return list(QueryDatabase::texts, "SELECT * FROM CallPadHistoryLogs WHERE JobId = ? ORDER BY DateTime DESC", jobId);
    }

    public void insertToDocumentTable(ContentValues cv) {
        // Document rows are keyed by CallPadHistoryLogId, the same column the document sync
        // methods use.
        upsert("Document", "CallPadHistoryLogId", cv);
    }

    public void insertToCallPadHistoryLogsTable(ContentValues cv) {
        upsert("CallPadHistoryLogs", "CallPadHistoryLogId", cv);
    }

    public ArrayList<ClsInvoice> getInvoiceData(String jobId) {
        // Amounts are cleaned with plainNumber, so a non-numeric amount shows as "".
        return list(c -> {
            ClsInvoice i = new ClsInvoice();
            i.setInvoiceId(getString(c, "InvoiceId"));
            i.setInvoiceNo(getString(c, "InvoiceNumber"));
            i.setType(getString(c, "InvoiceType"));
            i.setTotalInvoiceAmount(plainNumber(getString(c, "TotalInvoiceAmount")));
            i.setPaidAmount(plainNumber(getString(c, "PaidAmount")));
            return i;
        }, "SELECT * FROM JobInvoices WHERE JobId = ? AND IFNULL(IsDeleted,0) = 0 ORDER BY _id", jobId);
    }

    private static String amount(String column) {
        // SQL that reads a text amount as a number: NULL becomes 0 and commas are stripped, so
        // "1,250.00" sums as 1250.0.
        return "CAST(REPLACE(IFNULL(" + column + ",'0'),',','') AS REAL)";
    }

    /** Two sums of the query, and their difference, formatted; zeros when there is no row. */
    private String[] totals(String sql, String... args) {
        // An aggregate query always yields a row, and SUM over no rows is NULL, which getDouble
        // reads as 0. Example: sums 150.5 and 100 give {"150.50", "100.00", "50.50"}.
        double[] v = firstRow(c -> new double[]{c.getDouble(0), c.getDouble(1)}, sql, args);
        if (v == null) {
            v = new double[2];
        }
        return new String[]{money(v[0]), money(v[1]), money(v[0] - v[1])};
    }

    public String[] getInvoiceTotalData(String jobId) {
        // Gives {total, paid, balance} over the job's invoices not marked deleted.
        return totals("SELECT SUM(" + amount("TotalInvoiceAmount") + "), SUM(" + amount("PaidAmount") + ")"
                + " FROM JobInvoices WHERE JobId = ? AND IFNULL(IsDeleted,0) = 0", jobId);
    }

    /**
     * Maps a JobInvoices row joined with the job's IsTaxExempt; amounts are cleaned with
     * plainNumber and flags read with getBoolean.
     */
    private static ClsMngAccInvoiceDetails invoice(Cursor c) {
        ClsMngAccInvoiceDetails i = new ClsMngAccInvoiceDetails();
        i.setInvoiceId(getString(c, "InvoiceId"));
        i.setInvoiceNo(getString(c, "InvoiceNumber"));
        i.setType(getString(c, "InvoiceType"));
        i.setTechnicianId(getString(c, "TechnicianId"));
        i.setCompanyName(getString(c, "CompanyName"));
        i.setCompanyAddress(getString(c, "ComapnyAddress"));
        i.setCompanyCityState(getString(c, "CompanyCityState"));
        i.setCompanyZip(getString(c, "CompanyZip"));
        i.setCompanyPhone(getString(c, "CompanyPhone"));
        i.setBillingName(getString(c, "BillingName"));
        i.setBillingApartmentNo(getString(c, "BillingApartmentNo"));
        i.setBillingAddress(getString(c, "BillingAddress"));
        i.setBillingCityState(getString(c, "BillingCityState"));
        i.setBillingZip(getString(c, "BillingZip"));
        i.setBillingPhone(getString(c, "BillingPhone"));
        i.setLocationName(getString(c, "LocationName"));
        i.setLocationApartmentNo(getString(c, "LocationApartmentNo"));
        i.setLocationAddress(getString(c, "LocationAddress"));
        i.setLocationCityState(getString(c, "LocationCityState"));
        i.setLocationZip(getString(c, "LocationZip"));
        i.setLocationPhone(getString(c, "LocationPhone"));
        i.setDateCallTaken(getString(c, "CallTakenDate"));
        i.setDateCompleted(getString(c, "CompleteDate"));
        i.setDateServiceStarted(getString(c, "DateServiceStarted"));
        i.setCustomerComplaint(getString(c, "CustomerComplaint"));
        i.setAuthNo(getString(c, "AuthNo"));
        i.setPartsTotalAmount(plainNumber(getString(c, "PartsTotalAmount")));
        i.setServiceCallRate(plainNumber(getString(c, "ServiceCallRate")));
        i.setLaborRate(plainNumber(getString(c, "LaborRate")));
        i.setOtherAmount(plainNumber(getString(c, "OtherAmount")));
        i.setShippingAmount(plainNumber(getString(c, "ShippingHandlingAmount")));
        i.setTax(plainNumber(getString(c, "Tax")));
        i.setTotalInvoiceAmount(plainNumber(getString(c, "TotalInvoiceAmount")));
        i.setPaidAmount(plainNumber(getString(c, "PaidAmount")));
        i.setApprovedBy(getString(c, "ApprovedBy"));
        i.setApproved(getBoolean(c, "IsApproved"));
        i.setIsTaxExempt(getBoolean(c, "JobIsTaxExempt"));
        i.setShowFund(getBoolean(c, "IsShowFund"));
        i.setIsPartsTotalAmount(getBoolean(c, "IsPartsTotalAmount"));
        i.setIsServiceCallRate(getBoolean(c, "IsServiceCallRate"));
        i.setIsLaborRate(getBoolean(c, "IsLaborRate"));
        i.setIsOtherAmount(getBoolean(c, "IsOtherAmount"));
        i.setIsShippingHandlingAmount(getBoolean(c, "IsShippingHandlingAmount"));
        return i;
    }

    /** taxExempt is the job's raw Jobs.IsTaxExempt (JobInvoices has no such column). */
    public ClsMngAccInvoiceDetails getInvoiceDataFromJobInvoice(String invoiceId) {
        return firstRow(QueryDatabase::invoice, "SELECT ji.*, j.IsTaxExempt AS JobIsTaxExempt FROM JobInvoices ji "
                + "LEFT JOIN Jobs j ON j.JobId = ji.JobId WHERE ji.InvoiceId = ?", invoiceId);
    }

    public ClsMngAccInvoiceDetails getCompanyDataFromJobInvoice(String invoiceId) {
        // The same query and object as getInvoiceDataFromJobInvoice.
        return getInvoiceDataFromJobInvoice(invoiceId);
    }

    public ClsQuickBillingInfo getQuickBillingIfoDataFromJobInvoice(String invoiceId) {
        // Only the billing fields of the invoice; null when it does not exist.
        return firstRow(c -> {
            ClsQuickBillingInfo q = new ClsQuickBillingInfo();
            q.setName(getString(c, "BillingName"));
            q.setAddress(getString(c, "BillingAddress"));
            q.setCityState(getString(c, "BillingCityState"));
            q.setZip(getString(c, "BillingZip"));
            q.setPhone(getString(c, "BillingPhone"));
            return q;
        }, "SELECT BillingName, BillingAddress, BillingCityState, BillingZip, BillingPhone FROM JobInvoices "
                + "WHERE InvoiceId = ?", invoiceId);
    }

    public ContentValues getWarrantyDataFromJobInvoice(String invoiceId) {
        return firstRow(QueryDatabase::texts, "SELECT ClaimType, DispatchRefNumber, ContractNumber, "
                + "ServicerAcctNUmberWithPayer, DistributorNUmberForMfg FROM JobInvoices WHERE InvoiceId = ?", invoiceId);
    }

    /** Upsert by InvoiceId; every write leaves the invoice pending, a new one with IsNew = 1. */
    public void updateJobInvoiceData(String invoiceId, ContentValues cv) {
        if (empty(invoiceId)) {
            return;
        }
        // An empty id writes nothing. Unlike upsert, is_sync = 0 is forced even if cv carries
        // is_sync, and no ModifiedBy is added. IsNew and IsDeleted are set only on insert, so an
        // edited invoice the server already has stays an update.
        ContentValues v = stamp(new ContentValues(cv));
        v.put("is_sync", false);
        if (update("JobInvoices", v, "InvoiceId", invoiceId) == 0) {
            v.put("InvoiceId", invoiceId);
            v.put("IsNew", true);
            v.put("IsDeleted", false);
            db().insert("JobInvoices", null, v);
        }
    }

    public Object[] getManageAccountDueData(String invoiceId) {
        // Due is computed in SQL from the cleaned amounts; returns {approved, approvedBy, due}, or
        // {false, "", "0.00"} when the invoice is missing.
        Object[] row = firstRow(c -> new Object[]{getBoolean(c, "IsApproved"), getString(c, "ApprovedBy"),
                        money(c.getDouble(c.getColumnIndex("Due")))},
                "SELECT IsApproved, ApprovedBy, " + amount("TotalInvoiceAmount") + " - " + amount("PaidAmount")
                        + " AS Due FROM JobInvoices WHERE InvoiceId = ?", invoiceId);
        return row == null ? new Object[]{Boolean.FALSE, "", "0.00"} : row;
    }

    /** The new invoice number: the job id padded to 6 with "0", "-", the job's invoice count + 1. */
    public String generateInvoiceId(String jobId) {
        // Example: job "123" with two invoices gives "000123-3", and an id of 6 or more characters
        // is kept whole. The count includes invoices marked deleted, and a null jobId gives
        // "000000-1" because the empty argument counts as 0.
        String id = jobId == null ? "" : jobId;
        return (id.length() < 6 ? "000000".substring(id.length()) + id : id) + "-"
                + (count("SELECT COUNT(*) FROM JobInvoices WHERE JobId = ?", id) + 1);
    }

    public boolean isInvoiceSync(String jobId, String invoiceId) {
        // True only once the invoice's is_sync is 1; an empty argument gives false.
        return exists("SELECT 1 FROM JobInvoices WHERE JobId = ? AND InvoiceId = ? AND is_sync = 1", jobId, invoiceId);
    }

    public void insertToInvoiceEquipmentsTable(ContentValues cv) {
        upsert("InvoiceEquipments", "InvoiceEquipmentId", cv);
    }

    public ClsInvoiceEquipment getInvoiceEquipmentDetailsData(String invoiceEquipmentId) {
        return firstRow(c -> {
            ClsInvoiceEquipment e = new ClsInvoiceEquipment();
            e.setTypeId(getString(c, "TypeId"));
            e.setApplianceTypeId(getString(c, "ApplianceTypeId"));
            e.setBrandId(getString(c, "BrandId"));
            e.setLocation(getString(c, "Location"));
            e.setFilterType(getString(c, "FilterType"));
            e.setSize(getString(c, "Size"));
            e.setQuantity(getString(c, "Quantity"));
            e.setDealer(getString(c, "Dealer"));
            e.setModel(getString(c, "Model"));
            e.setNote(getString(c, "Notes"));
            e.setMfg(getString(c, "MFG"));
            e.setSerial(getString(c, "Serial"));
            e.setHasESA(getBoolean(c, "HasESA"));
            e.setEsaRefNo(getString(c, "ESARefNo"));
            e.setExpires(getString(c, "ExpiresDate"));
            e.setPurchase(getString(c, "PurchaseDate"));
            e.setAttachment(getString(c, "Attachment"));
            e.setAttachmentUrl(getString(c, "AttachmentUrl"));
            return e;
        }, "SELECT * FROM InvoiceEquipments WHERE InvoiceEquipmentId = ?", invoiceEquipmentId);
    }

    /** The job's reported visits as default service rows, each with a fresh unused ServicePerformedId. */
    public ArrayList<ClsServicePerformed> getServicePerformedListFromJobAppointment(String jobId) {
        // The set stops two rows of this list from drawing the same id, and checkIdExists stops
        // reuse of a stored one; the loop below draws again until both pass. Only appointments
        // with some report text or time are used.
        HashSet<String> ids = new HashSet<>();
        Random random = new Random();
        return list(c -> {
            ClsServicePerformed sp = service(c, "ReportDescription", "JobStartTime", "JobEndTime");
            String id;
            do {
                // nextInt(Integer.MAX_VALUE - 1) yields 0 to Integer.MAX_VALUE - 2.
                id = String.valueOf(random.nextInt(Integer.MAX_VALUE - 1));
            } while (!ids.add(id) || checkIdExists("JobServicePerformed", "ServicePerformedId", id));
            sp.setServicePerformedId(id);
            return sp;
        }, "SELECT ReportDescription, JobStartTime, JobEndTime FROM JobAppointments WHERE JobId = ? "
                + "AND (IFNULL(ReportDescription,'') <> '' OR IFNULL(JobStartTime,'') <> '' OR IFNULL(JobEndTime,'') <> '') "
                + "ORDER BY JobStartTime", jobId);
    }

    /**
     * ServicePerformedId and IsNew are read from the row; in the JobAppointments query they are
     * absent, so they read as "" and false.
     */
    private static ClsServicePerformed service(Cursor c, String desc, String start, String end) {
        ClsServicePerformed sp = new ClsServicePerformed();
        sp.setServicePerformedId(getString(c, "ServicePerformedId"));
        sp.setDesc(getString(c, desc));
        sp.setStartTime(getString(c, start));
        sp.setEndTime(getString(c, end));
        sp.setNew(getBoolean(c, "IsNew"));
        return sp;
    }

    /** Writes JobServicePerformed (upsert by ServicePerformedId). */
    public void updateServicePerformedDataToJobAppointment(ContentValues cv) {
        upsert("JobServicePerformed", "ServicePerformedId", cv);
    }

    public ArrayList<ClsServicePerformed> getServicePerformedList(String invoiceId) {
        // Ordered by StartTime as text; rows marked IsDeleted are hidden.
        return list(c -> service(c, "Description", "StartTime", "EndTime"),
                "SELECT * FROM JobServicePerformed WHERE InvoiceId = ? AND IFNULL(IsDeleted,0) = 0 ORDER BY StartTime",
                invoiceId);
    }

    /** [0] received, [1] linked to invoices, [2] unapplied funds. */
    public String[] getReceivePaymentInvoiceTotalData(String customerId) {
        return totals("SELECT SUM(" + amount("ReceivedAmount") + "), SUM(" + amount("LinkUpAmount") + ")"
                + " FROM ReceivedPayments WHERE CustomerId = ?", customerId);
    }

    public String getPaidAmount(String customerId) {
        // Element [2] of the totals: received minus linked, as text such as "0.00".
        return getReceivePaymentInvoiceTotalData(customerId)[2];
    }

    public void insertToReceivedPaymentsTable(ContentValues cv) {
        upsert("ReceivedPayments", "ReceivedPaymentId", cv);
    }

    public void insertToSendEmailTable(ContentValues cv) {
        // A plain insert with no stamps or flags; within this class only
        // syncDeleteJobInvoiceEmailRaw, deleteAllRecords and onDelete remove queued mails.
        db().insert("SendEmail", null, cv);
    }

    /** Each queued row once per pass (by _id); null, and back to the start, when none is left. */
    public synchronized ClsEmail getInvoiceEmailRequest() {
        // The mapper records the row's _id before returning it, so the next call continues after
        // it. Example with queued rows 4 and 9: calls return 4, then 9, then null (resetting to
        // -1), then 4 again if it is still queued. synchronized because lastEmailId is shared
        // between callers.
        ClsEmail email = firstRow(c -> {
            lastEmailId = c.getLong(c.getColumnIndex("_id"));
            ClsEmail e = new ClsEmail();
            e.setRequest(getString(c, "Request"));
            e.setInvoiceId(getString(c, "InvoiceId"));
            e.setSyncMillis(getString(c, "sync_date_millis"));
            return e;
        }, "SELECT _id, Request, InvoiceId, sync_date_millis FROM SendEmail WHERE _id > ? ORDER BY _id LIMIT 1",
                String.valueOf(lastEmailId));
        if (email == null) {
            lastEmailId = -1;
        }
        return email;
    }

    /** Moves queued mails to the invoice's new id, in the column and inside the stored request. */
    public void syncUpdateInvoiceIdsToEmail(String oldInvoiceId, String newInvoiceId) {
        if (anyEmpty(oldInvoiceId, newInvoiceId)) {
            return;
        }
        // Each mail of the old invoice gets the new id both in its InvoiceId column and inside its
        // stored Request.
        for (String[] row : list(c -> new String[]{getString(c, "_id"), getString(c, "Request")},
                "SELECT _id, Request FROM SendEmail WHERE InvoiceId = ?", oldInvoiceId)) {
            // A Request that is not JSON text comes back unchanged.
            Object request = swapInvoiceId(row[1], oldInvoiceId, newInvoiceId);
            update("SendEmail", contentValues("Request", request, "InvoiceId", newInvoiceId), "_id", row[0]);
        }
    }

    /**
     * Replaces oldId by newId wherever it is the value of an InvoiceId entry: a key "InvoiceId", or
     * a key/value pair object naming "InvoiceId". Strings holding JSON are walked too.
     */
    private static Object swapInvoiceId(Object node, String oldId, String newId) {
        if (node instanceof String) {
            String text = ((String) node).trim();
            // Only text starting with { or [ is parsed; text that fails to parse is returned as it
            // was.
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    // The rewritten tree is turned back into a string, so a stored text value
                    // stays text.
                    return swapInvoiceId(new JSONTokener(text).nextValue(), oldId, newId).toString();
                } catch (JSONException e) {
                    return node;
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                try {
                    // Array elements are walked and replaced in place.
                    array.put(i, swapInvoiceId(array.opt(i), oldId, newId));
                } catch (JSONException ignored) {
                }
            }
        } else if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            JSONArray names = object.names();
            if (names != null) {
                // pair becomes true when any value of this object is the text "InvoiceId", as in
                // {"Key": "InvoiceId", "Value": 123}; then any scalar value equal to oldId is
                // replaced.
                boolean pair = false;
                for (int i = 0; i < names.length(); i++) {
                    pair |= "InvoiceId".equals(object.opt(names.optString(i)));
                }
                for (int i = 0; i < names.length(); i++) {
                    String key = names.optString(i);
                    Object v = object.opt(key);
                    boolean scalar = !(v instanceof JSONObject || v instanceof JSONArray);
                    try {
                        // Only scalars are compared, as text, so a number 123 matches oldId "123"
                        // and is replaced by the newId string; objects and arrays recurse.
                        // Example: {"InvoiceId": "123", "Other": "123"} with oldId "123" changes
                        // only InvoiceId.
                        object.put(key, scalar && (pair || key.equalsIgnoreCase("InvoiceId"))
                                && oldId.equals(String.valueOf(v)) ? newId : swapInvoiceId(v, oldId, newId));
                    } catch (JSONException ignored) {
                    }
                }
            }
        }
        return node;
    }

    public void syncDeleteJobInvoiceEmailRaw(String invoiceId) {
        // Removes every queued mail of the invoice; an empty id removes nothing.
        delete("SendEmail", "InvoiceId", invoiceId);
    }

    /** True when any fetcher below would return a row (the same conditions). */
    public boolean checkForSync() {
        StringBuilder sql = new StringBuilder("SELECT EXISTS (SELECT 1 FROM JobAppointments WHERE is_sync = 0 OR is_sync2 = 0)"
                + " OR EXISTS (SELECT 1 FROM SendEmail)");
        for (String table : new String[]{"CustomerEquipments", "CallPadEquipments", "PartOrdersQueue", "JobPart",
                "ReceivedPayments", "Document", "CallPadHistoryLogs", "JobInvoices", "InvoiceEquipments", "InvoiceParts",
                "JobServicePerformed"}) {
            sql.append(" OR EXISTS (SELECT 1 FROM ").append(table).append(" WHERE is_sync = 0)");
        }
        // The EXISTS terms make the single value 1 or 0, so it is compared with "1".
        return "1".equals(value(sql.toString()));
    }

    public boolean syncCheckCustomerEquipments() {
        return exists("SELECT 1 FROM CustomerEquipments WHERE is_sync = 0 LIMIT 1");
    }

    public void insertToJobTable(ContentValues cv) {
        // A cv without is_sync is stored by upsert as a pending local edit; one that carries it is
        // stored as given.
        upsert("Jobs", "JobId", cv);
    }

    public ArrayList<ContentValues> syncJobAppointmentStatusAndConfirm() {
        // Returns every pending status and confirm row at once instead of paging; IsConfirm NULL
        // reads as 0.
        return list(c -> {
            ContentValues cv = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, cv);
            return cv;
        }, "SELECT JobAppointmentId, IFNULL(IsConfirm,0) AS IsConfirm, ModifiedBy, ModifiedDate, sync_date_millis "
                + "FROM JobAppointments WHERE is_sync = 0 ORDER BY _id");
    }

    public void syncUpdateJobAppointmentStatusAndConfirm(String jobAppointmentId, String millis) {
        // Sets is_sync = 1 only if sync_date_millis still equals millis; a report edit restamps
        // the row as well, so after such an edit the status and confirm are sent again.
        writeBack("JobAppointments", "JobAppointmentId", jobAppointmentId, millis, contentValues("is_sync", true), null);
    }

    public ContentValues syncJobAppointmentReport(Integer lastId) {
        // Pages the report push by is_sync2, apart from the is_sync rows above.
        return next("t.*", "JobAppointments t", "t.is_sync2 = 0", lastId);
    }

    public void syncUpdateJobAppointmentSync2Flag(String jobAppointmentId, boolean flag, String millis) {
        // Guarded like the status write-back; flag false keeps the report queued.
        writeBack("JobAppointments", "JobAppointmentId", jobAppointmentId, millis, contentValues("is_sync2", flag), null);
    }

    public ContentValues syncCustomerEquipmentAddUpdate(Integer lastId) {
        // Adds the JobId of the latest CallPadEquipments link (highest _id), or NULL when no link
        // names the equipment.
        return next("t.*, (SELECT JobId FROM CallPadEquipments WHERE CustomerEquipmentId = t.CustomerEquipmentId "
                + "ORDER BY _id DESC LIMIT 1) AS JobId", "CustomerEquipments t", PENDING, lastId);
    }

    public void syncUpdateCustEquipmentAddUpdate(String oldId, String newId, String attachmentUrl, String millis) {
        // A null or empty URL or the text "null" leaves AttachmentUrl as it is; any other value is
        // stored. Both paths clear IsRemoved under the guard.
        if (empty(attachmentUrl) || attachmentUrl.equals("null")) {
            swap("CustomerEquipments", "CustomerEquipmentId", oldId, newId, millis, "IsRemoved", false);
        } else {
            swap("CustomerEquipments", "CustomerEquipmentId", oldId, newId, millis, "IsRemoved", false,
                    "AttachmentUrl", attachmentUrl);
        }
    }

    public void syncUpdateCallPadEquipmentAddUpdate(String oldCustomerEquipmentId, String newCustomerEquipmentId) {
        // Repoints the links without a guard so they follow the equipment to its server id.
        update("CallPadEquipments", contentValues("CustomerEquipmentId", newCustomerEquipmentId), "CustomerEquipmentId",
                oldCustomerEquipmentId);
    }

    public void syncUpdateCustEquipmentSyncFlag(String id, boolean flag, String millis) {
        // IsRemoved is cleared together with the flag, under the same guard.
        syncFlag("CustomerEquipments", "CustomerEquipmentId", id, flag, millis, "IsRemoved", false);
    }

    public ContentValues syncCallPadEquipmentAddUpdate(Integer lastId) {
        return next("CallPadEquipments", lastId);
    }

    public void syncDeleteCallPadEquipment(String id) {
        // A hard delete, unlike deleteLocal: no IsNew check and no soft flag.
        delete("CallPadEquipments", "CallPadEquipmentId", id);
    }

    public void syncUpdateCallPadEquipment(String oldId, String newId, String millis) {
        swap("CallPadEquipments", "CallPadEquipmentId", oldId, newId, millis);
    }

    public void syncUpdateCallPadEquipmentSyncFlag(String id, boolean flag, String millis) {
        syncFlag("CallPadEquipments", "CallPadEquipmentId", id, flag, millis);
    }

    public ContentValues syncJobPartOrder(Integer lastId) {
        return next("PartOrdersQueue", lastId);
    }

    public void syncDeletePartOrderQueue(String id) {
        delete("PartOrdersQueue", "PartOrderQueueId", id);
    }

    /** cv: the server's echo plus the new PartOrderQueueId. */
    public void syncUpdatePartOrderQueue(String oldId, String millis, ContentValues cv) {
        // Everything cv holds except the key is written under the guard; the new key and IsNew = 0
        // are written afterwards without one.
        ContentValues guarded = new ContentValues(cv);
        guarded.remove("PartOrderQueueId");
        writeBack("PartOrdersQueue", "PartOrderQueueId", oldId, millis, guarded,
                contentValues("PartOrderQueueId", cv.getAsString("PartOrderQueueId"), "IsNew", false));
    }

    public void syncUpdatePartOrderQueueSyncFlag(String id, boolean flag, String millis) {
        syncFlag("PartOrdersQueue", "PartOrderQueueId", id, flag, millis);
    }

    public ContentValues syncJobPart(Integer lastId) {
        // PartId comes from the part location, else from Parts by PartNumber; Description is found
        // the same way, so a part entered by number alone still carries both.
        return next("t.*, COALESCE(pl.PartId, (SELECT PartId FROM Parts WHERE PartNumber = t.PartNumber LIMIT 1)) AS PartId, "
                + "COALESCE((SELECT Description FROM Parts WHERE PartId = pl.PartId LIMIT 1), "
                + "(SELECT Description FROM Parts WHERE PartNumber = t.PartNumber LIMIT 1)) AS Description",
                "JobPart t LEFT JOIN PartLocations pl ON pl.PartLocationId = t.PartLocationId", PENDING, lastId);
    }

    public void syncDeleteJobPart(String jobPartId) {
        delete("JobPart", "JobPartId", jobPartId);
    }

    /** cv: is_sync, IsDeleted, IsNew and the new JobPartId. */
    public void syncUpdateJobPart(String oldId, String millis, ContentValues cv) {
        // is_sync and IsDeleted from cv are written under the guard; the new JobPartId and IsNew =
        // 0 always follow, so an IsNew in cv is not used.
        writeBack("JobPart", "JobPartId", oldId, millis, contentValues("is_sync", cv.getAsBoolean("is_sync"),
                "IsDeleted", cv.getAsBoolean("IsDeleted")), contentValues("JobPartId", cv.getAsString("JobPartId"), "IsNew", false));
    }

    public void syncUpdateJobPartSyncFlag(String id, boolean flag, String millis) {
        syncFlag("JobPart", "JobPartId", id, flag, millis);
    }

    public ContentValues syncReceivepayment(Integer lastId) {
        return next("ReceivedPayments", lastId);
    }

    public void syncUpdateReceivedPaymentId(String oldId, String newId, boolean flag, String millis) {
        // The payment row moves to newId, and its PaymentLinkUp rows follow without a guard so the
        // links keep pointing at it.
        writeBack("ReceivedPayments", "ReceivedPaymentId", oldId, millis, contentValues("is_sync", flag),
                contentValues("ReceivedPaymentId", newId));
        update("PaymentLinkUp", contentValues("ReceivedPaymentId", newId), "ReceivedPaymentId", oldId);
    }

    public void syncUpdateReceivedPaymentSyncFlag(String id, boolean flag, String millis) {
        syncFlag("ReceivedPayments", "ReceivedPaymentId", id, flag, millis);
    }

    public void syncDeleteReceivedPayment(String receivedPaymentId) {
        delete("ReceivedPayments", "ReceivedPaymentId", receivedPaymentId);
    }

    public ContentValues syncDocumentAdd(Integer lastId) {
        return next("Document", lastId);
    }

    public void syncDeleteDocument(String id) {
        delete("Document", "CallPadHistoryLogId", id);
    }

    /** Document takes the uploaded URL only when it is a full http(s) URL. */
    public void syncUpdateDocument(String oldId, String newId, String uploadedUrl, String millis) {
        String url = uploadedUrl == null ? "" : uploadedUrl.trim();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            swap("Document", "CallPadHistoryLogId", oldId, newId, millis, "Document", url);
        } else {
            swap("Document", "CallPadHistoryLogId", oldId, newId, millis);
        }
    }

    public void syncUpdateDocumentSyncFlag(String id, boolean flag, String millis) {
        syncFlag("Document", "CallPadHistoryLogId", id, flag, millis);
    }

    public ContentValues syncStickyNoteAdd(Integer lastId) {
        return next("CallPadHistoryLogs", lastId);
    }

    public void syncDeleteStickyNotes(String id) {
        delete("CallPadHistoryLogs", "CallPadHistoryLogId", id);
    }

    public void syncUpdateStickyNotes(String oldId, String newId, String millis) {
        swap("CallPadHistoryLogs", "CallPadHistoryLogId", oldId, newId, millis);
    }

    public void syncUpdateStickyNotesSyncFlag(String id, boolean flag, String millis) {
        syncFlag("CallPadHistoryLogs", "CallPadHistoryLogId", id, flag, millis);
    }

    public ContentValues syncJobInvoice(Integer lastId) {
        return next("JobInvoices", lastId);
    }

    public void syncDeleteJobInvoice(String invoiceId) {
        delete("JobInvoices", "InvoiceId", invoiceId);
    }

    /** The children of an invoice the server deleted stop being pushed. */
    public void syncUpdateInvoiceIdsToEquipmentPartsServicePerformed(String invoiceId, boolean flag) {
        for (String table : new String[]{"InvoiceEquipments", "InvoiceParts", "JobServicePerformed"}) {
            // Sets is_sync on every child row of the invoice without a guard; with flag true they
            // drop out of checkForSync and the fetchers.
            update(table, contentValues("is_sync", flag), "InvoiceId", invoiceId);
        }
    }

    public void syncUpdateJobInvoice(String oldId, String newId, String millis) {
        swap("JobInvoices", "InvoiceId", oldId, newId, millis);
    }

    public void syncUpdateInvoiceIdsToEquipmentPartsServicePerformed(String oldInvoiceId, String newInvoiceId) {
        for (String table : new String[]{"InvoiceEquipments", "InvoiceParts", "JobServicePerformed", "ReceivedPayments",
                "PaymentLinkUp", "AccountReceive", "SalesLedger"}) {
            // Moves the invoice's children and payment records to the new id without a guard and
            // without touching their is_sync.
            update(table, contentValues("InvoiceId", newInvoiceId), "InvoiceId", oldInvoiceId);
        }
    }

    public void syncUpdateJobInvoiceSyncFlag(String id, boolean flag, String millis) {
        syncFlag("JobInvoices", "InvoiceId", id, flag, millis);
    }

    public ContentValues syncInvoicePart(Integer lastId) {
        return next("InvoiceParts", lastId);
    }

    public void syncDeleteInvoicePart(String id) {
        delete("InvoiceParts", "invoicePartId", id);
    }

    public void syncUpdateInvoicePart(String oldId, String newId, String millis) {
        swap("InvoiceParts", "invoicePartId", oldId, newId, millis);
    }

    public void syncUpdateInvoicePartSyncFlag(String id, boolean flag, String millis) {
        syncFlag("InvoiceParts", "invoicePartId", id, flag, millis);
    }

    public ContentValues syncInvoiceServicePerf(Integer lastId) {
        return next("JobServicePerformed", lastId);
    }

    public void syncDeleteServicePerformed(String id) {
        delete("JobServicePerformed", "ServicePerformedId", id);
    }

    public void syncUpdateServicePerformed(String oldId, String newId, String millis) {
        swap("JobServicePerformed", "ServicePerformedId", oldId, newId, millis);
    }

    public void syncUpdateServicePerformedSyncFlag(String id, boolean flag, String millis) {
        syncFlag("JobServicePerformed", "ServicePerformedId", id, flag, millis);
    }

    public ContentValues syncInvoiceEquip(Integer lastId) {
        return next("InvoiceEquipments", lastId);
    }

    public void syncDeleteInvoiceEqip(String id) {
        delete("InvoiceEquipments", "InvoiceEquipmentId", id);
    }

    public void syncUpdateInvoiceEquip(String oldId, String newId, String millis) {
        // IsRemoved is cleared under the guard, as for customer equipment.
        swap("InvoiceEquipments", "InvoiceEquipmentId", oldId, newId, millis, "IsRemoved", false);
    }

    public void syncUpdateInvoiceEquipSyncFlag(String id, boolean flag, String millis) {
        syncFlag("InvoiceEquipments", "InvoiceEquipmentId", id, flag, millis, "IsRemoved", false);
    }

    private ArrayList<ClsKeyValue> keyValues(String sql) {
        // Queries must alias their columns K and V; there are no arguments, so the query always
        // runs.
        return list(c -> new ClsKeyValue(getString(c, "K"), getString(c, "V")), sql);
    }

    public ArrayList<ClsKeyValue> getAppliancesList() {
        return keyValues("SELECT ApplianceTypeId AS K, Name AS V FROM ApplianceTypes ORDER BY Name");
    }

    public ArrayList<ClsKeyValue> getBrandList() {
        return keyValues("SELECT BrandId AS K, Name AS V FROM Brands ORDER BY Name");
    }

    public ArrayList<ClsKeyValue> getCustomerTechnicianList() {
        return keyValues("SELECT UserId AS K, Name AS V FROM Users GROUP BY UserId ORDER BY Name");
    }

    /** Upserts downloaded rows by keyColumn, in one transaction. */
    public void insertMasterRows(String table, String keyColumn, ArrayList<ContentValues> rows) {
        // One transaction makes the batch all-or-nothing and saves a commit per row. Rows that
        // carry is_sync are stored as given; rows without it are stamped pending like local edits.
        db().beginTransaction();
        try {
            for (ContentValues row : rows) {
                upsert(table, keyColumn, row);
            }
            db().setTransactionSuccessful();
        } finally {
            db().endTransaction();
        }
    }

    /** Replaces every row of the table, in one transaction. */
    public void replaceRows(String table, ArrayList<ContentValues> rows) {
        db().beginTransaction();
        try {
            // The delete and the inserts commit together; if anything throws before
            // setTransactionSuccessful, endTransaction rolls back and the old rows remain.
            db().delete(table, null, null);
            for (ContentValues row : rows) {
                db().insert(table, null, row);
            }
            db().setTransactionSuccessful();
        } finally {
            db().endTransaction();
        }
    }

    /** "CompanyName - Account" per Rolodex row. */
    public ArrayList<String> getRolodexData() {
        // A missing value reads as "", so a row without Account shows as "name - ".
        return list(c -> (getString(c, "CompanyName") + " - " + getString(c, "Account")),
                "SELECT CompanyName, Account FROM Rolodex ORDER BY CompanyName");
    }

    /** Replaces the Rolodex rows with the given objects' values of the table's columns. */
    public void replaceRolodex(JSONArray rows) {
        String[] columns;
        // LIMIT 0 returns no rows but still reports the table's columns, so only keys the table
        // has are copied and extra JSON keys are ignored.
        try (Cursor c = db().rawQuery("SELECT * FROM Rolodex LIMIT 0", null)) {
            columns = c.getColumnNames();
        }
        ArrayList<ContentValues> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject o = rows.optJSONObject(i);
            if (o == null) {
                continue;
            }
            // Each row is marked synced and stamped, so the rows are not taken for local edits.
            ContentValues v = stamp(contentValues("is_sync", true));
            for (String column : columns) {
                Object value = o.opt(column);
                // _id is left to SQLite, and absent or JSON-null values are skipped so the column
                // keeps its default.
                if (column.equals("_id") || value == null || value == JSONObject.NULL) {
                    continue;
                }
                // Booleans are stored as "1" or "0" so getBoolean reads them; other values as
                // their text.
                v.put(column, value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : value.toString());
            }
            list.add(v);
        }
        replaceRows("Rolodex", list);
    }

    /** Before a master download: empties the downloaded tables and the mail queue. */
    public synchronized void deleteAllRecords() {
        for (String table : WIPED_TABLES) {
            db().delete(table, null, null);
        }
        // SendEmail is emptied with the rest, so the mail position starts over.
        lastEmailId = -1;
    }

    /** Empties every table; the schema and the handle stay. */
    public synchronized void onDelete() {
        // Table names come from sqlite_master, skipping the Android locale table and SQLite's
        // autoincrement counters; the query has no arguments, so it always runs.
        for (String table : list(c -> c.getString(0),
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata','sqlite_sequence')")) {
            db().delete(table, null, null);
        }
        lastEmailId = -1;
    }
}
