/*
 * Handles sign-up for a customer account. onCreate either sends the user to the country pick or
 * wires the form, and it sets maxLength from the picked country before any submit can read it. A
 * valid submit calls Register, which posts the form and the stored picks through NetworkTask. The
 * reply callback either shows the server's message or stores the new user and opens the next
 * screen. Url.countryUtils must be set before the form is used, because the code prefix, the
 * length rule and the sent number all read it.
 */
package com.zenrito.androidapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer sign-up. The country, city and language come from the CountryActivity picks
 * (Url.countryUtils, prefs Country_Id, City_Id, Lang_Id). A new account is signed in as
 * LoginActivity does: no saved location opens the location screen, else Home.
 */
public class RegisterActivity extends AppCompatActivity {

    EditText edtName, edtEmail, edtPhone, edtPass;
    TextView tvCode;
    /**
     * Number of local digits expected: Digit minus the length of Country_Code, as on login.
     */
    int maxLength = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reached from AfterSplash with no country picked yet: the country, city and language
        // picks come first, and the language pick opens this screen again.
        if (Url.countryUtils == null) {
            Intent intent = new Intent(this, CountryActivity.class);
            intent.putExtra("type", "Country");
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_register);

        edtName = findViewById(R.id.edtName);
        edtEmail = findViewById(R.id.edtEmail);
        edtPhone = findViewById(R.id.edtPhone);
        edtPass = findViewById(R.id.edtPass);
        tvCode = findViewById(R.id.tvCode);

        tvCode.setText("+" + Url.countryUtils.Country_Code);
        try {
            // Example: Digit "12" and Country_Code "91" give maxLength 10, so the field takes up
            // to 11 characters. If Digit is not a number, maxLength stays 0 and no filter is set.
            maxLength = Integer.parseInt(Url.countryUtils.Digit) - Url.countryUtils.Country_Code.length();
            edtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength + 1)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btnSubmit).setOnClickListener(view -> {
            String name = edtName.getText().toString().trim();
            String email = edtEmail.getText().toString().trim();
            String phone = edtPhone.getText().toString().trim();
            String password = edtPass.getText().toString().trim();
            // The same length rule as login: maxLength digits or one more.
            if (name.equals("")) {
                Toast.makeText(this, "Please provide name", Toast.LENGTH_LONG).show();
            } else if (phone.equals("") || (phone.length() != maxLength && phone.length() != maxLength + 1)) {
                Toast.makeText(this, getResources().getString(R.string.plz_valid_mobile), Toast.LENGTH_LONG).show();
            } else if (password.equals("")) {
                Toast.makeText(this, getResources().getString(R.string.plz_provide_pass), Toast.LENGTH_LONG).show();
            } else {
                // The number is sent without "+": code "91" and local "9876543210" become
                // "919876543210".
                Register(name, email, Url.countryUtils.Country_Code + phone, password);
            }
        });
    }

    public void Register(String name, String email, String mobile, String pass) {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("Accesskey", Url.ACCESSKEY);
        postData.put("UserName", name);
        postData.put("Email", email);
        postData.put("Mobile_No", mobile);
        postData.put("Password", pass);
        postData.put("Country_Id", new SharedPrefs(this).getCountry_Id());
        postData.put("City_Id", new SharedPrefs(this).getCity_Id());
        postData.put("Language_Id", new SharedPrefs(this).getLang_Id());
        // ANDROID_ID identifies the device to the server; it is read fresh on each submit.
        postData.put("Device_Id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        postData.put("Login_From", "Android_Customer_App");

        new NetworkTask(this, Url.REGISTER, response -> {
            try {
                if (Url.isDebug()) Log.e("register", response);
                JSONObject jo = new JSONObject(response);
                String Status = jo.getString("Status");
                String Message = jo.getString("Message");
                // Any Status other than "0" or "1" does nothing visible. A reply that is not JSON,
                // or lacks Status or Message, lands in the catch and shows nothing either.
                if (Status.equals("0")) {
                    Toast.makeText(this, Message, Toast.LENGTH_SHORT).show();
                }
                if (Status.equals("1")) {
                    // From here on as a successful login.
                    String User_Id = jo.getString("User_Id");
                    // A missing Location_Id counts as "0", so the user goes to the location
                    // screen. A missing Country_Id or Google_Map keeps the stored value.
                    String Location_Id = jo.optString("Location_Id", "0");
                    String Country_Id = jo.optString("Country_Id", new SharedPrefs(this).getCountry_Id());
                    String Google_Map = jo.optString("Google_Map", new SharedPrefs(this).getCountry_Map());
                    new SharedPrefs(this).setCountry_Id(Country_Id);
                    new SharedPrefs(this).setUserId(User_Id);
                    new SharedPrefs(this).setUserTYPE("Customer");
                    new SharedPrefs(this).setCountry_Map(Google_Map);
                    // Url.GOOGLE_CODE is kept equal to the stored map value, so both hold the same
                    // value from here on.
                    Url.GOOGLE_CODE = Google_Map;
                    Url.bannerList = new ArrayList<>();

                    Intent i;
                    if (Location_Id.equals("0")) {
                        // First location: the location screen opens Home once it is saved.
                        i = new Intent(this, ShareLocation_Activity.class);
                        i.putExtra("isFirst", true);
                    } else {
                        new SharedPrefs(this).setLocationId(Location_Id);
                        new SharedPrefs(this).setAddress(jo.optString("Address"));
                        new SharedPrefs(this).setLocTag(jo.optString("Tag"));
                        i = new Intent(this, HomeActivity.class);
                    }
                    // Clearing the task removes this screen and everything under it, so Back from
                    // the next screen cannot return to the form.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    // Called right after startActivity, this sets the animation for the switch to
                    // the new screen.
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, postData, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, this replaces the closing
        // animation with a slide to the right.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
