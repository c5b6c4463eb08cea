package com.zenrito.androidapp.VenderApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Activities.SplashActivity;
import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Vendor screens: a signed-in vendor, its tabs, list rows, picked images and orders placed by a customer. */
public abstract class VendorAppTest extends AppTest {

    /** The seed's vendor 250788100001 signed in (prefs as LoginActivity.VenderLogin stores them), opened from SplashActivity. */
    protected static VenderMainActivity vendorHome() {
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        prefs.setCountry_Map("RW");
        prefs.setRestaurant_Id("1");
        prefs.setUserTYPE("Restaurant");
        prefs.setCountry_Id("1");
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        VenderMainActivity home = next(VenderMainActivity.class);
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        return home;
    }

    /** Taps a bottom tab of the vendor home and returns the fragment it shows. */
    protected static <T extends Fragment> T tab(VenderMainActivity home, int tabId, Class<T> type) {
        home.findViewById(tabId).performClick();
        waitUntil(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        return type.cast(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    /** The row views of a list once it has its rows (laid out as the host would draw them). */
    protected static List<View> rows(RecyclerView list, int count) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        laidOut(list);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        assertEquals(count, out.size());
        return out;
    }

    /** Lays the view out as the host draws it on a screen. */
    protected static void laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the next toast and returns its text. */
    protected static String nextToast() {
        int before = ShadowToast.shownToastCount();
        waitUntil(() -> ShadowToast.shownToastCount() > before);
        return toast();
    }

    /**
     * The gallery's part: an image file the media store knows, returned as the picked Uri (the app
     * reads its DATA column).
     */
    protected static Intent pickedImage(String name) throws Exception {
        File file = File.createTempFile("picked", "_" + name);
        file.deleteOnExit();
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(Gallery.files.size() + 1));
        Gallery.files.put(uri, file.getAbsolutePath());
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
        return new Intent().setData(uri);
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

    /** The person picks a date in the date picker the app shows (days from today) and presses OK. */
    protected static void pickDate(int daysFromToday) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** That day as the app writes it (yyyy-MM-dd). */
    protected static String day(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime());
    }

    /** The person sets a time in the time picker the app shows and presses OK. */
    protected static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The person opens a days spinner (MultiSpinner), taps these rows of its list (0 = "All Days") and presses OK. */
    protected static void tapDays(View spinner, int... rows) {
        spinner.performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        laidOut(list);
        for (int row : rows) list.performItemClick(list.getChildAt(row), row, row);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's part when the screen on top has finished: the screen below comes back to the front. */
    protected static void backTo(Activity below) {
        ReflectionHelpers.callInstanceMethod(Activity.class, below, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, below, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "back"));
    }

    /** Answers the activity's latest request for a result as the started screen would. */
    protected static void answer(Activity activity, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
    }

    /**
     * An order of the customer at restaurant 1 (cart entries like "2_0"), paid cash, accepted by the
     * vendor, taken, picked up and delivered by rider 1; returns its Order_Id.
     */
    protected static String deliveredOrder(String userId, String cartData) throws JSONException {
        ok(call("API/Add_Cart.php", "User_Id", userId, "Restaurant_Id", "1", "Cart_Data", cartData));
        String id = ok(call("API/Add_Order_V2.php", "User_Id", userId, "Restaurant_Id", "1", "Payment_Type", "COD"))
                .getString("Order_Id");
        ok(call("API/Vender_Order_Update.php", "Order_Id", id, "Order_Status", "Vendor_Accepted"));
        ok(call("API/Accept_Order.php", "Rider_Id", "1", "Order_Id", id));
        ok(call("API/Picked_Order.php", "Rider_Id", "1", "Order_Id", id));
        ok(call("API/Complete_Order_V2.php", "Rider_Id", "1", "Order_Id", id, "Payment_Type", "COD"));
        return id;
    }

    protected static JSONObject ok(JSONObject reply) throws JSONException {
        assertEquals(reply.toString(), "1", reply.getString("Status"));
        return reply;
    }
}
