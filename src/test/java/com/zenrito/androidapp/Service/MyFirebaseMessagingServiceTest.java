/*
 * Follows one customer order through the three pushes a customer receives. Each step first changes
 * the order on the backend with the shared helpers and only then sends the matching push, so the
 * screen reads the new state. The accept push opens TrackActivity, and the pickup push updates the
 * status text on that same screen. The delivered push moves on to RateActivity showing the
 * restaurant and rider names.
 */
package com.zenrito.androidapp.Service;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zenrito.androidapp.Activities.RateActivity;
import com.zenrito.androidapp.Activities.TrackActivity;
import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyFirebaseMessagingServiceTest extends AppTest {

    @Test
    public void pushesOpenTrackingUpdateItAndAskForTheRating() throws Exception {
        String user = customer("788300003", true);
        String order = placeOrder(user, "1", BURGER_AND_FANTAS, "COD");
        // The customer's home is open before any push, so each push reaches a running app.
        home(user);

        vendorAccepts(order);
        riderTakes(order);
        push("Request_Accept_Customer", order, "Jean Claude will deliver your order #" + order + ".");
        TrackActivity track = next(TrackActivity.class);
        // The push text itself is shown as the latest toast.
        assertEquals("Jean Claude will deliver your order #" + order + ".", ShadowToast.getTextOfLatestToast());
        TextView status = track.findViewById(R.id.tvStatus);
        waitUntil(() -> status.getText().toString().equals("Accepted by a rider"));

        riderPicksUp(order);
        push("Picked_Order", order, "Your order #" + order + " has been picked up and is on the way.");
        waitUntil(() -> status.getText().toString().equals("Order picked up by the rider"));
        assertEquals("Your order #" + order + " has been picked up and is on the way.", ShadowToast.getTextOfLatestToast());

        riderDelivers(order, "COD");
        push("Delivered_Order", order, "Your order #" + order + " has been delivered.");
        RateActivity rate = next(RateActivity.class);
        assertEquals("Kigali Burger House", text(rate, R.id.tvResName));
        assertEquals("Jean Claude", text(rate, R.id.tvRiderName));
    }
}
