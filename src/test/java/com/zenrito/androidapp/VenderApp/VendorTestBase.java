package com.zenrito.androidapp.VenderApp;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.Activities.SplashActivity;
import com.zenrito.androidapp.Service.MyFirebaseMessagingService;
import com.zenrito.androidapp.VenderApp.VFragments.VOrderFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the vendor tests share: an order placed by a customer, the signed-in vendor, pushes. */
public abstract class VendorTestBase extends AppTest {

    /** A located customer (mobile 250 + 9 digits) orders a Chicken Burger from restaurant 1, cash; the Order_Id. */
    protected static String placeOrder(String mobile) throws JSONException {
        String user = customer(mobile, true);
        call("API/Add_Cart.php", "User_Id", user, "Restaurant_Id", "1", "Cart_Data", "2_0");
        JSONObject reply = call("API/Add_Order_V2.php", "User_Id", user, "Restaurant_Id", "1", "Payment_Type", "COD",
                "Notes", "No onions");
        assertTrue(reply.toString(), reply.getString("Status").equals("1"));
        return reply.getString("Order_Id");
    }

    /** The app started with the stored user type Restaurant (restaurant 1), its order screen loaded. */
    protected static VenderMainActivity vendorHome() {
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        prefs.setUserTYPE("Restaurant");
        prefs.setRestaurant_Id("1");
        prefs.setCountry_Id("1");
        prefs.setCountry_Map("RW");
        Url.alertMessages.clear();
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        return shell(next(VenderMainActivity.class));
    }

    /** The vendor's main screen once its order screen (after PROFILE_VENDOR) is in place. */
    protected static VenderMainActivity shell(VenderMainActivity main) {
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof VOrderFragment);
        return main;
    }

    /** The stand-in's latest message for this account, delivered as the push it stands for (the host's part). */
    protected static JSONObject pushLatest(String userType, String id) throws JSONException {
        JSONObject latest = call("API/Messages.php", "User_Id", id, "User_Type", userType)
                .getJSONArray("Messages").getJSONObject(0);
        RemoteMessage push = new RemoteMessage.Builder("x").addData("Type", latest.getString("Type"))
                .addData("Id", latest.getString("Order_Id")).addData("msg", latest.getString("Message"))
                .addData("title", "Zenrito").build();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(push);
        return latest;
    }

    /** Taps the order screen's tab at this position, as a person does. */
    protected static void tab(VenderMainActivity main, int position) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        Host.run(300);
        assertTrue(tabs.getTabAt(position).isSelected());
    }

    /** Row i of the list once the reply filled it, laid out as on screen. */
    protected static View row(RecyclerView list, int i) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(i);
    }

    /** The order as the stand-in now holds it. */
    protected static JSONObject order(String orderId) throws JSONException {
        return call("API/Get_Order_Ride.php", "Order_Id", orderId, "User_Type", "Restaurant").getJSONObject("Order");
    }
}
