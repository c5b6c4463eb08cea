/*
 * Hosts the customer home screen: a five-tab bottom bar that swaps fragments in one container, an
 * address header, a wallet balance, and shortcuts to notifications and chat support. Startup
 * applies the saved language and sends the messaging token to the server. It then runs a chain of
 * server calls: alerts, an optional promo, banners, profile, and finally the home fragment and
 * wallet. Each step starts from the previous step's callback, so later steps can read values saved
 * by earlier ones. A broadcast receiver, registered only between onResume and onPause, opens
 * TrackActivity when an acceptance message arrives.
 */
package com.zenrito.androidapp.Activities;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenrito.androidapp.Fragments.DealFragment;
import com.zenrito.androidapp.Fragments.OrderFragment;
import com.zenrito.androidapp.Fragments.ProfileFragment;
import com.zenrito.androidapp.Fragments.RestaurantFragment;
import com.zenrito.androidapp.Fragments.HomeFragment;
import com.zenrito.androidapp.Model.AlertsModel;
import com.zenrito.androidapp.Model.BannerUtils;
import com.zenrito.androidapp.Model.UserUtils;
import com.zenrito.androidapp.Networks.CheckVersion;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.PermissionCheck;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.Activity.WalletActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    /**
     * Static so that setBottom, which is static, can reach these views; each onCreate overwrites
     * them with the newest instance's views.
     */
    public static LinearLayout layout1,layout2,layout3,layout4,layout5;
    public static TextView tvWallet;

    /**
     * Five pairs, one per tab: iv1/iv2, iv3/iv4, iv5/iv6, iv7/iv8 and iv9/iv10. setBottom shows
     * exactly one view of each pair.
     */
    public static ImageView iv1,iv2,iv3,iv4,iv5,iv6,iv7,iv8,iv9,iv10;

    /**
     * Filled from SharedPrefs once the token call completes, and again when the location search
     * returns.
     */
    TextView tvArea,tvTag;
    ImageView iv_Bookmark,ivWA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String lang=new SharedPrefs(HomeActivity.this).getLang();
        // An empty saved value means no language was chosen, so English is used.
        if (lang.equals("")){
            lang="en";
        }

        // Must run before setContentView so the layout inflates with resources for the chosen
        // locale.
        setLan(lang);
        setContentView(R.layout.activity_home);


        //PERMISSION CHECK
        new PermissionCheck(HomeActivity.this,"");

        //CHECK APP VERSION
        new CheckVersion(HomeActivity.this);

        //CHECK NOTIFICATION TYPE
        try {
            // A notification launch carries Type, and an admin message opens the notification list
            // on top of this screen. Without the extra, getStringExtra returns null and equals
            // throws; the catch lets startup continue.
            String NotiType=getIntent().getStringExtra("Type");
            if (NotiType.equals("Admin_Msg")){
                startActivity(new Intent(HomeActivity.this,NotificationActivity.class));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        //FCM TOKEN UPDATE
        FirebaseApp.initializeApp(HomeActivity.this);
        // The token arrives asynchronously. On success it is saved locally and sent to the server;
        // a failed fetch skips both, so the header is not filled by TokenUpdate either.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        String token = task.getResult();
                        new SharedPrefs(HomeActivity.this).setDeviceToken(token);
                        TokenUpdate(token);

                    }
                });

        // Notification channels exist only from API 26. Creating a channel with an id that already
        // exists does not add a second one, so this can run on every launch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Rush Foods";
            NotificationChannel channel = new NotificationChannel(
                    "Rush Foods", name,
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }


        //INITIALISING
        layout1=findViewById(R.id.layout1);
        layout2=findViewById(R.id.layout2);
        layout3=findViewById(R.id.layout3);
        layout4=findViewById(R.id.layout4);
        layout5=findViewById(R.id.layout5);
        tvWallet=findViewById(R.id.tvWallet);

        //ADDRESS
        tvArea=findViewById(R.id.tvArea);
        tvTag=findViewById(R.id.tvTag);
        iv_Bookmark=findViewById(R.id.iv_Bookmark);
        ivWA=findViewById(R.id.ivWA);



        //BOTTOM NAVIGATION STYLE
        iv1=findViewById(R.id.iv1);
        iv2=findViewById(R.id.iv2);
        iv3=findViewById(R.id.iv3);
        iv4=findViewById(R.id.iv4);
        iv5=findViewById(R.id.iv5);
        iv6=findViewById(R.id.iv6);
        iv7=findViewById(R.id.iv7);
        iv8=findViewById(R.id.iv8);
        iv9=findViewById(R.id.iv9);
        iv10=findViewById(R.id.iv10);

        //SELECT VENDOR TYPE OF BOTTOM
        iv1.setVisibility(View.VISIBLE);

        //GET ALERTS DATA
        getAlertMessage();

        // All five tabs use the same steps: update the bar, then replace the container's fragment
        // and push the transaction on the back stack so Back returns to the previous fragment.
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved.
        layout1.setOnClickListener(v -> {
            // Indexes 0 to 4 follow layout1 to layout5; setBottom changes nothing for any other
            // value.
            setBottom(0);
            AppCompatActivity activity=(AppCompatActivity)v.getContext();
            Fragment fragment=new HomeFragment();
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .addToBackStack(null).commitAllowingStateLoss();

        });
        layout2.setOnClickListener(v -> {
            setBottom(1);
            AppCompatActivity activity=(AppCompatActivity)v.getContext();
            Fragment fragment=new RestaurantFragment();
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .addToBackStack(null).commitAllowingStateLoss();

        });
        layout3.setOnClickListener(v -> {
            setBottom(2);
            AppCompatActivity activity=(AppCompatActivity)v.getContext();
            Fragment fragment=new DealFragment();
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .addToBackStack(null).commitAllowingStateLoss();

        });
        layout4.setOnClickListener(v -> {
            setBottom(3);
            AppCompatActivity activity=(AppCompatActivity)v.getContext();
            Fragment fragment=new OrderFragment();
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .addToBackStack(null).commitAllowingStateLoss();

        });
        layout5.setOnClickListener(v -> {
            setBottom(4);
            AppCompatActivity activity=(AppCompatActivity)v.getContext();
            Fragment fragment=new ProfileFragment();
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .addToBackStack(null).commitAllowingStateLoss();

        });

        //CHANGE ADDRESS
        findViewById(R.id.layoutLoc).setOnClickListener(v -> {

            Intent intent=new Intent(HomeActivity.this,SearchActivity.class);
            intent.putExtra("type","Location");
            // Request code 2020 is matched in onActivityResult, which reloads the header from
            // SharedPrefs.
            startActivityForResult(intent,2020);
        });

        findViewById(R.id.layoutWallet).setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this,WalletActivity.class));
            // Replaces the default transition with a slide-up pair of animations.
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });

        iv_Bookmark.setOnClickListener(view -> startActivity(new Intent(HomeActivity.this, NotificationActivity.class)));

        ivWA.setOnClickListener(v -> {

            // Cached by getSupport on every resume; it is empty when the server reported no
            // number.
            String number=new SharedPrefs(HomeActivity.this).getSupportWA();

            String url = "https://wa.me/"+number.replaceAll("\\+","") + "?text=Hi,%20I%20am%20using%20Rush%20Foods%20app%20and%20I%20need%20some%20help";
            // If no app handles the view intent, startActivity throws; the catch swallows it, so
            // the tap does nothing.
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }catch (Exception e){
                e.printStackTrace();

            }
        });

    }

    /**
     * Changes both the process default Locale, which affects formatting, and the base context's
     * resources, which affects strings and layouts loaded after the call.
     */
    private void setLan(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both checks are needed: a cancelled search or another request code leaves the header
        // unchanged.
        if (resultCode==RESULT_OK&&requestCode==2020){

            tvArea.setText(new SharedPrefs(HomeActivity.this).getAddress());
            tvTag.setText(new SharedPrefs(HomeActivity.this).getLocTag());

        }

    }

    //UPDATE FCM ID
    public void TokenUpdate(String token){
        // Registers this device for push with the server. It sends the token, app version, device
        // name, ANDROID_ID and the stored user id.
        HashMap<String,String> map=new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        map.put("Type","CUSTOMER");
        map.put("Device_Token",token);
        map.put("App_Version", Url.getVersionOnly(this));
        map.put("Device_Type","Android");
        map.put("Device_Name", Url.getDeviceName());
        @SuppressLint("HardwareIds")
        String android_id=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        map.put("Device_Id",android_id);
        map.put("User_Id", new SharedPrefs(HomeActivity.this).getUserId());

        // The request holds the access key and device token
        if (Url.isDebug()){
            Log.e("Post",map.toString());
        }
        new NetworkTask(HomeActivity.this, Url.TOKEN, response -> {
            try {

                Log.e("login",response);

                JSONObject object=new JSONObject(response);
                String Status=object.getString("Status");
                // A Status of "0" clears the saved session and starts the login screen. Any other
                // status keeps the user here.
                if (Status.equals("0")){

                    new SharedPrefs(HomeActivity.this).logoutApp();

                    Intent intent=new Intent(HomeActivity.this,LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the current task, so Back cannot
                    // return to this screen after logout.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }

            }catch (JSONException e){
                e.printStackTrace();
            }finally {
                // Runs whether or not the response parsed, so on this path the header always gets
                // the saved address and tag.
                tvArea.setText(new SharedPrefs(HomeActivity.this).getAddress());
                tvTag.setText(new SharedPrefs(HomeActivity.this).getLocTag());
            }
        },map,false);

    }

    /**
     * Receives "messageBrodCast" broadcasts while the screen is resumed, reading the extras Id,
     * Type and msg.
     */
    BroadcastReceiver fcmReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras=intent.getExtras();

            String Id=extras.getString("Id");
            String Type=extras.getString("Type");
            String msg=extras.getString("msg");

            // Only "Request_Accept_Customer" is acted on. It shows msg, starts TrackActivity for
            // that order as the root of a fresh task, and closes this screen; other types are
            // ignored.
            if (Type.equals("Request_Accept_Customer")){

                Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_LONG).show();
                Intent intent1=new Intent(HomeActivity.this,TrackActivity.class);
                intent1.putExtra("Order_Id",Id);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                finish();

            }

        }
    };



    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws, so the two calls must stay balanced.
        unregisterReceiver(fcmReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter=new IntentFilter("messageBrodCast");
        // From API 33 the flag form is used, and RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(fcmReceiver, filter, Context.RECEIVER_NOT_EXPORTED); else registerReceiver(fcmReceiver, filter);

        // Refreshes the support number every time the screen returns, so the chat button uses the
        // latest value.
        getSupport();
    }

    /**
     * Position 0 is the baseline: iv1, iv3, iv5, iv7 and iv9 are shown. Any other position flips
     * the iv1/iv2 pair plus that tab's own pair. For example, position 2 shows iv2 and iv6 in
     * place of iv1 and iv5. The static views must already be set by onCreate.
     */
    public static void setBottom(int position){

        if (position==0){

            iv4.setVisibility(View.GONE);
            iv3.setVisibility(View.VISIBLE);
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.GONE);
            iv5.setVisibility(View.VISIBLE);
            iv6.setVisibility(View.GONE);

            iv8.setVisibility(View.GONE);
            iv7.setVisibility(View.VISIBLE);
            iv9.setVisibility(View.VISIBLE);
            iv10.setVisibility(View.GONE);

        }else  if (position==1){

            iv4.setVisibility(View.VISIBLE);
            iv3.setVisibility(View.GONE);
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.VISIBLE);
            iv5.setVisibility(View.VISIBLE);
            iv6.setVisibility(View.GONE);

            iv8.setVisibility(View.GONE);
            iv7.setVisibility(View.VISIBLE);
            iv9.setVisibility(View.VISIBLE);
            iv10.setVisibility(View.GONE);

        }else if(position==2){

            iv4.setVisibility(View.GONE);
            iv3.setVisibility(View.VISIBLE);
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.VISIBLE);
            iv5.setVisibility(View.GONE);
            iv6.setVisibility(View.VISIBLE);

            iv8.setVisibility(View.GONE);
            iv7.setVisibility(View.VISIBLE);
            iv9.setVisibility(View.VISIBLE);
            iv10.setVisibility(View.GONE);

        }else if(position==3){

            iv4.setVisibility(View.GONE);
            iv3.setVisibility(View.VISIBLE);
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.VISIBLE);
            iv5.setVisibility(View.VISIBLE);
            iv6.setVisibility(View.GONE);

            iv8.setVisibility(View.VISIBLE);
            iv7.setVisibility(View.GONE);
            iv9.setVisibility(View.VISIBLE);
            iv10.setVisibility(View.GONE);

        }else if(position==4){

            iv4.setVisibility(View.GONE);
            iv3.setVisibility(View.VISIBLE);
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.VISIBLE);
            iv5.setVisibility(View.VISIBLE);
            iv6.setVisibility(View.GONE);

            iv8.setVisibility(View.GONE);
            iv7.setVisibility(View.VISIBLE);
            iv9.setVisibility(View.GONE);
            iv10.setVisibility(View.VISIBLE);
        }

    }

    //WHATSAPP SUPPORT NUMBER
    private void getSupport(){
        // Fetches the support number for the saved country. Any status other than "1" stores an
        // empty string; a parse failure keeps the previous value.
        HashMap<String,String> map=new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        map.put("Country_Id",new SharedPrefs(HomeActivity.this).getCountry_Id());
        new NetworkTask(HomeActivity.this, Url.SUPPORT_WA, response -> {
            try {
                JSONObject object=new JSONObject(response);
                String Status=object.getString("Status");
                if (Status.equals("1")){
                    String Support_Mobile_No=object.getString("Support_Mobile_No");
                    new SharedPrefs(HomeActivity.this).setSupportWA(Support_Mobile_No);
                }else {
                    new SharedPrefs(HomeActivity.this).setSupportWA("");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        },map,false);
    }

    //APP ALERT DATA
    private void getAlertMessage(){

        // First link of the startup chain. Each run replaces Url.alertMessages with a new list; a
        // bad entry stops the loop and keeps only the entries parsed before it.
        HashMap<String,String> map=new HashMap<>();
        map.put("Accesskey",Url.ACCESSKEY);
        map.put("User_Id",new SharedPrefs(HomeActivity.this).getUserId());
        map.put("User_Type",new SharedPrefs(HomeActivity.this).getUserTYPE());
        new NetworkTask(HomeActivity.this, Url.APP_ALERTS, response -> {
            try {

                JSONObject object=new JSONObject(response);
                Url.alertMessages=new ArrayList<>();
                JSONArray array=object.getJSONArray("Alerts");
                for (int i=0;i<array.length();i++){
                    JSONObject object1=array.getJSONObject(i);
                    AlertsModel utils=(AlertsModel) JsonParser.parseJson(object1,new AlertsModel());
                    Url.alertMessages.add(utils);
                }

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // showPromo sets Url.isPromoShow, so once the popup has appeared, later runs of
                // this chain skip the promo request.
                if (!Url.isPromoShow){
                    getPromo();
                }
                // Placed in finally so banners, and then the profile, still load when the alert
                // response fails to parse.
                getBanners();

            }
        },map,false);
    }

    private void callHome(){
        // Unlike the tab clicks, this replace is not added to the back stack, so it becomes the
        // base fragment that Back pops down to.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = new HomeFragment();
        ft.replace(R.id.fragment_container, fragment, "fragment");
        ft.commitAllowingStateLoss();
    }

    //PROMO
    private void getPromo(){

        HashMap<String,String> map=new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        map.put("Country_Id",new SharedPrefs(HomeActivity.this).getCountry_Id());
        new NetworkTask(HomeActivity.this, Url.PROMO, response -> {
            try{
                JSONObject object=new JSONObject(response);
                String Status=object.getString("Status");
                // The popup appears only for Status "1" with a Promo object; anything else skips
                // it without a message.
                if (Status.equals("1")){

                    JSONObject object1=object.getJSONObject("Promo");
                    String Promo_Image=object1.getString("Promo_Image");
                    String Promo_Message=object1.getString("Promo_Message");
                    showPromo(Promo_Image,Promo_Message);

                }

            }catch (Exception e){
                e.printStackTrace();
            }

        },map,false);

    }

    /**
     * Inflates a full-screen popup with a fade-in. Glide loads the image from Url.PROMO_IMAGE
     * followed by the file name, and tapping tvClose dismisses the popup.
     */
    private void showPromo(String image,String msg){
        try{
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.promo_popup, null);
            Animation startAnimation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.fade_in);
            v.setAnimation(startAnimation);
            final PopupWindow popupWindow = new PopupWindow(v,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);


            //INITIALISING
            ImageView ivPromo=v.findViewById(R.id.ivPromo);
            TextView tvMsg=v.findViewById(R.id.tvMsg);
            Glide.with(HomeActivity.this).load(Url.PROMO_IMAGE+image).into(ivPromo);
            tvMsg.setText(msg);

            v.findViewById(R.id.tvClose).setOnClickListener(v1 -> popupWindow.dismiss());
            // Focusable so the popup receives key events and outside touches ahead of the
            // activity.
            popupWindow.setFocusable(true);
            popupWindow.showAtLocation(v, Gravity.CENTER,0,0);
            popupWindow.setAnimationStyle(R.style.Animation);

            // Set only after showAtLocation returns; if showing throws, the flag stays false and a
            // later chain tries again.
            Url.isPromoShow=true;

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    //GET BANNER
    private void getBanners(){

        // Url.bannerList lives in a static field, so banners are fetched only while it is empty.
        // Both branches continue to getProfile.
        if (Url.bannerList.size()==0){
            HashMap<String,String> map=new HashMap<>();
            map.put("Accesskey", Url.ACCESSKEY);
            map.put("Country_Id",new SharedPrefs(HomeActivity.this).getCountry_Id());
            new NetworkTask(HomeActivity.this, Url.BANNER, response -> {

                try {
                    JSONObject object=new JSONObject(response);
                    String Status=object.getString("Status");
                    // Reset before Status is checked, so a non-"1" answer leaves the list empty
                    // and the next run fetches again.
                    Url.bannerList=new ArrayList<>();
                    if (Status.equals("1")){

                        JSONArray array=object.getJSONArray("Banner");
                        for (int i=0;i<array.length();i++){
                            JSONObject object1=array.getJSONObject(i);
                            BannerUtils utils=(BannerUtils) JsonParser.parseJson(object1,new BannerUtils());
                            Url.bannerList.add(utils);
                        }

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    // Placed in finally so the profile still loads when the banner response fails.
                    getProfile();

                }
            },map,true);

        }else {
            getProfile();
        }
    }

    //GET WALLET AMOUNT
    private void getWallet(){
        HashMap<String,String> map=new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        map.put("User_Id",new SharedPrefs(HomeActivity.this).getUserId());
        map.put("Country_Id",new SharedPrefs(HomeActivity.this).getCountry_Id());
        new NetworkTask(HomeActivity.this, Url.WALLET, response -> {

            try{

                JSONObject object=new JSONObject(response);
                String Wallet_Total=object.getString("Wallet_Total");
                String Currency=object.getString("Currency");
                // Shown as currency then amount, e.g. Currency "USD" and Wallet_Total "12.50" give
                // "USD 12.50". A missing key leaves the label unchanged.
                tvWallet.setText(Currency+" "+Wallet_Total);

            }catch (Exception e){
                e.printStackTrace();
            }

        },map,false);
    }

    //GET PROFILE
    private void getProfile(){
        // Last server step of startup. On Status "1" it saves the user's country, city and map key
        // in SharedPrefs and Url.GOOGLE_CODE before creating the home fragment, so the fragment
        // can read them; the wallet loads after.
        HashMap<String,String> map=new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        map.put("User_Id",new SharedPrefs(HomeActivity.this).getUserId());
        new NetworkTask(HomeActivity.this, Url.PROFILE, response -> {
            try{
                JSONObject object=new JSONObject(response);
                String Status=object.getString("Status");
                if (Status.equals("1")){

                    JSONObject object1=object.getJSONObject("User");
                    UserUtils utils=(UserUtils) JsonParser.parseJson(object1,new UserUtils());

                    new SharedPrefs(HomeActivity.this).setCountry_Id(utils.Country_Id);
                    new SharedPrefs(HomeActivity.this).setCity_Id(utils._City_Id);
                    new SharedPrefs(HomeActivity.this).setCountry_Map(utils.Google_Map);
                    Url.GOOGLE_CODE=utils.Google_Map;

                    new SharedPrefs(HomeActivity.this).setSettings("Login_User_Mobile",utils.Mobile_No);
                    new SharedPrefs(HomeActivity.this).setSettings("Welcome_Msg",utils.Welcome_Msg);

                    callHome();
                    getWallet();

                }else {

                    // Any other status sends empty device details to the server, then logs the
                    // user out.
                    TokenUpdate();

                }

            }catch (Exception e){
                e.printStackTrace();
            }
        },map,false);

    }


    /**
     * Clears the server-side token and device id for the stored user. The callback then logs out
     * and opens login whatever the response contains.
     */
    private void TokenUpdate(){
        HashMap<String,String> map=new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        map.put("Type","CUSTOMER");
        map.put("Device_Token","");
        map.put("Device_Id", "");
        map.put("User_Id", new SharedPrefs(HomeActivity.this).getUserId());

        if (Url.isDebug()){
            Log.e("Post",map.toString());
        }


        new NetworkTask(HomeActivity.this, Url.TOKEN, response -> {
            try {
                if (Url.isDebug()){
                    Log.e("login",response);
                }
                // Runs before any check of the response, so logout happens for every reply that
                // reaches this callback.
                new SharedPrefs(HomeActivity.this).logoutApp();

                Intent intent=new Intent(HomeActivity.this,LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }catch (Exception e){
                e.printStackTrace();
            }
        },map,true);

    }


}
