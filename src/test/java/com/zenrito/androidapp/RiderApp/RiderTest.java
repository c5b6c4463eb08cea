package com.zenrito.androidapp.RiderApp;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.zenrito.androidapp.Activities.SplashActivity;
import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.Service.MyFirebaseMessagingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Base of the rider tests: a rider of the seed signed in, and orders of a customer to deliver. */
public abstract class RiderTest extends AppTest {

    /** Seed rider 1 (Jean Claude, Kigali) stored as RiderLogin stores him; the app started from SplashActivity. */
    protected static RiderMainActivity signedInRider() {
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        prefs.setUserTYPE("Rider");
        prefs.setRIDER_ID("1");
        prefs.setCountry_Id("1");
        prefs.setCountry_Map("RW");
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        return next(RiderMainActivity.class);
    }

    /**
     * A cash order of a Classic Burger from Kigali Burger House, placed by the customer for a place
     * about 4 km away (delivery fee RWF 1000), accepted by the vendor and sent to rider 1 as a
     * delivery request (as FindingActivity's SEND_REQUEST does); returns the Order_Id.
     */
    protected static String requestedOrder(String user) throws JSONException {
        call("API/Add_Location.php", "User_Id", user, "Address", "KK 15 Rd, Kicukiro", "Tag", "Home",
                "Latitude", "-1.9700", "Longitude", "30.0900");
        call("API/Add_Cart.php", "User_Id", user, "Restaurant_Id", "1", "Cart_Data", "1_0");
        String order = call("API/Add_Order_V2.php", "User_Id", user, "Restaurant_Id", "1", "Payment_Type", "COD")
                .getString("Order_Id");
        call("API/Vender_Order_Update.php", "Order_Id", order, "Order_Status", "Vendor_Accepted");
        call("API/Send_Request.php", "Order_Id", order, "Rider_Id", "1");
        return order;
    }

    /** The customer's order as the customer's order list shows it. */
    protected static JSONObject customerOrder(String user) throws JSONException {
        return call("API/Order_List.php", "User_Id", user).getJSONArray("Order").getJSONObject(0);
    }

    /** The host's part: the push the server sends arrives at the app's messaging service. */
    protected static void push(String type, String id, String msg) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("x").addData("Type", type).addData("Id", id).addData("msg", msg).build());
    }

    /** The tab's fragment once the rider's screen shows it. */
    protected static <T extends Fragment> T tab(RiderMainActivity main, int tabId, Class<T> type) {
        main.findViewById(tabId).performClick();
        waitUntil(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    /** The app's dialog on screen (not the "Loading..." one of a request), once one shows. */
    protected static Dialog dialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the app's toast with this text (failing with the toast that did show). */
    protected static void seeToast(String text) {
        try {
            waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }
}
