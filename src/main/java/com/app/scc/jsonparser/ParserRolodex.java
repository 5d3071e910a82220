/*
 * Refreshes the Rolodex from a server reply. parse gives the bare "Rolodex" key, with no "List"
 * suffix, to the inherited parseList. parseArrayList hands the whole array to the QueryDatabase
 * singleton's replaceRolodex rather than to insertRows.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;

/**
 * Replaces the local Rolodex rows with the reply's "Rolodex" list.
 */
public class ParserRolodex extends AbstractParser implements DatabaseTables {

    public ParserRolodex(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("Rolodex");
    }

    @Override
    public void parseArrayList(JSONArray array) {
        // This override declares no checked JSONException, unlike the insertRows parsers.
        QueryDatabase.getInstance().replaceRolodex(array);
    }
}
