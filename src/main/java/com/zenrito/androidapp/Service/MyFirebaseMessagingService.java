package com.zenrito.androidapp.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenrito.androidapp.Activities.SplashActivity;
import com.zenrito.androidapp.MyApplication;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;

import java.util.Map;

/**
 * Turns a push into the in-app "messageBrodCast" broadcast (extras Id, Type, msg, title), rings
 * through MyApplication.mp and posts a notification that opens SplashActivity with Type and Id.
 * The push data keys are Id, Type, msg (or message) and title; a notification payload fills a
 * missing title or text.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The same channel HomeActivity creates, so the app shows a single channel.
     */
    private static final String CHANNEL_ID = "Rush Foods";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        String Id = data.get("Id");
        String Type = data.get("Type");
        String msg = data.get("msg");
        if (msg == null) {
            msg = data.get("message");
        }
        String title = data.get("title");
        if (remoteMessage.getNotification() != null) {
            if (title == null) {
                title = remoteMessage.getNotification().getTitle();
            }
            if (msg == null) {
                msg = remoteMessage.getNotification().getBody();
            }
        }
        // The receivers call equals on Type and Id, so null becomes "".
        if (Id == null) {
            Id = "";
        }
        if (Type == null) {
            Type = "";
        }
        if (msg == null) {
            msg = "";
        }
        if (title == null) {
            title = getString(R.string.app_name);
        }

        // Only this app's receivers get it: they register with RECEIVER_NOT_EXPORTED or plainly.
        Intent intent = new Intent("messageBrodCast");
        intent.setPackage(getPackageName());
        intent.putExtra("Id", Id);
        intent.putExtra("Type", Type);
        intent.putExtra("msg", msg);
        intent.putExtra("title", title);
        sendBroadcast(intent);

        playSound();
        showNotification(Id, Type, msg, title);
    }

    /**
     * A fresh player per push: the screens stop and release the previous one without clearing
     * the field, and a released player can't be started again.
     */
    private void playSound() {
        try {
            if (MyApplication.mp != null) {
                MyApplication.mp.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MyApplication.mp = MediaPlayer.create(this,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (MyApplication.mp != null) {
                MyApplication.mp.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(String Id, String Type, String msg, String title) {
        NotificationManager notificationManager =
            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // SplashActivity routes at once when it gets a Type, and forwards Type and Id to the
        // role's main screen.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("Type", Type);
        intent.putExtra("Id", Id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(title)
            .setContentText(msg)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * The screens send the token to the server when they open; here it is only kept.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        new SharedPrefs(this).setDeviceToken(token);
    }
}
