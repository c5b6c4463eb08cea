/*
 * Tests the vendor's item list for one menu and the add/edit form it opens, checking results on
 * screen, through Item_List.php and from the customer side. itemsOf reaches the list by opening
 * the home screen's menus tab and tapping a menu row, so callers pass both the row index and the
 * number of menus they expect. Menu 1 starts with two items, Classic Burger then Chicken Burger.
 * The restaurant starts with a single time slot, which the form gives to new items.
 */
package com.zenrito.androidapp.VenderApp.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VFragments.VMenuFragment;
import com.zenrito.androidapp.VenderApp.VenderMainActivity;
import com.zenrito.androidapp.VenderApp.VendorAppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;

public class VItemActivityTest extends VendorAppTest {

    /** Home, the menus tab, then the menu's row: its items. */
    private static VItemActivity itemsOf(int menuRow, int menus) {
        VenderMainActivity home = vendorHome();
        VMenuFragment tab = tab(home, R.id.layout1, VMenuFragment.class);
        rows(tab.getView().findViewById(R.id.Rv_Menu), menus).get(menuRow).findViewById(R.id.layoutMenu).performClick();
        return next(VItemActivity.class);
    }


    @Test
    public void vendorAddsAnItemWithAPhotoToANewMenuAndACustomerOrdersIt() throws Exception {
        // Adds a third menu with Sort 3 so it lists last. itemsOf(2, 3) then opens it, and its
        // item list starts empty.
        ok(call("API/Add_Menu.php", "Restaurant_Id", "1", "Menu_Name", "Grill", "Sort", "3", "Type", "Add"));
        VItemActivity items = itemsOf(2, 3);
        assertEquals("Grill", ((TextView) items.findViewById(R.id.tvMenuName)).getText().toString());
        RecyclerView list = items.findViewById(R.id.Rv_Item);
        rows(list, 0);

        // The app keeps its add button hidden; its own click handler opens the form in add mode
        View add = items.findViewById(R.id.Btn_AddItem);
        assertEquals(View.GONE, add.getVisibility());
        add.performClick();
        AddItemActivity form = next(AddItemActivity.class);
        TextView slot = form.findViewById(R.id.tvTime);
        // The slot label fills in only after the form loads the restaurant's slots. With a single
        // slot, it is chosen without a tap and shown as its range.
        waitUntil(() -> slot.getText().length() > 0);
        assertEquals("00:00:00 - 23:59:00", slot.getText().toString());
        type(form, R.id.et_ItemName, "Goat Brochette");
        type(form, R.id.et_ItemPrice, "2500");
        type(form, R.id.et_ContainerPrice, "100");
        type(form, R.id.ItemDescription, "Grilled goat skewers");
        // One tap flips the status switch, and its label then shows the active status string.
        form.findViewById(R.id.swStatus).performClick();
        assertEquals(form.getString(R.string.status_active), ((TextView) form.findViewById(R.id.swStatus)).getText().toString());
        form.findViewById(R.id.uploadImage).performClick();
        // The image chooser is a list dialog, and item 1 is the choice that leads to picking a
        // photo from the host.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Host.pickPhoto(form, "brochette.png");
        form.findViewById(R.id.tv_AddItem).performClick();
        // The form finishes only after the server replies, so the test waits for that before
        // reading the toast.
        waitUntil(form::isFinishing);
        assertEquals("Item added", toast());

        Host.backTo(items);
        View row = rows(list, 1).get(0);
        assertEquals("Goat Brochette", text(row, R.id.tvItemName));
        // No days were chosen for the item, so the row shows "All Days".
        assertEquals("All Days", text(row, R.id.tvDays));
        JSONObject item = call("API/Item_List.php", "Menu_Id", "5").getJSONArray("Item").getJSONObject(0);
        assertEquals("100", item.getString("Container_Charge"));
        // Item_Time_Id 1 is the seeded slot that the form picked on its own.
        assertEquals("1", item.getString("Item_Time_Id"));
        try (InputStream photo = new URL(Url.ITEM_IMAGE + item.getString("Item_Image")).openStream()) {
            // Fetches the stored photo back from the image URL. Its first byte must be 0x89, the
            // start of the PNG signature, which shows the picture itself was saved.
            assertEquals(0x89, photo.read());
        }

        String customer = customer("788300001", true);
        // The item id with a "_0" suffix is the order line. The placed Total of 2500 is the item
        // price alone.
        String order = placeOrder(customer, "1", item.getString("Item_Id") + "_0", "COD");
        JSONObject placed = call("API/Get_Order_Ride.php", "Order_Id", order).getJSONObject("Order");
        assertEquals("Goat Brochette", placed.getJSONArray("Item").getJSONObject(0).getString("Item_Name_Only"));
        assertEquals("2500", placed.getString("Total"));
    }

