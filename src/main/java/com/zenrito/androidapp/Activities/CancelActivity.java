/*
 * Lets a vendor reject an order with a typed reason. The order id comes in through the launching
 * intent, and a live counter tracks the length of the reason. The cancel button posts the
 * rejection and, on success, restarts the vendor home as a fresh task. A separate helper can fill
 * the reason list from the server, marking the first reason as selected, through an adapter that
 * shares the two parallel lists.
 */
package com.zenrito.androidapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Adapter.CancelAdapter;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VenderMainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelActivity extends AppCompatActivity {
    EditText edtReason;
    TextView tvReasonCount;
    RecyclerView rvCancel;
    Button btnCancelTrip;
    ArrayList<String> cancelList;
    /**
     * Read once in onCreate from the "Order_Id" extra and sent unchanged with the rejection.
     */
    String Order_Id;
    ArrayList<Boolean> selectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel);

        Order_Id = getIntent().getStringExtra("Order_Id");

        findViewById(R.id.ivBack).setOnClickListener(view -> {
            onBackPressed();
        });

        edtReason = findViewById(R.id.edtReason);
        tvReasonCount = findViewById(R.id.tvReasonCount);
        rvCancel = findViewById(R.id.rvCancel);
        btnCancelTrip = findViewById(R.id.btnCancelTrip);

        edtReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field's full text rather than the callback's range, so the count is
                // the whole length; typing "late" shows "4 / 120". The counter only displays the
                // number and does not cut the text.
                int count = edtReason.getText().toString().length();
                tvReasonCount.setText(count + " / 120");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        rvCancel.setHasFixedSize(true);
        rvCancel.setLayoutManager(new LinearLayoutManager(this));
        rvCancel.setNestedScrollingEnabled(false);

        // The reason is trimmed before sending, so leading or trailing spaces never reach the
        // server.
        btnCancelTrip.setOnClickListener(view -> {
            String reason = edtReason.getText().toString().trim();
            RejectOrder(reason);
        });

    }

    private void getReasons() {
        HashMap<String, String> map = new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        new NetworkTask(this, Url.CANCEL_REASONS, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Expects a "Cancel_Reasons" array of strings; a missing key throws and is caught
                // below, leaving the list without an adapter.
                JSONArray jsonArray = jsonObject.getJSONArray("Cancel_Reasons");

                cancelList = new ArrayList<>();
                selectList = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    cancelList.add(jsonArray.getString(j));
                    // selectList runs parallel to cancelList with only index 0 true, so the first
                    // reason starts selected; an empty array gives two empty lists.
                    selectList.add(j == 0);
                }

                CancelAdapter adapter = new CancelAdapter(
                        this,
                        cancelList,
                        selectList,
                        rvCancel
                );

                rvCancel.setAdapter(adapter);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, map, true);
    }

    private void RejectOrder(String reason) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        map.put("Order_Status", "Vendor_Rejected");
        map.put("Order_Id", Order_Id);
        map.put("Cancel_Reason", reason);
        // Log the request without the access key
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("Accesskey");
        Log.e("Post", logMap.toString());
        new NetworkTask(this, Url.ACCEPT_ORDER, result -> {
            try {
                Log.e("login", result);
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("Status");
                String message = jsonObject.getString("Message");

                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                // The server message is shown whatever the status. Only "1" leaves the screen, and
                // the three flags clear the back stack so the vendor home becomes the task's root
                // and back cannot return to the rejected order.
                if (status.equals("1")) {
                    Intent intent = new Intent(this, VenderMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, map, true);
    }
}
