/*
 * Drives the customer's tracking screen through an order's life: backend calls move the order
 * along, and the screen is checked to show each new status and rider text. The screen is reached
 * either from the Orders tab or started straight with an Order_Id extra. Screens the app starts
 * are taken in turn with next, so each test must consume them in the order they open. waitUntil
 * runs the main looper until the replies have landed.
 */
package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.Fragments.OrderFragment;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class TrackActivityTest extends AppTest {

    @Test
    public void trackShowsEachStatusAsTheOrderMovesAndCallsTheRestaurant() throws Exception {
        String user = customer("788300002", true);
        String order = placeOrder(user, "1", BURGER_AND_FANTAS, "COD");
        vendorAccepts(order);
        // A cash order at restaurant 1 that rider 1 has taken, so the screen opens at the
        // rider-accepted status.
        riderTakes(order);

        HomeActivity home = home(user);
        rows(tab(home, R.id.layout4, OrderFragment.class).getView().findViewById(R.id.rvOrders), 1).get(0)
                .findViewById(R.id.tvTrack).performClick();
        TrackActivity track = next(TrackActivity.class);
        TextView status = track.findViewById(R.id.tvStatus);
        TextView rider = track.findViewById(R.id.tvRiderInfo);
        waitUntil(() -> status.getText().toString().equals("Accepted by a rider"));
        assertEquals("Kigali Burger House", text(track, R.id.tvResName));
        assertEquals("Your food is being prepared. Rider Jean Claude has accepted your order and will pick it up when it is ready.",
                rider.getText().toString());

        riderPicksUp(order);
        // Advancing the clock by 20 s lets the screen's periodic refresh fetch the picked-up
        // status; waitUntil alone only runs tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20)); // the screen's timer
        waitUntil(() -> status.getText().toString().equals("Order picked up by the rider"));
        assertEquals("Jean Claude has picked up your order and is on the way.", rider.getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE); // the person allows calls
        track.findViewById(R.id.layoutCall).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call control hands the restaurant's full number, with the 250 country code, to the
        // dialer instead of placing the call itself.
        assertEquals("tel:250788100011", dial.getDataString());

        // back from the dialer, the delivered push asks for the rating once
        Host.backTo(track);
        riderDelivers(order, "COD");
        push("Delivered_Order", order, "Your order #" + order + " has been delivered.");
        // The push handler starts the rating screen on its own; next fails if no screen starts
        // within 30 s.
        next(RateActivity.class);
        assertNull(Host.follow());
    }

    /** C16: the rider who took the order has sent no position yet; the status still shows. */
    @Test
    public void statusShowsBeforeTheRiderSentAPosition() throws Exception {
        String user = customer("788300004", true);
        String order = placeOrder(user, "1", BURGER_AND_FANTAS, "COD");
        vendorAccepts(order);
        // Rider 4 takes the order here, and the rider text names whoever accepted it, so it
        // differs from the first test.
        ok(call("API/Accept_Order.php", "Order_Id", order, "Rider_Id", "4"));
        signIn(user);
        // The screen is started directly with the Order_Id extra once signIn has stored the prefs;
        // Home is never opened.
        TrackActivity track = (TrackActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), TrackActivity.class)
                .putExtra("Order_Id", order));
        waitUntil(() -> text(track, R.id.tvStatus).equals("Accepted by a rider"));
        assertEquals("Your food is being prepared. Rider Eric Mugisha has accepted your order and will pick it up when it is ready.",
                text(track, R.id.tvRiderInfo));
    }
}
