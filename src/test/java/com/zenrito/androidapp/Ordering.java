package com.zenrito.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Activities.CartActivity;
import com.zenrito.androidapp.Activities.DetailActivity;
import com.zenrito.androidapp.Activities.HomeActivity;
import com.zenrito.androidapp.Activities.SplashActivity;
import com.zenrito.androidapp.Networks.Url;

import org.json.JSONException;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the ordering tests: a signed-in customer with a location, the way to Home and to the cart, and what lists show. */
public abstract class Ordering extends AppTest {

    @Before
    public void freshProcess() {
        // what a new process of the app starts with
        Url.bannerList.clear();
        Url.isPromoShow = false;
    }

    /** Starts the app (SplashActivity) as a new signed-in customer located in Kigali: Home with its restaurants. */
    protected static HomeActivity home(String mobile) throws JSONException {
        signedIn(mobile);
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        HomeActivity home = after(HomeActivity.class);
        RecyclerView restaurants = list(home, R.id.rvListing);
        waitUntil(() -> count(restaurants) > 0);
        return home;
    }

    /** As next(), for a screen that comes after a pause (the splash's 3 s) or a slower reply: 20 s at most. */
    protected static <T extends Activity> T after(Class<T> expected) {
        Activity next = Host.await(20000);
        assertNotNull("the app started no screen", next);
        assertEquals(expected, next.getClass());
        return expected.cast(next);
    }

    /** Puts the entries (as the app's Cart_Data) into the customer's cart at the restaurant, on the stand-in. */
    protected static void cart(String user, String restaurantId, String entries) {
        call("API/Add_Cart.php", "User_Id", user, "Restaurant_Id", restaurantId, "Cart_Data", entries, "Type", "Add_Cart");
    }

    /** A cash order of the customer's cart placed on the stand-in; returns its Order_Id. */
    protected static String order(String user, String restaurantId) throws JSONException {
        return call("API/Add_Order_V2.php", "User_Id", user, "Restaurant_Id", restaurantId, "Payment_Type", "COD",
                "Coupon_Id", "0").getString("Order_Id");
    }

    /** A new customer located in Kigali, signed in on the device (the app not started); returns the User_Id. */
    protected static String signedIn(String mobile) throws JSONException {
        String id = customer(mobile, true);
        signIn(id).setLocTag("Home");
        return id;
    }

    /** The signed-in customer's cart at the restaurant, reached as a person does: its menu's cart bar. */
    protected static CartActivity cartScreen(String restaurantId) {
        DetailActivity menu = (DetailActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("Restaurant_Id", restaurantId));
        RecyclerView dishes = menu.findViewById(R.id.Rv_Menu);
        waitUntil(() -> count(dishes) > 0 && menu.findViewById(R.id.ViewCart).getVisibility() == View.VISIBLE);
        menu.findViewById(R.id.ViewCart).performClick();
        CartActivity cart = next(CartActivity.class);
        RecyclerView lines = cart.findViewById(R.id.rvCart);
        waitUntil(() -> count(lines) > 0);
        return cart;
    }

    /** The popup that shows the view of that id, once shown. */
    protected static Dialog popup(int id) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps Proceed and confirms the delivery address. */
    protected static void proceed(CartActivity cart) {
        cart.findViewById(R.id.tv_Proceed).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The rows the list shows now (lays it out as the screen would). */
    protected static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 1920));
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    /** The list of that id once the screen shows it (a tab's fragment comes after a reply). */
    protected static RecyclerView list(Activity screen, int id) {
        waitUntil(() -> screen.findViewById(id) != null);
        return screen.findViewById(id);
    }

    /** The number of rows the list holds. */
    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The text of the screen's view of that id. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts a person sees in the view (a list is laid out first). */
    protected static String texts(View v) {
        if (v instanceof RecyclerView) rows((RecyclerView) v);
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) b.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    /** The result the finished screen set, handed to the screen that asked for it (the host's part). */
    protected static void deliver(Activity from, Activity to) {
        Intent asked = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
