/*
 * Lists add-on groups. Each row shows the group name, an optional limit note, a required marker
 * and a nested list of that group's items. Each bind creates a new AddOnAdapter over the group's
 * addonSubList and hands it the group and the nested RecyclerView. Selections made in the nested
 * list therefore write straight into the group's item objects, which this adapter shares with its
 * caller.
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

import com.zenrito.androidapp.Model.AddonUtils;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class AddOnMainAdapter extends RecyclerView.Adapter<AddOnMainAdapter.MyViewHolder> {
    private ArrayList<AddonUtils> list;
    private Context context;
    private String Currency;

    public AddOnMainAdapter(Context context, ArrayList<AddonUtils> list, String Currency) {
        this.context = context;
        this.list = list;
        this.Currency = Currency;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.addon_main_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        holder.tvAddonName.setText(list.get(position).Addon_Name);

        // Reset to GONE first, so a reused row that showed a capped group does not keep its note.
        holder.tvMax.setVisibility(View.GONE);
        if (list.get(position).Addon_Type.equals("C") && list.get(position).Max_Addon_Count > 0) {
            holder.tvMax.setVisibility(View.VISIBLE);
            // The note text shows Max_Count, while the test above reads Max_Addon_Count.
            holder.tvMax.setText("( " + context.getResources().getString(R.string.choose_up_to) + " " + list.get(position).Max_Count + " )");
        }

        // Is_Required must equal "1" exactly for the marker to show.
        if (list.get(position).Is_Required.equals("1")) {
            holder.tvReq.setVisibility(View.VISIBLE);
        } else {
            holder.tvReq.setVisibility(View.GONE);
        }

        holder.rvAddOn.setHasFixedSize(true);
        // A new layout manager and a new inner adapter are set on every bind, including rebinds of
        // reused rows.
        holder.rvAddOn.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is off, so the inner list scrolls with the outer one.
        holder.rvAddOn.setNestedScrollingEnabled(false);

        AddOnAdapter adapter = new AddOnAdapter(context, list.get(position).addonSubList, list.get(position), holder.rvAddOn, Currency);
        holder.rvAddOn.setAdapter(adapter);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvAddOn;
        TextView tvAddonName, tvMax, tvReq;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAddonName = itemView.findViewById(R.id.tvAddonName);
            rvAddOn = itemView.findViewById(R.id.rvAddOn);
            tvMax = itemView.findViewById(R.id.tvMax);
            tvReq = itemView.findViewById(R.id.tvReq);
        }
    }
}
