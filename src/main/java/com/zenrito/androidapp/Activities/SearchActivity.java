/*
 * Serves five modes chosen by the "type" intent extra: live text search, a category filter, a home
 * category listing, a restaurant's promo codes and the user's saved locations. onCreate decides
 * which header parts show, builds request parameters from the access key and values read from
 * SharedPrefs, and calls one loader. Each loader posts through NetworkTask, parses the JSON reply
 * with JsonParser into model lists and swaps a new adapter into the single RecyclerView.
 * onActivityResult handles two results: a saved location, which closes this screen, and cart data,
 * which triggers an add-to-cart request that opens CartActivity on success.
 */
package com.zenrito.androidapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Adapter.CouponAdapter;
import com.zenrito.androidapp.Adapter.ListingAdapter;
import com.zenrito.androidapp.Adapter.ListingItemAdapter;
import com.zenrito.androidapp.Adapter.LocationAdapter;
import com.zenrito.androidapp.Model.CouponUtils;
import com.zenrito.androidapp.Model.ItemUtils;
import com.zenrito.androidapp.Model.ListUtils;
import com.zenrito.androidapp.Model.LocationUtils;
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

public class SearchActivity extends AppCompatActivity {
    /**
     * Mode string taken from the launching intent; it is read once in onCreate and picks the
     * branch of the switch below.
     */
    String type;
    EditText edtSearch;
    RecyclerView rvSearch;
    CardView cardSearch;
    TextView tvTitle, tvAdd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        type = getIntent().getStringExtra("type");
        edtSearch = findViewById(R.id.edtSearch);
        rvSearch = findViewById(R.id.rvSearch);
        cardSearch = findViewById(R.id.cardSearch);
        tvTitle = findViewById(R.id.tvTitle);
        tvAdd = findViewById(R.id.tvAdd);

        findViewById(R.id.ivBack).setOnClickListener(view -> {
            onBackPressed();
        });

        // Request code 2020 here is the one onActivityResult matches to close this screen with
        // RESULT_OK.
        tvAdd.setOnClickListener(view->{
            Intent intent = new Intent(this, ShareLocation_Activity.class);
            intent.putExtra("isFirst", false);
            startActivityForResult(intent, 2020);
        });


        rvSearch.setHasFixedSize(true);
        // A linear list is the default; the Promo case replaces it with a two-column grid, so this
        // call must stay before the switch.
        rvSearch.setLayoutManager(new LinearLayoutManager(this));

        // The launching intent must supply "type": switching on a null String throws
        // NullPointerException, which would end onCreate here.
        switch (type) {
            case "Search": {
                cardSearch.setVisibility(View.VISIBLE);
                tvAdd.setVisibility(View.GONE);
                tvTitle.setText(getResources().getString(R.string.search));
                break;
            }
            case "Filter": {
                cardSearch.setVisibility(View.GONE);
                tvAdd.setVisibility(View.GONE);
                tvTitle.setText(getResources().getString(R.string.filter));
                // Filter and Category_Home build the same request and both go to getListing1; they
                // differ only in the Type value and in the title, a fixed string here and the
                // category itself below.
                String filter_ = getIntent().getStringExtra("Category");
                HashMap<String, String> map = new HashMap<>();
                map.put("Accesskey", Url.ACCESSKEY);
                map.put("Country_Id", new SharedPrefs(SearchActivity.this).getCountry_Id());
                map.put("Type", "Filter");
                map.put("Category", filter_);
                getListing1(map);
                break;
            }
            case "Promo": {
                cardSearch.setVisibility(View.GONE);
                tvAdd.setVisibility(View.GONE);
                tvTitle.setText(getResources().getString(R.string.promo_codes));

                rvSearch.setLayoutManager(new GridLayoutManager(this, 2));

                String R_id = getIntent().getStringExtra("Restaurant_Id");

                final HashMap<String, String> map = new HashMap<>();
                map.put("Accesskey", Url.ACCESSKEY);
                map.put("Restaurant_Id", R_id);
                // Promo codes are requested per restaurant and per user, so the user type and id
                // from SharedPrefs go with the restaurant id.
                map.put("User_Type", new SharedPrefs(SearchActivity.this).getUserTYPE());
                map.put("User_Id", new SharedPrefs(SearchActivity.this).getUserId());

                getCodes(map);
                break;
            }
            case "Category_Home": {
                cardSearch.setVisibility(View.GONE);
                tvAdd.setVisibility(View.GONE);
                String CAT = getIntent().getStringExtra("Category");
                tvTitle.setText(CAT);
                HashMap<String, String> map = new HashMap<>();
                map.put("Accesskey", Url.ACCESSKEY);
                map.put("Country_Id", new SharedPrefs(SearchActivity.this).getCountry_Id());
                map.put("Type", "Category_Home");
                map.put("Category", CAT);
                getListing1(map);
                break;
            }
            case "Location": {
                cardSearch.setVisibility(View.GONE);
                tvAdd.setVisibility(View.VISIBLE);
                tvTitle.setText(getResources().getString(R.string.locations));
                getLocation();
                break;
            }
            default: {
                cardSearch.setVisibility(View.GONE);
                tvAdd.setVisibility(View.GONE);
                break;
            }
        }


