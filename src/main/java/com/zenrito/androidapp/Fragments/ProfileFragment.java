/*
 * Shows the signed-in user's profile screen: it binds the views, starts a banner slider from the
 * shared banner list and fetches the profile from the server. A successful profile response fills
 * the views, saves country, map and city values to SharedPrefs and then chains a wallet request
 * that needs the saved country id. Row clicks open other activities, and the edit screen is opened
 * for a result so that a confirmed edit triggers a fresh profile load. Logout posts a token update
 * and, once any response arrives, clears stored preferences and restarts at the login screen with
 * a cleared back stack.
 */
package com.zenrito.androidapp.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Activities.ChangePasswordActivity;
import com.zenrito.androidapp.Activities.ContactsActivity;
import com.zenrito.androidapp.Activities.CountryActivity;
import com.zenrito.androidapp.Activities.EditProfileActivity;
import com.zenrito.androidapp.Activities.HomeActivity;
import com.zenrito.androidapp.Activities.LoginActivity;
import com.zenrito.androidapp.Activities.OrderActivity;
import com.zenrito.androidapp.Activities.SupportActivity;
import com.zenrito.androidapp.Adapter.SliderPagerAdapter;
import com.zenrito.androidapp.Files.CircleImageView;
import com.zenrito.androidapp.Model.BannerUtils;
import com.zenrito.androidapp.Model.UserUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.PermissionCheck;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.Activity.WalletActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    private TextView tvName, tvCity, tvCityIn, tvLang, tvCountry, tvRefer;
    /**
     * Passed to ContactsActivity on the refer click; it is 0 until a profile loads, then holds
     * Digit minus the length of Country_Code.
     */
    int c_digit = 0;
    private CircleImageView img;
    private LinearLayout layoutRefer;
    private ViewPager vpBanner;
    /**
     * Holds null until the first profile response with Status "1"; the edit click sends whatever
     * it holds at that moment.
     */
    private UserUtils userUtils;
    /**
     * Only the banners whose Location matches the profile location; autoSlider uses its size to
     * decide when to wrap.
     */
    private ArrayList<BannerUtils> arrayList;
    /**
     * Index the slider moves to next; each autoSlider call resets it to 0.
     */
    private int currentPage = 0;
    /**
     * The self-reposting slide step; it stays null when there are no banners, which is why
     * onDestroyView checks it.
     */
    private Runnable run;
    /**
     * Runs the banner auto-slide callbacks. onDestroyView must remove them.
     */
    private Handler sliderHandler = new Handler();

    @Override
    public void onResume() {
        // Reports 4 to HomeActivity.setBottom every time this fragment resumes; RestaurantFragment
        // reports 1 in the same way.
        super.onResume();
        HomeActivity.setBottom(4);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        TextView tvVersion = view.findViewById(R.id.tvVersion);
        new PermissionCheck(getActivity(), "CONTACTS");
        tvVersion.setText(Url.getVersion(getActivity()));

        img = view.findViewById(R.id.imgvw);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        img.startAnimation(animation);

        layoutRefer = view.findViewById(R.id.layoutRefer);
        tvName = view.findViewById(R.id.tvName);
        tvCity = view.findViewById(R.id.tvCity);
        tvCityIn = view.findViewById(R.id.tvCityIn);
        tvLang = view.findViewById(R.id.tvLang);
        tvCountry = view.findViewById(R.id.tvCountry);
        tvRefer = view.findViewById(R.id.tvRefer);
        vpBanner = view.findViewById(R.id.vpBanner);
        // Must come after vpBanner is bound, because setBanners sets its adapter and visibility
        // right away.
        setBanners();

        layoutRefer.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ContactsActivity.class);
            // Read when the click happens, so the value comes from the latest successful profile
            // load, or 0 before any.
            intent.putExtra("c_digit", c_digit);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });

        view.findViewById(R.id.supportLayout).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SupportActivity.class));
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });

        Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        tvName.startAnimation(animation2);
        tvCity.startAnimation(animation2);
        view.findViewById(R.id.layoutorder).setOnClickListener(view1 -> {
            startActivity(new Intent(getActivity(), OrderActivity.class));
            getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
        });

        view.findViewById(R.id.layout_Logout).setOnClickListener(view1 -> {
            // Logs out through the server token call; the local session is cleared only inside
            // that call's callback.
            TokenUpdate();
        });

        view.findViewById(R.id.layoutChangepass).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
            intent.putExtra("type", "Change");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });

        view.findViewById(R.id.tvEdit).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), EditProfileActivity.class);
            intent.putExtra("User", userUtils);
            // Request code 2525 is the one onActivityResult matches to reload the profile.
            startActivityForResult(intent, 2525);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });


        view.findViewById(R.id.layoutCountry).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), CountryActivity.class);
            intent.putExtra("type", "Country");
            startActivity(intent);
        });

        view.findViewById(R.id.layoutLang).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), CountryActivity.class);
            intent.putExtra("type", "Language");
            startActivity(intent);
        });

        view.findViewById(R.id.walletLayout).setOnClickListener(v -> {
            startActivity(new Intent(getContext(), WalletActivity.class));
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });

        view.findViewById(R.id.layoutCity).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), CountryActivity.class);
            intent.putExtra("type", "City");
            startActivity(intent);
        });

        // Runs last, after every view field is assigned, because the response callback writes into
        // those views.
        getProfile();
        return view;
    }

    /**
     * Posts the access key and stored user id to the profile endpoint; only a response with Status
     * "1" changes anything, and any parse or field error is printed and ignored, so the wallet
     * request is skipped.
     */
    private void getProfile() {
        HashMap<String, String> post = new HashMap<>();
        post.put("Accesskey", Url.ACCESSKEY);
        post.put("User_Id", new SharedPrefs(getContext()).getUserId());
        new NetworkTask(getContext(), Url.PROFILE, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("Status").equals("1")) {
                    userUtils = (UserUtils) JsonParser.parseJson(jsonObject.getJSONObject("User"), new UserUtils());
                    // The country id is saved before getWallet runs because getWallet reads
                    // Country_Id back from SharedPrefs for its request.
                    new SharedPrefs(getContext()).setCountry_Id(userUtils.Country_Id);
                    new SharedPrefs(getContext()).setCountry_Map(userUtils.Google_Map);
                    new SharedPrefs(getContext()).setCity_Id(userUtils._City_Id);
                    // Also published to the static Url.GOOGLE_CODE, so other code reading that
                    // field sees this user's value.
                    Url.GOOGLE_CODE = userUtils.Google_Map;
                    tvCountry.setText(userUtils.Country_Name);
                    tvCity.setText(userUtils.City_Name);
                    tvCityIn.setText(userUtils.City_Name);
                    // The language label comes from SharedPrefs, not from the profile response.
                    tvLang.setText(new SharedPrefs(getContext()).getLang_Name());
                    tvName.setText(userUtils.UserName);

                    // Only the exact string "1" shows the refer row; any other value hides it.
                    if (userUtils.Refer_Show.equals("1")) {
                        layoutRefer.setVisibility(View.VISIBLE);
                    } else {
                        layoutRefer.setVisibility(View.GONE);
                    }
                    tvRefer.setText("Refer Users and get " + userUtils.Currency_Letter + " " + userUtils.Refer_Amount);
                    // For example, Digit "12" and Country_Code "+91" give 12 - 3 = 9; a Digit that
                    // is not a number throws, and the catch then skips the image load and the
                    // wallet request.
                    c_digit = Integer.parseInt(userUtils.Digit) - userUtils.Country_Code.length();
                    Glide.with(ProfileFragment.this)
                            .load(Url.USER_IMAGE + userUtils.Profile_Image)
                            .thumbnail(Glide.with(this).load(R.drawable.userimage))
                            .into(img);
                    // Chained here so that it runs only after the country id has been stored.
                    getWallet();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, post, true);
    }

    /**
     * Posts user id and the stored country id to the wallet endpoint and shows "currency total" in
     * HomeActivity's static tvWallet; a missing key throws JSONException, which is printed and the
     * label is left unchanged.
     */
    private void getWallet() {
        HashMap<String, String> post = new HashMap<>();
        post.put("Accesskey", Url.ACCESSKEY);
        post.put("User_Id", new SharedPrefs(getContext()).getUserId());
        post.put("Country_Id", new SharedPrefs(getContext()).getCountry_Id());
        new NetworkTask(getContext(), Url.WALLET, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String total = jsonObject.getString("Wallet_Total");
                String currency = jsonObject.getString("Currency");
                HomeActivity.tvWallet.setText(currency + " " + total);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, post, false);
    }

    /**
     * Filters the global Url.bannerList down to profile banners and binds them to the pager; the
     * slider starts only when at least one banner matched.
     */
    private void setBanners() {
        arrayList = new ArrayList<>();
        for (int i = 0; i < Url.bannerList.size(); i++) {
            BannerUtils bannerUtils = Url.bannerList.get(i);
            if (bannerUtils.Location.equals(Url.BANNER_PROFILE)) {
                arrayList.add(bannerUtils);
            }
        }
        SliderPagerAdapter adapter = new SliderPagerAdapter(getActivity(), arrayList);
        vpBanner.setAdapter(adapter);
        if (arrayList.size() != 0) {
            vpBanner.setVisibility(View.VISIBLE);
            autoSlider();
        } else {
            // With no banners autoSlider is never called, so run stays null.
            vpBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Schedules the first slide after 500 ms, then every 4000 ms, advancing one page and wrapping
     * to the first after the last.
     */
    private void autoSlider() {
        currentPage = 0;
        run = () -> {
            // Reposts before moving, so the loop goes on until onDestroyView removes it.
            sliderHandler.postDelayed(run, 4000);
            // With 3 banners, item 0 goes to 1, 1 goes to 2, and 2 wraps to 0; with one banner the
            // index stays at 0.
            if (vpBanner.getCurrentItem() == arrayList.size() - 1) {
                currentPage = 0;
            } else {
                currentPage = vpBanner.getCurrentItem() + 1;
            }
            vpBanner.setCurrentItem(currentPage);
        };
        sliderHandler.postDelayed(run, 500);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the self-reposting runnable keeps running after the view is gone.
        if (run != null)
            sliderHandler.removeCallbacks(run);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from request 2525 (the edit screen) reloads the profile; cancelled or
        // other requests are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2525) {
                getProfile();
            }
        }
    }

    /**
     * Sends the user id with type CUSTOMER and empty token and device id fields to the token
     * endpoint, then logs out locally.
     */
    private void TokenUpdate() {
        HashMap<String, String> post = new HashMap<>();
        post.put("Accesskey", Url.ACCESSKEY);
        post.put("Type", "CUSTOMER");
        post.put("Device_Token", "");
        post.put("Device_Id", "");
        post.put("User_Id", new SharedPrefs(getContext()).getUserId());
        if (Url.isDebug())
            Log.e("Post", post.toString());
        new NetworkTask(getContext(), Url.TOKEN, result -> {
            try {
                if (Url.isDebug())
                    Log.e("login", result);

                // Runs for any response body, because Status is never checked; preferences are
                // cleared before the login screen starts.
                new SharedPrefs(getActivity()).logoutApp();
                Intent i = new Intent(getContext(), LoginActivity.class);
                // These flags clear the existing task, so Back from the login screen does not
                // return into the app.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                // Finishes the host activity so it does not stay behind the new login task.
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, post, true);
    }
}
