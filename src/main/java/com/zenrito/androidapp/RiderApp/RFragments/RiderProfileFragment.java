/*
 * Shows the logged-in rider's name, city, photo, wallet balance and app version, with entries for
 * support, password change, profile editing and logout. onCreateView wires the views and click
 * handlers and then calls getProfile; only when that succeeds does it call getWallet, so the
 * wallet always loads after the profile. Edit sends the parsed profileUtils to
 * REditProfileActivity under request code 2525, and a RESULT_OK reply to that code makes
 * onActivityResult fetch the profile again. Logout goes through TokenUpdate, which runs its local
 * sign-out steps once the token request answers, whatever the answer says.
 */
package com.zenrito.androidapp.RiderApp.RFragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Activities.ChangePasswordActivity;
import com.zenrito.androidapp.Activities.LoginActivity;
import com.zenrito.androidapp.Activities.SupportActivity;
import com.zenrito.androidapp.Files.CircleImageView;
import com.zenrito.androidapp.Model.RiderProfileUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.RiderApp.RActivity.REditProfileActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class RiderProfileFragment extends Fragment {

    /**
     * Null until getProfile first succeeds, and replaced on every successful reload, including the
     * one after an edit.
     */
    private RiderProfileUtils profileUtils;
    private TextView tvName, tvCity, tvWallet;
    private CircleImageView img;

    public RiderProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_rider_profile, container, false);

        TextView tvVersion = v.findViewById(R.id.tvVersion);
        tvVersion.setText(Url.getVersion(getActivity()));

        v.findViewById(R.id.supportLayout).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), SupportActivity.class));
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });

        //Image
        img = v.findViewById(R.id.imgvw);
        // The entry animations start as soon as the view is created, before any profile data
        // arrives.
        Animation fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        img.startAnimation(fade_in);

        //TextView
        tvName = v.findViewById(R.id.tvName);
        tvCity = v.findViewById(R.id.tvCity);
        tvWallet = v.findViewById(R.id.tvWallet);
        Animation slide_in_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        tvName.startAnimation(slide_in_up);
        tvCity.startAnimation(slide_in_up);

        //Logout
        v.findViewById(R.id.layout_Logout).setOnClickListener(view -> TokenUpdate());

        //Change Password
        v.findViewById(R.id.layoutChangepass).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
            intent.putExtra("type", "Change");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });

        //Edit Profile
        v.findViewById(R.id.tvEdit).setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), REditProfileActivity.class);
            intent.putExtra("Rider", profileUtils);
            // Request code 2525 must match the check in onActivityResult, or the profile won't
            // reload after an edit.
            startActivityForResult(intent,2525);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });

        getProfile();
        return v;
    }

    private void getProfile() {

        HashMap<String, String> parms = new HashMap<>();
        parms.put("Accesskey", Url.ACCESSKEY);
        parms.put("Rider_Id", new SharedPrefs(getContext()).getRIDER_ID());
        parms.put("Login_From", "Android_Customer_App");

        new NetworkTask(getContext(), Url.PROFILE_RIDER, result -> {
            try {
                JSONObject object = new JSONObject(result);
                if (object.getString("Status").equals("1")) {

                    JSONObject riderInfo = object.getJSONObject("Rider");
                    // Fills a new RiderProfileUtils from the "Rider" object; its fields are then
                    // read directly to fill the views.
                    profileUtils = (RiderProfileUtils) JsonParser.parseJson(riderInfo, new RiderProfileUtils());
                    tvCity.setText(profileUtils.City_Name);
                    tvName.setText(profileUtils.Rider_Name);
                    // The photo address is Url.RIDER_IMAGE plus the image name; the local
                    // userimage drawable is loaded as a thumbnail and shows while the remote image
                    // loads.
                    Glide.with(getActivity()).load(Url.RIDER_IMAGE + profileUtils.Rider_Image)
                            .thumbnail(Glide.with(this).load(R.drawable.userimage))
                            .into(img);
                    // The wallet request is made only here, so a failed profile load also leaves
                    // the wallet text unset.
                    getWallet();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, parms, true);
    }

    private void getWallet() {

        HashMap<String, String> parms = new HashMap<>();
        parms.put("Accesskey", Url.ACCESSKEY);
        parms.put("Rider_Id", new SharedPrefs(getContext()).getRIDER_ID());

        new NetworkTask(getContext(), Url.WALLET_RIDER, result -> {
            try {
                JSONObject object = new JSONObject(result);

                // No Status is checked here; a response without Wallet_Amount throws, the
                // exception is printed, and the wallet text stays unchanged.
                String Wallet_Amount = object.getString("Wallet_Amount");
                // Writes the amount after a fixed label; an amount of "25" shows as "Wallet :
                // 25".
                tvWallet.setText("Wallet :   "+Wallet_Amount);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, parms, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match; a cancelled edit changes nothing.
        if(resultCode==Activity.RESULT_OK && requestCode==2525){
            getProfile();
        }
    }

    private void TokenUpdate() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("Accesskey", Url.ACCESSKEY);
        parms.put("Type", "RIDER");
        parms.put("Device_Token", "");
        parms.put("Device_Id", "");
        parms.put("User_Id", new SharedPrefs(getContext()).getRIDER_ID());

        if (Url.isDebug()) {
            Log.e("Post", parms.toString());
        }

        new NetworkTask(getContext(), Url.TOKEN, result -> {
            try {
                if (Url.isDebug()) {
                    Log.e("login", result);
                }
                // Stopping the service has its own try block, so if it fails the logout steps
                // below still run.
                try {
                    Intent i = new SharedPrefs(getContext()).getUserService();
                    getActivity().stopService(i);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Local sign-out runs in the callback without reading the response, so any reply
                // the callback receives logs the rider out.
                new SharedPrefs(getActivity()).logoutApp();
                Intent intent1 = new Intent(getContext(), LoginActivity.class);
                // NEW_TASK with CLEAR_TASK starts LoginActivity in a fresh task, so Back can't
                // return to the rider screens.
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                // Also closes the host activity after LoginActivity starts.
                getActivity().finish();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }, parms, true);
    }

}
