/*
 * Checks the profile's country, city and language choices. All three steps reuse CountryActivity,
 * each opening the next instance. The country path runs through countries, then cities, then
 * languages, and ends back on the home screen. The city path starts at the cities step. Results
 * are read from the server profile and from the local SharedPrefs.
 */
package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.CustomerTest;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CountryActivityTest extends CustomerTest {

    /**
     * Reads the name shown on a row of whichever step's list is open.
     */
    static String name(CountryActivity list, int pos) {
        return text(row(list.findViewById(R.id.rvCountry), pos).findViewById(R.id.tvCountry));
    }

    @Test
    public void customerMovesToAnotherCountryFromTheProfile() throws Exception {
        String id = customer("788000040", true);
        HomeActivity home = home(id);
        profile(home);
        home.findViewById(R.id.layoutCountry).performClick();
        CountryActivity countries = next(CountryActivity.class);
        assertEquals("Nigeria", name(countries, 1));
        // Nigeria is row 1; each tap opens the next step, first its cities, then its languages.
        row(countries.findViewById(R.id.rvCountry), 1).performClick();
        CountryActivity cities = next(CountryActivity.class);
        assertEquals("Lagos", name(cities, 0));
        row(cities.findViewById(R.id.rvCountry), 0).performClick();
        CountryActivity languages = next(CountryActivity.class);
        assertEquals("English", name(languages, 0));
        row(languages.findViewById(R.id.rvCountry), 0).performClick();
        // Picking a language finishes the chain on the home screen.
        next(HomeActivity.class);

        JSONObject user = call("API/Profile.php", "User_Id", id).getJSONObject("User");
        assertEquals("Nigeria", user.getString("Country_Name"));
        assertEquals("Lagos", user.getString("City_Name"));
        // The language id is saved locally, not only on the server.
        assertEquals("3", new SharedPrefs(RuntimeEnvironment.getApplication()).getLang_Id());
    }

    @Test
    public void customerChangesCityAndLanguageOfTheirCountry() throws Exception {
        String id = customer("788000041", true);
        HomeActivity home = home(id);
        profile(home);
        // The City row skips the country step and lists the cities of the customer's current
        // country.
        home.findViewById(R.id.layoutCity).performClick();
        CountryActivity cities = next(CountryActivity.class);
        assertEquals("Huye", name(cities, 1));
        row(cities.findViewById(R.id.rvCountry), 1).performClick();
        CountryActivity languages = next(CountryActivity.class);
        RecyclerView list = languages.findViewById(R.id.rvCountry);
        assertEquals("Français", name(languages, 1));
        row(list, 1).performClick();
        next(HomeActivity.class);

        assertEquals("Huye", call("API/Profile.php", "User_Id", id).getJSONObject("User").getString("City_Name"));
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        assertEquals("Français", prefs.getLang_Name());
        // Both the language name and its code "fr" are stored in the preferences.
        assertEquals("fr", prefs.getLang());
    }
}
