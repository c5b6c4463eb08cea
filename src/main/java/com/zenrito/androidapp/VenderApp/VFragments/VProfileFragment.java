/*
 * Displays and edits the vendor's profile: name, city, logo, open status, wallet balance and app
 * version, with links to orders, support, password change, timings and logout. onCreateView wires
 * the controls and calls getProfile, which loads PROFILE_VENDOR into the vendorUtils field and
 * then calls getWallet from its finally block, so the balance is requested whether or not the
 * profile loads. The status switch posts each change to PROFILE_VENDOR_EDIT through updateUser.
 * The edit and wallet screens get vendorUtils and share request code 2525, and a RESULT_OK from
 * either reloads the profile. TokenUpdate logs out only after the token request answers.
 */
package com.zenrito.androidapp.VenderApp.VFragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Activities.ChangePasswordActivity;
import com.zenrito.androidapp.Activities.LoginActivity;
import com.zenrito.androidapp.Activities.SupportActivity;
import com.zenrito.androidapp.Files.CircleImageView;
import com.zenrito.androidapp.Model.VendorUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.Activity.TimingsActivity;
import com.zenrito.androidapp.VenderApp.Activity.TimingsItemActivity;
import com.zenrito.androidapp.VenderApp.Activity.VEditProfileActivity;
import com.zenrito.androidapp.VenderApp.Activity.VendorOrderActivity;
import com.zenrito.androidapp.VenderApp.Activity.WalletActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class VProfileFragment extends Fragment {
    private TextView tvName, tvCity, tvWallet;
    private CircleImageView img;
    private Switch swStatus;
    /**
     * Null until the first successful profile response; the edit and wallet screens get whatever
     * it holds when tapped, which is null if they are tapped before then.
     */
    private VendorUtils vendorUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vprofile, container, false);

        TextView tvVersion = v.findViewById(R.id.tvVersion);
        tvVersion.setText(Url.getVersion(getActivity()));
        img = v.findViewById(R.id.imgvw);
        swStatus = v.findViewById(R.id.swStatus);

        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        // A fade-in for the logo, and one slide-up animation object shared by the name and city
        // views.
        img.startAnimation(myAnim);
        tvName = v.findViewById(R.id.tvName);
        tvCity = v.findViewById(R.id.tvCity);
        tvWallet = v.findViewById(R.id.tvWallet);


        Animation myAnim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        tvName.startAnimation(myAnim2);
        tvCity.startAnimation(myAnim2);


        v.findViewById(R.id.earnLayout).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), VendorOrderActivity.class));
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });

        v.findViewById(R.id.supportLayout).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), SupportActivity.class));
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });

        v.findViewById(R.id.layout_Logout).setOnClickListener(view -> {
            // Logout does not happen directly; it waits for the token request's response inside
            // TokenUpdate.
            TokenUpdate();
        });

        v.findViewById(R.id.layoutChangepass).setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), ChangePasswordActivity.class);
            i.putExtra("type", "Change");
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });


        v.findViewById(R.id.tvEdit).setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), VEditProfileActivity.class);
            // Hands the loaded profile to the edit screen; the result comes back through
            // onActivityResult with code 2525.
            intent.putExtra("Vendor", vendorUtils);
            startActivityForResult(intent, 2525);

            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });

        getProfile();

        // Fires on user toggles and also whenever setChecked in getProfile changes the state, so
        // loading a status that differs from the switch's current state posts that status back to
        // the server. The label is updated first, then the request is sent.
        swStatus.setOnCheckedChangeListener((compoundButton, b) -> {

            if (b) {
                swStatus.setText(getResources().getString(R.string.st_active));

            } else {
                swStatus.setText(getResources().getString(R.string.st_deactive));

            }

            HashMap<String, String> par = new HashMap<>();
            par.put("Accesskey", Url.ACCESSKEY);
            par.put("Restaurant_Id", new SharedPrefs(getContext()).getRestaurant_Id());
            par.put("Type", "Status");
            // Only two values are ever sent: checked maps to "Active", unchecked to "Suspended".
            par.put("Status", b ? "Active" : "Suspended");
            updateUser(par);
        });

        // Tapping the row clicks the switch, which toggles it and so runs the listener above.
        v.findViewById(R.id.layoutStatus).setOnClickListener(view -> swStatus.performClick());
        v.findViewById(R.id.layoutTime).setOnClickListener(view -> {
            startActivity(new Intent(getContext(), TimingsItemActivity.class));
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });

        v.findViewById(R.id.layoutResTime).setOnClickListener(view -> {
            startActivity(new Intent(getContext(), TimingsActivity.class));
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });

        v.findViewById(R.id.walletLayout).setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), WalletActivity.class);
            intent.putExtra("Vendor", vendorUtils);
            // Uses the same request code as the edit screen, so a RESULT_OK from the wallet screen
            // also reloads the profile and, through it, the wallet balance.
            startActivityForResult(intent, 2525);

            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });


        return v;
    }

    private void updateUser(HashMap<String, String> par) {
        // The response is ignored; the switch keeps its new state whatever the server answers.
        new NetworkTask(getContext(), Url.PROFILE_VENDOR_EDIT, result -> {

        }, par, true);

    }


    private void getProfile() {
        HashMap<String, String> par = new HashMap<>();
        par.put("Accesskey", Url.ACCESSKEY);
        par.put("Restaurant_Id", new SharedPrefs(getContext()).getRestaurant_Id());
        par.put("Login_From", "Android_Customer_App");
        new NetworkTask(getContext(), Url.PROFILE_VENDOR, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("Status");
                // Any status other than "1" leaves every field as it was, though getWallet still
                // runs.
                if (status.equals("1")) {

                    vendorUtils = (VendorUtils) JsonParser.parseJson(jsonObject.getJSONObject("Restaurant"), new VendorUtils());
                    tvCity.setText(vendorUtils.City_Name);
                    tvName.setText(vendorUtils.Restaurant_Name);
                    // Any value other than "Active" is shown as deactivated.
                    if (vendorUtils.Status.equals("Active")) {
                        swStatus.setChecked(true);
                        swStatus.setText(getResources().getString(R.string.st_active));

                    } else {
                        swStatus.setChecked(false);
                        swStatus.setText(getResources().getString(R.string.st_deactive));
                    }
                    // Glide shows the default user image as a thumbnail while the logo at LOGO_URL
                    // plus the returned file name loads.
                    Glide.with(getActivity())
                            .load(Url.LOGO_URL + vendorUtils.Restaurant_Logo)
                            .thumbnail(Glide.with(this).load(R.drawable.userimage))
                            .into(img);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Placed in finally so the wallet request follows every profile response,
                // including ones that fail to parse.
                getWallet();
            }
        }, par, true);
    }

    private void getWallet() {
        HashMap<String, String> par = new HashMap<>();
        par.put("Accesskey", Url.ACCESSKEY);
        par.put("Restaurant_Id", new SharedPrefs(getContext()).getRestaurant_Id());
        new NetworkTask(getContext(), Url.WALLET_VENDOR, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String wall = jsonObject.getString("Wallet_Amount");
                // Shown as the wallet label, " : ", then the amount exactly as the server sent it;
                // a missing "Wallet_Amount" leaves the old text.
                tvWallet.setText(getResources().getString(R.string.wallet) + " : " + wall);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, par, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both screens opened with 2525 lead here; other request codes and cancelled results
        // change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2525) {
                getProfile();
            }
        }

    }

    private void TokenUpdate() {
        HashMap<String, String> par = new HashMap<>();
        par.put("Accesskey", Url.ACCESSKEY);
        par.put("Type", "VENDER");
        par.put("Device_Token", "");
        par.put("Device_Id", "");
        par.put("User_Id", new SharedPrefs(getContext()).getRestaurant_Id());
        Log.e("Post", par.toString());
        // The callback runs whatever the server returns; the result is only logged before the
        // logout goes ahead.
        new NetworkTask(getContext(), Url.TOKEN, result -> {
            try {
                Log.e("login", result);

                // Stopping the service is wrapped on its own so that a failure there still lets
                // the logout continue.
                try {
                    Intent svc = new SharedPrefs(getContext()).getUserService();
                    getActivity().stopService(svc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Then starts LoginActivity as the root of a fresh task, with the clear-task flags
                // removing the existing activities, and finishes this one, so Back cannot return
                // to the vendor screens.
                new SharedPrefs(getActivity()).logoutApp();
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, par, false);
    }
}
