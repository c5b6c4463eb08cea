/*
 * Keeps a started service in the foreground and, for a rider, streams location fixes to the
 * server. onStartCommand first enters the foreground with the ongoing notification, then asks the
 * fused provider for updates. Each fix reaches the callback on the main looper, and sendLocation
 * posts it. The client and the single callback instance are shared with onDestroy, which removes
 * the updates using that same callback.
 */
package com.zenrito.androidapp.Service;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.zenrito.androidapp.Activities.SplashActivity;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.HashMap;

/**
 * Foreground service started by the vendor and rider main screens (stored with
 * SharedPrefs.setUserService, stopped on logout). It keeps the app in the foreground with a
 * notification; for a rider it also posts each location fix (one a minute) to STATUS_UPDATE.
 * Is_Online is not sent: the online switch of the home screen owns it.
 */
public class UpdateGpsV extends Service {

    private static final String CHANNEL_ID = "Location Update";
    /**
     * A fixed id, so each start replaces the same notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 4545;
    /**
     * 60*1000 milliseconds, one minute between fixes.
     */
    private static final long INTERVAL = 60 * 1000;

    private FusedLocationProviderClient locationClient;
    /**
     * One instance for the life of the service: removeLocationUpdates matches by callback, so a
     * new object would leave the old request running.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A result can hold several fixes; only the newest is sent.
            Location location = locationResult.getLastLocation();
            if (location != null) {
                sendLocation(location);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Called first on every start, since a service launched through startForegroundService
            // must enter the foreground promptly.
            startForeground(NOTIFICATION_ID, buildNotification());
        } catch (Exception e) {
            // On API 34+ a location service may not enter the foreground without the location
            // permission: it stops instead.
            e.printStackTrace();
            stopSelf();
            return START_NOT_STICKY;
        }
        // Any other user type keeps only the notification.
        if (new SharedPrefs(this).getUserTYPE().equals("Rider")) {
            startLocationUpdates();
        }
        // Sticky: if the system kills the service it may recreate it and call this again with a
        // null intent, which this code never reads.
        return START_STICKY;
    }

    private android.app.Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel changes nothing; low importance keeps the ongoing
            // notice silent.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                .createNotificationChannel(channel);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent; a tap opens the splash
        // screen with no extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
            new Intent(this, SplashActivity.class),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("Running")
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .build();
    }

    /**
     * Without the location permission, or without Google Play services, no fix arrives and only
     * the notification stays.
     */
    private void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Kept across starts so onDestroy removes updates from the client that registered
            // them.
            if (locationClient == null) {
                locationClient = LocationServices.getFusedLocationProviderClient(this);
            }
            LocationRequest locationRequest = LocationRequest.create();
            // An equal fastest interval stops fixes requested by other apps from arriving more
            // often than once a minute.
            locationRequest.setInterval(INTERVAL).setFastestInterval(INTERVAL);
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            // A repeated start registers the same callback again, which replaces its earlier
            // request rather than adding a second stream.
            locationClient.requestLocationUpdates(locationRequest, locationCallback,
                Looper.getMainLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendLocation(Location location) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        // Coordinates go as Java decimal text, e.g. 12.5 becomes "12.5".
        params.put("R_Latitude", String.valueOf(location.getLatitude()));
        params.put("R_Longitude", String.valueOf(location.getLongitude()));
        params.put("Rider_Id", new SharedPrefs(this).getRIDER_ID());
        if (Url.isDebug()) {
            Log.e("Post", params.toString());
        }
        // The reply is only logged in debug builds; a failed post is dropped, and the next fix a
        // minute later sends fresh coordinates.
        new NetworkTask(this, Url.STATUS_UPDATE, response -> {
            if (Url.isDebug()) {
                Log.e("location", String.valueOf(response));
            }
        }, params, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when startLocationUpdates never built the client, as for a non-rider or without the
        // permission.
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
