/*
 * Keeps a restaurant's tagged time ranges, each with a Tag, From_Time and To_Time, and lets them
 * be added or edited. Item_Time_Id holds the mode: "0" means the form adds a new range, while
 * tapping a row loads that row into the form, stores its id and switches the button to edit. A
 * successful submit clears the form, returns to add mode and reloads through getTimings, which
 * rebuilds the adapter and its row listener each time. The From and To labels share hour and
 * minute with openTimePicker, which uses them as the To picker's minimum.
 */
package com.zenrito.androidapp.VenderApp.Activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Adapter.TimeItemAdapter;
import com.zenrito.androidapp.Model.TimingsItemUtils;
import com.zenrito.androidapp.Networks.GaroodaTimePickerDialog;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimingsItemActivity extends AppCompatActivity {

    TextView tvFromTime,tvToTime;
    EditText edtTag;
    Button btnSubmit;
    /**
     * Ranges from the last GET_RES_TIMINGS response; the row listener reads this list by position
     * when a row is tapped.
     */
    ArrayList<TimingsItemUtils> timeList=new ArrayList<TimingsItemUtils>();
    RecyclerView rvTime;
    int hour,minute;
    /**
     * Set from a tapped row, and put back to "0" after each successful submit or completed reload.
     */
    private String Item_Time_Id="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_timings);
        findViewById(R.id.ivBack).setOnClickListener(v -> {
            onBackPressed();
        });

        tvFromTime=findViewById(R.id.tvFromTime);
        tvToTime=findViewById(R.id.tvToTime);
        rvTime=findViewById(R.id.rvTime);
        edtTag=findViewById(R.id.edtTag);
        btnSubmit=findViewById(R.id.btnSubmit);
        tvFromTime.setOnClickListener(v -> openTimePicker(true));
        tvToTime.setOnClickListener(v ->{
            // To waits for From because setMin reads hour and minute, which are set by a From pick
            // or a loaded row.
            if (tvFromTime.getText().toString().equals("")){
                Toast.makeText(this, getResources().getString(R.string.plz_sel_from), Toast.LENGTH_LONG).show();
            }else {
                openTimePicker(false);
            }
        });
        rvTime.setHasFixedSize(true);
        rvTime.setLayoutManager(new LinearLayoutManager(this));
        btnSubmit.setText(getResources().getString(R.string.add_timings));
        Url.closeKeyboard(this,edtTag);
        getTimings(true);
        btnSubmit.setOnClickListener(v -> {
            Url.closeKeyboard(this,edtTag);
            String Tag=edtTag.getText().toString();
            String From_Time=tvFromTime.getText().toString();
            String To_Time=tvToTime.getText().toString();
            // Checks run in order and stop at the first empty field; nothing is trimmed here, so
            // whitespace counts as text.
            if (Tag.equals("")){
                Toast.makeText(this, getResources().getString(R.string.plz_enter_tag), Toast.LENGTH_LONG).show();
            }else if (From_Time.equals("")){
                Toast.makeText(this, getResources().getString(R.string.plz_sel_from), Toast.LENGTH_LONG).show();
            }else if (To_Time.equals("")){
                Toast.makeText(this, getResources().getString(R.string.plz_sel_to), Toast.LENGTH_LONG).show();
            }else {
                HashMap<String,String> map=new HashMap<>();
                map.put("Accesskey", Url.ACCESSKEY);
                map.put("Restaurant_Id",new SharedPrefs(this).getRestaurant_Id());
                map.put("Tag", Tag);
                map.put("From_Time", From_Time);
                map.put("To_Time", To_Time);
                // "0" means a new timing, otherwise the selected one is updated
                if (Item_Time_Id.equals("0"))
                    map.put("Type", "Add");
                else {
                    map.put("Type", "Update");
                    map.put("Item_Time_Id",Item_Time_Id);
                }
                // On Status "1" the form is emptied and add mode restored before the reload; on
                // any other status the entered values stay on screen.
                new NetworkTask(this, Url.ADD_RES_TIMINGS, result -> {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String Status = jsonObject.getString("Status");
                        Toast.makeText(this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                        if (Status.equals("1")) {
                            edtTag.setText("");
                            tvToTime.setText("");
                            tvFromTime.setText("");
                            Item_Time_Id = "0";
                            btnSubmit.setText(getResources().getString(R.string.add_timings));
                            getTimings(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, map, true);
            }
        });
    }

    public void openTimePicker(boolean isFrom) {
        final Calendar c = Calendar.getInstance();
        int hr=c.get(Calendar.HOUR_OF_DAY);
        int min=c.get(Calendar.MINUTE);
        GaroodaTimePickerDialog timePickerDialog = new GaroodaTimePickerDialog(this, (view, hourOfDay, minute) -> {
            // With "%02d", 7:30 becomes "07:30:00", the same form the loaded From_Time is split on
            // in getTimings.
            String selectedTime = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute);
            selectedTime+=":00";
            if (isFrom) {
                hour=hourOfDay;
                this.minute=minute;
                tvFromTime.setText(selectedTime);
                // Clearing To after a new From drops a To chosen against the old From.
                tvToTime.setText("");
            } else {
                tvToTime.setText(selectedTime);
            }
        }, hr, min, true);
        if (!isFrom) {
            // hour and minute change when From is picked in the dialog or a row's From_Time is
            // loaded for editing, so the minimum is the From shown.
            timePickerDialog.setMin(hour, minute);
        }
        timePickerDialog.show();
    }
    /**
     * Fetches the ranges with the access key and Restaurant_Id, builds a new TimeItemAdapter over
     * them and registers the row listener that fills the form for editing.
     */
    private void getTimings(boolean showProgress) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        map.put("Restaurant_Id",new SharedPrefs(this).getRestaurant_Id());
        new NetworkTask(this, Url.GET_RES_TIMINGS, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("Timings");
                // The list is replaced only after "Timings" is read; an error inside the loop
                // leaves just the entries parsed so far.
                timeList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    TimingsItemUtils timing = (TimingsItemUtils) JsonParser.parseJson(jsonArray.getJSONObject(i), new TimingsItemUtils());
                    timeList.add(timing);
                }
                TimeItemAdapter timeItemAdapter=new TimeItemAdapter(this,timeList);
                rvTime.setAdapter(timeItemAdapter);
                // pos indexes timeList, the list this adapter was built from.
                timeItemAdapter.setListner(pos -> {
                    TimingsItemUtils itemUtils=timeList.get(pos);
                    edtTag.setText(itemUtils.Tag);
                    tvFromTime.setText(itemUtils.From_Time);
                    // The To picker's minimum follows the loaded From ("HH:mm:ss")
                    String[] from = itemUtils.From_Time.split(":");
                    // For example, "14:30:00" gives hour 14 and minute 30.
                    hour = Integer.parseInt(from[0]);
                    minute = Integer.parseInt(from[1]);
                    tvToTime.setText(itemUtils.To_Time);
                    Item_Time_Id=itemUtils.Item_Time_Id;
                    btnSubmit.setText(getResources().getString(R.string.edit_timings));
                });
                // Any completed load returns to add mode, so a row selected before the reload is
                // no longer being edited; a parse error skips this reset.
                Item_Time_Id="0";
                btnSubmit.setText(getResources().getString(R.string.add_timings));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, map, showProgress);
    }
}
