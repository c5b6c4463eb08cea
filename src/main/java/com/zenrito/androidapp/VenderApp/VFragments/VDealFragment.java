/*
 * Lists the restaurant's promo codes in a two-column grid and lets the vendor open
 * AddCouponActivity to create one. The grid is set up once in onCreateView, while onResume calls
 * getCodes each time the fragment resumes, so coming back from the add screen shows a fresh list.
 * getCodes posts the access key, restaurant id and user type to COUPON_LIST, parses the
 * "PromoCodes" array into CouponUtils objects and replaces the grid's adapter.
 */
package com.zenrito.androidapp.VenderApp.VFragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Adapter.CouponAdapter;
import com.zenrito.androidapp.Model.CouponUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.Activity.AddCouponActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VDealFragment extends Fragment {
    private RecyclerView rvDeals;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vdeal, container, false);
        // Opens the coupon screen with "Type" set to "Add"; the list refreshes on return through
        // onResume.
        v.findViewById(R.id.btnAdd).setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), AddCouponActivity.class);
            intent.putExtra("Type", "Add");
            startActivity(intent);
        });

        rvDeals = v.findViewById(R.id.rvDeals);
        rvDeals.setHasFixedSize(true);
        // Two items per row; with setHasFixedSize the RecyclerView assumes that changes to its
        // items do not change its own size.
        rvDeals.setLayoutManager(new GridLayoutManager(getContext(), 2));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        getCodes();
    }

    private void getCodes() {
        HashMap<String, String> par = new HashMap<>();
        par.put("Accesskey", Url.ACCESSKEY);
        par.put("Restaurant_Id", new SharedPrefs(getContext()).getRestaurant_Id());
        // The user type and the restaurant id are both read from a new SharedPrefs on each call.
        par.put("User_Type", new SharedPrefs(getContext()).getUserTYPE());
        new NetworkTask(getContext(), Url.COUPON_LIST, result -> {
            try {
                if (Url.isDebug()) {
                    Log.e("CODE_", result);
                }
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("PromoCodes");
                // A new list on each response, so an empty "PromoCodes" array gives an empty grid
                // rather than stale items.
                ArrayList<CouponUtils> couponList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    CouponUtils couponUtils = (CouponUtils) JsonParser.parseJson(jsonArray.getJSONObject(i), new CouponUtils());
                    couponList.add(couponUtils);
                }
                CouponAdapter couponAdapter = new CouponAdapter(getContext(), couponList, false);
                rvDeals.setAdapter(couponAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }, par, true);
    }

}
