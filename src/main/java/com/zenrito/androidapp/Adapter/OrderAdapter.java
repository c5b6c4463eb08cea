/*
 * Renders order history. Each row shows the order id, restaurant name, category and cover, the
 * total with currency, and a nested OrderSubAdapter listing the items. A status line and its
 * controls depend on Order_Status. Track opens TrackActivity, a row tap opens
 * OrderDetailsActivity, and Repeat rebuilds the cart in SharedPrefs from the order before opening
 * CartActivity. Every handler reads its order from dataList at the position captured when the row
 * was bound.
 */
package com.zenrito.androidapp.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Activities.CartActivity;
import com.zenrito.androidapp.Activities.OrderDetailsActivity;
import com.zenrito.androidapp.Activities.TrackActivity;
import com.zenrito.androidapp.Model.AddonSubUtils;
import com.zenrito.androidapp.Model.OrderItemUtils;
import com.zenrito.androidapp.Model.OrderUtils;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<OrderUtils> dataList;

    public OrderAdapter(Context context, ArrayList<OrderUtils> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.order_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        OrderUtils orderUtils = dataList.get(position);

        //Order ID
        holder.tvOrderId.setText("#" + orderUtils.getOrder_Id());

        //Order Item Details
        holder.rvItems.setHasFixedSize(true);
        holder.rvItems.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is off, so the item list does not scroll on its own inside the outer
        // list.
        holder.rvItems.setNestedScrollingEnabled(false);

        // A new OrderSubAdapter is made per bind, so a recycled row never shows another order's
        // items.
        OrderSubAdapter orderSubAdapter = new OrderSubAdapter(context, orderUtils.getOrderItemList(), orderUtils.Currency_Letter);
        holder.rvItems.setAdapter(orderSubAdapter);

        holder.tvAmount.setText(orderUtils.getCurrency_Letter() + " " + orderUtils.getGrand_Total_Tax());
        holder.tvOrderDate.setText(orderUtils.getDate_Time());
        holder.tvResName.setText(orderUtils.getRestaurant_Name());
        holder.tvResType.setText(orderUtils.getFood_Category());

        // The cover URL is COVER_URL followed by the stored image name; the loading1 drawable
        // shows as a thumbnail until the image loads.
        Glide.with(context).load(Url.COVER_URL + orderUtils.getRestaurant_Cover_Image()).
                thumbnail(Glide.with(context).load(R.drawable.loading1)).into(holder.ivResImage);

        // The branches below set status text, tracking, repeat and rating controls because a
        // recycled row still holds the previous order's settings.
        holder.tvOrderStatus.setVisibility(View.VISIBLE);

        // Status is matched as an exact string. Unknown values fall to default, which blanks the
        // text and hides every control, leaving only the row tap.
        switch (orderUtils.getOrder_Status()) {
            case "Vendor_Accepted":
                holder.tvOrderStatus.setText(context.getResources().getString(R.string.accept_res));

                holder.tvTrack.setVisibility(View.GONE);
                holder.layoutRepeat.setVisibility(View.GONE);
                holder.layoutRate.setVisibility(View.INVISIBLE);
                holder.tvRate.setText("0");
                break;
            // Tracking is shown only for Rider_Accept and Picked_Rider, the states where a rider
            // holds the order.
            case "Rider_Accept":
                holder.tvOrderStatus.setText(context.getResources().getString(R.string.accept_rider));

                holder.tvTrack.setVisibility(View.VISIBLE);
                holder.layoutRepeat.setVisibility(View.GONE);
                holder.layoutRate.setVisibility(View.INVISIBLE);
                holder.tvRate.setText("0");
                holder.layoutRate1.setVisibility(View.INVISIBLE);
                break;
            case "Vendor_Rejected":
                String vReason = context.getResources().getString(R.string.reject_res);

                // A reason is appended only when non-empty, giving text like "<reject_res> :
                // <reason> - Out of stock".
                if (!orderUtils.Cancel_Reason.isEmpty()) {
                    vReason = vReason + " : " + context.getResources().getString(R.string.reason) + " - " + orderUtils.Cancel_Reason;
                }

                holder.tvOrderStatus.setText(vReason);

                holder.tvTrack.setVisibility(View.GONE);
                // Repeat is shown only for Vendor_Rejected and Delivered_Order.
                holder.layoutRepeat.setVisibility(View.VISIBLE);
                holder.layoutRate.setVisibility(View.INVISIBLE);
                holder.tvRate.setText("0");
                holder.layoutRate1.setVisibility(View.INVISIBLE);
                break;
            case "Delivered_Order":
                holder.tvOrderStatus.setText(context.getResources().getString(R.string.order_deliver));

                holder.tvTrack.setVisibility(View.GONE);
                holder.layoutRepeat.setVisibility(View.VISIBLE);

                // Only delivered rows show the order's own rating; every other status writes "0"
                // to tvRate.
                holder.tvRate.setText(dataList.get(position).getRating());

                // Is_Rated "1" shows layoutRate1 and adds " and Rated"; any other value hides
                // layoutRate1 and adds " - Rate Now". The rating layout is visible either way.
                if (dataList.get(position).getIs_Rated().equals("1")) {  //Already Rated.
                    holder.layoutRate.setVisibility(View.VISIBLE);

                    holder.tvRateDesc.setText(" and Rated");

                    holder.layoutRate1.setVisibility(View.VISIBLE);

                    // append, not setText, so the suffix follows the order_deliver text set above,
                    // e.g. "<order_deliver> and Rated".
                    holder.tvOrderStatus.append(" and Rated");
                } else {
                    holder.layoutRate.setVisibility(View.VISIBLE);

                    holder.tvRateDesc.setText(" - Rate Now");

                    holder.layoutRate1.setVisibility(View.INVISIBLE);

                    holder.tvOrderStatus.append(" - Rate Now");
                }
                break;
            case "Picked_Rider":
                holder.tvOrderStatus.setText(context.getResources().getString(R.string.order_pick_rider));

                holder.tvTrack.setVisibility(View.VISIBLE);
                holder.layoutRepeat.setVisibility(View.GONE);
                holder.layoutRate.setVisibility(View.INVISIBLE);
                holder.tvRate.setText("0");
                holder.layoutRate1.setVisibility(View.INVISIBLE);
                break;
            case "Pending":
                holder.tvOrderStatus.setText(context.getResources().getString(R.string.wait_res));

                holder.tvTrack.setVisibility(View.GONE);
                holder.layoutRepeat.setVisibility(View.GONE);
                holder.layoutRate.setVisibility(View.INVISIBLE);
                holder.tvRate.setText("0");
                holder.layoutRate1.setVisibility(View.INVISIBLE);
                break;
            default:
                holder.tvOrderStatus.setText("");

                holder.tvTrack.setVisibility(View.GONE);
                holder.layoutRepeat.setVisibility(View.GONE);
                holder.layoutRate.setVisibility(View.INVISIBLE);
                holder.tvRate.setText("0");
                holder.layoutRate1.setVisibility(View.INVISIBLE);
                break;
        }

        //Track Click
        holder.tvTrack.setOnClickListener(view -> {
            Intent intent = new Intent(context, TrackActivity.class);
            intent.putExtra("Order_Id", dataList.get(position).getOrder_Id());
            context.startActivity(intent);
        });

        //RC Item Click
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, OrderDetailsActivity.class);
            intent.putExtra("Is_Accept_Reject", false);
            intent.putExtra("Order_Id", dataList.get(position).getOrder_Id());
            intent.putExtra("Is_Rated", dataList.get(position).getIs_Rated());
            intent.putExtra("Is_Show_Res", true);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });

        //Repeat Order
        holder.layoutRepeat.setOnClickListener(view -> {
            // Rebuilds a cart from a past order. Item_List is a comma-separated list of
            // "<itemId>_<addonIds>" entries, where the addon ids are joined by "-" and "0" means
            // none. The result is a parallel list, one entry per Item_List entry, in the form
            // CustomizationActivity stores: "<itemId>_<addonPrices>". Example: "15_3-4", with addons
            // 3 at 2.00 and 4 at 1.50, gives "15_2.00-1.50"; "16_0" gives "16_0".
            ArrayList<String> itemList = new ArrayList<>();

            String item_List[] = dataList.get(position).getItem_List().split(",");

            for (int k = 0; k < item_List.length; k++) {
                // The item id is the text before the first "_".
                String Item_Id = item_List[k].split("_")[0];
                // The -1 limit keeps a trailing empty part, so an entry ending in "_" still has an
                // element at index 1.
                String addonId = item_List[k].split("_", -1)[1];

                // Both an empty part and "0" count as no addons and take the else branch.
                if (!addonId.equals("") && !addonId.equals("0")) {
                    // The prices of this item's addons by addon id, from the order's item rows.
                    HashMap<String, String> addonPrices = new HashMap<>();
                    // Every order row with this item id adds its addons. If the item appears in
                    // several rows, their prices merge, and later rows overwrite earlier ones for
                    // the same addon id.
                    for (OrderItemUtils orderItem : dataList.get(position).getOrderItemList()) {
                        if (Item_Id.equals(orderItem.getItem_Id())) {
                            for (AddonSubUtils addonSub : orderItem.getAddonSubList()) {
                                addonPrices.put(addonSub.Addon_Item_Id, addonSub.Addon_Item_Price);
                            }
                        }
                    }
                    ArrayList<String> prices = new ArrayList<>();
                    for (String id : addonId.split("-")) {
                        // Ids with no price found are skipped, so the price list can be shorter
                        // than the id list. Prices keep the order of the ids in Item_List, not the
                        // order of the item rows.
                        if (addonPrices.containsKey(id)) prices.add(addonPrices.get(id));
                    }
                    itemList.add(Item_Id + "_" + TextUtils.join("-", prices));
                } else {
                    itemList.add(Item_Id + "_0");  //without Addon
                }
            }

            // Item keeps the original "<itemId>_<addonIds>" list and ItemP the parallel price list
            // in the same order. CartRes records this order's restaurant for the cart.
            new SharedPrefs(context).setItem(dataList.get(position).getItem_List());
            new SharedPrefs(context).setItemP(TextUtils.join(",", itemList));
            new SharedPrefs(context).setCartRes(dataList.get(position).getRestaurant_Id());

            Intent intent = new Intent(context, CartActivity.class);
            // The restaurant id goes to CartActivity both as this extra and through setCartRes
            // above.
            intent.putExtra("isFromDetails", false);
            intent.putExtra("Restaurant_Id", dataList.get(position).getRestaurant_Id());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivResImage;
        TextView tvResName;
        TextView tvResType;
        TextView tvOrderDate, tvAmount, tvOrderStatus;
        LinearLayout layoutRepeat;
        RecyclerView rvItems;
        TextView tvTrack;
        TextView tvRate;
        LinearLayout layoutRate;
        TextView tvRateDesc;
        /**
         * layoutRate and layoutRate1 are toggled separately: layoutRate1 is visible only for
         * delivered orders already rated.
         */
        LinearLayout layoutRate1;
        TextView tvOrderId;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            ivResImage = itemView.findViewById(R.id.ivResImage);
            tvResName = itemView.findViewById(R.id.tvResName);
            tvResType = itemView.findViewById(R.id.tvResType);
            tvOrderDate = itemView.findViewById(R.id.tvOrderDate);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvOrderStatus = itemView.findViewById(R.id.tvOrderStatus);
            layoutRepeat = itemView.findViewById(R.id.layoutRepeat);
            rvItems = itemView.findViewById(R.id.rvItems);
            tvTrack = itemView.findViewById(R.id.tvTrack);
            tvRate = itemView.findViewById(R.id.tvRate);
            layoutRate = itemView.findViewById(R.id.layoutRate);
            tvRateDesc = itemView.findViewById(R.id.tvRateDesc);
            layoutRate1 = itemView.findViewById(R.id.layoutRate1);
            tvOrderId = itemView.findViewById(R.id.tvOrderId);
        }
    }
}
