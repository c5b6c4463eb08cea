/*
 * Tests the vendor's deals tab and the coupon form it opens: adding a fixed coupon that a customer
 * can then apply, editing and deleting the seeded percentage coupon, and the form's input checks.
 * Results are confirmed on the tab's tiles, through Coupon_List.php as both restaurant and
 * customer, and through Cart_V4.php. The restaurant starts with one coupon, WELCOME10 at 10%,
 * valid to 2099-12-31, so new coupons list after it.
 */
package com.zenrito.androidapp.VenderApp.VFragments;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.Activity.AddCouponActivity;
import com.zenrito.androidapp.VenderApp.VenderMainActivity;
import com.zenrito.androidapp.VenderApp.VendorAppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


public class VDealFragmentTest extends VendorAppTest {


    @Test
    public void vendorAddsACouponAndCustomersCanUseIt() throws Exception {
        VenderMainActivity home = vendorHome();
        VDealFragment deals = tab(home, R.id.layout3, VDealFragment.class);
        RecyclerView tiles = deals.getView().findViewById(R.id.rvDeals);
        View seeded = rows(tiles, 1).get(0);
        assertEquals("WELCOME10", text(seeded, R.id.tvCoupon));
        assertEquals("10% Off", text(seeded, R.id.tvTitle));
        // The seeded tile shows its edit layout to the vendor.
        assertEquals(View.VISIBLE, seeded.findViewById(R.id.layoutEdit).getVisibility());

        deals.getView().findViewById(R.id.btnAdd).performClick();
        AddCouponActivity form = next(AddCouponActivity.class);
        assertEquals("Add Coupon", text(form.findViewById(android.R.id.content), R.id.tvTitle));
        type(form, R.id.edtCode, "GRILL500");
        type(form, R.id.edtAmount, "500");
        // Choosing fixed makes the title read "500 Off" with no percent sign, unlike the seeded
        // coupon's "10% Off".
        form.findViewById(R.id.rbFixed).performClick();
        form.findViewById(R.id.edtFrom).performClick();
        pickDate(0);
        form.findViewById(R.id.edtTo).performClick();
        // Offset 30 picks the day 30 days from today, and the field shows it in the same form that
        // day(30) gives.
        pickDate(30);
        assertEquals(day(30), ((EditText) form.findViewById(R.id.edtTo)).getText().toString());
        form.findViewById(R.id.tv_AddMenu).performClick();
        waitUntil(form::isFinishing);
        assertEquals("Coupon added", toast());

        Host.backTo(home);
        // The new coupon becomes tile 1, after the seeded one.
        View tile = rows(tiles, 2).get(1);
        assertEquals("GRILL500", text(tile, R.id.tvCoupon));
        assertEquals("500 Off", text(tile, R.id.tvTitle));
        assertEquals(day(0), text(tile, R.id.tvFromDate));

        String customer = customer("788300002", true);
        JSONArray offered = call("API/Coupon_List.php", "User_Id", customer, "Restaurant_Id", "1", "User_Type", "Customer")
                .getJSONArray("PromoCodes");
        // The customer's list keeps the same order, so the new coupon is at index 1.
        JSONObject coupon = offered.getJSONObject(1);
        assertEquals("GRILL500", coupon.getString("Coupon_Code"));
        cart(customer, "1", "2_0");
        // With item "2_0" in the cart, applying the fixed coupon takes off exactly 500.
        assertEquals("500", call("API/Cart_V4.php", "User_Id", customer, "Restaurant_Id", "1",
                "Coupon_Id", coupon.getString("Coupon_Id")).getString("Coupon_Amount"));
    }

    @Test
    public void vendorEditsThenDeletesACoupon() throws Exception {
        VenderMainActivity home = vendorHome();
        VDealFragment deals = tab(home, R.id.layout3, VDealFragment.class);
        RecyclerView tiles = deals.getView().findViewById(R.id.rvDeals);
        rows(tiles, 1).get(0).findViewById(R.id.ivEdit).performClick();
        AddCouponActivity form = next(AddCouponActivity.class);
        assertEquals("WELCOME10", ((EditText) form.findViewById(R.id.edtCode)).getText().toString());
        assertEquals("2099-12-31", ((EditText) form.findViewById(R.id.edtTo)).getText().toString());
        // The seeded coupon stays a percentage, so an amount of 15 shows as "15% Off".
        type(form, R.id.edtAmount, "15");
        // Taps positions 0, 2 and 6, which the server then stores as "Monday,Friday".
        tapDays(form.findViewById(R.id.spDay), 0, 2, 6);
        form.findViewById(R.id.tv_AddMenu).performClick();
        waitUntil(form::isFinishing);
        assertEquals("Coupon updated", toast());

        Host.backTo(home);
        waitUntil(() -> "15% Off".equals(text(rows(tiles, 1).get(0), R.id.tvTitle)));
        assertEquals("Monday,Friday", call("API/Coupon_List.php", "Restaurant_Id", "1", "User_Type", "Restaurant")
                .getJSONArray("PromoCodes").getJSONObject(0).getString("Days"));
        rows(tiles, 1).get(0).findViewById(R.id.ivDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Delete goes out only from the dialog's positive button, and it leaves no coupons on the
        // tab or on the server.
        assertEquals("Coupon deleted", toastAfter(confirm.getButton(DialogInterface.BUTTON_POSITIVE)::performClick));
        assertEquals(0, tiles.getAdapter().getItemCount());
        assertEquals(0, call("API/Coupon_List.php", "Restaurant_Id", "1", "User_Type", "Restaurant").getJSONArray("PromoCodes").length());
    }

    @Test
    public void couponFormAsksForCodeAmountAndDatesInTurn() throws Exception {
        VenderMainActivity home = vendorHome();
        VDealFragment deals = tab(home, R.id.layout3, VDealFragment.class);
        rows(deals.getView().findViewById(R.id.rvDeals), 1);
        deals.getView().findViewById(R.id.btnAdd).performClick();
        AddCouponActivity form = next(AddCouponActivity.class);
        View add = form.findViewById(R.id.tv_AddMenu);

        add.performClick();
        assertEquals("Please enter the coupon code", toast());
        type(form, R.id.edtCode, "NEW");
        add.performClick();
        assertEquals("Please enter the coupon amount", toast());
        type(form, R.id.edtAmount, "5");
        add.performClick();
        assertEquals("Please select the start date", toast());
        // The end date cannot be picked first; tapping it repeats the start-date reminder.
        form.findViewById(R.id.edtTo).performClick();
        assertEquals("Please select the start date", toast());
        form.findViewById(R.id.edtFrom).performClick();
        pickDate(1);
        add.performClick();
        assertEquals("Please select the end date", toast());
        // None of the refused submits created a coupon, so only the seeded one remains.
        assertEquals(1, call("API/Coupon_List.php", "Restaurant_Id", "1", "User_Type", "Restaurant").getJSONArray("PromoCodes").length());
    }
}
