/*
 * Shows a read-only list of chosen add-ons, each with its name and a price prefixed by the given
 * currency text. Rows have no listeners, and the list is only read.
 */
package com.zenrito.androidapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Model.AddonSubUtils;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class AddOnInAdapter extends RecyclerView.Adapter<AddOnInAdapter.MyViewHolder> {
    private final Context context;
    private final ArrayList<AddonSubUtils> list;
    private final String Currency;

    public AddOnInAdapter(Context context, ArrayList<AddonSubUtils> list, String Currency) {
        this.context = context;
        this.list = list;
        this.Currency = Currency;
    }

    @NonNull
    @Override
    public AddOnInAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.addon_in_layout, parent, false);
        return new AddOnInAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AddOnInAdapter.MyViewHolder holder, int position) {

        // Zero or empty prices hide the price view with INVISIBLE, which keeps its space. The text
        // is set either way, so an empty price reads as the currency followed by a space.
        if (list.get(position).Addon_Item_Price.equals("0") || list.get(position).Addon_Item_Price.equals("")) {
            holder.tvItemPrice.setVisibility(View.INVISIBLE);
        } else {
            holder.tvItemPrice.setVisibility(View.VISIBLE);
        }

        holder.tvItemPrice.setText(Currency + " " + list.get(position).Addon_Item_Price);
        holder.tvItem.setText(list.get(position).Addon_Item_Name);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the name and price views once for each inflated row, so binds only set text and
     * visibility.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvItem;
        TextView tvItemPrice;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvItem = itemView.findViewById(R.id.tvItem);
            tvItemPrice = itemView.findViewById(R.id.tvItemPrice);
        }
    }
}
