/*
 * Parses a reply that carries nothing to store. It saves any token and copies the status, expiry
 * flag, password-change flag and message onto the response.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the status, message and token of the schedule and invoice mail replies.
 */
public class ParserEmailJob extends AbstractParser implements DatabaseTables {

    public ParserEmailJob(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        try {
            JSONObject jsonObject = new JSONObject(clsResponse.getResult_String());
            saveToken(jsonObject);
            setStatus(jsonObject);
        } catch (JSONException e) {
            setNotWellFormed(e);
        }
        return clsResponse;
    }
}
