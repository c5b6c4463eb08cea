/*
 * Tests adding, choosing and deleting delivery locations, and the first-location flow after
 * sign-up. DeviceGeocoder replaces Geocoder for every instance in these tests and returns the
 * address pickPlace last stored, so pickPlace must run before any lookup. pickPlace fills the
 * autocomplete screen's fields, found by text or hint through labelled, and hands its result back
 * to the share screen. The tests then confirm, pass results back one screen at a time, and compare
 * Home's header with what the server saved.
 */
package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.zenrito.androidapp.CustomerTest;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@Config(shadows = ShareLocation_ActivityTest.DeviceGeocoder.class)
public class ShareLocation_ActivityTest extends CustomerTest {

    /**
     * The device's geocoding service (the host's part): it names any spot with the address set
     * last. Robolectric's own ShadowGeocoder answers only the Geocoder instance it was given,
     * while the screen makes a new Geocoder for each lookup.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so every Geocoder the screen creates sees the same answer. It is empty until
         * pickPlace sets it.
         */
        static List<Address> answer = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Caps the list at maxResults. With one stored address, maxResults 1 gives one entry
            // and 0 gives an empty list.
            return answer.subList(0, Math.min(maxResults, answer.size()));
        }
    }

    /** The view of the screen showing this text or hint (the Places stand-in's fields have no ids). */
    static TextView labelled(View view, String label) {
        // Matches on hint or text. String.valueOf turns a null hint into "null", so a view with no
        // hint matches only by its text.
        if (view instanceof TextView && (label.equals(String.valueOf(((TextView) view).getHint()))
                || label.equals(((TextView) view).getText().toString()))) {
            return (TextView) view;
        }
        // Searches depth first in child order, so the first matching view in layout order wins. A
        // view that is not a group skips the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = labelled(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        // Returns null when nothing matches. Callers use the result at once, so a missing label
        // fails the test with a NullPointerException.
        return null;
    }

    /** A place given on the Places stand-in's screen; the device's geocoder (the host's part) names the spot. */
    static void pickPlace(ShareLocation_Activity share, String area) {
        // The answer is set before tvArea is clicked, so it is in place for whatever lookup
        // follows the pick.
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, area);
        DeviceGeocoder.answer = Collections.singletonList(address);
        share.findViewById(R.id.tvArea).performClick();
        Activity places = next(AutocompleteActivity.class);
        View screen = places.getWindow().getDecorView();
        labelled(screen, "Place name").setText("Kigali Heights");
        labelled(screen, "Latitude").setText("-1.9536");
        labelled(screen, "Longitude").setText("30.0925");
        labelled(screen, "OK").performClick();
        // Returns the picked place to the share screen, which then shows the geocoder's address in
        // tvArea.
        Host.giveBack(places, share);
    }

    static String address(Activity screen, int pos) {
        // Reads the address text of the row at pos in the saved-locations list.
        return text(row(screen.findViewById(R.id.rvSearch), pos).findViewById(R.id.tvAddress));
    }

    @Test
    public void aNewPlaceBecomesTheDeliveryAddressInHomesHeader() throws Exception {
        String id = customer("788000050", true);
        HomeActivity home = home(id);
        home.findViewById(R.id.layoutLoc).performClick();
        SearchActivity locations = next(SearchActivity.class);
        // Row 0 is the location made by customer(..., true).
        assertEquals("KN 5 Rd, Kigali", address(locations, 0));
        locations.findViewById(R.id.tvAdd).performClick();
        ShareLocation_Activity share = next(ShareLocation_Activity.class);
        pickPlace(share, "KG 7 Ave, Kigali");
        assertEquals("KG 7 Ave, Kigali", text(share.findViewById(R.id.tvArea)));
        type(share, R.id.edtAddr, "House 12");
        // The tag is chosen by finding the radio button whose text is Work inside the group.
        labelled(share.findViewById(R.id.radioGroup), "Work").performClick();
        share.findViewById(R.id.tv_Confirm).performClick();
        waitUntil(share::isFinishing);
        // Results go back one screen at a time: the share screen to the location list, then the
        // list to Home.
        Host.giveBack(share, locations);
        Host.giveBack(locations, home);

        // The header joins the typed house detail and the geocoded area with ", ".
        assertEquals("House 12, KG 7 Ave, Kigali", text(home.findViewById(R.id.tvArea)));
        assertEquals("Work", text(home.findViewById(R.id.tvTag)));
        JSONArray saved = call("API/Get_User_Location.php", "User_Id", id).getJSONArray("Location");
        // The original location plus the new one at index 1. The new one is now selected and
        // carries the latitude typed on the places screen.
        assertEquals(2, saved.length());
        assertEquals("1", saved.getJSONObject(1).getString("IsSelected"));
        assertEquals("-1.9536", saved.getJSONObject(1).getString("Latitude"));
    }

    @Test
    public void savedLocationsAreChosenAndDeleted() throws Exception {
        String id = customer("788000051", true);
        call("API/Add_Location.php", "User_Id", id, "Address", "KG 2 Ave, Kigali", "Tag", "Work",
                "Latitude", "-1.95", "Longitude", "30.06");
        call("API/Add_Location.php", "User_Id", id, "Address", "KK 15 Rd, Kigali", "Tag", "Other",
                "Latitude", "-1.97", "Longitude", "30.10");
        HomeActivity home = home(id);
        home.findViewById(R.id.layoutLoc).performClick();
        SearchActivity locations = next(SearchActivity.class);
        RecyclerView list = locations.findViewById(R.id.rvSearch);

        // Row 2, the location added last through the API, is the selected one, so deleting it is
        // refused with a dialog.
        row(list, 2).findViewById(R.id.ivDel).performClick();
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(refusal.findViewById(android.R.id.message)).startsWith("This location is already selected"));
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Row 0 is not selected, so it can be deleted after confirming. The list then drops to two
        // rows and the old row 1 moves to row 0.
        row(list, 0).findViewById(R.id.ivDel).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Location deleted", toastAfter(confirm.getButton(DialogInterface.BUTTON_POSITIVE)::performClick));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("KG 2 Ave, Kigali", address(locations, 0));

        // Tapping a row makes it the delivery location and returns a toast.
        assertEquals("Delivery location changed", toastAfter(row(list, 0)::performClick));
        Host.giveBack(locations, home);
        assertEquals("KG 2 Ave, Kigali", text(home.findViewById(R.id.tvArea)));
        JSONArray saved = call("API/Get_User_Location.php", "User_Id", id).getJSONArray("Location");
        assertEquals(2, saved.length());
        // The server agrees: the location now at index 0 is the selected one.
        assertEquals("1", saved.getJSONObject(0).getString("IsSelected"));
    }

    @Test
    public void firstLocationChecksThenHome() throws Exception {
        String id = customer("788000052", false);
        signIn(id);
        ShareLocation_Activity share = start(ShareLocation_Activity.class);
        View confirm = share.findViewById(R.id.tv_Confirm);
        // Confirm is refused twice in turn, first with no place and then with no house detail.
        // Only with both does the screen go on to Home.
        assertEquals(share.getString(R.string.plz_sel_loc), toastAfter(confirm::performClick));
        pickPlace(share, "KG 7 Ave, Kigali");
        assertEquals(share.getString(R.string.plz_provide_addr), toastAfter(confirm::performClick));
        type(share, R.id.edtAddr, "House 3");
        confirm.performClick();
        next(HomeActivity.class);

        // a device still signed in to an account the server no longer has: the server says why
        signIn("999");
        // Started with isFirst true, as login starts it for a customer with no location.
        ShareLocation_Activity again = (ShareLocation_Activity) Host.launch(
                new Intent(RuntimeEnvironment.getApplication(), ShareLocation_Activity.class).putExtra("isFirst", true));
        pickPlace(again, "KG 7 Ave, Kigali");
        type(again, R.id.edtAddr, "House 3");
        assertEquals("Please log in", toastAfter(again.findViewById(R.id.tv_Confirm)::performClick));
        // The first customer's saved address is unchanged, so the refused save under id 999
        // changed nothing for them.
        assertEquals("House 3, KG 7 Ave, Kigali",
                call("API/Get_User_Location.php", "User_Id", id).getJSONArray("Location").getJSONObject(0).getString("Address"));
    }
}
