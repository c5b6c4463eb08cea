/*
 * Tests the vendor's opening-hours screen, reached from the profile through fromProfile. The first
 * test adds hours only for tomorrow, checks that the restaurant then reports Closed today, deletes
 * the entry and checks the status returns to Active. The second seeds two days through Add_Timing
 * and switches the app to French. The third checks the order of the form's checks. Day positions
 * follow Calendar DAY_OF_WEEK minus one, so Sunday is 0 and Saturday is 6.
 */
package com.zenrito.androidapp.VenderApp.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VendorAppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

public class TimingsActivityTest extends VendorAppTest {


    @Test
    public void vendorSetsHoursForTomorrowSoTodayIsClosedThenDeletesThem() throws Exception {
        TimingsActivity hours = fromProfile(R.id.layoutResTime, TimingsActivity.class);
        Spinner day = hours.findViewById(R.id.spDay);
        // On a Saturday, DAY_OF_WEEK is 7, so today is 6 and tomorrow is (6 + 1) % 7 = 0, wrapping
        // round to Sunday.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1, tomorrow = (today + 1) % 7;
        assertEquals(today, day.getSelectedItemPosition());
        RecyclerView list = hours.findViewById(R.id.rvTime);
        // The restaurant starts with no hours at all.
        rows(list, 0);

        day.setSelection(tomorrow);
        hours.findViewById(R.id.tvFromTime).performClick();
        pickTime(9, 0);
        hours.findViewById(R.id.tvToTime).performClick();
        pickTime(22, 30);
        // Picked times show with seconds and a leading zero, as 09:00:00 and 22:30:00.
        assertEquals("09:00:00", text(hours, R.id.tvFromTime));
        assertEquals("22:30:00", text(hours, R.id.tvToTime));
        assertEquals("Timing added", toastAfter(hours.findViewById(R.id.btnSubmit)::performClick));
        View row = rows(list, 1).get(0);
        // The row names the day by the spinner's text at tomorrow's position.
        assertEquals(day.getItemAtPosition(tomorrow), text(row, R.id.tvDay));
        assertEquals("09:00:00", text(row, R.id.tvFromTime));
        assertEquals("22:30:00", text(row, R.id.tvToTime));
        JSONObject restaurant = call("API/Restaurant_Details_V2.php", "Restaurant_Id", "1").getJSONObject("Restaurant_Details");
        // With hours set only for another day, the restaurant reports itself closed today.
        assertEquals("Closed today", restaurant.getString("Status_Message"));

        row.findViewById(R.id.ivDelete).performClick();
        assertEquals("Timing deleted", toastAfter(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)::performClick));
        // Deleting the only row empties both the list and the server's timings, and the status
        // goes back to Active.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, call("API/Get_Timing.php", "Restaurant_Id", "1").getJSONArray("Timings").length());
        assertEquals("Active", call("API/Restaurant_Details_V2.php", "Restaurant_Id", "1")
                .getJSONObject("Restaurant_Details").getString("Status"));
    }

    /** V9: with the app in French the days still match their English names: today is preselected, the hours list in day order. */
    @Test
    public void hoursListInDayOrderInFrench() throws Exception {
        for (String day : new String[]{"Friday", "Monday"}) {
            // Friday is added before Monday, so the Monday-first order checked below comes from
            // day order, not from insertion order.
            ok(call("API/Add_Timing.php", "Restaurant_Id", "1", "Day", day, "From_Time", "09:00:00", "To_Time", "17:00:00", "Type", "Add"));
        }
        // The language is set to French before the screen opens, so the day matching below runs
        // under French.
        new SharedPrefs(RuntimeEnvironment.getApplication()).setLang("fr");
        TimingsActivity hours = fromProfile(R.id.layoutResTime, TimingsActivity.class);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1, ((Spinner) hours.findViewById(R.id.spDay)).getSelectedItemPosition());
        List<View> rows = rows(hours.findViewById(R.id.rvTime), 2);
        // Rows still show the English day names, Monday before Friday.
        assertEquals("Monday", text(rows.get(0), R.id.tvDay));
        assertEquals("Friday", text(rows.get(1), R.id.tvDay));
    }

    @Test
    public void hoursNeedAStartThenAnEndThatIsNotBeforeIt() throws Exception {
        TimingsActivity hours = fromProfile(R.id.layoutResTime, TimingsActivity.class);
        rows(hours.findViewById(R.id.rvTime), 0);
        // Both submitting and tapping the end time before choosing a start are refused with the
        // same message.
        hours.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select the start time", toast());
        hours.findViewById(R.id.tvToTime).performClick();
        assertEquals("Please select the start time", toast());

        hours.findViewById(R.id.tvFromTime).performClick();
        pickTime(18, 0);
        // With only a start time chosen, submitting asks for the end time.
        hours.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select the end time", toast());
        hours.findViewById(R.id.tvToTime).performClick();
        pickTime(8, 30);
        // After an 8:30 pick against an 18:00 start, the end field must not hold a time before
        // 18:00:00; the zero-padded HH:mm:ss text compares correctly as a string.
        assertTrue(text(hours, R.id.tvToTime), text(hours, R.id.tvToTime).compareTo("18:00:00") >= 0);
        // None of the attempts saved any hours to the server.
        assertEquals(0, call("API/Get_Timing.php", "Restaurant_Id", "1").getJSONArray("Timings").length());
    }
}
