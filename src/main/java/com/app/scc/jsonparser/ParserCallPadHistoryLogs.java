/*
 * Takes the CallPadHistoryLogList array from a reply whose Status is true and writes it into
 * CallPadHistoryLogs keyed on CallPadHistoryLogId, then sets status and message.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "CallPadHistoryLogList" rows into CallPadHistoryLogs.
 */
public class ParserCallPadHistoryLogs extends AbstractParser implements DatabaseTables {

    public ParserCallPadHistoryLogs(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("CallPadHistoryLogList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // IsStickyNote is the only boolean. Document, DocumentUrl, Note and the other columns are
        // stored as text, with a missing key stored as an empty string.
        insertRows("CallPadHistoryLogs", "CallPadHistoryLogId", array,
                "CallPadHistoryLogId, JobAppointmentId, JobId, CallPadId, DateTime, Type, "
                + "ViewingLevel, Note, Document, DocumentUrl, IsStickyNote*, CreatedBy, "
                + "CreatedByName, CreatedDate, ModifiedBy, ModifiedDate, EnumId");
    }
}
