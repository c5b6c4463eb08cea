/*
 * Lists incoming orders that await the vendor's decision, one card per NewOrderUtils entry, with
 * the customer's name, photo, date, total and a nested list of the ordered items drawn by
 * Order_ItemAdapter. Accepting posts the order id with status "Vendor_Accepted" through
 * NetworkTask and, on a "1" status reply, restarts VenderMainActivity as the root of a fresh task.
 * Rejecting and viewing pass the order id to other screens by Intent. The context must be an
 * Activity, because the click handlers and the accept reply cast it to start screens, set
 * transitions and finish.
 */
package com.zenrito.androidapp.VenderApp.VAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Activities.CancelActivity;
import com.zenrito.androidapp.Activities.OrderDetailsActivity;
import com.zenrito.androidapp.Files.CircleImageView;
import com.zenrito.androidapp.Model.NewOrderUtils;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VenderMainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewOrderAdapter extends RecyclerView.Adapter<NewOrderAdapter.MyViewHolder> {

    /**
     * Backing rows, held by reference and never copied or edited here, so a caller that changes
     * the list must notify the adapter itself.
     */
    private ArrayList<NewOrderUtils> list;
    private Context context;

    public NewOrderAdapter(Context context, ArrayList<NewOrderUtils> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the row itself but the parent's layout
        // parameters still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.new_order_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Currency letter, one space, then total: letter "R" and total 250 show as "R 250".
        holder.tvAmount.setText(list.get(position).getCurrency_Letter() + " " + list.get(position).getTotal());
        holder.tvUserName.setText(list.get(position).getCustomer_Name());
        holder.tvdateTime.setText(list.get(position).getDate_Time());
        // A new layout manager and item adapter are set on every bind, so a recycled card never
        // shows the previous order's items; with nested scrolling off, the inner list moves with
        // the outer one.
        holder.rv_Item.setHasFixedSize(true);
        holder.rv_Item.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.rv_Item.setNestedScrollingEnabled(false);

        Order_ItemAdapter adapter = new Order_ItemAdapter(context, list.get(position).getSubArray());
        holder.rv_Item.setAdapter(adapter);

        // Accepting sends the request at once, with no confirmation step.
        holder.tv_OrderAccept.setOnClickListener(view -> AcceptOrder(list.get(position).getOrder_Id()));

        // Rejection goes through CancelActivity with the order id; started for a result, it
        // reports back to the host activity's onActivityResult under request code 2020.
        holder.tv_OrderReject.setOnClickListener(view -> {
            Intent i = new Intent(context, CancelActivity.class);
            i.putExtra("Order_Id", list.get(position).getOrder_Id());
            ((Activity) context).startActivityForResult(i, 2020);
        });

        holder.tvOrderId.setText("#" + list.get(position).getOrder_Id());

        // This list passes Is_Accept_Reject true to the details screen, while the ongoing and past
        // lists pass false.
        holder.tvView.setOnClickListener(view -> {
            Intent intent = new Intent(context, OrderDetailsActivity.class);
            intent.putExtra("Order_Id", list.get(position).getOrder_Id());
            intent.putExtra("Is_Accept_Reject", true);
            intent.putExtra("Is_Rated", "1");
            intent.putExtra("Is_Show_Res", false);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        });


        // The photo URL is Url.USER_IMAGE followed by the stored image name; the bundled userimage
        // drawable is loaded as a thumbnail and shows until the full image arrives.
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

        TextView tvAmount, tvUserName, tvdateTime, tv_OrderAccept, tv_OrderReject,
                tvOrderId, tvView;
        RecyclerView rv_Item;
        CircleImageView profile_image;

        MyViewHolder(View view) {
            super(view);
            tvAmount = view.findViewById(R.id.tvAmount);
            tvUserName = view.findViewById(R.id.tvUserName);
            tvdateTime = view.findViewById(R.id.tvdateTime);
            tv_OrderAccept = view.findViewById(R.id.tv_OrderAccept);
            tv_OrderReject = view.findViewById(R.id.tv_OrderReject);
            rv_Item = view.findViewById(R.id.rv_Item);
            tvOrderId = view.findViewById(R.id.tvOrderId);
            tvView = view.findViewById(R.id.tvView);
            profile_image = view.findViewById(R.id.profile_image);
        }

    }

    /**
     * Builds the form fields for Url.ACCEPT_ORDER; the lambda below receives the raw response
     * string.
     */
    private void AcceptOrder(String Order_Id) {

        HashMap<String, String> hsmp = new HashMap<>();
        hsmp.put("Accesskey", Url.ACCESSKEY);
        hsmp.put("Order_Status", "Vendor_Accepted");
        hsmp.put("Order_Id", Order_Id);
        Log.e("Post", hsmp.toString());
        new NetworkTask(context, Url.ACCEPT_ORDER, response -> {
            try {
                Log.e("login", response);
                JSONObject jsonObject = new JSONObject(response);
                String Status = jsonObject.getString("Status");
                String Message = jsonObject.getString("Message");
                // The server's Message is shown whatever the status, so failure text reaches the
                // user too; a reply without Status or Message throws JSONException before the
                // toast and is only logged.
                Toast.makeText(context, Message, Toast.LENGTH_LONG).show();
                if (Status.equals("1")) {
                    Intent intent = new Intent(context, VenderMainActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the current task so VenderMainActivity
                    // becomes its root, and Back cannot return to this list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, hsmp, true);
    }

}
