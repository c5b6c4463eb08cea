/*
 * Checks the vendor's order screen against orders created through the API before the shell opens.
 * One order is accepted and another rejected with a reason; they must appear under Ongoing and
 * Past with their status texts. View opens OrderDetailsActivity, which, for a pending order,
 * offers an accept and reject bar.
 */
package com.zenrito.androidapp.VenderApp.VFragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zenrito.androidapp.VenderApp.VendorAppTest;
import com.zenrito.androidapp.Activities.CancelActivity;
import com.zenrito.androidapp.Activities.OrderDetailsActivity;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VenderMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VOrderFragmentTest extends VendorAppTest {

    /** V3: Ongoing and Past list the vendor's orders with their status; View opens the vendor's order details. */
    @Test
    public void vendorSeesOngoingAndPastOrdersAndTheirDetails() throws Exception {
        String accepted = newOrder("788300021");
        String rejected = newOrder("788300022");
        vendorAccepts(accepted);
        // Rejecting through the order update API with a reason; the Past row later shows this
        // reason after " : Reason - ".
        call("API/Vender_Order_Update.php", "Order_Id", rejected, "Order_Status", "Vendor_Rejected", "Cancel_Reason", "Closed early");
        VenderMainActivity main = vendorHome();

        // Position 1 of the order tabs is the Ongoing page and position 2 the Past page.
        tab(main, 1);
        View ongoing = row(main.findViewById(R.id.rv_OngoingOrder), 0);
        assertEquals("#" + accepted, text(ongoing, R.id.tvOrderId));
        assertEquals("Accepted by the restaurant", text(ongoing, R.id.tvOrderStatus));
        ongoing.findViewById(R.id.tvView).performClick();
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        // Details load after the activity opens, so the test waits for a non-empty status before
        // reading any field.
        waitUntil(() -> text(details, R.id.tvOrderStatus).length() > 0);
        assertEquals("#" + accepted + " - Order Details", text(details, R.id.tvTitle));
        assertEquals("Accepted by the restaurant", text(details, R.id.tvOrderStatus));
        assertEquals("Ann", text(details, R.id.tvCustName));
        assertEquals("RWF 4000", text(details, R.id.tv_TotalPrice));
        // For an order already accepted, both the accept and reject bar and the address block stay
        // hidden.
        assertEquals(View.GONE, details.findViewById(R.id.layoutAR).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.layoutAddress).getVisibility());
        details.finish();

        tab(main, 2);
        View past = row(main.findViewById(R.id.rv_PastOrder), 0);
        assertEquals("#" + rejected, text(past, R.id.tvOrderId));
        assertEquals("Rejected by the restaurant : Reason - Closed early", text(past, R.id.tvOrderStatus));
    }

    /** V3: a pending order's details carry the accept / reject bar; Accept accepts it, Reject goes to CancelActivity. */
    @Test
    public void pendingOrderDetailsAcceptOrReject() throws Exception {
        String first = newOrder("788300023");
        VenderMainActivity main = vendorHome();
        row(main.findViewById(R.id.rv_NewOrder), 0).findViewById(R.id.tvView).performClick();
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        // A pending order shows the accept and reject bar once its details have loaded.
        waitUntil(() -> details.findViewById(R.id.layoutAR).getVisibility() == View.VISIBLE);
        assertEquals("Waiting for the restaurant to accept", text(details, R.id.tvOrderStatus));
        // Reject only opens CancelActivity with the order id, leaving the details screen in place
        // so Accept can still be tapped on it.
        details.findViewById(R.id.tv_OrderReject).performClick();
        assertEquals(first, next(CancelActivity.class).getIntent().getStringExtra("Order_Id"));

        // Accept returns to VenderMainActivity with the "Order accepted" toast, and the stored
        // status becomes Vendor_Accepted.
        details.findViewById(R.id.tv_OrderAccept).performClick();
        next(VenderMainActivity.class);
        assertEquals("Order accepted", ShadowToast.getTextOfLatestToast());
        assertEquals("Vendor_Accepted", order(first).getString("Order_Status"));
    }


}
