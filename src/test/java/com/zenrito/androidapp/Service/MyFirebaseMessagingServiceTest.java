package com.zenrito.androidapp.Service;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.zenrito.androidapp.Activities.RateActivity;
import com.zenrito.androidapp.Activities.TrackActivity;
import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.OrderFlow;
import com.zenrito.androidapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyFirebaseMessagingServiceTest extends AppTest {

    /** The host's part: FCM hands a push to the app's messaging service. */
    private static void push(String type, String id, String msg) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("x").addData("Type", type).addData("Id", id).addData("msg", msg).build());
    }

    @Test
    public void pushesOpenTrackingUpdateItAndAskForTheRating() throws Exception {
        String user = customer("788300003", true);
        signIn(user);
        String order = OrderFlow.place(user);
        OrderFlow.home();

        OrderFlow.riderTakes(order);
        push("Request_Accept_Customer", order, "Jean Claude will deliver your order #" + order + ".");
        TrackActivity track = next(TrackActivity.class);
        assertEquals("Jean Claude will deliver your order #" + order + ".", ShadowToast.getTextOfLatestToast());
        TextView status = track.findViewById(R.id.tvStatus);
        waitUntil(() -> status.getText().toString().equals("Accepted by a rider"));

        OrderFlow.picked(order);
        push("Picked_Order", order, "Your order #" + order + " has been picked up and is on the way.");
        waitUntil(() -> status.getText().toString().equals("Order picked up by the rider"));
        assertEquals("Your order #" + order + " has been picked up and is on the way.", ShadowToast.getTextOfLatestToast());

        OrderFlow.delivered(order);
        push("Delivered_Order", order, "Your order #" + order + " has been delivered.");
        RateActivity rate = next(RateActivity.class);
        assertEquals("Kigali Burger House", ((TextView) rate.findViewById(R.id.tvResName)).getText().toString());
        assertEquals("Jean Claude", ((TextView) rate.findViewById(R.id.tvRiderName)).getText().toString());
    }
}
