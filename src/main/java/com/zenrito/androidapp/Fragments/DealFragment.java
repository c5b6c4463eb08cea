/*
 * Builds the deals tab: a banner pager that pages itself and a two-column grid of promo codes.
 * Banners are taken from the shared Url.bannerList where Location equals Url.BANNER_DEALS. The
 * pager only auto-slides when at least one banner matches. The slide loop is a Handler runnable
 * started from onCreateView and removed in onDestroyView. Promo codes come from a network call
 * whose callback sets the grid's adapter.
 */
package com.zenrito.androidapp.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenrito.androidapp.Activities.HomeActivity;
import com.zenrito.androidapp.Adapter.CouponAdapter;
import com.zenrito.androidapp.Adapter.SliderPagerAdapter;
import com.zenrito.androidapp.Model.BannerUtils;
import com.zenrito.androidapp.Model.CouponUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealFragment extends Fragment {

    private ViewPager vpBanner;
    /**
     * The page the next slider tick moves to, computed from the pager's current item on each tick.
     */
    private int currentPage = 0;
    private ArrayList<BannerUtils> arrayList;
    /**
     * Created with no argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler sliderHandler = new Handler();
    private RecyclerView rvPromo;
    private Runnable run;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so HomeActivity.setBottom(2) is called again
        // each time this fragment returns.
        HomeActivity.setBottom(2);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_deal_1, container, false);
        vpBanner = v.findViewById(R.id.vpBanner);
        rvPromo = v.findViewById(R.id.rvPromo);
        rvPromo.setHasFixedSize(true);
        rvPromo.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Stops the grid from handling nested scrolling itself.
        rvPromo.setNestedScrollingEnabled(false);
        setBanners();
        getCodes();
        return v;
    }

    private void setBanners() {
        arrayList = new ArrayList<>();

        // Keeps only matching entries; for example, with locations [deals, home, deals] the pager
        // gets the first and third banners.
        for (int j = 0; j < Url.bannerList.size(); j++) {
            if (Url.bannerList.get(j).Location.equals(Url.BANNER_DEALS)) {
                arrayList.add(Url.bannerList.get(j));
            }
        }
        SliderPagerAdapter adapter = new SliderPagerAdapter(getActivity(), arrayList);
        vpBanner.setAdapter(adapter);

        // With no matching banners the pager is hidden and the slider is never started, so run
        // stays null.
        if (arrayList.size() != 0) {
            vpBanner.setVisibility(View.VISIBLE);
            autoSlider();
        } else {
            vpBanner.setVisibility(View.GONE);
        }

    }

    private void autoSlider() {
        // The first tick comes after 500 ms and each later tick after 4000 ms.
        currentPage = 0;
        run = () -> {
            // Reschedules first, so the loop continues. run is assigned here, well before this
            // first executes.
            sliderHandler.postDelayed(run, 4000);
            // Reads the pager's live position, so manual swipes are kept. With 3 banners, item 2
            // wraps to 0, and item 0 or 1 moves forward one.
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
        // Removing the pending runnable ends the loop, so ticks stop touching vpBanner after its
        // view is destroyed; run is null when no banners matched.
        if (run != null) {
            sliderHandler.removeCallbacks(run);
        }
    }
    /**
     * Posts the stored user type and id to the coupon endpoint and parses each "PromoCodes" object
     * into a CouponUtils through JsonParser.
     */
    private void getCodes() {
        HashMap<String, String> map = new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        map.put("User_Type", new SharedPrefs(getContext()).getUserTYPE());
        map.put("User_Id", new SharedPrefs(getContext()).getUserId());
        new NetworkTask(getContext(), Url.COUPON_LIST, result -> {
            try {
                Log.e("CODE_", result);
                JSONObject object = new JSONObject(result);
                JSONArray jsonArray = object.getJSONArray("PromoCodes");
                ArrayList<CouponUtils> list = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    list.add((CouponUtils) JsonParser.parseJson(jsonArray.getJSONObject(j), new CouponUtils()));
                }
                CouponAdapter adapter = new CouponAdapter(getContext(), list, true);
                rvPromo.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, map, true);
    }

}
