/*
 * Binds an editable list of AddonSubUtils rows, each with a name field, a read-only price field,
 * an active switch and a remove icon, and writes every edit straight back into the list the caller
 * passed in. Each bind first detaches the holder's old listeners, then fills the views, then
 * attaches new watchers and a switch listener, so edits land on the row now shown. Toggling the
 * switch stores "1" or "0" in the row and sets a new adapter on the RecyclerView given at
 * construction, which rebinds every row from the same list. A delete request to the add-on
 * endpoint removes a row only when the server answers Status "1".
 */
package com.zenrito.androidapp.VenderApp.VAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Model.AddonSubUtils;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VAddOnEditAdapter extends RecyclerView.Adapter<VAddOnEditAdapter.MyViewHolder> {

    private Context context;
    /**
     * The caller's own list object: watchers, the switch and removals change these entries in
     * place, so the caller sees every edit without a separate save step.
     */
    private ArrayList<AddonSubUtils> list;
    /**
     * The RecyclerView hosting this adapter; the switch listener sets a new adapter on it, so it
     * has to be the same view this adapter is shown in.
     */
    private RecyclerView rvAddOn;

    public VAddOnEditAdapter(Context context, ArrayList<AddonSubUtils> list, RecyclerView rvAddOn) {
        this.context = context;
        this.list = list;
        this.rvAddOn = rvAddOn;
    }

    @NonNull
    @Override
    public VAddOnEditAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.vaddon_edit_layout, parent, false);
        return new VAddOnEditAdapter.MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull VAddOnEditAdapter.MyViewHolder holder, int position) {

        // A reused holder drops the listeners of the row it showed before, so they neither copy
        // this row's text and status into that row's entry nor read a position that has gone.
        holder.edtName.removeTextChangedListener(holder.nameWatcher);
        holder.edtPrice.removeTextChangedListener(holder.priceWatcher);
        // Cleared before setChecked further down, so restoring the stored status does not fire the
        // old listener and rebuild the adapter in the middle of a bind.
        holder.swStatus.setOnCheckedChangeListener(null);
        holder.edtName.setText(list.get(position).Addon_Item_Name);
        holder.edtPrice.setText(list.get(position).Addon_Item_Price);
        // The price watcher is attached only after the setText above, so filling the field does
        // not fire it, and with the field disabled the user cannot change the price in this list.
        holder.edtPrice.setEnabled(false);

        // Only rows whose Addon_Item_Id is "0" show the remove icon; for the others INVISIBLE
        // still keeps the icon's space, so the row layout does not shift.
        if (list.get(position).Addon_Item_Id.equals("0")) {
            holder.ivRemove.setVisibility(View.VISIBLE);
        } else {
            holder.ivRemove.setVisibility(View.INVISIBLE);

        }

        holder.ivRemove.setOnClickListener(v -> {

            // The id is checked again at click time. Removal here is local only, with no request,
            // and notifyDataSetChanged rebinds every row so the rows after it get their new
            // positions.
            if (list.get(position).Addon_Item_Id.equals("0")) {
                list.remove(position);
                notifyDataSetChanged();
            }

        });

        // Storing the watcher in holder.priceWatcher keeps a handle, so the next bind of this
        // holder can detach it before adding a new one.
        holder.edtPrice.addTextChangedListener(holder.priceWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole field text on every change; typing "Cheese" stores "C", then
                // "Ch", and so on up to "Cheese".
                list.get(position).Addon_Item_Price = holder.edtPrice.getText().toString();
            }
        });

        holder.edtName.addTextChangedListener(holder.nameWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same as the price watcher: the row's name always holds the full current text of
                // the field.
                list.get(position).Addon_Item_Name = holder.edtName.getText().toString();
            }
        });


        // Only the exact value "1" shows the switch on with the "Active" label; any other stored
        // value shows it off with "Deactive".
        if (list.get(position).AddOn_Item_Status.equals("1")) {
            holder.swStatus.setChecked(true);
            holder.swStatus.setText("Active");
        } else {
            holder.swStatus.setChecked(false);
            holder.swStatus.setText("Deactive");
        }

        holder.swStatus.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                holder.swStatus.setText("Active");
            } else {
                holder.swStatus.setText("Deactive");
            }

            // Writes back the same "1"/"0" values the bind reads above, so the rebuilt adapter
            // shows the new state.
            list.get(position).AddOn_Item_Status = isChecked ? "1" : "0";

            // Reattach a fresh adapter so all rows are rebound with the updated list
            VAddOnEditAdapter adapter = new VAddOnEditAdapter(context, list, rvAddOn);
            rvAddOn.setAdapter(adapter);

        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Besides the row views, keeps the two watchers last attached by onBindViewHolder so a later
     * bind of the same holder can remove them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivRemove;
        EditText edtName, edtPrice;
        Switch swStatus;
        TextWatcher nameWatcher, priceWatcher;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            ivRemove = itemView.findViewById(R.id.ivRemove);
            edtName = itemView.findViewById(R.id.edtName);
            edtPrice = itemView.findViewById(R.id.edtPrice);
            swStatus = itemView.findViewById(R.id.swStatus);
        }
    }

    /**
     * Posts Type "Item_Delete" with the row's Addon_Item_Id. The reply's Message is toasted
     * whatever the status, and the row leaves the list only on Status "1". A reply that is not
     * JSON or lacks Status or Message is caught and printed, and the list stays unchanged.
     */
    private void deleteAddOnItem(int position) {

        HashMap<String, String> map = new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        map.put("Type", "Item_Delete");
        map.put("Addon_Item_Id", list.get(position).Addon_Item_Id);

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
