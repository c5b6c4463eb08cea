package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.Files.CustomRatingBar;
import com.zenrito.androidapp.Fragments.OrderFragment;
import com.zenrito.androidapp.Fragments.ProfileFragment;
import com.zenrito.androidapp.OrderFlow;
import com.zenrito.androidapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RateActivityTest extends AppTest {

    @Test
    public void deliveredOrderIsRatedAndTheRatingShowsInMyOrders() throws Exception {
        String user = customer("788300004", true);
        signIn(user);
        String order = OrderFlow.place(user);
        OrderFlow.riderTakes(order);
        OrderFlow.picked(order);
        OrderFlow.delivered(order);

        HomeActivity home = OrderFlow.home();
        RecyclerView orders = OrderFlow.rows(OrderFlow.tab(home, R.id.layout4, OrderFragment.class).findViewById(R.id.rvOrders), 1);
        OrderFlow.row(orders, 0).performClick();
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        waitUntil(() -> ((TextView) details.findViewById(R.id.tvOrderStatus)).getText().length() > 0);
        details.findViewById(R.id.btnGive).performClick();

        RateActivity rate = next(RateActivity.class);
        assertEquals("Kigali Burger House", ((TextView) rate.findViewById(R.id.tvResName)).getText().toString());
        ((CustomRatingBar) rate.findViewById(R.id.customRatingRes)).getChildAt(3).performClick(); // the 4th star
        ((EditText) rate.findViewById(R.id.edtRComments)).setText("Hot and tasty");
        ((CustomRatingBar) rate.findViewById(R.id.customRatingRider)).getChildAt(4).performClick();
        rate.findViewById(R.id.btnSubmit).performClick();
        HomeActivity again = OrderFlow.loaded(next(HomeActivity.class));
        assertEquals("Thank you for your rating", ShadowToast.getTextOfLatestToast());
        JSONObject rating = call("API/Vendor_Rates.php", "Restaurant_Id", "1").getJSONArray("Rates").getJSONObject(0);
        assertEquals("4", rating.getString("Star"));
        assertEquals("Hot and tasty", rating.getString("Comment"));

        OrderFlow.tab(again, R.id.layout5, ProfileFragment.class).findViewById(R.id.layoutorder).performClick();
        OrderActivity myOrders = next(OrderActivity.class);
        ViewGroup row = OrderFlow.row(OrderFlow.rows(myOrders.findViewById(R.id.rvOrders), 1), 0);
        assertEquals("Order delivered and Rated", ((TextView) row.findViewById(R.id.tvOrderStatus)).getText().toString());
        assertEquals("4", ((TextView) row.findViewById(R.id.tvRate)).getText().toString());
    }
}
