/*
 * Stores parts from a server reply. parse names the "PartList" key for the inherited parseList and
 * returns its result unchanged. parseArrayList gives insertRows the Parts table, the PartId key
 * column and the columns to copy. The only state is the inherited clsResponse, which the
 * constructor sets.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "PartList" rows into Parts.
 */
public class ParserParts extends AbstractParser implements DatabaseTables {

    public ParserParts(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("PartList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // The column list is one string joined with "+", so each piece must end in ", " or two
        // names run together. IsDiscontinuedPart* and IsActive* keep their trailing "*" exactly as
        // written.
        insertRows("Parts", "PartId", array,
                "PartId, PartNumber, Make, ApplianceTypeId, Description, Cost, Retail, "
                + "CrossRefPartIds, IsDiscontinuedPart*, SubbedPart, PreferredVendorId, "
                + "SpecialAttnNotes, IsActive*, CreatedBy, CreatedDate, ModifiedBy, ModifiedDate");
    }
}
