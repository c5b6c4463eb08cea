/*
 * Lists mobile-money providers, each row showing a company name and a mobile number. The copy icon
 * places that row's number on the system clipboard as plain text and confirms with a toast.
 */
package com.zenrito.androidapp.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Model.MobileMoneyUtils;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class MoneyAdapter extends RecyclerView.Adapter<MoneyAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<MobileMoneyUtils> list;

    public MoneyAdapter(Context context, ArrayList<MobileMoneyUtils> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mobile_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvProviderMobile.setText(list.get(position).Mobile_No);
        holder.tvProvider.setText(list.get(position).Company_Name);

        // The number is read from the list when the icon is tapped, using the position captured at
        // bind time.
        holder.ivCopy.setOnClickListener(view -> copy(list.get(position).Mobile_No));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvProvider, tvProviderMobile;
        ImageView ivCopy;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvProvider = itemView.findViewById(R.id.tvProvider);
            tvProviderMobile = itemView.findViewById(R.id.tvProviderMobile);
            ivCopy = itemView.findViewById(R.id.ivCopy);
        }
    }

    /**
     * The clip label is the app name plus a fixed suffix and only describes the clip. The pasted
     * text is the number in no alone.
     */
    private void copy(String no) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.app_name) + " app" + " payment provider mobile no", no);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(context, "Provider Mobile Number Copied to Clipboard", Toast.LENGTH_LONG).show();
    }
}
