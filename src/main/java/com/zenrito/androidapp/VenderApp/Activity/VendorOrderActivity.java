/*
 * Lets a vendor pick a from-date and a to-date, fetch the orders in that range for the stored
 * restaurant id, list them with their total earnings, and export the listed orders to a CSV file
 * that is then opened in a viewer. The two date TextViews feed the request: openCalender writes
 * the picked day into them as yyyy-MM-dd. It also keeps the parsed Date in fromDate or toDate,
 * which only drive the picker's minimum and the to-date guard. getOrders replaces orderList, and
 * the download button exports whatever orderList holds when it is tapped.
 */
package com.zenrito.androidapp.VenderApp.Activity;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Model.OrderUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.PermissionCheck;
import com.zenrito.androidapp.Networks.SaveExcel;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VAdapter.VOrderAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class VendorOrderActivity extends AppCompatActivity {

    RecyclerView rvOrders;
    TextView tvFromDate,tvToDate;
    TextView tvTotal;
    Date fromDate,toDate;
    HorizontalScrollView hScrollView;

    /**
     * Starts empty, so the download button reports that there is nothing to export until a
     * response with orders has been loaded.
     */
    ArrayList<OrderUtils> orderList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_order);

        new PermissionCheck(VendorOrderActivity.this,"STORAGE");
        rvOrders=findViewById(R.id.rvOrders);
        tvTotal=findViewById(R.id.tvTotal);
        tvFromDate=findViewById(R.id.tvFromDate);
        tvToDate=findViewById(R.id.tvToDate);
        hScrollView=findViewById(R.id.hScrollView);

        rvOrders.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(VendorOrderActivity.this);
        rvOrders.setLayoutManager(mLayoutManager);

        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            // Validation looks only at the TextView text; the dates are sent in the yyyy-MM-dd
            // form that openCalender wrote there.
            String fDate=tvFromDate.getText().toString().trim();
            String tDate=tvToDate.getText().toString().trim();
            if(fDate.equals("")) {
                Toast.makeText(VendorOrderActivity.this, getResources().getString(R.string.plz_select_from_date), Toast.LENGTH_LONG).show();
            }
            else if(tDate.equals("")) {
                Toast.makeText(VendorOrderActivity.this, getResources().getString(R.string.plz_select_to_date), Toast.LENGTH_LONG).show();
            }
            else {
                getOrders(fDate, tDate);
            }
        });

        tvFromDate.setOnClickListener(v -> openCalender(true));
        tvToDate.setOnClickListener(v ->{
            // The to-date picker needs fromDate for its minimum, so it opens only after a
            // from-date has been chosen.
            if(fromDate!=null) {
                openCalender(false);
            }else{
                Toast.makeText(VendorOrderActivity.this, getResources().getString(R.string.plz_select_from_date), Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.ivBack).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.ivDownload).setOnClickListener(view -> {
            if(orderList.size()==0){
                Toast.makeText(VendorOrderActivity.this,"Records not available to export",Toast.LENGTH_LONG).show();
            }else {
                SaveExcel saveExcel = new SaveExcel(VendorOrderActivity.this, orderList);
                SharedPrefs sp = new SharedPrefs(VendorOrderActivity.this);
                // The name joins the restaurant id, both date texts and the current epoch
                // milliseconds, as in <id>_<from>_<to>_<millis>.csv, so repeated exports of the
                // same range get different names unless they are made in the same millisecond.
                String FName = sp.getRestaurant_Id() + "_" + tvFromDate.getText().toString().trim() + "_" + tvToDate.getText().toString().trim() + "_" + String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".csv";
                // Only when SaveExcel reports success is the file looked up again and handed to
                // openURL; on failure nothing is shown.
                boolean isComplete = saveExcel.saveExcelFile(FName);
                if (isComplete) {
                    File file = saveExcel.readExcelFile(FName);
                    Log.e("FILE", file.getAbsolutePath());
                    // Logs the path with the file name removed, which leaves the folder the file
                    // went into.
                    Log.e("FILE", file.getAbsolutePath().replaceAll(FName, ""));
                    openURL(file);
                }
            }
        });

    }

    /**
     * Opens a path with ACTION_VIEW and starts nothing when no installed activity resolves the
     * intent, so no ActivityNotFoundException is raised here.
     */
    public void startViewFileDirectory(String path){
        Uri uri = Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.putExtra("org.openintents.extra.ABSOLUTE_PATH", path);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    public void openURL(File file) {
        // The first attempt targets one fixed browser activity by package and class name; NEW_TASK
        // lets it run as its own task.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // Chrome browser presumably not installed so allow user to choose instead
            try {
                i.setPackage(null);
                startActivity(i);
            } catch (Exception e1) {

            }
        }
    }

    /**
     * Builds the folder name from the app_name string with its spaces stripped, the same folder
     * openFolder targets, and asks any viewer to show it with a wildcard MIME type.
     */
    public void open(){
        String strFolderName=""+getResources().getString(R.string.app_name).replaceAll(" ","");
        Uri selectedUri = Uri.fromFile(new File("/sdcard/"+strFolderName+"/"));
        Intent fileIntent = new Intent(Intent.ACTION_VIEW);
        fileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fileIntent.setDataAndType(selectedUri, "*/*");
        startActivity(fileIntent);
    }

    public void openFolder() {
        String strFolderName=""+getResources().getString(R.string.app_name).replaceAll(" ","");
        Uri selectedUri = Uri.parse(Environment.getExternalStorageDirectory()+ "/" +strFolderName);

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setDataAndType(selectedUri, "resource/folder");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // setFlags overwrites every flag added before it, so only NEW_TASK stays in effect on this
        // intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "Open folder"));
    }


    /**
     * Opens the file with a spreadsheet MIME type; a missing viewer is caught with no message and
     * any other failure is only printed.
     */
    private void openFile(File file) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // As in openFolder, this setFlags replaces the read-permission flag added just before
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Sends the vendor id and the date range. The response must hold an "Order" array and a
     * "Final_Total" string, or the catch below leaves the previous rows and total in place.
     */
    private void getOrders(String fDate, String tDate) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        SharedPrefs sp=new SharedPrefs(VendorOrderActivity.this);
        String Id=sp.getRestaurant_Id();
        params.put("Vendor_Id",Id);
        params.put("From_Date",fDate);
        params.put("To_Date",tDate);


        new NetworkTask(VendorOrderActivity.this, Url.VENDOR_ORDERS, response -> {
            try {
                if (Url.isDebug()) {
                    Log.e("order", response);
                }
                JSONObject mJson = new JSONObject(response);
                JSONArray OrderList = mJson.getJSONArray("Order");
                String Final_Total=mJson.getString("Final_Total");
                // The export button reads this field, so it is reset for each response that holds
                // a list: one without keeps the rows shown and their export.
                orderList = new ArrayList<>();
                // Each order's Currency_Letter overwrites this, so the total is labelled with the
                // last order's currency; with no orders it stays empty and the total line is
                // cleared instead.
                String Currency="";
                for (int i = 0; i < OrderList.length(); i++) {
                    JSONObject mJsonObject = OrderList.getJSONObject(i);

                    OrderUtils utils=(OrderUtils) JsonParser.parseJson(mJsonObject,new OrderUtils());
                    Currency= utils.Currency_Letter;
                    orderList.add(utils);
                }

                VOrderAdapter mAdapter = new VOrderAdapter(VendorOrderActivity.this,orderList,hScrollView);
                rvOrders.setAdapter(mAdapter);

                if(orderList.size()!=0)
                    tvTotal.setText(getResources().getString(R.string.total_earnings)+" "+Currency+" "+Final_Total);
                else
                    tvTotal.setText("");

            } catch (Exception e) {
                e.printStackTrace();

            }
        }, params, true);
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    public void openCalender(final boolean isFrom){
        // The dialog opens on today's date.
        final Calendar c = Calendar.getInstance();

        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        DatePickerDialog dialog=new DatePickerDialog(VendorOrderActivity.this, (view, year, monthOfYear, dayOfMonth) -> {
            Calendar newDate = Calendar.getInstance();
            newDate.set(year, monthOfYear, dayOfMonth);

            // Formatting and then parsing drops the time of day, so fromDate and toDate hold
            // midnight of the picked day in the default time zone; the fallback keeps the current
            // clock time instead.
            String strDate=""+dateFormat.format(newDate.getTime());

            if(isFrom){
                try{
                    fromDate=dateFormat.parse(strDate);
                }catch (Exception e){
                    e.printStackTrace();
                    fromDate=newDate.getTime();
                }
                tvFromDate.setText(strDate);
                // A new from-date blanks the to-date text, so submit demands a fresh to-date that
                // respects the new minimum; the old toDate object is left unchanged.
                tvToDate.setText("");
            }else{
                try{
                    toDate=dateFormat.parse(strDate);
                }catch (Exception e){
                    e.printStackTrace();
                    toDate=newDate.getTime();
                }
                tvToDate.setText(strDate);
            }


        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));


        // the to-date cannot be earlier than the chosen from-date
        if(!isFrom)
            dialog.getDatePicker().setMinDate(fromDate.getTime());

        dialog.show();
    }
}
