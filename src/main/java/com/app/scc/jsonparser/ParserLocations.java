/*
 * Takes the LocationList array from a reply whose Status is true and writes it into Locations
 * keyed on LocationId, then sets status and message on the response.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "LocationList" rows into Locations.
 */
public class ParserLocations extends AbstractParser implements DatabaseTables {

    public ParserLocations(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("LocationList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // IsActive, IsDefaultLocation and IsReturnLocation are booleans read from the JSON.
        insertRows("Locations", "LocationId", array,
                "LocationId, Name, IsActive*, CreatedBy, CreatedDate, ModifiedBy, ModifiedDate, "
                + "OfficeId, TechnicianId, IsDefaultLocation*, IsReturnLocation*");
    }
}
