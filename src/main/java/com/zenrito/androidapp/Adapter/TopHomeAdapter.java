/*
 * Shows restaurant logos, one image per entry, which Glide loads straight from each entry's
 * Restaurant_Logo value. The bundled loading1 drawable is shown as a thumbnail while a logo loads.
 * The rows have no text and no click handling, and their count follows the list size.
 */
package com.zenrito.androidapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Model.ListUtils;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class TopHomeAdapter extends RecyclerView.Adapter<TopHomeAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<ListUtils> dataList;

    public TopHomeAdapter(Context context, ArrayList<ListUtils> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.home_top_item,parent,false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Restaurant_Logo is used as the whole address, with no base URL put in front as in the
        // other adapters' image loads.
        Glide.with(context).load(dataList.get(position).Restaurant_Logo)
                .thumbnail(Glide.with(context).load(R.drawable.loading1))
                .into(holder.ivResImage);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView ivResImage;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivResImage = itemView.findViewById(R.id.ivResImage);
        }
    }
}