        // The watcher is registered in every mode, though only the Search case makes the input
        // card visible.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Below three trimmed characters the list is cleared at once with an empty
                // adapter; afterTextChanged repeats the same clear, so both callbacks agree on
                // short input.
                if (edtSearch.getText().toString().trim().length() < 3) {
                    ListingItemAdapter listingItemAdapters = new ListingItemAdapter(SearchActivity.this, new ArrayList<>());
                    rvSearch.setAdapter(listingItemAdapters);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String SEARCH_ = edtSearch.getText().toString().trim();

                // Search only once at least three characters are entered
                if (SEARCH_.length() >= 3) {
                    // Each edit that leaves three or more characters sends a fresh request, so
                    // typing "pizza" sends requests for "piz", "pizz" and "pizza". Spaces are
                    // trimmed first, so "  ab " counts as two characters and clears the list.
                    final HashMap<String, String> map = new HashMap<>();
                    map.put("Accesskey", Url.ACCESSKEY);
                    map.put("Country_Id", new SharedPrefs(SearchActivity.this).getCountry_Id());
                    map.put("Type", "Search");
                    map.put("Search", SEARCH_);
                    getListing(map);
                } else {
                    ListingItemAdapter listingItemAdapters = new ListingItemAdapter(SearchActivity.this, new ArrayList<>());
                    rvSearch.setAdapter(listingItemAdapters);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A location saved from the Add button is passed on to this screen's own caller as
        // RESULT_OK, and this screen closes.
        if (resultCode == RESULT_OK && requestCode == 2020) {
            setResult(RESULT_OK, new Intent());
            finish();
        }

        // For request 1005 the returned Intent must carry Cart_Data and Restaurant_Id; with
        // RESULT_OK and a null Intent, reading the extras would throw.
        if (requestCode == 1005 && resultCode == RESULT_OK) {
            String cartData = data.getStringExtra("Cart_Data");
            String restaurantId = data.getStringExtra("Restaurant_Id");
            addCart(cartData, restaurantId);
        }
    }

    /**
     * Adds vendor type, user, country and city from SharedPrefs to the caller's map in place and
     * posts it to Url.SEARCH. Country_Id is already set by the caller; HashMap.put replaces it
     * with the same preference value.
     */
    public void getListing(HashMap<String, String> map) {
        map.put("Vendor_Type_Id", new SharedPrefs(SearchActivity.this).getV_Type_Id());
        map.put("User_Id", new SharedPrefs(SearchActivity.this).getUserId());
        map.put("Country_Id", new SharedPrefs(SearchActivity.this).getCountry_Id());
        map.put("City_Id", new SharedPrefs(SearchActivity.this).getCity_Id());

        new NetworkTask(SearchActivity.this, Url.SEARCH, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A reply without a Restaurant array throws JSONException, which is only printed,
                // so the list keeps whatever adapter it had before.
                JSONArray restaurant = jsonObject.getJSONArray("Restaurant");
                ArrayList<ListUtils> listUtils = new ArrayList<>();

                for (int i = 0; i < restaurant.length(); i++) {
                    JSONObject jsonObject1 = restaurant.getJSONObject(i);
                    // Unlike getListing1, logos, covers and item images go to ListingItemAdapter
                    // as received, with no URL prefix added.
                    ListUtils listUtils1 = (ListUtils) JsonParser.parseJson(jsonObject1, new ListUtils());
                    JSONArray item = jsonObject1.getJSONArray("Item");
                    ArrayList<ItemUtils> itemUtils = new ArrayList<>();
                    for (int j = 0; j < item.length(); j++) {
                        JSONObject jsonObject2 = item.getJSONObject(j);
                        ItemUtils itemUtil = (ItemUtils) JsonParser.parseJson(jsonObject2, new ItemUtils());
                        itemUtils.add(itemUtil);
                    }
                    // Each restaurant keeps its own items in itemList, so the nested loop rebuilds
                    // the two-level shape of the reply.
                    listUtils1.itemList = itemUtils;
                    listUtils.add(listUtils1);
                }


                ListingItemAdapter listingItemAdapters = new ListingItemAdapter(this, listUtils);
                rvSearch.setAdapter(listingItemAdapters);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, map, false);
    }

    /**
     * Same parameters as getListing, but posted to Url.LISTING and shown with ListingAdapter.
     * Logo, cover and item image paths become full URLs by prefixing the Url constants; for
     * example, a logo of "a.png" becomes LOGO_URL followed by "a.png".
     */
    public void getListing1(HashMap<String, String> map) {
        map.put("Vendor_Type_Id", new SharedPrefs(SearchActivity.this).getV_Type_Id());
        map.put("User_Id", new SharedPrefs(SearchActivity.this).getUserId());
        map.put("Country_Id", new SharedPrefs(SearchActivity.this).getCountry_Id());
        map.put("City_Id", new SharedPrefs(SearchActivity.this).getCity_Id());

        new NetworkTask(SearchActivity.this, Url.LISTING, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray restaurant = jsonObject.getJSONArray("Restaurant");
                ArrayList<ListUtils> listUtils = new ArrayList<>();
                for (int i = 0; i < restaurant.length(); i++) {
                    JSONObject jsonObject1 = restaurant.getJSONObject(i);
                    ListUtils listUtil = (ListUtils) JsonParser.parseJson(jsonObject1, new ListUtils());
                    listUtil.Restaurant_Logo = Url.LOGO_URL.concat(listUtil.Restaurant_Logo);
                    // The cover gets COVER_URL as on the other lists; DetailActivity loads it as it
                    // stands.
                    listUtil.Restaurant_Cover_Image = Url.COVER_URL.concat(listUtil.Restaurant_Cover_Image);
                    JSONArray item = jsonObject1.getJSONArray("Item");
                    ArrayList<ItemUtils> itemUtils = new ArrayList<>();
                    for (int j = 0; j < item.length(); j++) {
                        JSONObject jsonObject2 = item.getJSONObject(j);
                        ItemUtils itemUtil = (ItemUtils) JsonParser.parseJson(jsonObject2, new ItemUtils());
                        // The item image prefix is applied only to a non-null parse result; the
                        // item is added to the list either way.
                        if (itemUtil != null)
                            itemUtil.setItem_Image(Url.ITEM_IMAGE + itemUtil.Item_Image);
                        itemUtils.add(itemUtil);
                    }
                    listUtil.itemList = itemUtils;
                    listUtils.add(listUtil);
                }
                ListingAdapter listingAdapter = new ListingAdapter(this, listUtils);
                rvSearch.setAdapter(listingAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, map, false);
    }

    /**
     * Posts the restaurant, user type and user id built in the Promo case to Url.COUPON_LIST and
     * fills the two-column grid with a CouponAdapter, which is given false as its third argument.
     */
    private void getCodes(HashMap<String, String> params) {

        new NetworkTask(this, Url.COUPON_LIST, result -> {
            try {
                // The raw reply is logged at error level under the tag CODE_ before it is parsed.
                Log.e("CODE_",result);
                JSONObject jsonObject1 = new JSONObject(result);
                JSONArray promoCodes = jsonObject1.getJSONArray("PromoCodes");
                ArrayList<CouponUtils> utils = new ArrayList<>();
                for (int i = 0; i < promoCodes.length(); i++) {
                    JSONObject jsonObject2 = promoCodes.getJSONObject(i);
                    CouponUtils couponUtils = (CouponUtils) JsonParser.parseJson(jsonObject2, new CouponUtils());
                    utils.add(couponUtils);
                }

                CouponAdapter couponsAdapter = new CouponAdapter(SearchActivity.this, utils, false);
                rvSearch.setAdapter(couponsAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, params, true);
    }

    /**
     * Builds its own parameters, only the access key and user id, unlike the listing loaders,
     * which take a map from their caller.
     */
    public void getLocation() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("User_Id", new SharedPrefs(SearchActivity.this).getUserId());

        new NetworkTask(SearchActivity.this, Url.GET_LOCATION, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                Log.e("response_", result);
                // A missing Status key throws JSONException and leaves the list unchanged, whereas
                // a present Status other than "1" still installs an adapter over an empty list,
                // which clears the screen.
                String Status = jsonObject.getString("Status");
                ArrayList<LocationUtils> locationUtils = new ArrayList<>();
                if (Status.equals("1")) {
                    JSONArray location = jsonObject.getJSONArray("Location");
                    for (int i = 0; i < location.length(); i++) {
                        JSONObject jsonObject1 = location.getJSONObject(i);
                        LocationUtils location1 = (LocationUtils) JsonParser.parseJson(jsonObject1, new LocationUtils());
                        locationUtils.add(location1);
                    }

                }
                LocationAdapter locationAdapter = new LocationAdapter(SearchActivity.this, locationUtils);
                rvSearch.setAdapter(locationAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, params, true);
    }

    /**
     * Sends the cart data for one restaurant with Type Add_Cart and the current user id to
     * Url.ADD_CART.
     */
    private void addCart(String data, String restaurantId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        map.put("Restaurant_Id", restaurantId);
        map.put("Cart_Data", data);
        map.put("Type", "Add_Cart");
        map.put("User_Id", new SharedPrefs(this).getUserId());

        new NetworkTask(this, Url.ADD_CART, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("Status");
                // The server's Message is shown whatever the status, so a failed add still gives
                // the user feedback; only Status "1" opens CartActivity.
                Toast.makeText(this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                if (status.equals("1")) {
                    Intent intent = new Intent(this, CartActivity.class);
                    intent.putExtra("Restaurant_Id", restaurantId);
                    // isFromDetails is false because the cart is reached from this screen.
                    intent.putExtra("isFromDetails", false);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, map, false);
    }
}
