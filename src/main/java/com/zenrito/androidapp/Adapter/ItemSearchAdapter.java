/*
 * Renders the items that matched a search for one restaurant as rows with name, price and image.
 * Each row opens CustomizationActivity in search mode. The item list, currency, restaurant id and
 * cover image all come from the single ListUtils passed in. The adapter holds that object's
 * itemList by reference rather than copying it.
 */
package com.zenrito.androidapp.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Activities.CustomizationActivity;
import com.zenrito.androidapp.Model.ItemUtils;
import com.zenrito.androidapp.Model.ListUtils;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class ItemSearchAdapter extends RecyclerView.Adapter<ItemSearchAdapter.MyViewHolder> {
    private final Context context;
    private final ArrayList<ItemUtils> list;
    private final ListUtils listUtils;

    public ItemSearchAdapter(Context context,ListUtils listUtils) {
        this.context = context;
        // The same list object as listUtils.itemList, so changes to it show up in getItemCount and
        // binding.
        this.list = listUtils.itemList;
        this.listUtils = listUtils;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.cat_search_layout, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int i) {
        holder.tvItemName.setText(list.get(i).getItem_Name());
        String pr = list.get(i).getItem_Price();
        // A price of "0" or empty shows as "0"; unlike ItemAdapter, there is no fallback to addon
        // prices.
        if (!list.get(i).getItem_Price().equals("0") && !list.get(i).getItem_Price().equals("")) {
        } else {
            pr = "0";
        }
        // Uses the restaurant's currency, then a space, then the price, e.g. price "150" shows as
        // the currency followed by " 150".
        holder.tvItemPrice.setText(listUtils.Currency + " " + pr);
        // An image URL equal to Url.ITEM_IMAGE hides the image view while Glide still loads into
        // it.
        if (Url.ITEM_IMAGE.equals(list.get(i).getItem_Image())) {
            holder.ivItemImage.setVisibility(View.GONE);
        } else {
            holder.ivItemImage.setVisibility(View.VISIBLE);
        }
        Glide.with(context)
                .load(list.get(i).getItem_Image())
                .thumbnail(Glide.with(context).load(R.drawable.loading1))
                .into(holder.ivItemImage);
        // Only the details area is clickable. "openSearch" set to true and request code 1005 mark
        // these launches apart from ItemAdapter's DetailActivity.ADD_ON ones. The context must be
        // an Activity for the cast.
        holder.details.setOnClickListener(view -> {
            Intent in = new Intent(context, CustomizationActivity.class);
            in.putExtra("item", list.get(i));
            in.putExtra("pos", i);
            in.putExtra("openSearch", true);
            in.putExtra("Currency", listUtils.Currency);
            in.putExtra("Restaurant_Id", listUtils.Restaurant_Id);
            in.putExtra("Restaurant_Cover_Image", listUtils.Restaurant_Cover_Image);
            ((Activity) context).startActivityForResult(in, 1005);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the views of cat_search_layout; the description and stepper views used by ItemAdapter
     * are absent here.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvItemName, tvItemPrice;
        ImageView ivItemImage;
        LinearLayout details;

        MyViewHolder(View view) {
            super(view);
            tvItemName = view.findViewById(R.id.tvItemName);
            tvItemPrice = view.findViewById(R.id.tvItemPrice);
            ivItemImage = view.findViewById(R.id.ivItemImage);
            details = view.findViewById(R.id.details);
        }
    }
}
