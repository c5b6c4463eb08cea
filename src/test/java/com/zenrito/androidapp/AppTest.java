package com.zenrito.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Base of the app's tests: the backend stand-in runs in-process and starts each test from its seed. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = Backend.shared();
    }

    /** Each test is a fresh start: the stand-in back at its seed, the app's static caches as a new process has them. */
    @Before
    public void freshStart() {
        backend.reset();
        Url.contactsList = new ArrayList<>();
        Url.countryUtils = null;
        Url.countryList = new ArrayList<>();
        Url.GOOGLE_CODE = "";
        Url.bannerList = new ArrayList<>();
        Url.alertMessages = new ArrayList<>();
        Url.isPromoShow = false;
        Url.languageUtils = null;
    }

    /** Posts to the stand-in as the app would (path like "API/Login.php", then key, value, ...). */
    protected static JSONObject call(String path, String... keysAndValues) {
        HashMap<String, String> form = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        try {
            return new JSONObject(backend.call(path, form));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A customer of the seed's country 1 (+250, Rwanda) registered through the stand-in with the
     * password "secret1" and, when located, a saved delivery location; returns the User_Id.
     */
    protected static String customer(String mobile, boolean located) throws JSONException {
        String id = call("API/Register.php", "UserName", "Ann", "Mobile_No", "250" + mobile, "Password", "secret1",
                "Country_Id", "1", "City_Id", "1", "Language_Id", "1").getString("User_Id");
        if (located) {
            call("API/Add_Location.php", "User_Id", id, "Address", "KN 5 Rd, Kigali", "Tag", "Home",
                    "Latitude", "-1.9441", "Longitude", "30.0619");
        }
        return id;
    }

    /** The prefs the app keeps for a signed-in customer (as LoginActivity stores them). */
    protected static SharedPrefs signIn(String userId) throws JSONException {
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        prefs.setUserTYPE("Customer");
        prefs.setUserId(userId);
        prefs.setCountry_Id("1");
        prefs.setCountry_Map("RW");
        prefs.setLang_Id("1");
        JSONObject reply = call("API/Get_User_Location.php", "User_Id", userId);
        JSONArray locations = reply.optJSONArray("Location");
        if (locations != null && locations.length() > 0) {
            prefs.setLocationId(locations.getJSONObject(0).getString("Location_Id"));
            prefs.setAddress(locations.getJSONObject(0).getString("Address"));
        }
        return prefs;
    }

    /** The next screen the app starts, shown by the host; fails when none comes within 30 s. */
    protected static <T extends Activity> T next(Class<T> expected) {
        Activity next = Host.await(30000);
        assertNotNull("the app started no screen", next);
        assertEquals(expected, next.getClass());
        return expected.cast(next);
    }

    /** Runs the main looper, where Ion hands back its replies, until done holds (30 s at most). */
    protected static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
