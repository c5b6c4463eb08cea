/*
 * Lists a restaurant's new orders. It posts the access key and the stored Restaurant_Id to the
 * new-order endpoint, turns the JSON reply into NewOrderUtils objects that each hold ItemUtils
 * with their add-ons, and hands them to a NewOrderAdapter. The fetch runs when the view is
 * created, on every onResume, after a RESULT_OK return for request code 2020, and whenever the
 * fragment becomes visible, because that rebuilds its view. Each successful reply sets a new
 * adapter instead of updating the old one.
 */
package com.zenrito.androidapp.VenderApp.VFragments;

import android.app.Activity;
import android.content.Intent;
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
import com.zenrito.androidapp.VenderApp.VAdapter.NewOrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOrderFragment extends Fragment {
    RecyclerView rv_NewOrder;
    /**
     * Starts empty and is replaced by a new list at the start of each reply's handling.
     */
    ArrayList<NewOrderUtils> Listing = new ArrayList<NewOrderUtils>();

    public NewOrderFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_order, container, false);

        rv_NewOrder = view.findViewById(R.id.rv_NewOrder);
        // Declares that row contents don't change the RecyclerView's own size, which lets it skip
        // full relayouts when items change.
        rv_NewOrder.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_NewOrder.setLayoutManager(mLayoutManager);

        // The first load starts only after the layout manager is set, because the reply handler
        // attaches an adapter to rv_NewOrder.
        getNewOrderList();

        return view;
    }

    /**
     * Builds the POST parameters, and NetworkTask's callback parses the reply. A JSONException
     * from a missing key aborts the whole parse, is printed, and leaves the adapter already on
     * screen unchanged, even for orders parsed before the failure.
     */
    public void getNewOrderList() {
        final HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("Accesskey", Url.ACCESSKEY);
        hashmap.put("Restaurant_Id", new SharedPrefs(getContext()).getRestaurant_Id());
        // The parameters are logged only when Url.isDebug() is true.
        if (Url.isDebug()){Log.e("Posting", hashmap.toString());}

        new NetworkTask(getActivity(), Url.NEW_ORDER_LIST, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (Url.isDebug()){Log.e("response_", response);}
                String Status = jsonObject.getString("Status");
                // Listing is replaced before Status is checked. A reply whose Status is not "1"
                // therefore leaves Listing empty, while the adapter already set stays on the
                // RecyclerView.
                Listing = new ArrayList<NewOrderUtils>();

                if (Status.equals("1")) {

                    JSONArray Order = jsonObject.getJSONArray("Order");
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

                        // Every order must carry an Item array, and every item an AddOn array;
                        // getJSONArray throws when either is absent.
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
                            // The reply gives only the image name; prefixing Url.ITEM_IMAGE forms
                            // the path that is loaded.
                            itemUtils.setItem_Image(Url.ITEM_IMAGE + Item_Image);

                            JSONArray AddOnArray = SubQuoteObject.getJSONArray("AddOn");
                            ArrayList<String> arrNames = new ArrayList<>();
                            ArrayList<AddonSubUtils> addonInList = new ArrayList<>();
                            for (int k = 0; k < AddOnArray.length(); k++) {
                                // JsonParser fills a fresh AddonSubUtils from each add-on object.
                                // The object goes into addonInList, and its Addon_Item_Name feeds
                                // the joined name below.
                                AddonSubUtils addonSubUtils = (AddonSubUtils) JsonParser.parseJson(AddOnArray.getJSONObject(k), new AddonSubUtils());
                                addonInList.add(addonSubUtils);
                                arrNames.add(addonSubUtils.Addon_Item_Name);
                            }

                            // Add-on names are comma-joined: add-ons "Cheese" and "Olives" give
                            // "Cheese, Olives". An item with no add-ons gets an empty name.
                            String addOnName = TextUtils.join(", ", arrNames);
                            itemUtils.setItem_Name1(addOnName);
                            // Each item carries the order's currency letter, so an item row can
                            // show it on its own.
                            itemUtils.setTvRsSymbl(Currency_Letter);
                            itemUtils.addonInList = addonInList;
                            Item_Array.add(itemUtils);
                        }

                        NewOrderUtils newOrderUtils = new NewOrderUtils();
                        newOrderUtils.setCancel_Reason(Cancel_Reason);
                        newOrderUtils.setOrder_Status(Order_Status);
                        newOrderUtils.setCurrency_Letter(Currency_Letter);
                        // Payment_Type is read straight from the order object; if the key is
                        // missing, it throws like the other keys.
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
                    // Setting a new adapter on every successful reply redraws the whole list from
                    // the fresh data.
                    NewOrderAdapter newOrderAdapter = new NewOrderAdapter(getActivity(), Listing);
                    rv_NewOrder.setAdapter(newOrderAdapter);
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
            // Detaching and reattaching destroys and rebuilds the fragment's view, so onCreateView
            // runs again and reloads the list each time the fragment becomes visible.
            // commitAllowingStateLoss lets this transaction run even after the state has been
            // saved.
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 2020 triggers a reload; every other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 2020) {
            getNewOrderList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the fragment resumes, so returning to this screen shows the current
        // orders.
        getNewOrderList();
    }
}
