/*
 * Checks that the vendor's ratings tab lists each customer's vendor rating, with its comment and
 * stars, newest first. Two delivered orders are rated through Add_Rate.php, the second with a half
 * star, and the tab must show them in reverse order with the exact scores.
 */
package com.zenrito.androidapp.VenderApp.VFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenrito.androidapp.Files.CustomRatingBar;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VenderMainActivity;
import com.zenrito.androidapp.VenderApp.VendorAppTest;

import org.junit.Test;

import java.util.List;

public class RateFragmentTest extends VendorAppTest {

    @Test
    public void vendorSeesTheCustomersRatingsNewestFirst() throws Exception {
        String customer = customer("788300003", true);
        ok(call("API/Add_Rate.php", "User_Id", customer, "Order_Id", deliveredOrder(customer, "2_0"),
                "Vendor_Star", "4", "Vendor_Comment", "Tasty", "Rider_Star", "5", "Rider_Comment", "Fast"));
        ok(call("API/Add_Rate.php", "User_Id", customer, "Order_Id", deliveredOrder(customer, "1_1"),
                "Vendor_Star", "2.5", "Vendor_Comment", "Cold fries", "Rider_Star", "4", "Rider_Comment", ""));

        VenderMainActivity home = vendorHome();
        RateFragment rates = tab(home, R.id.layout2, RateFragment.class);
        List<View> rows = rows(rates.getView().findViewById(R.id.rvRate), 2);
        // The second rating is row 0, and the rating bar keeps its half-star 2.5 exactly.
        assertEquals("Cold fries", text(rows.get(0), R.id.tvComment));
        assertEquals(2.5f, ((CustomRatingBar) rows.get(0).findViewById(R.id.customRating)).getScore(), 0);
        assertEquals("Tasty", text(rows.get(1), R.id.tvComment));
        assertEquals(4f, ((CustomRatingBar) rows.get(1).findViewById(R.id.customRating)).getScore(), 0);
        // The time text starts with today's date followed by a space, so a time of day follows it.
        assertTrue(text(rows.get(1), R.id.tvTime).startsWith(day(0) + " "));
    }
}
