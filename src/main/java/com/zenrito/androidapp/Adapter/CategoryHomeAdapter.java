/*
 * Shows category tiles, each with a restaurant logo, the category name and a place count, and
 * opens SearchActivity when a tile is tapped. The tap passes type "Category_Home" and the category
 * name as extras.
 */
package com.zenrito.androidapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Activities.SearchActivity;
import com.zenrito.androidapp.Model.CategoryUtils;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class CategoryHomeAdapter extends RecyclerView.Adapter<CategoryHomeAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<CategoryUtils> list;

    public CategoryHomeAdapter(Context context, ArrayList<CategoryUtils> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_category_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        CategoryUtils model = list.get(position);

        // Glide loads the logo and shows the loading1 drawable as a thumbnail until the logo
        // arrives.
        Glide.with(context)
                .load(model.Restaurant_Logo)
                .thumbnail(
                        Glide.with(context)
                                .load(R.drawable.loading1))
                .into(holder.ivResImage);

        holder.tvCategory.setText(model.Category_Name);

        // Adds a fixed uppercase suffix to the count, so a count of 12 shows as "12 PLACES".
        holder.tvResCount.setText(model.Restaurant_Count + " PLACES");

        // The category is read from the list by the captured position, not from model. Both refer
        // to the same entry as long as the list does not change after binding.
        holder.itemView.setOnClickListener(view -> {
            Intent in = new Intent(context, SearchActivity.class);
            in.putExtra("type", "Category_Home");
            in.putExtra("Category", list.get(position).Category_Name);
            context.startActivity(in);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvResCount, tvCategory;
        ImageView ivResImage;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvResCount = itemView.findViewById(R.id.tvResCount);
            tvCategory = itemView.findViewById(R.id.tvCategory);
            ivResImage = itemView.findViewById(R.id.ivResImage);
        }
    }
}
