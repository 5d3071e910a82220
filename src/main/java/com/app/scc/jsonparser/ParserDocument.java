/*
 * Takes the DocumnetList array from a reply whose Status is true and writes it into Document, then
 * sets status and message on the response.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "DocumnetList" rows into Document.
 */
public class ParserDocument extends AbstractParser implements DatabaseTables {

    public ParserDocument(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        // The reply key is matched exactly as written here.
        return parseList("DocumnetList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // Rows are keyed on CallPadHistoryLogId, and IsNew and IsDeleted are always stored as
        // false.
        insertRows("Document", "CallPadHistoryLogId", array,
                "CallPadHistoryLogId, CallPadId, Document, Note, JobId, CreatedDate, CreatedBy, "
                + "IsNew*, IsDeleted*");
    }
}
