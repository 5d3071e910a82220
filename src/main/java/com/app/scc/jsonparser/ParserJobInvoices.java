/*
 * Takes the JobInvoiceList array from a reply whose Status is true and writes each invoice into
 * JobInvoices keyed on InvoiceId, then sets status and message on the response.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "JobInvoiceList" rows into JobInvoices.
 */
public class ParserJobInvoices extends AbstractParser implements DatabaseTables {

    public ParserJobInvoices(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("JobInvoiceList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // Each name is both the column and the JSON key, so the names must match the server's keys
        // letter for letter. IsApproved, the IsPartsTotalAmount-to-IsShowFund group, IsStockRepair
        // and IsMakeSalesEntry are read as booleans. IsNew and IsDeleted are always stored as
        // false. Amounts such as Tax and TotalInvoiceAmount stay text.
        insertRows("JobInvoices", "InvoiceId", array,
                "InvoiceId, InvoiceNumber, InvoiceType, CompanyName, ComapnyAddress, "
                + "CompanyCityState, CompanyZip, CompanyPhone, BillingName, BillingAddress, "
                + "BillingCityState, BillingZip, BillingPhone, LocationName, LocationAddress, "
                + "LocationCityState, LocationZip, LocationPhone, CallTakenDate, CompleteDate, "
                + "CustomerComplaint, PartsTotalAmount, ServiceCallRate, LaborRate, OtherAmount, "
                + "ShippingHandlingAmount, Tax, TotalInvoiceAmount, PaidAmount, IsApproved*, "
                + "ApprovedBy, ClaimType, DispatchRefNumber, ContractNumber, "
                + "ServicerAcctNUmberWithPayer, DistributorNUmberForMfg, CreatedBy, CreatedDate, "
                + "ModifiedBy, ModifiedDate, JobId, Status, TechnicianId, TaxSales, TxbService, "
                + "BillingApartmentNo, LocationApartmentNo, IsPartsTotalAmount*, "
                + "IsServiceCallRate*, IsLaborRate*, IsOtherAmount*, IsShippingHandlingAmount*, "
                + "IsShowFund*, BillingQuickPayerId, IsStockRepair*, AuthNo, DateServiceStarted, "
                + "Signature, IsMakeSalesEntry*, IsNew*, IsDeleted*");
    }
}
