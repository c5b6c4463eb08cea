/*
 * Builds the home screen: a banner carousel fed from Url.bannerList, a horizontal category strip,
 * a vertical restaurant list and a pending-orders section that stays hidden until the server
 * returns at least one order. The network loads run as a fixed chain. The category response,
 * whether or not it parses, triggers the listing request, and the listing response triggers the
 * pending-orders request when the order flag is true. Request parameters are read from SharedPrefs
 * on each call, so a vendor type changed in the popup applies to the next load. The banner slider
 * runs as a Handler loop that onDestroyView stops.
 */
package com.zenrito.androidapp.Fragments;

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
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenrito.androidapp.Activities.HomeActivity;
import com.zenrito.androidapp.Activities.SearchActivity;
import com.zenrito.androidapp.Adapter.CategoryHomeAdapter;
import com.zenrito.androidapp.Adapter.ListingAdapter;
import com.zenrito.androidapp.Adapter.OrderAdapter;
import com.zenrito.androidapp.Adapter.SliderPagerAdapter;
import com.zenrito.androidapp.Adapter.VendorTypeAdapter;
import com.zenrito.androidapp.Model.AddonSubUtils;
import com.zenrito.androidapp.Model.BannerUtils;
import com.zenrito.androidapp.Model.CategoryUtils;
import com.zenrito.androidapp.Model.ListUtils;
import com.zenrito.androidapp.Model.OrderItemUtils;
import com.zenrito.androidapp.Model.OrderUtils;
import com.zenrito.androidapp.Model.VendorTypeUtils;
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

public class HomeFragment extends Fragment {
    private static final String TAG = "bottom_sheet";
    private RecyclerView rvListing, rvHomeCategory, rvOrders, rvListing2;
    private LinearLayout layoutPending;
    private ViewPager vpBanner;
    /**
     * Banners whose Location equals Url.BANNER_HOME; the slider runnable reads its size to know
     * when to wrap back to the first page.
     */
    private ArrayList<BannerUtils> arrayList;
    /**
     * Index of the page the slider shows next; reset to 0 each time autoSlider starts.
     */
    private int currentPage = 0;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment, and run executes on that thread.
     */
    private Handler sliderHandler = new Handler();
    /**
     * Self-reposting slider step, assigned only by autoSlider.
     */
    private Runnable run;

