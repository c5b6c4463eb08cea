/*
 * Shows cancel reasons as tickable rows and keeps at most one of them chosen. dataList holds the
 * texts and selectList holds the matching flags by index, so both lists must be the same length.
 * The caller owns selectList and reads the choice from it. Each change rebuilds the adapter on
 * rvCancel, so every row is redrawn from the flags.
 */
package com.zenrito.androidapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class CancelAdapter extends RecyclerView.Adapter<CancelAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<String> dataList;
    private ArrayList<Boolean> selectList;
    private RecyclerView rvCancel;

    public CancelAdapter(Context context, ArrayList<String> dataList, ArrayList<Boolean> selectList, RecyclerView rvCancel) {
        this.context = context;
        this.dataList = dataList;
        this.selectList = selectList;
        this.rvCancel = rvCancel;
    }

    @NonNull
    @Override
    public CancelAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cancel_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CancelAdapter.MyViewHolder holder, int position) {

        holder.rbCancel.setText(dataList.get(position));

        // A reused row drops the listener of the row it showed before, so setting its box does
        // not change that row's choice.
        holder.rbCancel.setOnCheckedChangeListener(null);
        holder.rbCancel.setChecked(selectList.get(position));

        holder.rbCancel.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // All flags are cleared first, then only this position is set, so ticking one
                // reason unticks any other. The loop runs over dataList.size(), so selectList
                // needs at least that many entries.
                for (int i = 0; i < dataList.size(); i++) {
                    selectList.set(i, false);
                }

                selectList.set(position, true);
            } else {
                for (int i = 0; i < dataList.size(); i++) {
                    selectList.set(i, false);
                }
            }

            CancelAdapter adapter = new CancelAdapter(context, dataList, selectList, rvCancel);
            rvCancel.setAdapter(adapter);
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox rbCancel;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            rbCancel = itemView.findViewById(R.id.rbCancel);
        }
    }
}
