/*
 * Takes the InvoicePartList array from a reply whose Status is true and writes it into
 * InvoiceParts keyed on invoicePartId, then sets status and message.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "InvoicePartList" rows into InvoiceParts.
 */
public class ParserInvoiceParts extends AbstractParser implements DatabaseTables {

    public ParserInvoiceParts(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("InvoicePartList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // Each name is both the column and the JSON key, so invoicePartId keeps its lower-case
        // first letter in both. Price and Quantity are stored as text.
        insertRows("InvoiceParts", "invoicePartId", array,
                "invoicePartId, InvoiceId, PartNumber, Description, Quantity, PartInvoiceNumber, "
                + "PartsDistributorNumber, CreatedBy, CreatedDate, ModifiedBy, ModifiedDate, "
                + "JobId, Price, IsNew*, IsDeleted*");
    }
}
