/*
 * Loads and lists the logged-in rider's past orders. onCreateView sets up the RecyclerView and
 * then calls getPastOrderList, which posts the access key and the rider id from SharedPrefs to the
 * past-order endpoint through NetworkTask. The response callback turns the JSON into NewOrderUtils
 * orders, each holding ItemUtils items, each holding its AddonSubUtils add-ons, and then installs
 * a PastOrderAdapter over the result. The list is shown only if the whole response parses and
 * Status is "1"; otherwise the RecyclerView keeps whatever adapter it had, which is none on first
 * load.
 */
package com.zenrito.androidapp.RiderApp.RFragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Model.AddonSubUtils;
import com.zenrito.androidapp.Model.ItemUtils;
import com.zenrito.androidapp.Model.NewOrderUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VAdapter.PastOrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiderOrderFragment extends Fragment {

    private RecyclerView rvOrders;
    /**
     * Null until the first successful response, then replaced by a new list on each one, so orders
     * from an earlier call are never mixed in.
     */
    private ArrayList<NewOrderUtils> Listing;

    public RiderOrderFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_rider_order, container, false);

        rvOrders = v.findViewById(R.id.rvOrders);
        // Tells the RecyclerView that changes to its items don't alter its own size, so it can
        // skip a full relayout when they change.
        rvOrders.setHasFixedSize(true);
        rvOrders.setLayoutManager(new LinearLayoutManager(getContext()));
        // Called only after rvOrders and its layout manager are set, because the response callback
        // installs the adapter on rvOrders.
        getPastOrderList();
        return v;
    }

    private void getPastOrderList() {

        HashMap<String, String> param = new HashMap<>();

        param.put("Accesskey", Url.ACCESSKEY);
        param.put("Rider_Id", new SharedPrefs(getContext()).getRIDER_ID());

        // Request parameters are logged only when Url.isDebug() is true.
        if (Url.isDebug()) {
            Log.e("Posting", param.toString());
        }

        new NetworkTask(getActivity(), Url.PAST_ORDER_RIDER, result -> {
            try {

                JSONObject object = new JSONObject(result);
                if (Url.isDebug()) {
                    Log.e("response_", result);
                }
                // Status is compared as the string "1"; any other value skips parsing, and no
                // adapter is set.
                if (object.getString("Status").equals("1")) {
                    //Order

                    JSONArray OrderArray = object.getJSONArray("Order");
                    Listing = new ArrayList<>();
                    // Each JSON order becomes one NewOrderUtils; any missing key makes getString
                    // throw, which abandons the whole list, not just that order.
                    for (int i = 0; i < OrderArray.length(); i++) {

                        JSONObject Order = OrderArray.getJSONObject(i);
                        String Order_Id = Order.getString("Order_Id");
                        String Restaurant_Name = Order.getString("Restaurant_Name");
                        String Address = Order.getString("Address");
                        String Restaurant_Logo = Order.getString("Restaurant_Logo");
                        String Total = Order.getString("Total");

                        String Delivery_Fee = Order.getString("Delivery_Fee");
                        String Customer_Name = Order.getString("Customer_Name");
                        String Customer_Profile_Image = Order.getString("Customer_Profile_Image");
                        String Date_Time = Order.getString("Date_Time");
                        String Currency_Letter = Order.getString("Currency_Letter");
                        String Order_Status = Order.getString("Order_Status");
                        String Cancel_Reason = Order.getString("Cancel_Reason");

                        //Item Array
                        JSONArray ItemArray = Order.getJSONArray("Item");
                        // A fresh item list per order, handed to that order through setSubArray
                        // below.
                        ArrayList<ItemUtils> List = new ArrayList<>();

                        for (int j = 0; j < ItemArray.length(); j++) {
                            JSONObject Items = ItemArray.getJSONObject(j);

                            String Item_Id = Items.getString("Item_Id");
                            String Item_Name = Items.getString("Item_Name");
                            String Item_Price = Items.getString("Item_Price");
                            String Item_Description = Items.getString("Item_Description");
                            String Item_Image = Items.getString("Item_Image");

                            ItemUtils itemUtils = new ItemUtils();
                            itemUtils.setItem_Id(Item_Id);

                            itemUtils.setItem_Name(Item_Name);
                            itemUtils.setItem_Price(Item_Price);
                            itemUtils.setItem_Description(Item_Description);
                            // Stores a full image address by prefixing Url.ITEM_IMAGE to the file
                            // name the server sends, for example the prefix followed by "a.jpg".
                            itemUtils.setItem_Image(Url.ITEM_IMAGE + Item_Image);

                            //Addon Array
                            JSONArray AddOnArray = Items.getJSONArray("AddOn");
                            // Two lists per item: addOnList keeps the parsed add-on objects, while
                            // list keeps only their names for the summary text.
                            ArrayList<String> list = new ArrayList<>();
                            ArrayList<AddonSubUtils> addOnList = new ArrayList<>();
                            for (int k = 0; k < AddOnArray.length(); k++) {
                                JSONObject AddOn = AddOnArray.getJSONObject(k);
                                // JsonParser.parseJson fills a new AddonSubUtils from the JSON
                                // object, and its result is cast back to that type.
                                AddonSubUtils addonSubUtils = (AddonSubUtils) JsonParser.parseJson(AddOn, new AddonSubUtils());
                                addOnList.add(addonSubUtils);
                                list.add(addonSubUtils.Addon_Item_Name);
                            }

                            // Joins add-on names with a comma and a space, so "Cheese" and
                            // "Olives" give "Cheese, Olives"; an item with no add-ons gets an
                            // empty string.
                            itemUtils.setItem_Name1(TextUtils.join(", ", list));
                            // The order's currency letter is copied onto each item, so an item
                            // carries its own symbol.
                            itemUtils.setTvRsSymbl(Currency_Letter);
                            itemUtils.addonInList = addOnList;
                            List.add(itemUtils);
                        }

                        NewOrderUtils orderUtils = new NewOrderUtils();
                        orderUtils.setCancel_Reason(Cancel_Reason);
                        orderUtils.setOrder_Status(Order_Status);
                        orderUtils.setCurrency_Letter(Currency_Letter);
                        orderUtils.setOrder_Id(Order_Id);
                        orderUtils.setPayment_Type(Order.getString("Payment_Type"));

                        orderUtils.setRestaurant_Name(Restaurant_Name);
                        orderUtils.setAddress(Address);
                        orderUtils.setRestaurant_Logo(Restaurant_Logo);
                        orderUtils.setTotal(Total);
                        orderUtils.setDelivery_Fee(Delivery_Fee);

                        orderUtils.setCustomer_Name(Customer_Name);
                        orderUtils.setCustomer_Profile_Image(Customer_Profile_Image);
                        orderUtils.setDate_Time(Date_Time);

                        orderUtils.setSubArray(List);

                        Listing.add(orderUtils);
                    }

                    // The adapter is built only after every order has parsed, so a failure
                    // part-way through never shows a partial list.
                    PastOrderAdapter adapter = new PastOrderAdapter(getActivity(), Listing,true);
                    rvOrders.setAdapter(adapter);

                }

            } catch (JSONException e) {

                // Parse errors are only printed; the screen is left as it was.
                e.printStackTrace();
            }

        }, param, true);
    }


}
