/*
 * Takes the JobPartList array from a reply whose Status is true and writes it into JobPart keyed
 * on JobPartId, then sets status and message.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "JobPartList" rows into JobPart.
 */
public class ParserJobParts extends AbstractParser implements DatabaseTables {

    public ParserJobParts(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("JobPartList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // The order of the names does not matter, because toRows reads each one by name. IsDeleted
        // and IsNew are always stored as false.
        insertRows("JobPart", "JobPartId", array,
                "PartLocationId, JobPartId, JobId, Qty, CreatedBy, CreatedDate, ModifiedBy, "
                + "ModifiedDate, IsDeleted*, IsNew*, PartNumber");
    }
}
