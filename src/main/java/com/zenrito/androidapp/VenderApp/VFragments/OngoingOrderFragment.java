/*
 * Lists a restaurant's ongoing orders. It uses the same request and parsing as the new-order list,
 * but calls Url.ONGOING_ORDER_LIST and shows the results through OnGoingOrderAdapter. Loading
 * happens when the view is created, on each onResume, and whenever the fragment becomes visible,
 * because that rebuilds its view. Listing is rebuilt only inside the Status "1" branch, so any
 * other status leaves both the field and the displayed adapter as they were.
 */
package com.zenrito.androidapp.VenderApp.VFragments;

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
import com.zenrito.androidapp.VenderApp.VAdapter.OnGoingOrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OngoingOrderFragment extends Fragment {
    RecyclerView rv_OngoingOrder;
    /**
     * Null until the first reply with Status "1"; each such reply replaces it with a fresh list.
     */
    ArrayList<NewOrderUtils> Listing;

    public OngoingOrderFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ongoing_order, container, false);

        rv_OngoingOrder = view.findViewById(R.id.rv_OngoingOrder);
        rv_OngoingOrder.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_OngoingOrder.setLayoutManager(mLayoutManager);

        // The load starts only after the layout manager is set, because the reply handler attaches
        // an adapter to rv_OngoingOrder.
        getOngoingOrderList();

        return view;
    }

    /**
     * Sends Accesskey and the stored Restaurant_Id, and parses the reply in the callback. A
     * missing key throws JSONException, which is printed and stops the parse with no adapter
     * change, even for orders parsed before it.
     */
    public void getOngoingOrderList() {
        final HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("Accesskey", Url.ACCESSKEY);
        hashmap.put("Restaurant_Id", new SharedPrefs(getContext()).getRestaurant_Id());
        if (Url.isDebug()){Log.e("Posting", hashmap.toString());}

        new NetworkTask(getActivity(), Url.ONGOING_ORDER_LIST, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.e("response_", response);
                String Status = jsonObject.getString("Status");

                // Any Status other than "1" skips parsing and keeps the current adapter in place.
                if (Status.equals("1")) {

                    JSONArray Order = jsonObject.getJSONArray("Order");
                    // A fresh list for each reply keeps orders from earlier replies from piling up
                    // in it.
                    Listing = new ArrayList<NewOrderUtils>();
                    for (int i = 0; i < Order.length(); i++) {
                        JSONObject quoteObject = Order.getJSONObject(i);

                        String Order_Id = quoteObject.getString("Order_Id");
                        String Restaurant_Name = quoteObject.getString("Restaurant_Name");
                        String Address = quoteObject.getString("Address");
                        String Restaurant_Logo = quoteObject.getString("Restaurant_Logo");
                        String Total = quoteObject.getString("Total");
                        String Delivery_Fee = quoteObject.getString("Delivery_Fee");
                        String Customer_Name = quoteObject.getString("Customer_Name");
                        String Customer_Profile_Image = quoteObject.getString("Customer_Profile_Image");
                        String Date_Time = quoteObject.getString("Date_Time");
                        String Currency_Letter = quoteObject.getString("Currency_Letter");
                        String Order_Status = quoteObject.getString("Order_Status");
                        String Cancel_Reason = quoteObject.getString("Cancel_Reason");

                        // Each order must contain an Item array, and each item an AddOn array, or
                        // getJSONArray throws.
                        JSONArray Item = quoteObject.getJSONArray("Item");

                        ArrayList<ItemUtils> Item_Array = new ArrayList<>();
                        for (int j = 0; j < Item.length(); j++) {
                            JSONObject SubQuoteObject = Item.getJSONObject(j);
                            String Item_Id = SubQuoteObject.getString("Item_Id");
                            String Item_Name = SubQuoteObject.getString("Item_Name");
                            String Item_Price = SubQuoteObject.getString("Item_Price");
                            String Item_Description = SubQuoteObject.getString("Item_Description");
                            String Item_Image = SubQuoteObject.getString("Item_Image");

                            ItemUtils itemUtils = new ItemUtils();
                            itemUtils.setItem_Id(Item_Id);
                            itemUtils.setItem_Name(Item_Name);
                            itemUtils.setItem_Price(Item_Price);
                            itemUtils.setItem_Description(Item_Description);
                            // The reply holds only an image name; Url.ITEM_IMAGE is prefixed to
                            // form the path that is loaded.
                            itemUtils.setItem_Image(Url.ITEM_IMAGE + Item_Image);

                            JSONArray AddOnArray = SubQuoteObject.getJSONArray("AddOn");
                            ArrayList<String> arrNames = new ArrayList<>();
                            ArrayList<AddonSubUtils> addonInList = new ArrayList<>();
                            for (int k = 0; k < AddOnArray.length(); k++) {
                                // JsonParser maps each add-on object into a new AddonSubUtils. The
                                // whole object is kept in addonInList, and its name in arrNames.
                                AddonSubUtils addonSubUtils = (AddonSubUtils) JsonParser.parseJson(AddOnArray.getJSONObject(k), new AddonSubUtils());
                                addonInList.add(addonSubUtils);
                                arrNames.add(addonSubUtils.Addon_Item_Name);
                            }

                            // Names are joined with ", ", so "Cheese" and "Olives" become "Cheese,
                            // Olives"; an item with no add-ons gets an empty string.
                            String addOnName = TextUtils.join(", ", arrNames);
                            itemUtils.setItem_Name1(addOnName);
                            itemUtils.addonInList = addonInList;
                            // Each item gets the order's currency letter so its row can show
                            // prices with it.
                            itemUtils.setTvRsSymbl(Currency_Letter);
                            Item_Array.add(itemUtils);
                        }

                        NewOrderUtils newOrderUtils = new NewOrderUtils();
                        newOrderUtils.setCancel_Reason(Cancel_Reason);
                        newOrderUtils.setOrder_Status(Order_Status);
                        newOrderUtils.setCurrency_Letter(Currency_Letter);
                        // Payment_Type is read straight from the order object; if the key is
                        // absent, it throws like the other keys.
                        newOrderUtils.setPayment_Type(quoteObject.getString("Payment_Type"));
                        newOrderUtils.setOrder_Id(Order_Id);
                        newOrderUtils.setRestaurant_Name(Restaurant_Name);
                        newOrderUtils.setAddress(Address);
                        newOrderUtils.setRestaurant_Logo(Restaurant_Logo);
                        newOrderUtils.setTotal(Total);
                        newOrderUtils.setDelivery_Fee(Delivery_Fee);
                        newOrderUtils.setCustomer_Name(Customer_Name);
                        newOrderUtils.setCustomer_Profile_Image(Customer_Profile_Image);
                        newOrderUtils.setDate_Time(Date_Time);
                        newOrderUtils.setSubArray(Item_Array);
                        Listing.add(newOrderUtils);
                    }
                    // A new adapter replaces the old one on every successful reply, so the whole
                    // list redraws from the new data.
                    OnGoingOrderAdapter onGoingOrderAdapter = new OnGoingOrderAdapter(getActivity(), Listing);
                    rv_OngoingOrder.setAdapter(onGoingOrderAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, hashmap, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Detaching then attaching tears down and recreates the view, so onCreateView fires
            // again and refetches whenever the fragment becomes visible. commitAllowingStateLoss
            // lets this run after the state has been saved.
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so returning to this screen shows the current state of the
        // orders.
        getOngoingOrderList();
    }
}
