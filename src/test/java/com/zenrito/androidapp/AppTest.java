package com.zenrito.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.zenrito.androidapp.Activities.HomeActivity;
import com.zenrito.androidapp.Activities.LoginActivity;
import com.zenrito.androidapp.Activities.SplashActivity;
import com.zenrito.androidapp.Fragments.HomeFragment;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.Service.MyFirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Base of the app's tests: the backend stand-in runs in-process and starts each test from its seed.
 * Also what all roles' tests do alike: orders moved along through the stand-in, the app's start,
 * tabs, list rows, texts, toasts, dialogs and pushes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Cart entries of a Classic Burger with a whole-wheat bun and cheese and two Fantas (restaurant 1). */
    protected static final String BURGER_AND_FANTAS = "1_2-3,3_0,3_0";

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = Backend.shared();
    }

    /** Each test is a fresh start: the stand-in back at its seed, the app's static caches as a new process has them. */
    @Before
    public void freshStart() {
        backend.reset();
        Url.contactsList = new ArrayList<>();
        Url.countryUtils = null;
        Url.countryList = new ArrayList<>();
        Url.GOOGLE_CODE = "";
        Url.bannerList = new ArrayList<>();
        Url.alertMessages = new ArrayList<>();
        Url.isPromoShow = false;
        Url.languageUtils = null;
    }

    /** Posts to the stand-in as the app would (path like "API/Login.php", then key, value, ...). */
    protected static JSONObject call(String path, String... keysAndValues) {
        HashMap<String, String> form = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        try {
            return new JSONObject(backend.call(path, form));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A customer of the seed's country 1 (+250, Rwanda) registered through the stand-in with the
     * password "secret1" and, when located, a saved delivery location; returns the User_Id.
     */
    protected static String customer(String mobile, boolean located) throws JSONException {
        String id = call("API/Register.php", "UserName", "Ann", "Mobile_No", "250" + mobile, "Password", "secret1",
                "Country_Id", "1", "City_Id", "1", "Language_Id", "1").getString("User_Id");
        if (located) {
            call("API/Add_Location.php", "User_Id", id, "Address", "KN 5 Rd, Kigali", "Tag", "Home",
                    "Latitude", "-1.9441", "Longitude", "30.0619");
        }
        return id;
    }

    /** The prefs the app keeps for a signed-in customer (as LoginActivity stores them). */
    protected static SharedPrefs signIn(String userId) throws JSONException {
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        prefs.setUserTYPE("Customer");
        prefs.setUserId(userId);
        prefs.setCountry_Id("1");
        prefs.setCountry_Map("RW");
        prefs.setLang_Id("1");
        JSONObject reply = call("API/Get_User_Location.php", "User_Id", userId);
        JSONArray locations = reply.optJSONArray("Location");
        if (locations != null && locations.length() > 0) {
            prefs.setLocationId(locations.getJSONObject(0).getString("Location_Id"));
            prefs.setAddress(locations.getJSONObject(0).getString("Address"));
        }
        return prefs;
    }

    /** The reply, once its Status is 1. */
    protected static JSONObject ok(JSONObject reply) throws JSONException {
        assertEquals(reply.toString(), "1", reply.getString("Status"));
        return reply;
    }

    /** Puts the entries (as the app's Cart_Data, like "2_0") into the customer's cart at the restaurant. */
    protected static void cart(String user, String restaurantId, String entries) throws JSONException {
        ok(call("API/Add_Cart.php", "User_Id", user, "Restaurant_Id", restaurantId, "Cart_Data", entries));
    }

    /** The customer's order of these cart entries, placed through the stand-in's calls (more: further form fields); its Order_Id. */
    protected static String placeOrder(String user, String restaurantId, String entries, String payment, String... more)
            throws JSONException {
        cart(user, restaurantId, entries);
        List<String> form = new ArrayList<>(List.of("User_Id", user, "Restaurant_Id", restaurantId, "Payment_Type", payment));
        form.addAll(List.of(more));
        return ok(call("API/Add_Order_V2.php", form.toArray(new String[0]))).getString("Order_Id");
    }

    /** Restaurant 1 accepts the order. */
    protected static void vendorAccepts(String orderId) throws JSONException {
        ok(call("API/Vender_Order_Update.php", "Order_Id", orderId, "Order_Status", "Vendor_Accepted"));
    }

    /** Rider 1 takes the order. */
    protected static void riderTakes(String orderId) throws JSONException {
        ok(call("API/Accept_Order.php", "Order_Id", orderId, "Rider_Id", "1"));
    }

    protected static void riderPicksUp(String orderId) throws JSONException {
        ok(call("API/Picked_Order.php", "Order_Id", orderId, "Rider_Id", "1"));
    }

    protected static void riderDelivers(String orderId, String payment) throws JSONException {
        ok(call("API/Complete_Order_V2.php", "Order_Id", orderId, "Rider_Id", "1", "Payment_Type", payment));
    }

    /** The customer's cash order at restaurant 1, accepted, taken, picked up and delivered; its Order_Id. */
    protected static String deliveredOrder(String user, String entries) throws JSONException {
        String id = placeOrder(user, "1", entries, "COD");
        vendorAccepts(id);
        riderTakes(id);
        riderPicksUp(id);
        riderDelivers(id, "COD");
        return id;
    }

    /** The customer's latest order as the customer's order list shows it. */
    protected static JSONObject customerOrder(String user) throws JSONException {
        return call("API/Order_List.php", "User_Id", user).getJSONArray("Order").getJSONObject(0);
    }

    /** The host's part: the push the server sends (data Type, Id, msg) arrives at the app's messaging service. */
    protected static void push(String type, String id, String msg) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("x").addData("Type", type).addData("Id", id).addData("msg", msg).build());
    }

    /** The app's start (SplashActivity) with the prefs stored now: the screen it leads to. */
    protected static <T extends Activity> T start(Class<T> expected) {
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        return next(expected);
    }

    /** The app's start with no stored user: the login screen once its country picker is filled (COUNTRY). */
    protected static LoginActivity loginScreen() {
        LoginActivity login = start(LoginActivity.class);
        waitUntil(() -> login.findViewById(R.id.ccp).getVisibility() == View.VISIBLE);
        return login;
    }

    /** The app started for this customer signed in: Home with its content. */
    protected static HomeActivity home(String userId) throws JSONException {
        signIn(userId);
        return loaded(start(HomeActivity.class));
    }

    /** Home once it shows its content (after its start-up calls), as a person waits for it. */
    protected static HomeActivity loaded(HomeActivity home) {
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        return home;
    }

    /** Taps a bottom tab of the main screen and gives the fragment it shows. */
    protected static <T extends Fragment> T tab(FragmentActivity main, int tabId, Class<T> type) {
        main.findViewById(tabId).performClick();
        waitUntil(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    /** The number of rows the list holds. */
    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The rows the list shows now, laid out as on screen. */
    protected static List<View> rows(RecyclerView list) {
        Host.layOut(list);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    /** The rows of the list once it holds this many. */
    protected static List<View> rows(RecyclerView list, int count) {
        waitUntil(() -> count(list) == count);
        List<View> out = rows(list);
        assertEquals(count, out.size());
        return out;
    }

    /** Row pos of the list, once the reply has filled the list that far, laid out as on screen. */
    protected static View row(RecyclerView list, int pos) {
        waitUntil(() -> count(list) > pos);
        Host.layOut(list);
        return list.getLayoutManager().findViewByPosition(pos);
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    protected static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    protected static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The toast the tap brings, shown at once or when the stand-in's reply came. */
    protected static String toastAfter(Runnable tap) {
        int shown = ShadowToast.shownToastCount();
        tap.run();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return toast();
    }

    /** Waits for the app's toast with this text (failing with the toast that did show). */
    protected static void seeToast(String text) {
        try {
            waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    /** The app's dialog on screen (not the "Loading..." one of a request), once one shows. */
    protected static Dialog dialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /** The popup on screen that holds the view of that id, once shown. */
    protected static Dialog popup(int id) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The next screen the app starts, shown by the host; fails when none comes within 30 s. */
    protected static <T extends Activity> T next(Class<T> expected) {
        Activity next = Host.await(30000);
        assertNotNull("the app started no screen", next);
        assertEquals(expected, next.getClass());
        return expected.cast(next);
    }

    /** Runs the main looper, where Ion hands back its replies, until done holds (30 s at most). */
    protected static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
