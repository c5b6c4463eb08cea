/*
 * Drives the customer's Restaurants tab and Home screen through their real views and checks what
 * they show against the server's data. Mid-test, direct API calls change that data. Each test
 * clicks a view and lets the looper run through the base class's wait helpers. It then follows the
 * activity the app starts next and reads that activity's rows back as joined text. The pull helper
 * feeds the refresh layout a hand-built touch gesture, then ends the spinner's animation by
 * reflection.
 */
package com.zenrito.androidapp.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrito.androidapp.Activities.DetailActivity;
import com.zenrito.androidapp.Activities.HomeActivity;
import com.zenrito.androidapp.Activities.SearchActivity;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.Model.ListUtils;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.CustomerTest;
import com.zenrito.androidapp.R;

import org.junit.Test;

public class RestaurantFragmentTest extends CustomerTest {

    /** C8: the Restaurants tab lists, refreshes on a pull and filters by category. */
    @Test
    public void restaurantTabListsRefreshesAndFilters() throws Exception {
        HomeActivity home = customerHome("788300021");
        home.findViewById(R.id.layout2).performClick();
        // Runs the main looper for about 200 ms of real time so the tab switch is carried out
        // before the fragment container is read.
        Host.run(200);
        View tab = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        RecyclerView list = tab.findViewById(R.id.rvListing);
        // Rows are read only once both restaurants are bound; index 1 is the row later checked as
        // Pizza Nyarutarama.
        waitUntil(() -> count(list) == 2);
        assertEquals(View.GONE, rows(list).get(1).findViewById(R.id.tvClosed).getVisibility());

        // Suspends restaurant 2 on the server directly, so the list already on screen can only
        // learn of it through a refresh.
        call("API/Profile_Vendor_Edit.php", "Restaurant_Id", "2", "Type", "Status", "Status", "Suspended");
        RecyclerView.Adapter<?> before = list.getAdapter();
        pull(tab.findViewById(R.id.swipeFeed));
        // The refresh installs a new adapter, so a change of adapter identity marks the reload as
        // done; the row count could not show it, since there are still two rows.
        waitUntil(() -> list.getAdapter() != before);
        assertEquals(View.VISIBLE, rows(list).get(1).findViewById(R.id.tvClosed).getVisibility());
        assertTrue(texts(rows(list).get(1)).contains("Pizza Nyarutarama"));

        tab.findViewById(R.id.filter).performClick();
        Dialog filter = popup(R.id.rvCategory);
        RecyclerView categories = filter.findViewById(R.id.rvCategory);
        // texts joins each row's text with " | ", which is why the expected string ends in a
        // separator; there are four categories here.
        assertEquals("Burgers | Pizza | Drinks | Rwandan | ", texts(categories));
        // Ticks the second category, Pizza, before applying the filter.
        rows(categories).get(1).findViewById(R.id.cb_ItemName).performClick();
        filter.findViewById(R.id.btnApply).performClick();
        SearchActivity found = next(SearchActivity.class);
        RecyclerView results = found.findViewById(R.id.rvSearch);
        waitUntil(() -> count(results) > 0);
        assertEquals("Filter", text(found, R.id.tvTitle));
        assertEquals(1, rows(results).size());
        // The suspended restaurant still appears in filter results, now led by its Closed label,
        // followed by its name, 4.6 and its category.
        assertTrue(texts(results).startsWith("Closed | Pizza Nyarutarama | 4.6 | Pizza"));
    }

    /** C8: Home's filter sheet and a home category list their restaurants, which open their menus. */
    @Test
    public void homeFilterSheetAndCategoryListTheirRestaurants() throws Exception {
        HomeActivity home = customerHome("788300022");
        RecyclerView categories = list(home, R.id.rvHomeCategory);
        // The home list shows three categories while the filter sheet below lists four, so each
        // list is waited for on its own.
        waitUntil(() -> count(categories) == 3);

        home.findViewById(R.id.filter).performClick();
        Dialog sheet = popup(R.id.rvCategory);
        RecyclerView choices = sheet.findViewById(R.id.rvCategory);
        waitUntil(() -> count(choices) == 4);
        // Ticks the first choice; the single result that follows lists Burgers among its
        // categories.
        rows(choices).get(0).findViewById(R.id.cb_ItemName).performClick();
        sheet.findViewById(R.id.btnApply).performClick();
        SearchActivity filtered = next(SearchActivity.class);
        RecyclerView results = filtered.findViewById(R.id.rvSearch);
        waitUntil(() -> count(results) > 0);
        assertEquals(1, rows(results).size());
        assertTrue(texts(results).startsWith("Kigali Burger House | 4.3 | Burgers, Drinks"));
        rows(results).get(0).findViewById(R.id.details).performClick();
        DetailActivity menu = next(DetailActivity.class);
        // The restaurant reaches DetailActivity as a Serializable extra whose cover field already
        // holds the full URL, COVER_URL followed by the file name.
        ListUtils opened = (ListUtils) menu.getIntent().getSerializableExtra("Restaurant");
        assertEquals(Url.COVER_URL + "r1_cover.png", opened.Restaurant_Cover_Image);

        // Tapping a home category opens the same SearchActivity, this time titled with the
        // category's name instead of Filter.
        rows(categories).get(1).performClick();
        SearchActivity category = next(SearchActivity.class);
        RecyclerView pizza = category.findViewById(R.id.rvSearch);
        waitUntil(() -> count(pizza) > 0);
        assertEquals("Pizza", text(category, R.id.tvTitle));
        assertEquals(1, rows(pizza).size());
        assertTrue(texts(pizza).startsWith("Pizza Nyarutarama"));
    }

    /** A person's pull down on the list. */
    private static void pull(SwipeRefreshLayout swipe) {
        // Every event shares down time t, and event times step forward with y, so the gesture
        // spans 900 ms and ends at t + 900.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves go from y = 30 to y = 790 in 40-pixel steps (30, 70, ..., 790), a drag long enough
        // that the release at 800 starts a refresh, which the assertion after it checks.
        for (int y = 30; y <= 800; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 800, 0));
        assertTrue(swipe.isRefreshing());
        // The spinner's move into place ends on a drawn frame, which Robolectric does not draw:
        // the host ends it, as a device's next frame would.
        try {
            // onAnimationEnd is protected on View, so it is looked up on View and opened with
            // setAccessible; invoking it on a child still runs that child's own override.
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int i = 0; i < swipe.getChildCount(); i++) {
                // The spinner child is found by its simple class name, and only that child gets
                // the call.
                if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) end.invoke(swipe.getChildAt(i));
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure is rethrown as an AssertionError, so it fails the test without
            // the helper's callers having to declare a checked exception.
            throw new AssertionError(e);
        }
    }
}
