/*
 * Takes the CustomerList array from a reply whose Status is true and writes it into Customers
 * keyed on CustomerId, then sets status and message on the response.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "CustomerList" rows into Customers.
 */
public class ParserCustomer extends AbstractParser implements DatabaseTables {

    public ParserCustomer(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("CustomerList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // IsActive and ValidAddress are booleans. Latitude and Longitude are stored as text, for
        // example 40.5 becomes "40.5".
        insertRows("Customers", "CustomerId", array,
                "CustomerId, CustomerNo, CustomerNote, FirstName, LastName, Mobile, Email, "
                + "SpecialAdvisory, IsActive*, CreatedBy, CreatedDate, ModifiedBy, ModifiedDate, "
                + "Address, ApartmentNo, CityState, Zip, Phone1, Phone2, ValidAddress*, Latitude, "
                + "Longitude");
    }
}
