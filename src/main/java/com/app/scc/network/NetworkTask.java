/*
 * Runs one HTTP request off the main thread and hands the result to a listener. The caller sets
 * method flags, the parameter, file and header lists and pkId, then calls an execute overload,
 * which checks connectivity and starts the AsyncTask with the url and request code. doInBackground
 * builds a ClsNetworkResponse through callWithParameter and NetworkConnectionClient and lets the
 * listener post-process it on the background thread. onPostExecute then passes it to
 * onTaskComplete on the main thread. The listener is the Context when it implements
 * AsyncTaskCompleteListener, or one set with setmCallback.
 */
package com.app.scc.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.app.scc.R;
import com.app.scc.interfaces.KeyInterface;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;

public class NetworkTask extends AsyncTask<String, Void, ClsNetworkResponse> implements KeyInterface {

    private AsyncTaskCompleteListener mCallback;
    private final Context mContext;

    private boolean isGet = false;
    private boolean isDelete = false;
    private boolean isMultipart = false;
    private boolean isFormType = false;
    /**
     * A caller-chosen id copied onto the response; it stays -1 when never set.
     */
    private long pkId = -1;

    private ArrayList<ClsKeyValue> listParams = null;
    private ArrayList<ClsKeyValue> listFiles = null;
    private ArrayList<ClsKeyValue> listHeaders = null;

    /**
     * The lists start empty, not null. If the Context does not implement
     * AsyncTaskCompleteListener, the cast fails and mCallback stays null, so no result is
     * delivered unless setmCallback is called.
     */
    public NetworkTask(Context mContext) {
        this.mContext = mContext;
        listParams = new ArrayList<>();
        listFiles = new ArrayList<>();
        listHeaders = new ArrayList<>();
        try {
            mCallback = (AsyncTaskCompleteListener) mContext;
        } catch (ClassCastException e) {
          Log.e("======Base Async======", "Ignore ClassCastException. If don't get call back, then check this.");
        }
    }

    /**
     * When offline, this shows a dialog and returns false; pressing the button reported as 1
     * repeats this same call, including the check. When online, the two-string AsyncTask.execute
     * starts the task. The progress dialog is shown afterwards and is not dismissed in this class.
     */
    public boolean execute(final String url, final String requestCode, final boolean showProgress) {
        if (!Utility.checkInternetConnection(mContext)) {
            ProgressDialogUtility.showAlertWithClickEvent(mContext, R.string.check_internet_conn, true, false, new ProgressDialogUtility.OnDialogButtonClick() {
                @Override
                public void onDialogButtonClick(int whichButton) {
                    if (whichButton == 1) {
                        NetworkTask.this.execute(url, requestCode, showProgress);
                    }
                }
            }, R.string.retry, R.string.cancel);
            return false;
        }
        execute(url, requestCode);
        if (showProgress) {
            ProgressDialogUtility.show(mContext, null, false);
        }
        return true;
    }

