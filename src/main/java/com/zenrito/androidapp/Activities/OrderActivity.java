/*
 * Shows the customer's order history under a banner strip that rotates by itself. setBanners
 * filters the shared Url.bannerList for order-screen banners once, in onCreate. If any banners
 * remain, it starts a Handler loop that advances the pager every four seconds, wraps to the first
 * page, and is removed in onDestroy. getOrders runs in onCreate and again in each onResume,
 * rebuilding the whole list from the server, including each item's add-on summary line.
 */
package com.zenrito.androidapp.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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

public class OrderActivity extends AppCompatActivity {

    RecyclerView rvOrders;
    private ViewPager vpBanner;
    /**
     * Banners for this screen only. The rotation loop also reads its size to find the last page.
     */
    private ArrayList<BannerUtils> arrayList;
    private int currentPage = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so the loop runs its pager calls there.
     */
    private Handler handler = new Handler();
    private Runnable run;
    ArrayList<OrderUtils> orderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order);
        rvOrders = findViewById(R.id.rvOrders);
        rvOrders.setHasFixedSize(true);
        rvOrders.setLayoutManager(new LinearLayoutManager(this));
        rvOrders.setNestedScrollingEnabled(false);
        vpBanner = findViewById(R.id.vpBanner);
        setBanners();
        getOrders();
    }

    /**
     * Keeps only entries whose Location equals Url.BANNER_ORDER. When none match, the pager is
     * hidden and no loop starts.
     */
    private void setBanners() {
        arrayList = new ArrayList<>();
        for (int i = 0; i < Url.bannerList.size(); i++) {
            BannerUtils utils = Url.bannerList.get(i);
            if (utils.Location.equals(Url.BANNER_ORDER))
                arrayList.add(utils);
        }
        vpBanner.setAdapter(new SliderPagerAdapter(this, arrayList));
        if (arrayList.size() != 0) {
            vpBanner.setVisibility(View.VISIBLE);
            autoSlider();
        } else {
            vpBanner.setVisibility(View.GONE);
        }
    }

    /**
     * The runnable reposts itself before moving the pager, so it keeps firing every 4000 ms until
     * removed; the first move comes 500 ms after start. It computes the next page from the pager's
     * current item, so a manual swipe is kept. With 3 banners, the pages go 0, 1, 2, 0.
     */
    private void autoSlider() {
        currentPage = 0;
        run = () -> {
            handler.postDelayed(run, 4000);
            if (vpBanner.getCurrentItem() == arrayList.size() - 1)
                currentPage = 0;
            else
                currentPage = vpBanner.getCurrentItem() + 1;
            vpBanner.setCurrentItem(currentPage);
        };
        handler.postDelayed(run, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loop from touching the pager after destroy. run stays null when no banners
        // matched, since autoSlider then never ran.
        if (run != null)
            handler.removeCallbacks(run);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Requests this customer's orders and rebuilds orderList and the adapter from scratch. A
     * missing Order, Item or AddOn array throws JSONException, which is only printed, and the
     * previous adapter stays.
     */
    private void getOrders() {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("Accesskey", Url.ACCESSKEY);
        postData.put("User_Id", new SharedPrefs(this).getUserId());
        new NetworkTask(this, Url.ORDER_LIST, response -> {
            try {
                Log.e("order", response);
                JSONObject jo = new JSONObject(response);
                orderList = new ArrayList<>();
                JSONArray ja = jo.getJSONArray("Order");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo1 = ja.getJSONObject(i);
                    OrderUtils utils = (OrderUtils) JsonParser.parseJson(jo1, new OrderUtils());
                    ArrayList<OrderItemUtils> orderItemList = new ArrayList<>();
                    JSONArray ja1 = jo1.getJSONArray("Item");
                    for (int j = 0; j < ja1.length(); j++) {
                        JSONObject jo2 = ja1.getJSONObject(j);
                        // Each add-on's name goes into the summary text, and the full parsed
                        // object is kept on the item.
                        JSONArray ja2 = jo2.getJSONArray("AddOn");
                        ArrayList<String> addon = new ArrayList<>();
                        ArrayList<AddonSubUtils> addonSubList = new ArrayList<>();
                        for (int k = 0; k < ja2.length(); k++) {
                            JSONObject jo3 = ja2.getJSONObject(k);
                            AddonSubUtils addonSubUtils = (AddonSubUtils) JsonParser.parseJson(jo3, new AddonSubUtils());
                            addon.add(addonSubUtils.Addon_Item_Name);
                            addonSubList.add(addonSubUtils);
                        }
                        OrderItemUtils itemUtils = (OrderItemUtils) JsonParser.parseJson(jo2, new OrderItemUtils());
                        String addOns = TextUtils.join(", ", addon);
                        // The price is appended only when there are add-ons and their total is not
                        // "0". For example, "Cheese, Olives" with total "40" and currency "$"
                        // becomes "Cheese, Olives ( $ 40 )".
                        if (!addOns.equals("") && !itemUtils.AddOn_Total_Price.equals("0"))
                            addOns = addOns + " ( " + utils.Currency_Letter + " " + itemUtils.AddOn_Total_Price + " )";
                        itemUtils.setAddOn(addOns);
                        itemUtils.setAddonSubList(addonSubList);
                        orderItemList.add(itemUtils);
                    }
                    utils.setOrderItemList(orderItemList);
                    orderList.add(utils);
                }
                OrderAdapter orderAdapter = new OrderAdapter(this, orderList);
                rvOrders.setAdapter(orderAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, postData, true);
    }

    /**
     * Refetches each time the screen resumes, so orders that changed elsewhere show on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        getOrders();
    }
}
