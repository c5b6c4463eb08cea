/*
 * Lists categories as tickable boxes, reusing the add-on row layout with its price and second box
 * hidden. Each tick writes into the item's isSelected flag in the shared list and rebuilds the
 * adapter on rvCategory. The caller reads the chosen categories from that list, and any number of
 * them may be chosen.
 */
package com.zenrito.androidapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Model.CategoryUtils;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<CategoryUtils> list;
    private RecyclerView rvCategory;

    public CategoryAdapter(Context context, ArrayList<CategoryUtils> list, RecyclerView rvCategory) {
        this.context = context;
        this.list = list;
        this.rvCategory = rvCategory;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.addon_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The price view from the shared layout is GONE because categories carry no price.
        holder.tvItemPrice.setVisibility(View.GONE);

        holder.cb_ItemName.setText(list.get(position).Category_Name);

        // Only cb_ItemName is used here, and rb_ItemName stays hidden.
        holder.rb_ItemName.setVisibility(View.GONE);
        holder.cb_ItemName.setVisibility(View.VISIBLE);

        // A reused row drops the listener of the row it showed before, so setting its box does
        // not change that row's choice.
        holder.cb_ItemName.setOnCheckedChangeListener(null);
        holder.cb_ItemName.setChecked(list.get(position).isSelected);

        holder.cb_ItemName.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The listener uses the position captured at bind time. The rebuild after each change
            // rebinds every row, so each listener gets a fresh position.
            list.get(position).isSelected = isChecked;


            CategoryAdapter adapter = new CategoryAdapter(context, list, rvCategory);
            rvCategory.setAdapter(adapter);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox rb_ItemName;
        TextView tvItemPrice;
        CheckBox cb_ItemName;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            rb_ItemName = itemView.findViewById(R.id.rb_ItemName);
            tvItemPrice = itemView.findViewById(R.id.tvItemPrice);
            cb_ItemName = itemView.findViewById(R.id.cb_ItemName);
        }
    }
}
