/*
 * Parses a card payment reply. It saves any token, copies status and message onto the response,
 * and, when Status is true and Data is an object, exposes the transport key and order number as a
 * two-element String array.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the card payment reply; its object is {transportKey, orderNumber} on success.
 */
public class ParserCayanPayment extends AbstractParser implements DatabaseTables {

    public ParserCayanPayment(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        try {
            JSONObject jsonObject = new JSONObject(clsResponse.getResult_String());
            saveToken(jsonObject);
            // This must run before setObject, because setStatus clears the object to null.
            setStatus(jsonObject);
            JSONObject jsonData = jsonObject.optJSONObject("Data");
            if (jsonObject.optBoolean("Status") && jsonData != null) {
                // Missing keys give empty strings, so the array has two entries whenever it is
                // set.
                clsResponse.setObject(new String[]{jsonData.optString("TransportKey"),
                        jsonData.optString("OrderNumber")});
            }
        } catch (JSONException e) {
            setNotWellFormed(e);
        }
        return clsResponse;
    }
}
