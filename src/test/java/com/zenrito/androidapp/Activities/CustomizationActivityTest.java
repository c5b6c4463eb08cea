/*
 * Covers adding dishes to the cart from the restaurant menu. The customisation screen enforces a
 * required add-on group and a cap of two toppings, and scales the price by quantity. The quick
 * stepper on a plain drink adds it straight from the menu, and the cart is checked against both.
 * The helpers find an option's visible selector in the nested add-on lists, and tap the stepper's
 * plus or minus child.
 */
package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.CustomerTest;
import com.zenrito.androidapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CustomizationActivityTest extends CustomerTest {

    /**
     * C11: add-ons (a required group, at most 2 toppings) and quantity, then the quick stepper on a
     * plain drink; the cart takes both, and once the burger is deleted there the menu prices the drink alone.
     */
    @Test
    public void customiseAddAndStep() throws Exception {
        signedIn("788300051");
        DetailActivity menu = (DetailActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("Restaurant_Id", "1"));
        RecyclerView dishes = menu.findViewById(R.id.Rv_Menu);
        // The menu loads its two first-tab dishes asynchronously before any row is tapped.
        waitUntil(() -> count(dishes) == 2);
        rows(dishes).get(0).performClick();
        CustomizationActivity burger = next(CustomizationActivity.class);
        RecyclerView groups = burger.findViewById(R.id.rv_Custom);
        waitUntil(() -> count(groups) == 2);
        assertEquals("Choose your bun | Required | White bun | Whole-wheat bun | RWF 300 | ", texts(rows(groups).get(0)));
        assertTrue(texts(rows(groups).get(1)).startsWith("Extra toppings | ( Choose up to 2 ) | Cheese | RWF 500 |"));

        // Apply with the required bun group empty is refused and the screen stays open.
        burger.findViewById(R.id.Applybtn).performClick();
        assertEquals("Please make a selection for each required add-on", ShadowToast.getTextOfLatestToast());
        assertFalse(burger.isFinishing());

        option(groups, 0, 1).performClick();
        option(groups, 1, 0).performClick();
        option(groups, 1, 1).performClick();
        // The third topping click is ignored, since the group allows at most two.
        option(groups, 1, 2).performClick();
        assertFalse(option(groups, 1, 2).isChecked());
        // 5100 is the price of one burger with its chosen add-ons; quantity 2 doubles it to 10200.
        assertEquals("RWF 5100.0", text(burger, R.id.tvItemPrice1));
        burger.findViewById(R.id.tvPlus).performClick();
        assertEquals("2", text(burger, R.id.tvQty));
        assertEquals("RWF 10200.0", text(burger, R.id.tvItemPrice1));
        burger.findViewById(R.id.Applybtn).performClick();
        // Once the finished screen is given back, the menu's cart bar shows the 2 burgers at
        // 10200.
        Host.giveBack(burger, menu);
        waitUntil(() -> text(menu, R.id.tvCount).equals("2 items"));
        assertEquals("Added to cart", ShadowToast.getTextOfLatestToast());
        assertEquals("RWF 10200.0", text(menu, R.id.tvPrice));

        TabLayout tabs = menu.findViewById(R.id.tabDetails);
        tabs.getTabAt(1).view.performClick();
        step(dishes, 1, "+");
        step(dishes, 1, "+");
        // Plus, plus, minus leaves the drink at 1; the total rises from 10200 to 10700, so the
        // drink costs 500.
        step(dishes, 1, "-");
        assertTrue(texts(rows(dishes).get(1)).endsWith("- | 1 | + | "));
        assertEquals("RWF 10700.0", text(menu, R.id.tvPrice));
        menu.findViewById(R.id.ViewCart).performClick();
        CartActivity cart = next(CartActivity.class);
        RecyclerView lines = cart.findViewById(R.id.rvCart);
        waitUntil(() -> count(lines) == 2);
        assertTrue(texts(lines).contains("Water 50cl"));
        assertEquals("RWF 10700", text(cart, R.id.tv_TotalPrice));

        // Deleting the burger in the cart leaves the water alone.
        rows(lines).get(0).findViewById(R.id.ivDelete).performClick();
        waitUntil(() -> count(lines) == 1);
        cart.findViewById(R.id.ivBack).performClick();
        step(dishes, 1, "+");
        // Back on the menu, one more water makes two at 500, RWF 1000. The burger's 10200 is gone,
        // so the menu follows the cart.
        assertEquals("RWF 1000.0", text(menu, R.id.tvPrice));
    }

    /** The option box of the add-on group's option, as shown now. */
    private static CheckBox option(RecyclerView groups, int group, int option) {
        RecyclerView options = rows(groups).get(group).findViewById(R.id.rvAddOn);
        View row = rows(options).get(option);
        CheckBox single = row.findViewById(R.id.rb_ItemName);
        // Single-choice groups show the radio control, others the check box; whichever is visible
        // is the one a user would tap.
        return single.getVisibility() == View.VISIBLE ? single : row.findViewById(R.id.cb_ItemName);
    }

    /** Taps "+" or "-" on the stepper of the dish's row. */
    private static void step(RecyclerView dishes, int row, String sign) {
        ViewGroup stepper = rows(dishes).get(row).findViewById(R.id.number_button);
        // The stepper's children are minus at 0, the count at 1 and plus at 2, matching the "- | 1
        // | + | " text read in the test.
        stepper.getChildAt(sign.equals("+") ? 2 : 0).performClick();
    }
}
