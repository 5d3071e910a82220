/*
 * Takes the AccountReceiveList array from the Data of a reply whose Status is true and writes each
 * entry as an AccountReceive row keyed on AccountReceiveId, then sets status and message on the
 * response.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "AccountReceiveList" rows into AccountReceive.
 */
public class ParserAccountReceive extends AbstractParser implements DatabaseTables {

    public ParserAccountReceive(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("AccountReceiveList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // IsSnooze is the only boolean column. SnoozeTime, the dates and all other values are
        // stored as text.
        insertRows("AccountReceive", "AccountReceiveId", array,
                "AccountReceiveId, JobId, InvoiceId, BillingName, PaidDate, CreatedBy, "
                + "CreatedDate, ModifiedBy, ModifiedDate, Comment, SnoozeTime, IsSnooze*, "
                + "POSCustomerId");
    }
}
