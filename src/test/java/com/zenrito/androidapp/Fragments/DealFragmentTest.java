package com.zenrito.androidapp.Fragments;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Activities.DetailActivity;
import com.zenrito.androidapp.Activities.HomeActivity;
import com.zenrito.androidapp.CustomerTest;
import com.zenrito.androidapp.R;

import org.junit.Test;

public class DealFragmentTest extends CustomerTest {

    /** C13: the Deals tab shows the coupons; a deal opens its restaurant. */
    @Test
    public void dealOpensItsRestaurant() throws Exception {
        HomeActivity home = customerHome("788300081");
        home.findViewById(R.id.layout3).performClick();
        RecyclerView deals = list(home, R.id.rvPromo);
        waitUntil(() -> count(deals) == 1);
        assertEquals("10% off your burgers | WELCOME10 | Kigali Burger House | ", texts(deals));
        rows(deals).get(0).performClick();
        DetailActivity menu = next(DetailActivity.class);
        waitUntil(() -> text(menu, R.id.tv_ResName).equals("Kigali Burger House"));
    }
}
