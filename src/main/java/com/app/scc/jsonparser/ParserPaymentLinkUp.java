/*
 * Stores payment link-ups from a server reply. parse names the "PaymentLinkUpList" key for the
 * inherited parseList and returns its result. parseArrayList gives insertRows the PaymentLinkUp
 * table, the PaymentLinkUpId key and the columns. Only the inherited clsResponse is held.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "PaymentLinkUpList" rows into PaymentLinkUp.
 */
public class ParserPaymentLinkUp extends AbstractParser implements DatabaseTables {

    public ParserPaymentLinkUp(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("PaymentLinkUpList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // PaymentLinkUpId appears both as the key argument and as the first column; IsFromPOS*
        // keeps its "*".
        insertRows("PaymentLinkUp", "PaymentLinkUpId", array,
                "PaymentLinkUpId, ReceivedPaymentId, LinkUpAmount, CreatedBy, CreatedDate, "
                + "InvoiceId, IsFromPOS*");
    }
}
