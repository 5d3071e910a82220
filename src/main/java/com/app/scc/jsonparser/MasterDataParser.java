/*
 * Applies one full master-data sync reply by handing each named list inside its "Data" object to a
 * matching list parser. parse() reads the top-level flags first. Only when "Status" is true and
 * "Data" is present does it walk the lists in a fixed order, and it saves the returned token and
 * expiry last. Every list parser shares this parser's ClsNetworkResponse, and the outcome is
 * written back into that same object, which is then returned.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterDataParser extends AbstractParser implements
        DatabaseTables {


    /**
     * Keeps the response whose raw text parse() will read; the same object is passed to every list
     * parser and later receives the result.
     */
    public MasterDataParser(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    /**
     * Returns the object it was built with. On success the raw text is cleared; on malformed JSON
     * the raw text stays and only the success flag and message are changed.
     */
    @Override
    public ClsNetworkResponse parse() {

        try {
            JSONObject jsonObject = new JSONObject(clsResponse
                    .getResult_String());

            // optBoolean and optString do not throw on a missing key: absent flags read as false
            // and absent strings as empty, so a body without "Status" counts as a failed reply
            // rather than a malformed one.
            boolean status = jsonObject.optBoolean("Status");
            String disp_message = jsonObject.optString("Message");
            String strToken = jsonObject.optString("Token");
            String strTokenExpired = jsonObject.optString("TokenExpiredTime");
            boolean IsPasswordChanged = jsonObject.optBoolean("IsPasswordChanged");
            // The expiry flag is read here but stored near the end, so the caller sees it even
            // when Status is false.
            boolean optTokenExipred = jsonObject.optBoolean("Expired");

			if(status) {
				// isNull is true both for an absent "Data" key and for a JSON null, so a
				// successful reply without data skips every list and leaves the saved token
				// untouched.
				if(!jsonObject.isNull("Data")) {
					JSONObject jsonData = jsonObject.getJSONObject("Data");

					// getJSONArray throws when a key is missing or not an array, so one absent
					// list stops all later ones and lands in the catch block, even though earlier
					// lists were already handed to their parsers.
					JSONArray jsonArrAppointenmts = jsonData.getJSONArray("TechnicianScheduleAppointmentList");
					// Only parseArrayList is called on each list parser, so the header fields are
					// handled once, here, and not by the list parsers' own parse().
					ParserAppointmentData parserAppointmentData = new ParserAppointmentData(clsResponse);
					parserAppointmentData.parseArrayList(jsonArrAppointenmts);

					// Lists are processed strictly one after another; moving a block changes which
					// lists have already been handled when a later one throws.
					JSONArray jsonArrJob = jsonData.getJSONArray("JobList");
					ParserJob parserJob = new ParserJob(clsResponse);
					parserJob.parseArrayList(jsonArrJob);

					JSONArray jsonArrCustomer = jsonData.getJSONArray("CustomerList");
					ParserCustomer parserCustomer = new ParserCustomer(clsResponse);
					parserCustomer.parseArrayList(jsonArrCustomer);

					JSONArray jsonArrJobParts = jsonData.getJSONArray("JobPartList");
					ParserJobParts parserJobParts = new ParserJobParts(clsResponse);
					parserJobParts.parseArrayList(jsonArrJobParts);

					JSONArray jsonArrPartOrdersQueue = jsonData.getJSONArray("PartOrderQueueList");
					ParserPartsOrdersQueue parserPartsOrdersQueue = new ParserPartsOrdersQueue(clsResponse);
					parserPartsOrdersQueue.parseArrayList(jsonArrPartOrdersQueue);

					JSONArray jsonArrCallPadList = jsonData.getJSONArray("CallPadList");
					ParserCallPadList parserCallPadList = new ParserCallPadList(clsResponse);
					parserCallPadList.parseArrayList(jsonArrCallPadList);

					JSONArray jsonArrTimeFrameRequestList = jsonData.getJSONArray("TimeframeRequestList");
					ParserTimeFrameRequest parserTimeFrameRequest = new ParserTimeFrameRequest(clsResponse);
					parserTimeFrameRequest.parseArrayList(jsonArrTimeFrameRequestList);

					JSONArray jsonArrayZones = jsonData.getJSONArray("ZoneList");
					ParserZones parserZones = new ParserZones(clsResponse);
					parserZones.parseArrayList(jsonArrayZones);

					JSONArray jsonArrayOffices = jsonData.getJSONArray("OfficeList");
					ParserOffices parserOffices = new ParserOffices(clsResponse);
					parserOffices.parseArrayList(jsonArrayOffices);

					JSONArray jsonArrayDepartment = jsonData.getJSONArray("DepartmentList");
					ParserDepartments parserDepartments = new ParserDepartments(clsResponse);
					parserDepartments.parseArrayList(jsonArrayDepartment);

					JSONArray jsonArrayUsers = jsonData.getJSONArray("UserList");
					ParserUserData parserUserData = new ParserUserData(clsResponse);
					parserUserData.parseArrayList(jsonArrayUsers);

					JSONArray jsonArrayCustomerBill = jsonData.getJSONArray("CustomerBillingAddressList");
					ParserCustomerBillingAddresses parserCustomerBillingAddresses = new ParserCustomerBillingAddresses(clsResponse);
					parserCustomerBillingAddresses.parseArrayList(jsonArrayCustomerBill);

					JSONArray jsonArrayPartLocations = jsonData.getJSONArray("PartLocationList");
					ParserPartLocations parserPartLocations = new ParserPartLocations(clsResponse);
					parserPartLocations.parseArrayList(jsonArrayPartLocations);

					JSONArray jsonArrayLocations = jsonData.getJSONArray("LocationList");
					ParserLocations parserLocations = new ParserLocations(clsResponse);
					parserLocations.parseArrayList(jsonArrayLocations);

					JSONArray jsonArrayParts = jsonData.getJSONArray("PartList");
					ParserParts parserParts = new ParserParts(clsResponse);
					parserParts.parseArrayList(jsonArrayParts);

					JSONArray jsonArrayAppType = jsonData.getJSONArray("ApplianceTypeList");
					ParserApplianceTypes parserApplianceTypes = new ParserApplianceTypes(clsResponse);
					parserApplianceTypes.parseArrayList(jsonArrayAppType);

					JSONArray jsonArraySource = jsonData.getJSONArray("BusinessSourceList");
					ParserBusinessSources parserBusinessSources = new ParserBusinessSources(clsResponse);
					parserBusinessSources.parseArrayList(jsonArraySource);

					JSONArray jsonArrayCallPadEquip = jsonData.getJSONArray("CallPadEquipmentList");
					ParserCallPadEquipments parserCallPadEquipments = new ParserCallPadEquipments(clsResponse);
					parserCallPadEquipments.parseArrayList(jsonArrayCallPadEquip);

					JSONArray jsonArrayCustEquip = jsonData.getJSONArray("CustomerEquipmentList");
					ParserCustomerEquipments parserCustomerEquipments = new ParserCustomerEquipments(clsResponse);
					parserCustomerEquipments.parseArrayList(jsonArrayCustEquip);

					JSONArray jsonArrayBrand = jsonData.getJSONArray("BrandList");
					ParserBrands parserBrands = new ParserBrands(clsResponse);
					parserBrands.parseArrayList(jsonArrayBrand);

					JSONArray jsonArrayJobInvoices = jsonData.getJSONArray("JobInvoiceList");
					ParserJobInvoices parserJobInvoices = new ParserJobInvoices(clsResponse);
					parserJobInvoices.parseArrayList(jsonArrayJobInvoices);

					JSONArray jsonArrayInvoiceEquip = jsonData.getJSONArray("InvoiceEquipmentList");
					ParserInvoiceEquipments parserInvoiceEquipments = new ParserInvoiceEquipments(clsResponse);
					parserInvoiceEquipments.parseArrayList(jsonArrayInvoiceEquip);

					JSONArray jsonArrayJobServPerform = jsonData.getJSONArray("JobServicePerformedList");
					ParserJobServicePerformed parserJobServicePerformed = new ParserJobServicePerformed(clsResponse);
					parserJobServicePerformed.parseArrayList(jsonArrayJobServPerform);

					JSONArray jsonArrayInvoiceParts = jsonData.getJSONArray("InvoicePartList");
					ParserInvoiceParts parserInvoiceParts = new ParserInvoiceParts(clsResponse);
					parserInvoiceParts.parseArrayList(jsonArrayInvoiceParts);

					JSONArray jsonArrayRecPay = jsonData.getJSONArray("ReceivedPaymentList");
					ParserReceivedPayments parserReceivedPayments = new ParserReceivedPayments(clsResponse);
					parserReceivedPayments.parseArrayList(jsonArrayRecPay);

					JSONArray jsonArrayPayLink = jsonData.getJSONArray("PaymentLinkUpList");
					ParserPaymentLinkUp parserPaymentLinkUp = new ParserPaymentLinkUp(clsResponse);
					parserPaymentLinkUp.parseArrayList(jsonArrayPayLink);

					JSONArray jsonArrayAccReceive = jsonData.getJSONArray("AccountReceiveList");
					ParserAccountReceive parserAccountReceive = new ParserAccountReceive(clsResponse);
					parserAccountReceive.parseArrayList(jsonArrayAccReceive);

					JSONArray jsonArraySalesLedger = jsonData.getJSONArray("SalesLedgerList");
					ParserSalesLedger parserSalesLedger = new ParserSalesLedger(clsResponse);
					parserSalesLedger.parseArrayList(jsonArraySalesLedger);

					JSONArray jsonArrayCallPadHS = jsonData.getJSONArray("CallPadHistoryLogList");
					ParserCallPadHistoryLogs parserCallPadHistoryLogs = new ParserCallPadHistoryLogs(clsResponse);
					parserCallPadHistoryLogs.parseArrayList(jsonArrayCallPadHS);

					// The key "DocumnetList" is matched literally, so getJSONArray throws unless
					// the server sends exactly that name.
					JSONArray jsonArrayDocs = jsonData.getJSONArray("DocumnetList");
					ParserDocument parserDocument = new ParserDocument(clsResponse);
					parserDocument.parseArrayList(jsonArrayDocs);

					// The token is stored only after every list was parsed without an exception,
					// so a failed sync keeps the previous token and expiry.
					PreferenceData.setToken(strToken);
					PreferenceData.setTokenExpiredTime(strTokenExpired);
				}
			}

            // These flags reach the caller whether or not Data was processed.
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(optTokenExipred);
            clsResponse.setIsPasswordChanged(IsPasswordChanged);
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(disp_message));
            // The raw body is dropped once parsing has succeeded, so the response no longer holds
            // the master-data string.
            clsResponse.setResult_String(null);
        } catch (JSONException e) {
            // Only JSONException is caught. The raw string stays set and the caller gets a fixed
            // retry message instead of the server's.
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;
    }

}
