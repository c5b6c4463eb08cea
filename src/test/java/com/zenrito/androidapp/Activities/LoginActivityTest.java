/*
 * Exercises login against the server. A customer with a saved location ends on Home with their id
 * and address stored. One without a location is sent to location sharing, flagged as first. Bad
 * input is refused with a toast. enter fills the mobile and password fields and is also reused by
 * RegisterActivityTest.
 */
package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.hbb20.CountryCodePicker;
import com.zenrito.androidapp.CustomerTest;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends CustomerTest {

    static void enter(LoginActivity login, String mobile, String password) {
        type(login, R.id.edt_Email, mobile);
        type(login, R.id.edt_Password, password);
    }

    @Test
    public void customerWithALocationLogsInToHome() throws Exception {
        String id = customer("788000001", true);
        LoginActivity login = loginScreen();
        // The picker opens on code 250, so the nine-digit mobile entered below is checked against
        // that country.
        assertEquals("250", ((CountryCodePicker) login.findViewById(R.id.ccp)).getSelectedCountryCode());
        enter(login, "788000001", "secret1");
        login.findViewById(R.id.Loginbtn).performClick();
        next(HomeActivity.class);
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        assertEquals(id, prefs.getUserId());
        // The stored address is the customer's saved location, which customer(..., true) creates
        // and customer(..., false) leaves out.
        assertEquals("KN 5 Rd, Kigali", prefs.getAddress());
    }

    @Test
    public void customerWithNoLocationIsAskedForOne() throws Exception {
        customer("788000002", false);
        LoginActivity login = loginScreen();
        enter(login, "788000002", "secret1");
        login.findViewById(R.id.Loginbtn).performClick();
        ShareLocation_Activity location = next(ShareLocation_Activity.class);
        // isFirst marks the first-location flow, which
        // ShareLocation_ActivityTest.firstLocationChecksThenHome launches the same way.
        assertTrue(location.getIntent().getBooleanExtra("isFirst", false));
    }

    @Test
    public void loginChecks() throws Exception {
        customer("788000003", true);
        LoginActivity login = loginScreen();
        View button = login.findViewById(R.id.Loginbtn);
        enter(login, "78800", "secret1");
        // A five-digit mobile fails the length check and yields the string resource, not a server
        // message.
        assertEquals(login.getString(R.string.plz_valid_mobile), toastAfter(button::performClick));
        enter(login, "788000003", "");
        // Each check keeps the other field valid, so each toast comes from the one field that
        // changed.
        assertEquals(login.getString(R.string.plz_provide_pass), toastAfter(button::performClick));
        enter(login, "788000003", "wrong1");
        // This text is not a resource: both fields passed the local checks, so the refusal comes
        // from the server's answer.
        assertEquals("Invalid mobile number or password", toastAfter(button::performClick));
        // Nigeria's numbers are one digit longer
        ((CountryCodePicker) login.findViewById(R.id.ccp)).setCountryForNameCode("NG");
        enter(login, "788000003", "secret1");
        assertEquals(login.getString(R.string.plz_valid_mobile), toastAfter(button::performClick));

        // The picker offers the server's two countries only (preferred first, a divider, then the
        // list), so the code sent is always the one shown
        ((CountryCodePicker) login.findViewById(R.id.ccp)).launchCountrySelectionDialog();
        // Five rows in all: two preferred countries, then one divider, then the same two again in
        // the full list.
        assertEquals(2 + 1 + 2, count(dialog().findViewById(com.hbb20.R.id.recycler_countryDialog)));
    }
}
