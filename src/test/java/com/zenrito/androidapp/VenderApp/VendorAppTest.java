package com.zenrito.androidapp.VenderApp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VFragments.VOrderFragment;
import com.zenrito.androidapp.VenderApp.VFragments.VProfileFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Base of the vendor's tests: the signed-in vendor, its order screen, orders placed by a customer, the pickers of its forms. */
public abstract class VendorAppTest extends AppTest {

    /** The seed's vendor 250788100001 signed in (prefs as LoginActivity.VenderLogin stores them), opened from SplashActivity. */
    protected static VenderMainActivity vendorHome() {
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        prefs.setUserTYPE("Restaurant");
        prefs.setRestaurant_Id("1");
        prefs.setCountry_Id("1");
        prefs.setCountry_Map("RW");
        return shell(start(VenderMainActivity.class));
    }

    /** The vendor's main screen once its order screen (after PROFILE_VENDOR) is in place. */
    protected static VenderMainActivity shell(VenderMainActivity main) {
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof VOrderFragment);
        return main;
    }

    /** The signed-in vendor's Profile tab, then its row of that id: the screen the row opens. */
    protected static <T extends Activity> T fromProfile(int rowId, Class<T> screen) {
        VProfileFragment profile = tab(vendorHome(), R.id.layout4, VProfileFragment.class);
        profile.getView().findViewById(rowId).performClick();
        return next(screen);
    }

    /** Taps the order screen's tab at this position, as a person does. */
    protected static void tab(VenderMainActivity main, int position) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        Host.run(300);
        assertTrue(tabs.getTabAt(position).isSelected());
    }

    /** A located customer (mobile 250 + 9 digits) orders a Chicken Burger from restaurant 1, cash; the Order_Id. */
    protected static String newOrder(String mobile) throws JSONException {
        return placeOrder(customer(mobile, true), "1", "2_0", "COD", "Notes", "No onions");
    }

    /** The order as the stand-in now holds it. */
    protected static JSONObject order(String orderId) throws JSONException {
        return call("API/Get_Order_Ride.php", "Order_Id", orderId, "User_Type", "Restaurant").getJSONObject("Order");
    }

    /** The stand-in's latest message for this account, delivered as the push it stands for (the host's part). */
    protected static JSONObject pushLatest(String userType, String id) throws JSONException {
        JSONObject latest = call("API/Messages.php", "User_Id", id, "User_Type", userType)
                .getJSONArray("Messages").getJSONObject(0);
        push(latest.getString("Type"), latest.getString("Order_Id"), latest.getString("Message"));
        return latest;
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
        Host.layOut(list);
        for (int row : rows) list.performItemClick(list.getChildAt(row), row, row);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
