/*
 * Drives the rider's profile tab end to end. Each test reaches the tab through profile(), acts on
 * one profile control, then checks both the screen and the backend's answer read back with call().
 * The wallet test first gives the rider a delivered cash order through deliveredRequest, so the
 * tab has a balance to show. The edit and password tests change server data and read it back, and
 * the last test checks that logging out empties the stored user type and rider id.
 */
package com.zenrito.androidapp.RiderApp.RFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.Activities.ChangePasswordActivity;
import com.zenrito.androidapp.Activities.LoginActivity;
import com.zenrito.androidapp.Activities.SupportActivity;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.RiderApp.RActivity.REditProfileActivity;
import com.zenrito.androidapp.RiderApp.RiderMainActivity;
import com.zenrito.androidapp.RiderApp.RiderTest;

import org.junit.Test;

public class RiderProfileFragmentTest extends RiderTest {

    /** The profile tab once it shows the rider's name. */
    private static RiderMainActivity profile() {
        RiderMainActivity main = signedInRider();
        tab(main, R.id.tabProfile, RiderProfileFragment.class);
        TextView name = main.findViewById(R.id.tvName);
        // The profile loads after the tab opens, so waiting for the seed name shows the answer has
        // arrived before any caller reads other fields such as the city.
        waitUntil(() -> name.getText().toString().equals("Jean Claude"));
        return main;
    }

    @Test
    public void riderSeesTheWalletOfADeliveredCashOrder() throws Exception {
        // A cash-on-delivery order from a fresh customer, taken, picked up and delivered by rider
        // 1; the 1000 expected below matches the RWF 1000 delivery fee that RiderTest gives this
        // order.
        deliveredRequest(customer("788300001", false), "COD");
        TextView wallet = profile().findViewById(R.id.tvWallet);
        // The label stays empty until the profile answer arrives, so the test waits for any text
        // before comparing the exact string with its three spaces.
        waitUntil(() -> wallet.getText().length() > 0);
        assertEquals("Wallet :   1000", wallet.getText().toString());
    }

    @Test
    public void riderEditsTheProfileWithAPhoto() throws Exception {
        RiderMainActivity main = profile();
        assertEquals("Kigali", text(main, R.id.tvCity));

        main.findViewById(R.id.tvEdit).performClick();
        REditProfileActivity edit = next(REditProfileActivity.class);
        EditText name = edit.findViewById(R.id.edtName);
        assertEquals("Jean Claude", name.getText().toString());
        name.setText("Jean Claude Habimana");
        edit.findViewById(R.id.imgvw).performClick();
        // The second item of the photo dialog is clicked first, and Host.pickPhoto then supplies
        // rider.png as the chosen picture.
        shadowOf((AlertDialog) dialog()).clickOnItem(1);
        Host.pickPhoto(edit, "rider.png");
        edit.findViewById(R.id.greenbtn).performClick();
        seeToast("Profile updated");
        // Host.giveBack returns the edit screen's result to main, and main must then show the
        // longer name.
        Host.giveBack(edit, main);
        TextView shown = main.findViewById(R.id.tvName);
        waitUntil(() -> shown.getText().toString().equals("Jean Claude Habimana"));
        // Rider 1's stored image must no longer be rider1.png, which shows that the photo was
        // saved as well as the name.
        assertNotEquals("rider1.png", call("API/Profile_Rider.php", "Rider_Id", "1").getJSONObject("Rider").getString("Rider_Image"));
    }

    @Test
    public void editNeedsNamePhoneAndEmail() {
        RiderMainActivity main = profile();
        main.findViewById(R.id.tvEdit).performClick();
        REditProfileActivity edit = next(REditProfileActivity.class);
        EditText name = edit.findViewById(R.id.edtName), phone = edit.findViewById(R.id.edtPhone),
                email = edit.findViewById(R.id.edtEmail);
        // Each field is emptied in turn while the earlier ones hold valid values, so each toast
        // proves one check, in the order name, phone, email.
        name.setText("");
        edit.findViewById(R.id.greenbtn).performClick();
        seeToast("Please provide name");
        name.setText("Jean");
        phone.setText("");
        edit.findViewById(R.id.greenbtn).performClick();
        seeToast("Please provide phone number");
        phone.setText("250788200001");
        // A single space still counts as no email.
        email.setText(" ");
        edit.findViewById(R.id.greenbtn).performClick();
        seeToast("Please provide email");
    }

    @Test
    public void riderChangesThePassword() throws Exception {
        RiderMainActivity main = profile();
        main.findViewById(R.id.layoutChangepass).performClick();
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.edtOldPass)).setText("rider999");
        ((EditText) change.findViewById(R.id.edtPass)).setText("newpass1");
        ((EditText) change.findViewById(R.id.edtNewPass)).setText("newpass1");
        // A wrong old password must be refused first, and the same screen stays open for the
        // retry.
        change.findViewById(R.id.layoutorder).performClick();
        seeToast("Old password is incorrect");

        ((EditText) change.findViewById(R.id.edtOldPass)).setText("rider123");
        change.findViewById(R.id.layoutorder).performClick();
        seeToast("Password changed successfully");
        // On success the screen finishes itself.
        assertTrue(change.isFinishing());
        // Logging in through the rider login endpoint with the new password returns Status 1,
        // which shows the server stored it.
        assertEquals("1", call("API/Rider_Login_V2.php", "Email", "250788200001", "Password", "newpass1").getString("Status"));
    }

    @Test
    public void riderOpensSupportAndLogsOut() {
        RiderMainActivity main = profile();
        main.findViewById(R.id.supportLayout).performClick();
        next(SupportActivity.class);

        // Support opened as its own screen, so the logout row is still clicked on the same main
        // activity.
        main.findViewById(R.id.layout_Logout).performClick();
        next(LoginActivity.class);
        SharedPrefs prefs = new SharedPrefs(main);
        // After logout both stored keys read back as empty strings, not as the rider's old values.
        assertEquals("", prefs.getUserTYPE());
        assertEquals("", prefs.getRIDER_ID());
    }
}
