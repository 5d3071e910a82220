/*
 * Wraps one SharedPreferences instance in static methods so any class can read and write login,
 * token, company, location and sync values by fixed keys. init must run before the other
 * accessors, because they use the shared field directly; only clearPref checks for null. Each
 * write uses its own editor and commit, so a setter persists its value synchronously before
 * returning. The generic get and storeValue overloads reach keys that have no dedicated accessor.
 */
package com.app.scc.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceData {
	// Some Preference Constants

	public static final String PREF_IS_LOGGED_IN = "pref_is_logged_in";
	public static final String PREF_IS_REMEMBER = "pref_is_remember";
	public static final String PREF_IS_LOG_ENABLE = "pref_is_log_enable";

	public static final String PREF_PSWD = "pref_pswd";
	public static final String PREF_EMAIL = "pref_email";
    public static final String PREF_TIME = "pref_time";

	public static final String PREF_COMPANY_ID = "pref_company_id";
	public static final String PREF_COMPANY_ID_OLD = "pref_company_id_old";
	public static final String PREF_COMPANY_NAME = "pref_company_name";
	public static final String PREF_COMPANY_NAME_OLD = "pref_company_name_old";

	public static final String PREF_TOKEN = "pref_token";
	public static final String PREF_TOKEN_EXPIRED_TIME = "pref_token_expired_time";
	public static final String PREF_PART_LIST_DATE = "pref_part_list_date";
	public static final String PREF_APP_VERSION_COD = "pref_app_version_code";
	public static final String PREF_LATITUDE = "pref_latitude";
	public static final String PREF_LONGITUDE = "pref_longitude";


	public static final String PREF_USER_ID = "pref_userid";
	public static final String PREF_MAIL_COUNT = "pref_mail_count";
	public static final String PREF_COLOR = "pref_color";

	/**
	 * Process-wide holder set by init and null until then, so any accessor other than clearPref
	 * called earlier fails with a NullPointerException.
	 */
	private static SharedPreferences preferences;

	public static void init(Context context) {
		// Later calls return here, so the Context passed the first time decides which default
		// preferences file is used for the rest of the process.
		if (preferences != null) {
			return;
		}

		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Removes every stored key, including login state, token and company id, so getters fall back
	 * to their defaults afterwards: getCompanyId gives "0" and getUserId gives null. Does nothing
	 * if init has not run.
	 */
	public static void clearPref() {
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			// commit writes synchronously and returns a success flag that is ignored here, as in
			// the setters below.
			editor.commit();
		}
	}


	public static String getToken() {
		// An empty string means no token is stored; the expiry time and part-list date use the
		// same empty default.
		return preferences.getString(PREF_TOKEN, "");
	}

		public static void setToken(String token) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREF_TOKEN, token);
		editor.commit();
	}

	public static String getTokenExpiredTime() {
		return preferences.getString(PREF_TOKEN_EXPIRED_TIME, "");
	}

	public static void setTokenExpiredTime(String tokenExpiredTime) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREF_TOKEN_EXPIRED_TIME, tokenExpiredTime);
		editor.commit();
	}

	/**
	 * Boxes the getInt result, which is 0 when the key is absent; the generic getInt would give -1
	 * for the same missing key.
	 */
	public static Integer getAppVersionCode() {
		return preferences.getInt(PREF_APP_VERSION_COD, 0);
	}

	public static void setAppVersionCode(int versionCode) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(PREF_APP_VERSION_COD, versionCode);
		editor.commit();
	}

	public static String getPartListDate() {
		return preferences.getString(PREF_PART_LIST_DATE, "");
	}

	public static void setPartListDate(String date) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREF_PART_LIST_DATE, date);
		editor.commit();
	}

	public static String getUserId() {
		// Defaults to null rather than an empty string, so callers must handle a missing user id.
		return preferences.getString(PREF_USER_ID, null);
	}

	public static void setUserId(String userId) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREF_USER_ID, userId);
		editor.commit();
	}

    public static String getMailCount() {
        return preferences.getString(PREF_MAIL_COUNT, null);
    }

    public static void setMailCount(String mailCount) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_MAIL_COUNT, mailCount);
        editor.commit();
    }

    public static String getThemeColor() {
        // Has no dedicated setter; a value appears here only if it was stored under PREF_COLOR
        // through storeValue, otherwise the hex default is returned.
        return preferences.getString(PREF_COLOR, "#0072BC");     // default theme color
    }
    // Company ID
	public static String getCompanyId() {
		return preferences.getString(PREF_COMPANY_ID, "0");
	}

	public static void setCompanyId(String company_id) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREF_COMPANY_ID, company_id);
		editor.commit();
	}

	public static void setCompanyName(String company_name) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREF_COMPANY_NAME, company_name);
		editor.commit();
	}

	/**
	 * Latitude and longitude are kept as strings with a "0" default, so callers parse them and
	 * cannot tell an unset value from a real zero.
	 */
	public static String getPrefLatitude() {
		return preferences.getString(PREF_LATITUDE, "0");
	}

	public static void setPrefLatitude(String latitude) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREF_LATITUDE, latitude);
		editor.commit();
	}

	public static String getPrefLongitude() {
		return preferences.getString(PREF_LONGITUDE, "0");
	}

	public static void setPrefLongitude(String longitude) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREF_LONGITUDE, longitude);
		editor.commit();
	}

	/**
	 * Getting a preference value
	 * */
	public static String getString(String key) {
		return preferences.getString(key, null);
	}

	public static boolean getBoolean(String key) {
		// SharedPreferences getters throw ClassCastException when the key holds another type, so
		// each key must be read with the type it was stored under.
		return preferences.getBoolean(key, false);
	}

	public static long getLong(String key) {
		return preferences.getLong(key, 0L);
	}

	public static int getInt(String key) {
		return preferences.getInt(key, -1);
	}

	/**
	 * Storing a preference value
	 * */
	public static void storeValue(String key, String storeValue) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, storeValue);
		editor.commit();
	}

	/**
	 * The overload is chosen by the argument's static type, so an int literal is stored as an int,
	 * not a long, and must then be read with getInt.
	 */
	public static void storeValue(String key, boolean storeValue) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, storeValue);
		editor.commit();
	}

	public static void storeValue(String key, long storeValue) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, storeValue);
		editor.commit();
	}

	public static void storeValue(String key, int storeValue) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, storeValue);
		editor.commit();
	}
}
