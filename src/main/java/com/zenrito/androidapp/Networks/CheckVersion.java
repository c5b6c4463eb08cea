package com.zenrito.androidapp.Networks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the server, on construction, whether this build is still current. NetworkTask adds
 * App_Version (versionName) and Device_Type; the version code is sent too. A reply with Status "1"
 * and Is_Update "1" offers the store page; Is_Force "1" makes the offer the only way out. Any
 * other reply changes nothing.
 */
public class CheckVersion {

    private Activity context;

    public CheckVersion(Activity c) {
        context = c;
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Version_Code", getVersionCode());
        new NetworkTask(context, Url.CHECK_VERSION, result -> {
            try {
                if (Url.isDebug()) {
                    Log.e("version", result);
                }
                JSONObject obj = new JSONObject(result);
                if (obj.getString("Status").equals("1") && obj.optString("Is_Update").equals("1")) {
                    showUpdate(obj.optString("Message"), obj.optString("Is_Force").equals("1"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, params, false);
    }

    private String getVersionCode() {
        try {
            return String.valueOf(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void showUpdate(String message, boolean isForce) {
        if (context.isFinishing()) {
            return;
        }
        if (message.equals("")) {
            message = "A new version of the app is available.";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Update available");
        builder.setMessage(message);
        builder.setCancelable(!isForce);
        builder.setPositiveButton("Update", (dialog, which) -> {
            openStore();
            if (isForce) {
                context.finish();
            }
        });
        if (!isForce) {
            builder.setNegativeButton("Later", (dialog, which) -> dialog.dismiss());
        }
        builder.show();
    }

    /**
     * The store app when present, else the store web page.
     */
    private void openStore() {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
