/*
 * Checks the change-password screen, whose save button is layoutorder. A signed-in customer
 * changes the password from the profile, and each failing input shows its own toast. Every outcome
 * is confirmed by logging in through the API. The login takes the number with the 250 prefix, and
 * each new customer starts with the password "secret1".
 */
package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zenrito.androidapp.CustomerTest;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChangePasswordActivityTest extends CustomerTest {

    /**
     * Fills all three fields each time, so a check never sees text left over from the step before.
     */
    static void enter(ChangePasswordActivity change, String old, String fresh, String again) {
        type(change, R.id.edtOldPass, old);
        type(change, R.id.edtPass, fresh);
        type(change, R.id.edtNewPass, again);
    }

    @Test
    public void signedInCustomerChangesThePassword() throws Exception {
        HomeActivity home = home(customer("788000030", true));
        profile(home);
        home.findViewById(R.id.layoutChangepass).performClick();
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        // The same screen serves reset and change; the title shows which mode it opened in.
        assertEquals(change.getString(R.string.change_password), text(change.findViewById(R.id.tvTitle)));
        enter(change, "secret1", "fresh33", "fresh33");
        assertEquals("Password changed successfully", toastAfter(change.findViewById(R.id.layoutorder)::performClick));
        // A successful change closes the screen.
        assertTrue(change.isFinishing());
        // The new password logs in (Status "1") and the old one no longer does (Status "0").
        assertEquals("1", call("API/Login.php", "Email", "250788000030", "Password", "fresh33").getString("Status"));
        assertEquals("0", call("API/Login.php", "Email", "250788000030", "Password", "secret1").getString("Status"));
    }

    @Test
    public void changeChecks() throws Exception {
        signIn(customer("788000031", true));
        // The screen is opened directly, with the "type" extra set to "Change", rather than
        // through the profile.
        ChangePasswordActivity change = (ChangePasswordActivity) Host.launch(
                new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class).putExtra("type", "Change"));
        View save = change.findViewById(R.id.layoutorder);
        // Each blank or mismatched field gets its own message, checked in the order the screen
        // tests them: old, new, repeat, match.
        enter(change, "", "fresh33", "fresh33");
        assertEquals(change.getString(R.string.plz_provide_old_pass), toastAfter(save::performClick));
        enter(change, "secret1", "", "fresh33");
        assertEquals(change.getString(R.string.plz_provide_new_pass), toastAfter(save::performClick));
        enter(change, "secret1", "fresh33", "");
        assertEquals(change.getString(R.string.plz_provide_re_pass), toastAfter(save::performClick));
        enter(change, "secret1", "fresh33", "fresh34");
        assertEquals(change.getString(R.string.plz_pass_not_match), toastAfter(save::performClick));
        enter(change, "secret9", "fresh33", "fresh33");
        // A wrong old password is refused by the server, not by the form.
        assertEquals("Old password is incorrect", toastAfter(save::performClick));
        // After all the failed tries, the original password still logs in.
        assertEquals("1", call("API/Login.php", "Email", "250788000031", "Password", "secret1").getString("Status"));
    }
}
