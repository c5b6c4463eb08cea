package com.zenrito.androidapp.RiderApp;

import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.Networks.SharedPrefs;

import org.json.JSONException;
import org.robolectric.RuntimeEnvironment;

/** Base of the rider tests: a rider of the seed signed in, and orders of a customer to deliver. */
public abstract class RiderTest extends AppTest {

    /** Seed rider 1 (Jean Claude, Kigali) stored as RiderLogin stores him; the app started from SplashActivity. */
    protected static RiderMainActivity signedInRider() {
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        prefs.setUserTYPE("Rider");
        prefs.setRIDER_ID("1");
        prefs.setCountry_Id("1");
        prefs.setCountry_Map("RW");
        return start(RiderMainActivity.class);
    }

    /**
     * A cash order of a Classic Burger from Kigali Burger House, placed by the customer for a place
     * about 4 km away (delivery fee RWF 1000), accepted by the vendor and sent to rider 1 as a
     * delivery request (as FindingActivity's SEND_REQUEST does); returns the Order_Id.
     */
    protected static String requestedOrder(String user) throws JSONException {
        call("API/Add_Location.php", "User_Id", user, "Address", "KK 15 Rd, Kicukiro", "Tag", "Home",
                "Latitude", "-1.9700", "Longitude", "30.0900");
        String order = placeOrder(user, "1", "1_0", "COD");
        vendorAccepts(order);
        call("API/Send_Request.php", "Order_Id", order, "Rider_Id", "1");
        return order;
    }

    /** The customer's requested order, taken, picked up and delivered by rider 1, paid this way; returns the Order_Id. */
    protected static String deliveredRequest(String user, String payment) throws JSONException {
        String order = requestedOrder(user);
        riderTakes(order);
        riderPicksUp(order);
        riderDelivers(order, payment);
        return order;
    }
}
