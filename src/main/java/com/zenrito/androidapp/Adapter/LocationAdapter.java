/*
 * Lists the user's saved locations and marks the one whose IsSelected is "1". Tapping a row sends
 * an "Add" request to Url.LOC_UPDATE through NetworkTask. On Status "1", that location's id,
 * address and tag are stored in SharedPrefs and the hosting Activity finishes with RESULT_OK. The
 * delete icon opens a dialog, and confirming sends a "Delete" request to the same endpoint; on
 * success the entry is removed from the list and the rows are redrawn.
 */
package com.zenrito.androidapp.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Model.LocationUtils;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.MyViewHolder> {
    private Context context;
    /**
     * Held by reference, so removals in locDel change the caller's list too.
     */
    private ArrayList<LocationUtils> list;

    public LocationAdapter(Context context, ArrayList<LocationUtils> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.location_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvAddress.setText(list.get(position).Address);
        holder.tvTag.setText(list.get(position).Tag);

        // Only exactly "1" shows the marker. The else branch clears the drawable so a recycled row
        // does not keep an earlier row's marker.
        if (list.get(position).IsSelected.equals("1")) {
            holder.ivSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.marker));
        } else {
            holder.ivSelect.setImageDrawable(null);
        }

        holder.itemView.setOnClickListener(view -> {
            locUpdate(position);
        });

        holder.ivDel.setOnClickListener(view -> {
            // The selected location cannot be deleted here: its dialog passes isDel false, so its
            // positive button only dismisses.
            if (list.get(position).IsSelected.equals("1")) {
                showDialog("This location is already selected as your default location, Please select other location than delete this one.", false, position);
            } else {
                showDialog("Are you sure to delete this location ? ", true, position);
            }
        });
    }

    /**
     * isDel picks both the positive label ("Yes" or "Ok") and whether confirming calls locDel.
     * Cancel only dismisses in either case.
     */
    private void showDialog(String msg, boolean isDel, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Delete Alert ! ")
                .setMessage(msg)
                .setCancelable(true)
                .setNegativeButton("Cancel", (dialog, id) -> {
                    dialog.dismiss();
                }).setPositiveButton(isDel ? "Yes" : "Ok", (dialog, id) -> {
            dialog.dismiss();

            if (isDel) {
                locDel(position);
            }
        });

        builder.create().show();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvAddress, tvTag;
        ImageView ivSelect, ivDel;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvTag = itemView.findViewById(R.id.tvTag);
            ivSelect = itemView.findViewById(R.id.ivSelect);
            ivDel = itemView.findViewById(R.id.ivDel);
        }
    }

    /**
     * Makes the entry at pos the default location. The Type value "Add" picks this action on the
     * shared LOC_UPDATE endpoint, while locDel sends "Delete" with the same other fields.
     */
    private void locUpdate(int pos) {
        HashMap<String, String> body = new HashMap<>();
        body.put("Accesskey", Url.ACCESSKEY);
        body.put("Location_Id", list.get(pos).Location_Id);
        body.put("User_Id", new SharedPrefs(context).getUserId());
        body.put("Type", "Add");

        new NetworkTask(context, Url.LOC_UPDATE, result -> {
            try {
                // The reply must be JSON with Status and Message. A missing key or a non-JSON body
                // throws before the toast, and the catch then leaves everything unchanged.
                JSONObject jsonObject = new JSONObject(result);
                String Status = jsonObject.getString("Status");
                String Message = jsonObject.getString("Message");

                Toast.makeText(context, Message, Toast.LENGTH_LONG).show();

                // Only Status "1" counts as success; any other status still shows the server's
                // Message.
                if (Status.equals("1")) {
                    new SharedPrefs(context).setLocationId(list.get(pos).Location_Id);
                    new SharedPrefs(context).setAddress(list.get(pos).Address);
                    new SharedPrefs(context).setLocTag(list.get(pos).Tag);

                    // The casts below require context to be an Activity. Finishing with RESULT_OK
                    // reports the chosen location to the launching screen.
                    Intent intent = new Intent();
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, body, true);
    }

    private void locDel(int pos) {
        HashMap<String, String> body = new HashMap<>();
        body.put("Accesskey", Url.ACCESSKEY);
        body.put("Location_Id", list.get(pos).Location_Id);
        body.put("User_Id", new SharedPrefs(context).getUserId());
        body.put("Type", "Delete");

        new NetworkTask(context, Url.LOC_UPDATE, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String Status = jsonObject.getString("Status");
                String Message = jsonObject.getString("Message");

                Toast.makeText(context, Message, Toast.LENGTH_LONG).show();

                if (Status.equals("1")) {
                    // After removal, notifyDataSetChanged rebinds every row, so the rows after pos
                    // get click handlers with their new positions.
                    list.remove(pos);
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, body, true);
    }
}
