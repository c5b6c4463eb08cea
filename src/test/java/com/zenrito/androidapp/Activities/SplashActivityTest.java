/*
 * Checks the two start-up routes. With no stored user the app reaches login with the country list
 * loaded. A stored customer with a location reaches Home with the banners loaded.
 */
package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTest {

    @Test
    public void noStoredUserReachesLoginWithTheCountries() {
        loginScreen();
        // Country_Code is read from a static holder, so it shows the countries were fetched during
        // start-up.
        assertEquals("250", Url.countryUtils.Country_Code);
    }

    @Test
    public void storedCustomerWithLocationReachesHomeWithBanners() {
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        // Sets each value a signed-in customer with a location holds, so start-up takes the Home
        // route.
        prefs.setUserTYPE("Customer");
        prefs.setUserId("1");
        prefs.setCountry_Id("1");
        prefs.setLang_Id("1");
        prefs.setLocationId("1");
        start(HomeActivity.class);
        // The banner list is static, so a non-empty list shows the Home start-up fetched it.
        assertFalse(Url.bannerList.isEmpty());
    }
}
