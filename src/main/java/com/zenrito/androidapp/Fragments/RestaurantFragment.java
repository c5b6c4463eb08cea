/*
 * Shows the main restaurant listing: a banner slider, a list fetched from the listing endpoint, a
 * search entry and a filter popup. Listing and category requests both start when the view is
 * created, and swipe-to-refresh repeats only the listing request. The category list is shared
 * state: getCategory fills it, the filter popup's grid adapter is built on the same list, and
 * Apply reads its isSelected flags. Apply turns the popup's choices into Rate, Price and Category
 * extras and opens SearchActivity with type "Filter", while the search card opens it with type
 * "Search".
 */
package com.zenrito.androidapp.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zenrito.androidapp.Activities.HomeActivity;
import com.zenrito.androidapp.Activities.SearchActivity;
import com.zenrito.androidapp.Adapter.CategoryAdapter;
import com.zenrito.androidapp.Adapter.ListingAdapter;
import com.zenrito.androidapp.Adapter.SliderPagerAdapter;
import com.zenrito.androidapp.Model.BannerUtils;
import com.zenrito.androidapp.Model.CategoryUtils;
import com.zenrito.androidapp.Model.ListUtils;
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

public class RestaurantFragment extends Fragment {
    /**
     * Its refresh spinner is stopped in getListing's finally block, whether the load succeeded or
     * not.
     */
    SwipeRefreshLayout swipeFeed;
    private RecyclerView rvListing;
    private ViewPager vpBanner;
    private ArrayList<BannerUtils> arrayList;
    /**
     * Shared between getCategory, which fills it, and the filter popup, which displays it and
     * reads the selection from it.
     */
    ArrayList<CategoryUtils> categoryList = new ArrayList<>();
    private Runnable run;
    private int currentPage = 0;
    /**
     * Runs the banner slide callbacks; onDestroyView removes them.
     */
    private Handler sliderHandler = new Handler();

