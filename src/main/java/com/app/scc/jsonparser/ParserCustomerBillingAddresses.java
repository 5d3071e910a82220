/*
 * Takes the CustomerBillingAddressList array from a reply whose Status is true and writes it into
 * CustomerBillingAddresses keyed on CustomerBillingAddressId, then sets status and message.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "CustomerBillingAddressList" rows into CustomerBillingAddresses.
 */
public class ParserCustomerBillingAddresses extends AbstractParser implements DatabaseTables {

    public ParserCustomerBillingAddresses(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("CustomerBillingAddressList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // IsActive is the only boolean. Contact and address fields are stored as text, with an
        // empty string for a missing key.
        insertRows("CustomerBillingAddresses", "CustomerBillingAddressId", array,
                "CustomerBillingAddressId, JobId, CustomerBillNo, FirstName, LastName, Address, "
                + "ApartmentNo, CityState, Zip, Mobile, Phone1, Phone2, Email, IsActive*, "
                + "CreatedBy, CreatedDate, ModifiedBy, ModifiedDate");
    }
}
