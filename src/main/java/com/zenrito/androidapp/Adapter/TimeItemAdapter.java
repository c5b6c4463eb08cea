/*
 * Lists per-item time slots, each row showing the slot's Tag in the day field, its from and to
 * times, and edit and delete buttons. An edit tap sends the row position to the EditListner set
 * through setListner and is ignored while none is set. A delete tap asks for confirmation first.
 * On Yes, deleteTime posts a Delete request with the slot's Item_Time_Id to the restaurant timings
 * endpoint via NetworkTask. Once the reply parses, the server's Message is toasted, and the row
 * leaves the list only when Status equals "1".
 */
package com.zenrito.androidapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Model.TimingsItemUtils;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class TimeItemAdapter extends RecyclerView.Adapter<TimeItemAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<TimingsItemUtils> list;
    /**
     * Optional edit callback; it stays null until setListner is called.
     */
    private EditListner listner;

    public TimeItemAdapter(Context context, ArrayList<TimingsItemUtils> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.time_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The day field of the time_item layout shows the slot's Tag here.
        holder.tvDay.setText(list.get(position).Tag);
        holder.tvFromTime.setText(list.get(position).From_Time);
        holder.tvToTime.setText(list.get(position).To_Time);

        holder.ivDelete.setOnClickListener(view -> showDialog("Are you sure you to delete this timing ?",
                "Delete Timing !", position));

        // Only the row position is passed on, and with a null listener the tap does nothing.
        holder.ivEdit.setOnClickListener(view -> {

            if (listner != null) {
                listner.onEdit(position);
            }

        });

    }

    public void setListner(EditListner listner) {
        this.listner = listner;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvDay, tvFromTime, tvToTime;
        ImageView ivDelete, ivEdit;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tvDay);
            tvFromTime = itemView.findViewById(R.id.tvFromTime);
            tvToTime = itemView.findViewById(R.id.tvToTime);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            ivEdit = itemView.findViewById(R.id.ivEdit);
        }
    }


    private void deleteTime(int position) {

        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("Accesskey", Url.ACCESSKEY);
        hashmap.put("Type", "Delete");
        // The request carries the access key, the Delete action and this slot's Item_Time_Id.
        hashmap.put("Item_Time_Id", list.get(position).Item_Time_Id);

        new NetworkTask(context, Url.ADD_RES_TIMINGS, response -> {

            try {
                JSONObject obj = new JSONObject(response);
                // A reply without Status or Message throws here and falls into the catch, so
                // nothing is toasted or removed.
                String strstatus = obj.getString("Status");
                String strmessage = obj.getString("Message");

                Toast.makeText(context, strmessage, Toast.LENGTH_LONG).show();

                if (strstatus.equals("1")) {

                    // The row is removed by index, then notifyDataSetChanged rebinds all rows so
                    // their handlers get the shifted positions. For example, after row 1 is
                    // deleted, the old row 2 binds as row 1.
                    list.remove(position);
                    notifyDataSetChanged();

                }


            } catch (Exception e) {

                e.printStackTrace();

            }


        }, hashmap, true);

    }

    private void showDialog(String message, String heading, int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(heading)
                .setMessage(message)
                .setCancelable(true)
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("Yes", (dialog, which) -> {

                    // The dialog closes before the request starts; No or cancelling only dismisses
                    // it.
                    dialog.dismiss();
                    deleteTime(position);

                });
        AlertDialog dialog = builder.create();
        dialog.show();


    }

    /**
     * Implemented by the host to open editing for the slot at the given position.
     */
    public interface EditListner {
        void onEdit(int position);
    }
}
