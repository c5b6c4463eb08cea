package com.zenrito.androidapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Activities.HomeActivity;
import com.zenrito.androidapp.Activities.SplashActivity;
import com.zenrito.androidapp.Fragments.HomeFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * An order moved along as the other roles move it: placed through the customer's stand-in calls,
 * accepted by restaurant 1 and delivered by rider 1 through theirs. Also the customer's start.
 */
public final class OrderFlow {
    private OrderFlow() {
    }

    /** A Classic Burger with a whole-wheat bun and cheese and two Fantas from restaurant 1, cash on delivery. */
    public static String place(String userId) throws JSONException {
        AppTest.call("API/Add_Cart.php", "User_Id", userId, "Restaurant_Id", "1", "Cart_Data", "1_2-3,3_0,3_0");
        JSONObject reply = AppTest.call("API/Add_Order_V2.php", "User_Id", userId, "Restaurant_Id", "1",
                "Item_List", "1_2-3,3_0,3_0", "Payment_Type", "COD", "Coupon_Id", "0", "Include_Wallet", "0", "Scheduled", "0");
        assertEquals(reply.toString(), "1", reply.getString("Status"));
        return reply.getString("Order_Id");
    }

    /** The restaurant accepts, then rider 1 takes the order. */
    public static void riderTakes(String orderId) throws JSONException {
        move("API/Vender_Order_Update.php", "Order_Id", orderId, "Order_Status", "Vendor_Accepted");
        move("API/Accept_Order.php", "Order_Id", orderId, "Rider_Id", "1");
    }

    public static void picked(String orderId) throws JSONException {
        move("API/Picked_Order.php", "Order_Id", orderId, "Rider_Id", "1");
    }

    public static void delivered(String orderId) throws JSONException {
        move("API/Complete_Order_V2.php", "Order_Id", orderId, "Rider_Id", "1", "Payment_Type", "COD");
    }

    private static void move(String path, String... form) throws JSONException {
        JSONObject reply = AppTest.call(path, form);
        assertEquals(reply.toString(), "1", reply.getString("Status"));
    }

    /** The signed-in customer's start: SplashActivity, then Home with its content. */
    public static HomeActivity home() {
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the splash's pause
        return loaded(AppTest.next(HomeActivity.class));
    }

    /** Home once it shows its content (after its start-up calls), as a person waits for it. */
    public static HomeActivity loaded(HomeActivity home) {
        AppTest.waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        return home;
    }

    /** Taps a bottom tab (R.id.layout1..5) and gives the view of the fragment it shows. */
    public static View tab(HomeActivity home, int tab, Class<? extends Fragment> fragment) {
        home.findViewById(tab).performClick();
        AppTest.waitUntil(() -> fragment.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /** The list once the app has filled it with this many rows. */
    public static RecyclerView rows(RecyclerView list, int count) {
        AppTest.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The row at this position, with the list laid out as on a tall screen. */
    public static ViewGroup row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 1920));
        return (ViewGroup) list.getLayoutManager().findViewByPosition(position);
    }
}
