/*
 * Sends one multipart POST through Ion and hands the reply text to a MultiPartRequest callback.
 * All the work starts in the constructor: if any network reports connected, it creates the
 * progress dialog, adds device details to the form data and fires the request. Otherwise nothing
 * is sent and the callback never runs. After the handler returns, the callback dismisses the
 * dialog if it was shown.
 */
package com.zenrito.androidapp.Networks;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import com.koushikdutta.async.http.body.FilePart;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.async.http.body.StringPart;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetworkTask {
    private Context context;
    private String url;
    private HashMap<String, File> postFiles;
    private HashMap<String, String> postData;
    private String type;
    private MultiPartRequest request;
    private Boolean isShow;
    private ProgressDialog progressDialog;

    /**
     * Each instance makes one request. The postData map is stored, not copied, so sendData adds
     * the device fields into the caller's own map.
     */
    public NetworkTask(Context context, String url, MultiPartRequest request, HashMap<String, File> postFiles, HashMap<String, String> postData, boolean isShow) {
        this.context = context;
        this.url = url;
        this.postFiles = postFiles;
        this.postData = postData;
        this.request = request;
        this.isShow = isShow;
        this.type = "POST";
        if (isConnectingToInternet()) {
            showPopup();
            sendData();
        }
    }

    public NetworkTask(Context context, String url, MultiPartRequest request, HashMap<String, String> postData, boolean isShow) {
        this.context = context;
        this.url = url;
        // An empty file map lets sendData skip the file parts without a null check.
        this.postFiles = new HashMap<String, File>();
        this.postData = postData;
        this.request = request;
        this.isShow = isShow;
        this.type = "POST";
        if (isConnectingToInternet()) {
            showPopup();
            sendData();
        }
    }

    private boolean isConnectingToInternet() {
        try {

            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                // Returns true as soon as any listed network is in the CONNECTED state, and any
                // exception counts as offline.
                NetworkInfo[] info = connectivity.getAllNetworkInfo();

                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void sendData() {

        if (type.equals("POST")) {
            // Runs only for POST, which both constructors set, and overwrites any caller values
            // under these four keys.
            postData.put("Device_Type", "Android");
            postData.put("App_Version", Url.getVersionOnly(context));
            postData.put("Device_Name", Url.getDeviceName());
            postData.put("Device_Id", Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));

        }

        List<Part> dataList = new ArrayList<Part>();
        if (postData.size() != 0) {
            for (String key : postData.keySet()) {
                String value = postData.get(key);

                // Null form values are sent as empty strings, while null files are dropped
                // instead.
                if (value == null) {
                    value = "";
                }
                dataList.add(new StringPart(key, value));
                if (Url.isDebug()) {
                    Log.e("post===>", key + " == " + value);
                }
            }
        }

        List<Part> fileList = new ArrayList<Part>();

        if (postFiles.size() != 0) {
            for (String key : postFiles.keySet()) {
                File value = postFiles.get(key);
                if (value != null) {

                    fileList.add(new FilePart(key, value));
                }
            }
        }
        Builders.Any.B requestBuilder = Ion.with(context).load(type, url);
        // File parts are added before string parts, and a request with neither is still sent with
        // no parts added.
        if (fileList.size() != 0) {
            requestBuilder.addMultipartParts(fileList);
        }
        if (dataList.size() != 0) {
            requestBuilder.addMultipartParts(dataList);
        }
        requestBuilder.asString().setCallback((e, msg) -> {
            try {
                if (Url.isDebug()) {
                    Log.e("response ==>", msg + ("_"));
                }
                // A failed request (no reply) hands the handler an empty string, not null
                request.myResponseMethod(e == null ? msg : "");
            } catch (Exception ex) {
                // If the handler itself throws, it is called again here, so a handler can run
                // twice for one request, the second time with an empty string.
                ex.printStackTrace();
                request.myResponseMethod("");
            } finally {
                // Dismissal happens whether the handler succeeded or threw. When isShow is false,
                // the dialog was never shown and is left alone.
                if (isShow) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    private void showPopup() {
        // The dialog is always created, even when isShow is false, but it is shown and made
        // non-cancelable only when isShow is true.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        if (isShow) {
            try {
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Receives the response body as a string, or an empty string when the request failed or
     * after a handler failure.
     */
    public interface MultiPartRequest {
        void myResponseMethod(String output);
    }
}
