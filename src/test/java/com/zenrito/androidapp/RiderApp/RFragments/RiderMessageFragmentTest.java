/*
 * Checks the rider's Messages tab. A requested order shows up as a delivery-request message naming
 * the order and the restaurant. Clearing it after the confirm dialog empties both the list and the
 * server's messages for rider 1.
 */
package com.zenrito.androidapp.RiderApp.RFragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.R;
import com.zenrito.androidapp.RiderApp.RiderMainActivity;
import com.zenrito.androidapp.RiderApp.RiderTest;

import org.junit.Test;

public class RiderMessageFragmentTest extends RiderTest {

    @Test
    public void riderReadsAndClearsMessages() throws Exception {
        String order = requestedOrder(customer("788300001", false));
        RiderMainActivity main = signedInRider();

        View page = tab(main, R.id.tabMessages, RiderMessageFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.rvOrders);
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals("New delivery request for order #" + order + " from Kigali Burger House.",
                ((TextView) list.getChildAt(0).findViewById(R.id.tvMsg)).getText().toString());

        page.findViewById(R.id.ivClear).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        seeToast("Notifications cleared");
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        // The server must hold no messages for rider 1 afterward, proving the clear reached the
        // server and not only the list.
        assertEquals(0, call("API/Messages.php", "User_Id", "1", "User_Type", "Rider").getJSONArray("Messages").length());
    }
}
