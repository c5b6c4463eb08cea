/*
 * Checks the customer's Orders tab against orders moved through the backend. One test follows a
 * delivered order into its details, repeats it into the cart and edits the repeated cart from the
 * menu. The other lays out four orders in different states side by side. Each list is read only
 * after waiting for its row count, since the rows arrive with a reply.
 */
package com.zenrito.androidapp.Fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenrito.androidapp.Activities.CartActivity;
import com.zenrito.androidapp.Activities.DetailActivity;
import com.zenrito.androidapp.Activities.HomeActivity;
import com.zenrito.androidapp.Activities.OrderDetailsActivity;
import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;

import org.junit.Test;

public class OrderFragmentTest extends AppTest {

    @Test
    public void ordersTabListsTheOrderOpensItsDetailsAndRepeatsIt() throws Exception {
        String user = customer("788300001", true);
        // A cash order at restaurant 1 carried through to delivered, so its row offers both rating
        // and repeat.
        String order = deliveredOrder(user, BURGER_AND_FANTAS);

        HomeActivity home = home(user);
        View row = rows(tab(home, R.id.layout4, OrderFragment.class).getView().findViewById(R.id.rvOrders), 1).get(0);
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
        // Back closes the details, leaving Home's list and the row captured above still usable.
        details.findViewById(R.id.ivBack).performClick();

        row.findViewById(R.id.layoutRepeat).performClick();
        CartActivity cart = next(CartActivity.class);
        waitUntil(() -> text(cart, R.id.tv_TotalPrice).equals("RWF 5900"));
        assertEquals(2, ((RecyclerView) cart.findViewById(R.id.rvCart)).getAdapter().getItemCount());
        // The repeated cart holds three entries, the burger line and two separate Fanta entries,
        // which gives a count of 3.
        assertEquals(3, call("API/Get_Cart_Count.php", "User_Id", user, "Restaurant_Id", "1").getInt("Cart_Count"));

        // The repeated cart on the menu: "-" on a Fanta takes one off and keeps the burger and its add-ons.
        cart.findViewById(R.id.layoutRes).performClick();
        DetailActivity menu = next(DetailActivity.class);
        RecyclerView dishes = menu.findViewById(R.id.Rv_Menu);
        waitUntil(() -> count(dishes) == 2);
        ((TabLayout) menu.findViewById(R.id.tabDetails)).getTabAt(1).view.performClick();
        ViewGroup fanta = rows(dishes).get(0).findViewById(R.id.number_button);
        fanta.getChildAt(0).performClick();
        // The first child of the quantity control removes one "3_0" entry and leaves the burger
        // with its add-ons intact. The menu total then reads 5100.0, 800 below the cart's 5900.
        assertEquals("1_2-3,3_0", new SharedPrefs(menu).getItem());
        assertEquals("RWF 5100.0", text(menu, R.id.tvPrice));
    }

    @Test
    public void eachStatusShowsItsTextAndItsTrackOrRepeat() throws Exception {
        String user = customer("788300011", true);
        // Four orders in the order they were placed: waiting, restaurant-accepted, rider-taken and
        // rejected. The list shows newest first, hence the reversed expectations below.
        placeOrder(user, "1", BURGER_AND_FANTAS, "COD");
        vendorAccepts(placeOrder(user, "1", BURGER_AND_FANTAS, "COD"));
        String taken = placeOrder(user, "1", BURGER_AND_FANTAS, "COD");
        vendorAccepts(taken);
        riderTakes(taken);
        String rejected = placeOrder(user, "1", BURGER_AND_FANTAS, "COD");
        call("API/Vender_Order_Update.php", "Order_Id", rejected, "Order_Status", "Vendor_Rejected", "Cancel_Reason", "Out of stock");

        HomeActivity home = home(user);
        RecyclerView orders = tab(home, R.id.layout4, OrderFragment.class).getView().findViewById(R.id.rvOrders);
        rows(orders, 4);
        String[] texts = {"Rejected by the restaurant : Reason - Out of stock", "Accepted by a rider",
                "Accepted by the restaurant", "Waiting for the restaurant to accept"};
        // Among these states, Track appears only on the rider-taken order and repeat only on the
        // rejected one.
        int[] track = {View.GONE, View.VISIBLE, View.GONE, View.GONE};
        int[] repeat = {View.VISIBLE, View.GONE, View.GONE, View.GONE};
        for (int i = 0; i < 4; i++) {
            View row = row(orders, i);
            assertEquals(texts[i], text(row, R.id.tvOrderStatus));
            assertEquals(track[i], row.findViewById(R.id.tvTrack).getVisibility());
            assertEquals(repeat[i], row.findViewById(R.id.layoutRepeat).getVisibility());
        }
    }
}
