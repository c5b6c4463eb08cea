/*
 * Drives a three-step picker of country, then city, then language, with one adapter class whose
 * mode is fixed by Type. The list constructor sets Type to "Country", and the other constructor
 * reads CityList when type is "City" and LanguageList for any other type. Each pick saves ids into
 * SharedPrefs and the static Url fields, then starts the next screen and finishes the current
 * screen, so the context passed in has to be an Activity. After a language pick, whether a user id
 * is stored decides between registration and a profile update.
 */
package com.zenrito.androidapp.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Activities.CountryActivity;
import com.zenrito.androidapp.Activities.HomeActivity;
import com.zenrito.androidapp.Activities.RegisterActivity;
import com.zenrito.androidapp.Model.CityUtils;
import com.zenrito.androidapp.Model.CountryUtils;
import com.zenrito.androidapp.Model.LanguageUtils;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.MyViewHolder> {

    /**
     * Only the list for the current mode is filled, and the other lists stay empty as created
     * here.
     */
    private ArrayList<CountryUtils> countryList = new ArrayList<>();
    private ArrayList<LanguageUtils> langList = new ArrayList<>();
    private ArrayList<CityUtils> cityList = new ArrayList<>();
    /**
     * Set only by the City and language constructor, so it can be passed on to the next screen and
     * to Url.countryUtils.
     */
    private CountryUtils countryUtils;
    private final Context context;
    private final String Type;

    public CountryAdapter(Context context, CountryUtils countryUtils, String type) {
        this.context = context;
        this.countryUtils = countryUtils;

        // Only "City" is tested here, so any other type value, "Lang" included, loads
        // LanguageList.
        if (type.equals("City")) {
            this.cityList = countryUtils.CityList;
        } else {
            this.langList = countryUtils.LanguageList;
        }

        Type = type;
    }

    public CountryAdapter(Context context, ArrayList<CountryUtils> countryList) {
        this.context = context;
        this.countryList = countryList;
        Type = "Country";
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.country_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Picks the list by the same Type values as getItemCount, so position indexes the list
        // that was counted.
        if (Type.equals("Lang")) {
            holder.tvCountry.setText(langList.get(position).Language_Name);
        } else if (Type.equals("City")) {
            holder.tvCountry.setText(cityList.get(position).City_Name);
        } else {
            holder.tvCountry.setText(countryList.get(position).Country_Name);
        }

        // Only a change to checked acts, and the handler reads the entry at the position captured
        // when this row was bound.
        holder.rbCountry.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {

                if (Type.equals("City")) {
                    // City pick: stores the city id, keeps the country in the static Url field,
                    // and reopens CountryActivity with type "Language" for the last step.
                    Url.countryUtils = countryUtils;
                    new SharedPrefs(context).setCity_Id(cityList.get(position).City_Id);
                    Intent intent = new Intent(context, CountryActivity.class);
                    intent.putExtra("Country", Url.countryUtils);
                    intent.putExtra("type", "Language");
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (Type.equals("Lang")) {
                    Url.countryUtils = countryUtils;
                    Url.languageUtils = langList.get(position);
                    new SharedPrefs(context).setLang_Id(langList.get(position).Language_Id);
                    new SharedPrefs(context).setLang_Name(langList.get(position).Language_Name);
                    new SharedPrefs(context).setLang(langList.get(position).Language_Code);

                    // An empty stored user id means no account yet, so the user goes to
                    // RegisterActivity; otherwise the saved country and city ids are sent to the
                    // server, and Home opens only after that request succeeds.
                    if (new SharedPrefs(context).getUserId().equals("")) {
                        Intent intent = new Intent(context, RegisterActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    } else {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("Accesskey", Url.ACCESSKEY);
                        params.put("User_Id", new SharedPrefs(context).getUserId());
                        params.put("Country_Id", new SharedPrefs(context).getCountry_Id());
                        params.put("City_Id", new SharedPrefs(context).getCity_Id());
                        params.put("Type", "Country");

                        updateUser(params);
                    }
                } else {
                    // Country pick: saves the id and map code in SharedPrefs and the static Url
                    // fields, replaces Url.bannerList with a new empty list, and opens
                    // CountryActivity with type "City".
                    new SharedPrefs(context).setCountry_Id(countryList.get(position).Country_Id);
                    new SharedPrefs(context).setCountry_Map(countryList.get(position).Google_Map);
                    Url.countryUtils = countryList.get(position);
                    Url.GOOGLE_CODE = countryList.get(position).Google_Map;
                    Url.bannerList = new ArrayList<>();
                    Intent intent = new Intent(context, CountryActivity.class);
                    intent.putExtra("Country", countryList.get(position));
                    intent.putExtra("type", "City");
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            }
        });

        // A row tap clicks the radio button; because clicking an already checked RadioButton
        // leaves it checked, a second tap does not fire the listener again.
        holder.itemView.setOnClickListener(v -> holder.rbCountry.performClick());
    }

    @Override
    public int getItemCount() {
        // Returns the size of the same list onBindViewHolder reads for each Type; any value other
        // than "City" or "Lang" counts countryList.
        switch (Type) {
            case "City":
                return cityList.size();
            case "Lang":
                return langList.size();
            default:
                return countryList.size();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RadioButton rbCountry;
        TextView tvCountry;

        public MyViewHolder(View itemView) {
            super(itemView);
            rbCountry = itemView.findViewById(R.id.rbCountry);
            tvCountry = itemView.findViewById(R.id.tvCountry);
        }
    }

    /**
     * Posts the profile edit. Only a JSON reply with Status "1" opens HomeActivity and finishes
     * this screen; any other status leaves the user here, and parse errors are only printed.
     */
    private void updateUser(HashMap<String, String> params) {
        new NetworkTask(context, Url.PROFILE_EDIT, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String Status = jsonObject.getString("Status");

                if (Status.equals("1")) {
                    Intent intent = new Intent(context, HomeActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, params, true);
    }
}
