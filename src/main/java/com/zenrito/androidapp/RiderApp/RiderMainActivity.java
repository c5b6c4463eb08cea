package com.zenrito.androidapp.RiderApp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenrito.androidapp.Activities.LoginActivity;
import com.zenrito.androidapp.Activities.NotificationActivity;
import com.zenrito.androidapp.Activities.TrackActivity;
import com.zenrito.androidapp.Model.OrderTrackUtils;
import com.zenrito.androidapp.MyApplication;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.PermissionCheck;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.RiderApp.RFragments.RiderHomeFragment;
import com.zenrito.androidapp.RiderApp.RFragments.RiderMessageFragment;
import com.zenrito.androidapp.RiderApp.RFragments.RiderOrderFragment;
import com.zenrito.androidapp.RiderApp.RFragments.RiderProfileFragment;
import com.zenrito.androidapp.Service.UpdateGpsV;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

/**
 * The rider's shell: four tabs (home, past orders, messages, profile) in fragment_container, the
 * FCM token, the location service, the support number and the delivery request pushes. A request
 * (push Type "New_Request", the type the server files it under in the rider's messages; Id =
 * Order_Id) shows a popup the rider accepts (ACCEPT_REQUEST) or declines (CANCEL_REQUEST).
 */
public class RiderMainActivity extends AppCompatActivity {

    /**
     * The push Type of a delivery request sent to this rider.
     */
    public static final String TYPE_REQUEST = "New_Request";

    TextView tabHome, tabOrders, tabMessages, tabProfile;
    String Rider_Token;
    /**
     * The open request popup; a new request replaces it.
     */
    AlertDialog requestDialog;
    /**
     * The selected tab, 0 to 3.
     */
    int position = 0;

    /**
     * Acts only on a delivery request: loads the order by "Id" and shows the popup.
     */
    BroadcastReceiver fcmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            String order_Id = extras.getString("Id");
            String type = extras.getString("Type");
            if (TYPE_REQUEST.equals(type)) {
                getRequest(order_Id, extras.getString("msg"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String lang = new SharedPrefs(this).getLang();
        if (Objects.equals(lang, "")) {
            lang = "en";
        }
        // Set before setContentView so the layout inflates in the chosen language.
        setLan(lang);
        setContentView(R.layout.activity_rider_main);
        new PermissionCheck(this, "");

        tabHome = findViewById(R.id.tabHome);
        tabOrders = findViewById(R.id.tabOrders);
        tabMessages = findViewById(R.id.tabMessages);
        tabProfile = findViewById(R.id.tabProfile);
        // Tab switches go on the back stack, as on the vendor screen.
        tabHome.setOnClickListener(v -> showTab(0, new RiderHomeFragment()));
        tabOrders.setOnClickListener(v -> showTab(1, new RiderOrderFragment()));
        tabMessages.setOnClickListener(v -> showTab(2, new RiderMessageFragment()));
        tabProfile.setOnClickListener(v -> showTab(3, new RiderProfileFragment()));

        callHome();

        // The Type extra comes from a tapped notification (through SplashActivity); other
        // callers pass none or "".
        String type = getIntent().getStringExtra("Type");
        String order_Id = getIntent().getStringExtra("Id");
        if ("Admin_Msg".equals(type)) {
            startActivity(new Intent(this, NotificationActivity.class));
        } else if (TYPE_REQUEST.equals(type)) {
            getRequest(order_Id, "");
        } else {
            stopSound();
        }

        FirebaseApp.initializeApp(RiderMainActivity.this);
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    // A failed fetch leaves the server with the token it had.
                    if (!task.isSuccessful()) {
                        return;
                    }
                    Rider_Token = task.getResult();
                    TokenUpdate();
                }
            });

