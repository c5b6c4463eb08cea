package com.zenrito.androidapp.Fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Activities.CartActivity;
import com.zenrito.androidapp.Activities.HomeActivity;
import com.zenrito.androidapp.Activities.OrderDetailsActivity;
import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.OrderFlow;
import com.zenrito.androidapp.R;

import org.junit.Test;

public class OrderFragmentTest extends AppTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void ordersTabListsTheOrderOpensItsDetailsAndRepeatsIt() throws Exception {
        String user = customer("788300001", true);
        signIn(user);
        String order = OrderFlow.place(user);
        OrderFlow.riderTakes(order);
        OrderFlow.picked(order);
        OrderFlow.delivered(order);

        HomeActivity home = OrderFlow.home();
        RecyclerView orders = OrderFlow.rows(OrderFlow.tab(home, R.id.layout4, OrderFragment.class).findViewById(R.id.rvOrders), 1);
        ViewGroup row = OrderFlow.row(orders, 0);
        assertEquals("#" + order, text(row, R.id.tvOrderId));
        assertEquals("Kigali Burger House", text(row, R.id.tvResName));
        assertEquals("RWF 7198", text(row, R.id.tvAmount));
        assertEquals("Order delivered - Rate Now", text(row, R.id.tvOrderStatus));

        row.performClick();
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        waitUntil(() -> text(details, R.id.tvOrderStatus).equals("Order delivered"));
        assertEquals("#" + order + " - Order Details", text(details, R.id.tvTitle));
        assertEquals("Jean Claude", text(details, R.id.tvRiderName));
        assertEquals("7198", text(details, R.id.tv_GTotalPrice));
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.rvCart)).getAdapter().getItemCount());
        details.findViewById(R.id.ivBack).performClick();

        row.findViewById(R.id.layoutRepeat).performClick();
        CartActivity cart = next(CartActivity.class);
        waitUntil(() -> text(cart, R.id.tv_TotalPrice).equals("RWF 5900"));
        assertEquals(2, ((RecyclerView) cart.findViewById(R.id.rvCart)).getAdapter().getItemCount());
        assertEquals(3, call("API/Get_Cart_Count.php", "User_Id", user, "Restaurant_Id", "1").getInt("Cart_Count"));
    }

    @Test
    public void eachStatusShowsItsTextAndItsTrackOrRepeat() throws Exception {
        String user = customer("788300011", true);
        signIn(user);
        OrderFlow.place(user);
        String accepted = OrderFlow.place(user);
        call("API/Vender_Order_Update.php", "Order_Id", accepted, "Order_Status", "Vendor_Accepted");
        OrderFlow.riderTakes(OrderFlow.place(user));
        String rejected = OrderFlow.place(user);
        call("API/Vender_Order_Update.php", "Order_Id", rejected, "Order_Status", "Vendor_Rejected", "Cancel_Reason", "Out of stock");

        HomeActivity home = OrderFlow.home();
        RecyclerView orders = OrderFlow.rows(OrderFlow.tab(home, R.id.layout4, OrderFragment.class).findViewById(R.id.rvOrders), 4);
        String[] texts = {"Rejected by the restaurant : Reason - Out of stock", "Accepted by a rider",
                "Accepted by the restaurant", "Waiting for the restaurant to accept"};
        int[] track = {View.GONE, View.VISIBLE, View.GONE, View.GONE};
        int[] repeat = {View.VISIBLE, View.GONE, View.GONE, View.GONE};
        for (int i = 0; i < 4; i++) {
            ViewGroup row = OrderFlow.row(orders, i);
            assertEquals(texts[i], text(row, R.id.tvOrderStatus));
            assertEquals(track[i], row.findViewById(R.id.tvTrack).getVisibility());
            assertEquals(repeat[i], row.findViewById(R.id.layoutRepeat).getVisibility());
        }
    }
}
