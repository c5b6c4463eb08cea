/*
 * Lets a vendor create or edit a discount coupon for the restaurant stored in SharedPrefs, and
 * posts it to the server. onCreate reads the "Type" extra into Open_Type. In "Update" mode it
 * fills the form from the serialized "Coupon" extra and keeps its id; otherwise it defaults to
 * active and percentage. The two date fields open a picker through openCalender, which keeps
 * fromDate and the text fields in step and keeps the to date from falling before the from date. On
 * submit the fields are checked in order, packed into a map and sent through addCoupon.
 */
package com.zenrito.androidapp.VenderApp.Activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.zenrito.androidapp.Model.CouponUtils;
import com.zenrito.androidapp.Networks.MultiSpinner;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCouponActivity extends AppCompatActivity {

    /**
     * Open_Type holds the "Type" extra; only "Update" changes behaviour, and the value is sent as
     * Post_Type.
     */
    String Open_Type,Coupon_Id;
    TextInputEditText edtFrom,edtTo,edtCode,edtAmount;
    TextView tv_AddMenu,tvTitle;
    MultiSpinner spDay;
    RadioButton rbActive,rbDeActive,rbFixed,rbPer;
    /**
     * Set by the date picker or, in update mode, parsed from the coupon; fromDate must be non-null
     * before the to-date picker will open.
     */
    Date fromDate,toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_coupon);
        Open_Type= getIntent().getStringExtra("Type");
        edtFrom=findViewById(R.id.edtFrom);
        edtTo=findViewById(R.id.edtTo);
        edtCode=findViewById(R.id.edtCode);
        edtAmount=findViewById(R.id.edtAmount);
        tv_AddMenu=findViewById(R.id.tv_AddMenu);
        tvTitle=findViewById(R.id.tvTitle);
        rbDeActive=findViewById(R.id.rbDeActive);
        rbActive=findViewById(R.id.rbActive);
        rbFixed=findViewById(R.id.rbFixed);
        rbPer=findViewById(R.id.rbPer);
        spDay=findViewById(R.id.spDay);

        // "All Days" sits at index 0, ahead of the seven weekday names, and is the initial
        // selection.
        ArrayList<String> items=new ArrayList<>();
        items.add("All Days");items.add("Sunday");items.add("Monday");items.add("Tuesday");items.add("Wednesday");items.add("Thursday");items.add("Friday");items.add("Saturday");
        spDay.setItems(items);
        spDay.setSelection(0);
        spDay.setListener(new MultiSpinner.OnMultipleItemsSelectedListener() {
            @Override
            public void selectedIndices(List<Integer> indices) { }

            @Override
            public void selectedStrings(List<String> strings) {
            }
        });
        if(Open_Type.equals("Update")){
            CouponUtils couponUtils= (CouponUtils) getIntent().getSerializableExtra("Coupon");
            tv_AddMenu.setText(getResources().getString(R.string.update));
            tvTitle.setText(getResources().getString(R.string.update_coupon));
            Coupon_Id=couponUtils.Coupon_Id;
            edtAmount.setText(couponUtils.Amount);
            edtCode.setText(couponUtils.Coupon_Code);
            edtFrom.setText(couponUtils.From_Date);
            edtTo.setText(couponUtils.To_Date);
            // Stored days are a comma-separated list of names; e.g. "Monday,Friday" splits into
            // two names for the spinner, while an empty string selects "All Days".
            if(couponUtils.Days.equals(""))
                spDay.setSelection(0);
            else
                spDay.setSelection(couponUtils.Days.split(","));
            // Any type other than "Fixed" is shown as percentage, and any status other than "1" is
            // shown as inactive.
            if(couponUtils.Type.equals("Fixed")){
                rbFixed.setChecked(true);
                rbPer.setChecked(false);
            } else{
                rbFixed.setChecked(false);
                rbPer.setChecked(true);
            }
            if(couponUtils.Status.equals("1")){
                rbActive.setChecked(true);
                rbDeActive.setChecked(false);
            } else {
                rbActive.setChecked(false);
                rbDeActive.setChecked(true);
            }
            // Stored dates are yyyy-MM-dd; if parsing fails fromDate stays null, so the to-date
            // field keeps asking for a from date until one is picked again.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                fromDate=dateFormat.parse(couponUtils.From_Date);
                toDate=dateFormat.parse(couponUtils.To_Date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            rbActive.setChecked(true);
            rbDeActive.setChecked(false);
            rbFixed.setChecked(false);
            rbPer.setChecked(true);
            // This "0" is never sent, because Coupon_Id is added to the map only in update mode.
            Coupon_Id="0";
            tv_AddMenu.setText(getResources().getString(R.string.add));
            tvTitle.setText(getResources().getString(R.string.add_coupon));
        }
        tv_AddMenu.setOnClickListener(v -> {
            String code=edtCode.getText().toString().trim();
            String Amount=edtAmount.getText().toString().trim();
            String from=edtFrom.getText().toString().trim();
            String to=edtTo.getText().toString().trim();
            // Radio states map to server values: percentage checked gives "Percentage", otherwise
            // "Fixed"; active checked gives Status "1", otherwise "0".
            String type="Fixed";
            if(rbPer.isChecked())
                type="Percentage";
            String Status="0";
            if(rbActive.isChecked())
                Status="1";
            // An empty day list means the coupon is valid on all days
            String days="";
            // e.g. picking Monday and Friday sends "Monday,Friday", while any selection that
            // includes "All Days" sends "".
            List<String> day = spDay.getSelectedStrings();
            if(day.size()==0){
                days="";
            } else if(day.contains("All Days")){
                days="";
            } else {
                days= TextUtils.join(",",day);
            }
            // Only emptiness is checked, in the order code, amount, from date, to date, and only
            // the first missing field is reported.
            if(code.equals("")){
                Toast.makeText(AddCouponActivity.this,getResources().getString(R.string.plz_provide_code),Toast.LENGTH_LONG).show();
            } else if(Amount.equals("")){
                Toast.makeText(AddCouponActivity.this,getResources().getString(R.string.plz_provide_coupon_amt),Toast.LENGTH_LONG).show();
            } else if(from.equals("")){
                Toast.makeText(AddCouponActivity.this,getResources().getString(R.string.plz_select_from_date),Toast.LENGTH_LONG).show();
            } else if(to.equals("")){
                Toast.makeText(AddCouponActivity.this,getResources().getString(R.string.plz_select_to_date),Toast.LENGTH_LONG).show();
            } else {
                HashMap<String,String> map=new HashMap<>();
                map.put("Accesskey",Url.ACCESSKEY);
                // Add versus update travels as Post_Type, because the Type key carries the
                // discount kind.
                map.put("Post_Type",Open_Type);
                map.put("Restaurant_Id",new SharedPrefs(this).getRestaurant_Id());
                map.put("Coupon_Code",code);
                map.put("Type",type);
                map.put("Amount",Amount);
                map.put("From_Date",from);
                map.put("To_Date",to);
                map.put("Status",Status);
                map.put("Days",days);
                if(Open_Type.equals("Update"))
                    map.put("Coupon_Id",Coupon_Id);
                addCoupon(map);
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());

        edtFrom.setOnClickListener(v-> openCalender(true));
        // The to-date picker needs fromDate because it uses that date as its lower bound.
        edtTo.setOnClickListener(v-> {
            if(fromDate!=null)
                openCalender(false);
            else
                Toast.makeText(AddCouponActivity.this,getResources().getString(R.string.plz_select_from_date),Toast.LENGTH_LONG).show();
        });
    }

    /**
     * The dialog opens on today's date. cal.set changes only the date and keeps the current time
     * of day, so formatting to yyyy-MM-dd and parsing back yields that date at midnight; e.g.
     * choosing 5 March at 14:20 gives fromDate at 00:00 on 5 March. If that round trip throws, the
     * raw calendar time, with its time of day, is used instead. Because fromDate is normally
     * midnight, the to picker's minimum lets the from day itself be chosen as the to date.
     */
    public void openCalender(boolean isFrom) {
        Calendar newCalendar = Calendar.getInstance();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, selYear, selMonth, selDay) -> {
            Calendar cal = Calendar.getInstance();
            cal.set(selYear, selMonth, selDay);
            String strDate=dateFormatter.format(cal.getTime());
            if(isFrom){
                try {
                    fromDate=dateFormatter.parse(strDate);
                } catch (Exception e) {
                    e.printStackTrace();
                    fromDate=cal.getTime();
                }
                // Choosing a new from date clears the to date, so no to date earlier than the new
                // from date can remain.
                edtFrom.setText(strDate);
                edtTo.setText("");
            }
            else{
                try {
                    toDate=dateFormatter.parse(strDate);
                } catch (Exception e) {
                    e.printStackTrace();
                    toDate=cal.getTime();
                }
                edtTo.setText(strDate);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // From date starts today, to date starts at the from date
        if(isFrom)
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis()-1000);
        else
            datePickerDialog.getDatePicker().setMinDate(fromDate.getTime());
        datePickerDialog.show();
    }

    /**
     * Posts the coupon map, logging it only when Url.isDebug() is true. The server's Message is
     * always shown, and only Status "1" closes the screen. A reply that is not valid JSON or lacks
     * these keys only prints a stack trace, leaving the form open with no message.
     */
    public void addCoupon(HashMap<String, String> map) {
        if(Url.isDebug())
            Log.e("Post", String.valueOf(map));
        new NetworkTask(this, Url.ADD_COUPON, response -> {
            try {
                JSONObject object=new JSONObject(response);
                String status=object.getString("Status");
                Toast.makeText(AddCouponActivity.this,object.getString("Message"),Toast.LENGTH_SHORT).show();
                if(status.equals("1")){
                    onBackPressed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        },map,true);
    }
}
