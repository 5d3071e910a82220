/*
 * Handles the login reply. When Status is true, it saves the token, user id and mail count. From
 * Data, it then stores the user row through ParserUserData, writes the Companies and UserCompanies
 * tables with replaceRows, and chooses the active company. Status and message are set last for
 * every reply, and a JSON error marks the login as failed.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.prefs.PreferenceData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the login reply: user id, token, mail count, the user row and the user's companies.
 */
public class ParserLogin extends AbstractParser implements DatabaseTables {

    /**
     * IsActive is the only boolean among the company columns.
     */
    private static final String COMPANY_COLUMNS = "CompanyId, Name, ShortName, Address, CityState, "
            + "Zip, ContactPerson, Mobile, Phone, Email, Website, Note, Logo, DatabaseName, "
            + "ThemeId, IsActive*, CreatedBy, CreatedDate, ModifiedBy, ModifiedDate";
    /**
     * IsDefaultCompany and IsActive are read from the JSON as booleans.
     */
    private static final String USER_COMPANY_COLUMNS =
            "UserCompanyId, CompanyId, UserId, IsDefaultCompany*, IsActive*";

    public ParserLogin(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        try {
            JSONObject jsonObject = new JSONObject(clsResponse.getResult_String());
            // A failed login stores nothing, not even a token, whereas the other parsers save the
            // token first.
            if (jsonObject.optBoolean("Status")) {
                saveToken(jsonObject);
                // These are written even when empty, so missing keys overwrite earlier values with
                // empty strings.
                PreferenceData.setUserId(jsonObject.optString("UserId"));
                PreferenceData.setMailCount(jsonObject.optString("MailCount"));
                JSONObject jsonData = jsonObject.optJSONObject("Data");
                if (jsonData != null) {
                    JSONObject user = jsonData.optJSONObject("User");
                    if (user != null) {
                        // The single user object is wrapped in a one-element array so that
                        // ParserUserData's list writer can store it. Only its parseArrayList is
                        // called here.
                        new ParserUserData(clsResponse).parseArrayList(new JSONArray().put(user));
                    }
                    // Both lists are required once Data is present. If either is missing, the call
                    // throws and the login fails, even though the token and the user row are
                    // already saved.
                    JSONArray companies = jsonData.getJSONArray("CompanyList");
                    QueryDatabase queryDatabase = QueryDatabase.getInstance();
                    queryDatabase.openDb();
                    // The two tables are written inside one open and close of the database.
                    queryDatabase.replaceRows("Companies", toRows(companies, COMPANY_COLUMNS));
                    queryDatabase.replaceRows("UserCompanies",
                            toRows(jsonData.getJSONArray("UserCompanyList"), USER_COMPANY_COLUMNS));
                    queryDatabase.closeDb();
                    // Runs after the tables are written, and uses the reply's root CompanyId as
                    // the default.
                    selectCompany(companies, jsonObject.optString("CompanyId"));
                }
            }
            setStatus(jsonObject);
        } catch (JSONException e) {
            setNotWellFormed(e);
        }
        return clsResponse;
    }

    /**
     * Keeps the last chosen company while the user still has it, else takes the default one.
     */
    private void selectCompany(JSONArray companies, String defaultId) throws JSONException {
        // Example: with saved id 7 and list [5, 7], the loop returns at 7 and keeps the choice.
        // With saved id 9 and default 5, it saves id 5 and company 5's name.
        String currentId = PreferenceData.getCompanyId();
        String defaultName = "";
        for (int m = 0; m < companies.length(); m++) {
            JSONObject company = companies.getJSONObject(m);
            String companyId = company.optString("CompanyId");
            if (companyId.equals(currentId)) {
                return;
            }
            // If defaultId is not in the list, the id is still saved but the name stays empty.
            if (companyId.equals(defaultId)) {
                defaultName = company.optString("Name");
            }
        }
        PreferenceData.setCompanyId(defaultId);
        PreferenceData.setCompanyName(defaultName);
    }
}
