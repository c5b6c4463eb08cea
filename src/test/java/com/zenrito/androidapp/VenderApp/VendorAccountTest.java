/*
 * Covers the vendor's account screens reached from the shell. The notification list can be
 * cleared, and the Profile tab leads to the support contacts. Changing the password requires the
 * correct old one, and logging out follows. An order is placed first so the bell has a message to
 * list. Server-side effects are confirmed through the messages and login APIs.
 */
package com.zenrito.androidapp.VenderApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.VenderApp.VFragments.VProfileFragment;
import com.zenrito.androidapp.Activities.ChangePasswordActivity;
import com.zenrito.androidapp.Activities.LoginActivity;
import com.zenrito.androidapp.Activities.NotificationActivity;
import com.zenrito.androidapp.Activities.SupportActivity;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.Service.UpdateGpsV;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VendorAccountTest extends VendorAppTest {

    /** V13: the bell lists the vendor's messages (MESSAGES as Vendor) and clears them; the profile's Support lists the contacts. */
    @Test
    public void vendorReadsAndClearsNotificationsAndOpensSupport() throws Exception {
        // Placing an order creates the vendor message that the notification list shows first.
        String id = newOrder("788300041");
        VenderMainActivity main = vendorHome();
        main.findViewById(R.id.ivNoti).performClick();
        NotificationActivity notes = next(NotificationActivity.class);
        View first = row(notes.findViewById(R.id.rvOrders), 0);
        assertEquals("New order #" + id + " received.", text(first, R.id.tvMsg));

        // Clear asks for confirmation; after the positive button, both the on-screen list and the
        // messages API are empty.
        notes.findViewById(R.id.ivClear).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        seeToast("Notifications cleared");
        assertEquals(0, ((RecyclerView) notes.findViewById(R.id.rvOrders)).getAdapter().getItemCount());
        assertEquals(0, call("API/Messages.php", "User_Id", "1", "User_Type", "Vendor").getJSONArray("Messages").length());
        notes.finish();

        tab(main, R.id.layout4, VProfileFragment.class);
        // supportLayout sits in the Profile fragment, so that tab is opened first.
        main.findViewById(R.id.supportLayout).performClick();
        SupportActivity support = next(SupportActivity.class);
        View contact = row(support.findViewById(R.id.rvSupport), 0);
        assertEquals("Customer care (WhatsApp)", text(contact, R.id.tvSupport));
        assertEquals("250788000100", text(contact, R.id.tvMobile));
    }

    /** V13: Change password (Type Vendor) with the old one checked, then log out: TOKEN, the service stopped, prefs wiped. */
    @Test
    public void vendorChangesPasswordAndLogsOut() throws Exception {
        VenderMainActivity main = vendorHome();
        tab(main, R.id.layout4, VProfileFragment.class);
        main.findViewById(R.id.layoutChangepass).performClick();
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        // A wrong old password is rejected even though both new fields match; only the old field
        // is retyped afterwards.
        type(change, R.id.edtOldPass, "vendor999");
        type(change, R.id.edtPass, "newpass1");
        type(change, R.id.edtNewPass, "newpass1");
        change.findViewById(R.id.layoutorder).performClick();
        seeToast("Old password is incorrect");

        type(change, R.id.edtOldPass, "vendor123");
        change.findViewById(R.id.layoutorder).performClick();
        waitUntil(change::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // Signing in through the login API with the new password returns Status 1.
        assertEquals("1", call("API/Vender_Login_V2.php", "Email", "250788100001", "Password", "newpass1").getString("Status"));

        // Logout opens LoginActivity, stops UpdateGpsV and resets the stored user type and
        // restaurant id to empty strings.
        main.findViewById(R.id.layout_Logout).performClick();
        next(LoginActivity.class);
        assertEquals(UpdateGpsV.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertEquals("", new SharedPrefs(main).getUserTYPE());
        assertEquals("", new SharedPrefs(main).getRestaurant_Id());
    }
}
