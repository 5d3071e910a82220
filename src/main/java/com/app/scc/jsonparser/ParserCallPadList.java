/*
 * Takes the CallPadList array from a reply whose Status is true and writes each entry into
 * CallPads keyed on CallPadId, then sets status and message on the response.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "CallPadList" rows into CallPads.
 */
public class ParserCallPadList extends AbstractParser implements DatabaseTables {

    public ParserCallPadList(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("CallPadList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // IsSnooze, IsActive and IsNotification are read as booleans. Amounts such as ServiceRate
        // and AuthAmount, and limits such as DispatchLimit, stay text.
        insertRows("CallPads", "CallPadId", array,
                "CallPadId, CallPadRefNo, CustomerId, CustomerBillingAddressId, ZoneId, SourceId, "
                + "OfficeId, DepartmentId, OwnerId, Complain, ServiceRate, SnoozeTime, IsSnooze*, "
                + "Status, BillingNotes, DispatchNo, DispatchLimit, AuthNo, AuthAmount, "
                + "QuickPayerId, IsActive*, CreatedBy, CreatedDate, ModifiedBy, ModifiedDate, "
                + "IsNotification*");
    }
}
