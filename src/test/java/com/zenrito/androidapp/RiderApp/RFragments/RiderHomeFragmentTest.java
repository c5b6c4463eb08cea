/*
 * Drives the rider app's main and tracking screens against the server. It toggles the online
 * status, checks that a stored rider the server does not know is signed out, and carries a
 * customer's order from pickup to cash delivery. Each step's effect is read back from the server
 * through call as well as from the screen. The online helper fetches rider 1's profile and returns
 * its Is_Online string, which the first test polls after each tap.
 */
package com.zenrito.androidapp.RiderApp.RFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenrito.androidapp.Activities.LoginActivity;
import com.zenrito.androidapp.Activities.TrackActivity;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.RiderApp.RiderMainActivity;
import com.zenrito.androidapp.RiderApp.RiderTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RiderHomeFragmentTest extends RiderTest {

    private static String online() {
        return call("API/Profile_Rider.php", "Rider_Id", "1").optJSONObject("Rider").optString("Is_Online");
    }

    @Test
    public void riderGoesOfflineAndOnline() {
        // Rider 1 is set online on the server before sign-in, so the switch starts checked from
        // the profile.
        call("API/Rider_Location_Update.php", "Rider_Id", "1", "Is_Online", "1");
        RiderMainActivity main = signedInRider();
        CheckBox online = main.findViewById(R.id.switch_button);
        waitUntil(online::isChecked);
        // Setting the switch from the profile posts the status as a tap does.
        seeToast("You are online");
        // The switch is tapped only once the latest dialog has closed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        online.performClick();
        seeToast("You are offline");
        // Each tap flips the status, and the server's "0" or "1" is polled rather than read once.
        waitUntil(() -> online().equals("0"));

        online.performClick();
        seeToast("You are online");
        waitUntil(() -> online().equals("1"));
    }

    @Test
    public void riderTheServerDoesNotKnowIsSignedOut() {
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        prefs.setUserTYPE("Rider");
        // The server has no profile for rider id 99; starting the main screen must send the rider
        // to LoginActivity and clear both stored values.
        prefs.setRIDER_ID("99");
        start(RiderMainActivity.class);
        next(LoginActivity.class);
        assertEquals("", prefs.getUserTYPE());
        assertEquals("", prefs.getRIDER_ID());
    }

    @Test
    public void riderPicksUpAndDeliversThePendingOrder() throws Exception {
        String user = customer("788300001", false);
        riderTakes(requestedOrder(user));
        RiderMainActivity main = signedInRider();
        Button pending = main.findViewById(R.id.ivPendingOrder);
        waitUntil(() -> pending.getVisibility() == View.VISIBLE);
        pending.performClick();
        TrackActivity track = next(TrackActivity.class);

        Button pick = track.findViewById(R.id.btnPickOrder);
        waitUntil(pick::isShown); // shown once the loaded map has started the polling
        pick.performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        seeToast("Order picked up");
        // Pickup is confirmed through the dialog's positive button, after which the order's status
        // on the server reads Picked_Rider.
        assertEquals("Picked_Rider", customerOrder(user).getString("Order_Status"));
        TextView restaurant = track.findViewById(R.id.tvResName);
        waitUntil(() -> restaurant.getText().toString().equals("Kigali Burger House"));

        Button complete = track.findViewById(R.id.btnCompleteOrder);
        waitUntil(() -> complete.getVisibility() == View.VISIBLE);
        complete.performClick();
        Dialog popup = dialog();
        String shown = ((TextView) popup.findViewById(R.id.tvMsg)).getText().toString();
        // The cash-on-delivery popup ends with the amount to collect; the full message is passed
        // to assertTrue so a failure shows it.
        assertTrue(shown, shown.endsWith("You need to collect RWF 5366 from the customer."));
        popup.findViewById(R.id.btnCompleteCOD).performClick();
        next(RiderMainActivity.class);
        seeToast("Order delivered");

        assertEquals("Delivered_Order", customerOrder(user).getString("Order_Status"));
        assertEquals("Completed", customerOrder(user).getString("Payment_Status"));
        assertEquals("1000", call("API/Wallet_Rider.php", "Rider_Id", "1").getString("Wallet_Amount"));
        // After delivery the payment is Completed, the rider's wallet reads 1000 and the pending
        // order id reads "0".
        assertEquals("0", call("API/Get_Rider_Pending_Order.php", "Rider_Id", "1").getString("Order_Id"));
    }
}
