/*
 * Draws the items of one order, one row per ItemUtils with name, price and a further nested list
 * of that item's add-ons, rendered by AddOnInAdapter with the item's currency symbol. Each order
 * card in the new, ongoing and past lists builds one of these for its own items.
 */
package com.zenrito.androidapp.VenderApp.VAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Adapter.AddOnInAdapter;
import com.zenrito.androidapp.Model.ItemUtils;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class Order_ItemAdapter extends RecyclerView.Adapter<Order_ItemAdapter.MyViewHolder> {

    private ArrayList<ItemUtils> list;
    private Context context;

    public Order_ItemAdapter(Context context, ArrayList<ItemUtils> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.tvItemName.setText(list.get(position).getItem_Name());
        // Appending "" hands setText a String, so the price shows as text; a bare int would be
        // read as a string-resource id.
        holder.tvItemPrice.setText(list.get(position).getItem_Price() + "");

        // The add-on list gets a fresh layout manager and adapter on every bind and does not
        // scroll on its own inside the row.
        holder.rvAddons.setHasFixedSize(true);
        holder.rvAddons.setLayoutManager(new LinearLayoutManager(context));
        holder.rvAddons.setNestedScrollingEnabled(false);

        AddOnInAdapter adapter = new AddOnInAdapter(context, list.get(position).addonInList, list.get(position).getTvRsSymbl());
        holder.rvAddons.setAdapter(adapter);

        // Both branches set visibility because rows are recycled; INVISIBLE rather than GONE keeps
        // the label's space in the layout. addonInList must not be null.
        if(list.get(position).addonInList.size()==0){
         holder.tvAddon.setVisibility(View.INVISIBLE);
        }else{
            holder.tvAddon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvItemName, tvItemPrice, tvAddon;
        RecyclerView rvAddons;

        MyViewHolder(View view) {
            super(view);
            tvItemName = view.findViewById(R.id.tvItemName);
            tvItemPrice = view.findViewById(R.id.tvItemPrice);
            tvAddon = view.findViewById(R.id.tvAddon);
            rvAddons = view.findViewById(R.id.rvAddons);
        }

    }

}
