/*
 * Collects star ratings and comments for a restaurant and a rider on one order and posts them to
 * the rating endpoint. The order id, origin and display names come from the launching intent. The
 * submit button reads both rating bars and both text fields into a parameter map. A response with
 * Status "1" restarts HomeActivity as a new, cleared task. Back, the arrow and Skip share one
 * rule: a "List" origin simply pops this screen, and any other origin returns to a fresh
 * HomeActivity.
 */
package com.zenrito.androidapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrito.androidapp.Files.CustomRatingBar;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.HashMap;

import org.json.JSONObject;

public class RateActivity extends AppCompatActivity {
    Button btnSubmit;
    TextView tvResName, tvRiderName;
    CustomRatingBar customRatingRes, customRatingRider;
    EditText edtRComments, edtRiderComments;
    /**
     * From selects how back behaves, while the two names are only displayed in the text views.
     */
    String Order_Id, From, Restaurant_Name, Rider_Name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);

        Order_Id = getIntent().getStringExtra("Order_Id");
        From = getIntent().getStringExtra("From");
        Restaurant_Name = getIntent().getStringExtra("Restaurant_Name");
        Rider_Name = getIntent().getStringExtra("Rider_Name");

        findViewById(R.id.ivBack).setOnClickListener(v -> {
            onBackPressed();
        });

        btnSubmit = findViewById(R.id.btnSubmit);
        tvResName = findViewById(R.id.tvResName);
        customRatingRes = findViewById(R.id.customRatingRes);
        edtRComments = findViewById(R.id.edtRComments);
        tvRiderName = findViewById(R.id.tvRiderName);
        customRatingRider = findViewById(R.id.customRatingRider);
        edtRiderComments = findViewById(R.id.edtRiderComments);

        tvResName.setText(Restaurant_Name);
        tvRiderName.setText(Rider_Name);

        // Comments are trimmed and may be empty. Both scores are converted to text with
        // String.valueOf before being sent.
        btnSubmit.setOnClickListener(v -> {
            String ResComments = edtRComments.getText().toString().trim();
            String ResStars = String.valueOf(customRatingRes.getScore());
            String RiderComments = edtRiderComments.getText().toString().trim();
            String RiderStars = String.valueOf(customRatingRider.getScore());

            HashMap<String, String> param = new HashMap<>();
            param.put("Accesskey", Url.ACCESSKEY);
            param.put("User_Id", new SharedPrefs(this).getUserId());
            param.put("Order_Id", Order_Id);
            param.put("Vendor_Star", ResStars);
            param.put("Vendor_Comment", ResComments);
            param.put("Rider_Star", RiderStars);
            param.put("Rider_Comment", RiderComments);

            submitRate(param);

        });

        // Skip submits nothing and follows the same route as back.
        findViewById(R.id.tvSkip).setOnClickListener(v -> {
            onBackPressed();
        });
    }

    @Override
    public void onBackPressed() {
        // From is compared with equals, so the launching intent must supply it.
        if (From.equals("List")) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(RateActivity.this, HomeActivity.class);
            // NEW_TASK combined with CLEAR_TASK discards the existing back stack, so HomeActivity
            // becomes the only screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            finish();
        }
    }

    private void submitRate(HashMap<String, String> param) {
        // The server's Message is shown for every parsed response, but only Status "1" navigates
        // home. On any other status the user stays on this screen and can submit again. Parse
        // errors are only logged.
        new NetworkTask(this, Url.ADD_RATE, result -> {
            try {
                JSONObject json = new JSONObject(result);
                String status = json.getString("Status");
                Toast.makeText(RateActivity.this, json.getString("Message"), Toast.LENGTH_LONG).show();
                if (status.equals("1")) {
                    Intent intent = new Intent(RateActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, param, true);
    }
}
