/*
 * Reads the reply to a forgot-password request, saves whatever token fields it carries, and copies
 * the status, message and expiry flag into the shared response object.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserForgotPswd extends AbstractParser implements
		DatabaseTables {

	public ParserForgotPswd(ClsNetworkResponse objResponse) {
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
			boolean optTokenExipred = jsonObject.optBoolean("Expired");

			// The token and expiry are stored unconditionally, even when Status is false; absent
			// fields overwrite the saved values with empty strings.
			PreferenceData.setToken(strToken);
			PreferenceData.setTokenExpiredTime(strTokenExpired);

			// Unlike the other parsers shown, this one does not read or set the password-changed
			// flag.
			clsResponse.setSuccess(status);
			clsResponse.setTokenExpired(optTokenExipred);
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

}
