/*
 * Lets a vendor create a new add-on group for a menu item, or edit an existing one, and submits it
 * to the server. onCreate reads the "Type" and "Item_Id" extras. In "Update" mode it fills the
 * form from the serialized "AddOn" extra. The option rows live in subList, which the edit adapter
 * shows and the add button appends to. On submit, the form and the named rows are flattened into
 * one string map and passed to addAddOn, which posts it and closes the screen on success.
 */
package com.zenrito.androidapp.VenderApp.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenrito.androidapp.Model.AddonSubUtils;
import com.zenrito.androidapp.Model.AddonUtils;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VAdapter.VAddOnEditAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddOnActivity extends AppCompatActivity {

    TextView tvAdd,tvSubmit,tvTitle;
    TextInputEditText edtAddOn,edtAddOnMax;
    Spinner spType;
    String Type,Item_Id;
    RecyclerView rvAddOn;
    /**
     * Shared list of option rows: the adapters are built on this list and the submit handler reads
     * the same objects, so edits made through the adapter's rows are what get sent.
     */
    ArrayList<AddonSubUtils> subList = new ArrayList<>();
    CheckBox cbRequire;

    AddonUtils addonUtils;
    TextInputLayout inputAddonMax;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_addon);
        Type=getIntent().getStringExtra("Type");
        Item_Id=getIntent().getStringExtra("Item_Id");
        edtAddOn=findViewById(R.id.edtAddOn);
        edtAddOnMax=findViewById(R.id.edtAddOnMax);
        tvSubmit=findViewById(R.id.tvSubmit);
        tvTitle=findViewById(R.id.tvTitle);
        spType=findViewById(R.id.spType);
        rvAddOn=findViewById(R.id.rvAddOn);
        cbRequire=findViewById(R.id.cbRequire);
        tvAdd=findViewById(R.id.tvAdd);
        inputAddonMax=findViewById(R.id.inputAddonMax);
        rvAddOn.setHasFixedSize(true);
        rvAddOn.setLayoutManager(new LinearLayoutManager(this));
        tvAdd.setVisibility(View.VISIBLE);
        // Each click appends a blank row with price "0", id "0" and status "0", then rebuilds the
        // adapter over the whole list so the new row is shown at the end.
        tvAdd.setOnClickListener(v -> {
            AddonSubUtils as=new AddonSubUtils();
            as.Addon_Item_Price="0";
            as.Addon_Item_Name="";
            as.Addon_Item_Id="0";
            as.AddOn_Item_Status="0";
            subList.add(as);
            VAddOnEditAdapter addOnAdapter = new VAddOnEditAdapter(AddAddOnActivity.this, subList,rvAddOn);
            rvAddOn.setAdapter(addOnAdapter);
        });
        ArrayList<String> type=new ArrayList<>();
        type.add(getResources().getString(R.string.radiobutton));
        type.add(getResources().getString(R.string.checkbox));
        ArrayAdapter<String> ad=new ArrayAdapter<String>(this, R.layout.sp_item,type);
        spType.setAdapter(ad);
        // Type is compared without a null check, so the intent must carry a "Type" extra; any
        // value other than "Update" is treated as adding a new group.
        if(Type.equals("Update")){
            addonUtils= (AddonUtils) getIntent().getSerializableExtra("AddOn");
            tvSubmit.setText(getResources().getString(R.string.update));
            tvTitle.setText(getResources().getString(R.string.update_addon));
            edtAddOn.setText(addonUtils.Addon_Name);
            edtAddOnMax.setText(addonUtils.Max_Count);
            // Addon_Type "C" selects spinner position 1 (checkbox) and shows the max-count field;
            // any other value falls back to position 0 (radio button) with the field hidden.
            if(addonUtils.Addon_Type.equals("C"))
            {spType.setSelection(1);
                inputAddonMax.setVisibility(View.VISIBLE);
            } else {
                spType.setSelection(0); inputAddonMax.setVisibility(View.GONE);
            }
            if(addonUtils.Is_Required.equals("1")){
                cbRequire.setChecked(true);
            } else {
                cbRequire.setChecked(false);
            }
            // The field now points at the add-on's own list, so rows added later through tvAdd go
            // into that same list.
            subList=addonUtils.addonSubList;
            VAddOnEditAdapter addOnAdapter = new VAddOnEditAdapter(this, subList,rvAddOn);
            rvAddOn.setAdapter(addOnAdapter);
        } else {
            addonUtils=null;
            tvSubmit.setText(getResources().getString(R.string.add));
            tvTitle.setText(getResources().getString(R.string.add_addon));
        }
        // Registered after the initial selection; position 0 is the radio-button entry, which
        // takes no max count, so the field is hidden for it.
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position==0)
                    inputAddonMax.setVisibility(View.GONE);
                else
                    inputAddonMax.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        tvSubmit.setOnClickListener(v -> {
            String edtAddOnText=edtAddOn.getText().toString().trim();
            String edtAddOnInputMax=edtAddOnMax.getText().toString().trim();
            String addOnType="";
            // The type code comes from comparing the selected label with the radiobutton string: a
            // match gives "R", anything else gives "C".
            if(spType.getSelectedItem().toString().equals(getResources().getString(R.string.radiobutton)))
                addOnType="R";
            else
                addOnType="C";
            // A blank max becomes "0", and radio groups always send "0"; e.g. a checkbox group
            // with "3" sends "3", while a radio group with "3" sends "0".
            if(edtAddOnInputMax.equals(""))
                edtAddOnInputMax="0";
            if(addOnType.equals("R"))
                edtAddOnInputMax="0";
            // Only items with a name are sent
            ArrayList<AddonSubUtils> list=new ArrayList<>();
            for(int i=0;i<subList.size();i++){
                if(!subList.get(i).Addon_Item_Name.equals("")){
                    list.add(subList.get(i));
                }
            }
            // Checks run in order and only the first failure is shown: a missing group name first,
            // then no named rows.
            if(edtAddOnText.equals("")){
                Toast.makeText(AddAddOnActivity.this,getResources().getString(R.string.plz_provide_addon_name),Toast.LENGTH_LONG).show();
            } else if(list.size()==0){
                Toast.makeText(AddAddOnActivity.this,getResources().getString(R.string.plz_add_one_item),Toast.LENGTH_LONG).show();
            } else {
                HashMap<String,String> map=new HashMap<>();
                map.put("Accesskey", Url.ACCESSKEY);
                map.put("Type",Type);
                map.put("Addon_Name",edtAddOnText);
                map.put("Addon_Type",addOnType);
                map.put("Item_Id",Item_Id);
                map.put("Max_Count",edtAddOnInputMax);
                map.put("Is_Required",cbRequire.isChecked()?"1":"0");
                // Addon_Id is added only in update mode, because addonUtils is null when adding.
                if(Type.equals("Update"))
                    map.put("Addon_Id",addonUtils.Addon_Id);
                // Indices come from the filtered list, so they run from 0 without gaps; e.g. rows
                // "Cheese", "", "Olives" become Addon_Item_Name[0]=Cheese and
                // Addon_Item_Name[1]=Olives. Each row also sends its price, id ("0" for rows added
                // on this screen) and status under the same index.
                for(int i=0;i<list.size();i++){
                    map.put("Addon_Item_Name["+i+"]",list.get(i).Addon_Item_Name);
                    map.put("Addon_Item_Price["+i+"]",list.get(i).Addon_Item_Price);
                    map.put("Addon_Item_Id["+i+"]",list.get(i).Addon_Item_Id);
                    map.put("AddOn_Item_Status["+i+"]",list.get(i).AddOn_Item_Status);
                }
                addAddOn(map);
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
    }

    /**
     * Posts the map to the add-on endpoint, logging it only when Url.isDebug() is true. The
     * server's Message is shown whatever the outcome, and only Status "1" closes the screen, so on
     * failure the form stays filled in for another try. A reply that is not valid JSON or lacks
     * these keys only prints a stack trace, and nothing is shown to the user.
     */
    private void addAddOn(HashMap<String,String> map) {
        if(Url.isDebug())
            Log.e("Post", String.valueOf(map));
        new NetworkTask(this, Url.ADD_ADDON, response -> {
            try {
                if(Url.isDebug())
                    Log.e("Post_res", response);
                JSONObject object=new JSONObject(response);
                String status=object.getString("Status");
                Toast.makeText(AddAddOnActivity.this,object.getString("Message"),Toast.LENGTH_SHORT).show();
                if(status.equals("1")){
                    onBackPressed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        },map,true);
    }
}
