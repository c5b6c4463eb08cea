/*
 * Lists restaurants matching a search. Each row shows the restaurant's logo, name, category,
 * rating and closed badge, plus a nested list of its matching items. Every bind builds a fresh
 * LinearLayoutManager and ItemSearchAdapter over that row's ListUtils, so the inner list mirrors
 * the row's own itemList. Tapping the restaurant header clears the SharedPrefs cart and opens
 * DetailActivity with only the Restaurant_Id.
 */
package com.zenrito.androidapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Activities.DetailActivity;
import com.zenrito.androidapp.Model.ListUtils;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class ListingItemAdapter extends RecyclerView.Adapter<ListingItemAdapter.MyViewHolder> {
    private final Context context;
    private final ArrayList<ListUtils> list;

    public ListingItemAdapter(Context context, ArrayList<ListUtils> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_search_layout, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int i) {
        holder.tv_ResName.setText(list.get(i).Restaurant_Name);
        holder.tv_FoodCat.setText(list.get(i).Food_Category);
        Glide.with(context)
                .load(list.get(i).Restaurant_Logo)
                .thumbnail(Glide.with(context).load(R.drawable.loading1))
                .into(holder.iv_RestaurantLogo);
        // Only Status "Active" hides the closed badge; no colours change here, unlike
        // ListingAdapter.
        if (list.get(i).Status.equals("Active")) {
            holder.tvClosed.setVisibility(View.GONE);
        } else {
            holder.tvClosed.setVisibility(View.VISIBLE);
        }
        holder.tvStar.setText(list.get(i).Avg_Star);
        holder.details.setOnClickListener(view -> {
            // Resets the cart item, price and restaurant values before opening the restaurant, as
            // ListingAdapter does.
            new SharedPrefs(context).setItem("");
            new SharedPrefs(context).setItemP("");
            new SharedPrefs(context).setCartRes("");
            Intent in = new Intent(context, DetailActivity.class);
            // Sends only the id, so DetailActivity must look up the restaurant from
            // "Restaurant_Id" here rather than from a "Restaurant" extra.
            in.putExtra("Restaurant_Id", list.get(i).Restaurant_Id);
            context.startActivity(in);
        });
        // A restaurant with no matching items shows just its header; the empty inner list is
        // hidden but still given an adapter below.
        if (list.get(i).itemList.size() == 0) {
            holder.rvItems.setVisibility(View.GONE);
        } else {
            holder.rvItems.setVisibility(View.VISIBLE);
        }
        // With nested scrolling off, the inner list does not scroll on its own and instead moves
        // with the outer list.
        holder.rvItems.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        holder.rvItems.setLayoutManager(layoutManager);
        holder.rvItems.setNestedScrollingEnabled(false);
        // A new adapter is built on each bind. Item taps inside it call startActivityForResult
        // with request code 1005 on this same context, which must therefore be an Activity.
        ItemSearchAdapter itemAdapter = new ItemSearchAdapter(context, list.get(i));
        holder.rvItems.setAdapter(itemAdapter);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static holder for list_search_layout; rvItems holds the per-restaurant item list.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_RestaurantLogo;
        TextView tv_ResName;
        TextView tv_FoodCat;
        LinearLayout details;
        TextView tvStar;
        TextView tvClosed;
        RecyclerView rvItems;

        MyViewHolder(View view) {
            super(view);
            iv_RestaurantLogo = view.findViewById(R.id.iv_RestaurantLogo);
            tv_ResName = view.findViewById(R.id.tv_ResName);
            tv_FoodCat = view.findViewById(R.id.tv_FoodCat);
            details = view.findViewById(R.id.details);
            tvStar = view.findViewById(R.id.tvStar);
            tvClosed = view.findViewById(R.id.tvClosed);
            rvItems = view.findViewById(R.id.rvItems);
        }
    }
}
