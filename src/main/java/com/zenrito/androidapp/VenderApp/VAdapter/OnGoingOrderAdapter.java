/*
 * Shows orders that are under way, one card per NewOrderUtils entry, with the same customer,
 * total, date, photo and nested item list as the new-order cards plus a status line. The status
 * line maps the order's status code to a string resource and adds the cancel reason for rejected
 * orders. Tapping View opens OrderDetailsActivity with accept and reject turned off; no network
 * call is made here. The context must be an Activity, because the click handler casts it to set
 * the transition.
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

public class OnGoingOrderAdapter extends RecyclerView.Adapter<OnGoingOrderAdapter.MyViewHolder> {

    private ArrayList<NewOrderUtils> list;
    private Context context;

    public OnGoingOrderAdapter(Context context, ArrayList<NewOrderUtils> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters; RecyclerView attaches the row.
        View view = LayoutInflater.from(context).inflate(R.layout.ongoing_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // For example, letter "R" and total 90 show as "R 90".
        holder.tvAmount.setText(list.get(position).getCurrency_Letter() + " " + list.get(position).getTotal());
        holder.tvUserName.setText(list.get(position).getCustomer_Name());
        holder.tvdateTime.setText(list.get(position).getDate_Time());
        // The layout manager and item adapter are rebuilt on each bind so a recycled card shows
        // only this order's items; nested scrolling stays on here, unlike the new-order list.
        holder.rv_Item.setHasFixedSize(true);
        holder.rv_Item.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        Order_ItemAdapter adapter = new Order_ItemAdapter(context, list.get(position).getSubArray());
        holder.rv_Item.setAdapter(adapter);

        holder.tvOrderId.setText("#" + list.get(position).getOrder_Id());

        // A switch on a String needs a non-null status, since a null one throws
        // NullPointerException; each known code picks exactly one string resource.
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
            // A non-empty cancel reason is appended: reason "Closed early" gives "<reject_res> :
            // <reason> - Closed early", while an empty one leaves just the reject_res text;
            // Cancel_Reason must not be null, as isEmpty is called on it.
            case "Vendor_Rejected":
                String s = context.getResources().getString(R.string.reject_res);
                if (!list.get(position).Cancel_Reason.isEmpty()) {
                    s = s + " : " + context.getResources().getString(R.string.reason) + " - " + list.get(position).Cancel_Reason;
                }
                holder.tvOrderStatus.setText(s);
                break;
            // Unknown codes clear the text, which also stops a recycled card from keeping an
            // earlier order's status.
            default:
                holder.tvOrderStatus.setText("");
                break;
        }

        // Accept/reject controls and Is_Show_Res are both fixed to false for this list.
        holder.tvView.setOnClickListener(view -> {
            Intent intent = new Intent(context, OrderDetailsActivity.class);
            intent.putExtra("Is_Accept_Reject", false);
            intent.putExtra("Order_Id", list.get(position).getOrder_Id());
            intent.putExtra("Is_Rated", "1");
            intent.putExtra("Is_Show_Res", false);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });


        // Same photo loading as the other order lists, with userimage shown until the remote image
        // loads.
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
