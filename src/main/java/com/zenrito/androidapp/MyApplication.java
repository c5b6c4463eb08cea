package com.zenrito.androidapp;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;

/**
 * The application class named in the manifest. It holds the process-wide context and the player
 * of the push sound, which MyFirebaseMessagingService starts and the vendor and rider screens stop.
 */
public class MyApplication extends Application {

    /**
     * Set to the application here; SplashActivity later replaces it with itself.
     */
    public static Context context;
    /**
     * The sound of the last push. It may already be stopped and released, so every call on it
     * belongs in a try block.
     */
    public static MediaPlayer mp;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
