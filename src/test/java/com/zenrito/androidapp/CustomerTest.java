package com.zenrito.androidapp;

import android.app.Activity;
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
import com.zenrito.androidapp.Fragments.ProfileFragment;

import org.json.JSONException;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Base of the customer's tests: a signed-in customer with a location, Home, the cart, the profile tab and what lists show. */
public abstract class CustomerTest extends AppTest {

    /** A new customer located in Kigali, signed in on the device (the app not started); returns the User_Id. */
    protected static String signedIn(String mobile) throws JSONException {
        String id = customer(mobile, true);
        signIn(id).setLocTag("Home");
        return id;
    }

    /** Starts the app (SplashActivity) as a new signed-in customer located in Kigali: Home with its restaurants. */
    protected static HomeActivity customerHome(String mobile) throws JSONException {
        HomeActivity home = home(signedIn(mobile));
        RecyclerView restaurants = list(home, R.id.rvListing);
        waitUntil(() -> count(restaurants) > 0);
        return home;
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

    /** Taps Proceed and confirms the delivery address. */
    protected static void proceed(CartActivity cart) {
        cart.findViewById(R.id.tv_Proceed).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Home's Profile tab, once PROFILE has filled it. */
    protected static ProfileFragment profile(HomeActivity home) {
        ProfileFragment profile = tab(home, R.id.layout5, ProfileFragment.class);
        waitUntil(() -> text(home.findViewById(R.id.tvCountry)).length() > 0);
        return profile;
    }

    /** The list of that id once the screen shows it (a tab's fragment comes after a reply). */
    protected static RecyclerView list(Activity screen, int id) {
        waitUntil(() -> screen.findViewById(id) != null);
        return screen.findViewById(id);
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
}
