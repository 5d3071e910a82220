/*
 * Stores timeframe requests from a server reply. parse names the "TimeframeRequestList" key, with
 * a lower-case "f" unlike the class name, for the inherited parseList. parseArrayList gives
 * insertRows the TimeframeRequests table, the TimeframeRequestId key and the columns.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "TimeframeRequestList" rows into TimeframeRequests.
 */
public class ParserTimeFrameRequest extends AbstractParser implements DatabaseTables {

    public ParserTimeFrameRequest(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("TimeframeRequestList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // The key column is first in the list, and IsActive* keeps its "*".
        insertRows("TimeframeRequests", "TimeframeRequestId", array,
                "TimeframeRequestId, Name, IsActive*, CreatedBy, CreatedDate, ModifiedBy, "
                + "ModifiedDate, CategoryId, DisplayIndex");
    }
}
