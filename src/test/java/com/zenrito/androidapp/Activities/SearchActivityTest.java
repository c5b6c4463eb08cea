/*
 * Searches from Home. A two-letter query shows no results, and a longer one lists a restaurant
 * together with its dishes. Tapping the restaurant opens its menu. Tapping a dish opens
 * customisation, and applying it returns to search, which opens the cart with that dish as its
 * only row.
 */
package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.CustomerTest;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends CustomerTest {

    /** C9: search from 3 characters; a result opens its restaurant, a dish is customised and goes to the cart. */
    @Test
    public void searchOpensTheRestaurantOrAddsTheDish() throws Exception {
        HomeActivity home = customerHome("788300031");
        home.findViewById(R.id.cardSearch).performClick();
        SearchActivity search = next(SearchActivity.class);
        EditText box = search.findViewById(R.id.edtSearch);
        RecyclerView results = search.findViewById(R.id.rvSearch);

        box.setText("bu");
        // Two letters are below the three-character minimum, so the results stay empty.
        assertEquals(0, count(results));
        box.setText("burger");
        waitUntil(() -> count(results) == 1);
        // One result row holds the restaurant and both of its matching dishes, in menu order.
        assertEquals("Kigali Burger House | Burgers, Drinks | 4.3 | Classic Burger | RWF 3500 | Chicken Burger | RWF 4000 | ",
                texts(results));

        rows(results).get(0).findViewById(R.id.details).performClick();
        DetailActivity menu = next(DetailActivity.class);
        waitUntil(() -> text(menu, R.id.tv_ResName).equals("Kigali Burger House"));

        // The dishes are a nested list inside the result row; index 1 is the second dish, the one
        // checked on the customisation screen.
        RecyclerView dishes = rows(results).get(0).findViewById(R.id.rvItems);
        rows(dishes).get(1).findViewById(R.id.details).performClick();
        CustomizationActivity dish = next(CustomizationActivity.class);
        waitUntil(() -> text(dish, R.id.tvItemName).equals("Chicken Burger"));
        dish.findViewById(R.id.Applybtn).performClick();
        // Hands the customisation result back to search, which then starts the cart.
        Host.giveBack(dish, search);
        CartActivity cart = next(CartActivity.class);
        assertEquals("Added to cart", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = cart.findViewById(R.id.rvCart);
        waitUntil(() -> count(rows) == 1);
        assertTrue(texts(rows).startsWith("Chicken Burger"));
    }
}
