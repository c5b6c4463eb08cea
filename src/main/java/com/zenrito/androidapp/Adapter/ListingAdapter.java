/*
 * Shows restaurants as cards with logo, name, food category, minimum order, preparation time,
 * rating and status badges, and opens DetailActivity for the tapped one. Flag fields are compared
 * as strings: Far_Away and Discount_Available against "1", Status against exactly "Active". Before
 * opening a restaurant, the tap clears the SharedPrefs cart strings and cart restaurant id. As a
 * result, a cart started elsewhere is dropped when a restaurant is entered from this list.
 */
package com.zenrito.androidapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Activities.DetailActivity;
import com.zenrito.androidapp.Model.ListUtils;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class ListingAdapter extends RecyclerView.Adapter<ListingAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<ListUtils> list;

    public ListingAdapter(Context context, ArrayList<ListUtils> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(context).inflate(R.layout.list_layout, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int i) {

        holder.tv_ResName.setText(list.get(i).Restaurant_Name);
        holder.tv_FoodCat.setText(list.get(i).Food_Category);
        // For example, currency "$" and minimum "10" render as "$ 10 Min Order".
        holder.tv_MinOrder.setText(list.get(i).Currency + " " + list.get(i).Minimum_Order_Price + " Min Order");
        // For example, "25" renders as "25 Mins".
        holder.tv_PreparationTime.setText(list.get(i).Preparation_Time + " Mins");
        Glide.with(context)
                .load(list.get(i).Restaurant_Logo)
                .thumbnail(Glide.with(context).load(R.drawable.loading1))
                .into(holder.iv_RestaurantLogo);
        // Any value other than "1", including null-free variants such as "true", hides the
        // far-away badge.
        if (list.get(i).Far_Away.equals("1")) {
            holder.tvFar.setVisibility(View.VISIBLE);
        } else {
            holder.tvFar.setVisibility(View.GONE);
        }
        // Exactly one of the live and discount badges is visible: discount when the flag is "1",
        // live otherwise.
        if (list.get(i).Discount_Available.equals("1")) {
            holder.tvLive.setVisibility(View.GONE);
            holder.tvDis.setVisibility(View.VISIBLE);
        } else {
            holder.tvLive.setVisibility(View.VISIBLE);
            holder.tvDis.setVisibility(View.GONE);
        }
        // Both branches set every styled view. Holders are recycled, so a row first bound as
        // closed can later be rebound as active and must be restyled fully.
        if (list.get(i).Status.equals("Active")) {
            // Clearing the filter undoes the grey tint a recycled row may carry from a closed
            // restaurant.
            holder.iv_RestaurantLogo.setColorFilter(null);
            holder.tv_ResName.setTextColor(context.getResources().getColor(R.color.black));
            holder.tv_FoodCat.setTextColor(context.getResources().getColor(R.color.black));
            holder.tv_MinOrder.setTextColor(context.getResources().getColor(R.color.black));
            holder.tv_PreparationTime.setTextColor(context.getResources().getColor(R.color.black));
            holder.tvLive.setTextColor(context.getResources().getColor(R.color.black));
            holder.tvDis.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.tvStar.setBackground(context.getResources().getDrawable(R.drawable.green_bg));
            holder.tvClosed.setVisibility(View.GONE);
        } else {
            // Multiplying by grey_trans darkens the logo of any restaurant whose Status is not
            // "Active".
            holder.iv_RestaurantLogo.setColorFilter(ContextCompat.getColor(context, R.color.grey_trans), PorterDuff.Mode.MULTIPLY);
            holder.tv_ResName.setTextColor(context.getResources().getColor(R.color.dark_grey));
            holder.tv_FoodCat.setTextColor(context.getResources().getColor(R.color.dark_grey));
            holder.tv_MinOrder.setTextColor(context.getResources().getColor(R.color.dark_grey));
            holder.tv_PreparationTime.setTextColor(context.getResources().getColor(R.color.dark_grey));
            holder.tvLive.setTextColor(context.getResources().getColor(R.color.dark_grey));
            holder.tvDis.setTextColor(context.getResources().getColor(R.color.dark_grey));
            holder.tvStar.setBackground(context.getResources().getDrawable(R.drawable.gray_bg));
            // The closed badge appears for every non-"Active" status, not only one specific value.
            holder.tvClosed.setVisibility(View.VISIBLE);
        }
        holder.tvStar.setText(list.get(i).Avg_Star);
        // Closed restaurants stay clickable; only their styling changes.
        holder.details.setOnClickListener(view -> {
            // Clears the item, price and restaurant cart values so DetailActivity starts with an
            // empty cart.
            new SharedPrefs(context).setItem("");
            new SharedPrefs(context).setItemP("");
            new SharedPrefs(context).setCartRes("");
            Intent in = new Intent(context, DetailActivity.class);
            // Passes the whole ListUtils record, whereas ListingItemAdapter passes only its
            // Restaurant_Id.
            in.putExtra("Restaurant", list.get(i));
            context.startActivity(in);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the views of list_layout for reuse when rows are recycled.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_RestaurantLogo;
        TextView tv_ResName;
        TextView tv_FoodCat;
        TextView tv_MinOrder;
        TextView tv_PreparationTime;
        LinearLayout details;
        TextView tvStar;
        TextView tvLive;
        TextView tvClosed;
        TextView tvDis;
        TextView tvFar;

        MyViewHolder(View view) {
            super(view);
            iv_RestaurantLogo = view.findViewById(R.id.iv_RestaurantLogo);
            tv_ResName = view.findViewById(R.id.tv_ResName);
            tv_FoodCat = view.findViewById(R.id.tv_FoodCat);
            tv_MinOrder = view.findViewById(R.id.tv_MinOrder);
            tv_PreparationTime = view.findViewById(R.id.tv_PreparationTime);
            details = view.findViewById(R.id.details);
            tvStar = view.findViewById(R.id.tvStar);
            tvLive = view.findViewById(R.id.tvLive);
            tvClosed = view.findViewById(R.id.tvClosed);
            tvDis = view.findViewById(R.id.tvDis);
            tvFar = view.findViewById(R.id.tvFar);
        }
    }
}
