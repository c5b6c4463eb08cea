/*
 * Covers the forgotten-password path. The number is entered, a code is texted, and the code is
 * verified in a popup. That opens the change-password screen in reset mode, which leads to the
 * home screen. The checks also cover the refusals for a bad number, an unknown number, a wrong
 * code and a bad new password. Logins through the API confirm which password works afterwards.
 */
package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.zenrito.androidapp.CustomerTest;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.R;

import org.junit.Test;

public class ForgotActivityTest extends CustomerTest {

    /**
     * Opens the forgot screen from login and waits for the country picker, the sign that the
     * screen has finished setting up.
     */
    static ForgotActivity forgot() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tvForgot).performClick();
        ForgotActivity forgot = next(ForgotActivity.class);
        waitUntil(() -> forgot.findViewById(R.id.ccp).getVisibility() == View.VISIBLE);
        return forgot;
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() throws Exception {
        customer("788000020", true);
        ForgotActivity forgot = forgot();
        // The number is typed without its 250 code; the popup shows it with the code added.
        type(forgot, R.id.edt_Email, "788000020");
        forgot.findViewById(R.id.Loginbtn).performClick();
        Dialog popup = popup(R.id.edtOTP);
        assertEquals("250788000020", text(popup.findViewById(R.id.tvMobile)));
        ((EditText) popup.findViewById(R.id.edtOTP)).setText(backend.sms("250788000020"));
        popup.findViewById(R.id.btnVerify).performClick();

        ChangePasswordActivity reset = next(ChangePasswordActivity.class);
        assertEquals(reset.getString(R.string.reset_password), text(reset.findViewById(R.id.tvTitle)));
        // Reset mode asks only for the new password twice, with no old password.
        type(reset, R.id.edtPass, "fresh22");
        type(reset, R.id.edtNewPass, "fresh22");
        reset.findViewById(R.id.layoutorder).performClick();
        next(HomeActivity.class);
        assertEquals("1", call("API/Login.php", "Email", "250788000020", "Password", "fresh22").getString("Status"));
        // The reset password logs in and "secret1" no longer does.
        assertEquals("0", call("API/Login.php", "Email", "250788000020", "Password", "secret1").getString("Status"));
    }

    @Test
    public void forgotChecks() throws Exception {
        customer("788000021", true);
        ForgotActivity forgot = forgot();
        View send = forgot.findViewById(R.id.Loginbtn);
        // A four-digit number fails the local check before any request is sent.
        type(forgot, R.id.edt_Email, "7880");
        assertEquals(forgot.getString(R.string.plz_valid_mobile), toastAfter(send::performClick));
        type(forgot, R.id.edt_Email, "788000029");
        // A well-formed but unregistered number is refused by the server.
        assertEquals("This mobile number is not registered", toastAfter(send::performClick));

        type(forgot, R.id.edt_Email, "788000021");
        send.performClick();
        Dialog popup = popup(R.id.edtOTP);
        String code = backend.sms("250788000021");
        ((EditText) popup.findViewById(R.id.edtOTP)).setText(code.equals("1000") ? "1001" : "1000");
        assertEquals(forgot.getString(R.string.plz_otp), toastAfter(popup.findViewById(R.id.btnVerify)::performClick));
        assertTrue(popup.isShowing());
        // A wrong code keeps the popup open and no new screen is started.
        assertNull(Host.follow());
    }

    @Test
    public void resetChecks() throws Exception {
        customer("788000022", true);
        ForgotActivity forgot = forgot();
        type(forgot, R.id.edt_Email, "788000022");
        forgot.findViewById(R.id.Loginbtn).performClick();
        Dialog popup = popup(R.id.edtOTP);
        ((EditText) popup.findViewById(R.id.edtOTP)).setText(backend.sms("250788000022"));
        popup.findViewById(R.id.btnVerify).performClick();
        ChangePasswordActivity reset = next(ChangePasswordActivity.class);
        View save = reset.findViewById(R.id.layoutorder);
        // Saving with both fields empty hits the new-password check first, then the repeat, then
        // the match.
        assertEquals(reset.getString(R.string.plz_provide_new_pass), toastAfter(save::performClick));
        type(reset, R.id.edtPass, "fresh22");
        assertEquals(reset.getString(R.string.plz_provide_re_pass), toastAfter(save::performClick));
        type(reset, R.id.edtNewPass, "fresh23");
        assertEquals(reset.getString(R.string.plz_pass_not_match), toastAfter(save::performClick));
        // None of the failed saves changed the password, so "secret1" still logs in.
        assertEquals("1", call("API/Login.php", "Email", "250788000022", "Password", "secret1").getString("Status"));
    }
}