    /**
     * Works like the three-argument overload, except that the offline dialog appears only when
     * isShowAlert is true. Its retry calls the three-argument form, so an offline retry always
     * shows the dialog.
     */
    public boolean execute(final String url, final String requestCode, final boolean showProgress,boolean isShowAlert) {
        if (!Utility.checkInternetConnection(mContext)) {
            if (isShowAlert) {
            ProgressDialogUtility.showAlertWithClickEvent(mContext, R.string.check_internet_conn, true, false, new ProgressDialogUtility.OnDialogButtonClick() {
                @Override
                public void onDialogButtonClick(int whichButton) {
                    if (whichButton == 1) {
                        NetworkTask.this.execute(url, requestCode, showProgress);
                    }
                }
            }, R.string.retry, R.string.cancel);
            }
            return false;
        }
        execute(url, requestCode);
        if (showProgress) {
            ProgressDialogUtility.show(mContext, null, false);
        }
        return true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected void onPostExecute(ClsNetworkResponse result) {
        super.onPostExecute(result);

        // pkId is stamped again here, so a setPkId made after execute but before completion still
        // reaches the listener.
        if (result != null) {
            result.setPkId(getPkId());
        }
        if (mCallback != null) {
            try {
                mCallback.onTaskComplete(result);
            } catch (JSONException e) {
                // A JSONException from onTaskComplete is rethrown unchecked on the main thread.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    protected ClsNetworkResponse doInBackground(String... params) {
        ClsNetworkResponse networkResponse = null;
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Only the two-argument form, url then request code, sends a request. Any other count
        // leaves the response null, and that null is still passed to doBackGround.
        if (params.length == 2)
            networkResponse = callWithParameter(params[0], params[1]);

        if (mCallback != null) {
            networkResponse = mCallback.doBackGround(networkResponse);
        }
        return networkResponse;
    }

    public ClsNetworkResponse callWithParameter(String urlString, String requestCode) {
        ClsNetworkResponse clsResponse = new ClsNetworkResponse();
        if (urlString == null || requestCode == null) {
            clsResponse.setDispMessage("Please check url");
            return clsResponse;
        }
        if (!urlString.startsWith("http"))
            urlString = "http://" + urlString;
        Utility.log("TAG", "url :" + urlString);
        clsResponse.setUrl(urlString);
        clsResponse.setRequestCode(Integer.parseInt(requestCode));
        clsResponse.setPkId(getPkId());
        // Failure defaults are set first, so the offline return below reports both success and
        // network as false.
        clsResponse.setSuccess(false);
        clsResponse.setNetworkConneted(false);
        clsResponse.setResult_String(null);
        clsResponse.setObject(null);


           if (!Utility.checkInternetConnection(mContext)) {

            clsResponse.setDispMessage("Please check your internet connection");
            return clsResponse;
        }
        clsResponse.setNetworkConneted(true);

        clsResponse.setListParams(listParams);
        clsResponse.setListHeaders(listHeaders);
        clsResponse.setListFiles(listFiles);
        clsResponse.setIsFormType(isFormType);

        NetworkConnectionClient nClient = new NetworkConnectionClient(clsResponse);

        if (listParams != null)
            Utility.log("Request param", "@" + listParams);
        for (ClsKeyValue objParams : listParams)
            Log.e("List of params", "callWithParameter: " + objParams.toJsonString(), null);
        if (listFiles != null)
            Utility.log("Request files", "@" + listFiles);
        for (ClsKeyValue objFile : listFiles)
            Log.e("List of files", "callWithParameter: " + objFile.toJsonString(), null);
        // The flags are checked in the order delete, get, multipart, so delete wins when several
        // are set; with none set the request is a POST.
        try {
            if (isDelete())
                nClient.execute(NetworkConnectionClient.DELETE);
            else if (isGet())
                nClient.execute(NetworkConnectionClient.GET);
            else if (isMultipart())
                nClient.executeHttpMime();
            else
                nClient.execute(NetworkConnectionClient.POST);

        } catch (KeyManagementException | KeyStoreException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        clsResponse = nClient.getClsResponse();

        // Request-only fields are cleared before returning, so the listener sees only the outcome
        // and the task's lists are no longer reachable through the response.
        clsResponse.setListFiles(null);
        clsResponse.setListHeaders(null);
        clsResponse.setListParams(null);
        clsResponse.setUrl(null);
        return clsResponse;
    }


    public void setmCallback(AsyncTaskCompleteListener mCallback) {
        this.mCallback = mCallback;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean isGet() {
        return isGet;
    }

    public void setGet(boolean isGet) {
        this.isGet = isGet;
    }

    public boolean isMultipart() {
        return isMultipart;
    }

    public void setIsMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
    }

    public long getPkId() {
        return pkId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    public boolean isFormType() {
        return isFormType;
    }

    public void setIsFormType(boolean isFormType) {
        this.isFormType = isFormType;
    }

    public ArrayList<ClsKeyValue> getListParams() {
        return listParams;
    }

    public void setListParams(ArrayList<ClsKeyValue> listParams) {
        this.listParams = listParams;
    }

    public ArrayList<ClsKeyValue> getListFiles() {
        return listFiles;
    }

    public void setListFiles(ArrayList<ClsKeyValue> listFiles) {
        this.listFiles = listFiles;
    }

    public ArrayList<ClsKeyValue> getListHeaders() {
        return listHeaders;
    }

    public void setListHeaders(ArrayList<ClsKeyValue> listHeaders) {
        this.listHeaders = listHeaders;
    }
}
