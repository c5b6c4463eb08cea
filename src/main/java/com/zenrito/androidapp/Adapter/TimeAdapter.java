/*
 * Lists day timings, each row showing the day, the from and to times, and a delete button. A
 * delete tap first asks for confirmation in an AlertDialog, and only Yes goes on to deleteTime.
 * deleteTime posts a Delete request with the row's Timing_Id to the timings endpoint through
 * NetworkTask. It toasts the server's Message once the reply parses, and removes the row locally
 * only when Status is "1". The list is changed in place, so the list the caller passed in loses
 * the entry too.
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

import com.zenrito.androidapp.Model.TimingsUtils;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<TimingsUtils> list;

    public TimeAdapter(Context context, ArrayList<TimingsUtils> list) {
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

        holder.tvDay.setText(list.get(position).Day);
        holder.tvFromTime.setText(list.get(position).From_Time);
        holder.tvToTime.setText(list.get(position).To_Time);

        // The position bound here travels through the dialog into deleteTime.
        holder.ivDelete.setOnClickListener(view -> showDialog("Are you sure you to delete this timing ?",
                "Delete Timing !", position));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvDay, tvFromTime, tvToTime;
        ImageView ivDelete;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tvDay);
            tvFromTime = itemView.findViewById(R.id.tvFromTime);
            tvToTime = itemView.findViewById(R.id.tvToTime);
            ivDelete = itemView.findViewById(R.id.ivDelete);
        }
    }


    private void deleteTime(int position) {

        // Form fields for the request: the access key, the Delete action and the id of the timing
        // at this position.
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("Accesskey", Url.ACCESSKEY);
        hashmap.put("Type", "Delete");
        hashmap.put("Timing_Id", list.get(position).Timing_Id);

        new NetworkTask(context, Url.ADD_TIMINGS, response -> {

            try {
                JSONObject obj = new JSONObject(response);
                // Both keys are read with getString, so a reply missing either one throws into the
                // catch below, and nothing is toasted or removed.
                String strstatus = obj.getString("Status");
                String strmessage = obj.getString("Message");

                Toast.makeText(context, strmessage, Toast.LENGTH_LONG).show();

                if (strstatus.equals("1")) {

                    list.remove(position);
                    // notifyDataSetChanged rebinds every row, which gives the remaining rows'
                    // click handlers their new positions.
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
}
