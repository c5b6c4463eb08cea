/*
 * Lets the user pick add-ons and a quantity for one menu item, then appends the choice to cart
 * strings kept in SharedPrefs and returns them to the caller as the activity result. onCreate
 * takes the item id from the intent, wires the quantity buttons and calls getAddon. getAddon
 * fetches the item and its add-on groups from Url.ADDON, fills the static list, itemUtils and
 * itemPrice, and binds AddOnMainAdapter. The static priceUp redraws the total from those statics,
 * so it needs getAddon's response to have arrived. performCharge checks required groups and writes
 * one cart entry per unit.
 */
package com.zenrito.androidapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Adapter.AddOnMainAdapter;
import com.zenrito.androidapp.Model.AddonSubUtils;
import com.zenrito.androidapp.Model.AddonUtils;
import com.zenrito.androidapp.Model.ItemUtils;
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

public class CustomizationActivity extends AppCompatActivity {

    /**
     * Static so that the static priceUp can reach them; each getAddon response replaces itemUtils
     * and list, and they keep their values across instances.
     */
    public static ItemUtils itemUtils;
    public static ArrayList<AddonUtils> list = new ArrayList<>();
    /**
     * Base unit price, set at the end of getAddon; until then it holds 0 or the value left by an
     * earlier item.
     */
    public static double itemPrice = 0.000;
    /**
     * Static along with tvItemPrice1 because priceUp reads the quantity and writes the total
     * without an instance.
     */
    public static TextView tvQty;
    public static TextView tvItemPrice1;
    ImageView tvMinus, tvPlus;
    RecyclerView rv_Custom;
    ImageView ivBack;
    ImageView ivBack1;
    TextView tvItemNameDesc;
    FrameLayout layoutImg;
    TextView tvItemName;
    LinearLayout layoutCust;
    TextView tvOutStock;
    LinearLayout layoutAddCart;
    LinearLayout Applybtn;
    ImageView ivCoverImage;
    ImageView ivCoverImage1;
    ArrayList<AddonUtils> Ids;
    String Item_Id;
    String Restaurant_Id;
    String Currency;
    String price;

