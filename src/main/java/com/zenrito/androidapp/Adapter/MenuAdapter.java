/*
 * Shows a menu as sections. Each outer row holds a section name and a nested vertical
 * RecyclerView, driven by a fresh ItemAdapter built from that section's sub-array. Currency,
 * restaurant id and ListUtils are passed through to each ItemAdapter unchanged. The outer adapter
 * listens to every ItemAdapter and relays changes through AddOnItemClickListerMain.catClick, so
 * the host registers one listener with setListner instead of one per section.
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

import com.zenrito.androidapp.Model.DetailsUtils;
import com.zenrito.androidapp.Model.ListUtils;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<DetailsUtils> list;
    /**
     * These three are read only to build each nested ItemAdapter.
     */
    private String Currency;
    private String Restaurant_Id;
    private ListUtils listUtils;

    public MenuAdapter(Context context, ArrayList<DetailsUtils> list, String Currency, String Restaurant_Id, ListUtils listUtils) {
        this.context = context;
        this.list = list;
        this.Currency = Currency;
        this.Restaurant_Id = Restaurant_Id;
        this.listUtils = listUtils;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.menu_layout, parent, false);
        return new MyViewHolder(view);
    }

    //"Interface for add on Item Listener "
    public interface AddOnItemClickListerMain {
        void catClick();
    }

    /**
     * Optional. While it is null, item changes still redraw their section but nothing is
     * forwarded.
     */
    private AddOnItemClickListerMain mLisner;

    public void setListner(AddOnItemClickListerMain mListner) {
        this.mLisner = mListner;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvMenuName.setText(list.get(position).getMenu_Name());

        // A new ItemAdapter and listener are created on every bind, so a recycled row drops the
        // previous section's adapter instead of reusing it.
        holder.rv_Item.setHasFixedSize(true);
        holder.rv_Item.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        ItemAdapter itemAdapter = new ItemAdapter(context, list.get(position).getSubArray(), Currency, Restaurant_Id, listUtils);
        holder.rv_Item.setAdapter(itemAdapter);

        // The position and quantity are ignored here. Any item change redraws the nested list and
        // then forwards a single catClick to the outer listener.
        itemAdapter.setListner((itemPosition, qty) -> {
            itemAdapter.notifyDataSetChanged();

            if (mLisner != null) {
                mLisner.catClick();
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvMenuName;
        RecyclerView rv_Item;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvMenuName = itemView.findViewById(R.id.tvMenuName);
            rv_Item = itemView.findViewById(R.id.rv_Item);
        }
    }
}