    @Override
    public void onResume() {
        super.onResume();
        // Reports 1 to HomeActivity.setBottom on every resume, as ProfileFragment does with 4.
        HomeActivity.setBottom(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restaurant, container, false);

        rvListing = view.findViewById(R.id.rvListing);
        vpBanner = view.findViewById(R.id.vpBanner);

        swipeFeed = view.findViewById(R.id.swipeFeed);
        // Needs vpBanner assigned on the line above, since it sets the adapter immediately.
        setBanners();

        rvListing.setHasFixedSize(true);
        rvListing.setLayoutManager(new LinearLayoutManager(getContext()));
        // Turned off so the list scrolls with its parent layout rather than on its own.
        rvListing.setNestedScrollingEnabled(false);

        view.findViewById(R.id.filter).setOnClickListener(v -> {
            showFilterPopup();
        });
        view.findViewById(R.id.cardSearch).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), SearchActivity.class);
            intent.putExtra("type", "Search");
            startActivity(intent);
        });

        // Both requests start together with no ordering between them, so the filter popup can open
        // before categories arrive and show an empty grid.
        getListing();
        getCategory();
        // Refresh reruns only the listing; categories stay as loaded.
        swipeFeed.setOnRefreshListener(this::getListing);
        swipeFeed.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        return view;
    }

    private static final String TAG = "bottom_sheet";

    @SuppressLint({"InflateParams", "UseCompatLoadingForDrawables"})
    public void showFilterPopup() {
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View promptsView = li.inflate(R.layout.fragment_bottomsheet, null);
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back cannot dismiss the dialog; only the close icon or Apply does.
        dialog.setCancelable(false);
        dialog.setContentView(promptsView);
        promptsView.findViewById(R.id.ivClose).setOnClickListener(v -> dialog.dismiss());

        CheckBox cbRate = promptsView.findViewById(R.id.cbRate);
        CheckBox cbPrice = promptsView.findViewById(R.id.cbPrice);
        Button btnApply = promptsView.findViewById(R.id.btnApply);
        TextView tvRate = promptsView.findViewById(R.id.tvRate);
        TextView tvPrice = promptsView.findViewById(R.id.tvPrice);
        RecyclerView rvCategory = promptsView.findViewById(R.id.rvCategory);
        rvCategory.setHasFixedSize(true);
        rvCategory.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Rate starts checked and price unchecked each time the popup opens; the label texts
        // change only when a box is toggled, so their first text comes from the layout.
        cbRate.setChecked(true);
        cbPrice.setChecked(false);

        cbPrice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                tvPrice.setText("Price High to Low");
            } else {
                tvPrice.setText("Price Low to High");
            }
        });
        cbRate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                tvRate.setText("High Rated");
            } else {
                tvRate.setText(" Low Rated");
            }
        });
        btnApply.setOnClickListener(v -> {
            ArrayList<String> selectedCategories = new ArrayList<>();
            for (int i = 0; i < categoryList.size(); i++) {
                if (categoryList.get(i).isSelected) {
                    selectedCategories.add(categoryList.get(i).Category_Name);
                }
            }
            // Selected names join with commas, for example "Pizza" and "Burger" give
            // "Pizza,Burger"; with nothing selected the result is an empty string.
            String category = TextUtils.join(",", selectedCategories);
            // Unchecked boxes send "Low" and checked boxes send "High", for both rate and price.
            String rate = "Low";
            String price = "Low";

            if (cbRate.isChecked()) {
                rate = "High";
            }
            if (cbPrice.isChecked()) {
                price = "High";
            }
            Intent intent = new Intent(getContext(), SearchActivity.class);
            intent.putExtra("type", "Filter");
            intent.putExtra("Rate", rate);
            intent.putExtra("Price", price);
            intent.putExtra("Category", category);
            startActivity(intent);
            dialog.dismiss();
        });
        // The adapter gets the same categoryList object, so selections stay on the list after the
        // popup closes and show again when it reopens, until getCategory reloads the list.
        CategoryAdapter adapter = new CategoryAdapter(getContext(), categoryList, rvCategory);
        rvCategory.setAdapter(adapter);
        dialog.show();
    }

    /**
     * Posts the access key and stored country id and expects a "Category" array of plain strings;
     * each becomes an unselected entry, and any error is printed and leaves the list as it was.
     */
    private void getCategory() {
        HashMap<String, String> post = new HashMap<>();
        post.put("Accesskey", Url.ACCESSKEY);
        post.put("Country_Id", new SharedPrefs(getContext()).getCountry_Id());
        new NetworkTask(getContext(), Url.CATEGORY, result -> {
            try {
                if (Url.isDebug())
                    Log.e("cate", result);

                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("Category");
                // A recreated view loads the categories again: they replace the earlier ones
                categoryList.clear();
                for (int j = 0; j < jsonArray.length(); j++) {
                    String category = jsonArray.getString(j);
                    CategoryUtils categoryUtils = new CategoryUtils();
                    categoryUtils.Category_Name = category;
                    categoryUtils.isSelected = false;
                    categoryList.add(categoryUtils);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, post, false);
    }

    /**
     * Posts the country, vendor type, user and city ids from SharedPrefs with type "List_Main";
     * only a response with Status "1" replaces the list.
     */
    private void getListing() {
        HashMap<String, String> post = new HashMap<>();
        post.put("Accesskey", Url.ACCESSKEY);
        post.put("Country_Id", new SharedPrefs(getContext()).getCountry_Id());
        post.put("Type", "List_Main");
        post.put("Vendor_Type_Id", new SharedPrefs(getActivity()).getV_Type_Id());
        post.put("User_Id", new SharedPrefs(getContext()).getUserId());
        post.put("City_Id", new SharedPrefs(getContext()).getCity_Id());
        if (Url.isDebug())
            Log.e("Posting", post.toString());

        new NetworkTask(getActivity(), Url.LISTING, result -> {
            try {
                if (Url.isDebug())
                    Log.e("response_", result + "_");

                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("Status").equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Restaurant");
                    ArrayList<ListUtils> arrayList = new ArrayList<>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        ListUtils listUtils = (ListUtils) JsonParser.parseJson(jsonArray.getJSONObject(j), new ListUtils());
                        // The response holds bare file names; the logo and cover base URLs are
                        // prefixed before the items reach the adapter.
                        listUtils.Restaurant_Logo = Url.LOGO_URL.concat(listUtils.Restaurant_Logo);
                        listUtils.Restaurant_Cover_Image = Url.COVER_URL.concat(listUtils.Restaurant_Cover_Image);
                        arrayList.add(listUtils);
                    }
                    // A new adapter replaces the old one on every successful load, so a refresh
                    // shows only the latest results.
                    ListingAdapter adapter = new ListingAdapter(getActivity(), arrayList);
                    rvListing.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on success, on a Status other than "1" and on a parse failure alike, so the
                // swipe spinner never stays on.
                swipeFeed.setRefreshing(false);
            }
        }, post, true);
    }

    /**
     * Keeps only banners whose Location matches the restaurant location; the pager is hidden, and
     * the slider never started, when none match.
     */
    private void setBanners() {
        arrayList = new ArrayList<>();
        for (int i = 0; i < Url.bannerList.size(); i++) {
            BannerUtils bannerUtils = Url.bannerList.get(i);
            if (bannerUtils.Location.equals(Url.BANNER_RESTAURANT)) {
                arrayList.add(bannerUtils);
            }
        }
        SliderPagerAdapter adapter = new SliderPagerAdapter(getActivity(), arrayList);
        vpBanner.setAdapter(adapter);
        if (arrayList.size() != 0) {
            vpBanner.setVisibility(View.VISIBLE);
            autoSlider();
        } else {
            vpBanner.setVisibility(View.GONE);
        }
    }

    /**
     * The first slide runs after 500 ms and each run reposts itself for 4000 ms later, so the loop
     * continues until onDestroyView removes it.
     */
    private void autoSlider() {
        currentPage = 0;
        run = () -> {
            sliderHandler.postDelayed(run, 4000);
            // With 4 banners, item 3 wraps to 0; any other item moves to the next index.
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
        // Stops the self-reposting slide callback when the fragment's view is destroyed.
        if (run != null)
            sliderHandler.removeCallbacks(run);
    }
}
