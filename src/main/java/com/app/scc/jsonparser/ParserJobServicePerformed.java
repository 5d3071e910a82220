/*
 * Takes the JobServicePerformedList array from a reply whose Status is true and writes it into
 * JobServicePerformed keyed on ServicePerformedId, then sets status and message.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "JobServicePerformedList" rows into JobServicePerformed.
 */
public class ParserJobServicePerformed extends AbstractParser implements DatabaseTables {

    public ParserJobServicePerformed(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("JobServicePerformedList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // StartTime, EndTime and DateTime are stored as text, and IsNew and IsDeleted are always
        // false.
        insertRows("JobServicePerformed", "ServicePerformedId", array,
                "ServicePerformedId, InvoiceId, DateTime, JobId, Description, StartTime, EndTime, "
                + "IsNew*, IsDeleted*");
    }
}
