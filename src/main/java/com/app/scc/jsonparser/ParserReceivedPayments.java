/*
 * Stores received payments from a server reply. parse names the "ReceivedPaymentList" key for the
 * inherited parseList and returns its result. parseArrayList gives insertRows the ReceivedPayments
 * table, the ReceivedPaymentId key and the columns. The constructor only sets the inherited
 * clsResponse.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "ReceivedPaymentList" rows into ReceivedPayments.
 */
public class ParserReceivedPayments extends AbstractParser implements DatabaseTables {

    public ParserReceivedPayments(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("ReceivedPaymentList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // The key column leads the list. The pieces are joined with "+" and each ends in ", ";
        // IsReconciled* keeps its trailing "*".
        insertRows("ReceivedPayments", "ReceivedPaymentId", array,
                "ReceivedPaymentId, TransactionNumber, FundTypeId, ReceivedAmount, ReceivedDate, "
                + "ReceivedBy, InvoiceId, JobId, LinkUpAmount, CustomerId, OrderNumber, "
                + "IsReconciled*, ReconciliationDate, ReconcilingDepositId, UniqueNumber");
    }
}
