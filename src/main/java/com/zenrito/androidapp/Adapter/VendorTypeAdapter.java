/*
 * Lists vendor types as cards, each showing an icon, a name and a description. Icons load through
 * Glide from the type image base URL plus each entry's icon file name, with the app logo as a
 * thumbnail in the meantime. A card tap reports its position to the onSelectListner set via
 * setListner, and the tap is ignored when no listener is set.
 */
package com.zenrito.androidapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Model.VendorTypeUtils;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class VendorTypeAdapter extends RecyclerView.Adapter<VendorTypeAdapter.MyViewHolder> {

    /**
     * Null until setListner is called; it is checked on each tap.
     */
    private onSelectListner listner;
    private Context context;
    private ArrayList<VendorTypeUtils> dataList;

    public VendorTypeAdapter(Context context, ArrayList<VendorTypeUtils> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.vendor_type_item_2,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The base and the file name are joined with no separator added, so base "B/" plus icon
        // "food.png" gives "B/food.png".
        Glide.with(context).load(Url.TYPE_IMAGE+dataList.get(position).Vendor_Type_Icon)
                .thumbnail(Glide.with(context).load(R.drawable.logo))
                .into(holder.ivType);

        holder.tvType.setText(dataList.get(position).Vendor_Type);
        holder.tvDesc.setText(dataList.get(position).Descriptions);

        // The whole card is the tap target, and only its position is reported.
        holder.cardType.setOnClickListener(view -> {
            if (listner != null) {
                listner.onSelect(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView ivType;
        TextView tvType;
        CardView cardType;
        TextView  tvDesc;


        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivType = itemView.findViewById(R.id.ivType);
            tvType = itemView.findViewById(R.id.tvType);
            cardType = itemView.findViewById(R.id.cardType);
            tvDesc = itemView.findViewById(R.id.tvDesc);
        }
    }

    public void setListner(onSelectListner listner) {
        this.listner = listner;
    }

    /**
     * Implemented by the host to react to the position of the chosen vendor type.
     */
    public interface onSelectListner {
        void onSelect(int position);
    }
}
