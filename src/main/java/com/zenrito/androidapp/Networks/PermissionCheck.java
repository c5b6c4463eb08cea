/*
 * Chooses a set of Android runtime permissions from a request keyword and, as soon as it is
 * constructed, asks the user for any of them that are not yet granted. The constructor fills the
 * permission array first. Then, on API 23 and above, it calls checkPermission and calls
 * requestPermission only if that returns false. The system later reports the user's answer to the
 * activity's onRequestPermissionsResult, tagged with PERMISSION_REQUEST_CODE.
 */
package com.zenrito.androidapp.Networks;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionCheck {

    private Activity context;
    private String[] permissions;
    /**
     * Request code passed to requestPermissions; the hosting activity compares against it in its
     * result callback to recognise this request.
     */
    public static final int PERMISSION_REQUEST_CODE = 1000;

    public PermissionCheck(Activity c, String request) {
        context = c;

        permissions = new String[]{};
        switch (request) {
            case "STORAGE":
                permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                };
                break;
            case "CONTACTS":
                permissions = new String[]{
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS
                };
                break;
            case "CALL":
                permissions = new String[]{
                        Manifest.permission.CALL_PHONE
                };
                break;
            // Any keyword other than the three above falls here and gets the broad set; a null
            // request instead makes the string switch throw NullPointerException.
            default:
                permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WAKE_LOCK,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                        Manifest.permission.CALL_PHONE
                };
                break;
        }

        // LOLLIPOP_MR1 is API 22, so this runs only where runtime permissions exist; on older
        // devices the grants come at install time and nothing is asked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!checkPermission()) {
                requestPermission();
            }
        }
    }

        @TargetApi(Build.VERSION_CODES.M)
        public boolean checkPermission() {
            boolean result = true;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                int[] res = new int[permissions.length];
                for (int i = 0; i < permissions.length; i++)
                    res[i] = ContextCompat.checkSelfPermission(context, permissions[i]);

                int counter = 0;
                for (int i = 0; i < res.length; i++)
                    if (res[i] == PackageManager.PERMISSION_GRANTED)
                        counter++;

                // True only when every entry was granted; e.g. with two of three granted, counter
                // is 2, which differs from 3, so the result is false.
                result = (counter == permissions.length);
            }

            return result;
        }

        @TargetApi(Build.VERSION_CODES.M)
        private void requestPermission() {
            ActivityCompat.requestPermissions(context, permissions, PERMISSION_REQUEST_CODE);
        }
    }
