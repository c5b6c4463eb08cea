/*
 * Follows a delivered order through the notification bell. Each status change is one message,
 * listed newest first, and tapping a message opens that order's details. Clearing asks for
 * confirmation, empties the list and removes the messages on the server.
 */
package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NotificationActivityTest extends AppTest {

    @Test
    public void bellListsEachOrderEventOpensTheOrderAndClears() throws Exception {
        String user = customer("788300005", true);
        String order = deliveredOrder(user, BURGER_AND_FANTAS);

        HomeActivity home = home(user);
        home.findViewById(R.id.iv_Bookmark).performClick();
        NotificationActivity notifications = next(NotificationActivity.class);
        RecyclerView list = notifications.findViewById(R.id.rvOrders);
        // Row 0 is the latest event (delivered) and row 4 the earliest (placed), as the two
        // assertions below check.
        rows(list, 5); // placed, accepted, rider, picked, delivered
        assertEquals("Your order #" + order + " has been delivered. Enjoy your meal!", text(row(list, 0), R.id.tvMsg));
        assertEquals("Your order #" + order + " has been placed.", text(row(list, 4), R.id.tvMsg));

        row(list, 0).performClick();
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        waitUntil(() -> text(details, R.id.tvOrderStatus).equals("Order delivered"));
        // Opened from a notification, the details screen hides the rate button. RateActivityTest
        // rates the same kind of delivered order from the Orders tab.
        assertEquals(View.GONE, details.findViewById(R.id.btnGive).getVisibility());
        details.findViewById(R.id.ivBack).performClick();

        notifications.findViewById(R.id.ivClear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list empties only after the dialog's positive button is clicked, not on the clear
        // icon alone.
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("Notifications cleared", ShadowToast.getTextOfLatestToast());
        // Also checks the server, so a list emptied only on screen would fail here.
        assertEquals(0, call("API/Messages.php", "User_Id", user, "User_Type", "User").getJSONArray("Messages").length());
    }
}
