/*
 * Parses the changed-jobs check. It saves any token, stores the mail count when the reply has one,
 * sets status and message, and then records on the response whether the jobs changed.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.prefs.PreferenceData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the changed-jobs check: mail count and whether the jobs changed since the download.
 */
public class ParserJobAppointmentIds extends AbstractParser implements DatabaseTables {

    public ParserJobAppointmentIds(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        try {
            JSONObject jsonObject = new JSONObject(clsResponse.getResult_String());
            saveToken(jsonObject);
            // The count is stored only when the key is present, so a reply without it keeps the
            // earlier count.
            if (jsonObject.has("MailCount")) {
                PreferenceData.setMailCount(jsonObject.optString("MailCount"));
            }
            setStatus(jsonObject);
            // The flag is honoured only on a reply whose Status is true, so a failed reply always
            // reports false.
            clsResponse.setJobRecordChanged(jsonObject.optBoolean("Status")
                    && jsonObject.optBoolean("JobRecordChanged"));
        } catch (JSONException e) {
            setNotWellFormed(e);
        }
        return clsResponse;
    }
}
