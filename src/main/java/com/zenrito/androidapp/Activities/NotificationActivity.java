/*
 * Lists the signed-in account's notifications and lets the user clear all of them after confirming
 * in a dialog. getNotification and deleteNotification both derive the account id and a server-side
 * user type from the user type that the login screens stored in SharedPrefs, then post them. A
 * fetch fills the list adapter. A successful delete swaps in an empty adapter instead of fetching
 * again.
 */
package com.zenrito.androidapp.Activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Adapter.NotificationAdapter;
import com.zenrito.androidapp.Model.NotificationUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {

    /**
     * Holds the notification list; the name is shared with the order screen's layout id.
     */
    RecyclerView rvOrders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        rvOrders = findViewById(R.id.rvOrders);
        rvOrders.setHasFixedSize(true);
        rvOrders.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.ivClear).setOnClickListener(v -> showDialog());
        getNotification();
    }

    /**
     * Only the positive button deletes. The cancel button or the back key just dismisses the
     * dialog.
     */
    private void showDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(getResources().getString(R.string.clear_alert))
                .setMessage(getResources().getString(R.string.clear_msg))
                .setCancelable(true)
                .setNegativeButton(getResources().getString(R.string.cancel),
                        (dialog, id) -> dialog.dismiss())
                .setPositiveButton(getResources().getString(R.string.yes),
                        (dialog, which) -> {
                            dialog.dismiss();
                            deleteNotification();
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void deleteNotification() {
        // A stored type of "Rider" sends the rider id as "Rider", and "Restaurant" sends the
        // restaurant id as "Vendor". Anything else, including "Customer", sends the user id as
        // "User".
        String ID, TYPE;
        if (new SharedPrefs(this).getUserTYPE().equals("Rider")) {
            ID = new SharedPrefs(this).getRIDER_ID();
            TYPE = "Rider";
        } else if (new SharedPrefs(this).getUserTYPE().equals("Restaurant")) {
            ID = new SharedPrefs(this).getRestaurant_Id();
            TYPE = "Vendor";
        } else {
            ID = new SharedPrefs(this).getUserId();
            TYPE = "User";
        }
        HashMap<String, String> postData = new HashMap<>();
        postData.put("Accesskey", Url.ACCESSKEY);
        postData.put("User_Id", ID);
        postData.put("User_Type", TYPE);
        // The server message is shown whatever the status. Only Status "1" empties the list on
        // screen, and nothing is refetched.
        new NetworkTask(this, Url.DELETE_NOTIFICATION, response -> {
            try {
                JSONObject jo = new JSONObject(response);
                String Status = jo.getString("Status");
                String Message = jo.getString("Message");
                Toast.makeText(this, Message, Toast.LENGTH_LONG).show();
                if (Status.equals("1")) {
                    rvOrders.setAdapter(new NotificationAdapter(this, new ArrayList<>()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, postData, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Uses the same id and type mapping as deleteNotification. Messages are added in response
     * order. On any exception the error is only printed and no adapter is set, so the list stays
     * empty.
     */
    private void getNotification() {
        String ID, TYPE;
        if (new SharedPrefs(this).getUserTYPE().equals("Rider")) {
            ID = new SharedPrefs(this).getRIDER_ID();
            TYPE = "Rider";
        } else if (new SharedPrefs(this).getUserTYPE().equals("Restaurant")) {
            ID = new SharedPrefs(this).getRestaurant_Id();
            TYPE = "Vendor";
        } else {
            ID = new SharedPrefs(this).getUserId();
            TYPE = "User";
        }
        HashMap<String, String> postData = new HashMap<>();
        postData.put("Accesskey", Url.ACCESSKEY);
        postData.put("User_Id", ID);
        postData.put("User_Type", TYPE);
        new NetworkTask(this, Url.MESSAGES, response -> {
            try {
                JSONObject jo = new JSONObject(response);
                JSONArray ja = jo.getJSONArray("Messages");
                ArrayList<NotificationUtils> notificationList = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo1 = ja.getJSONObject(i);
                    NotificationUtils utils = (NotificationUtils) JsonParser.parseJson(jo1, new NotificationUtils());
                    notificationList.add(utils);
                }
                rvOrders.setAdapter(new NotificationAdapter(this, notificationList));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, postData, true);
    }
}
