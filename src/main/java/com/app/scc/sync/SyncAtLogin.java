/*
 * Requests master data for a user and company through NetworkTask, has MasterDataParser turn a
 * successful reply into the result, and reports the outcome to an optional CallBack as SUCCESS,
 * TOKEN_EXPIRED or SYNC_ERROR. NetworkTask calls doBackGround and then onTaskComplete on this
 * object. A failed master-data reply is retried once with the ids kept in PreferenceData before
 * SYNC_ERROR is reported.
 */
package com.app.scc.sync;

import android.content.Context;

import com.app.scc.MainFragmentActivity;
import com.app.scc.interfaces.CallBack;
import com.app.scc.jsonparser.MasterDataParser;
import com.app.scc.network.AsyncTaskCompleteListener;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.network.NetworkParam;
import com.app.scc.network.NetworkTask;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.ProgressDialogUtility;

/**
 * Class to sync master data after login
 */
public class SyncAtLogin implements AsyncTaskCompleteListener {

    /**
     * Static, so it is shared by all instances. doBackGround sets it and the onTaskComplete
     * branches clear it, including while the retry request is still pending.
     */
    public static boolean isSyncRunning = false;
    private final Context context;
    private CallBack callBack;
    /**
     * Kept per instance and never reset, so one object allows only a single retry over its
     * lifetime.
     */
    private boolean retry = false;

    public static final String SUCCESS = "1";
    public static final String TOKEN_EXPIRED = "2";
    public static final String SYNC_ERROR = "3";

    private static final String TAG = "SyncAtLogin";
    /**
     * Sent to execute as a string and compared with getRequestCode to recognise the reply.
     */
    private static final int REQ_MASTER_DATA = 41;

    // Constructor with context as argument
    public SyncAtLogin(Context context) {
        this.context = context;
    }

    /**
     * Method to call at master data api
     */
    public void callMasterData(String userId, String companyId) {
        NetworkTask masterTask = new NetworkTask(context);
        masterTask.setIsMultipart(false);
        masterTask.setmCallback(this);

        masterTask.setListParams(new NetworkParam().getMasterDataParam(userId, companyId));

        // Hitting the master api with parameters
        masterTask.execute("https://portal.example/SCC.WebAPINew/PointOfService/export-sync-data",
                String.valueOf(REQ_MASTER_DATA), true);

    }

    @Override
    public ClsNetworkResponse doBackGround(ClsNetworkResponse response) {
        isSyncRunning = true;
        // Only a successful reply with a body for this request code is parsed; anything else
        // reaches onTaskComplete unchanged.
        if (response.isSuccess() && response.getResult_String() != null) {
            if (response.getRequestCode() == REQ_MASTER_DATA) {
                response = new MasterDataParser(response).parse();
            }
        }
        return response;
    }

    @Override
    public void onTaskComplete(ClsNetworkResponse response) {
        // Token expiry is checked before the request code, so it ends the sync whatever request
        // produced the response.
        if (response.isTokenExpired()) {
            ProgressDialogUtility.dismiss();
            MainFragmentActivity.toast(context, "Session expired! Please login again...");
            notifyUser(TOKEN_EXPIRED);
            isSyncRunning = false;
        } else if (response.getRequestCode() == REQ_MASTER_DATA) {
            if (response.isSuccess()) {
                MainFragmentActivity.toast(context, response.getDispMessage());
                ProgressDialogUtility.dismiss();
                notifyUser(SUCCESS);
                isSyncRunning = false;
            } else {
                // Only the first failure triggers a second request with the stored ids. retry then
                // stays true for this instance, and a later failure shows the message and notifies
                // callBack with SYNC_ERROR.
                if (!retry) {
                    retry = true;
                    // Uses the stored ids, not those first passed in; an unset user id is null and
                    // an unset company id is "0". The progress dialog stays open across the retry.
                    callMasterData(PreferenceData.getUserId(), PreferenceData.getCompanyId());
                    isSyncRunning = false;
                } else {
                    MainFragmentActivity.toast(context, response.getDispMessage());
                    ProgressDialogUtility.dismiss();
                    notifyUser(SYNC_ERROR);
                    isSyncRunning = false;
                }
            }
        }
    }

    public void notifyUser(String status) {
        // Without a callback nothing happens here, including the flag reset; the onTaskComplete
        // branches clear the flag themselves.
        if (callBack != null) {
            callBack.onCall(status);
            isSyncRunning = false;
        }
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
