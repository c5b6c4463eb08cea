/*
 * Shows the current user's orders in rvOrders, below a banner carousel limited to order-location
 * banners. Orders load when the view is created and again on every onResume, which also calls
 * HomeActivity.setBottom(3). Each response replaces orderList, so repeated loads do not add
 * duplicate rows. The banner slider loops on a Handler until onDestroyView removes its runnable.
 */
package com.zenrito.androidapp.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenrito.androidapp.Activities.HomeActivity;
import com.zenrito.androidapp.Adapter.OrderAdapter;
import com.zenrito.androidapp.Adapter.SliderPagerAdapter;
import com.zenrito.androidapp.Model.AddonSubUtils;
import com.zenrito.androidapp.Model.BannerUtils;
import com.zenrito.androidapp.Model.OrderItemUtils;
import com.zenrito.androidapp.Model.OrderUtils;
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

public class OrderFragment extends Fragment {
    private RecyclerView rvOrders;
    private ViewPager vpBanner;
    /**
     * Banners whose Location equals Url.BANNER_ORDER; the slider reads its size to find the last
     * page.
     */
    private ArrayList<BannerUtils> arrayList;
    /**
     * Replaced by a new list on each response before the adapter is rebuilt.
     */
    private ArrayList<OrderUtils> orderList = new ArrayList<>();
    private int currentPage = 0;
    private Handler sliderHandler = new Handler();
    private Runnable run;

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen becomes active again, so the order list is fetched anew on
        // every return.
        HomeActivity.setBottom(3);
        getOrders();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order, container, false);
        rvOrders = v.findViewById(R.id.rvOrders);
        vpBanner = v.findViewById(R.id.vpBanner);

        setBanners();
        rvOrders.setHasFixedSize(true);
        rvOrders.setLayoutManager(new LinearLayoutManager(getContext()));
        rvOrders.setNestedScrollingEnabled(false);
        getOrders();

        return v;
    }

    /**
     * Sends only the access key and user id, with no Get_Pending parameter. The adapter is set
     * even for an empty Order array, which then shows zero rows. The response is logged without
     * any debug check.
     */
    private void getOrders() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("User_Id", new SharedPrefs(getContext()).getUserId());
        new NetworkTask(getContext(), Url.ORDER_LIST, s -> {
            try {
                Log.e("order", s);
                JSONObject jsonObject = new JSONObject(s);
                // New list for each response. If parsing throws midway, orderList keeps only the
                // orders parsed so far, and the adapter is not replaced.
                orderList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("Order");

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
                            AddonSubUtils add= (AddonSubUtils) JsonParser.parseJson(addon.getJSONObject(k),new AddonSubUtils());
                            items.add(add.Addon_Item_Name);
                            addonSubList.add(add);
                        }

                        OrderItemUtils item = (OrderItemUtils) JsonParser.parseJson(object, new OrderItemUtils());
                        // Example: add-on "Cheese" with total "15" and Currency_Letter "Rs" gives
                        // "Cheese ( Rs 15 )". A "0" total drops the bracketed part.
                        String addonsList = TextUtils.join(", ", items);
                        if (!addonsList.equals("")&&!item.AddOn_Total_Price.equals("0"))
                            addonsList += " ( " + order.Currency_Letter+" " + item.AddOn_Total_Price + " )";
                        item.setAddOn(addonsList);
                        item.setAddonSubList(addonSubList);
                        itemsList.add(item);
                    }
                    order.setOrderItemList(itemsList);
                    orderList.add(order);
                }

                OrderAdapter orderAdapter = new OrderAdapter(getContext(), orderList);
                rvOrders.setAdapter(orderAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, params, true);
    }

    /**
     * Keeps only BANNER_ORDER banners. With none, the pager is hidden and autoSlider is never
     * called, so run stays null.
     */
    private void setBanners() {
        arrayList = new ArrayList<>();
        for (int i = 0; i < Url.bannerList.size(); i++) {
            BannerUtils utils = Url.bannerList.get(i);
            if (utils.Location.equals(Url.BANNER_ORDER))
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
     * First advance after 500 ms, then one every 4000 ms. The runnable reposts before moving, and
     * after the last index (size minus 1) it returns to 0: for two banners, 0, 1, 0.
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

    /**
     * Removes the pending slider step when the view is destroyed. The null check covers screens
     * that had no order banners.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (run != null)
            sliderHandler.removeCallbacks(run);
    }
}
