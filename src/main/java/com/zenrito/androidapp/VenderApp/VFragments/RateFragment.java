/*
 * Shows the restaurant's rates in a vertical list. onCreateView builds the RecyclerView and at
 * once requests VENDOR_RATES with the access key and the stored restaurant id. The callback parses
 * each entry of the response's "Rates" array into a RateUtils, keeps them in the rateList field
 * and hands them to a new RateAdapter. Whenever the fragment becomes visible to the user it is
 * detached and reattached, which rebuilds the view and so runs the request again.
 */
package com.zenrito.androidapp.VenderApp.VFragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Model.RateUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VAdapter.RateAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RateFragment extends Fragment {

    /**
     * Outlives view rebuilds, which is why the callback clears it before refilling.
     */
    private ArrayList<RateUtils> rateList = new ArrayList<>();
    private RecyclerView rvRate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate, container, false);
        rvRate = view.findViewById(R.id.rvRate);
        rvRate.setHasFixedSize(true);
        rvRate.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Runs on every view creation, including each one caused by the detach and attach below.
        getVendorRates();
        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Detaching then attaching tears down and recreates the view, which reruns
            // onCreateView; commitAllowingStateLoss lets this commit even after the state has been
            // saved.
            ft.detach(this).attach(this).commitAllowingStateLoss();
        }
    }

    private void getVendorRates() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Restaurant_Id", new SharedPrefs(getContext()).getRestaurant_Id());

        new NetworkTask(getContext(), Url.VENDOR_RATES, result -> {
            try {
                Log.e("rates", result);
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("Rates");
                // The view is recreated on every visibility change, so start from an empty list
                rateList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    RateUtils rateUtils = (RateUtils) JsonParser.parseJson(jsonArray.getJSONObject(i), new RateUtils());
                    rateList.add(rateUtils);
                }
                rvRate.setAdapter(new RateAdapter(getContext(), rateList));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, params, true);

    }
}
