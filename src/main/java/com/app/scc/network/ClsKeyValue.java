package com.app.scc.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request pair. The value keeps its type (String, Boolean, Integer, File, JSONObject) so the
 * JSON body and the multipart form can each write it their own way.
 */
public class ClsKeyValue {

    private String key;
    private Object value;

    public ClsKeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * The pair as a one-entry JSON object, e.g. {"InvoiceId":"12"}.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String toJsonString() {
        return toJsonObject().toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
