/*
 * Builds and sends HTTP requests described by a ClsNetworkResponse and writes the outcome back
 * into that same object. execute opens an HttpURLConnection for GET, POST or DELETE and encodes a
 * POST body from the parameter list, either as a url-encoded form or as JSON. It then reads the
 * reply through decompress or convertStreamToString, chosen by the Content-Encoding header.
 * executeHttpMime sends the same parameters plus files through MultipartUtility. On success and on
 * caught URL or I/O errors, the success flag, display message or result string are set on the
 * response object, which callers read back with getClsResponse.
 */
package com.app.scc.network;

import android.os.Build;
import android.util.Log;

import com.app.scc.SplashActivity;
import com.app.scc.interfaces.KeyInterface;
import com.app.scc.utility.Utility;
import com.chuckerteam.chucker.api.ChuckerCollector;
import com.chuckerteam.chucker.api.ChuckerInterceptor;
import com.chuckerteam.chucker.api.RetentionManager;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkConnectionClient implements KeyInterface {

    private static final String TAG = NetworkConnectionClient.class.getSimpleName();
    /**
     * Timeouts are in milliseconds: 1000 * 60 * 10 = 600000, so ten minutes each for connecting
     * and reading.
     */
    public static final int CONN_TIME_OUT = 1000 * 60 * 10;
    public static final int READ_TIME_OUT = 1000 * 60 * 10;
    /**
     * These are the method codes passed to execute. MULTIPART has no case in execute's switch;
     * multipart uploads go through executeHttpMime instead.
     */
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int DELETE = 2;
    public static final int MULTIPART = 3;
    /**
     * Holds the request description and receives the result. execute and executeHttpMime read the
     * url, params and headers from it and write success, message and result into it.
     */
    private ClsNetworkResponse clsResponse;
    /**
     * Holds the last JSON body built by createJsonArrayList. Because it is static, every instance
     * shares it, and createHttpChucker reads it as its request body.
     */
    private static String jsonRequest;




    /**
     * Replaced by setSSLCertificate at the start of each execute call.
     */
    private SSLContext sslContext;

    public NetworkConnectionClient(ClsNetworkResponse clsResponse) {
        this.clsResponse = clsResponse;
    }

    /**
     * Reads the whole gzip stream and closes both the gzip wrapper and the source stream. The
     * bytes are collected first and decoded as UTF-8 once, so a character split across two
     * 1024-byte reads stays whole.
     */
    public static String decompress(InputStream is) throws IOException {
        GZIPInputStream gis = new GZIPInputStream(is);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int rc;
        while ((rc = gis.read(data)) != -1) {
            bytes.write(data, 0, rc);
        }
        gis.close();
        is.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Joins the lines returned by readLine, which drops line terminators, so a body "a\nb" comes
     * back as "ab". Bytes are decoded with the platform default charset. The source stream is
     * closed in finally even when reading fails.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Writes "" for any key whose value is null or prints as an empty string, so {a: null, b: 5}
     * gives a as "" and b as 5. HashMap gives no key order. Returns null if JSONObject.put throws.
     */
    public static String createJson(HashMap<String, Object> map) {
        try {
            JSONObject jsonParams = new JSONObject();
            for (HashMap.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                if (map.get(key) == null || map.get(key).toString().length() == 0) {
                    jsonParams.put(key, "");
                    continue;
                }
                jsonParams.put(key, map.get(key));
            }
            String jsonReq = jsonParams.toString();
            Utility.log(TAG, "json req:" + jsonReq);
            return jsonReq;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same empty-value rule as createJson but iterates in list order, and it also stores
     * the result in jsonRequest. JSONObject.put replaces earlier entries, so the last pair with a
     * repeated key wins.
     */
    public static String createJsonArrayList(ArrayList<ClsKeyValue> listPairs) {

        try {
            JSONObject jsonParams = new JSONObject();
            for(ClsKeyValue data : listPairs) {
                if(data.getValue() == null || data.getValue().toString().length() == 0)
                    jsonParams.put(data.getKey(), "");
                else
                    jsonParams.put(data.getKey(), data.getValue());
            }
            String jsonReq = jsonParams.toString();
            Utility.log(TAG, "json req:" + jsonReq);
            jsonRequest= jsonReq;
            return jsonReq;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the JSONObject itself rather than its string, without logging and without touching
     * jsonRequest.
     */
    public static JSONObject createJsonArrayListParam(ArrayList<ClsKeyValue> listPairs) {
        try {
            JSONObject jsonParams = new JSONObject();
            for (ClsKeyValue data : listPairs) {
                if (data.getValue() == null || data.getValue().toString().length() == 0) {
                    jsonParams.put(data.getKey(), "");
                } else {
                    jsonParams.put(data.getKey(), data.getValue());
                }
            }
            return jsonParams;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends listParams as form fields and listFiles as file parts. A null or empty parameter value
     * becomes an empty field, while a null file entry is skipped. Each non-null file value is cast
     * to java.io.File.
     */
    public void executeHttpMime() {

        try {
            MultipartUtility multipart = new MultipartUtility(clsResponse.getUrl(), "UTF-8");

            for(ClsKeyValue objPair : clsResponse.getListParams()) {
                if(objPair.getValue() == null || objPair.getValue().toString().length() == 0)
                    multipart.addFormField(objPair.getKey(), "");
                else
                    multipart.addFormField(objPair.getKey(), objPair.getValue().toString());
            }

            for(ClsKeyValue objPair : clsResponse.getListFiles()) {
                if(objPair.getValue() == null)
                    continue;
                multipart.addFilePart(objPair.getKey(), (File) objPair.getValue());
                Utility.log(TAG, "File added ..." );
            }

            String strResponse = multipart.finish();
            // A reply that Utility.filter reduces to nothing counts as failure, with a display
            // message and a null result.
            if(Utility.filter(strResponse).length() == 0) {
                clsResponse.setSuccess(false);
                clsResponse.setDispMessage("Problem occurred, please try again later");
                clsResponse.setResult_String(null);
                return;
            }
            clsResponse.setSuccess(true);
            clsResponse.setResult_String(strResponse);
            Utility.log(TAG, "SERVER REPLIED : " + strResponse);
        } catch (IOException err) {
            System.err.println(err);
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Something went wrong, please try again later");
            clsResponse.setResult_String(null);
        }
    }

    /**
     * Installs the default TLS socket factory, configures the connection, writes a body only for
     * POST, then reads the reply. For POST, clsResponse must carry a non-null listParams. The key
     * and algorithm exceptions are declared, but setSSLCertificate catches its own errors.
     */
    public void execute(int HTTP_METHOD) throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        HttpURLConnection conn = null;
        URL url = null;

        try {
            setSSLCertificate();

            Utility.log(TAG, "URL ?" + clsResponse.getUrl());
            url = new URL(clsResponse.getUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(READ_TIME_OUT);
            conn.setConnectTimeout(CONN_TIME_OUT);
            // isFormType picks both this Content-Type and the POST body encoding further down, so
            // the two always agree.
            if (clsResponse.isFormType()) {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            } else {
                conn.setRequestProperty("Content-Type", "application/json");
            }
            if (clsResponse.getListHeaders() != null) {
                for (ClsKeyValue objParam : clsResponse.getListHeaders()) {
                    // A header whose value is null or empty is left out rather than sent blank.
                    if (objParam.getValue() == null || objParam.getValue().toString().length() == 0)
                        continue;
                    conn.setRequestProperty(objParam.getKey(), objParam.getValue().toString());
                }
                Log.e("Document request", "execute: " + conn.getRequestProperties(), null);
            }
            switch (HTTP_METHOD) {
                case GET:
                    conn.setRequestMethod("GET");
                    break;
                case POST:
                    // setDoOutput must come before getOutputStream, and the body must be written
                    // before connect. The close header asks the server not to keep the connection
                    // alive.
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("connection", "close");

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));

                    // A form body is url-encoded key=value pairs. Otherwise the same list is sent
                    // as a JSON object, which also refreshes jsonRequest.
                    if(clsResponse.isFormType())
                        writer.write(getParamQueryArrayList(clsResponse.getListParams()));
                    else
                    {
                        writer.write(createJsonArrayList(clsResponse.getListParams()));
                    }
                    writer.flush();
                    writer.close();
                    Log.d("API Response",new Gson().toJson(clsResponse));
                    os.close();
                    break;
                case DELETE:
                    conn.setRequestMethod("DELETE");
                    break;
                default:
                    break;
            }
            conn.connect();

            String result_String = null;
            String content_Encoding = null;
            // A failure reading the header only loses the encoding, and the body is then read as
            // plain text.
            try {
                content_Encoding = conn.getContentEncoding();
            } catch (Exception e){
                e.printStackTrace();
            }

            // Only a "gzip" Content-Encoding, in any letter case, goes through decompress; any
            // other encoding is read line by line.
            if (content_Encoding != null && content_Encoding.equalsIgnoreCase("gzip")) {
                result_String = decompress(conn.getInputStream());
            } else {
                result_String = convertStreamToString(conn.getInputStream());
            }
            Utility.log(TAG, "Response@" + result_String);
            clsResponse.setSuccess(true);
            clsResponse.setResult_String(result_String);
        } catch (MalformedURLException mue) {
            mue.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Something went wrong, please try again later");
        } catch (IOException io) {
            io.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Problem occured, please check your internet connection");
        } finally {
            // Runs on every exit, releasing the connection even after an exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Rebuilds the request as an OkHttp call from the connection's URL and method, with the static
     * jsonRequest as a JSON body. The call passes through CustomInterceptor and a Chucker
     * interceptor that keeps captured traffic for one hour and records bodies up to 500000.
     */
    private void createHttpChucker(HttpURLConnection conn) {

        try {
            ChuckerCollector collector = new ChuckerCollector(SplashActivity.context, true, RetentionManager.Period.ONE_HOUR);

            ChuckerInterceptor chuckerInterceptor = new ChuckerInterceptor.Builder(SplashActivity.context)
                    .collector(collector)
                    .maxContentLength(500000L)
                    .alwaysReadResponseBody(true)
                    .build();
            OkHttpClient httpClient=null;

            Request request = new Request.Builder().url(conn.getURL())
                    .method(conn.getRequestMethod(), RequestBody.create(MediaType.parse("application/json"), jsonRequest))
                    .build();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                httpClient = new OkHttpClient.Builder()
                        .addInterceptor(new CustomInterceptor())
                        .addInterceptor(chuckerInterceptor)
                        .build();
            }

            Response responses = null;

            responses = httpClient.newCall(request).execute();
            System.out.println(responses.code());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a url-encoded form body: names and values are encoded as UTF-8, pairs are joined with
     * '&', and a null value becomes "". For [("a","x y"), ("b", null)] the result is "a=x+y&b=".
     * An empty list gives "".
     */
    private String getParamQueryArrayList(ArrayList<ClsKeyValue> listPairs) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (ClsKeyValue pair : listPairs) {

            String paramName = pair.getKey();
            String paramValue = pair.getValue() == null ? "" : pair
                    .getValue().toString();
            // first keeps the separator off the front, so the body never starts with '&'.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(paramName, "UTF-8"));
            result.append("=");

            result.append(URLEncoder.encode(paramValue, "UTF-8"));
        }

        return result.toString();
    }



    public ClsNetworkResponse getClsResponse() {
        return clsResponse;
    }

    public void setClsResponse(ClsNetworkResponse clsResponse) {
        this.clsResponse = clsResponse;
    }

    /**
     * Installs the new context's socket factory as the process-wide default for
     * HttpsURLConnection, so it governs every later HTTPS connection, not only this one. If
     * anything fails, the error is printed and the previous default stays.
     */
    private void setSSLCertificate() {
        try {
            // TLS context backed by the platform's default trust managers
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
