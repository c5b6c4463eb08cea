/*
 * Checks that one delivered cash order appears as a 400 debit in the vendor's wallet, both on the
 * profile tab and on the wallet screen, and that tapping the entry opens that order's details.
 */
package com.zenrito.androidapp.VenderApp.Activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.zenrito.androidapp.Activities.OrderDetailsActivity;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VFragments.VProfileFragment;
import com.zenrito.androidapp.VenderApp.VenderMainActivity;
import com.zenrito.androidapp.VenderApp.VendorAppTest;

import org.junit.Test;

public class WalletActivityTest extends VendorAppTest {

    @Test
    public void vendorSeesTheCommissionOfACashOrderInTheWallet() throws Exception {
        String order = deliveredOrder(customer("788300004", true), "2_0");
        VenderMainActivity home = vendorHome();
        VProfileFragment profile = tab(home, R.id.layout4, VProfileFragment.class);
        TextView onProfile = profile.getView().findViewById(R.id.tvWallet);
        // The profile fills in the balance after the tab appears, so the test waits for the text.
        waitUntil(() -> onProfile.getText().toString().equals("Wallet : -400"));

        profile.getView().findViewById(R.id.walletLayout).performClick();
        WalletActivity wallet = next(WalletActivity.class);
        waitUntil(() -> ((TextView) wallet.findViewById(R.id.tvWallet)).getText().toString().equals("Wallet : -400"));
        View row = rows(wallet.findViewById(R.id.rvWallet), 1).get(0);
        // A debit row shows a "-" sign drawn in red, and the amount itself stays unsigned.
        assertEquals("-", text(row, R.id.tvSign));
        assertEquals(wallet.getResources().getColor(R.color.Red), ((TextView) row.findViewById(R.id.tvSign)).getCurrentTextColor());
        assertEquals("400", text(row, R.id.tvAmount));
        assertEquals("#" + order, text(row, R.id.tvDesc));

        row.performClick();
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        // The order id reaches the details screen as the Order_Id extra.
        assertEquals(order, details.getIntent().getStringExtra("Order_Id"));
    }
}
