/*
 * Checks the rider's main screen: signing in through LoginActivity, walking its four tabs, and
 * answering delivery-request pushes. Sign-in uses login.RiderLogin and then reads the values it
 * stored in SharedPrefs. The request tests build an order with RiderTest.requestedOrder and sign
 * rider 1 in. They then send a New_Request push, press a button on the dialog it raises, and read
 * the order and vendor 1's messages back from the backend to confirm what was recorded.
 */
package com.zenrito.androidapp.RiderApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.zenrito.androidapp.Activities.LoginActivity;
import com.zenrito.androidapp.Activities.TrackActivity;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.RiderApp.RFragments.RiderHomeFragment;
import com.zenrito.androidapp.RiderApp.RFragments.RiderMessageFragment;
import com.zenrito.androidapp.RiderApp.RFragments.RiderOrderFragment;
import com.zenrito.androidapp.RiderApp.RFragments.RiderProfileFragment;

import org.json.JSONObject;
import org.junit.Test;

public class RiderMainActivityTest extends RiderTest {

    @Test
    public void riderSignsInToTheFourTabs() {
        LoginActivity login = loginScreen();
        // A wrong password first, so the toast proves a failed login stays on the login screen.
        login.RiderLogin("250788200001", "wrong");
        seeToast("Invalid mobile number or password");

        login.RiderLogin("250788200001", "rider123");
        RiderMainActivity main = next(RiderMainActivity.class);
        SharedPrefs prefs = new SharedPrefs(main);
        assertEquals("Rider", prefs.getUserTYPE());
        assertEquals("1", prefs.getRIDER_ID());
        // After sign-in the fragment container holds the home tab before any tab is pressed.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RiderHomeFragment);
        // The support WhatsApp number is stored some time after sign-in, so the test waits for it
        // before comparing.
        waitUntil(() -> !prefs.getSupportWA().isEmpty());
        assertEquals("+250788000100", prefs.getSupportWA());

        tab(main, R.id.tabOrders, RiderOrderFragment.class);
        tab(main, R.id.tabMessages, RiderMessageFragment.class);
        tab(main, R.id.tabProfile, RiderProfileFragment.class);
        TextView name = main.findViewById(R.id.tvName);
        waitUntil(() -> name.getText().toString().equals("Jean Claude"));
        // Ending on the home tab checks that the first tab can be shown again after the others.
        tab(main, R.id.tabHome, RiderHomeFragment.class);
    }

    @Test
    public void riderAcceptsADeliveryRequest() throws Exception {
        String user = customer("788300001", false);
        String order = requestedOrder(user);
        RiderMainActivity main = signedInRider();

        push("New_Request", order, "New delivery request");
        AlertDialog popup = (AlertDialog) dialog();
        // The screen text is passed as the assertion message, so a failing check prints what the
        // request dialog showed.
        String shown = Host.screen(main);
        assertTrue(shown, shown.contains("#" + order) && shown.contains("Kigali Burger House")
                && shown.contains("KK 15 Rd, Kicukiro") && shown.contains("RWF 5366 (Cash)"));
        // Accepting opens the tracking screen and then shows the accepted toast.
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(TrackActivity.class);
        seeToast("Order #" + order + " accepted");

        // The order now belongs to rider 1 with status Rider_Accept, and vendor 1's first message
        // names the rider and the order.
        assertEquals("1", customerOrder(user).getString("Rider_Id"));
        assertEquals("Rider_Accept", customerOrder(user).getString("Order_Status"));
        JSONObject vendorNews = call("API/Messages.php", "User_Id", "1", "User_Type", "Vendor")
                .getJSONArray("Messages").getJSONObject(0);
        assertEquals("Jean Claude accepted the delivery of order #" + order + ".", vendorNews.getString("Message"));
    }

    @Test
    public void riderDeclinesARequestAndCannotTakeOneAlreadyTaken() throws Exception {
        String user = customer("788300001", false);
        String order = requestedOrder(user);
        RiderMainActivity main = signedInRider();

        push("New_Request", order, "New delivery request");
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        seeToast("Request declined");
        // Declining leaves Rider_Id at 0, so the order stays free for another rider, and the
        // vendor is told by message.
        assertEquals("0", customerOrder(user).getString("Rider_Id"));
        JSONObject vendorNews = call("API/Messages.php", "User_Id", "1", "User_Type", "Vendor")
                .getJSONArray("Messages").getJSONObject(0);
        assertEquals("Jean Claude declined the delivery of order #" + order + ".", vendorNews.getString("Message"));

        // Another rider takes it first: the accept is refused and no delivery screen opens.
        call("API/Send_Request.php", "Order_Id", order, "Rider_Id", "2");
        // Rider 2 is sent the same order and accepts it, so by the time rider 1 presses accept the
        // order is already taken.
        call("API/Accept_Order.php", "Order_Id", order, "Rider_Id", "2");
        push("New_Request", order, "New delivery request");
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        seeToast("Order #" + order + " has already been taken");
        // No new screen follows the refused accept, and the order keeps rider 2.
        assertNull(Host.follow());
        assertEquals("2", customerOrder(user).getString("Rider_Id"));
    }
}
