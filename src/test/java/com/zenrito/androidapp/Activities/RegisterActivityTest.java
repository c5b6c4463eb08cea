/*
 * Covers sign-up. From login the customer picks a country, a city and a language, each on its own
 * CountryActivity list, then fills the register form. A new number registers, lands on location
 * sharing and can log in through the API with its country code in front. Backing out of the city
 * list still leaves a working login. Empty, short or already-used input is refused with a toast.
 */
package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zenrito.androidapp.CustomerTest;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RegisterActivityTest extends CustomerTest {

    /** Login's register, then a pick in each of the three lists (country, city, language). */
    static RegisterActivity signUpScreen(int country, int city, int language) {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tvRegister).performClick();
        CountryActivity countries = next(CountryActivity.class);
        row(countries.findViewById(R.id.rvCountry), country).performClick();
        CountryActivity cities = next(CountryActivity.class);
        row(cities.findViewById(R.id.rvCountry), city).performClick();
        CountryActivity languages = next(CountryActivity.class);
        row(languages.findViewById(R.id.rvCountry), language).performClick();
        return next(RegisterActivity.class);
    }

    static void fill(RegisterActivity register, String name, String mobile, String password) {
        type(register, R.id.edtName, name);
        // The email is the same for every form, since no test here checks it.
        type(register, R.id.edtEmail, "bob@example.com");
        type(register, R.id.edtPhone, mobile);
        type(register, R.id.edtPass, password);
    }

    @Test
    public void newCustomerRegistersAndCanLogIn() throws Exception {
        // Indices 0, 1 and 0 pick the first country, the second city and the first language. The
        // assertions expect these as +250, Huye and English.
        RegisterActivity register = signUpScreen(0, 1, 0);
        assertEquals("+250", text(register.findViewById(R.id.tvCode)));
        fill(register, "Bob", "788000010", "pass10");
        register.findViewById(R.id.btnSubmit).performClick();
        next(ShareLocation_Activity.class);

        // The API login uses the full number: 250 followed by the nine digits typed, 788000010.
        JSONObject login = call("API/Login.php", "Email", "250788000010", "Password", "pass10");
        assertEquals("1", login.getString("Status"));
        JSONObject user = call("API/Profile.php", "User_Id", login.getString("User_Id")).getJSONObject("User");
        assertEquals("Bob", user.getString("UserName"));
        assertEquals("Huye", user.getString("City_Name"));
        // The chosen language name is read from the device's preferences, not from the server
        // profile.
        assertEquals("English", new SharedPrefs(RuntimeEnvironment.getApplication()).getLang_Name());
    }

    @Test
    public void backFromTheCityListTheCustomerStillLogsIn() throws Exception {
        customer("788000012", true);
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tvRegister).performClick();
        CountryActivity countries = next(CountryActivity.class);
        row(countries.findViewById(R.id.rvCountry), 0).performClick();
        // Backing out of the city list leaves the login screen held here, which must still sign in
        // an existing customer.
        next(CountryActivity.class).onBackPressed();
        LoginActivityTest.enter(login, "788000012", "secret1");
        login.findViewById(R.id.Loginbtn).performClick();
        next(HomeActivity.class);
    }

    @Test
    public void registerChecks() throws Exception {
        // The customer is created first so the last check reaches the duplicate-number refusal.
        customer("788000011", false);
        RegisterActivity register = signUpScreen(0, 0, 0);
        View submit = register.findViewById(R.id.btnSubmit);
        fill(register, "", "788000011", "pass11");
        // The checks run name, mobile, password, then the server's duplicate check. Each one
        // changes a single field and keeps the others valid.
        assertEquals("Please provide name", toastAfter(submit::performClick));
        fill(register, "Bob", "7880", "pass11");
        assertEquals(register.getString(R.string.plz_valid_mobile), toastAfter(submit::performClick));
        fill(register, "Bob", "788000011", "");
        assertEquals(register.getString(R.string.plz_provide_pass), toastAfter(submit::performClick));
        fill(register, "Bob", "788000011", "pass11");
        assertEquals("This mobile number is already registered", toastAfter(submit::performClick));
    }
}
