/*
 * Shows wallet transactions in a RecyclerView. The row layout, and which model fields are read,
 * both depend on the user type stored in SharedPrefs. Restaurant accounts get wallet_item rows
 * showing DateTime, Restaurant_Wallet_Id and either Message or an order number, and tapping an
 * order row opens OrderDetailsActivity. Other accounts get wallet_item_user rows showing
 * Date_Time, Wallet_Id and Remark, and tapping does nothing. The user type is read again from
 * SharedPrefs on every create, bind and click.
 */
package com.zenrito.androidapp.VenderApp.VAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Activities.OrderDetailsActivity;
import com.zenrito.androidapp.Model.WalletUtils;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<WalletUtils> list;

    public WalletAdapter(Context context, ArrayList<WalletUtils> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        // Only the exact string "Restaurant" selects the restaurant layout; any other value gets
        // the user layout. Both layouts need all five ids looked up in MyViewHolder for binding to
        // work.
        if (new SharedPrefs(context).getUserTYPE().equals("Restaurant")) {
            view = LayoutInflater.from(context).inflate(R.layout.wallet_item, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.wallet_item_user, parent, false);
        }

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvAmount.setText(list.get(position).Amount);

        if (new SharedPrefs(context).getUserTYPE().equals("Restaurant")){
            holder.tvDate.setText(list.get(position).DateTime);
            holder.tvID.setText(list.get(position).Restaurant_Wallet_Id);
        }else{
            holder.tvDate.setText(list.get(position).Date_Time);
            holder.tvID.setText(list.get(position).Wallet_Id);
        }

        String PM = list.get(position).Amount_Sign;
        holder.tvSign.setText(PM);

        // The sign string picks the colour: "+" is green, and anything else, such as "-", is red.
        holder.tvSign.setTextColor(context.getResources().getColor(PM.equals("+") ? R.color.green : R.color.Red));

        if (new SharedPrefs(context).getUserTYPE().equals("Restaurant")){
            // An Order_Id of "0" shows the entry's Message; any other id shows as "#" plus the id,
            // e.g. "#152".
            if (list.get(position).Order_Id.equals("0")){
                holder.tvDesc.setText(list.get(position).Message);
            }else {
                holder.tvDesc.setText("#" + list.get(position).Order_Id);
            }
        }else{
            holder.tvDesc.setText(list.get(position).Remark);
        }

        holder.itemView.setOnClickListener(view -> {

            if (new SharedPrefs(context).getUserTYPE().equals("Restaurant")){
                // Rows whose Order_Id is "0" ignore taps.
                if (!list.get(position).Order_Id.equals("0")){
                    boolean isShowRes;
                    // This branch runs only when the type is "Restaurant", so isShowRes is always
                    // false here.
                    isShowRes = !new SharedPrefs(context).getUserTYPE().equals("Restaurant");

                    Intent intent = new Intent(context, OrderDetailsActivity.class);
                    intent.putExtra("Is_Accept_Reject",false);
                    intent.putExtra("Order_Id",list.get(position).Order_Id);
                    intent.putExtra("Is_Rated","1");
                    intent.putExtra("Is_Show_Res",isShowRes);
                    // Starting the activity and applying the slide transition after it both need
                    // the adapter's context to be an Activity, since the context is cast to one.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the five TextViews of one row, found once when the row is created, so binding can set
     * them directly.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvDesc, tvAmount, tvDate, tvID, tvSign;

        MyViewHolder(View itemView) {
            super(itemView);

            tvDesc = itemView.findViewById(R.id.tvDesc);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvID = itemView.findViewById(R.id.tvID);
            tvSign = itemView.findViewById(R.id.tvSign);
        }
    }
}
