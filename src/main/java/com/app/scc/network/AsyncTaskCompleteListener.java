package com.app.scc.network;

import org.json.JSONException;

public interface AsyncTaskCompleteListener {

    /**
     * Runs on the NetworkTask worker thread; the returned response replaces the one passed in.
     */
    ClsNetworkResponse doBackGround(ClsNetworkResponse response);

    /**
     * Runs on the main thread with the response doBackGround returned.
     */
    void onTaskComplete(ClsNetworkResponse response) throws JSONException;
}
