/*
 * Rates a delivered order end to end. The order is opened from the Orders tab and given four
 * restaurant stars, a comment and five rider stars; submitting should land on Home with a
 * thank-you toast. The test then reads the restaurant's first stored rating from the server. Last,
 * it checks that My Orders, reached from the Profile tab, shows the order as rated with its star
 * count.
 */
package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.Files.CustomRatingBar;
import com.zenrito.androidapp.Fragments.OrderFragment;
import com.zenrito.androidapp.Fragments.ProfileFragment;
import com.zenrito.androidapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RateActivityTest extends AppTest {

    @Test
    public void deliveredOrderIsRatedAndTheRatingShowsInMyOrders() throws Exception {
        String user = customer("788300004", true);
        deliveredOrder(user, BURGER_AND_FANTAS);

        HomeActivity home = home(user);
        rows(tab(home, R.id.layout4, OrderFragment.class).getView().findViewById(R.id.rvOrders), 1).get(0).performClick();
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        // Waits for the status text so the details screen has its order loaded before the rate
        // button is clicked.
        waitUntil(() -> text(details, R.id.tvOrderStatus).length() > 0);
        details.findViewById(R.id.btnGive).performClick();

        RateActivity rate = next(RateActivity.class);
        assertEquals("Kigali Burger House", text(rate, R.id.tvResName));
        ((CustomRatingBar) rate.findViewById(R.id.customRatingRes)).getChildAt(3).performClick(); // the 4th star
        ((EditText) rate.findViewById(R.id.edtRComments)).setText("Hot and tasty");
        ((CustomRatingBar) rate.findViewById(R.id.customRatingRider)).getChildAt(4).performClick();
        // Only the restaurant stars and the comment are checked on the server below; the rider's
        // five stars are set but not read back.
        rate.findViewById(R.id.btnSubmit).performClick();
        HomeActivity again = loaded(next(HomeActivity.class));
        assertEquals("Thank you for your rating", ShadowToast.getTextOfLatestToast());
        JSONObject rating = call("API/Vendor_Rates.php", "Restaurant_Id", "1").getJSONArray("Rates").getJSONObject(0);
        // The child at index 3 was clicked and is stored as 4, so star n sits at child index n -
        // 1.
        assertEquals("4", rating.getString("Star"));
        assertEquals("Hot and tasty", rating.getString("Comment"));

        tab(again, R.id.layout5, ProfileFragment.class).getView().findViewById(R.id.layoutorder).performClick();
        OrderActivity myOrders = next(OrderActivity.class);
        View row = rows(myOrders.findViewById(R.id.rvOrders), 1).get(0);
        assertEquals("Order delivered and Rated", text(row, R.id.tvOrderStatus));
        // The row shows the restaurant's four stars, not the rider's five.
        assertEquals("4", text(row, R.id.tvRate));
    }
}
