/*
 * Starts the app: it applies the saved language, clears the stored item and cart values, loads the
 * map country code, and then sends the user to the screen for their stored user type. On a plain
 * launch (no "Type" extra) it waits 3 seconds first, and customers also load banners before
 * routing. With a "Type" extra it routes at once and passes Type and Id on to the next screen.
 * Customers go through a chain of checks: language chosen, then location saved, then home.
 */
package com.zenrito.androidapp.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.zenrito.androidapp.Model.BannerUtils;
import com.zenrito.androidapp.MyApplication;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.RiderApp.RiderMainActivity;
import com.zenrito.androidapp.VenderApp.VenderMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    String Type = "", Id = "";
    TextView tvVersion;
    String User_Type;
    /**
     * Changes the process default locale as well as the resources. Other screens that use
     * Locale.getDefault(), such as the geocoder in ShareLocation_Activity, follow this language.
     */
    private void setLan(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        String lang=new SharedPrefs(this).getLang();
        // No saved language falls back to English.
        if(lang.equals("")){
            lang="en";
        }
        setLan(lang);
        try {
            Type = getIntent().getStringExtra("Type");
            Id = getIntent().getStringExtra("Id");
        } catch (Exception e) {
            e.printStackTrace();
            Type = "";
            Id = "";
        }
        // A missing extra gives null rather than an exception, so both values are normalised to ""
        // here. The routing below compares Type with "".
        if (Type == null) {
            Type = "";
        }
        if (Id == null) {
            Id = "";
        }
        // The stored item and cart values are reset on every launch.
        new SharedPrefs(this).setItem("");
        new SharedPrefs(this).setItemP("");
        new SharedPrefs(this).setCartRes("");
        // Sets the country filter used by the Places autocomplete in ShareLocation_Activity.
        Url.GOOGLE_CODE = new SharedPrefs(this).getCountry_Map();
        tvVersion = findViewById(R.id.tvVersion);
        MyApplication.context = this;
        tvVersion.setText(Url.getVersion(this));
        User_Type = new SharedPrefs(this).getUserTYPE();
        // An empty Type means a normal launch: wait 3 s, then route. Any other Type routes at
        // once, and customers skip the banner request.
        if (Type.equals("")) {
            new Handler().postDelayed(() -> {
             // Left during the delay (Back): the app is not opened again
             if (isFinishing()) return;
             // Customers load banners and then go through checkCustomer. Unknown or empty user
             // types go to login.
             switch (User_Type) {
                    case "Customer":
                        getBanners(true);
                        break;
                    case "Restaurant":
                        checkRes();
                        break;
                    case "Rider":
                        checkRider();
                        break;
                    default:
                        getBanners(false);
                }
                Log.e("setting","setting");
            }, 3000);
        } else {
            // Unlike the delayed branch, this one sends customers straight to checkCustomer
            // without fetching banners.
            switch (User_Type) {
                case "Restaurant":
                    checkRes();
                    break;
                case "Rider":
                    checkRider();
                    break;
                case "Customer":
                    checkCustomer();
                    break;
                default:
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
            }
        }
    }

    private void checkRider() {
        Intent intent = new Intent(SplashActivity.this, RiderMainActivity.class);
        intent.putExtra("Type", Type);
        intent.putExtra("Id", Id);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }

    private void checkRes() {
        Intent intent = new Intent(SplashActivity.this, VenderMainActivity.class);
        intent.putExtra("Type", Type);
        intent.putExtra("Id", Id);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }

    /**
     * Routes in order: no language id opens CountryActivity in "Language" mode; no saved location
     * opens ShareLocation_Activity with isFirst; otherwise HomeActivity opens and gets Type and
     * Id.
     */
    private void checkCustomer() {
        if (new SharedPrefs(this).getLang_Id().equals("")) {
            Intent intent = new Intent(SplashActivity.this, CountryActivity.class);
            intent.putExtra("type", "Language");
            startActivity(intent);
            finish();
        } else {
            if (new SharedPrefs(this).getLocationId().equals("")) {
                Intent intent = new Intent(SplashActivity.this, ShareLocation_Activity.class);
                intent.putExtra("isFirst", true);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
            } else {
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                intent.putExtra("Type", Type);
                intent.putExtra("Id", Id);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
            }
        }
    }

    /**
     * Only customers call the server. false goes straight to login.
     */
    private void getBanners(boolean isCustomer) {
        if (isCustomer) {
            HashMap<String, String> postData = new HashMap<>();
            postData.put("Accesskey", Url.ACCESSKEY);
            postData.put("Country_Id", new SharedPrefs(this).getCountry_Id());
            new NetworkTask(this, Url.BANNER, output -> {
                try {
                    JSONObject object = new JSONObject(output);
                    String status = object.getString("Status");
                    // The shared list is replaced before parsing, so it stays empty when Status is
                    // not "1" or parsing fails.
                    Url.bannerList = new ArrayList<>();
                    if (status.equals("1")) {
                        JSONArray arr = object.getJSONArray("Banner");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            BannerUtils utils = (BannerUtils) JsonParser.parseJson(obj, new BannerUtils());
                            Url.bannerList.add(utils);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                finally {
                    // Runs in finally, so a failed or malformed reply still moves the user on and
                    // does not leave them on the splash.
                    if (isCustomer) {
                        checkCustomer();
                    } else {
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finish();
                    }
                }
            }, postData, false);
        } else {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Clears the stored settings and then saves each Setting_Name/Setting_Value pair from the
     * reply. It routes by user type the same way as the delayed launch, even if the request fails.
     */
    private void getSettings() {
        new SharedPrefs(this).clearSettings();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("Accesskey", Url.ACCESSKEY);
        new NetworkTask(this, Url.SETTINGS, output -> {
            try {
                JSONObject object = new JSONObject(output);
                JSONArray arr = object.getJSONArray("Settings");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    String name = obj.getString("Setting_Name");
                    String value = obj.getString("Setting_Value");
                    new SharedPrefs(this).setSettings(name, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                switch (User_Type) {
                    case "Customer":
                        getBanners(true);
                        break;
                    case "Restaurant":
                        checkRes();
                        break;
                    case "Rider":
                        checkRider();
                        break;
                    default:
                        getBanners(false);
                }
            }
        }, postData, false);
    }
}
