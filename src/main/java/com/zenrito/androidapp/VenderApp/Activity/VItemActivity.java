/*
 * Shows either a vendor's menu items or one item's add-on groups in a single vertical list, chosen
 * by the "Type" extra. "Item" loads the items of the menu whose id is passed as "ID"; any other
 * value loads the add-ons of the item with that id. onCreate wires the views once, while onResume
 * re-reads the extras and fetches again, so the list is rebuilt each time the screen comes back to
 * the front, including after the add screens launched from the floating button. Both fetches post
 * form parameters through NetworkTask and, in its callback, replace the RecyclerView's adapter
 * with a newly built one.
 */
package com.zenrito.androidapp.VenderApp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenrito.androidapp.Model.AddonSubUtils;
import com.zenrito.androidapp.Model.AddonUtils;
import com.zenrito.androidapp.Model.ItemUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VAdapter.VAddOnMainAdapter;
import com.zenrito.androidapp.VenderApp.VAdapter.VItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VItemActivity extends AppCompatActivity {

    TextView tvMenuName;
    RecyclerView Rv_Item;
    FloatingActionButton Btn_AddItem;

    /**
     * Copied from the launching intent's extras; Type selects the mode and has to be non-null for
     * the equals checks in onResume and the button handler.
     */
    String Type;
    String ID;
    String Title;
    /**
     * Replaced on every item-list response and holds the rows last handed to VItemAdapter.
     */
    ArrayList<ItemUtils>list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vitem);

        Type=getIntent().getStringExtra("Type");
        ID=getIntent().getStringExtra("ID");
        Title=getIntent().getStringExtra("Title");

        tvMenuName=findViewById(R.id.tvMenuName);
        Rv_Item=findViewById(R.id.Rv_Item);
        Rv_Item.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager=new LinearLayoutManager(VItemActivity.this, RecyclerView.VERTICAL,false);
        Rv_Item.setLayoutManager(mLayoutManager);

        tvMenuName.setText(Title);
        findViewById(R.id.ivBack).setOnClickListener(view -> onBackPressed());

        Btn_AddItem=findViewById(R.id.Btn_AddItem);
        // The button starts hidden. The handler below picks the add screen by Type, passing ID as
        // the menu id for items or as the item id for add-ons.
        Btn_AddItem.setVisibility(View.GONE);
        Btn_AddItem.setOnClickListener(v -> {

            if(Type.equals("Item")) {
                Intent intent = new Intent(VItemActivity.this, AddItemActivity.class);
                intent.putExtra("Type", "Add");
                intent.putExtra("Menu_Id", ID);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
            else {
                Intent intent = new Intent(VItemActivity.this, AddAddOnActivity.class);
                intent.putExtra("Type", "Add");
                intent.putExtra("Item_Id", ID);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The extras are read again because onResume runs after the first onCreate and again after
        // returning from the add screens; fetching here rather than in onCreate is what makes a
        // newly added entry show up.
        Type=getIntent().getStringExtra("Type");
        ID=getIntent().getStringExtra("ID");
        Title=getIntent().getStringExtra("Title");
        if(Type.equals("Item")) {
            getMenuItemList();
        }
        else
        {
            getAddon();
        }
    }

    /**
     * Requests the items of menu ID and shows them through VItemAdapter, which also receives ID.
     */
    public void getMenuItemList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Menu_Id",ID);

        if (Url.isDebug()) {
            Log.e("Posting", params.toString());
        }
        new NetworkTask(this, Url.ITEM_LIST, response -> {
            try {
                JSONObject mJson = new JSONObject(response);

                if (Url.isDebug()) {
                    Log.e("response_", response);
                }
                String status=mJson.getString("Status");
                // The new list is made before the status check, so a response whose Status is not
                // "1" installs an empty adapter and clears whatever rows were shown.
                list= new ArrayList<>();
                if (status.equals("1")) {
                    JSONArray itemArray = mJson.getJSONArray("Item");

                    for (int i = 0; i < itemArray.length(); i++) {
                        JSONObject mJsonObject = itemArray.getJSONObject(i);

                        // getString throws JSONException for any missing key, which skips the
                        // adapter update below and leaves the previous list on screen.
                        String Id=mJsonObject.getString("Item_Id");
                        String Name=mJsonObject.getString("Item_Name");
                        String Image=mJsonObject.getString("Item_Image");
                        String Description=mJsonObject.getString("Item_Description");
                        String Container_Charge=mJsonObject.getString("Container_Charge");
                        String Price=mJsonObject.getString("Item_Price");
                        String Status=mJsonObject.getString("Item_Status");
                        String Time_Id=mJsonObject.getString("Item_Time_Id");
                        String Days=mJsonObject.getString("Days");

                        ItemUtils item = new ItemUtils();
                        item.setItem_Id(Id);
                        item.setItem_Name(Name);
                        item.setItem_Description(Description);
                        item.setContainer_Charge(Container_Charge);
                        item.setItem_Price(Price);
                        item.setItem_Image(Image);
                        item.setItem_Status(Status);
                        item.setItem_Time_Id(Time_Id);
                        item.setDays(Days);

                        list.add(item);
                    }
                }

                VItemAdapter itemAdapter = new VItemAdapter(VItemActivity.this,list,ID);
                Rv_Item.setAdapter(itemAdapter);

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }, params, true);
    }

    /**
     * Requests the add-on groups of item ID, also sending the user type stored in SharedPrefs.
     * Each group is filled by JsonParser and gets its own list of entries from its nested
     * "Addon_Item" array.
     */
    public void getAddon() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Item_Id",ID);
        SharedPrefs sp=new SharedPrefs(this);
        params.put("User_Type",sp.getUserTYPE());

        if (Url.isDebug()) {
            Log.e("Posting", params.toString());
        }
        new NetworkTask(this, Url.ADDON, response -> {
            try {
                JSONObject mJson = new JSONObject(response);

                if (Url.isDebug()) {
                    Log.e("response_", response);
                }
                String status=mJson.getString("Status");
                ArrayList<AddonUtils> addonUtils= new ArrayList<>();
                if (status.equals("1")) {
                    JSONArray addonArray = mJson.getJSONArray("Addon");

                    for (int i = 0; i < addonArray.length(); i++) {
                        JSONObject mJsonObject = addonArray.getJSONObject(i);

                        AddonUtils utils=(AddonUtils) JsonParser.parseJson(mJsonObject,new AddonUtils());
                        ArrayList<AddonSubUtils> SubList=new ArrayList<>();
                        // A group without "Addon_Item" throws, which abandons the whole response
                        // and not only that group.
                        JSONArray mSubArray=mJsonObject.getJSONArray("Addon_Item");
                        for(int j=0;j<mSubArray.length();j++) {
                            JSONObject mSubObject=mSubArray.getJSONObject(j);
                            AddonSubUtils subUtils=(AddonSubUtils) JsonParser.parseJson(mSubObject,new AddonSubUtils());
                            SubList.add(subUtils);
                        }
                        utils.addonSubList=SubList;
                        addonUtils.add(utils);
                    }
                }

                // The adapter receives the item id as well as the parsed groups.
                VAddOnMainAdapter addonAdapter = new VAddOnMainAdapter(VItemActivity.this,addonUtils,ID);
                Rv_Item.setAdapter(addonAdapter);

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }, params, true);
    }
}
