/*
 * Shows a phone-and-password sign-in screen. It loads the server's country list to drive the
 * country picker and the allowed phone length, then posts the credentials to the login endpoint
 * chosen by Type. getCountry's callback and the picker's change listener both set the shared
 * Url.countryUtils and call applyMaxLength, and the click handler's validation reads both of
 * those. On a Status "1" reply, each login method writes ids and country data to SharedPrefs and
 * to static Url fields, then starts that role's main screen in a cleared task.
 */
package com.zenrito.androidapp.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.hbb20.CountryCodePicker;
import com.zenrito.androidapp.Model.CountryUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.PermissionCheck;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.RiderApp.RiderMainActivity;
import com.zenrito.androidapp.VenderApp.VenderMainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    TextView tvRegister, tvForgot, tvVersion;
    EditText edt_Email, edt_Password;
    LinearLayout Loginbtn;
    /**
     * Role string that decides which login method the button calls; it is also passed to
     * ForgotActivity. onCreate sets it to "CUSTOMER".
     */
    String Type;
    /**
     * Request body of the most recent login call. Each login method replaces it before logPostData
     * copies it, so logging must come after the map is filled.
     */
    HashMap<String, String> postData;
    /**
     * Stays hidden until getCountry has restricted it to the server's countries.
     */
    CountryCodePicker ccp;
    /**
     * Number of local digits expected. It stays 0 until applyMaxLength runs after the country list
     * arrives.
     */
    int maxLength = 0;
    /**
     * Countries from the last COUNTRY response, in server order. The picker listener looks up the
     * selected dialing code here, so it is empty until getCountry's callback replaces it.
     */
    ArrayList<CountryUtils> countryList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);
        Type = "CUSTOMER";
        new PermissionCheck(this, "");

        tvRegister = findViewById(R.id.tvRegister);
        tvForgot = findViewById(R.id.tvForgot);
        tvVersion = findViewById(R.id.tvVersion);
        ccp = findViewById(R.id.ccp);

        ccp.setVisibility(View.GONE);
        tvVersion.setText(Url.getVersion(this));

        // The register link shows only for the customer role.
        if (Type.equals("CUSTOMER")) {
            tvRegister.setVisibility(View.VISIBLE);
        } else {
            tvRegister.setVisibility(View.GONE);
        }
        // Registration starts at CountryActivity, with extra type set to "Country".
        tvRegister.setOnClickListener(view -> {
            Intent i = new Intent(LoginActivity.this, CountryActivity.class);
            i.putExtra("type", "Country");
            startActivity(i);
        });

        edt_Email = findViewById(R.id.edt_Email);
        edt_Password = findViewById(R.id.edt_Password);

        Loginbtn = findViewById(R.id.Loginbtn);
        Loginbtn.setOnClickListener(view -> {
            // This field holds the local phone number, not an email. The dialing code is prefixed
            // only after validation passes.
            String email = edt_Email.getText().toString().trim();
            String password = edt_Password.getText().toString().trim();
            // Accepts exactly maxLength characters or one more, matching the LengthFilter of
            // maxLength + 1 set in applyMaxLength. With maxLength 10, entries of 10 or 11 characters
            // pass.
            if (Url.countryUtils == null || email.equals("") || (email.length()!=maxLength && email.length()!=maxLength+1)) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.plz_valid_mobile), Toast.LENGTH_LONG).show();
            } else if (password.equals("")) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.plz_provide_pass), Toast.LENGTH_LONG).show();
            } else {
                // Prepends the stored dialing code with no plus sign. For example, code "91" and
                // entry "9876543210" become "919876543210", which is sent as Email.
                email = Url.countryUtils.Country_Code + email;
                // A Type matching none of the three cases sends no request.
                switch (Type) {
                    case "CUSTOMER":
                        Login(email, password);
                        break;
                    case "VENDER":
                        VenderLogin(email, password);
                        break;
                    case "RIDER":
                        RiderLogin(email, password);
                        break;
                }
            }
        });
        // Passes the current role so the reset screen can follow the same role.
        tvForgot.setOnClickListener(view -> {
            Intent i = new Intent(LoginActivity.this, ForgotActivity.class);
            i.putExtra("Type", Type);
            startActivity(i);
        });
        // Opens a chat link with a prefilled help message through ACTION_VIEW. Any exception from
        // startActivity, such as no app able to handle the link, is only printed.
        findViewById(R.id.ivWA).setOnClickListener(view -> {
            String url = "https://wa.me/" + "15550000000".replaceAll("\\+", "") + "?text=" + "Hi,%20I%20am%20using%20Demo%20Eats%20app%20and%20I%20need%20some%20help";
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // The listener attached below matches codes against countryList. Until this request's
        // callback fills that list, a country change finds nothing and leaves Url.countryUtils as
        // it was.
        getCountry();
        Url.closeKeyboard(this, edt_Email);
        // Maps the picker's dialing code back to the server's entry; the first entry with that
        // code wins. A code that is not in the list leaves both Url.countryUtils and maxLength
        // unchanged.
        ccp.setOnCountryChangeListener(() -> {
            String code = ccp.getSelectedCountryCode();
            for (int i = 0; i < countryList.size(); i++) {
                if (countryList.get(i).Country_Code.equals(code)) {
                    Url.countryUtils = countryList.get(i);
                    applyMaxLength();
                    break;
                }
            }
        });
    }

    /**
     * Derives the local-number length as the country's Digit count minus the length of its dialing
     * code. For example, Digit "12" and code "91" give maxLength 10 and a filter of 11 characters.
     * It does nothing while Url.countryUtils is null, and a non-numeric Digit throws
     * NumberFormatException.
     */
    private void applyMaxLength() {
        if (Url.countryUtils != null) {
            maxLength = Integer.parseInt(Url.countryUtils.Digit) - Url.countryUtils.Country_Code.length();
            // setFilters replaces any filters already on the field. The +1 gives the same slack as
            // the maxLength + 1 check in the click handler.
            edt_Email.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength + 1)});
        }
    }

    /**
     * Loads the country list and restricts the picker to the Google_Map name codes it returns,
     * also using them as the preferred countries. The first entry becomes the default selection
     * and sets the length limit. An empty list leaves Url.countryUtils and maxLength untouched.
     * Any exception is only printed, and because the picker is made visible only at the end, it
     * then stays hidden.
     */
    private void getCountry() {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("Accesskey", Url.ACCESSKEY);
        new NetworkTask(LoginActivity.this, Url.COUNTRY, response -> {
            try {
                JSONObject jo = new JSONObject(response);
                JSONArray ja = jo.getJSONArray("Country");
                countryList = new ArrayList<>();
                ArrayList<String> codes = new ArrayList<>();
                // codes and countryList are filled in step, so the same index in each names the
                // same country.
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo1 = ja.getJSONObject(i);
                    CountryUtils countryUtils = (CountryUtils) JsonParser.parseJson(jo1, new CountryUtils());
                    // Google_Map is the two-letter name code the picker expects, not the dialing
                    // code.
                    codes.add(countryUtils.Google_Map);
                    countryList.add(countryUtils);
                }
                ccp.setCustomMasterCountries(TextUtils.join(",", codes));
                ccp.setCountryPreference(TextUtils.join(",", codes));
                // Without this guard, get(0) on an empty list would throw before the picker is
                // shown.
                if (codes.size() != 0) {
                    Url.countryUtils = countryList.get(0);
                    ccp.setCountryForNameCode(codes.get(0));
                    applyMaxLength();
                }
                ccp.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, postData, true);
    }

    // Debug log of the request without the password
    private void logPostData() {
        // Copies the map before removing the password so that the map actually sent keeps its
        // Password entry.
        HashMap<String, String> logData = new HashMap<>(postData);
        logData.remove("Password");
        Log.e("Post", logData.toString());
    }

    /**
     * Customer login. It posts the full phone number as Email, with the device's ANDROID_ID and a
     * fixed Login_From tag. Status "0" shows the server message; other statuses other than "1" do
     * nothing. A missing field throws JSONException, which is only printed.
     */
    public void Login(String email, String pass) {
        postData = new HashMap<>();
        postData.put("Accesskey", Url.ACCESSKEY);
        postData.put("Email", email);
        postData.put("Password", pass);
        postData.put("Device_Id", getDevice());
        postData.put("Login_From", "Android_Customer_App");

        if (Url.isDebug()) logPostData();
        new NetworkTask(LoginActivity.this, Url.LOGIN, response -> {
            try {
                if (Url.isDebug()) Log.e("login", response);
                JSONObject jo = new JSONObject(response);
                String Status = jo.getString("Status");
                String Message = jo.getString("Message");
                if (Status.equals("0")) {
                    Toast.makeText(LoginActivity.this, Message, Toast.LENGTH_SHORT).show();
                }
                if (Status.equals("1")) {
                    String User_Id = jo.getString("User_Id");
                    String Location_Id = jo.getString("Location_Id");
                    String Tag = jo.getString("Tag");
                    String Address = jo.getString("Address");
                    String Country_Id = jo.getString("Country_Id");
                    new SharedPrefs(LoginActivity.this).setCountry_Id(Country_Id);
                    new SharedPrefs(LoginActivity.this).setUserId(User_Id);
                    new SharedPrefs(LoginActivity.this).setUserTYPE("Customer");
                    String Google_Map = jo.getString("Google_Map");
                    new SharedPrefs(LoginActivity.this).setCountry_Map(Google_Map);
                    Url.GOOGLE_CODE = Google_Map;
                    // Resets the shared banner cache, so screens that filter Url.bannerList, such
                    // as OrderActivity, start from an empty list.
                    Url.bannerList = new ArrayList<>();

                    // A Location_Id of "0" opens ShareLocation_Activity with isFirst true and
                    // skips storing location, address and tag. Any other value is stored before
                    // HomeActivity opens.
                    if (Location_Id.equals("0")) {
                        Intent i = new Intent(LoginActivity.this, ShareLocation_Activity.class).putExtra("isFirst", true);
                        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so
                        // pressing back on the next screen does not return here.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else {
                        new SharedPrefs(LoginActivity.this).setLocationId(Location_Id);
                        new SharedPrefs(LoginActivity.this).setAddress(Address);
                        new SharedPrefs(LoginActivity.this).setLocTag(Tag);
                        Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, postData, true);

    }

    /**
     * Vendor login. It sends the same fields as Login except Login_From, to VENDER_LOGIN. On
     * Status "1" it stores the restaurant id, country and map code, then opens VenderMainActivity
     * in a cleared task.
     */
    public void VenderLogin(String email, String pass) {
        postData = new HashMap<>();
        postData.put("Accesskey", Url.ACCESSKEY);
        postData.put("Email", email);
        postData.put("Password", pass);
        postData.put("Device_Id", getDevice());
        if (Url.isDebug()) logPostData();
        new NetworkTask(LoginActivity.this, Url.VENDER_LOGIN, response -> {
            try {
                if (Url.isDebug()) Log.e("login", response);
                JSONObject jo = new JSONObject(response);
                String Status = jo.getString("Status");
                String Message = jo.getString("Message");
                if (Status.equals("0")) {
                    Toast.makeText(LoginActivity.this, Message, Toast.LENGTH_SHORT).show();
                }
                if (Status.equals("1")) {
                    String Restaurant_Id = jo.getString("Restaurant_Id");
                    String Country_Id = jo.getString("Country_Id");
                    String Google_Map = jo.getString("Google_Map");

                    new SharedPrefs(LoginActivity.this).setCountry_Map(Google_Map);
                    new SharedPrefs(LoginActivity.this).setRestaurant_Id(Restaurant_Id);
                    // NotificationActivity reads this "Restaurant" value to send the restaurant id
                    // with type "Vendor".
                    new SharedPrefs(LoginActivity.this).setUserTYPE("Restaurant");
                    new SharedPrefs(LoginActivity.this).setCountry_Id(Country_Id);

                    Url.GOOGLE_CODE = Google_Map;
                    Url.bannerList = new ArrayList<>();
                    Intent i = new Intent(LoginActivity.this, VenderMainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, postData, true);
    }

    /**
     * Returns Settings.Secure.ANDROID_ID, which each login request sends as Device_Id.
     */
    private String getDevice() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Rider login. It sends the same fields as VenderLogin, to RIDER_LOGIN. On Status "1" it
     * stores the rider id, map code, country and user type "Rider", then opens RiderMainActivity
     * in a cleared task.
     */
    public void RiderLogin(String email, String pass) {
        postData = new HashMap<>();
        postData.put("Accesskey", Url.ACCESSKEY);
        postData.put("Email", email);
        postData.put("Password", pass);
        postData.put("Device_Id", getDevice());
        if (Url.isDebug()) logPostData();
        new NetworkTask(LoginActivity.this, Url.RIDER_LOGIN, response -> {
            try {
                if (Url.isDebug()) Log.e("login", response);
                JSONObject jo = new JSONObject(response);
                String Status = jo.getString("Status");
                String Message = jo.getString("Message");
                if (Status.equals("0")) {
                    // Inside the lambda, this refers to the activity, the same as
                    // LoginActivity.this elsewhere.
                    Toast.makeText(this, Message, Toast.LENGTH_SHORT).show();
                }
                if (Status.equals("1")) {
                    String Rider_Id = jo.getString("Rider_Id");
                    new SharedPrefs(LoginActivity.this).setRIDER_ID(Rider_Id);

                    String Google_Map = jo.getString("Google_Map");
                    new SharedPrefs(LoginActivity.this).setCountry_Map(Google_Map);
                    String Country_Id = jo.getString("Country_Id");

                    new SharedPrefs(LoginActivity.this).setUserTYPE("Rider");
                    new SharedPrefs(LoginActivity.this).setCountry_Id(Country_Id);

                    Url.GOOGLE_CODE = Google_Map;
                    Url.bannerList = new ArrayList<>();
                    Intent i = new Intent(LoginActivity.this, RiderMainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, postData, true);
    }

    /**
     * Plays the right-slide transition after the default back handling finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Sends a view click through the same back handling and transition.
     */
    public void onBackClick(View view) {
        onBackPressed();
    }
}
