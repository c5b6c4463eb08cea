/*
 * Displays notifications as message and creation-time rows. Tapping a row tied to an order opens
 * OrderDetailsActivity with accept/reject off. Rows whose Order_Id is "0" ignore taps. The user
 * type stored in SharedPrefs decides whether the details screen shows the restaurant part.
 */
package com.zenrito.androidapp.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Activities.OrderDetailsActivity;
import com.zenrito.androidapp.Model.NotificationUtils;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<NotificationUtils> dataList;

    public NotificationAdapter(Context context, ArrayList<NotificationUtils> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.notification_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvMsg.setText(dataList.get(position).Message);
        holder.tvTime.setText(dataList.get(position).Created_At);

        holder.itemView.setOnClickListener(view -> {
            // Order_Id is compared as a string, so only exactly "0" skips opening details.
            if (!dataList.get(position).Order_Id.equals("0")) {
                // Is_Show_Res is false only when the stored user type is exactly "Restaurant";
                // every other type gets true.
                boolean isResShow = !new SharedPrefs(context).getUserTYPE().equals("Restaurant");

                Intent intent = new Intent(context, OrderDetailsActivity.class);
                // Is_Rated is fixed to "1" here, while OrderAdapter passes the order's own
                // Is_Rated value.
                intent.putExtra("Is_Accept_Reject", false);
                intent.putExtra("Order_Id", dataList.get(position).Order_Id);
                intent.putExtra("Is_Rated", "1");
                intent.putExtra("Is_Show_Res", isResShow);
                // The transition override that follows casts context to Activity, so this adapter
                // needs an Activity context.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvMsg, tvTime;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvMsg = itemView.findViewById(R.id.tvMsg);
            tvTime = itemView.findViewById(R.id.tvTime);
        }
    }
}
