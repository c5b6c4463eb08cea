/*
 * Serves two flows on one screen, picked by the "type" extra: changing the password of the
 * signed-in user, or setting a new one for an account named by the "Id" and "Type" extras. Each
 * flow checks its fields in a fixed order and stops at the first failure with a toast, then builds
 * a form map. A change success returns RESULT_OK to the caller and closes. A reset success stores
 * country data and signs the account in, replacing the task with that role's home screen.
 */
package com.zenrito.androidapp.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.RiderApp.RiderMainActivity;
import com.zenrito.androidapp.VenderApp.VenderMainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    EditText edtOldPass, edtPass, edtNewPass;
    LinearLayout layoutOld;
    TextView tvTitle;
    /**
     * type picks the flow. Id and Type describe the account being reset and stay empty in the
     * change flow; Type uses the server's role names "Customer", "Rider" and "Vendor".
     */
    String type, Id = "", Type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        type = getIntent().getStringExtra("type");
        edtOldPass = findViewById(R.id.edtOldPass);
        tvTitle = findViewById(R.id.tvTitle);
        edtPass = findViewById(R.id.edtPass);
        edtNewPass = findViewById(R.id.edtNewPass);
        layoutOld = findViewById(R.id.layoutOld);

        // Any value other than "Change" is treated as a reset, which is the only path that reads
        // the Id and Type extras.
        if (type.equals("Change")) {
            tvTitle.setText(getResources().getString(R.string.change_password));
            layoutOld.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(getResources().getString(R.string.reset_password));
            layoutOld.setVisibility(View.GONE);
            Id = getIntent().getStringExtra("Id");
            Type = getIntent().getStringExtra("Type");
        }

        findViewById(R.id.layoutorder).setOnClickListener(view -> {
            if (type.equals("Change")) {
                validAllChange();
            } else {
                validAll(Id, Type);
            }
        });

    }

    /**
     * The id and type parameters are the Id and Type fields, and inside this method the type
     * parameter hides the flow field of the same name. Checks run empty new password, then empty
     * repeat, then mismatch, so "abc" and "abd" fail only at the last step.
     */
    private void validAll(String id, String type) {
        String pass = edtPass.getText().toString().trim();
        String newPass = edtNewPass.getText().toString().trim();

        if (pass.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.plz_provide_new_pass),
                    Toast.LENGTH_LONG).show();
        } else if (newPass.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.plz_provide_re_pass),
                    Toast.LENGTH_LONG).show();
        } else if (!pass.equals(newPass)) {
            Toast.makeText(this, getResources().getString(R.string.plz_pass_not_match),
                    Toast.LENGTH_LONG).show();
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("Accesskey", Url.ACCESSKEY);
            map.put("Id", id);
            map.put("Type", type);
            map.put("Password", pass);
            // "Api_Type" "Reset" goes with the reset request, and no old password is needed in
            // this flow.
            map.put("Api_Type", "Reset");
            forgotCheck(map);

        }
    }

    private void validAllChange() {
        String oldPass = edtOldPass.getText().toString().trim();
        String pass = edtPass.getText().toString().trim();
        String newPass = edtNewPass.getText().toString().trim();

        // Same order as the reset checks, with the old password tested first; the old password is
        // never compared with the new one.
        if (oldPass.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.plz_provide_old_pass),
                    Toast.LENGTH_LONG).show();
        } else if (pass.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.plz_provide_new_pass),
                    Toast.LENGTH_LONG).show();
        } else if (newPass.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.plz_provide_re_pass),
                    Toast.LENGTH_LONG).show();
        } else if (!pass.equals(newPass)) {
            Toast.makeText(this, getResources().getString(R.string.plz_pass_not_match),
                    Toast.LENGTH_LONG).show();
        } else {

            HashMap<String, String> map = new HashMap<>();
            map.put("Accesskey", Url.ACCESSKEY);
            map.put("Old_Password", oldPass);
            map.put("Password", pass);
            // Maps the stored role to the server's names, so "Restaurant" is sent as "Vendor". A
            // stored role matching none of the three sends the request without Id and Type.
            String userType = new SharedPrefs(this).getUserTYPE();
            //-------------Requesting User-------------------
            if (userType.equals("Customer")) {
                map.put("Id", new SharedPrefs(this).getUserId());
                map.put("Type", "Customer");
            }
            if (userType.equals("Restaurant")) {
                map.put("Id", new SharedPrefs(this).getRestaurant_Id());
                map.put("Type", "Vendor");
            }
            if (userType.equals("Rider")) {
                map.put("Id", new SharedPrefs(this).getRIDER_ID());
                map.put("Type", "Rider");
            }
            //-------------------------------------------
            updateUser(map);
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Overridden so both the toolbar back (onBackClick) and the system back slide the screen down.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    //--------------Change Password API Call----------------+
    private void updateUser(HashMap<String, String> map) {
        new NetworkTask(this, Url.CHANGE_PASSWORD, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("Status");
                String message = jsonObject.getString("Message");

                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                // Only status "1" reports RESULT_OK, with an empty intent, so the caller learns of
                // success but gets no data; other statuses leave the user here to retry.
                if (status.equals("1")) {
                    Intent resultIntent = new Intent();
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, map, true);
    }
    //---------------End----------------+

    //--------------Reset Password API Call----------------+
    private void forgotCheck(HashMap<String, String> stringHashMap) {
        new NetworkTask(this, Url.RESET_PASSWORD, respo -> {
            Log.e("respo", respo);
            try {
                JSONObject jsonObject = new JSONObject(respo);
                String status = jsonObject.getString("Status");
                String message = jsonObject.getString("Message");

                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                // Country and map data are read only on success and saved before the role switch,
                // so every role starts with them. Url.GOOGLE_CODE is set as well, and the static
                // banner list is replaced with an empty one.
                if (status.equals("1")) {
                    String Country_Id = jsonObject.getString("Country_Id");
                    String Google_Map = jsonObject.getString("Google_Map");

                    new SharedPrefs(this).setCountry_Id(Country_Id);
                    new SharedPrefs(this).setCountry_Map(Google_Map);
                    Url.GOOGLE_CODE = Google_Map;
                    Url.bannerList = new ArrayList<>();

                    // Switches on the Type field from the intent, not on the response; a Type
                    // outside the three cases saves the country data but opens no screen.
                    switch (Type) {
                        case "Customer":
                            new SharedPrefs(this).setUserId(Id);
                            new SharedPrefs(this).setUserTYPE("Customer");

                            String Location_Id = jsonObject.getString("Location_Id");
                            String Address = jsonObject.getString("Address");
                            String Tag = jsonObject.getString("Tag");
                            Intent intent;

                            // A Location_Id of "0" is treated as no saved address, so the user is
                            // sent to pick one with isFirst true; any other id saves the id,
                            // address and tag and goes straight home.
                            if (Location_Id.equals("0")) {
                                intent = new Intent(this, ShareLocation_Activity.class).putExtra("isFirst", true);
                            } else {
                                new SharedPrefs(this).setLocationId(Location_Id);
                                new SharedPrefs(this).setAddress(Address);
                                new SharedPrefs(this).setLocTag(Tag);
                                intent = new Intent(this, HomeActivity.class);
                            }
                            // The three flags wipe the task, so the login and reset screens cannot
                            // be reached with back.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                            finish();
                            break;
                        // Unlike the customer case, rider and vendor do not call finish(); the
                        // cleared task removes this screen anyway.
                        case "Rider":
                            new SharedPrefs(this).setRIDER_ID(Id);
                            new SharedPrefs(this).setUserTYPE("Rider");
                            Intent intent1 = new Intent(this, RiderMainActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent1);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            break;
                        case "Vendor":
                            // Stored under the role name "Restaurant", which validAllChange maps
                            // back to "Vendor" for later password changes.
                            new SharedPrefs(this).setRestaurant_Id(Id);
                            new SharedPrefs(this).setUserTYPE("Restaurant");
                            Intent intent2 = new Intent(this, VenderMainActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent2);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, stringHashMap, true);
    }
    //---------------End----------------+
}
