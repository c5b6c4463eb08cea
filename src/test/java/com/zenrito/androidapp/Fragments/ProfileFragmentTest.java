/*
 * Covers the customer's Profile tab and the screens it leads to: the referral wallet, editing of
 * name, email, phone and photo, and logout. Each test starts Home for a new customer and opens the
 * tab through profile so its fields are filled. It then checks the screen texts against the
 * backend's Profile reply. A photo is chosen through a chooser dialog whose item 1 leads to a pick
 * intent answered through Host.pickPhoto. Edits reach Home through Host.giveBack.
 */
package com.zenrito.androidapp.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zenrito.androidapp.CustomerTest;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.Activities.EditProfileActivity;
import com.zenrito.androidapp.Activities.HomeActivity;
import com.zenrito.androidapp.Activities.LoginActivity;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.Activity.WalletActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileFragmentTest extends CustomerTest {

    /**
     * Uses the edit control on Home's profile tab, so that tab must already be showing.
     */
    static EditProfileActivity edit(HomeActivity home) {
        home.findViewById(R.id.tvEdit).performClick();
        return next(EditProfileActivity.class);
    }

    /** The gallery (outside the app) gives back a picture file through the media provider. */
    static void pickPhoto(EditProfileActivity edit) throws Exception {
        // The edit screen reuses the tvEdit id for its photo control, which opens a chooser; item
        // 1 there sends ACTION_PICK.
        edit.findViewById(R.id.tvEdit).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Intent.ACTION_PICK, Host.pickPhoto(edit, "photo.png").getAction());
    }

    @Test
    public void profileShowsTheCustomerAndTheWalletHistoryWithItsFaq() throws Exception {
        String id = customer("788000060", true);
        // The invite names mobile 0788000061, and registering that number next credits the inviter
        // RWF 1000. The wallet entry names the new user by the UserName "Ann" that customer()
        // always sends.
        call("API/Send_Invite.php", "User_Id", id, "Country_Id", "1", "Mobile_No[0]", "0788000061", "User_Name[0]", "Bob");
        customer("788000061", false);
        HomeActivity home = home(id);
        profile(home);
        assertEquals("Ann", text(home.findViewById(R.id.tvName)));
        assertEquals("Rwanda", text(home.findViewById(R.id.tvCountry)));
        assertEquals("Kigali", text(home.findViewById(R.id.tvCity)));
        assertEquals("Refer Users and get RWF 1000", text(home.findViewById(R.id.tvRefer)));
        // The wallet amount may still be empty once profile() returns, so it is waited for on its
        // own.
        waitUntil(() -> text(home.findViewById(R.id.tvWallet)).equals("RWF 1000"));

        home.findViewById(R.id.walletLayout).performClick();
        WalletActivity wallet = next(WalletActivity.class);
        View entry = row(wallet.findViewById(R.id.rvWallet), 0);
        assertEquals("1000", text(wallet.findViewById(R.id.tvWallet)));
        assertEquals("RWF", text(wallet.findViewById(R.id.tvWalletCurr)));
        assertEquals("+", text(entry.findViewById(R.id.tvSign)));
        assertEquals("1000", text(entry.findViewById(R.id.tvAmount)));
        assertEquals("Referral bonus: Ann joined", text(entry.findViewById(R.id.tvDesc)));
        View faq = row(wallet.findViewById(R.id.rvFAQ), 0);
        assertEquals("How do I get wallet money?", text(faq.findViewById(R.id.tvQue)));
        assertEquals("Invite friends: you get the referral amount when they sign up.\n\n"
                + "Refunds of rejected orders also go to your wallet.", text(faq.findViewById(R.id.tvAns)));
    }

    @Test
    public void customerEditsTheProfileWithAndWithoutAPhoto() throws Exception {
        String id = customer("788000062", true);
        HomeActivity home = home(id);
        profile(home);
        EditProfileActivity edit = edit(home);
        // The phone field shows the stored number with its 250 country prefix.
        assertEquals("250788000062", text(edit.findViewById(R.id.edtPhone)));
        type(edit, R.id.edtName, "Ann Uwase");
        type(edit, R.id.edtEmail, "ann@example.com");
        assertEquals("Profile updated", toastAfter(edit.findViewById(R.id.greenbtn)::performClick));
        // Hands the edit screen's result back to Home, which then refreshes the name it shows.
        Host.giveBack(edit, home);
        waitUntil(() -> text(home.findViewById(R.id.tvName)).equals("Ann Uwase"));
        // Saving without picking a photo leaves Profile_Image empty.
        assertEquals("", call("API/Profile.php", "User_Id", id).getJSONObject("User").getString("Profile_Image"));

        EditProfileActivity again = edit(home);
        assertEquals("ann@example.com", text(again.findViewById(R.id.edtEmail)));
        pickPhoto(again);
        assertEquals("Profile updated", toastAfter(again.findViewById(R.id.greenbtn)::performClick));
        JSONObject user = call("API/Profile.php", "User_Id", id).getJSONObject("User");
        assertEquals("Ann Uwase", user.getString("UserName"));
        // The stored image name keeps the .png extension of the picked file.
        assertTrue(user.getString("Profile_Image").endsWith(".png"));
    }

    @Test
    public void editProfileChecks() throws Exception {
        // Registers the mobile that the edit below switches to, so the server rejects it as taken.
        customer("788000063", true);
        HomeActivity home = home(customer("788000064", true));
        profile(home);
        EditProfileActivity edit = edit(home);
        View save = edit.findViewById(R.id.greenbtn);
        type(edit, R.id.edtName, "");
        // The checks run name, then phone, then email, then the server's duplicate check; each
        // step fills one field so the next check shows.
        assertEquals("Please provide name", toastAfter(save::performClick));
        type(edit, R.id.edtName, "Ann");
        type(edit, R.id.edtPhone, "");
        assertEquals("Please provide phone number", toastAfter(save::performClick));
        type(edit, R.id.edtPhone, "250788000063");
        assertEquals("Please provide email", toastAfter(save::performClick));
        type(edit, R.id.edtEmail, "ann@example.com");
        assertEquals("This mobile number is already registered", toastAfter(save::performClick));
        // A rejected save leaves the edit screen open.
        assertFalse(edit.isFinishing());

        // A picked image the media store has no row for: no photo, the screen goes on
        edit.findViewById(R.id.tvEdit).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Host.pickMissingPhoto(edit);
        // Switching back to the customer's own number lets the save pass the duplicate check.
        type(edit, R.id.edtPhone, "250788000064");
        assertEquals("Profile updated", toastAfter(save::performClick));
    }

    @Test
    public void logoutWipesTheSessionButKeepsTheLanguage() throws Exception {
        HomeActivity home = home(customer("788000065", true));
        profile(home);
        home.findViewById(R.id.layout_Logout).performClick();
        next(LoginActivity.class);
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        // Logout empties the user id and type, yet the language id 1 stored by signIn survives.
        assertEquals("", prefs.getUserId());
        assertEquals("", prefs.getUserTYPE());
        assertEquals("1", prefs.getLang_Id());
    }
}
