/*
 * Drives the home screen through a signed-in customer's start-up and its bottom tabs. It also
 * checks that a stored customer id the server does not know sends the app back to login. The first
 * test seeds a customer and one cash order, then starts HomeActivity and waits for that order to
 * appear. It then reads the promo popup, the wallet, the stored preferences and the lists, and
 * finally clicks each tab in turn.
 */
package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Fragments.DealFragment;
import com.zenrito.androidapp.Fragments.HomeFragment;
import com.zenrito.androidapp.Fragments.OrderFragment;
import com.zenrito.androidapp.Fragments.ProfileFragment;
import com.zenrito.androidapp.Fragments.RestaurantFragment;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.CustomerTest;
import com.zenrito.androidapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends CustomerTest {

    /** C7: start-up calls fill the header and the promo, Home lists categories, restaurants and pending orders; tabs switch. */
    @Test
    public void homeStartsUpAndTabsSwitch() throws Exception {
        String id = customer("788300011", true);
        // The order is placed before the screen starts, so the pending-orders list should end with
        // exactly one row, the count awaited below.
        String orderId = placeOrder(id, "1", "1_1", "COD");
        signIn(id).setLocTag("Home");
        HomeActivity home = start(HomeActivity.class);
        RecyclerView orders = list(home, R.id.rvOrders);
        // Every later check waits on this: the popup, header and lists are read only once the
        // order list has filled.
        waitUntil(() -> count(orders) == 1);

        PopupWindow promo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(texts(promo.getContentView()).contains("10% off at Kigali Burger House with WELCOME10"));
        promo.getContentView().findViewById(R.id.tvClose).performClick();
        assertEquals("RWF 0", text(home, R.id.tvWallet));
        assertEquals("+250788000100", new SharedPrefs(home).getSupportWA());
        assertEquals("", new SharedPrefs(home).getDeviceToken());
        assertEquals(View.VISIBLE, home.findViewById(R.id.vpBanner).getVisibility());
        assertTrue(texts(home.findViewById(R.id.rvHomeCategory)).contains("Burgers | 1 PLACES"));
        RecyclerView restaurants = home.findViewById(R.id.rvListing);
        assertEquals(2, rows(restaurants).size());
        assertTrue(texts(restaurants).startsWith("Kigali Burger House | 4.3 | Burgers, Drinks | RWF 2000 Min Order | 25 Mins"));
        // The single order row must carry the id returned by placeOrder, prefixed with '#'.
        assertTrue(texts(rows(orders).get(0)).contains("#" + orderId));

        // tabs and shown are parallel arrays: clicking tabs[i] must put a shown[i] fragment in the
        // container. The walk ends on layout1, so it finishes back on the home tab.
        int[] tabs = {R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5, R.id.layout1};
        Class<?>[] shown = {RestaurantFragment.class, DealFragment.class, OrderFragment.class, ProfileFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            // Lets pending work run after each click before the fragment container is read.
            Host.run(200);
            Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertEquals(shown[i], f.getClass());
        }
    }

    /** C7: a customer the server no longer knows is signed out at start-up. */
    @Test
    public void unknownCustomerIsSignedOut() throws Exception {
        // Id 99 has no customer on the server. A location id is stored so the screen starts as it
        // would for a customer who has a place.
        signIn("99").setLocationId("1");
        start(HomeActivity.class);
        next(LoginActivity.class);
        // An empty stored user id shows the sign-out cleared the saved session, not only changed
        // screens.
        assertEquals("", new SharedPrefs(RuntimeEnvironment.getApplication()).getUserId());
    }
}
