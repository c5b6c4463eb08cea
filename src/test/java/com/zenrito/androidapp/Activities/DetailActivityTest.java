/*
 * Checks the restaurant menu screen. Opened from the home listing, it shows its header, tabs and
 * dishes. Adding a dish raises the cart bar with its count and price, and the bar leads to the
 * cart. A longer list is scrolled to check the "Customizable" label row by row. A customer located
 * out of delivery range sees a popup instead of ordering.
 */
package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.CustomerTest;
import com.zenrito.androidapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DetailActivityTest extends CustomerTest {

    /** C10: a restaurant's menu by tabs; a dish added brings the cart bar with its count and price. */
    @Test
    public void menuShowsTabsAndTheCartBar() throws Exception {
        HomeActivity home = customerHome("788300041");
        rows(home.findViewById(R.id.rvListing)).get(0).findViewById(R.id.details).performClick();
        DetailActivity menu = next(DetailActivity.class);
        RecyclerView dishes = menu.findViewById(R.id.Rv_Menu);
        waitUntil(() -> count(dishes) == 2);
        assertEquals("Kigali Burger House", text(menu, R.id.tv_ResName));
        assertEquals("Delivery in 25 minutes. ", text(menu, R.id.tv_PreparationTime));
        assertEquals("Home - KN 5 Rd, Kigali", text(menu, R.id.tvAddress));
        assertTrue(texts(dishes).startsWith("Classic Burger | Beef patty, lettuce, tomato and our house sauce | RWF 3500 | Customizable |"));
        // The cart bar is hidden while this customer's cart is empty.
        assertEquals(View.GONE, menu.findViewById(R.id.ViewCart).getVisibility());
        TabLayout tabs = menu.findViewById(R.id.tabDetails);
        // Tab 1 swaps the same list to the drinks; tab 0 brings back the burgers.
        tabs.getTabAt(1).view.performClick();
        assertTrue(texts(dishes).startsWith("Fanta 50cl | Chilled soft drink | RWF 800 |"));
        tabs.getTabAt(0).view.performClick();

        rows(dishes).get(1).performClick();
        CustomizationActivity dish = next(CustomizationActivity.class);
        waitUntil(() -> text(dish, R.id.tvItemName).equals("Chicken Burger"));
        // The Chicken Burger has no required add-ons, so Apply adds it at once.
        dish.findViewById(R.id.Applybtn).performClick();
        Host.giveBack(dish, menu);
        waitUntil(() -> menu.findViewById(R.id.ViewCart).getVisibility() == View.VISIBLE);
        assertEquals("Added to cart", ShadowToast.getTextOfLatestToast());
        assertEquals("1 item", text(menu, R.id.tvCount));
        // One Chicken Burger puts "1 item" at RWF 4000.0 on the bar.
        assertEquals("RWF 4000.0", text(menu, R.id.tvPrice));
        menu.findViewById(R.id.ViewCart).performClick();
        next(CartActivity.class);
    }

    /** C10: on a small screen the menu scrolls; only the dishes with add-ons say "Customizable". */
    @Test
    public void onlyDishesWithAddOnsSayCustomizableThroughAScroll() throws Exception {
        for (int i = 1; i <= 6; i++) {
            // Six plain sides join menu 1, giving eight dishes in the first tab; ok asserts each
            // add succeeded.
            ok(call("API/Add_Item.php", "Menu_Id", "1", "Item_Name", "Side " + i, "Item_Price", "500", "Item_Time_Id", "1", "Type", "Add"));
        }
        signedIn("788300043");
        DetailActivity menu = (DetailActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("Restaurant_Id", "1"));
        RecyclerView dishes = menu.findViewById(R.id.Rv_Menu);
        waitUntil(() -> count(dishes) == 8);
        for (int i = 0; i < 8; i++) {
            dishes.scrollToPosition(i);
            // Laying the list out small means rows are recycled while scrolling. A label left
            // visible on a reused row would then show on the wrong dish.
            Host.layOut(dishes, 200);
            View label = dishes.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvCustomization);
            // Only dish 0, the Classic Burger, has add-ons and so shows the label.
            assertEquals("dish " + i, i == 0, label.getVisibility() == View.VISIBLE);
        }
    }

    /** C10: a restaurant that does not deliver to the customer's location says so in a popup. */
    @Test
    public void outOfRangeShowsThePopup() throws Exception {
        String id = customer("788300042", false);  // located in Huye, 120 km from Kigali
        // The customer's saved location is in Huye, outside the restaurant's delivery area.
        call("API/Add_Location.php", "User_Id", id, "Address", "Main St, Huye", "Tag", "Home",
                "Latitude", "-2.5967", "Longitude", "29.7394");
        signIn(id);
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("Restaurant_Id", "1"));
        // The popup appears on opening the menu, before any dish is tapped.
        Dialog range = popup(R.id.btnOk);
        String message = ((TextView) range.findViewById(R.id.tvMsg)).getText().toString();
        assertTrue(message, message.startsWith("Sorry, Kigali Burger House does not deliver to your location ("));
        range.findViewById(R.id.btnOk).performClick();
        // OK only dismisses the popup.
        assertFalse(range.isShowing());
    }
}
