/*
 * Shows a selectable list of countries, languages or cities, chosen by the intent's "type" extra,
 * in one RecyclerView with CountryAdapter. Country mode reuses the static Url.countryList cache
 * and calls Url.COUNTRY only while that cache is empty. Language and City modes use a CountryUtils
 * passed in the intent when present, or else fetch the single country whose id SharedPrefs holds.
 * Each network callback parses the country with its nested Language and City arrays and then sets
 * the adapter, so the list stays empty until a response parses.
 */
package com.zenrito.androidapp.Activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Adapter.CountryAdapter;
import com.zenrito.androidapp.Model.CityUtils;
import com.zenrito.androidapp.Model.CountryUtils;
import com.zenrito.androidapp.Model.LanguageUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryActivity extends AppCompatActivity {

    TextView tvTitle;
    TextView tvDesc;
    RecyclerView rvCountry;
    /**
     * Read once in onCreate; it picks the switch branch there and, later, the adapter mode inside
     * getCountry1's callback.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);

        type = getIntent().getStringExtra("type");
        tvTitle = findViewById(R.id.tvTitle);
        rvCountry = findViewById(R.id.rvCountry);
        tvDesc = findViewById(R.id.tvDesc);

        rvCountry.setHasFixedSize(true);
        rvCountry.setLayoutManager(new LinearLayoutManager(this));

        // A value other than these three cases sets no title, description or adapter.
        switch (type) {
            case "Country": {
                tvTitle.setText(getResources().getString(R.string.select_country));
                tvDesc.setText(getResources().getString(R.string.select_ur_country));

                // Url.countryList is static, so only the first visit fetches; an empty response
                // leaves it empty, and the next visit fetches again.
                if (Url.countryList.size() == 0) {
                    getCountry();
                } else {
                    CountryAdapter adapter = new CountryAdapter(this, Url.countryList);
                    rvCountry.setAdapter(adapter);
                }
                break;
            }
            case "Language":
                tvTitle.setText(getResources().getString(R.string.select_lang));
                tvDesc.setText(getResources().getString(R.string.select_ur_lang));
                // With the parsed country supplied by the caller no request is made; the adapter's
                // third argument selects which nested list it shows.
                if (getIntent().hasExtra("Country")) {
                    CountryUtils countryUtils = getIntent().getParcelableExtra("Country");
                    CountryAdapter adapter = new CountryAdapter(this, countryUtils, "Lang");
                    rvCountry.setAdapter(adapter);
                } else getCountry1();
                break;
            case "City":
                tvTitle.setText(getResources().getString(R.string.select_city));
                tvDesc.setText(getResources().getString(R.string.select_ur_city));
                if (getIntent().hasExtra("Country")) {
                    CountryUtils countryUtils = getIntent().getParcelableExtra("Country");
                    CountryAdapter adapter = new CountryAdapter(this, countryUtils, "City");
                    rvCountry.setAdapter(adapter);
                } else getCountry1();
                break;
        }
    }

    /**
     * Posts only the access key, so the response holds every country, each parsed into the shared
     * cache before the adapter is built.
     */
    private void getCountry() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        new NetworkTask(this, Url.COUNTRY, response -> {
            try {
                JSONObject resObj = new JSONObject(response);
                JSONArray array = resObj.getJSONArray("Country");
                // A fresh list replaces the cache before parsing, and countries are appended one
                // at a time as each finishes.
                Url.countryList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    CountryUtils country = (CountryUtils) JsonParser.parseJson(object, new CountryUtils());

                    // getJSONArray throws when a country lacks "Language" or "City", which ends
                    // the loop and skips the adapter below.
                    JSONArray languageArray = object.getJSONArray("Language");
                    ArrayList<LanguageUtils> list = new ArrayList<>();
                    for (int j = 0; j < languageArray.length(); j++) {
                        LanguageUtils utils = (LanguageUtils) JsonParser.parseJson(languageArray.getJSONObject(j), new LanguageUtils());
                        list.add(utils);
                    }
                    country.LanguageList = list;

                    JSONArray cityArray = object.getJSONArray("City");
                    ArrayList<CityUtils> cityList = new ArrayList<>();
                    for (int z = 0; z < cityArray.length(); z++) {
                        CityUtils cityUtils = (CityUtils) JsonParser.parseJson(cityArray.getJSONObject(z), new CityUtils());
                        cityList.add(cityUtils);
                    }
                    country.CityList = cityList;

                    Url.countryList.add(country);
                }

                CountryAdapter adapter = new CountryAdapter(this, Url.countryList);
                rvCountry.setAdapter(adapter);
            } catch (Exception e) {
                // On any parse failure the stack trace is printed and no adapter is set, so the
                // screen shows no rows.
                e.printStackTrace();

            }
        }, params, true);
    }

    /**
     * Same endpoint, narrowed by the Country_Id stored in SharedPrefs; the result is used directly
     * and is not cached in Url.countryList.
     */
    private void getCountry1() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Country_Id", new SharedPrefs(this).getCountry_Id());
        new NetworkTask(this, Url.COUNTRY, response -> {
            try {
                JSONObject resObj = new JSONObject(response);
                // "Country" may arrive as an array or as an object: a non-empty array yields its
                // first element, an object is used as is, and anything else leaves an empty
                // object.
                Object cObj = resObj.get("Country");
                JSONObject object = new JSONObject();
                if (cObj instanceof JSONArray && ((JSONArray) cObj).length() != 0)
                    object = ((JSONArray) cObj).getJSONObject(0);
                if (cObj instanceof JSONObject) object = (JSONObject) cObj;

                CountryUtils country = (CountryUtils) JsonParser.parseJson(object, new CountryUtils());

                // On the empty fallback object this throws, so control goes to the catch and no
                // adapter is set.
                JSONArray languageArray = object.getJSONArray("Language");
                ArrayList<LanguageUtils> list = new ArrayList<>();
                for (int j = 0; j < languageArray.length(); j++) {
                    LanguageUtils utils = (LanguageUtils) JsonParser.parseJson(languageArray.getJSONObject(j), new LanguageUtils());
                    list.add(utils);
                }
                country.LanguageList = list;

                JSONArray cityArray = object.getJSONArray("City");
                ArrayList<CityUtils> cityList = new ArrayList<>();
                for (int z = 0; z < cityArray.length(); z++) {
                    CityUtils cityUtils = (CityUtils) JsonParser.parseJson(cityArray.getJSONObject(z), new CityUtils());
                    cityList.add(cityUtils);
                }
                country.CityList = cityList;

                CountryAdapter adapter;
                // Only "Language" and "City" reach this method, so every value other than "City"
                // shows languages.
                if (type.equals("City")) {
                    adapter = new CountryAdapter(this, country, "City");
                } else {
                    adapter = new CountryAdapter(this, country, "Lang");
                }
                rvCountry.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }, params, true);
    }
}
