package com.zenrito.androidapp.RiderApp.RFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Activities.OrderDetailsActivity;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.RiderApp.RiderMainActivity;
import com.zenrito.androidapp.RiderApp.RiderTest;

import org.junit.Test;

public class RiderOrderFragmentTest extends RiderTest {

    @Test
    public void riderOpensAPastDelivery() throws Exception {
        String order = requestedOrder(customer("788300001", false));
        call("API/Accept_Order.php", "Order_Id", order, "Rider_Id", "1");
        call("API/Picked_Order.php", "Order_Id", order, "Rider_Id", "1");
        call("API/Complete_Order_V2.php", "Order_Id", order, "Rider_Id", "1", "Payment_Type", "Mobile");
        RiderMainActivity main = signedInRider();

        View page = tab(main, R.id.tabOrders, RiderOrderFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.rvOrders);
        waitUntil(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("#" + order, ((TextView) row.findViewById(R.id.tvOrderId)).getText().toString());
        assertEquals("Order delivered", ((TextView) row.findViewById(R.id.tvOrderStatus)).getText().toString());
        assertEquals("Ann", ((TextView) row.findViewById(R.id.tvUserName)).getText().toString());

        row.findViewById(R.id.tvView).performClick();
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        TextView status = details.findViewById(R.id.tvOrderStatus);
        waitUntil(() -> status.getText().toString().equals("Order delivered"));
        String shown = Host.screen(details);
        assertTrue(shown, shown.contains("Ann") && shown.contains("Mobile") && shown.contains("Completed")
                && shown.contains("Home - KK 15 Rd, Kicukiro") && shown.contains("RWF 350"));
        assertEquals(View.GONE, details.findViewById(R.id.layoutRider).getVisibility());
    }
}
