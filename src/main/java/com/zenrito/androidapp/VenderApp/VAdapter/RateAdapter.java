/*
 * Shows a list of ratings, one row per RateUtils, with a star score on CustomRatingBar, the
 * comment and the creation time. The score is parsed from text, and a value that cannot be parsed
 * falls back to zero instead of failing the bind.
 */
package com.zenrito.androidapp.VenderApp.VAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Files.CustomRatingBar;
import com.zenrito.androidapp.Model.RateUtils;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class RateAdapter extends RecyclerView.Adapter<RateAdapter.MyViewHolder> {

    private ArrayList<RateUtils> list;
    private Context context;

    public RateAdapter(Context context, ArrayList<RateUtils> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rate_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int i) {

        try {
            // "4.5" gives 4.5f; an empty or non-numeric Star throws NumberFormatException and a
            // null one NullPointerException, and either sets the score to 0 so a recycled row
            // never keeps an earlier score.
            holder.customRating.setScore(Float.parseFloat(list.get(i).Star));
        } catch (Exception e) {
            e.printStackTrace();
            holder.customRating.setScore(0.0f);
        }
        // Comment and Created_At are shown exactly as stored, with no formatting.
        holder.tvComment.setText(list.get(i).Comment);
        holder.tvTime.setText(list.get(i).Created_At);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvComment, tvTime;
        CustomRatingBar customRating;

        MyViewHolder(View view) {
            super(view);
            tvComment = view.findViewById(R.id.tvComment);
            tvTime = view.findViewById(R.id.tvTime);
            customRating = view.findViewById(R.id.customRating);
        }

    }

}
