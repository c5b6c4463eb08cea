/*
 * Shows finished orders, one card per NewOrderUtils entry, with customer name, photo, date, total,
 * a nested item list from Order_ItemAdapter and a status line built from the order's status code.
 * Rejected orders also show the cancel reason when one is stored. Tapping View opens
 * OrderDetailsActivity with accept and reject off and with the Is_Show_Res flag given to the
 * constructor. The context must be an Activity, because the click handler casts it to set the
 * transition.
 */
package com.zenrito.androidapp.VenderApp.VAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Activities.OrderDetailsActivity;
import com.zenrito.androidapp.Files.CircleImageView;
import com.zenrito.androidapp.Model.NewOrderUtils;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class PastOrderAdapter extends RecyclerView.Adapter<PastOrderAdapter.MyViewHolder> {

    private ArrayList<NewOrderUtils> list;
    private Context context;
    /**
     * Used only to fill the "Is_Show_Res" extra of the details Intent; the caller chooses it per
     * list.
     */
    private boolean Is_Show_Res;

    public PastOrderAdapter(Context context, ArrayList<NewOrderUtils> list, boolean Is_Show_Res) {
        this.context = context;
        this.list = list;
        this.Is_Show_Res = Is_Show_Res;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView attaches the inflated row; the parent only supplies layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.past_order_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Letter "R" and total 120 show as "R 120".
        holder.tvAmount.setText(list.get(position).getCurrency_Letter() + " " + list.get(position).getTotal());
        holder.tvUserName.setText(list.get(position).getCustomer_Name());
        holder.tvdateTime.setText(list.get(position).getDate_Time());
        // Rebuilding the inner adapter per bind keeps a recycled card from showing another order's
        // items.
        holder.rv_Item.setHasFixedSize(true);
        holder.rv_Item.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        Order_ItemAdapter adapter = new Order_ItemAdapter(context, list.get(position).getSubArray());
        holder.rv_Item.setAdapter(adapter);

        holder.tvOrderId.setText("#" + list.get(position).getOrder_Id());

        // The status must be non-null, since switching on a null String throws
        // NullPointerException.
        switch (list.get(position).getOrder_Status()) {
            case "Rider_Accept":
                holder.tvOrderStatus.setText(
                        context.getResources().getString(R.string.accept_rider));
                break;
            case "Picked_Rider":
                holder.tvOrderStatus.setText(
                        context.getResources().getString(R.string.order_pick_rider));
                break;
            case "Vendor_Accepted":
                holder.tvOrderStatus.setText(
                        context.getResources().getString(R.string.accept_res));
                break;
            case "Delivered_Order":
                holder.tvOrderStatus.setText(
                        context.getResources().getString(R.string.order_deliver));
                break;
            case "Pending":
                holder.tvOrderStatus.setText(
                        context.getResources().getString(R.string.wait_res));
                break;
            // With reason "No stock" the line reads "<reject_res> : <reason> - No stock"; an empty
            // reason leaves just reject_res, and a null one would throw on isEmpty.
            case "Vendor_Rejected":
                String s = context.getResources().getString(R.string.reject_res);
                if (!list.get(position).Cancel_Reason.isEmpty()) {
                    s = s + " : " + context.getResources().getString(R.string.reason) + " - " + list.get(position).Cancel_Reason;
                }
                holder.tvOrderStatus.setText(s);
                break;
            // Clearing the text for unknown codes also wipes any status left on a recycled card.
            default:
                holder.tvOrderStatus.setText("");
                break;
        }

        // Unlike the ongoing list, Is_Show_Res here comes from the constructor rather than a fixed
        // false.
        holder.tvView.setOnClickListener(view -> {
            Intent intent = new Intent(context, OrderDetailsActivity.class);
            intent.putExtra("Is_Accept_Reject", false);
            intent.putExtra("Order_Id", list.get(position).getOrder_Id());
            intent.putExtra("Is_Rated", "1");
            intent.putExtra("Is_Show_Res", Is_Show_Res);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });


        // The image name is appended to Url.USER_IMAGE; the bundled userimage drawable shows until
        // it loads.
        Glide.with(context)
                .load(Url.USER_IMAGE + list.get(position).getCustomer_Profile_Image())
                .thumbnail(Glide.with(context).load(R.drawable.userimage))
                .into(holder.profile_image);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvAmount, tvUserName, tvdateTime, tvOrderId, tvOrderStatus, tvView;
        RecyclerView rv_Item;
        CircleImageView profile_image;

        MyViewHolder(View view) {
            super(view);
            tvAmount = view.findViewById(R.id.tvAmount);
            tvUserName = view.findViewById(R.id.tvUserName);
            tvdateTime = view.findViewById(R.id.tvdateTime);
            rv_Item = view.findViewById(R.id.rv_Item);
            tvOrderId = view.findViewById(R.id.tvOrderId);
            tvOrderStatus = view.findViewById(R.id.tvOrderStatus);
            tvView = view.findViewById(R.id.tvView);
            profile_image = view.findViewById(R.id.profile_image);
        }

    }

}
