/*
 * Stores zones from a server reply. parse names the "ZoneList" key for the inherited parseList and
 * returns its result. parseArrayList gives insertRows the Zones table, the ZoneId key and the
 * columns. The constructor sets the inherited clsResponse.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "ZoneList" rows into Zones.
 */
public class ParserZones extends AbstractParser implements DatabaseTables {

    public ParserZones(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("ZoneList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // ZoneId leads the list, and IsActive* keeps its "*".
        insertRows("Zones", "ZoneId", array,
                "ZoneId, OfficeId, Name, GeometryArea, Color, IsActive*, CreatedBy, CreatedDate, "
                + "ModifiedBy, ModifiedDate");
    }
}
