/*
 * Runs the rider search on a Handler timer and a broadcast receiver that share rider_position and
 * runnable. callMethod sends an offer at once and then schedules runnable, which sends another
 * offer every GAP_MILLIS; each offer moves rider_position one step down the list. The receiver
 * handles "messageBrodCast" intents. A cancel restarts the cycle with the next rider, and an
 * acceptance clears the task back to the main screen. onDestroy removes the receiver and any
 * pending timer run.
 */
package com.zenrito.androidapp.VenderApp.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrito.androidapp.Model.RiderUtils;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VenderMainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Offers Order_Id to the riders in "RiderArray" one at a time, GAP_MILLIS apart. It stops when a
 * Request_Accept broadcast arrives or when the list runs out, and then returns to the main screen.
 */
public class FindingActivity extends AppCompatActivity {
    ArrayList<RiderUtils> riderList = new ArrayList<>();
    String Order_Id;
    /**
     * Starts at -1 so the first sendRequest lands on index 0; every call, timed or after a cancel,
     * advances it by one, and it never moves back.
     */
    int rider_position = -1;
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * 60000 ms is one minute per rider. With three riders, rider 0 is offered at 0 s, rider 1 at
     * 60 s and rider 2 at 120 s, and at 180 s index 3 is past the end.
     */
    int GAP_MILLIS = 60000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finding);

        riderList = getIntent().getParcelableArrayListExtra("RiderArray");
        Order_Id = getIntent().getStringExtra("Order_Id");

        initComponent();
        callMethod();
        // Registered once, for the whole search: it goes on while the screen is paused
        registerReceiver(fcmReceiver, new IntentFilter("messageBrodCast"));
    }

    private void initComponent() {

        Animation pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
        findViewById(R.id.image1).startAnimation(pulse);

        Animation pulse2 = AnimationUtils.loadAnimation(this, R.anim.pulse2);
        pulse2.setStartOffset(500);
        findViewById(R.id.image2).startAnimation(pulse2);
    }

    private void callMethod() {
        sendRequest();

        runnable = new Runnable() {
            public void run() {
                sendRequest();
                handler.postDelayed(this, GAP_MILLIS);
            }
        };
        handler.postDelayed(runnable, GAP_MILLIS);
    }

    private void sendRequest() {
        rider_position = rider_position + 1;
        // An empty RiderArray reaches the else branch on the very first call, so the screen shows
        // the busy message and leaves at once.
        if (rider_position < riderList.size()) {
            String riderId = riderList.get(rider_position).getRider_Id();

            if (Url.isDebug()) {
                Log.e("ids", riderId);
            }
            HashMap<String, String> post = new HashMap<>();
            post.put("Order_Id", Order_Id);
            post.put("Rider_Id", riderId);
            post.put("Accesskey", Url.ACCESSKEY);

            // The reply is parsed but does not steer the search; only the timer and the broadcasts
            // decide when the next rider is offered.
            new NetworkTask(this, Url.SEND_REQUEST, result -> {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String Status = jsonObject.getString("Status");
                    String Message = jsonObject.getString("Message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, post, false);
        } else {
            handler.removeCallbacks(runnable);
            Toast.makeText(this, getResources().getText(R.string.all_busy), Toast.LENGTH_LONG).show();
            // NEW_TASK with CLEAR_TASK starts the main screen in a fresh task, so this search
            // screen cannot be returned to.
            Intent intent = new Intent(this, VenderMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    BroadcastReceiver fcmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String type = bundle.getString("Type");
            String msg = bundle.getString("msg");

            // A cancel drops the pending timed offer and calls callMethod, which offers the order
            // to the next rider at once and starts a full new gap. For example, a cancel 20 s into
            // rider 1's minute offers the order to rider 2 immediately and to rider 3 60 s later.
            if (type.equals("Request_Cancel")) {
                handler.removeCallbacks(runnable);
                callMethod();
            }
            if (type.equals("Request_Accept")) {
                Toast.makeText(FindingActivity.this, msg, Toast.LENGTH_LONG).show();
                handler.removeCallbacks(runnable);
                Intent intent1 = new Intent(FindingActivity.this, VenderMainActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // This is wrapped because unregistering a receiver that was never registered throws.
            unregisterReceiver(fcmReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removing the pending run keeps timed offers from firing after the screen is destroyed.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    // Back navigation is disabled while a rider is being searched for.
    @Override
    public void onBackPressed() {

    }
}
