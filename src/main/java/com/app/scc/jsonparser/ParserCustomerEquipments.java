/*
 * Takes the CustomerEquipmentList array from a reply whose Status is true and writes it into
 * CustomerEquipments keyed on CustomerEquipmentId, then sets status and message.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "CustomerEquipmentList" rows into CustomerEquipments.
 */
public class ParserCustomerEquipments extends AbstractParser implements DatabaseTables {

    public ParserCustomerEquipments(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("CustomerEquipmentList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // HasESA and IsActive are read from the JSON. IsNew and IsRemoved are local-change flags
        // and are stored as false for every row. Quantity and the dates stay text.
        insertRows("CustomerEquipments", "CustomerEquipmentId", array,
                "CustomerEquipmentId, CustomerId, BrandId, ApplianceTypeId, TypeId, HasESA*, "
                + "ESARefNo, ExpiresDate, PurchaseDate, Dealer, Model, Serial, MFG, Location, "
                + "FilterType, Size, Quantity, Notes, Attachment, AttachmentUrl, IsActive*, "
                + "CreatedBy, CreatedDate, ModifiedBy, ModifiedDate, IsNew*, IsRemoved*");
    }
}
