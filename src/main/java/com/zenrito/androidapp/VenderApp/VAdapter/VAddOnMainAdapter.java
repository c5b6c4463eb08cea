/*
 * Shows add-on groups (AddonUtils), each card holding the group name and a nested list of its
 * sub-items drawn by VAddOnAdapter. The edit icon opens AddAddOnActivity in update mode with the
 * whole group and the parent Item_Id. The delete icon goes through a confirmation dialog before
 * posting a delete to the add-on endpoint, and the group leaves the caller's list only after a
 * reply with Status "1".
 */
package com.zenrito.androidapp.VenderApp.VAdapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Model.AddonUtils;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.Activity.AddAddOnActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VAddOnMainAdapter extends RecyclerView.Adapter<VAddOnMainAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<AddonUtils> list;
    /**
     * Id of the item these groups belong to; it is only passed on to the edit screen.
     */
    private String Item_Id;

    public VAddOnMainAdapter(Context context, ArrayList<AddonUtils> list, String Item_Id) {
        this.context = context;
        this.list = list;
        this.Item_Id = Item_Id;
    }

    @NonNull
    @Override
    public VAddOnMainAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.vaddon_layout, parent, false);
        return new VAddOnMainAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VAddOnMainAdapter.MyViewHolder holder, int position) {

        holder.tvName.setText(list.get(position).Addon_Name);

        // Type "C" maps to the checkbox label and any other value to the radio button label; the
        // view is then hidden, so this text only shows if that visibility changes.
        if (list.get(position).Addon_Type.equals("C"))
            holder.tvType.setText(context.getResources().getString(R.string.checkbox));
        else
            holder.tvType.setText(context.getResources().getString(R.string.radiobutton));

        holder.tvType.setVisibility(View.GONE);

        // The nested list gets a new layout manager and a new adapter for this group's
        // addonSubList on every bind, so a reused card never keeps another group's sub-items.
        // Nested scrolling is off so it moves with the outer list.
        holder.rvAddOn.setHasFixedSize(true);
        holder.rvAddOn.setLayoutManager(new LinearLayoutManager(context));
        holder.rvAddOn.setNestedScrollingEnabled(false);

        VAddOnAdapter adapter = new VAddOnAdapter(context, list.get(position).addonSubList);
        holder.rvAddOn.setAdapter(adapter);

        holder.ivEdit.setOnClickListener(v -> {

            Intent intent = new Intent(context, AddAddOnActivity.class);
            intent.putExtra("Type", "Update");
            intent.putExtra("Item_Id", Item_Id);
            // The group object itself goes in as an extra, which only compiles if AddonUtils is
            // Parcelable or Serializable.
            intent.putExtra("AddOn", list.get(position));
            context.startActivity(intent);

        });

        // The bin asks before deleting the group
        holder.ivDelete.setOnClickListener(v -> showDialog(position));


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvType;
        RecyclerView rvAddOn;
        ImageView ivEdit, ivDelete;
        CardView layoutAddOn;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvType = itemView.findViewById(R.id.tvType);
            rvAddOn = itemView.findViewById(R.id.rvAddOn);
            ivEdit = itemView.findViewById(R.id.ivEdit);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            layoutAddOn = itemView.findViewById(R.id.layoutAddOn);
        }
    }

    /**
     * The dialog is cancelable, so back or a tap outside closes it like Cancel; only Yes goes on
     * to deleteAddOn with the position the row was bound with.
     */
    private void showDialog(int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Alert ! ")
                .setMessage("Are you sure to remove this AddOn ? ")
                .setCancelable(true)
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    deleteAddOn(position);
                });

        builder.create().show();

    }

    /**
     * Sends Type "Delete" with the group's Addon_Id to the same endpoint the edit adapter uses for
     * "Item_Delete". The Message of any parsed reply is toasted, and the list changes only on
     * Status "1". JSON errors, including a missing key, are printed and leave the list as it was.
     */
    private void deleteAddOn(int position) {

        HashMap<String, String> map = new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        map.put("Type", "Delete");
        map.put("Addon_Id", list.get(position).Addon_Id);

        if (Url.isDebug())
            Log.e("Post", map.toString());

        new NetworkTask(context, Url.ADD_ADDON, result -> {

            try {
                JSONObject jsonObject = new JSONObject(result);
                String Status = jsonObject.getString("Status");
                String Message = jsonObject.getString("Message");
                Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
                if (Status.equals("1")) {
                    list.remove(position);
                    notifyDataSetChanged();
                }
            } catch (JSONException err) {
                err.printStackTrace();
            }

        }, map, true);

    }

}
