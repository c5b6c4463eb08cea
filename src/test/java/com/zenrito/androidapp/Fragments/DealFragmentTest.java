package com.zenrito.androidapp.Fragments;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenrito.androidapp.Activities.DetailActivity;
import com.zenrito.androidapp.Activities.HomeActivity;
import com.zenrito.androidapp.CustomerTest;
import com.zenrito.androidapp.Host;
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

    /**
     * C13, C7: the banners slide by themselves and wrap from the last to the first, also when the
     * person swiped to the last one; a tab left behind stops sliding.
     */
    @Test
    public void bannersWrapAfterASwipeAndStopWhenTheirTabIsLeft() throws Exception {
        HomeActivity home = customerHome("788300082");
        ViewPager homeBanners = home.findViewById(R.id.vpBanner);
        assertEquals(2, homeBanners.getAdapter().getCount());
        homeBanners.setCurrentItem(1);
        Host.run(300);
        assertEquals(0, homeBanners.getCurrentItem());

        DealFragment deals = tab(home, R.id.layout3, DealFragment.class);
        ViewPager dealBanners = deals.getView().findViewById(R.id.vpBanner);
        assertEquals(2, dealBanners.getAdapter().getCount());
        dealBanners.setCurrentItem(1);
        Host.run(300);
        assertEquals(0, dealBanners.getCurrentItem());

        tab(home, R.id.layout1, HomeFragment.class);
        Host.run(1000);
        assertEquals(0, dealBanners.getCurrentItem());
    }
}
