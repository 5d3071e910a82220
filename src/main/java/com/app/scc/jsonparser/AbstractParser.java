/*
 * Shared base for parsers that turn a JSON server reply held in a ClsNetworkResponse into stored
 * data plus a status written back onto that same response. A subclass sets clsResponse in its
 * constructor. Its parse() then reads Result_String, saves any token with saveToken, may write
 * rows, and calls setStatus, which also clears the raw text and the object. A JSONException goes
 * to setNotWellFormed instead. List replies go through parseList, which passes Data[key] to the
 * subclass's parseArrayList; that usually calls insertRows, which maps objects to ContentValues
 * with toRows and writes them with storeRows.
 */
package com.app.scc.jsonparser;

import android.content.ContentValues;

import com.app.scc.database.QueryDatabase;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the response parsers, with the envelope and list handling they share.
 */
public abstract class AbstractParser {

    // Flags that mean "local change pending"; downloaded rows always store them as false.
    private static final List<String> LOCAL_FLAGS =
            Arrays.asList("IsNew", "IsDeleted", "IsRemoved");

    /**
     * The response is both the input (Result_String) and the output, so parse() changes this
     * object and returns it.
     */
    protected ClsNetworkResponse clsResponse;

    public abstract ClsNetworkResponse parse();

    /**
     * Empty by default, so a parser that calls parseList without overriding this stores nothing.
     */
    public void parseArrayList(JSONArray array) throws JSONException {
    }

    /**
     * ParserJob.parse for a list parser: hands Data.key to parseArrayList when Status is true.
     */
    protected ClsNetworkResponse parseList(String key) {
        try {
            JSONObject jsonObject = new JSONObject(clsResponse.getResult_String());
            saveToken(jsonObject);
            // Rows are written only when Status is true. A null or missing Data skips them, but a
            // Data with no array under key throws and ends in setNotWellFormed.
            if (jsonObject.optBoolean("Status") && !jsonObject.isNull("Data")) {
                parseArrayList(jsonObject.getJSONObject("Data").getJSONArray(key));
            }
            // Status is set after the rows are written, and setStatus drops Result_String, so the
            // raw text is gone once parse returns.
            setStatus(jsonObject);
        } catch (JSONException e) {
            // A parse error replaces any status set so far with failure and a fixed message.
            setNotWellFormed(e);
        }
        return clsResponse;
    }

    protected void setStatus(JSONObject jsonObject) {
        clsResponse.setSuccess(jsonObject.optBoolean("Status"));
        clsResponse.setTokenExpired(jsonObject.optBoolean("Expired"));
        clsResponse.setIsPasswordChanged(jsonObject.optBoolean("IsPasswordChanged"));
        // The object is reset to null here, so a parser that returns an object must set it after
        // this call, as ParserCayanPayment does.
        clsResponse.setObject(null);
        clsResponse.setDispMessage(Utility.filter(jsonObject.optString("Message")));
        clsResponse.setResult_String(null);
    }

    /**
     * Unlike setStatus, this keeps Result_String and the token flags as they were.
     */
    protected void setNotWellFormed(JSONException e) {
        e.printStackTrace();
        clsResponse.setSuccess(false);
        clsResponse.setDispMessage("Response not well formed, please try again");
    }

    /**
     * Stores the token and its expiry when the reply carries them.
     */
    protected static void saveToken(JSONObject jsonObject) {
        String token = jsonObject.optString("Token");
        String expiry = jsonObject.optString("TokenExpiredTime");
        // Each value is checked separately. An empty or absent value, for which optString gives an
        // empty string, leaves the stored one unchanged.
        if (!token.isEmpty()) {
            PreferenceData.setToken(token);
        }
        if (!expiry.isEmpty()) {
            PreferenceData.setTokenExpiredTime(expiry);
        }
    }

    /**
     * One synced row per object of the array. columns lists the table's columns (comma separated,
     * flag columns marked with a trailing '*'), each read from the JSON key of the same name.
     */
    protected static ArrayList<ContentValues> toRows(JSONArray array, String columns)
            throws JSONException {
        // Splits on a comma plus any following whitespace, so "A, IsActive*, B" gives A, IsActive*
        // and B.
        String[] names = columns.split(",\\s*");
        // One sync time is taken for the whole batch, so every row of a call gets the same
        // sync_date and sync_date_millis.
        String syncDate = Utility.getCurrentSyncDateTime();
        ArrayList<ContentValues> rows = new ArrayList<>();
        for (int m = 0; m < array.length(); m++) {
            JSONObject jsonObject = array.getJSONObject(m);
            ContentValues contentValues = new ContentValues();
            for (String name : names) {
                // A trailing '*' marks a boolean. IsActive* with JSON true stores true, while
                // IsNew*, IsDeleted* and IsRemoved* store false whatever the server sent.
                if (name.endsWith("*")) {
                    name = name.substring(0, name.length() - 1);
                    contentValues.put(name,
                            !LOCAL_FLAGS.contains(name) && jsonObject.optBoolean(name));
                } else {
                    // Other columns are stored as text. A missing key becomes an empty string, and
                    // a number such as 12 becomes "12".
                    contentValues.put(name, jsonObject.optString(name));
                }
            }
            // These are added after the listed columns, so they overwrite any same-named column in
            // the list.
            contentValues.put("is_sync", true);
            contentValues.put("sync_date", syncDate);
            contentValues.put("sync_date_millis", Utility.getCurrentSyncMillis(syncDate));
            rows.add(contentValues);
        }
        return rows;
    }

    /**
     * Each call opens and closes the shared database around one insertMasterRows batch keyed on
     * keyColumn.
     */
    protected static void storeRows(String table, String keyColumn, ArrayList<ContentValues> rows) {
        QueryDatabase queryDatabase = QueryDatabase.getInstance();
        queryDatabase.openDb();
        queryDatabase.insertMasterRows(table, keyColumn, rows);
        queryDatabase.closeDb();
    }

    /**
     * The whole array is converted before anything is written, so a JSON error during conversion
     * stores no rows.
     */
    protected static void insertRows(String table, String keyColumn, JSONArray array,
                                     String columns) throws JSONException {
        storeRows(table, keyColumn, toRows(array, columns));
    }
}
