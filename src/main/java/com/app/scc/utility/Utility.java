package com.app.scc.utility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.app.scc.MainFragmentActivity;
import com.app.scc.fragment.ManageJobDetailFragment;
import com.app.scc.model.ClsAppointment;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.ui.permission.OnRequestPermission;
import com.app.scc.ui.permission.RequestPermission;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

    private static final String TAG = "SCC";
    /**
     * Date form used in the database and on the wire, e.g. 2025-06-01T09:30:00.
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String SYNC_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static final int LOCATION_REQUEST_PERMISSION = 100;
    private static final long LOCATION_INTERVAL = 10 * 60 * 1000L;
    private static LocationListener locationListener;

    public static void log(String msg) {
        log(TAG, msg);
    }

    /**
     * Logs only while the log-enable preference is on; silent before PreferenceData.init.
     */
    public static void log(String tag, String msg) {
        boolean enabled;
        try {
            enabled = PreferenceData.getBoolean(PreferenceData.PREF_IS_LOG_ENABLE);
        } catch (NullPointerException e) {
            enabled = false;
        }
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isTablet(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    /**
     * null becomes "".
     */
    public static String filter(String value) {
        return value == null ? "" : value;
    }

    public static boolean isNotEmpty(String value) {
        return value != null && value.trim().length() > 0;
    }

    public static boolean isNotEmpty(double value) {
        return value != 0;
    }

    public static boolean isValidEmail(String email) {
        return isNotEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes (the form the server stores passwords in).
     */
    public static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(filter(value).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 0 when the text is not an integer.
     */
    public static int getInt(String value) {
        try {
            return Integer.parseInt(filter(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 0 when the text is not a number.
     */
    public static double getDouble(String value) {
        try {
            return Double.parseDouble(filter(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Rounded half up to two decimals, e.g. 2.675 gives 2.68.
     */
    public static double getTwoDecimal(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static String convertTwoDigit(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    /**
     * Last path segment, e.g. "/a/b/c.jpg" gives "c.jpg"; "" for null.
     */
    public static String getFileName(String path) {
        String value = filter(path);
        return value.substring(value.lastIndexOf('/') + 1);
    }

    public static String convertMillisToDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * Reformats a date text; "" when it is null or does not match inPattern. With isUtc the
     * input is read as UTC and written in the device time zone.
     */
    public static String convertDateToFormat(String value, String inPattern, String outPattern, boolean isUtc) {
        if (!isNotEmpty(value)) {
            return "";
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat(inPattern, Locale.US);
            if (isUtc) {
                in.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            return new SimpleDateFormat(outPattern, Locale.US).format(in.parse(value));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * 0 when the text is null or does not match the pattern.
     */
    public static long convertDateToMillis(String value, String pattern) {
        if (!isNotEmpty(value)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(value).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * sync_date value; getCurrentSyncMillis turns it back into the matching sync_date_millis. Kept to
     * the millisecond: the push write-back matches rows by sync_date_millis, so a change made within
     * the same second as the one being sent must get another value.
     */
    public static String getCurrentSyncDateTime() {
        return convertMillisToDate(System.currentTimeMillis(), SYNC_DATE_FORMAT);
    }

    public static long getCurrentSyncMillis(String syncDateTime) {
        return convertDateToMillis(syncDateTime, SYNC_DATE_FORMAT);
    }

    /**
     * Device time zone id, e.g. "America/Chicago", sent as TimeZoneId.
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getDateTimeForModifiedDate(String date) {
        return toServerDate(date);
    }

    public static String getReceivedDateForReceivedPerformedWS(String date) {
        return toServerDate(date);
    }

    public static String getEndTimeForServicePerformedWS(String date) {
        return toServerDate(date);
    }

    /**
     * Local dates go to the server as yyyy-MM-dd'T'HH:mm:ss (extra parts such as milliseconds are
     * dropped); text in another form is sent unchanged.
     */
    private static String toServerDate(String date) {
        String value = convertDateToFormat(date, SERVER_DATE_FORMAT, SERVER_DATE_FORMAT, false);
        return value.length() > 0 ? value : filter(date);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Keeps pref_latitude/pref_longitude up to date from the device location. Without the location
     * permission it is requested (code 100) when a listener is given, and the listener hears the
     * answer; with no listener nothing is asked.
     */
    public static void startGpsService(Context context, FragmentActivity activity, final OnRequestPermission listener) {
        final Context appContext = context.getApplicationContext();
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            listenForLocation(appContext);
            return;
        }
        if (listener == null) {
            return;
        }
        new RequestPermission(activity, new OnRequestPermission() {
            @Override
            public void onPermissionGrantedClick(int requestCode) {
                listenForLocation(appContext);
                listener.onPermissionGrantedClick(requestCode);
            }

            @Override
            public void onPermissionDeniedClick(int requestCode) {
                listener.onPermissionDeniedClick(requestCode);
            }
        }, Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                LOCATION_REQUEST_PERMISSION).requestPermission();
    }

    @SuppressLint("MissingPermission")
    private static synchronized void listenForLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException e) {
                log(TAG, "No permission for " + provider);
            }
        }
        if (newest != null) {
            storeLocation(newest);
        }
        if (locationListener != null) {
            return;
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                storeLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : manager.getProviders(true)) {
            try {
                manager.requestLocationUpdates(provider, LOCATION_INTERVAL, 0, locationListener, Looper.getMainLooper());
            } catch (SecurityException e) {
                log(TAG, "No permission for " + provider);
            }
        }
    }

    private static void storeLocation(Location location) {
        PreferenceData.setPrefLatitude(String.valueOf(location.getLatitude()));
        PreferenceData.setPrefLongitude(String.valueOf(location.getLongitude()));
    }

    /**
     * Opens the job of the appointment full screen and also loads it into the side pane that
     * tablets and landscape layouts can show next to the job's sub-screens.
     */
    public static void switchToManageJobDetailFragment(FragmentActivity activity, ClsAppointment appointment, boolean fromSearchCall) {
        MainFragmentActivity mainActivity = (MainFragmentActivity) activity;
        ManageJobDetailFragment fragment = new ManageJobDetailFragment();
        fragment.setClsAppointment(appointment);
        fragment.setFromSearchCall(fromSearchCall);
        mainActivity.switchFragment(fragment, "ManageJobDetailFragment", true);
        mainActivity.switchToDetailsFragment(appointment, fromSearchCall);
    }

    /**
     * Stores request pairs as a JSON array of one-entry objects, e.g. [{"InvoiceId":"12"}];
     * convertJsonArrayToArrayList reads it back.
     */
    public static JSONArray convertArrayListToJsonArry(ArrayList<ClsKeyValue> list) {
        JSONArray array = new JSONArray();
        for (ClsKeyValue keyValue : list) {
            array.put(keyValue.toJsonObject());
        }
        return array;
    }

    /**
     * Nested objects come back as org.json.JSONObject, JSON null as null; an element that is not
     * an object is skipped.
     */
    public static ArrayList<ClsKeyValue> convertJsonArrayToArrayList(JsonArray array) {
        ArrayList<ClsKeyValue> list = new ArrayList<>();
        for (JsonElement element : array) {
            if (!element.isJsonObject()) {
                continue;
            }
            try {
                JSONObject json = new JSONObject(element.toString());
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = json.get(key);
                    list.add(new ClsKeyValue(key, value == JSONObject.NULL ? null : value));
                }
            } catch (JSONException e) {
                log(TAG, "Bad stored request " + element + " : " + e);
            }
        }
        return list;
    }
}
