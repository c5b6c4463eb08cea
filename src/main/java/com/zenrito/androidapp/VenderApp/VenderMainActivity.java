/*
 * Runs the vendor home screen: it applies the saved language, registers the device's push token,
 * and drives a bottom bar of five tabs that swap fragments into one container. Startup chains
 * network calls: alerts are fetched into the static Url.alertMessages when that list is empty,
 * then the restaurant profile is loaded. A successful profile opens the orders tab, restarts the
 * UpdateGpsV foreground service and caches a support number, while a failed one clears the token
 * and logs out. New-order pushes arrive either as launch extras or, while the screen is in front,
 * as "messageBrodCast" broadcasts; both fetch the order into newOrderUtils and show a
 * non-cancelable accept/reject dialog. Accepting posts the new status and returns to the orders
 * tab, and rejecting hands the order id to CancelActivity.
 */
package com.zenrito.androidapp.VenderApp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenrito.androidapp.Activities.CancelActivity;
import com.zenrito.androidapp.Activities.LoginActivity;
import com.zenrito.androidapp.Activities.NotificationActivity;
import com.zenrito.androidapp.Model.AddonSubUtils;
import com.zenrito.androidapp.Model.AlertsModel;
import com.zenrito.androidapp.Model.ItemUtils;
import com.zenrito.androidapp.Model.NewOrderUtils;
import com.zenrito.androidapp.MyApplication;
import com.zenrito.androidapp.Networks.CheckVersion;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.PermissionCheck;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.Service.UpdateGpsV;
import com.zenrito.androidapp.VenderApp.VAdapter.Order_ItemAdapter;
import com.zenrito.androidapp.VenderApp.VFragments.RateFragment;
import com.zenrito.androidapp.VenderApp.VFragments.VDealFragment;
import com.zenrito.androidapp.VenderApp.VFragments.VMenuFragment;
import com.zenrito.androidapp.VenderApp.VFragments.VOrderFragment;
import com.zenrito.androidapp.VenderApp.VFragments.VProfileFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenderMainActivity extends AppCompatActivity {

    /**
     * Tab buttons for orders, menu, rates, deals and profile, in that order; each click listener
     * resets all ten icons before swapping the fragment.
     */
    LinearLayout layout0, layout1, layout2, layout3, layout4;
    /**
     * Icons pair up per tab: iv/iv0, iv1/iv2, iv3/iv4, iv5/iv6, iv7/iv8. The second of a pair is
     * shown only while its tab is selected, and the first is shown otherwise.
     */
    ImageView iv, iv0, iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8;
    /**
     * Filled by getNewOrderList and read by showPopupRequest straight after, to show the dialog's
     * text and item list.
     */
    NewOrderUtils newOrderUtils;
    /**
     * Set in the FirebaseMessaging token callback just before TokenUpdate() sends it; stays null
     * if the token request fails.
     */
    String Vender_Token;
    /**
     * Listens for in-app "messageBrodCast" broadcasts, but only between onResume and onPause; the
     * payload uses the same Id/Type keys as the launch intent.
     */
    BroadcastReceiver fcmReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            String order_Id = extras.getString("Id");
            String type = extras.getString("Type");
            // Only "New_Order" triggers a fetch here; every other Type, admin messages included,
            // is ignored while the screen is open.
            if (type.equals("New_Order")) {
                getNewOrderList(order_Id);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language has to be applied before setContentView, so that the layout inflates with
        // that locale's strings.
        SharedPrefs sharedPrefs = new SharedPrefs(this);
        String lang = sharedPrefs.getLang();
        // An empty saved language falls back to English.
        if (Objects.equals(lang, "")) {
            lang = "en";
        }
        setLan(lang);
        setContentView(R.layout.activity_vender_main);
        // Neither instance is kept; only their constructors run.
        new PermissionCheck(this, "");
        new CheckVersion(this);

        try {
            // The launch intent carries the same Id/Type pair as the push broadcast.
            String order_Id = getIntent().getStringExtra("Id");
            String type = getIntent().getStringExtra("Type");
            // "Admin_Msg" opens NotificationActivity on top, "New_Order" fetches and shows the
            // order, and any other type stops the shared MyApplication.mp player if it is playing.
            if (type.equals("Admin_Msg")) {
                startActivity(new Intent(this, NotificationActivity.class));
            } else if (type.equals("New_Order")) {
                getNewOrderList(order_Id);
            } else {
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

        } catch (Exception e) {
            // With no Type extra, type is null and the equals call throws, so this catch stops the
            // sound just as the else branch does.
            e.printStackTrace();
            try {
                if (MyApplication.mp != null) {
                    if (MyApplication.mp.isPlaying()) {
                        MyApplication.mp.stop();
                        MyApplication.mp.release();
                    }
                }
            } catch (Exception r) {
                r.printStackTrace();
            }
        }
        // Firebase is initialised before the token is requested from it.
        FirebaseApp.initializeApp(VenderMainActivity.this);
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    // A failed token task sends nothing, so the server keeps whatever token it
                    // had.
                    if (!task.isSuccessful()) {
                        return;
                    }
                    Vender_Token = task.getResult();
                    // This calls the public no-argument overload, which registers the token; the
                    // private TokenUpdate(String) is the one that clears it and logs out.
                    TokenUpdate();
                }
            });

        // The alert list is static, so it is fetched only while it is empty; both paths end in
        // getProfile, which opens the orders tab on success.
        if (Url.alertMessages.size() == 0) {
            getAlertMessage();
        } else {
            getProfile();
        }

        layout0 = findViewById(R.id.layout0);
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        layout3 = findViewById(R.id.layout3);
        layout4 = findViewById(R.id.layout4);

        iv = findViewById(R.id.iv);
        iv0 = findViewById(R.id.iv0);
        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        iv4 = findViewById(R.id.iv4);
        iv5 = findViewById(R.id.iv5);
        iv6 = findViewById(R.id.iv6);
        iv7 = findViewById(R.id.iv7);
        iv8 = findViewById(R.id.iv8);

        // Only the first icon pair is set here, to show the orders tab as selected; the other
        // icons keep whatever the layout declares.
        iv.setVisibility(View.GONE);
        iv0.setVisibility(View.VISIBLE);

        layout0.setOnClickListener(v -> {

            iv.setVisibility(View.GONE);
            iv0.setVisibility(View.VISIBLE);

            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.GONE);

            iv3.setVisibility(View.VISIBLE);
            iv4.setVisibility(View.GONE);

            iv5.setVisibility(View.VISIBLE);
            iv6.setVisibility(View.GONE);

            iv7.setVisibility(View.VISIBLE);
            iv8.setVisibility(View.GONE);

            // The view's context is cast to the activity, so this relies on the view having been
            // inflated with the activity as its context.
            AppCompatActivity activity = (AppCompatActivity) v.getContext();
            Fragment myFragment = new VOrderFragment();
            Bundle bundle = new Bundle();
            // VOrderFragment gets o_pos 0 here, in callHome and after an accepted order alike.
            bundle.putInt("o_pos", 0);
            myFragment.setArguments(bundle);
            // addToBackStack makes each tap a back-stack entry, so Back pops to the previously
            // shown fragment; commitAllowingStateLoss lets the commit proceed even after state has
            // been saved.
            activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, myFragment).addToBackStack(null)
                .commitAllowingStateLoss();
        });

        // Menu tab: VMenuFragment with no arguments, highlighting iv2.
        layout1.setOnClickListener(v -> {

            iv.setVisibility(View.VISIBLE);
            iv0.setVisibility(View.GONE);

            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.VISIBLE);

            iv3.setVisibility(View.VISIBLE);
            iv4.setVisibility(View.GONE);

            iv5.setVisibility(View.VISIBLE);
            iv6.setVisibility(View.GONE);

            iv7.setVisibility(View.VISIBLE);
            iv8.setVisibility(View.GONE);

            AppCompatActivity activity = (AppCompatActivity) v.getContext();
            Fragment myFragment = new VMenuFragment();
            activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, myFragment).addToBackStack(null)
                .commitAllowingStateLoss();
        });

        // Rates tab: RateFragment, highlighting iv4.
        layout2.setOnClickListener(v -> {

            iv.setVisibility(View.VISIBLE);
            iv0.setVisibility(View.GONE);

            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.GONE);

            iv3.setVisibility(View.GONE);
            iv4.setVisibility(View.VISIBLE);

            iv5.setVisibility(View.VISIBLE);
            iv6.setVisibility(View.GONE);

            iv7.setVisibility(View.VISIBLE);
            iv8.setVisibility(View.GONE);

            AppCompatActivity activity = (AppCompatActivity) v.getContext();
            Fragment myFragment = new RateFragment();
            activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, myFragment).addToBackStack(null)
                .commitAllowingStateLoss();

        });

        // Deals tab: VDealFragment, highlighting iv6.
        layout3.setOnClickListener(v -> {

            iv.setVisibility(View.VISIBLE);
            iv0.setVisibility(View.GONE);

            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.GONE);

            iv3.setVisibility(View.VISIBLE);
            iv4.setVisibility(View.GONE);

            iv5.setVisibility(View.GONE);
            iv6.setVisibility(View.VISIBLE);

            iv7.setVisibility(View.VISIBLE);
            iv8.setVisibility(View.GONE);


            AppCompatActivity activity = (AppCompatActivity) v.getContext();
            Fragment myFragment = new VDealFragment();
            activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, myFragment).addToBackStack(null)
                .commitAllowingStateLoss();

        });

        // Profile tab: VProfileFragment, highlighting iv8.
        layout4.setOnClickListener(v -> {

            iv.setVisibility(View.VISIBLE);
            iv0.setVisibility(View.GONE);

            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.GONE);

            iv3.setVisibility(View.VISIBLE);
            iv4.setVisibility(View.GONE);

            iv5.setVisibility(View.VISIBLE);
            iv6.setVisibility(View.GONE);

            iv7.setVisibility(View.GONE);
            iv8.setVisibility(View.VISIBLE);

            AppCompatActivity activity = (AppCompatActivity) v.getContext();
            Fragment myFragment = new VProfileFragment();
            activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, myFragment).addToBackStack(null)
                .commitAllowingStateLoss();
        });

    }

    /**
     * Sets the JVM default locale and pushes a fresh Configuration holding only that locale into
     * the base context's resources, so later string lookups resolve in that language.
     */
    private void setLan(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources()
            .updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Registers the current push token for this restaurant, keyed by ANDROID_ID. A "0" status logs
     * the vendor out, while any other status or an unparsable reply leaves the session as it is.
     */
    public void TokenUpdate() {

        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Type", "VENDER");
        params.put("Device_Token", Vender_Token);
        params.put("Device_Id", Settings.Secure
            .getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // The restaurant id is sent as User_Id, which is the same value getAlertMessage and the
        // private overload send.
        params.put("User_Id", new SharedPrefs(VenderMainActivity.this).getRestaurant_Id());
        if (Url.isDebug()) {
            Log.e("Post", params.toString());
        }

        new NetworkTask(this, Url.TOKEN, response -> {
            try {
                if (Url.isDebug()) {
                    Log.e("login", response);
                }
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("Status");
                // "0" is treated as a rejected session: prefs are cleared and login opens in a new
                // cleared task, so Back cannot return here.
                if (status.equals("0")) {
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
     * Stops the service intent saved by an earlier run before starting a new one, and saves the
     * new intent so that the next call or a logout can stop it.
     */
    private void startUpdate() {
        try {
            // The first run may have no saved service; any exception from stopService is only
            // printed, and the start below still happens.
            stopService(new SharedPrefs(this).getUserService());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent inService = new Intent(this, UpdateGpsV.class);
        new SharedPrefs(this).setUserService(inService);
        // ContextCompat starts it as a foreground service on API 26 and later, and falls back to a
        // plain startService on older versions.
        ContextCompat.startForegroundService(this, inService);
    }

    private void showPopupRequest() {
        // This popup's order: a later push replaces newOrderUtils, not the order this popup acts on
        NewOrderUtils order = newOrderUtils;
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View popupView = layoutInflater
            .inflate(R.layout.fcm_popup_layout, null);
        TextView tvUserName = popupView.findViewById(R.id.tvUserName);
        TextView tvNotes = popupView.findViewById(R.id.tvNotes);
        TextView tvAddress = popupView.findViewById(R.id.tvAddress);
        TextView tvOrderId = popupView.findViewById(R.id.tvOrderId);
        TextView tvItemPrice = popupView.findViewById(R.id.tvItemPrice);
        TextView tvAccept = popupView.findViewById(R.id.tvAccept);
        TextView tvReject = popupView.findViewById(R.id.tvReject);

        TextView tvPayType = popupView.findViewById(R.id.tvPayType);
        // "COD" is shown as the localised cash label; any other payment type is shown as the
        // server sent it.
        if (newOrderUtils.getPayment_Type().equals("COD")) {
            tvPayType.setText(R.string.cash);
        } else {
            tvPayType.setText(newOrderUtils.getPayment_Type());
        }
        RecyclerView rvItem = popupView.findViewById(R.id.rvItem);
        // The list sits inside the dialog, so nested scrolling is turned off and the dialog
        // scrolls as one piece.
        rvItem.setHasFixedSize(true);
        rvItem.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvItem.setNestedScrollingEnabled(false);
        Order_ItemAdapter workAdapter = new Order_ItemAdapter(this,
            newOrderUtils.getSubArray());
        rvItem.setAdapter(workAdapter);

        // The dialog has no title and a transparent window, so only the inflated layout shows; it
        // is not cancelable, so Back or an outside tap cannot dismiss it.
        Dialog mBottomSheetDialog = new Dialog(this);
        mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(mBottomSheetDialog.getWindow())
            .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.setContentView(popupView);
        mBottomSheetDialog.show();

        // Both buttons stop the alert sound first; the player is released, so a later order needs
        // a new MyApplication.mp to play again.
        tvAccept.setOnClickListener(v -> {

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
            // The dialog is handed to AcceptOrder so it closes only once the server replies with
            // status "1"; any other reply leaves it open.
            AcceptOrder(order.getOrder_Id(), mBottomSheetDialog);
        });

        tvReject.setOnClickListener(v -> {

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

            // Reject closes the dialog at once and leaves the cancellation itself to
            // CancelActivity, which gets the order id.
            mBottomSheetDialog.dismiss();
            Intent intent = new Intent(this, CancelActivity.class);
            intent.putExtra("Order_Id", order.getOrder_Id());
            startActivity(intent);
        });

        tvUserName.setText(newOrderUtils.getCustomer_Name());
        tvAddress.setText(newOrderUtils.getAddress());
        // For example, order 1042 is shown as "#1042".
        tvOrderId.setText("#" + newOrderUtils.getOrder_Id());
        tvItemPrice.setText(newOrderUtils.getTotal());
        // An empty note shows the food-instructions label followed by " none ".
        if (newOrderUtils.Notes.equals("")) {
            tvNotes.setText(getResources().getString(R.string.food_ins) + " none ");
        } else {
            tvNotes.setText(getResources().getString(R.string.food_ins) + " " + newOrderUtils.Notes);
        }

    }

    /**
     * Posts the Vendor_Accepted status for one order. On status "1" it closes the dialog and puts
     * the orders tab in the container without a back-stack entry, unlike the tab taps.
     */
    private void AcceptOrder(String id, Dialog dialog) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Order_Status", "Vendor_Accepted");
        params.put("Order_Id", id);
        if (Url.isDebug()) {
            Log.e("Post", params.toString());
        }

        new NetworkTask(this, Url.ACCEPT_ORDER, response -> {
            if (Url.isDebug()) {
                Log.e("login", response);
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                String status = jsonObject.getString("Status");
                // Any other status, or a JSONException, leaves the dialog open, so the vendor can
                // tap again.
                if (status.equals("1")) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    FragmentManager fragmentManager1 = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction1 = fragmentManager1
                        .beginTransaction();
                    Fragment myFragment = new VOrderFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("o_pos", 0);
                    myFragment.setArguments(bundle);
                    fragmentTransaction1.replace(R.id.fragment_container, myFragment,
                        "fragment");
                    fragmentTransaction1.commitAllowingStateLoss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, params, true);

    }

    /**
     * Fetches the full order named in a push, builds a NewOrderUtils from it and shows the
     * accept/reject dialog.
     */
    public void getNewOrderList(String order_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Order_Id", order_id);
        params.put("User_Type", new SharedPrefs(this).getUserTYPE());
        params.put("Restaurant_Id", new SharedPrefs(this).getRestaurant_Id());
        if (Url.isDebug()) {
            Log.e("Posting", params.toString());
        }

        new NetworkTask(this, Url.ORDER_DETAILS, result -> {
            JSONObject obj;
            try {
                obj = new JSONObject(result);
                if (Url.isDebug()) {
                    Log.e("response_", result);
                }
                String status = obj.getString("Status");
                String message = obj.getString("Message");
                // A status other than "1" shows the server's Message as a long toast, and no
                // dialog opens.
                if (status.equals("1")) {
                    // getString and getJSONArray throw on a missing key, so any absent field,
                    // Payment_Type included, drops the whole order into the catch and no dialog
                    // appears.
                    JSONObject Order = obj.getJSONObject("Order");
                    String Order_Id = Order.getString("Order_Id");
                    String Notes = Order.getString("Notes");
                    String Restaurant_Name = Order.getString("Restaurant_Name");
                    String Address = Order.getString("Address");
                    String Restaurant_Logo = Order.getString("Restaurant_Logo");
                    String Total = Order.getString("Total");
                    String Delivery_Fee = Order.getString("Delivery_Fee");
                    String Customer_Name = Order.getString("Customer_Name");
                    String Date_Time = Order.getString("Date_Time");
                    String Currency_Letter = Order.getString("Currency_Letter");

                    JSONArray Item = Order.getJSONArray("Item");
                    ArrayList<ItemUtils> subArray = new ArrayList<>();

                    for (int j = 0; j < Item.length(); j++) {
                        JSONObject jsonObject = Item.getJSONObject(j);
                        String Item_Id = jsonObject.getString("Item_Id");
                        String Item_Name = jsonObject.getString("Item_Name");
                        String Item_Price = jsonObject.getString("Item_Price");
                        String Item_Description = jsonObject.getString("Item_Description");
                        String Item_Image = jsonObject.getString("Item_Image");
                        ItemUtils item = new ItemUtils();
                        item.setItem_Id(Item_Id);
                        item.setItem_Name(Item_Name);
                        item.setItem_Price(Item_Price);
                        item.setItem_Description(Item_Description);
                        // The server sends only an image name; the full address is built by
                        // prefixing Url.ITEM_IMAGE.
                        item.setItem_Image(Url.ITEM_IMAGE + Item_Image);

                        JSONArray AddOn = jsonObject.getJSONArray("AddOn");
                        ArrayList<String> addName = new ArrayList<>();
                        ArrayList<AddonSubUtils> inList = new ArrayList<>();
                        // Each add-on is mapped onto an AddonSubUtils by JsonParser; the full
                        // objects go to addonInList, while only their names are joined for
                        // display.
                        for (int k = 0; k < AddOn.length(); k++) {
                            AddonSubUtils addon = (AddonSubUtils) JsonParser.parseJson(AddOn.getJSONObject(k),
                                new AddonSubUtils());
                            inList.add(addon);
                            addName.add(addon.Addon_Item_Name);
                        }

                        // For example, add-ons "Cheese" and "Olives" become "Cheese, Olives"; an
                        // item without add-ons gets an empty string.
                        item.setItem_Name1(TextUtils.join(", ", addName));
                        item.addonInList = inList;

                        // The currency letter is given once per order and copied onto every item
                        // so the adapter can show it next to each price.
                        item.setTvRsSymbl(Currency_Letter);

                        subArray.add(item);

                    }

                    // A new object replaces the previous order on every successful fetch. Each
                    // popup's accept and reject buttons keep the order it was shown for.
                    newOrderUtils = new NewOrderUtils();
                    newOrderUtils.setNotes(Notes);
                    newOrderUtils.setOrder_Id(Order_Id);

                    String Payment_Type = Order.getString("Payment_Type");
                    newOrderUtils.setPayment_Type(Payment_Type);
                    newOrderUtils.setRestaurant_Name(Restaurant_Name);
                    newOrderUtils.setAddress(Address);
                    newOrderUtils.setRestaurant_Logo(Restaurant_Logo);
                    newOrderUtils.setTotal(Total);
                    newOrderUtils.setDelivery_Fee(Delivery_Fee);
                    newOrderUtils.setCustomer_Name(Customer_Name);
                    newOrderUtils.setDate_Time(Date_Time);
                    newOrderUtils.setSubArray(subArray);

                    // This has to run after every setter, because the dialog reads newOrderUtils
                    // as it builds.
                    showPopupRequest();
                } else {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }, params, true);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registered in onResume, so it listens only while this screen is in front.
        unregisterReceiver(fcmReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On Android 13 and later the receiver is registered as not exported, which keeps other
        // apps from sending to it; older versions use the two-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) registerReceiver(fcmReceiver, new IntentFilter("messageBrodCast"), Context.RECEIVER_NOT_EXPORTED); else registerReceiver(fcmReceiver, new IntentFilter("messageBrodCast"));
    }

    /**
     * Loads the app alerts into the shared Url.alertMessages and then, in finally, always calls
     * getProfile, so a network or parse error does not stall startup.
     */
    private void getAlertMessage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("User_Id", new SharedPrefs
            (this).getRestaurant_Id());
        params.put("User_Type", new SharedPrefs
            (this).getUserTYPE());

        new NetworkTask(this, Url.APP_ALERTS, result -> {

            try {
                JSONObject obj = new JSONObject(result);
                // The list is replaced before parsing, so a failure partway leaves only the alerts
                // parsed so far, and an empty result makes onCreate fetch again next time.
                Url.alertMessages = new ArrayList<>();

                JSONArray Alerts = obj.getJSONArray("Alerts");
                for (int i = 0; i < Alerts.length(); i++) {
                    AlertsModel alert = (AlertsModel) JsonParser.parseJson(Alerts.getJSONObject(i),
                        new AlertsModel());
                    Url.alertMessages.add(alert);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getProfile();
            }

        }, params, false);
    }

    /**
     * Puts the orders tab into the container, tagged "fragment", without a back-stack entry; it is
     * called only after a successful profile load.
     */
    private void callHome() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction1 = fragmentManager
            .beginTransaction();
        Fragment myFragment = new VOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("o_pos", 0);
        myFragment.setArguments(bundle);
        fragmentTransaction1.replace(R.id.fragment_container, myFragment, "fragment");
        fragmentTransaction1.commitAllowingStateLoss();
    }

    /**
     * Caches the support number for the vendor's country in prefs. A non-"1" status stores an
     * empty string in place of any old number, while an exception leaves the stored value
     * unchanged.
     */
    private void getSupport() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Country_Id", new SharedPrefs
            (this).getCountry_Id());
        new NetworkTask(this, Url.SUPPORT_WA, result -> {

            try {
                JSONObject obj = new JSONObject(result);
                String status = obj.getString("Status");

                if (status.equals("1")) {
                    String Support_Mobile_No = obj.getString("Support_Mobile_No");
                    new SharedPrefs(this).setSupportWA(Support_Mobile_No);
                } else {
                    new SharedPrefs(this).setSupportWA("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, params, false);
    }

    /**
     * Checks the restaurant profile as the startup gate: status "1" continues into the app, any
     * other status runs the logout path, and a parse error does neither.
     */
    private void getProfile() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Restaurant_Id", new SharedPrefs
            (this).getRestaurant_Id());
        params.put("Login_From", "Android_Customer_App");
        new NetworkTask(this, Url.PROFILE_VENDOR, result -> {

            try {
                JSONObject obj = new JSONObject(result);
                String status = obj.getString("Status");
                if (status.equals("1")) {
                    JSONObject jsonObject = obj.getJSONObject("Restaurant");
                    // The order matters: the orders tab is shown first, then the service restarts,
                    // then the support number is fetched in the background.
                    callHome();
                    startUpdate();
                    getSupport();
                } else {
                    // This calls the private overload, which clears the token on the server and
                    // always logs out.
                    TokenUpdate("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, params, true);

    }

    /**
     * Sends a blank token and device id for this restaurant, detaching the device. Whatever the
     * reply contains, it then stops the saved service, clears prefs and restarts at login in a
     * cleared task.
     */
    private void TokenUpdate(String Device_Token) {

        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Type", "VENDER");
        params.put("Device_Token", "");
        params.put("Device_Id", "");
        params.put("User_Id", new SharedPrefs(this).getRestaurant_Id());
        if (Url.isDebug()) {
            Log.e("Post", params.toString());
        }

        new NetworkTask(this, Url.TOKEN, response -> {
            try {
                Log.e("login", response);
                try {
                    // The service started by startUpdate is stopped before the session is cleared;
                    // a failure here is only printed and does not block the logout.
                    stopService(new SharedPrefs(this).getUserService());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new SharedPrefs(this).logoutApp();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // finish closes this screen as well, so nothing remains behind the login screen.
                finish();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, params, false);
    }

}
