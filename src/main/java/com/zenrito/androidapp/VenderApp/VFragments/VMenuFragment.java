/*
 * Shows the restaurant's menus in a vertical list. onCreateView only wires the views, and onResume
 * fetches MENU_LIST with the access key and restaurant id each time the fragment resumes, so
 * changes made on other screens appear on return. The callback reads the "Menu" array only when
 * "Status" is "1". It copies Menu_Id, Menu_Name and Sort from each entry into a MenuUtils and sets
 * a new VMenuAdapter over the result.
 */
package com.zenrito.androidapp.VenderApp.VFragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenrito.androidapp.Model.MenuUtils;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.Activity.AddMenuActivity;
import com.zenrito.androidapp.VenderApp.VAdapter.VMenuAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VMenuFragment extends Fragment {

    FloatingActionButton Btn_AddMenu;
    RecyclerView Rv_Menu;
    private ArrayList<MenuUtils> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vmenu, container, false);

        Btn_AddMenu = view.findViewById(R.id.Btn_AddMenu);

        // The add button starts hidden, but its click handler is still registered: making it
        // visible is enough to let the vendor open AddMenuActivity in "Add" mode with the slide-up
        // transition.
        Btn_AddMenu.setVisibility(View.GONE);
        Btn_AddMenu.setOnClickListener(view1 -> {
            Intent intent = new Intent(getActivity(), AddMenuActivity.class);
            intent.putExtra("Type", "Add");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });
        Rv_Menu = view.findViewById(R.id.Rv_Menu);
        Rv_Menu.setHasFixedSize(true);
        Rv_Menu.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));


        return view;
    }

    private void getMenuList() {

        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Restaurant_Id", new SharedPrefs(getContext()).getRestaurant_Id());
        // Logs the posted parameters on every call, with no debug check.
        Log.e("Posting", params.toString());

        new NetworkTask(getActivity(), Url.MENU_LIST, result -> {

            try {
                JSONObject object = new JSONObject(result);
                Log.e("response_", result);
                String Status = object.getString("Status");
                // A new list on each response, so entries never pile up across refreshes.
                list = new ArrayList<>();

                if (Status.equals("1")) {
                    JSONArray jsonArray = object.getJSONArray("Menu");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws if any of the three keys is absent; that aborts the
                        // loop and skips setAdapter, leaving the previous list on screen.
                        String Menu_Id = jsonObject.getString("Menu_Id");
                        String Menu_Name = jsonObject.getString("Menu_Name");
                        // Sort is kept as the string received, and no ordering is applied here, so
                        // rows appear in response order.
                        String Sort = jsonObject.getString("Sort");
                        MenuUtils menuUtils = new MenuUtils();
                        menuUtils.setMenu_Id(Menu_Id);
                        menuUtils.setMenu_Name(Menu_Name);
                        menuUtils.setSort(Sort);
                        list.add(menuUtils);
                    }
                }

                // Reached for any status, so a status other than "1" replaces whatever was shown
                // with an empty list.
                VMenuAdapter menuAdapter = new VMenuAdapter(getContext(), list);
                Rv_Menu.setAdapter(menuAdapter);

            } catch (JSONException e) {
                e.printStackTrace();

            }

        }, params, true);
    }


    @Override
    public void onResume() {
        super.onResume();
        getMenuList();
    }
}
