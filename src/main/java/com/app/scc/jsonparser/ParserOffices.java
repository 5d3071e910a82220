/*
 * Takes the OfficeList array from a reply whose Status is true and writes each office into Offices
 * keyed on OfficeId, then sets status and message on the response.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes the "OfficeList" rows into Offices.
 */
public class ParserOffices extends AbstractParser implements DatabaseTables {

    public ParserOffices(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("OfficeList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // IsActive, IsCombineServiceCallRateWithLaborRate and IsToTreatServiceCallAsLabor are
        // booleans. Wage, pay, hour, rate and DecimalFraction values stay text, for example 12.5
        // is stored as "12.5". MarkUpStrategyTypeId is also text.
        insertRows("Offices", "OfficeId", array,
                "OfficeId, BillingName, BillingAddress, BillingCityStateZip, BillingPhone, "
                + "BillingEmail, BillingWebsite, PhysicalName, PhysicalAddress, "
                + "PhysicalCityStateZip, PhysicalPhone, PhysicalEmail, PhysicalWebsite, "
                + "OTDayHours, OTDayPay, OTWeekHours, OTWeekPay, MinimumWage, OfficeIdleTime, "
                + "TechIdleTime, IsActive*, CreatedBy, CreatedDate, ModifiedBy, ModifiedDate, "
                + "ServiceCallRate, IsCombineServiceCallRateWithLaborRate*, BillingZip, "
                + "PhysicalZip, MarkUpStrategyTypeId, DecimalFraction, "
                + "IsToTreatServiceCallAsLabor*");
    }
}
