/*
 * Drives the cart screen through its money paths: the totals with and without the promo, deleting
 * a line under the minimum order, and placing cash, wallet, scheduled and mobile-money orders.
 * Each test signs in its own mobile number and fills that customer's cart on the server. It then
 * opens the cart screen and taps it like a user. Every result is checked twice: on the screen, and
 * by calling the server's API so the stored order, cart count or wallet agrees. The two helpers
 * give the soonest allowed order time and find a view inside a dialog's window.
 */
package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.CustomerTest;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CartActivityTest extends CustomerTest {

    /** C12: the cart's lines and totals; the promo is removed and applied again; a line is deleted. */
    @Test
    public void cartTotalsCouponAndDelete() throws Exception {
        // A fresh mobile number per test keeps one test's cart, orders and wallet out of
        // another's.
        String id = signedIn("788300061");
        cart(id, "1", "1_1,3_0,3_0");
        CartActivity cart = cartScreen("1");
        RecyclerView lines = cart.findViewById(R.id.rvCart);
        // The two lines are priced 3500 and 1600, so the subtotal asserted next is 3500 + 1600 =
        // 5100.
        assertEquals("Classic Burger | White bun | Total | RWF | 3500 | Fanta 50cl x 2 | Total | RWF | 1600 | ", texts(lines));
        assertEquals("RWF 5100", text(cart, R.id.tv_TotalPrice));
        // The asserted figures chain together: discount 10% of 5100 = 510; 5100 - 510 + 200
        // container = 4790; tax 18% of 4790 = 862.2; grand total 4790 + 862.2 = 5652.2.
        assertEquals("RWF 510", text(cart, R.id.tvDisPrice));
        assertEquals("RWF 200", text(cart, R.id.tvContainer));
        assertEquals("Tax (18%) ", text(cart, R.id.tvTaxP));
        assertEquals("RWF 862.2", text(cart, R.id.tvTax));
        assertEquals("5652.2", text(cart, R.id.tv_GTotalPrice));

        // Without the promo the same chain gives 5100 + 200 = 5300, tax 954, total 6254, and the
        // promo row is hidden.
        cart.findViewById(R.id.tvRemovePromo).performClick();
        waitUntil(() -> text(cart, R.id.tv_GTotalPrice).equals("6254"));
        assertEquals(View.GONE, cart.findViewById(R.id.layoutPromo).getVisibility());

        cart.findViewById(R.id.btnApply).performClick();
        // Apply opens the search screen as the promo-code list; the wait covers its asynchronous
        // load.
        SearchActivity promos = next(SearchActivity.class);
        RecyclerView codes = promos.findViewById(R.id.rvSearch);
        waitUntil(() -> count(codes) == 1);
        assertEquals("10% off your burgers | WELCOME10 | Apply | ", texts(codes));
        rows(codes).get(0).findViewById(R.id.tvApply).performClick();
        // Giving the search screen back to the cart restores the 510 discount and the 5652.2
        // total.
        Host.giveBack(promos, cart);
        waitUntil(() -> text(cart, R.id.tv_GTotalPrice).equals("5652.2"));
        assertEquals("RWF 510", text(cart, R.id.tvDisPrice));

        // Deleting the burger leaves only Fanta x 2 at 1600, below the 2000 minimum, so the
        // warning shows and Proceed is hidden.
        rows(lines).get(0).findViewById(R.id.ivDelete).performClick();
        waitUntil(() -> count(lines) == 1 && cart.findViewById(R.id.tv_Msg).getVisibility() == View.VISIBLE);
        assertEquals("Item removed from cart", ShadowToast.getTextOfLatestToast());
        assertEquals("Minimum order amount is RWF 2000", text(cart, R.id.tv_Msg));
        assertEquals(View.GONE, cart.findViewById(R.id.tv_Proceed).getVisibility());
        // The server's cart count is 2, matching the two Fantas left after the delete.
        assertEquals(2, call("API/Get_Cart_Count.php", "User_Id", id, "Restaurant_Id", "1").getInt("Cart_Count"));
    }

    /** C14: a cash order is placed, the cart empties, and the order lists for the customer and the restaurant. */
    @Test
    public void cashOrderIsPlaced() throws Exception {
        String id = signedIn("788300062");
        cart(id, "1", "2_0");
        CartActivity cart = cartScreen("1");
        // A payment method is picked before proceeding.
        cart.findViewById(R.id.rbCOD).performClick();
        proceed(cart);
        HomeActivity home = next(HomeActivity.class);
        RecyclerView pending = list(home, R.id.rvOrders);
        // The home screen lists the placed order as pending; the wait covers the list load.
        waitUntil(() -> count(pending) == 1);
        assertTrue(texts(pending).contains("#1"));

        JSONObject order = customerOrder(id);
        assertEquals("COD", order.getString("Payment_Type"));
        assertEquals("Pending", order.getString("Order_Status"));
        assertEquals("Chicken Burger", order.getJSONArray("Item").getJSONObject(0).getString("Item_Name"));
        // The restaurant's new-order list shows the same order, so both sides see it.
        JSONObject received = call("API/New_Order.php", "Restaurant_Id", "1").getJSONArray("Order").getJSONObject(0);
        assertEquals("1", received.getString("Order_Id"));
        // Placing the order empties the server-side cart.
        assertEquals(0, call("API/Get_Cart_Count.php", "User_Id", id, "Restaurant_Id", "1").getInt("Cart_Count"));
    }

    /** C12: the wallet pays part of the total; the order takes the wallet's money. */
    @Test
    public void walletPaysPart() throws Exception {
        String id = signedIn("788300063");
        // Bob is invited, then registers, which puts 1000 into the inviter's wallet; the cart
        // shows it as tvWallet.
        call("API/Send_Invite.php", "User_Id", id, "Country_Id", "1", "Mobile_No[0]", "788300069", "User_Name[0]", "Bob");
        customer("788300069", false);
        cart(id, "1", "4_0,4_0,4_0,4_0,4_0");
        CartActivity cart = cartScreen("1");
        assertEquals("2655.0", text(cart, R.id.tv_GTotalPrice));
        assertEquals("RWF 1000", text(cart, R.id.tvWallet));
        // Ticking the wallet takes 1000 off: 2655.0 - 1000 = 1655.0. The payment choices stay
        // visible because money is still owed.
        cart.findViewById(R.id.cbWallet).performClick();
        assertEquals("1655.0", text(cart, R.id.tv_GTotalPrice));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.payGroup).getVisibility());

        cart.findViewById(R.id.rbCOD).performClick();
        proceed(cart);
        next(HomeActivity.class);
        JSONObject order = customerOrder(id);
        assertEquals("1000", order.getString("Wallet_Amount"));
        assertEquals("1655", order.getString("Payable_Amount"));
        // The order used the whole 1000, so the wallet is left at 0.
        assertEquals("0", call("API/Wallet.php", "User_Id", id, "Country_Id", "1").getString("Wallet_Total"));
    }

    /** C12: an order for later: cancelling the date falls back to now; today's time is at least 2 hours ahead. */
    @Test
    public void scheduleForLater() throws Exception {
        String id = signedIn("788300064");
        cart(id, "1", "2_0");
        CartActivity cart = cartScreen("1");
        RadioButton now = cart.findViewById(R.id.rbNow), later = cart.findViewById(R.id.rbLater);
        later.performClick();
        // Cancelling the date picker puts the choice back on Now.
        ShadowDialog.getLatestDialog().cancel();
        waitUntil(now::isChecked);

        later.performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // The soonest time is read both before and after confirming the date, because the clock
        // can pass a minute boundary in between. Either reading is accepted below.
        String soonest = inTwoHours();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        String soonestAfter = inTwoHours();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        TimePicker clock = find(time.getWindow().getDecorView(), TimePicker.class);
        // Midnight is earlier than any time allowed today, so the screen moves it up to the
        // soonest time, two hours ahead.
        clock.setHour(0);
        clock.setMinute(0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !text(cart, R.id.tvDateTime).isEmpty());
        String when = text(cart, R.id.tvDateTime);
        assertTrue(when, when.equals(today + " " + soonest) || when.equals(today + " " + soonestAfter));

        cart.findViewById(R.id.rbCOD).performClick();
        proceed(cart);
        next(HomeActivity.class);
        JSONObject order = customerOrder(id);
        assertEquals("1", order.getString("Scheduled"));
        // The server stores the order as scheduled, with the same date and time the screen showed.
        assertEquals(when, order.getString("Scheduled_Time"));
    }

    /** C14: mobile money shows the providers to pay, and the order is placed as Mobile. */
    @Test
    public void mobileMoneyOrder() throws Exception {
        String id = signedIn("788300065");
        cart(id, "1", "2_0");
        CartActivity cart = cartScreen("1");
        cart.findViewById(R.id.rbMobile).performClick();
        // Choosing Mobile opens a popup; popup waits for the dialog that holds the provider list.
        Dialog providers = popup(R.id.rvMoney);
        assertEquals("MTN MoMo | 250788000300 | Airtel Money | 250733000300 | ", texts(providers.findViewById(R.id.rvMoney)));
        // Closing the provider list keeps Mobile as the payment type used by Proceed.
        providers.findViewById(R.id.ivClose).performClick();
        proceed(cart);
        next(HomeActivity.class);
        JSONObject order = customerOrder(id);
        assertEquals("Mobile", order.getString("Payment_Type"));
    }

    /** The time of day 2 hours from now, "HH:mm". */
    private static String inTwoHours() {
        // Adding two hours through Calendar rolls past midnight into the next day. Only the
        // "HH:mm" part is returned.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, 2);
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(c.getTime());
    }

    /** The first view of that type in the tree. */
    private static <T extends View> T find(View v, Class<T> type) {
        // Searches depth-first, parent before children, and returns null when no view in the tree
        // is of that type.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
