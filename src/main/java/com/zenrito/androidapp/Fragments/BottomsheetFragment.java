/*
 * Shows a filter dialog with a rating checkbox, a price checkbox and a three-column category grid
 * whose names are fetched from the server. Pressing Apply turns the checkbox states and the
 * selected category names into Intent extras and opens SearchActivity with type "Filter", then
 * dismisses the dialog. The category list is filled by getCategory's network callback and read by
 * the Apply handler, so its contents depend on that response having arrived.
 */
package com.zenrito.androidapp.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Activities.SearchActivity;
import com.zenrito.androidapp.Adapter.CategoryAdapter;
import com.zenrito.androidapp.Model.CategoryUtils;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BottomsheetFragment extends DialogFragment {
    CheckBox cbRate,cbPrice;
    Button btnApply;
    TextView tvRate,tvPrice;
    RecyclerView rvCategory;
    /**
     * Appended to by getCategory's callback and scanned by Apply for entries whose isSelected is
     * true; the same list object is passed to CategoryAdapter.
     */
    ArrayList<CategoryUtils> categoryList=new ArrayList<>();
    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Inflated with no parent because the view becomes the dialog's whole content in the next
        // line.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_bottomsheet, null);
        dialog.setContentView(view);
        view.findViewById(R.id.ivClose).setOnClickListener(v -> {
            dialog.dismiss();
        });
        cbRate=view.findViewById(R.id.cbRate);
        cbPrice=view.findViewById(R.id.cbPrice);
        btnApply=view.findViewById(R.id.btnApply);
        tvRate=view.findViewById(R.id.tvRate);
        tvPrice=view.findViewById(R.id.tvPrice);
        rvCategory=view.findViewById(R.id.rvCategory);
        rvCategory.setHasFixedSize(true);
        rvCategory.setLayoutManager(new GridLayoutManager(getContext(),3));
        // Defaults are set before the listeners are attached, so these calls do not change tvRate
        // or tvPrice; the initial label text comes from the layout.
        cbRate.setChecked(true);
        cbPrice.setChecked(false);
        // The label wording matches Apply: checked price becomes "High", unchecked becomes "Low".
        cbPrice.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b){
                tvPrice.setText("Price High to Low");
            }else{
                tvPrice.setText("Price Low to High");
            }
        });
        cbRate.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b){
                tvRate.setText("High Rated");
            }else{
                tvRate.setText(" Low Rated");
            }
        });
        btnApply.setOnClickListener(v -> {
            ArrayList<String> selectedCategories=new ArrayList<>();
            // Only selected entries are kept and joined with commas; for example, selected "Food"
            // and "Spa" give "Food,Spa", and no selection gives an empty string.
            for(int i=0;i<categoryList.size();i++){
                if(categoryList.get(i).isSelected){
                    selectedCategories.add(categoryList.get(i).Category_Name);
                }
            }
            String category=TextUtils.join(",",selectedCategories);
            // The defaults are opposite: rate starts as "High" and drops to "Low" when unchecked,
            // while price starts as "Low" and rises to "High" when checked.
            String rate="High";
            if(!cbRate.isChecked()){
                rate="Low";
            }
            String price="Low";
            if(cbPrice.isChecked()){
                price="High";
            }
            Intent in=new Intent(getContext(), SearchActivity.class);
            in.putExtra("type","Filter");
            in.putExtra("Rate",rate);
            in.putExtra("Price",price);
            in.putExtra("Category",category);
            startActivity(in);
            dialog.dismiss();
        });
        // Called last, after rvCategory has its layout manager, because the callback sets the
        // adapter on that view.
        getCategory();
    }

    /**
     * Posts the access key and the stored country id to the category endpoint and expects a
     * "Category" array of plain strings.
     */
    private void getCategory() {
        HashMap<String, String> map = new HashMap<>();
        map.put("Accesskey",Url.ACCESSKEY);
        map.put("Country_Id",new SharedPrefs(getContext()).getCountry_Id());
        new NetworkTask(getContext(), Url.CATEGORY, result -> {
            try {
                if(Url.isDebug())Log.e("cate",result);
                JSONObject object = new JSONObject(result);
                JSONArray jsonArray = object.getJSONArray("Category");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each string becomes an unselected CategoryUtils entry.
                    String categoryName = jsonArray.getString(i);
                    CategoryUtils utils=new CategoryUtils();
                    utils.Category_Name=categoryName;
                    utils.isSelected=false;
                    categoryList.add(utils);
                }
                CategoryAdapter categoryAdapter = new CategoryAdapter(getContext(), categoryList,rvCategory);
                rvCategory.setAdapter(categoryAdapter);

            } catch (Exception e) {
                e.printStackTrace();
            }
        },map,true);
    }
}
