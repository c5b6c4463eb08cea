/*
 * Exercises the vendor's Profile tab and the edit-profile screen. Toggling the open switch
 * suspends and reactivates the restaurant on the server. Editing the name with a newly picked logo
 * and cover stores both images. A camera photo survives the activity being recreated, and the
 * required fields are validated in a fixed order. Each test reaches the tab through vendorHome and
 * waits for the wallet line, the sign that loading is done. Results are confirmed through the
 * vendor profile API, the customer restaurant details API and by fetching the uploaded images.
 */
package com.zenrito.androidapp.VenderApp.VFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Switch;

import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.Activity.VEditProfileActivity;
import com.zenrito.androidapp.VenderApp.VenderMainActivity;
import com.zenrito.androidapp.VenderApp.VendorAppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;

public class VProfileFragmentTest extends VendorAppTest {

    /**
     * Restaurant 1's stored record, read so tests can compare names and image file names before
     * and after a save.
     */
    private static JSONObject restaurant() throws Exception {
        return call("API/Profile_Vendor.php", "Restaurant_Id", "1").getJSONObject("Restaurant");
    }

    /** The signed-in vendor's Profile tab once the profile and the wallet have filled it. */
    private static VProfileFragment profileTab() {
        VProfileFragment profile = tab(vendorHome(), R.id.layout4, VProfileFragment.class);
        // The wallet text starting with "Wallet" is taken as the sign that the tab has been
        // filled.
        waitUntil(() -> text(profile, R.id.tvWallet).startsWith("Wallet"));
        return profile;
    }

    /**
     * Delegates to text on the fragment's root view, so callers can pass the fragment directly.
     */
    private static String text(VProfileFragment profile, int id) {
        return text(profile.getView(), id);
    }

    @Test
    public void vendorClosesAndReopensTheRestaurant() throws Exception {
        VenderMainActivity home = vendorHome();
        VProfileFragment profile = tab(home, R.id.layout4, VProfileFragment.class);
        waitUntil(() -> text(profile, R.id.tvWallet).startsWith("Wallet"));
        assertEquals("Kigali Burger House", text(profile, R.id.tvName));
        assertEquals("Kigali", text(profile, R.id.tvCity));
        assertEquals("Wallet : 0", text(profile, R.id.tvWallet));
        Switch open = profile.getView().findViewById(R.id.swStatus);
        // The switch's checked state arrives with the loaded profile, so the test waits for it
        // rather than asserting at once.
        waitUntil(() -> open.isChecked());
        assertEquals("Restaurant open", open.getText().toString());

        // Clicking flips the label immediately; the server update follows later, so the profile
        // API is polled until Status reads Suspended.
        open.performClick();
        assertEquals("Restaurant closed", open.getText().toString());
        waitUntil(() -> call("API/Profile_Vendor.php", "Restaurant_Id", "1").toString().contains("\"Status\":\"Suspended\""));
        // While suspended, customers see the closed message in the restaurant details.
        assertEquals("Currently closed", call("API/Restaurant_Details_V2.php", "Restaurant_Id", "1")
                .getJSONObject("Restaurant_Details").getString("Status_Message"));

        // Tapping the surrounding status row toggles the same switch, so it also reopens the
        // restaurant.
        profile.getView().findViewById(R.id.layoutStatus).performClick();
        assertEquals("Restaurant open", open.getText().toString());
        waitUntil(() -> call("API/Profile_Vendor.php", "Restaurant_Id", "1").toString().contains("\"Status\":\"Active\""));
    }