        startUpdate();
        getSupport();
    }

    private void setLan(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources()
            .updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * The home tab as the base screen, not on the back stack, so Back from it leaves the app.
     */
    private void callHome() {
        setBottom(0);
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, new RiderHomeFragment(), "fragment")
            .commitAllowingStateLoss();
    }

    private void showTab(int pos, Fragment fragment) {
        setBottom(pos);
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, fragment).addToBackStack(null)
            .commitAllowingStateLoss();
    }

    /**
     * The selected tab's word in the primary colour, the others grey.
     */
    private void setBottom(int pos) {
        position = pos;
        TextView[] tabs = {tabHome, tabOrders, tabMessages, tabProfile};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(ContextCompat.getColor(this,
                i == pos ? R.color.colorPrimary : R.color.dark_grey));
        }
    }

    /**
     * Registers this device's FCM token for the rider. Status "0" means the session is gone: the
     * login is cleared and the login screen opens on a fresh task.
     */
    public void TokenUpdate() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Type", "RIDER");
        params.put("Device_Token", Rider_Token);
        params.put("Device_Id", Settings.Secure
            .getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("User_Id", new SharedPrefs(this).getRIDER_ID());
        if (Url.isDebug()) {
            Log.e("Post", params.toString());
        }

        new NetworkTask(this, Url.TOKEN, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("Status");
                if (status.equals("0")) {
                    try {
                        stopService(new SharedPrefs(this).getUserService());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new SharedPrefs(this).logoutApp();
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, params, false);
    }

    /**
     * Stops the previously stored service, stores the new intent (the logouts stop it from
     * there) and starts the location service.
     */
    private void startUpdate() {
        try {
            stopService(new SharedPrefs(this).getUserService());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent inService = new Intent(this, UpdateGpsV.class);
        new SharedPrefs(this).setUserService(inService);
        ContextCompat.startForegroundService(this, inService);
    }

    /**
     * Status "1" stores the WhatsApp support number, any other status stores "".
     */
    private void getSupport() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Country_Id", new SharedPrefs(this).getCountry_Id());
        new NetworkTask(this, Url.SUPPORT_WA, result -> {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getString("Status").equals("1")) {
                    new SharedPrefs(this).setSupportWA(obj.getString("Support_Mobile_No"));
                } else {
                    new SharedPrefs(this).setSupportWA("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, params, false);
    }

    /**
     * Loads the requested order for the popup. When the order can't be read, the popup still
     * opens with the push text only.
     */
    public void getRequest(String order_id, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Order_Id", order_id);
        params.put("User_Type", new SharedPrefs(this).getUserTYPE());
        new NetworkTask(this, Url.GET_ORDER_RIDE, result -> {
            String details = "";
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getString("Status").equals("1")) {
                    OrderTrackUtils order = (OrderTrackUtils) JsonParser
                        .parseJson(obj.getJSONObject("Order"), new OrderTrackUtils());
                    String payType = "COD".equals(order.Payment_Type)
                        ? getResources().getString(R.string.cash) : order.Payment_Type;
                    details = order.Restaurant_Name + "\n" + order.Restaurant_Address
                        + "\n\n" + order.UserName + "\n" + order.User_Address
                        + "\n\n" + order.Currency_Letter + " " + order.Grand_Total_Tax
                        + " (" + payType + ")";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showPopupRequest(order_id, msg, details);
        }, params, true);
    }

    /**
     * Not cancelable: it closes through accept or decline, each stopping the sound first.
     */
    private void showPopupRequest(String order_id, String msg, String details) {
        if (isFinishing()) {
            return;
        }
        if (requestDialog != null && requestDialog.isShowing()) {
            requestDialog.dismiss();
        }
        String text = "#" + order_id;
        if (msg != null && !msg.equals("")) {
            text = msg + "\n" + text;
        }
        if (!details.equals("")) {
            text = text + "\n\n" + details;
        }
        requestDialog = new AlertDialog.Builder(this)
            .setTitle("New delivery request")
            .setMessage(text)
            .setCancelable(false)
            .setPositiveButton("Accept", (dialog, which) -> {
                stopSound();
                AcceptRequest(order_id);
            })
            .setNegativeButton("Decline", (dialog, which) -> {
                stopSound();
                CancelRequest(order_id);
            })
            .create();
        requestDialog.show();
    }

    /**
     * Status "1" opens the delivery screen for the order; the server's Message is shown either
     * way.
     */
    private void AcceptRequest(String order_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Order_Id", order_id);
        params.put("Rider_Id", new SharedPrefs(this).getRIDER_ID());
        if (Url.isDebug()) {
            Log.e("Post", params.toString());
        }
        new NetworkTask(this, Url.ACCEPT_REQUEST, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("Status");
                Toast.makeText(this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                if (status.equals("1")) {
                    Intent intent = new Intent(this, TrackActivity.class);
                    intent.putExtra("Order_Id", order_id);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, params, true);
    }

    /**
     * Declines the request; the vendor's search then moves on to the next rider.
     */
    private void CancelRequest(String order_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Order_Id", order_id);
        params.put("Rider_Id", new SharedPrefs(this).getRIDER_ID());
        if (Url.isDebug()) {
            Log.e("Post", params.toString());
        }
        new NetworkTask(this, Url.CANCEL_REQUEST, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                Toast.makeText(this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, params, false);
    }

    /**
     * Calls on a released player throw, which the catch absorbs.
     */
    private void stopSound() {
        try {
            if (MyApplication.mp != null) {
                if (MyApplication.mp.isPlaying()) {
                    MyApplication.mp.stop();
                    MyApplication.mp.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The home fragment builds its location client only when the permission is already granted,
     * so the answer to the first-run request reloads it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionCheck.PERMISSION_REQUEST_CODE && position == 0) {
            callHome();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(fcmReceiver, new IntentFilter("messageBrodCast"), Context.RECEIVER_NOT_EXPORTED); else registerReceiver(fcmReceiver, new IntentFilter("messageBrodCast"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(fcmReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