    /**
     * Looks up the views and configures every list before any request starts, because the response
     * callbacks only call setAdapter on them. setBanners must come after the vpBanner lookup. The
     * pending section starts hidden, and only getOrders shows it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        layoutPending = v.findViewById(R.id.layoutPending);
        rvHomeCategory = v.findViewById(R.id.rvHomeCategory);
        vpBanner = v.findViewById(R.id.vpBanner);
        rvListing2 = v.findViewById(R.id.rvListing2);

        setBanners();
        layoutPending.setVisibility(View.GONE);
        rvHomeCategory.setHasFixedSize(true);
        rvHomeCategory.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        rvListing2.setHasFixedSize(true);
        rvListing2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        rvListing = v.findViewById(R.id.rvListing);
        rvListing.setHasFixedSize(true);
        rvListing.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // With nested scrolling off, the list does not pass its scroll gestures to a scrolling
        // parent.
        rvListing.setNestedScrollingEnabled(false);

        rvOrders = v.findViewById(R.id.rvOrders);
        rvOrders.setHasFixedSize(true);
        rvOrders.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvOrders.setNestedScrollingEnabled(false);


        // Opens the filter sheet in the activity's fragment manager; TAG is only the name it is
        // added under.
        v.findViewById(R.id.filter).setOnClickListener(view -> {
            BottomsheetFragment bottomSheet = new BottomsheetFragment();
            bottomSheet.show(getActivity().getSupportFragmentManager(), TAG);
        });

        v.findViewById(R.id.cardSearch).setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), SearchActivity.class);
            // SearchActivity receives "type" = "Search" as an extra.
            intent.putExtra("type", "Search");
            startActivity(intent);
        });

        v.findViewById(R.id.tvShowAll).setOnClickListener(view -> {
            // Simulates a tap on HomeActivity's static layout2 view, so its click listener runs as
            // if the user had tapped it.
            HomeActivity.layout2.performClick();
        });

        // true runs the whole chain: categories, then listing, then pending orders.
        getHomeCategory(true);

        return v;
    }

    /**
     * Posts the country and the current vendor type to Url.CATEGORY_HOME and fills rvHomeCategory
     * from Category_Array. The order flag is only passed on to getListing, where it decides
     * whether the pending-orders request runs. The vendor popup passes false, which reloads
     * categories and listing without fetching orders again.
     */
    private void getHomeCategory(boolean order) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Country_Id", new SharedPrefs(getContext()).getCountry_Id());
        params.put("Vendor_Type_Id", new SharedPrefs(getActivity()).getV_Type_Id());
        new NetworkTask(getActivity(), Url.CATEGORY_HOME, s -> {
            try {
                if (Url.isDebug())
                    Log.e("RES_CATE", s + "_");
                JSONObject jsonObject = new JSONObject(s);
                ArrayList<CategoryUtils> arrayList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("Category_Array");
                for (int i = 0; i < jsonArray.length(); i++) {
                    CategoryUtils utils = (CategoryUtils) JsonParser.parseJson(jsonArray.getJSONObject(i), new CategoryUtils());
                    // The logo path from the server is prefixed with Url.LOGO_URL before the
                    // adapter uses it.
                    utils.Restaurant_Logo = Url.LOGO_URL.concat(utils.Restaurant_Logo);
                    arrayList.add(utils);
                }

                CategoryHomeAdapter adapter = new CategoryHomeAdapter(getContext(), arrayList);
                rvHomeCategory.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs in finally, so the listing still loads when the category JSON fails to
                // parse. In that case the previous category adapter stays in place.
                getListing("List_Home", order);
            }
        }, params, true);
    }

    /**
     * Requests restaurants for the given list type, country, city, user and vendor type. A list is
     * built only for Status "1", and only type "List_Home" reaches rvListing. Any other status
     * leaves the current adapter unchanged.
     */
    private void getListing(String type, boolean order) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Country_Id", new SharedPrefs(getContext()).getCountry_Id());
        params.put("Type", type);
        params.put("Vendor_Type_Id", new SharedPrefs(getActivity()).getV_Type_Id());
        params.put("User_Id", (new SharedPrefs(getContext()).getUserId()));
        params.put("City_Id", new SharedPrefs(getContext()).getCity_Id());
        if (Url.isDebug())
            Log.e("Posting", params.toString());
        new NetworkTask(getActivity(), Url.LISTING, s -> {
            try {
                if (Url.isDebug())
                    Log.e("response_", s + "_");
                JSONObject jsonObject = new JSONObject(s);
                String Status = jsonObject.getString("Status");
                if (Status.equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Restaurant");

                    ArrayList<ListUtils> arrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ListUtils utils = (ListUtils) JsonParser.parseJson(jsonArray.getJSONObject(i), new ListUtils());
                        // Logo and cover paths are each made absolute with their own base:
                        // LOGO_URL for the logo, COVER_URL for the cover.
                        utils.Restaurant_Logo = Url.LOGO_URL.concat(utils.Restaurant_Logo);
                        utils.Restaurant_Cover_Image = Url.COVER_URL.concat(utils.Restaurant_Cover_Image);

                        arrayList.add(utils);
                    }

                    if (type.equals("List_Home")) {
                        ListingAdapter adapter = new ListingAdapter(getActivity(), arrayList);
                        rvListing.setAdapter(adapter);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // In finally, so pending orders are still fetched after a failed or non-"1"
                // listing response, but only when the chain started with order true.
                if (order)
                    getOrders();
            }
        }, params, false);
    }

    /**
     * Asks Url.ORDER_LIST for this user's orders with Get_Pending set to "Yes" and fills rvOrders.
     * Each order's Item array becomes OrderItemUtils objects. Each item's AddOn array becomes both
     * a list of AddonSubUtils and one display string.
     */
    private void getOrders() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Get_Pending", "Yes");
        params.put("User_Id", new SharedPrefs(getActivity()).getUserId());

        new NetworkTask(getContext(), Url.ORDER_LIST, s -> {
            try {
                if (Url.isDebug())
                    Log.e("order", s);
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.getJSONArray("Order");
                ArrayList<OrderUtils> arrayList = new ArrayList<>();
                // An empty Order array hides the pending section, and a non-empty one shows it. If
                // parsing throws first, the visibility stays as it was.
                if (jsonArray.length() != 0) {
                    layoutPending.setVisibility(View.VISIBLE);


                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject orderObject = jsonArray.getJSONObject(i);
                        OrderUtils order = (OrderUtils) JsonParser.parseJson(orderObject, new OrderUtils());
                        ArrayList<OrderItemUtils> itemsList = new ArrayList<>();
                        JSONArray itemArray = orderObject.getJSONArray("Item");
                        for (int j = 0; j < itemArray.length(); j++) {
                            JSONObject object = itemArray.getJSONObject(j);
                            JSONArray addon = object.getJSONArray("AddOn");
                            ArrayList<String> items = new ArrayList<>();
                            ArrayList<AddonSubUtils> addonSubList = new ArrayList<>();
                            for (int k = 0; k < addon.length(); k++) {
                                AddonSubUtils add = (AddonSubUtils) JsonParser.parseJson(addon.getJSONObject(k), new AddonSubUtils());
                                items.add(add.Addon_Item_Name);
                                addonSubList.add(add);
                            }

                            OrderItemUtils item = (OrderItemUtils) JsonParser.parseJson(object, new OrderItemUtils());
                            // Example: add-ons "Cheese" and "Olives" with AddOn_Total_Price "20"
                            // and Currency_Letter "Rs" give "Cheese, Olives ( Rs 20 )". A total of
                            // "0" leaves just "Cheese, Olives", and no add-ons gives an empty
                            // string.
                            String addonsList = TextUtils.join(", ", items);
                            if (!addonsList.equals("") && !item.AddOn_Total_Price.equals("0"))
                                addonsList += " ( " + order.Currency_Letter + " " + item.AddOn_Total_Price + " )";
                            item.setAddOn(addonsList);
                            item.setAddonSubList(addonSubList);
                            itemsList.add(item);
                        }
                        order.setOrderItemList(itemsList);
                        arrayList.add(order);
                    }

                    OrderAdapter orderAdapter = new OrderAdapter(getContext(), arrayList);
                    rvOrders.setAdapter(orderAdapter);
                } else {
                    layoutPending.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, params, false);
    }

    /**
     * Filters the shared Url.bannerList down to home-location banners. The adapter is set even
     * when the list is empty; the pager is then hidden and no slider starts, so run stays null.
     */
    private void setBanners() {
        arrayList = new ArrayList<>();
        for (int i = 0; i < Url.bannerList.size(); i++) {
            BannerUtils utils = Url.bannerList.get(i);
            if (utils.Location.equals(Url.BANNER_HOME))
                arrayList.add(utils);
        }

        SliderPagerAdapter adapter = new SliderPagerAdapter(getActivity(), arrayList);
        vpBanner.setAdapter(adapter);
        if (arrayList.size() != 0) {
            vpBanner.setVisibility(View.VISIBLE);
            autoSlider();
        } else
            vpBanner.setVisibility(View.GONE);
    }

    /**
     * The first advance comes after 500 ms, then one every 4000 ms. The runnable reposts itself
     * before advancing, so the loop continues until removeCallbacks. With 3 banners the pages go
     * 0, 1, 2; index 2 equals size minus 1, so the next page is 0. The next page is worked out
     * from vpBanner.getCurrentItem(), so a page the user swiped to is continued from.
     */
    private void autoSlider() {
        currentPage = 0;
        run = () -> {
            sliderHandler.postDelayed(run, 4000);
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
        // run is null when there were no banners. Removing the callback stops the self-posting
        // loop once the view is gone (a new view starts its own).
        if (run != null)
            sliderHandler.removeCallbacks(run);
    }

    /**
     * Fetches the vendor types for the user and opens the popup only when at least one comes back.
     * Any exception, including a missing Vendor_Types key, is printed and no popup appears.
     */
    private void getVendorTypes() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("User_Id", new SharedPrefs(getContext()).getUserId());
        new NetworkTask(getContext(), Url.VENDOR_TYPES, s -> {
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.getJSONArray("Vendor_Types");

                ArrayList<VendorTypeUtils> arrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList.add((VendorTypeUtils) JsonParser.parseJson(jsonArray.getJSONObject(i), new VendorTypeUtils()));
                }
                if (arrayList.size() != 0) {
                    showTypePopup(arrayList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, params, false);
    }

    /**
     * Shows the vendor types in a two-column grid inside a cancelable dialog with no title and a
     * transparent window background. Tapping a type dismisses the dialog, stores the chosen id and
     * decides whether to reload.
     */
    private void showTypePopup(final ArrayList<VendorTypeUtils> arrayList) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptView = inflater.inflate(R.layout.popup_vendor_type, null);
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(promptView);
        RecyclerView rvTypes = promptView.findViewById(R.id.rvTypes);
        rvTypes.setHasFixedSize(true);
        rvTypes.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        VendorTypeAdapter adapter = new VendorTypeAdapter(getActivity(), arrayList);
        rvTypes.setAdapter(adapter);
        adapter.setListner(position -> {
            dialog.dismiss();
            String selected_v_type_id = arrayList.get(position).Vendor_Type_Id;
            String old_v_type_id = new SharedPrefs(getActivity()).getV_Type_Id();
            // With no stored type ("" or "0"), a reload happens only when the tap is not at
            // position 0 and the id differs. With a stored type, it happens only when the id
            // differs. Example: stored "0", tap at position 2 with id "5" reloads; stored "5", tap
            // id "5" does not.
            boolean load = false;
            if (old_v_type_id.equals("") || old_v_type_id.equals("0")) {
                if (position != 0 && !old_v_type_id.equals(selected_v_type_id)) {
                    load = true;
                }
            } else if (old_v_type_id.equals(selected_v_type_id)) {
                load = false;
            } else {
                load = true;
            }
            // Saved whether or not a reload follows, and before getHomeCategory, because that
            // request reads the vendor type from SharedPrefs.
            new SharedPrefs(getActivity()).setV_Type_Id(selected_v_type_id);
            if (load)
                getHomeCategory(false);
        });
        dialog.show();
    }
}
