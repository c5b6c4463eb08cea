/*
 * Tests the vendor's rider search in FindingActivity. vendorFindsARider puts riders 1 and 2 online
 * at two positions, and the vendor-accept update returns the nearby riders. The test copies them
 * into RiderUtils and starts FindingActivity with that list and the order id. Messages shows which
 * rider holds the request, while the cancel and accept endpoints drive the decline and accept
 * pushes. noRiderEndsWithAllBusy starts the same screen with an empty list, and request() picks a
 * rider's pending request out of their messages.
 */
package com.zenrito.androidapp.VenderApp.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.VenderApp.VendorAppTest;
import com.zenrito.androidapp.Model.RiderUtils;
import com.zenrito.androidapp.RiderApp.RiderMainActivity;
import com.zenrito.androidapp.VenderApp.VenderMainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class FindingActivityTest extends VendorAppTest {

    /** V4: riders are asked one by one; a decline (Request_Cancel push) asks the next, an accept (Request_Accept push) ends it. */
    @Test
    public void vendorFindsARider() throws Exception {
        String id = newOrder("788300031");
        call("API/Rider_Location_Update.php", "Rider_Id", "1", "Is_Online", "1", "R_Latitude", "-1.9450", "R_Longitude", "30.0620");
        call("API/Rider_Location_Update.php", "Rider_Id", "2", "Is_Online", "1", "R_Latitude", "-1.9400", "R_Longitude", "30.0900");
        // Setting the order to Vendor_Accepted returns the riders near the restaurant, each with a
        // Rider_Id and a Distance.
        JSONArray near = call("API/Vender_Order_Update.php", "Order_Id", id, "Order_Status", "Vendor_Accepted").getJSONArray("Riders");
        ArrayList<RiderUtils> riders = new ArrayList<>();
        for (int i = 0; i < near.length(); i++) {
            RiderUtils r = new RiderUtils();
            r.setRider_Id(near.getJSONObject(i).getString("Rider_Id"));
            r.setDistance(near.getJSONObject(i).getString("Distance"));
            riders.add(r);
        }
        // The returned order puts rider 1 first, so rider 1 is the first one asked.
        assertEquals("1", riders.get(0).getRider_Id());
        VenderMainActivity main = vendorHome();
        main.startActivity(new Intent(main, FindingActivity.class).putParcelableArrayListExtra("RiderArray", riders).putExtra("Order_Id", id));
        FindingActivity finding = next(FindingActivity.class);
        Host.backTo(finding);  // the screen went off and on while riders are asked

        // The first request goes to rider 1 and carries this order's id.
        waitUntil(() -> request("1") != null);
        assertEquals(id, request("1").optString("Order_Id"));
        // Rider 1's cancel sends vendor 1 a Request_Cancel push, after which rider 2 must receive
        // the request.
        call("API/Cancel_Request.php", "Rider_Id", "1", "Order_Id", id);
        assertEquals("Request_Cancel", pushLatest("Vendor", "1").getString("Type"));
        waitUntil(() -> request("2") != null);
        // Time passes while rider 2 has not answered; the screen must still be open, since one
        // decline moves the search on by one rider only.
        Host.run(300);
        assertFalse("one decline skips one rider", finding.isFinishing());

        // Rider 2's accept sends vendor 1 a Request_Accept push, whose message becomes the toast
        // after the screen returns to VenderMainActivity.
        call("API/Accept_Order.php", "Rider_Id", "2", "Order_Id", id);
        JSONObject accepted = pushLatest("Vendor", "1");
        assertEquals("Request_Accept", accepted.getString("Type"));
        next(VenderMainActivity.class);
        assertEquals(accepted.getString("Message"), ShadowToast.getTextOfLatestToast());
        // The order ends as Rider_Accept and belongs to rider 2.
        assertEquals("Rider_Accept", order(id).getString("Order_Status"));
        assertEquals("2", order(id).getString("Rider_Id"));
    }

    /** V4: with no rider to ask, the search ends at once with all_busy. */
    @Test
    public void noRiderEndsWithAllBusy() throws Exception {
        String id = newOrder("788300032");
        VenderMainActivity main = vendorHome();
        // An empty rider list means there is no one to ask.
        main.startActivity(new Intent(main, FindingActivity.class).putParcelableArrayListExtra("RiderArray", new ArrayList<RiderUtils>())
                .putExtra("Order_Id", id));
        next(FindingActivity.class);
        // The search screen gives way to the vendor main screen straight away, with the all-busy
        // toast.
        next(VenderMainActivity.class);
        assertEquals("All riders are busy right now. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    /** The delivery request the stand-in holds for the rider (the push type RiderMainActivity expects), or null. */
    private static JSONObject request(String riderId) {
        try {
            // The rider's messages are scanned in order, and the first one whose Type equals
            // RiderMainActivity.TYPE_REQUEST is returned.
            JSONArray messages = call("API/Messages.php", "User_Id", riderId, "User_Type", "Rider").getJSONArray("Messages");
            for (int i = 0; i < messages.length(); i++) {
                if (messages.getJSONObject(i).getString("Type").equals(RiderMainActivity.TYPE_REQUEST)) {
                    return messages.getJSONObject(i);
                }
            }
            return null;
        } catch (JSONException e) {
            // A malformed answer fails the test with the JSON error as its cause, instead of
            // reading as no request.
            throw new AssertionError(e);
        }
    }
}
