/*
 * Lists support contacts, each row showing a phone number and a tag line with either a WhatsApp
 * button or a call button, chosen per contact by its WAIcon flag. The WhatsApp button opens a
 * wa.me chat link with a preset greeting in any app that can view it. The call button does not
 * dial by itself: it makes sure the number has a "+" and hands it to the onCallListner the host
 * sets through setCallListner. Call taps are ignored while no listener is set.
 */
package com.zenrito.androidapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Model.SupportUtils;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class SupportAdapter extends RecyclerView.Adapter<SupportAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<SupportUtils> list;
    /**
     * Optional receiver of call taps; it stays null until setCallListner is called.
     */
    private onCallListner listner;

    public void setCallListner(onCallListner listner) {
        this.listner = listner;
    }

    public SupportAdapter(Context context, ArrayList<SupportUtils> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.support_item,parent,false);
        return  new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvMobile.setText(list.get(position).Mobile_No);
        holder.tvSupport.setText(list.get(position).Tag_Line);

        // Only a WAIcon of exactly 1 shows the WhatsApp button, and any other value shows the call
        // button. Each branch also hides the other layout, so a recycled row never shows both.
        if (list.get(position).WAIcon == 1) {
            //Whatsapp number
            holder.layoutCall.setVisibility(View.GONE);
            holder.layoutWA.setVisibility(View.VISIBLE);
        }else {
            //Call number....!
            holder.layoutCall.setVisibility(View.VISIBLE);
            holder.layoutWA.setVisibility(View.GONE);
        }

        holder.layoutWA.setOnClickListener(v -> {
            // Every "+" is removed from the number, so "+441234" gives wa.me/441234. The greeting
            // after ?text= is already encoded, with %20 for each space.
            String waLink = "https://wa.me/"+list.get(position).Mobile_No.replaceAll("\\+","")+"?text=Hi,%20I%20am%20using%20Rush%20Foods%20app%20and%20I%20need%20some%20help";
            try{
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(waLink));
                context.startActivity(i);
            }catch (Exception e) {
                e.printStackTrace();
            }
        });

        holder.layoutCall.setOnClickListener(v -> {
            String mobile  = list.get(position).Mobile_No;
            // A "+" is added only when the number has none anywhere: "441234" becomes "+441234",
            // while "00+1" is left unchanged.
            if (!mobile.contains("+")) {
                mobile = "+"+mobile;
            }
            if (listner != null) {
                listner.onCall(mobile);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tvMobile,tvSupport;
        LinearLayout layoutWA,layoutCall;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            tvSupport = itemView.findViewById(R.id.tvSupport);
            layoutCall = itemView.findViewById(R.id.layoutCall);
            layoutWA = itemView.findViewById(R.id.layoutWA);
        }
    }

    /**
     * Implemented by the host to place the call to the number it receives.
     */
    public interface onCallListner {
        void onCall(String mobile);
    }
}
