/*
 * Takes the ApplianceTypeList array from a reply whose Status is true and writes it into
 * ApplianceTypes keyed on ApplianceTypeId, then sets status and message on the response.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "ApplianceTypeList" rows into ApplianceTypes.
 */
public class ParserApplianceTypes extends AbstractParser implements DatabaseTables {

    public ParserApplianceTypes(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("ApplianceTypeList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // IsActive is read as a boolean from the JSON, and the other columns are stored as text.
        insertRows("ApplianceTypes", "ApplianceTypeId", array,
                "ApplianceTypeId, Name, IsActive*, CreatedBy, CreatedDate, ModifiedBy, "
                + "ModifiedDate");
    }
}
