/*
 * One mutable instance is shared by whoever builds the request and whoever handles its reply. Each
 * field holds only what those callers set; there are no checks or defaults beyond the ones shown.
 */
package com.app.scc.network;

import java.util.ArrayList;

/**
 * Request description on the way out (url, lists, form flag) and the outcome on the way back
 * (success, body, parsed object, message and the envelope flags the parsers read).
 */
public class ClsNetworkResponse {

    private String url;
    private int requestCode;
    /**
     * Defaults to -1 rather than 0, so an unset id stays distinct from any id a caller stores.
     */
    private long pkId = -1;
    /**
     * The boolean flags all start false, so a response nobody marked counts as failed and carries
     * no envelope flags.
     */
    private boolean isSuccess;
    private boolean isNetworkConneted;
    private boolean isFormType;
    private boolean isTokenExpired;
    private boolean isPasswordChanged;
    private boolean isJobRecordChanged;
    private String result_String;
    private String dispMessage;
    /**
     * Untyped, so readers must cast it to whatever type the parser stored; it is null until set.
     */
    private Object object;
    /**
     * The three lists start null. The getters hand back the stored list itself, so adding to a
     * fetched list changes this request's list.
     */
    private ArrayList<ClsKeyValue> listParams;
    private ArrayList<ClsKeyValue> listHeaders;
    private ArrayList<ClsKeyValue> listFiles;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public long getPkId() {
        return pkId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setNetworkConneted(boolean isNetworkConneted) {
        this.isNetworkConneted = isNetworkConneted;
    }

    public boolean isFormType() {
        return isFormType;
    }

    public void setIsFormType(boolean isFormType) {
        this.isFormType = isFormType;
    }

    public boolean isTokenExpired() {
        return isTokenExpired;
    }

    public void setTokenExpired(boolean isTokenExpired) {
        this.isTokenExpired = isTokenExpired;
    }

    public boolean isPasswordChanged() {
        return isPasswordChanged;
    }

    public void setIsPasswordChanged(boolean isPasswordChanged) {
        this.isPasswordChanged = isPasswordChanged;
    }

    public boolean isJobRecordChanged() {
        return isJobRecordChanged;
    }

    public void setJobRecordChanged(boolean isJobRecordChanged) {
        this.isJobRecordChanged = isJobRecordChanged;
    }

    public String getResult_String() {
        return result_String;
    }

    public void setResult_String(String result_String) {
        this.result_String = result_String;
    }

    public String getDispMessage() {
        return dispMessage;
    }

    public void setDispMessage(String dispMessage) {
        this.dispMessage = dispMessage;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public ArrayList<ClsKeyValue> getListParams() {
        return listParams;
    }

    public void setListParams(ArrayList<ClsKeyValue> listParams) {
        this.listParams = listParams;
    }

    public ArrayList<ClsKeyValue> getListHeaders() {
        return listHeaders;
    }

    public void setListHeaders(ArrayList<ClsKeyValue> listHeaders) {
        this.listHeaders = listHeaders;
    }

    public ArrayList<ClsKeyValue> getListFiles() {
        return listFiles;
    }

    public void setListFiles(ArrayList<ClsKeyValue> listFiles) {
        this.listFiles = listFiles;
    }
}
