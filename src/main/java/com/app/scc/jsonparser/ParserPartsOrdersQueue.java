/*
 * Stores the parts order queue from a server reply. parse hands the "PartOrderQueueList" key to
 * the inherited parseList and returns its result. parseArrayList gives insertRows the
 * PartOrdersQueue table, the PartOrderQueueId key column and a long column list. No state is held
 * beyond the inherited clsResponse, which the constructor sets.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "PartOrderQueueList" rows into PartOrdersQueue.
 */
public class ParserPartsOrdersQueue extends AbstractParser implements DatabaseTables {

    public ParserPartsOrdersQueue(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("PartOrderQueueList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // Column names are passed verbatim, so "Avability" keeps its spelling and every name
        // ending in "*" keeps that mark. Each name in this list that ends in "*" starts with "Is".
        // Each concatenated piece ends in ", ", so a column added at a joint needs that separator
        // or it fuses with its neighbour.
        insertRows("PartOrdersQueue", "PartOrderQueueId", array,
                "PartOrderQueueId, PartLocationId, JobId, JobPartId, OrderQuantity, OrderStatus, "
                + "OrderPlacedDate, CreatedBy, CreatedDate, ModifiedBy, ModifiedDate, "
                + "ExpectedDate, ReceivedDate, Comment, Description, Vendor, VendorLocation, "
                + "Avability, Cost, Retail, PartNumber, PartRecordNumber, OrderMethod, "
                + "ConfirmDate, OrderConfirmationNumber, TrackingNumber, ModelNumber, "
                + "SerialNumber, VendorInvoiceNumber, HoldLocation, PreviousHoldLocation, "
                + "IsReturn*, IsReceived*, IsConfirm*, PONumber, IsOrdered*, IsDeleted*, IsNew*, "
                + "IsMoved*, VendorReceiveInvoiceNumber");
    }
}
