/*
 * Shows question-and-answer pairs from FaqModel items, one faq_item row each, with the answer
 * split into paragraphs at bind time.
 */
package com.zenrito.androidapp.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Model.FaqModel;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.MyViewHolder> {

    private final Context context;
    private final ArrayList<FaqModel> dataList;

    public FaqAdapter(Context context, ArrayList<FaqModel> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.faq_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Answers use "-n" as a paragraph separator
        String answer = TextUtils.join("\n\n", dataList.get(position).Ans.split("-n"));
        // For example, "Step one-nStep two" shows as "Step one", a blank line, then "Step two"; a
        // trailing "-n" adds nothing because split drops trailing empty strings.
        holder.tvAns.setText(answer);
        holder.tvQue.setText(dataList.get(position).Que);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Finds the question and answer views once per row view so that binding only sets their text.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvQue;
        TextView tvAns;

        MyViewHolder(View itemView) {
            super(itemView);
            tvQue = itemView.findViewById(R.id.tvQue);
            tvAns = itemView.findViewById(R.id.tvAns);
        }
    }
}
