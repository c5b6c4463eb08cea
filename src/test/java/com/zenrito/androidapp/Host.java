package com.zenrito.androidapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part, as Android does it: starts each activity the app asks for and runs the main
 * looper. No app logic of its own.
 */
public final class Host {
    private Host() {
    }

    /** Creates, starts and shows the activity the intent names. */
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shows the next activity of this app that the app started, or null when it started none.
     * What goes outside the app (a permission request, a browser) is left to the device.
     */
    public static Activity follow() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                return launch(intent);
            }
        }
        return null;
    }

    /** Runs the looper until the app starts one of its screens (then shown), or null after ms. */
    public static Activity await(long ms) {
        long end = System.currentTimeMillis() + ms;
        Activity next = follow();
        while (next == null && System.currentTimeMillis() < end) {
            run(100);
            next = follow();
        }
        return next;
    }

    /** Runs the main looper for about ms of real time, moving its clock on as time passes. */
    public static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lays the view out as a tall screen draws it: 1080 wide, as tall as its content (at least 1920). */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1080, Math.max(view.getMeasuredHeight(), 1920));
    }

    /** Lays the list out as a small screen shows it: 1080 wide, only this many pixels high. */
    public static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** The finished screen's result handed back to the screen that started it for a result. */
    public static void giveBack(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The screen on top has finished: the screen below comes back to the front. */
    public static void backTo(Activity below) {
        ReflectionHelpers.callInstanceMethod(Activity.class, below, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, below, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "back"));
    }

    /**
     * The gallery's part: the person picks a photo (a PNG file the media store knows) for the
     * screen's latest request for a result; returns that request.
     */
    public static Intent pickPhoto(Activity screen, String name) throws IOException {
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(Gallery.files.size() + 1));
        Gallery.files.put(uri, photo(name));
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        return request;
    }

    /** The gallery's part: the person picks an image the media store has no file for. */
    public static void pickMissingPhoto(Activity screen) {
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/404")));
    }

    /**
     * The camera's part: the person takes a photo for the camera request the screen started (a
     * PNG the media store keeps at the request's EXTRA_OUTPUT) and the camera answers, with no
     * data, to the screen now in front (that screen, or the one it was recreated as).
     */
    public static void takePhoto(Activity screen, Activity inFront, String name) throws IOException {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Gallery.files.put(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo(name));
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
        shadowOf(inFront).receiveResult(request, Activity.RESULT_OK, null);
    }

    /** A one-pixel PNG file; its path. */
    private static String photo(String name) throws IOException {
        File file = File.createTempFile("picked", "_" + name);
        file.deleteOnExit();
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        return file.getAbsolutePath();
    }

    /** The device recreates the screen (a rotation, say): a new one of its kind from its saved state. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T screen) {
        Bundle saved = new Bundle();
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performSaveInstanceState",
                ReflectionHelpers.ClassParameter.from(Bundle.class, saved));
        return (T) Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup(saved).get();
    }

    /** The device's media store as far as the app asks it: the file path (DATA) of a picked image. */
    static final class Gallery extends ContentProvider {
        static final Map<Uri, String> files = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (files.containsKey(uri)) cursor.addRow(new Object[]{files.get(uri)});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The activity's name and the texts a person sees on it (and on its latest dialog). */
    public static String screen(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return activity.getClass().getSimpleName() + " " + texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