    int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customization);

        // The id comes from the serialized item when it is passed, otherwise from the plain
        // "Item_Id" string; getAddon posts it either way.
        if (getIntent().hasExtra("item")) {
            itemUtils = (ItemUtils) getIntent().getSerializableExtra("item");
            Item_Id = itemUtils.Item_Id;
        } else
            Item_Id = getIntent().getStringExtra("Item_Id");

        pos = getIntent().getIntExtra("pos", 0);

        tvItemPrice1 = findViewById(R.id.tvItemPrice1);
        tvItemNameDesc = findViewById(R.id.tvItemNameDesc);
        layoutImg = findViewById(R.id.layoutImg);
        layoutCust = findViewById(R.id.layoutCust);
        tvOutStock = findViewById(R.id.tvOutStock);
        layoutAddCart = findViewById(R.id.layoutAddCart);
        Applybtn = findViewById(R.id.Applybtn);
        ivBack = findViewById(R.id.ivBack);
        ivBack1 = findViewById(R.id.ivBack1);
        tvItemName = findViewById(R.id.tvItemName);
        rv_Custom = findViewById(R.id.rv_Custom);
        tvMinus = findViewById(R.id.tvMinus);
        tvPlus = findViewById(R.id.tvPlus);
        ivCoverImage = findViewById(R.id.ivCoverImage);
        ivCoverImage1 = findViewById(R.id.ivCoverImage1);
        tvQty = findViewById(R.id.tvQty);

        rv_Custom.setHasFixedSize(true);
        rv_Custom.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Decrements but never below 1: 3 becomes 2, and 1 stays 1; the total is then recomputed.
        tvMinus.setOnClickListener(v -> {
            String qnty_str = tvQty.getText().toString().trim();
            int qnty = Integer.parseInt(qnty_str);
            qnty = qnty > 1 ? qnty - 1 : qnty;
            tvQty.setText(String.valueOf(qnty));
            priceUp();
        });

        // Increments with no upper bound, then recomputes the total.
        tvPlus.setOnClickListener(v -> {
            String qnty_str = tvQty.getText().toString().trim();
            int qnty = Integer.parseInt(qnty_str);
            qnty = qnty + 1;
            tvQty.setText(String.valueOf(qnty));
            priceUp();
        });
        getAddon();
        ivBack.setOnClickListener(v -> onBackPressed());

        ivBack1.setOnClickListener(v -> onBackPressed());

        Applybtn.setOnClickListener(v -> performCharge());

        Ids = new ArrayList<>();
    }

    /**
     * Sums the price of every selected option across all groups, adds the base price and
     * multiplies by the quantity: base 5.0 with options 1.5 and 0.5 at quantity 2 gives (5.0 +
     * 2.0) * 2, shown as the currency then "14.0".
     */
    public static void priceUp() {
        String qnty_str = tvQty.getText().toString().trim();
        int qnty = Integer.parseInt(qnty_str);
        double price = 0.000;
        for (int j = 0; j < list.size(); j++) {
            AddonUtils utils = list.get(j);
            for (int i = 0; i < utils.addonSubList.size(); i++) {
                AddonSubUtils subUtils = utils.addonSubList.get(i);
                if (subUtils.isSelected) {
                    price = price + Double.parseDouble(subUtils.Addon_Item_Price);
                }
            }
        }
        price = itemPrice + price;
        tvItemPrice1.setText(itemUtils.Currency + " " + (price * qnty));
    }

    /**
     * Collects selected option ids and prices group by group, in list order, so the two lists line
     * up by index.
     */
    private void performCharge() {
        ArrayList<String> addIds = new ArrayList<>();
        ArrayList<String> addPrices = new ArrayList<>();
        boolean flag = true;
        for (int i = 0; i < list.size(); i++) {
            AddonUtils utils = list.get(i);
            ArrayList<AddonSubUtils> subList = new ArrayList<>();
            for (int z = 0; z < utils.addonSubList.size(); z++) {
                AddonSubUtils subUtils = utils.addonSubList.get(z);
                if (subUtils.isSelected) {
                    addIds.add(subUtils.Addon_Item_Id);
                    addPrices.add(subUtils.Addon_Item_Price);
                    subList.add(subUtils);
                }
            }
            // The first required group ("1") with nothing selected shows a toast and stops; with
            // flag false nothing is saved and the activity stays open.
            if (utils.Is_Required.equals("1") && subList.size() == 0) {
                Toast.makeText(this, getResources().getString(R.string.plz_sel_one_addon), Toast.LENGTH_LONG).show();
                flag = false;
                break;
            }
        }
        String cartData = "";
        String addOn = "0";
        if (flag) {
            // An item without add-on groups is stored as "<Item_Id>_0" repeated per unit: id 12 at
            // quantity 3 gives "12_0,12_0,12_0", written to both prefs.
            if (list.size() == 0) {
                String cartEntry = itemUtils.Item_Id + "_0";
                String qty = tvQty.getText().toString().trim();
                // An empty quantity counts as 0, which yields an empty cartData.
                if (qty.isEmpty()) qty = "0";
                final int qnty = Integer.parseInt(qty);
                ArrayList<String> strings = new ArrayList<>();
                for (int a = 0; a < qnty; a++) {
                    strings.add(cartEntry);
                }
                cartData = android.text.TextUtils.join(",", strings);
                String item = new SharedPrefs(this).getItem();
                String itemP = new SharedPrefs(this).getItemP();
                // If either stored string is empty, both are overwritten together instead of
                // appended to.
                if (item.equals("") || itemP.equals("")) {
                    new SharedPrefs(this).setItem(cartData);
                    new SharedPrefs(this).setItemP(cartData);
                } else {
                    if (!item.equalsIgnoreCase("")) {
                        item = item + "," + cartData;
                    }
                    if (!itemP.equalsIgnoreCase("")) {
                        itemP = itemP + "," + cartData;
                    }
                    new SharedPrefs(this).setItem(item);
                    new SharedPrefs(this).setItemP(itemP);
                }
                // Records the restaurant of the item, taken from getAddon's response.
                new SharedPrefs(this).setCartRes(Restaurant_Id);
            } else {
                // Selected ids and prices are joined with "-": ids 4 and 7 priced 1.5 and 0.5 give
                // "4-7" and "1.5-0.5", so the entry becomes "12_4-7".
                addOn = android.text.TextUtils.join("-", addIds);
                String prices = android.text.TextUtils.join("-", addPrices);
                // Cart key uses "0" when no add-on is selected; the returned AddOn stays the raw join
                String addOnKey = addOn;
                // Groups exist but none was picked (all optional): the entry key and prices fall
                // back to "0", as in the no-group branch.
                if (addIds.size() == 0) {
                    addOnKey = "0";
                    prices = "0";
                }
                if (prices.equals("")) prices = "0";
                String cartEntry = itemUtils.Item_Id + "_" + addOnKey;

                String qty = tvQty.getText().toString().trim();
                if (qty.isEmpty()) qty = "0";
                final int qnty = Integer.parseInt(qty);
                ArrayList<String> strings = new ArrayList<>();
                for (int a = 0; a < qnty; a++) {
                    strings.add(cartEntry);
                }
                // At quantity 2 this is "12_4-7,12_4-7", and the matching price data is
                // "12_1.5-0.5,12_1.5-0.5".
                cartData = android.text.TextUtils.join(",", strings);
                // The prefs get one entry per unit, as in the branch above and in Cart_Data.
                String pricesData = android.text.TextUtils.join(",", java.util.Collections.nCopies(qnty, itemUtils.Item_Id + "_" + prices));

                String item = new SharedPrefs(this).getItem();
                String itemP = new SharedPrefs(this).getItemP();

                // Item holds the id entries and ItemP holds the price entries, with the same
                // number of entries appended to each.
                if (item.equals("") || itemP.equals("")) {
                    new SharedPrefs(this).setItem(cartData);
                    new SharedPrefs(this).setItemP(pricesData);
                } else {
                    new SharedPrefs(this).setItemP(itemP + "," + pricesData);
                    item = item + "," + cartData;
                    new SharedPrefs(this).setItem(item);
                }
                new SharedPrefs(this).setCartRes(Restaurant_Id);
            }
            // AddOn is "0" for an item without groups, otherwise the "-" join, which is empty when
            // nothing was selected.
            Intent intent = new Intent();
            intent.putExtra("AddOn", addOn);
            intent.putExtra("Item_Id", itemUtils.Item_Id);
            intent.putExtra("Cart_Data", cartData);
            intent.putExtra("Restaurant_Id", Restaurant_Id);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * Posts the access key, item id and the user type from SharedPrefs; the callback rebuilds all
     * the add-on state the other methods read.
     */
    public void getAddon() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Item_Id", Item_Id);
        params.put("User_Type", new SharedPrefs(this).getUserTYPE());
        Log.e("Posting", params.toString());
        new NetworkTask(this, Url.ADDON, response -> {
            try {
                JSONObject obj = new JSONObject(response);
                Log.e("response_", response);
                String status = obj.getString("Status");
                String Status_Message = obj.getString("Status_Message");

                // The adapter below receives this same list instance, which priceUp and
                // performCharge later read for isSelected flags.
                list = new ArrayList<>();
                JSONObject item = obj.getJSONObject("Item");
                itemUtils = (ItemUtils) JsonParser.parseJson(item, new ItemUtils());
                // Restaurant_Id is set only here, so performCharge stores whatever the latest
                // response gave.
                Restaurant_Id = itemUtils.Restaurant_Id;
                Currency = itemUtils.Currency;

                JSONArray array = obj.getJSONArray("Addon");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    AddonUtils utils = (AddonUtils) JsonParser.parseJson(object, new AddonUtils());

                    // An empty Max_Count becomes "0" so that parseInt does not fail on an empty
                    // string.
                    if (utils.Max_Count.equals(""))
                        utils.Max_Count = "0";
                    utils.Max_Addon_Count = Integer.parseInt(utils.Max_Count);
                    ArrayList<AddonSubUtils> temp = new ArrayList<>();

                    // Each group carries its options in a nested "Addon_Item" array, which becomes
                    // that group's addonSubList.
                    JSONArray subArray = object.getJSONArray("Addon_Item");
                    for (int z = 0; z < subArray.length(); z++) {
                        JSONObject subObj = subArray.getJSONObject(z);
                        AddonSubUtils subUtils = (AddonSubUtils) JsonParser.parseJson(subObj, new AddonSubUtils());
                        temp.add(subUtils);
                    }
                    utils.addonSubList = temp;
                    list.add(utils);
                }
                AddOnMainAdapter adapter = new AddOnMainAdapter(this, list, Currency);
                rv_Custom.setAdapter(adapter);


                // With no item image the restaurant cover is loaded from COVER_URL; otherwise the
                // item image is loaded from ITEM_IMAGE. Either way it ends up in ivCoverImage1
                // with ivCoverImage hidden.
                if (itemUtils.getItem_Image().isEmpty()) {
                    ivBack1.setVisibility(View.VISIBLE);
                    layoutImg.setVisibility(View.GONE);
                    ivCoverImage.setVisibility(View.VISIBLE);
                    ivCoverImage1.setVisibility(View.GONE);
                    ivCoverImage.setVisibility(View.GONE);
                    ivCoverImage1.setVisibility(View.VISIBLE);
                    Glide.with(this).load(Url.COVER_URL + itemUtils.Restaurant_Cover_Image).thumbnail(Glide.with(this).load(R.drawable.loading1)).into(ivCoverImage1);
                } else {
                    ivBack1.setVisibility(View.GONE);
                    layoutImg.setVisibility(View.VISIBLE);
                    ivCoverImage.setVisibility(View.GONE);
                    ivCoverImage1.setVisibility(View.VISIBLE);
                    Glide.with(this).load(Url.ITEM_IMAGE + itemUtils.getItem_Image())
                            .thumbnail(Glide.with(this).load(R.drawable.loading1)).into(ivCoverImage1);
                }


                // Set after the branch above, so both views end up visible whichever image was
                // chosen.
                ivBack1.setVisibility(View.VISIBLE);
                layoutImg.setVisibility(View.VISIBLE);
                tvItemName.setText(itemUtils.Item_Name);
                tvItemNameDesc.setText(itemUtils.Item_Description);
                // An empty price becomes "0" so that both the label and the parseDouble below get
                // a number.
                itemUtils.Item_Price = itemUtils.Item_Price.equals("") ? "0" : itemUtils.Item_Price;
                tvItemPrice1.setText(itemUtils.Currency + " " + itemUtils.Item_Price);
                // Status "0" shows the server's message and hides the add-to-cart row; any other
                // status shows the row.
                if (status.equals("0")) {
                    tvOutStock.setText(Status_Message);
                    tvOutStock.setVisibility(View.VISIBLE);
                    layoutAddCart.setVisibility(View.GONE);
                } else {
                    tvOutStock.setVisibility(View.GONE);
                    layoutAddCart.setVisibility(View.VISIBLE);
                }
                // Set last, so priceUp calls made before this point use the previous base price.
                itemPrice = Double.parseDouble(itemUtils.Item_Price);

            } catch (JSONException e) {
                // Only JSON errors are caught here; the adapter, images and labels set after the
                // failing step stay unset.
                e.printStackTrace();
            }

        }, params, true);
    }
}
