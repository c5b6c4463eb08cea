/*
 * Lists add-on entries by name, one row per AddonSubUtils inflated from vaddon_sub_layout.
 */
package com.zenrito.androidapp.VenderApp.VAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Model.AddonSubUtils;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class VAddOnAdapter extends RecyclerView.Adapter<VAddOnAdapter.MyViewHolder> {

    private ArrayList<AddonSubUtils> list;
    private Context context;

    /**
     * Package-private, so only classes in this package can create the adapter; the list is held by
     * reference.
     */
    VAddOnAdapter(Context context, ArrayList<AddonSubUtils> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.
                from(context).inflate(R.layout.vaddon_sub_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Only Addon_Item_Name is read from each entry.
        holder.tvName.setText(list.get(position).Addon_Item_Name);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;

        MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
        }

    }

}
