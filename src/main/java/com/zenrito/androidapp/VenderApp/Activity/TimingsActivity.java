/*
 * Lets a restaurant add opening hours for a weekday and lists the hours already stored on the
 * server. onCreate wires the views, preselects today's name in the day spinner and loads the list
 * with getTimings. getTimings replaces timeList and then calls setDayWise, which copies every
 * entry, sorts the copies by weekday and installs a fresh TimeAdapter. The From and To labels are
 * filled only through openTimePicker, which keeps the picked From hour and minute in fields that
 * become the To picker's minimum, so From must be picked before To. Submitting posts an "Add"
 * request and, on Status "1", reloads the list without a progress indicator.
 */
package com.zenrito.androidapp.VenderApp.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Adapter.TimeAdapter;
import com.zenrito.androidapp.Model.TimingsUtils;
import com.zenrito.androidapp.Networks.GaroodaTimePickerDialog;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimingsActivity extends AppCompatActivity {

    Spinner spDay;
    TextView tvFromTime,tvToTime;
    /**
     * Timings from the last GET_TIMINGS response; getTimings replaces the list as a whole, and
     * setDayWise reads it and writes each entry's date.
     */
    ArrayList<TimingsUtils> timeList=new ArrayList<TimingsUtils>();
    RecyclerView rvTime;
    /**
     * Hour (0-23) and minute of the last From picked; openTimePicker passes them to the To
     * picker's setMin.
     */
    int hour,minute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timings);
        findViewById(R.id.ivBack).setOnClickListener(v -> {
            onBackPressed();
        });
        spDay=findViewById(R.id.spDay);
        tvFromTime=findViewById(R.id.tvFromTime);
        tvToTime=findViewById(R.id.tvToTime);
        rvTime=findViewById(R.id.rvTime);
        tvFromTime.setOnClickListener(v -> openTimePicker(true));
        tvToTime.setOnClickListener(v -> {
            // To stays closed until From has text, because the To picker's setMin uses hour and
            // minute, which are only set when From is picked.
            if (tvFromTime.getText().toString().equals("")){
                Toast.makeText(this, getResources().getString(R.string.plz_sel_from), Toast.LENGTH_LONG).show();
            }else {
                openTimePicker(false);
            }
        });
        rvTime.setHasFixedSize(true);
        rvTime.setLayoutManager(new LinearLayoutManager(this));
        // The day name is formatted in English, as the names it is compared with.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        // On a Wednesday, for example, this yields "Wednesday", which the loop below matches at
        // index 3.
        String currentDayName = sdf.format(new Date());
        ArrayList<String> listday = new ArrayList<>();
        listday.add("Sunday");
        listday.add("Monday");
        listday.add("Tuesday");
        listday.add("Wednesday");
        listday.add("Thursday");
        listday.add("Friday");
        listday.add("Saturday");
        // Preselect today's day in the spinner
        int pos=0;
        // If no name matches, pos stays 0 and Sunday is selected.
        for(int i = 0; i < listday.size(); i++){
            if (currentDayName.equals(listday.get(i))) {
                pos = i;
                break;
            }
        }
        ArrayAdapter<String> adapterday = new ArrayAdapter<String>(this, R.layout.sp_item, listday);
        spDay.setAdapter(adapterday);
        spDay.setSelection(pos);
        spDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               setDayWise();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The first load shows a progress indicator; reloads after a successful submit pass false.
        getTimings(true);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            // Day comes from the fixed list above, so it is one of the seven names; the checks run
            // in order, only the first empty field is reported, and nothing is sent.
            String Day=spDay.getSelectedItem().toString();
            String From_Time=tvFromTime.getText().toString();
            String To_Time=tvToTime.getText().toString();
            if (Day.equals("")){
                Toast.makeText(this, "Please select Day", Toast.LENGTH_LONG).show();
            }else if (From_Time.equals("")){
                Toast.makeText(this, getResources().getString(R.string.plz_sel_from), Toast.LENGTH_LONG).show();
            }else if (To_Time.equals("")){
                Toast.makeText(this, getResources().getString(R.string.plz_sel_to), Toast.LENGTH_LONG).show();
            }else {
                HashMap<String,String> map=new HashMap<>();
                map.put("Accesskey", Url.ACCESSKEY);
                map.put("Restaurant_Id",new SharedPrefs(this).getRestaurant_Id());
                map.put("Day", Day);
                map.put("From_Time", From_Time);
                map.put("To_Time", To_Time);
                map.put("Type", "Add");
                // Message is shown for any parseable reply, only Status "1" triggers a reload, and
                // a reply that isn't JSON or lacks Status or Message is only logged.
                new NetworkTask(this, Url.ADD_TIMINGS, result -> {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String Status = jsonObject.getString("Status");
                        Toast.makeText(this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                        if (Status.equals("1")) {
                            getTimings(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, map, true);
            }
        });
    }

    /**
     * Rebuilds the shown list: every entry of timeList, whatever day the spinner shows, is copied,
     * given a date parsed from its Day name, sorted and handed to a new TimeAdapter; it runs after
     * each load and each spinner selection.
     */
    private void setDayWise() {
        spDay.getSelectedItem().toString();
        if (timeList==null){
            timeList=new ArrayList<>();
        }
        final ArrayList<TimingsUtils> listTimings = new ArrayList<TimingsUtils>();
        // Day values are the spinner's English names
        SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        for (int i = 0; i < timeList.size(); i++) {
            TimingsUtils timing = timeList.get(i);
            String dayOfWeek = timing.Day;
            try {
                // Parsing only a weekday name gives a Date whose DAY_OF_WEEK is that day; if
                // parsing fails, date is set to null.
                Date date = format.parse(dayOfWeek);
                timeList.get(i).date = date;
                timing.date = format.parse(dayOfWeek);
            } catch (Exception e) {
                e.printStackTrace();
                timeList.get(i).date = null;
                timing.date = null;
            }
            listTimings.add(timing);
        }
        // Order the timings by day of week
        Collections.sort(listTimings, (o1, o2) -> {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                Date date1 = inputFormat.parse(o1.Day);
                Date date2 = inputFormat.parse(o2.Day);
                Calendar cal1 = Calendar.getInstance();
                Calendar cal2 = Calendar.getInstance();
                cal1.setTime(date1);
                cal2.setTime(date2);
                // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so comparing "Friday" (6) with
                // "Monday" (2) returns 4 and Monday sorts first; Collections.sort is stable, so
                // entries for one day keep the server's order.
                int day1 = cal1.get(Calendar.DAY_OF_WEEK);
                int day2 = cal2.get(Calendar.DAY_OF_WEEK);
                return day1 - day2;
            } catch (Exception e) {
                // A Day that is not an English weekday name ends the sort with this exception
                // rather than placing the entry.
                throw new RuntimeException(e);
            }
        });
        TimeAdapter timeAdapter=new TimeAdapter(this,listTimings);
        rvTime.setAdapter(timeAdapter);
    }

    /**
     * Opens a 24-hour picker starting at the current time and writes the choice as "HH:mm:ss", so
     * 9:05 becomes "09:05:00".
     */
    public void openTimePicker(boolean isFrom) {
        final Calendar c = Calendar.getInstance();
        int hr=c.get(Calendar.HOUR_OF_DAY);
        int min=c.get(Calendar.MINUTE);
        GaroodaTimePickerDialog timePickerDialog = new GaroodaTimePickerDialog(this, (view, hourOfDay, minute) -> {
            String selectedTime = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute);
            selectedTime+=":00";
            if (isFrom) {
                hour=hourOfDay;
                this.minute=minute;
                tvFromTime.setText(selectedTime);
                // Picking a new From clears To, so a To chosen against an earlier From is not
                // kept.
                tvToTime.setText("");
            } else {
                tvToTime.setText(selectedTime);
            }
        }, hr, min, true);
        if (!isFrom) {
            // Passes the stored From time to the dialog's setMin when picking To.
            timePickerDialog.setMin(hour, minute);
        }
        timePickerDialog.show();
    }
    /**
     * Fetches the restaurant's timings with the access key and the Restaurant_Id from SharedPrefs,
     * parsing each element of the "Timings" array into a TimingsUtils.
     */
    private void getTimings(boolean showProgress) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        map.put("Restaurant_Id",new SharedPrefs(this).getRestaurant_Id());
        new NetworkTask(this, Url.GET_TIMINGS, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("Timings");
                // The list is replaced only once the "Timings" array has been read; an error
                // inside the loop leaves just the entries parsed so far.
                timeList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    TimingsUtils timing = (TimingsUtils) JsonParser.parseJson(jsonArray.getJSONObject(i), new TimingsUtils());
                    timeList.add(timing);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Placed in finally, so the list is redrawn from whatever timeList holds even when
                // the response fails to parse.
                setDayWise();
            }
        }, map, showProgress);
    }
}
