/*
 * Stores sales ledger rows from a server reply. parse names the "SalesLedgerList" key for the
 * inherited parseList and returns its result. parseArrayList gives insertRows the SalesLedger
 * table, the SalesLedgerId key and the columns. Only the inherited clsResponse is held, set by the
 * constructor.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "SalesLedgerList" rows into SalesLedger.
 */
public class ParserSalesLedger extends AbstractParser implements DatabaseTables {

    public ParserSalesLedger(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("SalesLedgerList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // Amounts and ids share one comma-separated string; each joined piece must end in ", " for
        // the names to stay apart.
        insertRows("SalesLedger", "SalesLedgerId", array,
                "SalesLedgerId, InvoiceId, PartsAmount, ShippingHandlingAmount, LaborAmount, "
                + "ServiceCallRate, OtherRate, TaxAmount, PaidAmount, EntryTypeId, JobId, "
                + "CustomerId, POSCustomerId, CreatedDate");
    }
}
