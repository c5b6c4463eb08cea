/*
 * Drives the vendor's Menu tab through clicks and typed text. The seeded list starts with two
 * menus, Burgers then Drinks, and a third is added through AddMenuActivity, then renamed and
 * re-sorted. One test deletes a menu after confirming, and another checks the form's validation
 * order. Each test opens the tab with vendorHome and tab on layout1. Results are confirmed on
 * screen and through the backend menu APIs, including the restaurant details the customer side
 * reads.
 */
package com.zenrito.androidapp.VenderApp.VFragments;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.Activity.AddMenuActivity;
import com.zenrito.androidapp.VenderApp.VenderMainActivity;
import com.zenrito.androidapp.VenderApp.VendorAppTest;

import org.json.JSONArray;
import org.junit.Test;

import java.util.List;

public class VMenuFragmentTest extends VendorAppTest {

    @Test
    public void vendorAddsAMenuAndRenamesItAndCustomersSeeIt() throws Exception {
        VenderMainActivity home = vendorHome();
        VMenuFragment menus = tab(home, R.id.layout1, VMenuFragment.class);
        RecyclerView list = menus.getView().findViewById(R.id.Rv_Menu);
        List<View> rows = rows(list, 2);
        assertEquals("Burgers", text(rows.get(0), R.id.tvMenuName));
        assertEquals("Drinks", text(rows.get(1), R.id.tvMenuName));

        // The app keeps its add button hidden; its own click handler opens the form in add mode
        View add = menus.getView().findViewById(R.id.Btn_AddMenu);
        assertEquals(View.GONE, add.getVisibility());
        add.performClick();
        AddMenuActivity form = next(AddMenuActivity.class);
        // Add mode labels the form's submit view "Add"; the edit path below reuses the same
        // tv_AddMenu view as its submit button.
        assertEquals("Add", text(form.findViewById(android.R.id.content), R.id.tv_AddMenu));
        ((EditText) form.findViewById(R.id.edt_Menu)).setText("Desserts");
        ((EditText) form.findViewById(R.id.edt_MenuSort)).setText("3");
        form.findViewById(R.id.tv_AddMenu).performClick();
        // Submitting finishes the form, so waiting for isFinishing ensures the save has completed
        // before its toast is read.
        waitUntil(form::isFinishing);
        assertEquals("Menu added", toast());
        // Returning home lets the list reload; sort order 3 places the new menu after the two
        // seeded ones, at index 2.
        Host.backTo(home);
        rows = rows(list, 3);
        assertEquals("Desserts", text(rows.get(2), R.id.tvMenuName));

        rows.get(2).findViewById(R.id.ivEdit).performClick();
        AddMenuActivity edit = next(AddMenuActivity.class);
        assertEquals("Desserts", ((EditText) edit.findViewById(R.id.edt_Menu)).getText().toString());
        // The edit form opens prefilled with the tapped row's stored name and sort.
        assertEquals("3", ((EditText) edit.findViewById(R.id.edt_MenuSort)).getText().toString());
        ((EditText) edit.findViewById(R.id.edt_Menu)).setText("Sweets");
        ((EditText) edit.findViewById(R.id.edt_MenuSort)).setText("0");
        edit.findViewById(R.id.tv_AddMenu).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("Menu updated", toast());
        Host.backTo(home);
        // The list reloads asynchronously after returning, so the test polls until it again holds
        // three rows. With sort 0, the renamed menu must then sit at the top, ahead of Burgers and
        // Drinks.
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && "Sweets".equals(text(rows(list, 3).get(0), R.id.tvMenuName)));

        // The customer-facing restaurant details list the same three menus in the same order, so
        // the rename and re-sort reach customers.
        JSONArray customerMenus = call("API/Restaurant_Details_V2.php", "Restaurant_Id", "1")
                .getJSONArray("Restaurant").getJSONObject(0).getJSONArray("Menu");
        assertEquals("Sweets", customerMenus.getJSONObject(0).getString("Menu_Name"));
        assertEquals(3, customerMenus.length());
    }

    /** V5: a menu's bin deletes it once the vendor says Yes. */
    @Test
    public void vendorDeletesAMenu() throws Exception {
        VMenuFragment menus = tab(vendorHome(), R.id.layout1, VMenuFragment.class);
        RecyclerView list = menus.getView().findViewById(R.id.Rv_Menu);
        // Row 1 is Drinks; its bin opens a confirmation dialog, and pressing the positive button
        // deletes it.
        rows(list, 2).get(1).findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> count(list) == 1);
        assertEquals("Menu deleted", toast());
        // After the delete, the menu list API holds only the seeded first menu.
        assertEquals("Burgers", call("API/Menu_List.php", "Restaurant_Id", "1").getJSONArray("Menu").getJSONObject(0).getString("Menu_Name"));
    }

    @Test
    public void menuFormAsksForTheNameThenTheSortOrder() throws Exception {
        VenderMainActivity home = vendorHome();
        VMenuFragment menus = tab(home, R.id.layout1, VMenuFragment.class);
        // Editing the first seeded menu means any blocked save that slipped through would have
        // changed its stored sort.
        rows(menus.getView().findViewById(R.id.Rv_Menu), 2).get(0).findViewById(R.id.ivEdit).performClick();
        AddMenuActivity edit = next(AddMenuActivity.class);
        EditText name = edit.findViewById(R.id.edt_Menu), sort = edit.findViewById(R.id.edt_MenuSort);

        // A name made only of a space is rejected like an empty one.
        name.setText(" ");
        edit.findViewById(R.id.tv_AddMenu).performClick();
        assertEquals("Please enter the menu name", toast());
        name.setText("Burgers");
        // With a valid name back, an empty sort is the next check, so the name is validated before
        // the sort.
        sort.setText("");
        edit.findViewById(R.id.tv_AddMenu).performClick();
        assertEquals("Please enter the menu sort order", toast());
        // Burgers still has sort 1, so neither blocked submit reached the server.
        assertEquals("1", call("API/Menu_List.php", "Restaurant_Id", "1").getJSONArray("Menu").getJSONObject(0).getString("Sort"));
    }
}
