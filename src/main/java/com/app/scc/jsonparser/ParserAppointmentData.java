/*
 * Stores the technician's appointment list from a reply whose Status is true into JobAppointments
 * keyed on JobAppointmentId. Unlike the plain list parsers, it first builds the rows with toRows,
 * adjusts each one, and only then writes them. The response receives status and message as in the
 * other list parsers.
 */
package com.app.scc.jsonparser;

import android.content.ContentValues;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.prefs.PreferenceData;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Writes the "TechnicianScheduleAppointmentList" rows into JobAppointments.
 */
public class ParserAppointmentData extends AbstractParser implements DatabaseTables {

    /**
     * IsQuasiAppointment, IsActive and IsConfirm are booleans. UserId and CompanyId must stay in
     * this list, because parseArrayList reads them back and calls isEmpty on them.
     */
    private static final String COLUMNS = "JobAppointmentId, JobAppointmentRefNo, JobStatus, "
            + "CallPadId, JobId, AppointmentDate, ApptTimeframe, TimeframeId, "
            + "ApptTimeframeRequest, TimeframeRequestId, TechnicianId, IsQuasiAppointment*, "
            + "JobCount, Notes, IsActive*, CreatedBy, CreatedDate, ModifiedBy, ModifiedDate, "
            + "RouteType, DisplayOrder, ReportHour, ReportDescription, IsConfirm*, JobStartTime, "
            + "JobEndTime, Status, CompanyId, UserId";

    public ParserAppointmentData(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("TechnicianScheduleAppointmentList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        ArrayList<ContentValues> rows = toRows(array, COLUMNS);
        for (ContentValues row : rows) {
            // Downloaded appointments are already reported; the list filters on user and company.
            row.put("is_sync2", true);
            // An empty id, as when the reply omits the key, falls back to the signed-in user and
            // the current company from preferences. A non-empty server value is kept.
            if (row.getAsString("UserId").isEmpty()) {
                row.put("UserId", PreferenceData.getUserId());
            }
            if (row.getAsString("CompanyId").isEmpty()) {
                row.put("CompanyId", PreferenceData.getCompanyId());
            }
        }
        // The batch is written only after every row has been adjusted.
        storeRows("JobAppointments", "JobAppointmentId", rows);
    }
}
