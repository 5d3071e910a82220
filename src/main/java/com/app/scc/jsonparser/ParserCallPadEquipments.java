/*
 * Takes the CallPadEquipmentList array from a reply whose Status is true and writes it into
 * CallPadEquipments keyed on CallPadEquipmentId, then sets status and message.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "CallPadEquipmentList" rows into CallPadEquipments.
 */
public class ParserCallPadEquipments extends AbstractParser implements DatabaseTables {

    public ParserCallPadEquipments(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("CallPadEquipmentList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // IsDeleted and IsNew are local-change flags, so toRows stores both as false for every
        // downloaded row.
        insertRows("CallPadEquipments", "CallPadEquipmentId", array,
                "CallPadEquipmentId, CallPadId, JobId, CustomerEquipmentId, IsDeleted*, IsNew*");
    }
}
