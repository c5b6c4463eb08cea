/*
 * Shows the support contacts for the user's country and lets the user dial one. onCreate sets up
 * the list and requests the entries. The reply is parsed into SupportUtils items and shown through
 * SupportAdapter, whose call callback hands a number to normalCall. normalCall needs the CALL
 * permission from PermissionCheck and then opens the dialer.
 */
package com.zenrito.androidapp.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Adapter.SupportAdapter;
import com.zenrito.androidapp.Model.SupportUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.PermissionCheck;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportActivity extends AppCompatActivity {
        RecyclerView rvSupport;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        rvSupport=findViewById(R.id.rvSupport);
        rvSupport.setHasFixedSize(true);
        rvSupport.setLayoutManager(new LinearLayoutManager(this));
        getSupport();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-down transition is applied after the activity finishes, so Back and
        // onBackClick both animate the same way.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }
    /**
     * Its (View) signature fits an onClick binding from the layout.
     */
    public void onBackClick(View view) {
        onBackPressed();
    }
    private void getSupport(){
        HashMap<String,String> postData=new HashMap<>();
        postData.put("Accesskey",Url.ACCESSKEY);
        // Contacts are filtered by the country id saved in SharedPrefs.
        postData.put("Country_Id",new SharedPrefs(this).getCountry_Id());
        new NetworkTask(this, Url.SUPPORT, output -> {
            try {
                Log.e("support",output);
                JSONObject object=new JSONObject(output);
                JSONArray array=object.getJSONArray("Support");
                ArrayList<SupportUtils> list = new ArrayList<>();
                for(int i=0;i<array.length();i++){
                    JSONObject obj=array.getJSONObject(i);
                    SupportUtils utils= (SupportUtils) JsonParser.parseJson(obj,new SupportUtils());
                    list.add(utils);
                }
                SupportAdapter adapter=new SupportAdapter(this,list);
                rvSupport.setAdapter(adapter);
                // The listener is attached after the adapter is set and is active for every row.
                adapter.setCallListner(number -> {
                    normalCall(number);
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        },postData,true);
    }
    private void normalCall(String number) {
        // Nothing happens when PermissionCheck reports no permission.
        if (new PermissionCheck(this, "CALL").checkPermission()) {
            if (number.equals("")) {
                Toast.makeText(this, "Mobile number not available", Toast.LENGTH_LONG).show();
            } else {
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + number));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Please provide permission", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
