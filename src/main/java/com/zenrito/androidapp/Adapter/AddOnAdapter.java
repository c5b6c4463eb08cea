/*
 * Lists the items of one add-on group as rows, each with a name box and a price, and keeps each
 * item's isSelected flag in step with what the user ticks. A group whose Addon_Type is "C" allows
 * several picks, capped by Max_Addon_Count when it is above zero. Any other type acts as a single
 * choice, where ticking one item clears the rest. After each change the listener builds a fresh
 * adapter over the same list and sets it on the RecyclerView passed in, so every row is redrawn
 * from the flags. CustomizationActivity.priceUp is called when "C" rows are bound and after each
 * single-choice change.
 */
package com.zenrito.androidapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Activities.CustomizationActivity;
import com.zenrito.androidapp.Model.AddonSubUtils;
import com.zenrito.androidapp.Model.AddonUtils;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class AddOnAdapter extends RecyclerView.Adapter<AddOnAdapter.MyViewHolder> {
    private Context context;
    /**
     * The list that shows this adapter. Listeners replace its adapter with a new one to redraw all
     * rows.
     */
    private RecyclerView rvAddOn;
    private ArrayList<AddonSubUtils> list;
    private AddonUtils addonUtils;
    private String Currency;

    AddOnAdapter(Context context, ArrayList<AddonSubUtils> list, AddonUtils addonUtils, RecyclerView rvAddOn, String Currency) {
        this.context = context;
        this.list = list;
        this.addonUtils = addonUtils;
        this.rvAddOn = rvAddOn;
        this.Currency = Currency;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.addon_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // A price of "0" or an empty price leaves the price view INVISIBLE, so it still takes up
        // its space and the rows keep the same layout.
        if (list.get(position).Addon_Item_Price.equals("0") || list.get(position).Addon_Item_Price.equals("")) {
            holder.tvItemPrice.setVisibility(View.INVISIBLE);
        } else {
            holder.tvItemPrice.setVisibility(View.VISIBLE);
        }

        holder.tvItemPrice.setText(Currency + " " + list.get(position).Addon_Item_Price);

        // Type "C" shows the cb_ItemName box. Any other type shows rb_ItemName, which is also a
        // CheckBox.
        if (addonUtils.Addon_Type.equals("C")) {
            holder.cb_ItemName.setText(list.get(position).Addon_Item_Name);

            holder.rb_ItemName.setVisibility(View.GONE);
            holder.cb_ItemName.setVisibility(View.VISIBLE);

            // A reused row drops the listener of the row it showed before, so setting its box does
            // not change that row's choice.
            holder.cb_ItemName.setOnCheckedChangeListener(null);
            holder.cb_ItemName.setChecked(list.get(position).isSelected);

            holder.cb_ItemName.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // With no cap (Max_Addon_Count of 0 or less), or when a box is unticked, the else
                // branch stores the new state directly.
                if (addonUtils.Max_Addon_Count > 0 && isChecked) {
                    // Only allow the selection while the maximum add-on count is not reached
                    int selectCount = 0;
                    // Counts ticks before this one is stored. With a cap of 2 and one item ticked,
                    // 2 > 1, so the tick is kept. With two ticked, 2 > 2 fails.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelected) {
                            selectCount++;
                        }
                    }

                    if (addonUtils.Max_Addon_Count > selectCount) {
                        list.get(position).isSelected = true;

                        AddOnAdapter adapter = new AddOnAdapter(context, list, addonUtils, rvAddOn, Currency);
                        rvAddOn.setAdapter(adapter);
                    } else {
                        // The flag stays false here, so the rebuilt adapter draws this box
                        // unticked again and the tick is undone.
                        AddOnAdapter adapter = new AddOnAdapter(context, list, addonUtils, rvAddOn, Currency);
                        rvAddOn.setAdapter(adapter);
                    }
                } else {
                    list.get(position).isSelected = isChecked;

                    AddOnAdapter adapter = new AddOnAdapter(context, list, addonUtils, rvAddOn, Currency);
                    rvAddOn.setAdapter(adapter);
                }
            });

            // Runs on each bind of a "C" row. A tick reaches it through the rebuilt adapter, whose
            // binds call it again.
            CustomizationActivity.priceUp();
        } else {
            holder.rb_ItemName.setText(list.get(position).Addon_Item_Name);

            holder.rb_ItemName.setVisibility(View.VISIBLE);
            holder.cb_ItemName.setVisibility(View.GONE);

            holder.rb_ItemName.setOnCheckedChangeListener(null);
            holder.rb_ItemName.setChecked(list.get(position).isSelected);

            holder.rb_ItemName.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Ticking an item sets the flag only at that position. Unticking the chosen item
                // clears every flag, so the group can end up with nothing selected.
                if (isChecked) {
                    for (int i = 0; i < list.size(); i++) {
                        if (i == position) {
                            list.get(i).isSelected = true;
                        } else {
                            list.get(i).isSelected = false;
                        }
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).isSelected = false;
                    }
                }

                // The price update runs after the flags are set and before the list is rebuilt.
                CustomizationActivity.priceUp();

                AddOnAdapter adapter = new AddOnAdapter(context, list, addonUtils, rvAddOn, Currency);
                rvAddOn.setAdapter(adapter);
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Both name views are CheckBoxes. Single choice comes only from the listener clearing the
     * other flags.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox rb_ItemName;
        TextView tvItemPrice;
        CheckBox cb_ItemName;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            rb_ItemName = itemView.findViewById(R.id.rb_ItemName);
            tvItemPrice = itemView.findViewById(R.id.tvItemPrice);
            cb_ItemName = itemView.findViewById(R.id.cb_ItemName);
        }
    }
}
