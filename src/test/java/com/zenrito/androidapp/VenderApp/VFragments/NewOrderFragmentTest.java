/*
 * Tests the vendor's new-orders list on the home screen. Accepting moves an order to the ongoing
 * tab, rejecting goes through CancelActivity with a reason the customer then sees, and an order
 * whose status changed behind the screen is refused. Each test places a fresh order for its own
 * customer number, so that order sits at row 0 of the list. Results are checked through the
 * order's stored status as well as on screen.
 */
package com.zenrito.androidapp.VenderApp.VFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrito.androidapp.VenderApp.VendorAppTest;
import com.zenrito.androidapp.Activities.CancelActivity;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VenderMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewOrderFragmentTest extends VendorAppTest {

    /** V2: a customer's placed order is listed under New; Accept moves it to ongoing. */
    @Test
    public void vendorAcceptsANewOrderFromTheList() throws Exception {
        String id = newOrder("788300001");
        VenderMainActivity main = vendorHome();
        View row = row(main.findViewById(R.id.rv_NewOrder), 0);
        assertEquals("#" + id, text(row, R.id.tvOrderId));
        assertEquals("Ann", text(row, R.id.tvUserName));
        assertEquals("RWF 4000", text(row, R.id.tvAmount));

        row.findViewById(R.id.tv_OrderAccept).performClick();
        // Accepting restarts the home activity, so the test carries on with the new instance.
        VenderMainActivity again = shell(next(VenderMainActivity.class));
        assertEquals("Order accepted", ShadowToast.getTextOfLatestToast());
        assertEquals("Vendor_Accepted", order(id).getString("Order_Status"));
        // Tab 1 holds ongoing orders, where the accepted order is now row 0.
        tab(again, 1);
        assertEquals("#" + id, text(row(again.findViewById(R.id.rv_OngoingOrder), 0), R.id.tvOrderId));
    }

    /** Only a pending order can be accepted, and a rejected one not rejected again: the stand-in's Message, the screen stays. */
    @Test
    public void anOrderNoLongerPendingIsRefused() throws Exception {
        String id = newOrder("788300003");
        VenderMainActivity main = vendorHome();
        View row = row(main.findViewById(R.id.rv_NewOrder), 0);
        // The status is changed straight through the API, so the listed row still offers Accept
        // for an order that is no longer pending.
        call("API/Vender_Order_Update.php", "Order_Id", id, "Order_Status", "Vendor_Rejected", "Cancel_Reason", "");
        row.findViewById(R.id.tv_OrderAccept).performClick();
        seeToast(("Order #" + id + " is not waiting for acceptance"));
        // A refusal only shows the message; the home screen stays open.
        assertFalse(main.isFinishing());

        row.findViewById(R.id.tv_OrderReject).performClick();
        CancelActivity cancel = next(CancelActivity.class);
        cancel.findViewById(R.id.btnCancelTrip).performClick();
        seeToast(("Order #" + id + " can no longer be rejected"));
        // The cancel screen also stays open, and the stored status is unchanged.
        assertFalse(cancel.isFinishing());
        assertEquals("Vendor_Rejected", order(id).getString("Order_Status"));
    }

    /** V2: Reject opens CancelActivity; the reason goes with Vendor_Rejected and the customer sees it. */
    @Test
    public void vendorRejectsANewOrderWithAReason() throws Exception {
        String id = newOrder("788300002");
        VenderMainActivity main = vendorHome();
        row(main.findViewById(R.id.rv_NewOrder), 0).findViewById(R.id.tv_OrderReject).performClick();
        CancelActivity cancel = next(CancelActivity.class);
        ((EditText) cancel.findViewById(R.id.edtReason)).setText("Out of buns");
        // "Out of buns" is 11 characters long, so the counter reads 11 of the 120 allowed.
        assertEquals("11 / 120", ((TextView) cancel.findViewById(R.id.tvReasonCount)).getText().toString());

        cancel.findViewById(R.id.btnCancelTrip).performClick();
        // Rejecting returns to the home activity before the toast is checked.
        next(VenderMainActivity.class);
        assertEquals("Order rejected", ShadowToast.getTextOfLatestToast());
        JSONObject rejected = order(id);
        assertEquals("Vendor_Rejected", rejected.getString("Order_Status"));
        assertEquals("Out of buns", rejected.getString("Cancel_Reason"));
        String user = rejected.getString("User_Id");
        JSONObject customerSees = customerOrder(user);
        assertEquals("Vendor_Rejected", customerSees.getString("Order_Status"));
        // The customer's newest message ends with the reason, placed after "Reason: ".
        assertTrue(call("API/Messages.php", "User_Id", user, "User_Type", "User").getJSONArray("Messages")
                .getJSONObject(0).getString("Message").endsWith("Reason: Out of buns"));
    }

}
