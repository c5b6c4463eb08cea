/*
 * Shows order rows with the order id, amount, commission, grand total, container cost, date and
 * payment type, all taken from OrderUtils and shown as stored except for the payment label.
 * Tapping a row opens OrderDetailsActivity for that order with fixed flags for accept/reject,
 * rating and restaurant display.
 */
package com.zenrito.androidapp.VenderApp.VAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Activities.OrderDetailsActivity;
import com.zenrito.androidapp.Model.OrderUtils;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class VOrderAdapter extends RecyclerView.Adapter<VOrderAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<OrderUtils> dataList;
    /**
     * Target that scroll() copies a row's scroll offsets onto.
     */
    private HorizontalScrollView hScrollView;

    public VOrderAdapter(Context context, ArrayList<OrderUtils> dataList, HorizontalScrollView hScrollView) {
        this.context = context;
        this.dataList = dataList;
        this.hScrollView = hScrollView;
    }

    @NonNull
    @Override
    public VOrderAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.v_order_item1, parent, false);
        return new VOrderAdapter.MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull VOrderAdapter.MyViewHolder holder, final int position) {

        OrderUtils orderUtils = dataList.get(position);

        // The "" prefix turns the id into text, so a numeric id is shown as digits and is never
        // taken as a resource id by the setText(int) overload.
        holder.tvOrderId.setText("" + orderUtils.getOrder_Id());
        holder.tvAmount.setText(orderUtils.getTotal());
        holder.tvCommission.setText(orderUtils.getCommission_Amount());
        holder.tvTotal.setText(orderUtils.getVendor_Grand_Total());
        holder.tvDate.setText(orderUtils.getDate_Time());

        // Only the exact value "COD" is replaced by the localized cash string; any other payment
        // type is shown as stored.
        if (orderUtils.getPayment_Type().equals("COD"))
            holder.tvPayType.setText(R.string.cash);
        else
            holder.tvPayType.setText(orderUtils.getPayment_Type());

        holder.tvContainer.setText(orderUtils.getContainer_Cost());

        // The order id is read from the list when the row is tapped. The details screen gets
        // Is_Accept_Reject and Is_Show_Res false and Is_Rated "1", and the transition cast
        // requires context to be an Activity.
        holder.itemView.setOnClickListener(v -> {

            Intent intent = new Intent(context, OrderDetailsActivity.class);
            intent.putExtra("Is_Accept_Reject", false);
            intent.putExtra("Order_Id", dataList.get(position).getOrder_Id());
            intent.putExtra("Is_Rated", "1");
            intent.putExtra("Is_Show_Res", false);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvAmount, tvOrderId, tvCommission, tvTotal, tvContainer, tvDate, tvPayType;
        /**
         * The row's own scroller, the source view for scroll().
         */
        HorizontalScrollView hScrollView1;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvOrderId = itemView.findViewById(R.id.tvOrderId);
            tvCommission = itemView.findViewById(R.id.tvCommission);
            tvTotal = itemView.findViewById(R.id.tvTotal);
            tvContainer = itemView.findViewById(R.id.tvContainer);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvPayType = itemView.findViewById(R.id.tvPayType);
            hScrollView1 = itemView.findViewById(R.id.hScrollView1);
        }
    }

    /**
     * Mirrors a row's horizontal scroll onto the hScrollView given at construction by scrolling it
     * to the same x and y. View.setOnScrollChangeListener exists only from API 23, so on older
     * devices no mirroring is set up.
     */
    private void scroll(HorizontalScrollView hScrollView1) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hScrollView1.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> hScrollView.scrollTo(scrollX, scrollY));
        }

    }

}
