/*
 * Takes the InvoiceEquipmentList array from a reply whose Status is true and writes it into
 * InvoiceEquipments keyed on InvoiceEquipmentId, then sets status and message.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "InvoiceEquipmentList" rows into InvoiceEquipments.
 */
public class ParserInvoiceEquipments extends AbstractParser implements DatabaseTables {

    public ParserInvoiceEquipments(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("InvoiceEquipmentList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // HasESA, IsActive and MarkTransmit are read from the JSON. IsNew, IsRemoved and IsDeleted
        // are local-change flags and are always stored as false.
        insertRows("InvoiceEquipments", "InvoiceEquipmentId", array,
                "InvoiceEquipmentId, CustomerId, BrandId, ApplianceTypeId, TypeId, HasESA*, "
                + "ESARefNo, ExpiresDate, PurchaseDate, Dealer, Model, Serial, MFG, Location, "
                + "FilterType, Size, Quantity, Notes, Attachment, AttachmentUrl, IsActive*, "
                + "CreatedBy, CreatedDate, ModifiedBy, ModifiedDate, InvoiceId, IsNew*, "
                + "IsRemoved*, IsDeleted*, MarkTransmit*");
    }
}
