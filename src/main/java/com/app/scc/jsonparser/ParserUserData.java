/*
 * Stores users from a server reply. Unlike the single-call parsers, parseArrayList works in three
 * steps: toRows turns the array into ContentValues by COLUMNS, the loop edits those rows in place,
 * and storeRows writes them to Users keyed by UserId. The edit must sit between the two calls,
 * since rows already stored are not revisited.
 */
package com.app.scc.jsonparser;

import android.content.ContentValues;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Writes the "UserList" rows into Users.
 */
public class ParserUserData extends AbstractParser implements DatabaseTables {

    /**
     * Package-visible so other parsers in this package can reuse it. UserId leads, two names carry
     * "*", and user_token is the one lower-case name.
     */
    static final String COLUMNS = "UserId, Password, UserTypeId, Email, Name, Mobile, Phone, "
            + "ProfilePicture, IsActive*, LastPasswordChangedDate, LastLoginDate, "
            + "LastActivityTime, CreatedBy, CreatedDate, ModifiedBy, ModifiedDate, InvalidCount, "
            + "LastInvalidAttemp, MasterUserId, IsTempPasswordGenerated*, user_token";

    public ParserUserData(ClsNetworkResponse objResponse) {
        clsResponse = objResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseList("UserList");
    }

    @Override
    public void parseArrayList(JSONArray array) throws JSONException {
        // Rows are built first so that single keys can be dropped before anything is stored.
        ArrayList<ContentValues> rows = toRows(array, COLUMNS);
        for (ContentValues row : rows) {
            // An empty Password must not overwrite the hash the offline login checks.
            if (row.getAsString("Password").isEmpty()) {
                // Example: a row with Password "" loses that key, so the stored row has no
                // Password value. A row with Password "x1" keeps it unchanged.
                row.remove("Password");
            }
        }
        // Receives the edited list; the rows may now differ in their key sets.
        storeRows("Users", "UserId", rows);
    }
}
