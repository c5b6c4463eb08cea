/*
 * Shows the items of one order as rows, each with the item name and its price after a currency
 * letter. Every row also holds a nested vertical RecyclerView that lists that item's add-ons
 * through an AddOnInAdapter, built with the same context and currency letter. Row count and
 * content come straight from the list given to the constructor, read again on each bind.
 */
package com.zenrito.androidapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Model.OrderItemUtils;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class OrderSubAdapter extends RecyclerView.Adapter<OrderSubAdapter.MyViewHolder> {

    private final Context context;
    private final ArrayList<OrderItemUtils> dataList;
    /**
     * Text placed before every price, both here and in each nested add-on adapter.
     */
    private final String Currency_Letter;

    public OrderSubAdapter(Context context, ArrayList<OrderItemUtils> dataList, String currency_Letter) {
        this.context = context;
        this.dataList = dataList;
        Currency_Letter = currency_Letter;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_sub_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        holder.tvItemName.setText(dataList.get(position).Item_Name_Only);
        // The currency letter, one space, then the price from getItem_Price(): letter "$" and
        // price "12.50" give "$ 12.50".
        holder.tvItemPrice.setText(Currency_Letter+" "+dataList.get(position).getItem_Price());

        //Addon items Section/..
        holder.tvAddon.setVisibility(View.GONE);

        holder.rvAddons.setHasFixedSize(true);
        holder.rvAddons.setLayoutManager(new LinearLayoutManager(context));
        holder.rvAddons.setNestedScrollingEnabled(false);
        // A fresh add-on adapter is made on every bind, because a recycled holder would otherwise
        // still show the previous item's add-ons. Nested scrolling is off so the inner list moves
        // with the outer one.
        AddOnInAdapter addOnInAdapter = new AddOnInAdapter(context,dataList.get(position).addonSubList,Currency_Letter);
        holder.rvAddons.setAdapter(addOnInAdapter);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tvQty,tvItemName,tvAddon;
        RecyclerView rvAddons;
        TextView tvItemPrice;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvQty = itemView.findViewById(R.id.tvQty);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvAddon = itemView.findViewById(R.id.tvAddon);
            rvAddons = itemView.findViewById(R.id.rvAddons);
            tvItemPrice = itemView.findViewById(R.id.tvItemPrice);

        }
    }
}
