/*
 * Shows cart or order lines, each with its name, price, currency symbol and a nested read-only
 * list of its add-ons. With isCart true, rows show the full item price and a delete icon.
 * Otherwise they show the item-only price and no delete icon. A delete removes the line's
 * Addon_Row_Id from the cart saved in SharedPrefs, records the restaurant and sends a Delete_Cart
 * request. When the reply's Status is "1", the hosting CartActivity reloads its list.
 */
package com.zenrito.androidapp.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Activities.CartActivity;
import com.zenrito.androidapp.Model.ItemUtils;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyViewHolder> {
    private final Context context;
    private final ArrayList<ItemUtils> list;
    private final String Restaurant_Id;
    private final boolean isCart;

    public CartAdapter(Context context, ArrayList<ItemUtils> list, String Restaurant_Id, boolean isCart) {
        this.context = context;
        this.list = list;
        this.Restaurant_Id = Restaurant_Id;
        this.isCart = isCart;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cart_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvItemName.setText(list.get(position).getItem_Name());
        holder.tvItemDesc.setVisibility(View.GONE);
        holder.tvAddon.setVisibility(View.GONE);
        holder.tvAddon.setText(list.get(position).getItem_Name1());

        holder.tvRsSymbl.setText(list.get(position).getTvRsSymbl());
        holder.tvRsSymbl1.setText(list.get(position).getTvRsSymbl());

        // In cart mode, tvItemPrice1 gets getItem_Price. Outside it, tvItemPrice1 gets
        // getItem_Price_Only and getAddon_Price goes into tvItemPrice.
        if (isCart) {
            holder.ivDelete.setVisibility(View.VISIBLE);

            holder.tvRsSymbl.setVisibility(View.GONE);
            holder.tvItemPrice.setVisibility(View.GONE);
            holder.tvItemPrice1.setText(list.get(position).getItem_Price());
        } else {
            holder.ivDelete.setVisibility(View.GONE);

            holder.tvRsSymbl.setVisibility(View.VISIBLE);
            holder.tvItemPrice.setVisibility(View.VISIBLE);
            holder.tvItemPrice.setText(list.get(position).getAddon_Price());
            holder.tvItemPrice1.setText(list.get(position).getItem_Price_Only());
        }

        // Whichever branch ran above, the first symbol and tvItemPrice end up hidden.
        holder.tvRsSymbl.setVisibility(View.GONE);
        holder.tvItemPrice.setVisibility(View.GONE);

        holder.rvAddons.setHasFixedSize(true);
        holder.rvAddons.setLayoutManager(new LinearLayoutManager(context));
        holder.rvAddons.setNestedScrollingEnabled(false);

        // The nested add-on list uses the line's own symbol as its currency text.
        AddOnInAdapter adapter = new AddOnInAdapter(context, list.get(position).addonInList, list.get(position).getTvRsSymbl());
        holder.rvAddons.setAdapter(adapter);

        // With no add-ons, the description and add-on views are INVISIBLE and keep their space.
        // Otherwise they are GONE and take no space.
        if (list.get(position).addonInList.size() == 0) {
            holder.tvItemDesc.setVisibility(View.INVISIBLE);
            holder.tvAddon.setVisibility(View.INVISIBLE);
        } else {
            holder.tvItemDesc.setVisibility(View.GONE);
            holder.tvAddon.setVisibility(View.GONE);
        }

        // The listener is set in both modes but acts only in cart mode, where the icon is visible.
        holder.ivDelete.setOnClickListener(v -> {

            if (isCart) {
                String item = new SharedPrefs(context).getItem();
                String itemP = new SharedPrefs(context).getItemP();
                // The stored cart is a comma-joined string. Every entry equal to this row's
                // Addon_Row_Id is dropped, including duplicates. For example, "a,b,a" without "a"
                // becomes "b". The price entry at the same index goes with each dropped entry.
                String[] items = item.split(",");
                // The price string is split the same way. The index pairing holds only if both
                // strings were saved in the same order.
                String[] itemPs = itemP.split(",");

                ArrayList<String> itemList = new ArrayList<>();
                ArrayList<String> itemPrice = new ArrayList<>();
                for (int k = 0; k < items.length; k++) {
                    if (!list.get(position).getAddon_Row_Id().equals(items[k])) {
                        itemList.add(items[k]);
                        // Items past the end of the price list are kept without a price.
                        if (k < itemPs.length) itemPrice.add(itemPs[k]);
                    }
                }

                // The local cart is rewritten before the server call, so it changes even if the
                // request fails. An empty list saves an empty string.
                new SharedPrefs(context).setItem(TextUtils.join(",", itemList));
                new SharedPrefs(context).setItemP(TextUtils.join(",", itemPrice));
                new SharedPrefs(context).setCartRes(Restaurant_Id);

                deleteCart(list.get(position).getAddon_Row_Id());
            }
        });
    }

    /**
     * Sends one cart line's id to Url.ADD_CART with Type Delete_Cart, the restaurant and the
     * stored user id.
     */
    private void deleteCart(String Cart_Data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        map.put("Restaurant_Id", Restaurant_Id);
        map.put("Cart_Data", Cart_Data);
        map.put("Type", "Delete_Cart");
        map.put("User_Id", new SharedPrefs(context).getUserId());

        new NetworkTask(context, Url.ADD_CART, s -> {
            try {
                JSONObject object = new JSONObject(s);
                String Status = object.getString("Status");
                String Message = object.getString("Message");
                // The server's Message is shown whatever the Status is.
                Toast.makeText(context, Message, Toast.LENGTH_LONG).show();
                // Any Status other than "1" leaves the list as it is. JSON errors, and a context
                // that is not a CartActivity, fall to the catch below, which only prints the stack
                // trace.
                if (Status.equals("1")) {
                    ((CartActivity) context).getCartList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, map, true);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvItemName, tvItemPrice, tvItemPrice1, tvAddon, tvRsSymbl, tvRsSymbl1, tvItemDesc;
        ImageView ivDelete;
        LinearLayout layout;
        RecyclerView rvAddons;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvItemPrice = itemView.findViewById(R.id.tvItemPrice);
            tvItemPrice1 = itemView.findViewById(R.id.tvItemPrice1);
            tvAddon = itemView.findViewById(R.id.tvAddon);
            tvRsSymbl = itemView.findViewById(R.id.tvRsSymbl);
            tvRsSymbl1 = itemView.findViewById(R.id.tvRsSymbl1);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            layout = itemView.findViewById(R.id.layout);
            tvItemDesc = itemView.findViewById(R.id.tvItemDesc);
            rvAddons = itemView.findViewById(R.id.rvAddons);
        }
    }
}
