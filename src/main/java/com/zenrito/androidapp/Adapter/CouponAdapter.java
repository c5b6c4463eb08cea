/*
 * Lists coupons in one of two forms, chosen by the user type stored in SharedPrefs. "Customer"
 * gets coupon_item, and any other type gets coupon_item1 with edit, delete and date fields. For
 * customers, isShowRes picks between an Apply button that returns the coupon to the calling
 * Activity and a row tap that opens the coupon's restaurant. For other users, edit opens
 * AddCouponActivity, and delete goes through showDialog and then deleteCoupon, which shrinks the
 * list and rebinds.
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Activities.DetailActivity;
import com.zenrito.androidapp.Model.CouponUtils;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.Activity.AddCouponActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<CouponUtils> list;
    /**
     * True shows the restaurant name and makes rows open its details, while false shows the Apply
     * button instead.
     */
    private boolean isShowRes;

    public CouponAdapter(Context context, ArrayList<CouponUtils> list, boolean isShowRes) {
        this.context = context;
        this.list = list;
        this.isShowRes = isShowRes;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Customer rows use coupon_item and every other user type gets coupon_item1;
        // onBindViewHolder makes the same check to decide which fields to show or hide.
        if (new SharedPrefs(context).getUserTYPE().equals("Customer")) {
            view = LayoutInflater.from(context).inflate(R.layout.coupon_item, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.coupon_item1, parent, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Visibility is set in both branches here and below because a recycled holder keeps
        // whatever the previous row left.
        if (list.get(position).Coupon_Code.equals("")) {
            holder.tvCoupon.setVisibility(View.GONE);
        } else {
            holder.tvCoupon.setVisibility(View.VISIBLE);
        }

        holder.tvCoupon.setText(list.get(position).Coupon_Code);

        if (!list.get(position).Coupon_Image.equals("")) {
            holder.ivCoupon.setVisibility(View.VISIBLE);

            // The item's image name is appended to Url.COUPON_IMAGE, and the app logo shows as a
            // thumbnail until the full image loads.
            Glide.with(context)
                    .load(Url.COUPON_IMAGE + list.get(position).Coupon_Image)
                    .thumbnail(Glide.with(context).load(R.drawable.logo))
                    .into(holder.ivCoupon);
        } else {
            holder.ivCoupon.setVisibility(View.GONE);
        }

        if (new SharedPrefs(context).getUserTYPE().equals("Customer")) {
            holder.layoutEdit.setVisibility(View.GONE);
            holder.layoutTime.setVisibility(View.GONE);

            if (list.get(position).Coupon_Title.equals("")) {
                holder.tvTitle.setVisibility(View.GONE);
            } else {
                holder.tvTitle.setVisibility(View.VISIBLE);
            }

            holder.tvTitle.setText(list.get(position).Coupon_Title);
            holder.tvResName.setText(list.get(position).Restaurant_Name);

            // isShowRes is the same for every row, so each holder only gets the listener for that
            // one mode.
            if (!isShowRes) {
                holder.tvApply.setVisibility(View.VISIBLE);
                holder.tvResName.setVisibility(View.GONE);

                // Hands the chosen coupon back through setResult with RESULT_OK and closes the
                // screen, so the caller receives it as an Activity result.
                holder.tvApply.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra("Coupon", list.get(position));
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                });

            } else {
                holder.tvApply.setVisibility(View.GONE);
                holder.tvResName.setVisibility(View.VISIBLE);

                holder.itemView.setOnClickListener(v -> {
                    // A restaurant id of "0" is treated as no restaurant, so the tap does nothing.
                    if (!list.get(position)._Restaurant_Id.equals("0")) {
                        Intent intent = new Intent(context, DetailActivity.class);
                        intent.putExtra("Restaurant_Id", list.get(position)._Restaurant_Id);
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            holder.layoutEdit.setVisibility(View.VISIBLE);
            holder.tvApply.setVisibility(View.GONE);
            holder.layoutTime.setVisibility(View.VISIBLE);
            holder.tvResName.setVisibility(View.GONE);

            // For example, Amount "50" reads "50 Off" when Type is "Fixed" and "50% Off" for any
            // other Type.
            if (list.get(position).Type.equals("Fixed")) {
                holder.tvTitle.setText(list.get(position).Amount + " Off");
            } else {
                holder.tvTitle.setText(list.get(position).Amount + "% Off");
            }

            holder.tvFromDate.setText(list.get(position).From_Date);
            holder.tvToDate.setText(list.get(position).To_Date);

            holder.ivEdit.setOnClickListener(v -> {
                Intent intent = new Intent(context, AddCouponActivity.class);
                // Passes Type "Update" together with the whole coupon object to AddCouponActivity.
                intent.putExtra("Type", "Update");
                intent.putExtra("Coupon", list.get(position));
                context.startActivity(intent);
            });

            // Deletion waits for the user to confirm in showDialog.
            holder.ivDelete.setOnClickListener(v -> showDialog("Are you sure you to delete this coupon ?", "Delete Coupon !", position));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Cancelable, so Back or a tap outside closes it the same way as "No" and nothing is deleted;
     * i is the row position handed straight to deleteCoupon.
     */
    private void showDialog(String Message, String Title, int i) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(Title)
                .setMessage(Message)
                .setCancelable(true)
                .setNegativeButton("No", (dialog13, which) -> dialog13.dismiss())
                .setPositiveButton("Yes", (dialog1, which) -> {
                    dialog1.dismiss();
                    deleteCoupon(i);
                });
        dialog.create().show();
    }

    // Sends a delete request for the coupon and removes it from the list on success
    private void deleteCoupon(int position) {
        // The request reuses the ADD_COUPON endpoint with Post_Type "Delete" and the coupon's id.
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Post_Type", "Delete");
        params.put("Coupon_Id", list.get(position).Coupon_Id);

        new NetworkTask(context, Url.ADD_COUPON, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String Status = jsonObject.getString("Status");
                String Message = jsonObject.getString("Message");

                // The server's Message is shown whether or not the delete succeeded.
                Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();

                if (Status.equals("1")) {
                    // notifyDataSetChanged rebinds every visible row, so the click listeners pick
                    // up the shifted positions after the removal.
                    list.remove(position);
                    notifyDataSetChanged();
                }
            } catch (JSONException e) {
                // Only JSON errors are caught, and a failed parse leaves the list unchanged.
                e.printStackTrace();
            }
        }, params, true);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvCoupon;
        TextView tvApply;
        LinearLayout layoutTime;
        TextView tvToDate;
        TextView tvFromDate;
        TextView tvResName;
        LinearLayout layoutEdit;
        ImageView ivDelete;
        ImageView ivEdit;
        ImageView ivCoupon;

        MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvCoupon = itemView.findViewById(R.id.tvCoupon);
            tvApply = itemView.findViewById(R.id.tvApply);
            layoutTime = itemView.findViewById(R.id.layoutTime);
            tvToDate = itemView.findViewById(R.id.tvToDate);
            tvFromDate = itemView.findViewById(R.id.tvFromDate);
            tvResName = itemView.findViewById(R.id.tvResName);
            layoutEdit = itemView.findViewById(R.id.layoutEdit);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            ivEdit = itemView.findViewById(R.id.ivEdit);
            ivCoupon = itemView.findViewById(R.id.ivCoupon);
        }
    }
}