    @Test
    public void vendorEditsAnItemsNameAndDays() throws Exception {
        VItemActivity items = itemsOf(0, 2);
        RecyclerView list = items.findViewById(R.id.Rv_Item);
        rows(list, 2).get(1).findViewById(R.id.ivEdit).performClick();
        AddItemActivity form = next(AddItemActivity.class);
        EditText name = form.findViewById(R.id.et_ItemName), price = form.findViewById(R.id.et_ItemPrice);
        assertEquals("Chicken Burger", name.getText().toString());
        assertEquals("4000", price.getText().toString());
        // In edit mode the price field is locked, which is why the server still reports 4000 after
        // saving.
        assertFalse(price.isEnabled());

        name.setText("Spicy Chicken Burger");
        // Taps spinner positions 0, 1 and 7. The form shows the result as "Sunday, Saturday",
        // while the list row and the server keep "Sunday,Saturday" without the space.
        tapDays(form.findViewById(R.id.spDay), 0, 1, 7);
        assertEquals("Sunday, Saturday", ((Spinner) form.findViewById(R.id.spDay)).getSelectedItem());
        form.findViewById(R.id.tv_AddItem).performClick();
        waitUntil(form::isFinishing);
        assertEquals("Item updated", toast());

        Host.backTo(items);
        // The list reloads after the form returns, so the test waits for the new days instead of
        // reading them once.
        waitUntil(() -> "Sunday,Saturday".equals(text(rows(list, 2).get(1), R.id.tvDays)));
        assertEquals("Spicy Chicken Burger", text(rows(list, 2).get(1), R.id.tvItemName));
        JSONObject item = call("API/Item_List.php", "Menu_Id", "1").getJSONArray("Item").getJSONObject(1);
        assertEquals("Sunday,Saturday", item.getString("Days"));
        assertEquals("4000", item.getString("Item_Price"));
    }

    /** V6: an item's bin deletes it once the vendor says Yes; customers no longer get it. */
    @Test
    public void vendorDeletesAnItem() throws Exception {
        VItemActivity items = itemsOf(0, 2);
        RecyclerView list = items.findViewById(R.id.Rv_Item);
        rows(list, 2).get(1).findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> count(list) == 1);
        assertEquals("Item deleted", toast());
        // Deleting row 1 leaves Classic Burger as the only item, both on screen and on the server.
        assertEquals("Classic Burger", text(rows(list, 1).get(0), R.id.tvItemName));
        assertEquals(1, call("API/Item_List.php", "Menu_Id", "1").getJSONArray("Item").length());
    }

    @Test
    public void itemFormAsksForATimingThenAName() throws Exception {
        VItemActivity items = itemsOf(0, 2);
        rows(items.findViewById(R.id.Rv_Item), 2).get(0).findViewById(R.id.ivEdit).performClick();
        AddItemActivity edit = next(AddItemActivity.class);
        // Waits for the slot label so the name check does not race the form's load.
        waitUntil(() -> ((TextView) edit.findViewById(R.id.tvTime)).getText().length() > 0);
        type(edit, R.id.et_ItemName, "");
        edit.findViewById(R.id.tv_AddItem).performClick();
        // Here the name check comes first, because the edited item already has a slot.
        assertEquals("Please enter the item name", toast());

        // with no time slot at all, the form can't give the item one
        ok(call("API/Add_Res_Timing.php", "Type", "Delete", "Item_Time_Id", "1"));
        items.findViewById(R.id.Btn_AddItem).performClick();
        AddItemActivity add = next(AddItemActivity.class);
        // Host.run(300) is called on the new add form before its name is typed.
        Host.run(300);
        type(add, R.id.et_ItemName, "Fries");
        add.findViewById(R.id.tv_AddItem).performClick();
        // A name was typed, so this refusal concerns only the missing slot, and the server still
        // lists two items.
        assertEquals("Please select a timing for the item", toast());
        assertEquals(2, call("API/Item_List.php", "Menu_Id", "1").getJSONArray("Item").length());
    }
}
