/*
 * Tests the vendor's add-on editor for the Classic Burger. addOnsOfTheClassicBurger walks from the
 * vendor home through the menu tab, the first menu and its first item to the item's add-on groups.
 * Each test then opens AddAddOnActivity through a group's edit icon or the add button, fills the
 * form and submits. Once the form finishes, it compares the refreshed group list with the
 * Addon_List_V2 answer. The tests cover editing a group and its options, creating and deleting
 * groups, keeping typed names through list recycling, and the form's validation order.
 */
package com.zenrito.androidapp.VenderApp.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VFragments.VMenuFragment;
import com.zenrito.androidapp.VenderApp.VenderMainActivity;
import com.zenrito.androidapp.VenderApp.VendorAppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class AddAddOnActivityTest extends VendorAppTest {

    /** Home, menus, "Burgers", then "Classic Burger": its add-on groups. */
    private static VItemActivity addOnsOfTheClassicBurger() {
        VenderMainActivity home = vendorHome();
        VMenuFragment menus = tab(home, R.id.layout1, VMenuFragment.class);
        rows(menus.getView().findViewById(R.id.Rv_Menu), 2).get(0).findViewById(R.id.layoutMenu).performClick();
        VItemActivity items = next(VItemActivity.class);
        rows(items.findViewById(R.id.Rv_Item), 2).get(0).findViewById(R.id.layoutItem).performClick();
        // Clicking an item opens VItemActivity again, this time listing that item's add-on groups,
        // so the same class is expected twice.
        return next(VItemActivity.class);
    }

    private static String name(View optionRow) {
        return ((EditText) optionRow.findViewById(R.id.edtName)).getText().toString();
    }

    @Test
    public void vendorEditsAnAddOnGroupAndItsOptionsAndCustomersGetThem() throws Exception {
        VItemActivity addOns = addOnsOfTheClassicBurger();
        RecyclerView groups = addOns.findViewById(R.id.Rv_Item);
        List<View> rows = rows(groups, 2);
        assertEquals("Choose your bun", text(rows.get(0), R.id.tvName));
        assertEquals("Extra toppings", text(rows.get(1), R.id.tvName));
        // The Extra toppings group lists three options, with Bacon second.
        assertEquals("Bacon", text(rows(rows.get(1).findViewById(R.id.rvAddOn), 3).get(1), R.id.tvName));

        rows.get(1).findViewById(R.id.ivEdit).performClick();
        AddAddOnActivity form = next(AddAddOnActivity.class);
        EditText groupName = form.findViewById(R.id.edtAddOn), max = form.findViewById(R.id.edtAddOnMax);
        CheckBox required = form.findViewById(R.id.cbRequire);
        // The form opens filled from the group: its name, checkbox type, a maximum of 2 and not
        // required.
        assertEquals("Extra toppings", groupName.getText().toString());
        assertEquals("Checkbox (choose several)", ((Spinner) form.findViewById(R.id.spType)).getSelectedItem());
        assertEquals("2", max.getText().toString());
        assertFalse(required.isChecked());
        RecyclerView options = form.findViewById(R.id.rvAddOn);
        assertEquals("Fried egg", name(rows(options, 3).get(2)));

        groupName.setText("Toppings");
        max.setText("3");
        required.performClick();
        // The third option, Fried egg, has its switch toggled; the customer answer later lists
        // only two options, so the toggled option is not offered to customers.
        rows(options, 3).get(2).findViewById(R.id.swStatus).performClick();
        ((EditText) rows(options, 3).get(0).findViewById(R.id.edtName)).setText("Cheddar");
        // The form closes on a successful save, so the test waits for it to finish before reading
        // the toast.
        form.findViewById(R.id.tvSubmit).performClick();
        waitUntil(form::isFinishing);
        assertEquals("Add-on updated", toast());

        // Back on the group list, the second row must refresh to the new name Toppings.
        Host.backTo(addOns);
        waitUntil(() -> "Toppings".equals(text(rows(groups, 2).get(1), R.id.tvName)));
        // The customer-facing list is read back; group index 1 is the edited group.
        JSONObject group = call("API/Addon_List_V2.php", "Item_Id", "1", "User_Type", "Customer")
                .getJSONArray("Addon").getJSONObject(1);
        assertEquals("Toppings", group.getString("Addon_Name"));
        assertEquals("3", group.getString("Max_Count"));
        // The required checkbox started unchecked, so one click stores Is_Required as 1, and the
        // maximum 3 is stored as typed.
        assertEquals("1", group.getString("Is_Required"));
        JSONArray offered = group.getJSONArray("Addon_Item");
        assertEquals(2, offered.length());
        assertEquals("Cheddar", offered.getJSONObject(0).getString("Addon_Item_Name"));
        // Renaming the first option in place keeps its position, so Cheddar stays first and Bacon
        // second.
        assertEquals("Bacon", offered.getJSONObject(1).getString("Addon_Item_Name"));
    }

    /** V7: a new group gets its option rows from the add button; a group's bin deletes it. */
    @Test
    public void vendorCreatesAnAddOnGroupAndDeletesAnother() throws Exception {
        VItemActivity addOns = addOnsOfTheClassicBurger();
        RecyclerView groups = addOns.findViewById(R.id.Rv_Item);
        // Waiting for the two existing groups before pressing add makes the later count of 3 mean
        // exactly one new group.
        rows(groups, 2);
        addOns.findViewById(R.id.Btn_AddItem).performClick();
        AddAddOnActivity form = next(AddAddOnActivity.class);
        ((EditText) form.findViewById(R.id.edtAddOn)).setText("Sauces");
        View addRow = form.findViewById(R.id.tvAdd);
        // A new group shows the add-row control, and each press adds one empty option row.
        assertEquals(View.VISIBLE, addRow.getVisibility());
        addRow.performClick();
        ((EditText) rows(form.findViewById(R.id.rvAddOn), 1).get(0).findViewById(R.id.edtName)).setText("Mayonnaise");
        // The new option's switch is toggled once, and the customer answer afterwards still offers
        // Mayonnaise.
        rows(form.findViewById(R.id.rvAddOn), 1).get(0).findViewById(R.id.swStatus).performClick();
        form.findViewById(R.id.tvSubmit).performClick();
        waitUntil(form::isFinishing);
        assertEquals("Add-on added", toast());

        Host.backTo(addOns);
        waitUntil(() -> count(groups) == 3);
        assertEquals("Sauces", text(rows(groups, 3).get(2), R.id.tvName));
        // The first group, Choose your bun, is deleted after the dialog is confirmed, leaving two
        // groups with Sauces now at index 1.
        rows(groups, 3).get(0).findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> count(groups) == 2);
        assertEquals("Add-on deleted", toast());
        JSONArray offered = call("API/Addon_List_V2.php", "Item_Id", "1", "User_Type", "Customer").getJSONArray("Addon");
        assertEquals(2, offered.length());
        assertEquals("Sauces", offered.getJSONObject(1).getString("Addon_Name"));
        assertEquals("Mayonnaise", offered.getJSONObject(1).getJSONArray("Addon_Item").getJSONObject(0).getString("Addon_Item_Name"));
    }

    /** V7: on a small screen the option rows scroll; each name typed stays with its own option. */
    @Test
    public void optionNamesStayWithTheirRowsThroughAScroll() throws Exception {
        VItemActivity addOns = addOnsOfTheClassicBurger();
        rows(addOns.findViewById(R.id.Rv_Item), 2);
        addOns.findViewById(R.id.Btn_AddItem).performClick();
        AddAddOnActivity form = next(AddAddOnActivity.class);
        ((EditText) form.findViewById(R.id.edtAddOn)).setText("Sides");
        RecyclerView options = form.findViewById(R.id.rvAddOn);
        // Ten empty option rows are added, more than fit on the screen.
        for (int i = 0; i < 10; i++) form.findViewById(R.id.tvAdd).performClick();
        for (int i = 0; i < 10; i++) {
            // Each position is scrolled into view and laid out in 200 pixels of height, so rows
            // are bound and recycled as the loop goes on; the name is typed into whichever holder
            // shows position i.
            options.scrollToPosition(i);
            Host.layOut(options, 200);
            ((EditText) options.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.edtName)).setText("Side " + i);
        }
        // Scrolling back to the top before submitting means the later rows are no longer on
        // screen, so their names must be kept apart from the views.
        options.scrollToPosition(0);
        Host.layOut(options, 200);
        form.findViewById(R.id.tvSubmit).performClick();
        waitUntil(form::isFinishing);
        // The new Sides group is third in the list, index 2, and must hold all ten names in row
        // order.
        JSONArray sides = call("API/Addon_List_V2.php", "Item_Id", "1", "User_Type", "Restaurant")
                .getJSONArray("Addon").getJSONObject(2).getJSONArray("Addon_Item");
        assertEquals(10, sides.length());
        for (int i = 0; i < 10; i++) assertEquals("Side " + i, sides.getJSONObject(i).getString("Addon_Item_Name"));
    }

    @Test
    public void addOnFormAsksForANameThenAnOption() throws Exception {
        VItemActivity addOns = addOnsOfTheClassicBurger();
        // The first group is edited rather than a new one created, so a rejected submit could only
        // overwrite existing data.
        rows(addOns.findViewById(R.id.Rv_Item), 2).get(0).findViewById(R.id.ivEdit).performClick();
        AddAddOnActivity form = next(AddAddOnActivity.class);
        EditText groupName = form.findViewById(R.id.edtAddOn);

        // An empty group name is refused first.
        groupName.setText("");
        form.findViewById(R.id.tvSubmit).performClick();
        assertEquals("Please enter the add-on name", toast());
        groupName.setText("Bun");
        // With a name present, both options' names are cleared, and the form refuses a group with
        // no named option.
        for (View option : rows(form.findViewById(R.id.rvAddOn), 2)) ((EditText) option.findViewById(R.id.edtName)).setText("");
        form.findViewById(R.id.tvSubmit).performClick();
        assertEquals("Please add at least one add-on option", toast());
        // The first group's name on the server is still Choose your bun, so neither refused submit
        // saved anything.
        assertEquals("Choose your bun", call("API/Addon_List_V2.php", "Item_Id", "1", "User_Type", "Restaurant")
                .getJSONArray("Addon").getJSONObject(0).getString("Addon_Name"));
    }
}
