/*
 * Takes the BusinessSourceList array from a reply whose Status is true and writes it into
 * BusinessSources keyed on BusinessSourceId, then sets status and message.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "BusinessSourceList" rows into BusinessSources.
 */
public class ParserBusinessSources extends AbstractParser implements DatabaseTables {

    public ParserBusinessSources(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("BusinessSourceList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // IsActive is the only boolean column, and Name, Description and the dates are stored as
        // text.
        insertRows("BusinessSources", "BusinessSourceId", array,
                "BusinessSourceId, Name, Description, IsActive*, CreatedBy, CreatedDate, "
                + "ModifiedBy, ModifiedDate");
    }
}
