package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.OrderFlow;
import com.zenrito.androidapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NotificationActivityTest extends AppTest {

    @Test
    public void bellListsEachOrderEventOpensTheOrderAndClears() throws Exception {
        String user = customer("788300005", true);
        signIn(user);
        String order = OrderFlow.place(user);
        OrderFlow.riderTakes(order);
        OrderFlow.picked(order);
        OrderFlow.delivered(order);

        HomeActivity home = OrderFlow.home();
        home.findViewById(R.id.iv_Bookmark).performClick();
        NotificationActivity notifications = next(NotificationActivity.class);
        RecyclerView list = OrderFlow.rows(notifications.findViewById(R.id.rvOrders), 5); // placed, accepted, rider, picked, delivered
        assertEquals("Your order #" + order + " has been delivered. Enjoy your meal!",
                ((TextView) OrderFlow.row(list, 0).findViewById(R.id.tvMsg)).getText().toString());
        assertEquals("Your order #" + order + " has been placed.",
                ((TextView) OrderFlow.row(list, 4).findViewById(R.id.tvMsg)).getText().toString());

        OrderFlow.row(list, 0).performClick();
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        waitUntil(() -> ((TextView) details.findViewById(R.id.tvOrderStatus)).getText().toString().equals("Order delivered"));
        assertEquals(View.GONE, details.findViewById(R.id.btnGive).getVisibility());
        details.findViewById(R.id.ivBack).performClick();

        notifications.findViewById(R.id.ivClear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("Notifications cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(0, call("API/Messages.php", "User_Id", user, "User_Type", "User").getJSONArray("Messages").length());
    }
}
