/*
 * Drives the vendor's item time-slot screen, opened from the profile, through adding, renaming and
 * deleting a slot, and checks that its form refuses incomplete slots. Each step is confirmed
 * twice: on the on-screen list and through Get_Res_Timing.php for restaurant 1. The stored list
 * starts with one seeded slot, shown as "All Day". Add and edit mode share the same form fields,
 * so the order of taps matters: tag, then start, then end, then submit.
 */
package com.zenrito.androidapp.VenderApp.Activity;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VendorAppTest;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TimingsItemActivityTest extends VendorAppTest {

    @Test
    public void vendorAddsRenamesAndDeletesAnItemTimeSlot() throws Exception {
        TimingsItemActivity slots = fromProfile(R.id.layoutTime, TimingsItemActivity.class);
        RecyclerView list = slots.findViewById(R.id.rvTime);
        // The seeded slot must be present before any change, so later indexes count from it and
        // the new slot lands at index 1.
        assertEquals("All Day", text(rows(list, 1).get(0), R.id.tvDay));
        EditText tag = slots.findViewById(R.id.edtTag);
        Button submit = slots.findViewById(R.id.btnSubmit);

        tag.setText("Breakfast");
        slots.findViewById(R.id.tvFromTime).performClick();
        pickTime(7, 0);
        slots.findViewById(R.id.tvToTime).performClick();
        pickTime(11, 0);
        assertEquals("Time slot added", toastAfter(submit::performClick));
        View row = rows(list, 2).get(1);
        assertEquals("Breakfast", text(row, R.id.tvDay));
        assertEquals("07:00:00", text(row, R.id.tvFromTime));
        assertEquals("11:00:00", text(row, R.id.tvToTime));

        // Edit fills the shared form from the row and relabels the button. After the update the
        // label reverts to "Add Timing", so a later submit adds a slot instead of editing this
        // one.
        row.findViewById(R.id.ivEdit).performClick();
        assertEquals("Breakfast", tag.getText().toString());
        assertEquals("11:00:00", ((TextView) slots.findViewById(R.id.tvToTime)).getText().toString());
        assertEquals("Update Timing", submit.getText().toString());
        tag.setText("Brunch");
        assertEquals("Time slot updated", toastAfter(submit::performClick));
        // The renamed row may be redrawn after the toast, so the test waits for the new tag
        // instead of reading it once.
        waitUntil(() -> "Brunch".equals(text(rows(list, 2).get(1), R.id.tvDay)));
        assertEquals("Add Timing", submit.getText().toString());
        JSONArray stored = call("API/Get_Res_Timing.php", "Restaurant_Id", "1").getJSONArray("Timings");
        assertEquals("Brunch", stored.getJSONObject(1).getString("Tag"));
        // Only the tag was changed, so the start time keeps the 07:00:00 set when the slot was
        // added.
        assertEquals("07:00:00", stored.getJSONObject(1).getString("From_Time"));

        rows(list, 2).get(1).findViewById(R.id.ivDelete).performClick();
        // Delete asks first, and only the dialog's positive button sends it. Afterwards the list
        // and the server both fall back to the seeded slot alone.
        assertEquals("Time slot deleted", toastAfter(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)::performClick));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, call("API/Get_Res_Timing.php", "Restaurant_Id", "1").getJSONArray("Timings").length());
    }

    @Test
    public void slotNeedsATagThenAStartThenAnEnd() throws Exception {
        TimingsItemActivity slots = fromProfile(R.id.layoutTime, TimingsItemActivity.class);
        // Waits for the seeded row so the form is ready before the empty submit.
        rows(slots.findViewById(R.id.rvTime), 1);
        View submit = slots.findViewById(R.id.btnSubmit);
        submit.performClick();
        assertEquals("Please enter a tag for this timing", toast());
        ((EditText) slots.findViewById(R.id.edtTag)).setText("Lunch");
        submit.performClick();
        assertEquals("Please select the start time", toast());
        slots.findViewById(R.id.tvFromTime).performClick();
        pickTime(12, 0);
        submit.performClick();
        assertEquals("Please select the end time", toast());
        // None of the three refused submits reached the server, which still holds only the seeded
        // slot.
        assertEquals(1, call("API/Get_Res_Timing.php", "Restaurant_Id", "1").getJSONArray("Timings").length());
    }
}
