/*
 * Checks that the rider's Orders tab lists a delivered order, paid by Mobile, with its id, status
 * and customer name. Tapping the row's view link must open OrderDetailsActivity with the full
 * order. Host.screen gathers every shown text on the details screen, so one contains-check covers
 * name, payment, payment state, address and amount.
 */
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
        String order = deliveredRequest(customer("788300001", false), "Mobile");
        RiderMainActivity main = signedInRider();

        View page = tab(main, R.id.tabOrders, RiderOrderFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.rvOrders);
        waitUntil(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("#" + order, text(row, R.id.tvOrderId));
        assertEquals("Order delivered", text(row, R.id.tvOrderStatus));
        assertEquals("Ann", text(row, R.id.tvUserName));

        row.findViewById(R.id.tvView).performClick();
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        TextView status = details.findViewById(R.id.tvOrderStatus);
        // The status text is polled because the details arrive after the screen opens; the other
        // texts are read only after it appears.
        waitUntil(() -> status.getText().toString().equals("Order delivered"));
        String shown = Host.screen(details);
        assertTrue(shown, shown.contains("Ann") && shown.contains("Mobile") && shown.contains("Completed")
                && shown.contains("Home - KK 15 Rd, Kicukiro") && shown.contains("RWF 350"));
        // The rider's own section stays hidden on this details screen.
        assertEquals(View.GONE, details.findViewById(R.id.layoutRider).getVisibility());
    }
}