    @Test
    public void vendorEditsTheProfileWithANewLogoAndCover() throws Exception {
        VenderMainActivity home = vendorHome();
        VProfileFragment profile = tab(home, R.id.layout4, VProfileFragment.class);
        waitUntil(() -> text(profile, R.id.tvWallet).startsWith("Wallet"));
        profile.getView().findViewById(R.id.tvEdit).performClick();
        VEditProfileActivity edit = next(VEditProfileActivity.class);
        EditText name = edit.findViewById(R.id.edtName);
        assertEquals("Kigali Burger House", name.getText().toString());
        assertEquals("burgers@example.com", ((EditText) edit.findViewById(R.id.edtEmail)).getText().toString());

        name.setText("Kigali Burger & Grill");
        edit.findViewById(R.id.tvEdit).performClick();
        // Item 1 of the image chooser leads to a gallery pick here, while the recreate test uses
        // item 0 with a camera photo.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Host.pickPhoto(edit, "logo.png");
        edit.findViewById(R.id.tvEditC).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Host.pickPhoto(edit, "cover.png");
        // greenbtn submits; the screen then finishes with RESULT_OK and the "Profile updated"
        // toast.
        edit.findViewById(R.id.greenbtn).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("Profile updated", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Handing the result back to home makes the profile tab show the new name.
        Host.giveBack(edit, home);
        waitUntil(() -> "Kigali Burger & Grill".equals(text(profile, R.id.tvName)));
        JSONObject stored = restaurant();
        assertEquals("Kigali Burger & Grill", stored.getString("Restaurant_Name"));
        // Each stored file name is joined to its base URL and fetched. A first byte of 0x89 is the
        // start of the PNG signature, showing real image data was stored.
        for (String image : new String[]{Url.LOGO_URL + stored.getString("Restaurant_Logo"),
                Url.COVER_URL + stored.getString("Restaurant_Cover_Image")}) {
            try (InputStream in = new URL(image).openStream()) {
                assertEquals(image, 0x89, in.read());
            }
        }
    }

    /** V11: the screen is recreated (a rotation) while the camera is open; the photo taken still becomes the logo. */
    @Test
    public void photoTakenWhileTheScreenWasRecreatedBecomesTheLogo() throws Exception {
        profileTab().getView().findViewById(R.id.tvEdit).performClick();
        VEditProfileActivity edit = next(VEditProfileActivity.class);
        // The logo file name before the change, kept to prove that the photo produced a new one.
        String logo = restaurant().getString("Restaurant_Logo");
        edit.findViewById(R.id.tvEdit).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // takePhoto receives both the instance that launched the camera and its replacement; the
        // save is then made on the replacement.
        VEditProfileActivity again = Host.recreate(edit);
        Host.takePhoto(edit, again, "logo.png");
        again.findViewById(R.id.greenbtn).performClick();
        waitUntil(again::isFinishing);
        assertEquals("Profile updated", toast());
        String taken = restaurant().getString("Restaurant_Logo");
        // A different stored logo name shows that the camera photo was uploaded despite the
        // recreation.
        assertNotEquals(logo, taken);
        try (InputStream in = new URL(Url.LOGO_URL + taken).openStream()) {
            assertEquals(0x89, in.read());
        }
    }

    @Test
    public void editProfileAsksForEachField() throws Exception {
        profileTab().getView().findViewById(R.id.tvEdit).performClick();
        VEditProfileActivity edit = next(VEditProfileActivity.class);
        // fields and asks are parallel arrays, listed in the order the form validates them.
        int[] fields = {R.id.edtName, R.id.edtPhone, R.id.edtEmail, R.id.edtCName, R.id.edtCPhone, R.id.edtAddress, R.id.edtZip};
        String[] asks = {"name", "phone number", "email", "contact person name", "contact person phone number", "address", "zipcode"};
        for (int id : fields) ((EditText) edit.findViewById(id)).setText("");
        // Each pass submits, expects the message for the first field still empty, then fills that
        // field with "x". This proves the order of the checks, and no submit follows the last
        // fill.
        for (int i = 0; i < fields.length; i++) {
            edit.findViewById(R.id.greenbtn).performClick();
            assertEquals("Please provide " + asks[i], toast());
            ((EditText) edit.findViewById(fields[i])).setText("x");
        }
        // a picked image the media store has no file for changes nothing
        edit.findViewById(R.id.tvEdit).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Host.pickMissingPhoto(edit);
        assertFalse(edit.isFinishing());
        // The stored name is still the seeded one, so none of the blocked submits reached the
        // server.
        assertEquals("Kigali Burger House", restaurant().getString("Restaurant_Name"));
    }
}
