/*
 * Covers the vendor's main shell. Signing in goes through LoginActivity.VenderLogin, and the five
 * bottom tabs each show their own fragment. A new-order push opens a popup whose accept and reject
 * act on that order only. A stored restaurant id the backend does not recognise signs the vendor
 * out. Orders are placed with newOrder, and each push is replayed from the latest vendor message
 * with pushLatest. Popups are found among the shown dialogs by their order id view, and order
 * status is read back through the order API.
 */
package com.zenrito.androidapp.VenderApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrito.androidapp.Activities.CancelActivity;
import com.zenrito.androidapp.Activities.LoginActivity;
import com.zenrito.androidapp.Activities.SplashActivity;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.Service.UpdateGpsV;
import com.zenrito.androidapp.VenderApp.VFragments.RateFragment;
import com.zenrito.androidapp.VenderApp.VFragments.VDealFragment;
import com.zenrito.androidapp.VenderApp.VFragments.VMenuFragment;
import com.zenrito.androidapp.VenderApp.VFragments.VOrderFragment;
import com.zenrito.androidapp.VenderApp.VFragments.VProfileFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

public class VenderMainActivityTest extends VendorAppTest {

    /** V1: VenderLogin (wrong password, then right) opens the vendor shell; its five tabs switch. */
    @Test
    public void vendorSignsInAndSwitchesTabs() {
        LoginActivity login = loginScreen();

        // A wrong password shows the error toast and keeps the login screen; the correct one then
        // opens the shell.
        login.VenderLogin("250788100001", "wrong1");
        seeToast("Invalid mobile number or password");

        login.VenderLogin("250788100001", "vendor123");
        VenderMainActivity main = next(VenderMainActivity.class);
        // Login stores the user type and restaurant id at once; the support WhatsApp number is
        // filled in later, hence the wait.
        SharedPrefs prefs = new SharedPrefs(main);
        assertEquals("Restaurant", prefs.getUserTYPE());
        assertEquals("1", prefs.getRestaurant_Id());
        waitUntil(() -> "+250788000100".equals(prefs.getSupportWA()));
        // Orders is the first fragment shown, and the shell also starts the UpdateGpsV service.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof VOrderFragment);
        assertEquals("Keep your menu and opening hours up to date.", text(main, R.id.tvAlertMsg));
        assertEquals(UpdateGpsV.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

        // tabs, labels and shown are parallel arrays: each tab's third child holds its label, and
        // clicking it must put the matching fragment in fragment_container. Orders comes last, so
        // the loop ends where it started.
        int[] tabs = {R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout0};
        String[] labels = {"Menu", "Rates", "Deals", "Profile", "Orders"};
        Class<?>[] shown = {VMenuFragment.class, RateFragment.class, VDealFragment.class, VProfileFragment.class, VOrderFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            ViewGroup tab = main.findViewById(tabs[i]);
            assertEquals(labels[i], ((TextView) tab.getChildAt(2)).getText().toString());
            tab.performClick();
            // Host.run(200) gives the fragment transaction time to complete before the container
            // is checked.
            Host.run(200);
            assertEquals(shown[i], main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
        }
        // Back on Orders, its New page is there again
        assertTrue(main.findViewById(R.id.rv_NewOrder).isShown());
    }

    /** V2: the new-order push opens the popup (ORDER_DETAILS); Accept accepts it, Reject goes to CancelActivity. */
    @Test
    public void newOrderPushOpensThePopup() throws Exception {
        String first = newOrder("788300011");
        VenderMainActivity main = vendorHome();
        // A vendor's new-order message has type New_Order; popup then finds the dialog that
        // contains tvOrderId.
        assertEquals("New_Order", pushLatest("Vendor", "1").getString("Type"));
        Dialog popup = popup(R.id.tvOrderId);
        assertEquals("#" + first, text(popup.findViewById(R.id.tvOrderId)));
        assertEquals("Ann", text(popup.findViewById(R.id.tvUserName)));
        assertEquals("KN 5 Rd, Kigali", text(popup.findViewById(R.id.tvAddress)));
        // The popup prefixes the order notes with "Food instructions: "; newOrder sends "No
        // onions".
        assertEquals("Food instructions: No onions", text(popup.findViewById(R.id.tvNotes)));
        popup.findViewById(R.id.tvAccept).performClick();
        // Accept closes the popup and the order becomes Vendor_Accepted.
        waitUntil(() -> !popup.isShowing());
        assertEquals("Vendor_Accepted", order(first).getString("Order_Status"));

        String second = newOrder("788300012");
        pushLatest("Vendor", "1");
        Dialog next = popup(R.id.tvOrderId);
        assertEquals("#" + second, text(next.findViewById(R.id.tvOrderId)));
        // Reject only opens CancelActivity with the order id, so the order itself stays Pending.
        next.findViewById(R.id.tvReject).performClick();
        assertEquals(second, next(CancelActivity.class).getIntent().getStringExtra("Order_Id"));
        assertEquals("Pending", order(second).getString("Order_Status"));
    }

    /** V2: back on the shell from another screen, two orders' pushes give a popup each, and each popup acts on its own order. */
    @Test
    public void eachPopupActsOnItsOwnOrder() throws Exception {
        String first = newOrder("788300014");
        VenderMainActivity main = vendorHome();
        // The shell is resumed from another screen before either push arrives.
        Host.backTo(main);
        pushLatest("Vendor", "1");
        popup(R.id.tvOrderId);
        String second = newOrder("788300015");
        pushLatest("Vendor", "1");
        // Both popups are showing at the same time, one for each push.
        waitUntil(() -> popups().size() == 2);
        assertEquals("#" + first, text(popups().get(0).findViewById(R.id.tvOrderId)));
        assertEquals("#" + second, text(popups().get(1).findViewById(R.id.tvOrderId)));
        Dialog firstPopup = popups().get(0);
        // Accepting through the first popup leaves the second order Pending, so a popup's buttons
        // act only on the order it shows.
        firstPopup.findViewById(R.id.tvAccept).performClick();
        waitUntil(() -> !firstPopup.isShowing());
        assertEquals("Vendor_Accepted", order(first).getString("Order_Status"));
        assertEquals("Pending", order(second).getString("Order_Status"));
    }

    /** The new-order popups shown so far. */
    private static List<Dialog> popups() {
        // Keeps only the shown dialogs that contain an order id view, which separates the popups
        // from any other dialogs.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tvOrderId) != null).collect(Collectors.toList());
    }

    /** A stored restaurant the stand-in doesn't know is logged out (PROFILE_VENDOR not 1); a push for another restaurant's order shows the Message. */
    @Test
    public void unknownRestaurantIsLoggedOutAndAStrangeOrderIsNotShown() throws Exception {
        // The order belongs to restaurant 1, while the prefs claim restaurant 2. Opening it from
        // SplashActivity with a New_Order extra reaches the shell, which shows "Order not found"
        // instead of a popup.
        String id = newOrder("788300013");
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        prefs.setUserTYPE("Restaurant");
        prefs.setRestaurant_Id("2");
        prefs.setCountry_Id("1");
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("Type", "New_Order").putExtra("Id", id));
        shell(next(VenderMainActivity.class));
        seeToast("Order not found");

        // Id 99 is unknown to the backend, so opening the shell goes back to LoginActivity with
        // the stored user type reset to an empty string.
        prefs.setRestaurant_Id("99");
        start(VenderMainActivity.class);
        next(LoginActivity.class);
        assertEquals("", prefs.getUserTYPE());
    }
}
