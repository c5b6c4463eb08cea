/*
 * Shows one restaurant's menu split into tabs, keeps a cart summary bar in step with the cart, and
 * lets the user change the delivery location. onCreate reads the restaurant from the intent and
 * clears a locally stored cart that belongs to another restaurant. It then calls getResDetails,
 * which parses the menu response into Listing, builds one tab per menu and finally checks the
 * delivery range through getResRange. calculate derives per-item counts and a total from the cart
 * strings kept in SharedPrefs and rebuilds the selected tab's adapter; countCount then asks the
 * server for the cart count, which decides whether the cart bar is shown. Results from the
 * location search and add-on screens come back through onActivityResult.
 */
package com.zenrito.androidapp.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.zenrito.androidapp.Adapter.ItemAdapter;
import com.zenrito.androidapp.Adapter.MenuAdapter;
import com.zenrito.androidapp.Model.AddonSubUtils;
import com.zenrito.androidapp.Model.AddonUtils;
import com.zenrito.androidapp.Model.DetailsUtils;
import com.zenrito.androidapp.Model.ItemUtils;
import com.zenrito.androidapp.Model.ListUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single restaurant; all server calls go through NetworkTask with callbacks that
 * update views, so field values change as responses arrive.
 */
public class DetailActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches; a RESULT_OK result with this code carries cart
     * data that is posted through addCart.
     */
    public static final int ADD_ON = 1005;
    RecyclerView Rv_Menu;
    /**
     * Menus in server order, each holding its items; tab position i indexes this list, and
     * calculate writes cart counts into its items.
     */
    ArrayList<DetailsUtils> Listing = new ArrayList<>();
    /**
     * Items of the menu now shown in Rv_Menu; it is replaced whenever the tab changes or calculate
     * rebuilds the adapter.
     */
    ArrayList<ItemUtils> list = new ArrayList<>();
    /**
     * Scratch list that is replaced for each parsed item, so every item gets its own add-on list.
     */
    ArrayList<AddonUtils> addonList = new ArrayList<>();
    MenuAdapter menuAdapter;
    ListUtils listUtils;
    ItemAdapter itemAdapter;
    /**
     * Restaurant_Id comes from the intent and goes into every request; Currency is taken from the
     * last restaurant entry parsed and is put before prices.
     */
    String Restaurant_Id, Currency;
    ImageView ivCoverImage,ivBack;
    RelativeLayout ViewCart;
    TextView tvCount, tvPrice, tvStar, tvSpace, tvDeliveryRange, tvDis, tvAddress, tv_ResName, tv_FoodCat,
            tv_PreparationTime;
    /**
     * True when a full ListUtils came with the intent, so the header is filled at once and
     * getResDetails leaves it alone.
     */
    boolean isFromList;
    LinearLayout changeAddress;
    TabLayout tabDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // Two ways in: a serialized ListUtils under "Restaurant", or only an id under
        // "Restaurant_Id"; in the second case listUtils stays null until the details response
        // arrives.
        if (getIntent().hasExtra("Restaurant")) {
            listUtils = (ListUtils) getIntent().getSerializableExtra("Restaurant");
            isFromList = true;
            Restaurant_Id = listUtils.Restaurant_Id;
        } else {
            Restaurant_Id = getIntent().getStringExtra("Restaurant_Id");
            isFromList = false;
        }

        // Clear the stored cart when it belongs to another restaurant
        if (!(new SharedPrefs(this).getCartRes().equals(Restaurant_Id))) {
            // These three values are the ones calculate parses, so clearing them makes the cart
            // count as empty for the new restaurant.
            new SharedPrefs(DetailActivity.this).setItem("");
            new SharedPrefs(DetailActivity.this).setItemP("");
            new SharedPrefs(DetailActivity.this).setCartRes("");
        }

        tabDetails = findViewById(R.id.tabDetails);
        tv_PreparationTime = findViewById(R.id.tv_PreparationTime);
        tv_FoodCat = findViewById(R.id.tv_FoodCat);
        tv_ResName = findViewById(R.id.tv_ResName);
        ivCoverImage = findViewById(R.id.ivCoverImage);
        Rv_Menu = findViewById(R.id.Rv_Menu);
        tvAddress = findViewById(R.id.tvAddress);
        ivBack=findViewById(R.id.ivBack);
        changeAddress = findViewById(R.id.changeAddress);
        ViewCart = findViewById(R.id.ViewCart);
        tvCount = findViewById(R.id.tvCount);
        tvPrice = findViewById(R.id.tvPrice);
        tvStar = findViewById(R.id.tvStar);
        tvSpace = findViewById(R.id.tvSpace);
        tvDeliveryRange = findViewById(R.id.tvDeliveryRange);
        tvDis = findViewById(R.id.tvDis);

        // Hidden until data arrives; countCount shows the cart bar only when the server reports at
        // least one item.
        ViewCart.setVisibility(View.GONE);
        tvSpace.setVisibility(View.GONE);
        tvDis.setVisibility(View.GONE);
        tvDeliveryRange.setVisibility(View.GONE);

        ViewCart.setOnClickListener(v->{
            Intent i = new Intent(DetailActivity.this, CartActivity.class);
            // The id is read from listUtils and not from Restaurant_Id, so listUtils must be set
            // by the time the bar is tapped.
            i.putExtra("Restaurant_Id", listUtils.Restaurant_Id);
            i.putExtra("isFromDetails", true);
            startActivity(i);
        });

        changeAddress.setOnClickListener(v->{
            Intent intent = new Intent(DetailActivity.this, SearchActivity.class);
            intent.putExtra("type","Location");
            // The request code 2020 is matched in onActivityResult to refresh the address line and
            // recheck delivery range.
            startActivityForResult(intent, 2020);
        });

        if (isFromList) {
            tv_ResName.setText(listUtils.Restaurant_Name);
            tv_FoodCat.setText(listUtils.Food_Category);
            tvDeliveryRange.setText(listUtils.Delivery_Free_Range + " KM " + getResources().getString(R.string.free_del_range));
            // Only an "Active" restaurant gets the delivery-time line; any other status shows the
            // server's Status_Message instead.
            if (listUtils.Status.equals("Active")) {
                String prepTime = getResources().getString(R.string.del_in) + " " + listUtils.Preparation_Time + " minutes. ";
                // The live-tracking note is added only when no discount is offered; with a
                // discount the discount label is shown instead.
                if (listUtils.Discount_Available.equals("1"))
                    tvDis.setVisibility(View.VISIBLE);
                else {
                    prepTime += getResources().getString(R.string.live_track_ava);
                    tvDis.setVisibility(View.GONE);
                }
                // Html.fromHtml is used because the joined text may contain markup from the string
                // resources.
                tv_PreparationTime.setText(Html.fromHtml(prepTime));
            } else {
                tv_PreparationTime.setText(listUtils.Status_Message);
            }
            // The cover URL from the intent is used as is, while the details response gets
            // Url.COVER_URL put in front before loading.
            String url = listUtils.Restaurant_Cover_Image;
            Glide.with(DetailActivity.this)
                    .load(url)
                    .thumbnail(Glide.with(DetailActivity.this).load(R.drawable.loading1))
                    .into(ivCoverImage);
            tvStar.setText(listUtils.Avg_Star);

        }


        // Shows the saved location tag and address, for example "Home - <address>", read from
        // SharedPrefs on each call.
        tvAddress.setText(new SharedPrefs(this).getLocTag() + " - " + new SharedPrefs(this).getAddress());

        Rv_Menu.setHasFixedSize(true);
        Rv_Menu.setLayoutManager(new LinearLayoutManager(DetailActivity.this, LinearLayoutManager.VERTICAL, false));

        // Passes true here as the last NetworkTask argument, while every later network call passes
        // false.
        getResDetails(true);
        ivBack.setOnClickListener(v->
                onBackPressed());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The location screen has already saved the new address in SharedPrefs, so the text is
        // read again and the range check is run for the new location.
        if (resultCode == RESULT_OK && requestCode == 2020) {
            tvAddress.setText(new SharedPrefs(this).getLocTag() + " - " + new SharedPrefs(this).getAddress());
            getResRange();
        }
        if(requestCode==ADD_ON && resultCode == RESULT_OK){
           // Only Cart_Data is sent on; the add-on and item id are only written to the log.
           String mAddOn= data.getStringExtra("AddOn");
            String mItemId= data.getStringExtra("Item_Id");
            String cartData= data.getStringExtra("Cart_Data");
            Log.e("item",mItemId+"_"+mAddOn);
            addCart(cartData);
        }
    }

    /**
     * Posts one Add_Cart request for this restaurant and user, shows the server's Message as a
     * toast whatever the Status, then runs calculate so counts and the cart bar are refreshed.
     */
    private void addCart(String cartData) {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("Accesskey", Url.ACCESSKEY);
        postData.put("Restaurant_Id", Restaurant_Id);
        postData.put("Cart_Data", cartData);
        postData.put("Type", "Add_Cart");
        postData.put("User_Id", new SharedPrefs(this).getUserId());

        new NetworkTask(this, Url.ADD_CART, response -> {
            try {
                JSONObject obj = new JSONObject(response);
                String status = obj.getString("Status");
                String msg = obj.getString("Message");
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                calculate();

                if (status.equals("1")) {
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, postData,false);
    }


    /**
     * Asks the server whether the saved Location_Id lies within this restaurant's delivery range;
     * only Status "0" leads to the popup, and any other status does nothing.
     */
    private void getResRange() {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("Accesskey", Url.ACCESSKEY);
        postData.put("Restaurant_Id", Restaurant_Id);
        postData.put("Location_Id", new SharedPrefs(this).getLocationId());

        new NetworkTask(this, Url.CHECK_RES_RANGE, response -> {
            try {
                JSONObject obj = new JSONObject(response);
                String status = obj.getString("Status");
                String msg = obj.getString("Message");

                if (status.equals("0")) {
                    showPopupRange(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, postData,false);
    }


    /**
     * The dialog cannot be cancelled, so only btnOk closes it; the transparent window background
     * lets the layout's own background show.
     */
    private void showPopupRange(String msg) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_range, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(layout);

        layout.findViewById(R.id.btnOk).setOnClickListener(v ->
                dialog.dismiss());
        ((TextView) layout.findViewById(R.id.tvMsg)).setText(msg);

        dialog.show();
    }


    /**
     * Loads the restaurant details and full menu, fills the header when it was not filled from the
     * intent, and builds Listing, the tabs and the first menu's adapter. The argument is only
     * forwarded to NetworkTask.
     */
    public void getResDetails(boolean pb) {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("Accesskey", Url.ACCESSKEY);
        postData.put("Restaurant_Id", Restaurant_Id);
        postData.put("User_Id", new SharedPrefs(this).getUserId());

        Log.e("Posting", postData.toString());

        new NetworkTask(this, Url.DETAILS, response -> {
            try {
                Log.e("response_", response);

                JSONObject object = new JSONObject(response);
                String status = object.getString("Status");
                if (status.equals("1")) {
                    // listUtils is replaced by the server copy even when it came from the intent,
                    // so later adapters and disable use this copy.
                    listUtils = (ListUtils) JsonParser.parseJson(object.getJSONObject("Restaurant_Details"), new ListUtils());

                    if (!isFromList) {
                        tv_ResName.setText(listUtils.Restaurant_Name);
                        tv_FoodCat.setText(listUtils.Food_Category);
                        tvDeliveryRange.setText(listUtils.Delivery_Free_Range + " KM " + getResources().getString(R.string.free_del_range));
                        if (listUtils.Status.equals("Active")) {
                            String prepTime = getResources().getString(R.string.del_in) + " " + listUtils.Preparation_Time + " minutes. ";
                            if (listUtils.Discount_Available.equals("1"))
                                tvDis.setVisibility(View.VISIBLE);
                            else {
                                prepTime += getResources().getString(R.string.live_track_ava);
                                tvDis.setVisibility(View.GONE);
                            }
                            tv_PreparationTime.setText(Html.fromHtml(prepTime));
                        } else {
                            tv_PreparationTime.setText(listUtils.Status_Message);
                        }
                        // The image path from the server is relative here, so the cover base URL
                        // is put in front and stored back into listUtils.
                        listUtils.Restaurant_Cover_Image = Url.COVER_URL.concat(listUtils.Restaurant_Cover_Image);
                        Glide.with(DetailActivity.this)
                                .load(listUtils.Restaurant_Cover_Image)
                                .thumbnail(Glide.with(DetailActivity.this).load(R.drawable.loading1))
                                .into(ivCoverImage);
                        tvStar.setText(listUtils.Avg_Star);
                    }

                    JSONArray restaurantArray = object.getJSONArray("Restaurant");

                    //Restaurant Details
                    Listing = new ArrayList<DetailsUtils>();
                    for (int i = 0; i < restaurantArray.length(); i++) {
                        JSONObject resObj = restaurantArray.getJSONObject(i);
                        String resId = resObj.getString("Restaurant_Id");
                        resObj.getString("Status");
                        Currency = resObj.getString("Currency");

                        //Menu Details
                        this.list = new ArrayList<ItemUtils>();

                        JSONArray menu = resObj.getJSONArray("Menu");
                        // Tabs are cleared per restaurant entry; with a single entry, tab position
                        // i matches Listing index i, which the tab listener and calculate rely on.
                        tabDetails.removeAllTabs();

                        for (int j = 0; j < menu.length(); j++) {
                            JSONObject menuObj = menu.getJSONObject(j);
                            String menuId = menuObj.getString("Menu_Id");
                            String menuName = menuObj.getString("Menu_Name");

                            //Sub Menu Details
                            JSONArray itemArray = menuObj.getJSONArray("Item");
                            ArrayList<ItemUtils> subMenu = new ArrayList<ItemUtils>();
                            for (int k = 0; k < itemArray.length(); k++) {
                                JSONObject itemObj = itemArray.getJSONObject(k);
                                String itemId = itemObj.getString("Item_Id");
                                String itemName = itemObj.getString("Item_Name");
                                String itemPrice = itemObj.getString("Item_Price");
                                String itemDesc = itemObj.getString("Item_Description");
                                String itemImg = itemObj.getString("Item_Image");
                                String addOnAva = itemObj.getString("Addon_Available");
                                boolean itemOpen = itemObj.getBoolean("Item_Open");

                                ItemUtils item = new ItemUtils();
                                item.setItem_Id(itemId);
                                item.setItem_Name(itemName);
                                // An empty price becomes "0", so Double.parseDouble in calculate
                                // reads it as zero.
                                if(itemPrice.equals(""))
                                    itemPrice="0";
                                item.setItem_Price(itemPrice);
                                item.setTvRsSymbl(Currency);
                                item.setItem_Description(itemDesc);
                                item.setItem_Image(Url.ITEM_IMAGE + itemImg);
                                item.setAddon_Available(addOnAva);
                                item.setRestaurant_Id(resId);
                                item.setItem_Open(itemOpen);
                                item.setCart_count(0);

                                addonList = new ArrayList<AddonUtils>();

                                // Add-on groups are read only when Addon_Available is exactly
                                // "Yes"; for other values the item keeps an empty add-on list.
                                if (addOnAva.equals("Yes")) {
                                    String isReq,addOnId,subItemName;
                                    JSONArray addonjArray = itemObj.getJSONArray("AddOn");
                                    for (int l = 0; l < addonjArray.length(); l++) {
                                        JSONObject addonObj = addonjArray.getJSONObject(l);
                                        addOnId = addonObj.getString("Addon_Id");
                                        subItemName = addonObj.getString("Item_Name");
                                        isReq = addonObj.getString("Is_Required");

                                        AddonUtils addonUtil = new AddonUtils();
                                        addonUtil.Addon_Id = addOnId;
                                        addonUtil.Addon_Name = subItemName;
                                        addonUtil.Is_Required = isReq;

                                        ArrayList<AddonSubUtils> addonSubList = new ArrayList<AddonSubUtils>();
                                        JSONArray addOn_ItemArray = addonObj.getJSONArray("Addon_Item");
                                        for (int m = 0; m < addOn_ItemArray.length(); m++) {
                                            JSONObject subItemobj = addOn_ItemArray.getJSONObject(m);
                                            // Each add-on choice is filled by JsonParser from its
                                            // JSON object, not field by field as the groups above
                                            // are.
                                            AddonSubUtils subUtils = (AddonSubUtils) JsonParser.parseJson(subItemobj, new AddonSubUtils());
                                            addonSubList.add(subUtils);
                                        }
                                        addonUtil.addonSubList = addonSubList;

                                        addonList.add(addonUtil);
                                    }
                                }

                                item.setAddonArray(addonList);

                                subMenu.add(item);
                            }
                            DetailsUtils detailsUtils = new DetailsUtils();
                            detailsUtils.setMenu_Id(menuId);
                            detailsUtils.setMenu_Name(menuName);
                            detailsUtils.setSubArray(subMenu);
                            Listing.add(detailsUtils);

                            tabDetails.addTab(tabDetails.newTab().setText(menuName));


                            // The tab listener is attached only after the tabs are built, so the
                            // first menu's items are placed in list directly instead of through
                            // onTabSelected.
                            if (j == 0)
                                list = subMenu;
                        }

                        menuAdapter = new MenuAdapter(this, Listing, Currency, Restaurant_Id, listUtils);
                        itemAdapter = new ItemAdapter(DetailActivity.this, list, Currency, resId, listUtils);
                        Rv_Menu.setAdapter(itemAdapter);
                        itemAdapter.setListner((position, count) ->
                                calculate());

                        // Cart counts are worked out only when the stored cart belongs to this
                        // restaurant; otherwise every item keeps the count of 0 set while parsing.
                        if (new SharedPrefs(this).getCartRes().equals(resId))
                            calculate();

                        tabDetails.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                // A new ItemAdapter is built for the chosen menu, and its listener
                                // reruns calculate whenever an item count changes.
                                int position = tab.getPosition();

                                list = Listing.get(position).getSubArray();
                                itemAdapter = new ItemAdapter(DetailActivity.this, list, Currency, resId, listUtils);
                                Rv_Menu.setAdapter(itemAdapter);
                                itemAdapter.setListner((position1, count) ->
                                        calculate());
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs after a good parse and after a JSONException alike, so the range check
                // always follows a details response.
                getResRange();
            }
        }, postData, pb);
    }


    @Override
    protected void onResume() {
        super.onResume();
        countCount();
    }

    /**
     * Works out item counts and a total from two comma-separated SharedPrefs strings: getItem
     * holds entries whose part before "_" is an item id, and getItemP holds entries whose part
     * after "_" lists add-on prices joined by "-".
     */
    void calculate() {
        try {
            double price = 0;
            String item = new SharedPrefs(DetailActivity.this).getItem();
            String itemP = new SharedPrefs(DetailActivity.this).getItemP();
            Log.e("item==>", item);
            Log.e("itemP==>", itemP);

            // Add-on prices of the stored cart entries
            ArrayList<String> arr = new ArrayList<>();
            // Example: itemP "12_2.5-1,15_" gives arr ["2.5", "1", "0"], an add-on total of 3.5.
            // Each entry needs an underscore, or indexing tmp1[1] throws and the outer catch skips
            // straight to the finally block.
            if (!itemP.equals("")) {
                String[] arr1 = itemP.split(",");
                for (String tmp : arr1) {
                    // The limit of -1 keeps the empty part after a trailing "_", so an entry with
                    // no add-ons still has tmp1[1] and adds "0".
                    String[] tmp1 = tmp.split("_", -1);
                    if (!tmp1[1].equals("")) {
                        if (tmp1[1].contains("-")) {
                            arr.addAll(Arrays.asList(tmp1[1].split("-")));
                        } else
                            arr.add(tmp1[1]);
                    } else
                        arr.add("0");
                }
            }

            // Example: item "12_a,12_b,15_c" gives ids [12, 12, 15], so dupsMap below becomes
            // {12=2, 15=1}.
            String[] fs = item.split(",");
            ArrayList<String> gs = new ArrayList<String>();
            for (String fss : fs) {
                String[] g = fss.split("_");
                gs.add(g[0]);
            }

            // Number of times each item id occurs in the cart
            Map<String, Integer> dupsMap = new HashMap<>();
            for (String i : gs) {
                Integer val = dupsMap.get(i);
                dupsMap.put(i, val == null ? 1 : val + 1);
            }

            ArrayList<String> hashIds = new ArrayList<>();
            for (int i = 0; i < Listing.size(); i++) {
                DetailsUtils data = Listing.get(i);
                for (int j = 0; j < data.getSubArray().size(); j++) {
                    ItemUtils itemUtils = data.getSubArray().get(j);
                    // An empty cart string splits into a single empty id, so this branch sets
                    // every count to 0 instead of matching ids.
                    if (item.equals("")) {
                        Listing.get(i).getSubArray().get(j).setCart_count(0);
                    } else {
                        for (Map.Entry<String, Integer> entry : dupsMap.entrySet()) {
                            System.out.println("Element " + entry.getKey() + " occurs"
                                    + ": " + entry.getValue() + " times");

                            if (entry.getKey().equals(itemUtils.getItem_Id())) {
                                Listing.get(i).getSubArray().get(j).setCart_count(entry.getValue());
                                hashIds.add(itemUtils.getItem_Id());
                            }
                        }
                    }
                }
            }

            // Items whose id was not found in the cart are set back to 0, clearing counts left
            // from an earlier call.
            for (int i = 0; i < Listing.size(); i++) {
                DetailsUtils data = Listing.get(i);
                for (int j = 0; j < data.getSubArray().size(); j++) {
                    ItemUtils itemUtils = data.getSubArray().get(j);
                    if (!hashIds.contains(itemUtils.getItem_Id())) {
                        Listing.get(i).getSubArray().get(j).setCart_count(0);
                    }
                }
            }

            int itemCount = 0;
            double priceCat = 0;

            // Sums count times price over all menus. Example: id 12 at 100 with count 2 and id 15
            // at 50 with count 1 give 250, and with the 3.5 of add-ons above the total is 253.5.
            for (int i = 0; i < Listing.size(); i++) {
                for (int j = 0; j < Listing.get(i).getSubArray().size(); j++) {
                    int count = Listing.get(i).getSubArray().get(j).getCart_count();
                    itemCount += count;
                    String str = Listing.get(i).getSubArray().get(j).getItem_Price();
                    if(str.equals(""))
                        str="0";
                    double priceNew = 0;
                    try {
                        priceNew = Double.parseDouble(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    priceCat += (count * priceNew);
                }
            }

            price += priceCat;

            for (int i = 0; i < arr.size(); i++) {
                // Every add-on price must parse as a number; otherwise the outer catch skips the
                // text updates below.
                float AddOnPrice = Float.parseFloat(arr.get(i));
                price += AddOnPrice;
            }

            tvCount.setText(itemCount <= 1 ? itemCount + " item" : itemCount + " items");
            // The double is shown as Java prints it, for example "253.5" or "250.0", after the
            // currency.
            tvPrice.setText(Currency + " " + price);

            // Hidden here so that only countCount's server response decides whether the bar shows
            // again.
            ViewCart.setVisibility(View.GONE);
            tvSpace.setVisibility(View.GONE);

            try {
                // Rebuilds the adapter of the tab now selected so the new counts appear; with no
                // tab selected the position is -1, Listing.get throws, and the inner catch keeps
                // the current adapter.
                int pos = tabDetails.getSelectedTabPosition();
                list = Listing.get(pos).getSubArray();
                itemAdapter = new ItemAdapter(DetailActivity.this, list, Currency, Restaurant_Id, listUtils);
                Rv_Menu.setAdapter(itemAdapter);
                itemAdapter.setListner((position, count1) ->
                        calculate());

                TabLayout.Tab tab = tabDetails.getTabAt(pos);
                tab.select();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (itemAdapter != null)
                itemAdapter.notifyDataSetChanged();

        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Runs even when parsing above fails, so the cart bar and tvCount always end up
            // following the server count.
            countCount();
        }
    }

    /**
     * Posts the user and restaurant to get the server's cart count; a count above zero shows the
     * cart bar and zero hides it. Its text replaces the count that calculate wrote, since this
     * response arrives later.
     */
    private void countCount() {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("Accesskey", Url.ACCESSKEY);
        postData.put("User_Id", new SharedPrefs(this).getUserId());
        postData.put("Restaurant_Id", Restaurant_Id);

        new NetworkTask(this, Url.GET_CART_COUNT, response -> {
            try {

                Log.e("login", response);
                JSONObject object = new JSONObject(response);
                int count = object.getInt("Cart_Count");
                if (count > 0) {
                    ViewCart.setVisibility(View.VISIBLE);
                } else {
                    ViewCart.setVisibility(View.GONE);
                }
                String str = (count <= 1 ? count + " item" : count + " items");
                // The server's item count goes into tvCount.
                tvCount.setText(str);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, postData,false);
    }

    /**
     * Greys out the cover, header texts, rating background and tab text colours when
     * listUtils.Status is not "Active"; it reads listUtils, so that must already be set.
     */
    private void disable() {
        if (!listUtils.Status.equals("Active")) {
            ivCoverImage.setColorFilter(ContextCompat.getColor(this, R.color.grey_trans), PorterDuff.Mode.MULTIPLY);
            tv_ResName.setTextColor(getResources().getColor(R.color.dark_grey));
            tv_FoodCat.setTextColor(getResources().getColor(R.color.dark_grey));
            tv_PreparationTime.setTextColor(getResources().getColor(R.color.dark_grey));
            tvDis.setTextColor(getResources().getColor(R.color.dark_grey));
            tvStar.setBackground(getResources().getDrawable(R.drawable.gray_bg));
            tvDeliveryRange.setTextColor(getResources().getColor(R.color.dark_grey));
            tvAddress.setTextColor(getResources().getColor(R.color.dark_grey));

            tabDetails.setTabTextColors(getResources().getColor(R.color.dark_grey), getResources().getColor(R.color.colorWhite));

        }

    }
}
