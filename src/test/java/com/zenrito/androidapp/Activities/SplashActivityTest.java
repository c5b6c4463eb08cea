package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTest {

    @Test
    public void noStoredUserReachesLoginWithTheCountries() {
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        LoginActivity login = next(LoginActivity.class);
        waitUntil(() -> login.findViewById(R.id.ccp).getVisibility() == View.VISIBLE);
        assertEquals("250", Url.countryUtils.Country_Code);
    }

    @Test
    public void storedCustomerWithLocationReachesHomeWithBanners() {
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        prefs.setUserTYPE("Customer");
        prefs.setUserId("1");
        prefs.setCountry_Id("1");
        prefs.setLang_Id("1");
        prefs.setLocationId("1");
        Url.bannerList.clear();
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        next(HomeActivity.class);
        assertFalse(Url.bannerList.isEmpty());
    }
}
