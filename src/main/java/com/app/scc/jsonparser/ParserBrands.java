/*
 * Takes the BrandList array from a reply whose Status is true and writes it into Brands keyed on
 * BrandId, then sets status and message.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "BrandList" rows into Brands.
 */
public class ParserBrands extends AbstractParser implements DatabaseTables {

    public ParserBrands(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("BrandList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // IsActive is the only boolean, and the dates are stored as text.
        insertRows("Brands", "BrandId", array,
                "BrandId, Name, IsActive*, CreatedBy, CreatedDate, ModifiedBy, ModifiedDate");
    }
}
