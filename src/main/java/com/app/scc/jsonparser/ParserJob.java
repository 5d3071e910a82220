/*
 * Stores job records from the server in the local job table. parse() handles a standalone job
 * reply: it reads the header flags and saves the returned token. If Status is true and Data is
 * present, it passes Data's "JobList" to parseArrayList, which callers that already hold the array
 * can also call directly. parseArrayList opens the database through the QueryDatabase instance,
 * inserts one row per element and closes it afterwards.
 */
package com.app.scc.jsonparser;

import android.content.ContentValues;

import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserJob extends AbstractParser implements DatabaseTables {


	public ParserJob(ClsNetworkResponse objResponse) {
		clsResponse = objResponse;
	}

	@Override
	public ClsNetworkResponse parse() {

		try {

			JSONObject jsonObject = new JSONObject(clsResponse
					.getResult_String());

			boolean status = jsonObject.optBoolean("Status");
			String disp_message = jsonObject.optString("Message");
			String strToken = jsonObject.optString("Token");
			String strTokenExpired = jsonObject.optString("TokenExpiredTime");
			boolean IsPasswordChanged = jsonObject.optBoolean("IsPasswordChanged");
			boolean optTokenExipred = jsonObject.optBoolean("Expired");

			// The token is saved before Status is checked, so a failed reply still replaces the
			// stored token and expiry, with empty strings when those fields are missing.
			PreferenceData.setToken(strToken);
			PreferenceData.setTokenExpiredTime(strTokenExpired);

			if(status) {
				if(!jsonObject.isNull("Data")) {
					JSONObject jsonData = jsonObject.getJSONObject("Data");
					// A missing or non-array "JobList" throws into the catch block, which marks
					// the whole response as failed.
					JSONArray jsonJobList = jsonData.getJSONArray("JobList");
					parseArrayList(jsonJobList);
				}
			}

			clsResponse.setSuccess(status);
			clsResponse.setTokenExpired(optTokenExipred);
			clsResponse.setIsPasswordChanged(IsPasswordChanged);
			clsResponse.setObject(null);
			clsResponse.setDispMessage(Utility.filter(disp_message));
			clsResponse.setResult_String(null);
		} catch (JSONException e) {
			e.printStackTrace();
			clsResponse.setSuccess(false);
			clsResponse.setDispMessage("Response not well formed, please try again");
		}
		return clsResponse;
	}


	/**
	 * The database is opened once for the whole array rather than per row. An empty array opens
	 * and closes it without inserting anything.
	 */
	@Override
	public void parseArrayList(JSONArray jobArray) throws JSONException {
		QueryDatabase queryDatabase = QueryDatabase.getInstance();
		queryDatabase.openDb();

		for (int m = 0; m < jobArray.length(); m++) {
			// getJSONObject throws if an element is not an object, and the JSONException
			// propagates to the caller.
			JSONObject jsonObject = jobArray.getJSONObject(m);

			ContentValues contentValues = new ContentValues();

			// optString turns missing keys into empty strings, so ids, amounts and dates are
			// stored as text, with "" rather than null for absent values.
			contentValues.put("JobId", jsonObject.optString("JobId"));
			contentValues.put("JobRefNo", jsonObject.optString("JobRefNo"));
			contentValues.put("CallPadId", jsonObject.optString("CallPadId"));
			contentValues.put("CustomerId", jsonObject.optString("CustomerId"));
			contentValues.put("ZoneId", jsonObject.optString("ZoneId"));
			contentValues.put("SourceId", jsonObject.optString("SourceId"));
			contentValues.put("OfficeId", jsonObject.optString("OfficeId"));
			contentValues.put("DepartmentId", jsonObject.optString("DepartmentId"));
			contentValues.put("OwnerId", jsonObject.optString("OwnerId"));
			contentValues.put("Complain", jsonObject.optString("Complain"));
			contentValues.put("ServiceRate", jsonObject.optString("ServiceRate"));
			contentValues.put("Status", jsonObject.optString("Status"));
			contentValues.put("NextJobCount", jsonObject.optString("NextJobCount"));
			// Boolean columns become false when the key is absent or its value cannot be read as a
			// boolean.
			contentValues.put("IsPreScreenedByOffice", jsonObject.optBoolean("IsPreScreenedByOffice"));
			contentValues.put("IsPreScreenedByTech", jsonObject.optBoolean("IsPreScreenedByTech"));
			contentValues.put("BillingNotes", jsonObject.optString("BillingNotes"));
			contentValues.put("DispatchNo", jsonObject.optString("DispatchNo"));
			contentValues.put("DispatchLimit", jsonObject.optString("DispatchLimit"));
			contentValues.put("AuthNo", jsonObject.optString("AuthNo"));
			contentValues.put("AuthAmount", jsonObject.optString("AuthAmount"));
			contentValues.put("QuickPayerId", jsonObject.optString("QuickPayerId"));
			contentValues.put("InShop", jsonObject.optBoolean("InShop"));
			contentValues.put("VendorRef", jsonObject.optString("VendorRef"));
			contentValues.put("ShopLocation", jsonObject.optString("ShopLocation"));
			contentValues.put("IsActive", jsonObject.optBoolean("IsActive"));
			contentValues.put("CreatedBy", jsonObject.optString("CreatedBy"));
			contentValues.put("CreatedDate", jsonObject.optString("CreatedDate"));
			contentValues.put("ModifiedBy", jsonObject.optString("ModifiedBy"));
			contentValues.put("ModifiedDate", jsonObject.optString("ModifiedDate"));
			contentValues.put("JobCompletedDate", jsonObject.optString("JobCompletedDate"));
			contentValues.put("IsJobFinalize", jsonObject.optBoolean("IsJobFinalize"));
			contentValues.put("CustomerBillingAddressId", jsonObject.optString("CustomerBillingAddressId"));
			contentValues.put("JobCompletedBy", jsonObject.optString("JobCompletedBy"));
			contentValues.put("TxbService", jsonObject.optString("TxbService"));
			contentValues.put("TaxSales", jsonObject.optString("TaxSales"));
			contentValues.put("IsTaxExempt", jsonObject.optBoolean("IsTaxExempt"));
			contentValues.put("TxbFreight", jsonObject.optString("TxbFreight"));

			// Each row is flagged as synced, and the sync time is taken separately for each row,
			// so rows from one batch may carry slightly different times.
			contentValues.put("is_sync", true);
			String sync_date_time = Utility.getCurrentSyncDateTime();
			contentValues.put("sync_date", sync_date_time);
			// The milliseconds come from the same string just stored, so sync_date and
			// sync_date_millis always describe the same moment.
			contentValues.put("sync_date_millis", Utility.getCurrentSyncMillis(sync_date_time));

			queryDatabase.insertToJobTable(contentValues);

		}
		queryDatabase.closeDb();

	}
}
