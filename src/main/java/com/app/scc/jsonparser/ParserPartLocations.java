/*
 * Stores part locations from a server reply. parse gives the "PartLocationList" key to the
 * inherited parseList and returns its result. parseArrayList passes insertRows the PartLocations
 * table, the PartLocationId key column and the columns to copy. The class declares no fields of
 * its own; the constructor sets the inherited clsResponse.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "PartLocationList" rows into PartLocations.
 */
public class ParserPartLocations extends AbstractParser implements DatabaseTables {

    public ParserPartLocations(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("PartLocationList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // The key column is also the first name in the column list.
        insertRows("PartLocations", "PartLocationId", array,
                "PartLocationId, LocationId, BinShelf, AlternateBinShelf, QuantityInstock, "
                + "PreferredQty, ReorderPoint, PartId");
    }
}
