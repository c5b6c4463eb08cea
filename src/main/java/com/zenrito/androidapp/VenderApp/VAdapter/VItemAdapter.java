/*
 * Lists a menu's items, each with its name, the days it is offered and an optional image, and
 * handles three actions per row. Tapping the card opens VItemActivity to browse that item's
 * add-ons. The edit icon opens AddItemActivity in update mode with every field of the item as
 * extras. The delete icon asks for confirmation and then posts a delete to the item endpoint. The
 * Menu_Id given at construction goes with both the edit and the delete, and the item leaves the
 * caller's list only after a reply with Status "1".
 */
package com.zenrito.androidapp.VenderApp.VAdapter;

import android.app.Activity;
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Model.ItemUtils;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.Activity.AddItemActivity;
import com.zenrito.androidapp.VenderApp.Activity.VItemActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VItemAdapter extends RecyclerView.Adapter<VItemAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<ItemUtils> list;
    private String Menu_Id;

    public VItemAdapter(Context context, ArrayList<ItemUtils> list, String Menu_Id) {
        this.context = context;
        this.list = list;
        this.Menu_Id = Menu_Id;
    }

    @NonNull
    @Override
    public VItemAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.vitem_layout, parent, false);
        return new VItemAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VItemAdapter.MyViewHolder holder, int position) {

        holder.tvItemName.setText(list.get(position).getItem_Name());
        // An empty days value is shown as "All Days"; any other value is shown exactly as stored.
        holder.tvDays.setText(list.get(position).getDays().equals("") ? "All Days" : list.get(position).getDays());

        // VItemActivity serves two levels: here it gets an item id with Type "AddOn", while the
        // menu adapter sends a menu id with Type "Item". The casts mean context has to be an
        // Activity, or the click throws ClassCastException.
        holder.layoutItem.setOnClickListener(v -> {
            Intent intent = new Intent(context, VItemActivity.class);
            intent.putExtra("ID", list.get(position).getItem_Id());
            intent.putExtra("Title", list.get(position).getItem_Name());
            intent.putExtra("Type", "AddOn");
            ((Activity) context).startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.enter, R.anim.exit);
        });

        holder.ivEdit.setOnClickListener(v -> {

            // Every field of the item is copied into extras, so the edit form can be filled
            // without another fetch; Days goes in raw, still empty where the list shows "All
            // Days".
            Intent intent = new Intent(context, AddItemActivity.class);
            intent.putExtra("Type", "Update");
            intent.putExtra("Menu_Id", Menu_Id);
            intent.putExtra("Item_Id", list.get(position).getItem_Id());
            intent.putExtra("Item_Name", list.get(position).getItem_Name());
            intent.putExtra("Item_Price", list.get(position).getItem_Price());
            intent.putExtra("Container_Charge", list.get(position).getContainer_Charge());
            intent.putExtra("Item_Description", list.get(position).getItem_Description());
            intent.putExtra("Item_Image", list.get(position).getItem_Image());
            intent.putExtra("Item_Status", list.get(position).getItem_Status());
            intent.putExtra("Item_Time_Id", list.get(position).getItem_Time_Id());
            intent.putExtra("Days", list.get(position).getDays());

            ((Activity) context).startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.enter, R.anim.exit);

        });

        // The bin asks before deleting the item
        holder.ivDelete.setOnClickListener(v -> showDialog(position));

        // Rows whose image name is empty hide the image view. Glide is still called for every row,
        // with the image name appended to the ITEM_IMAGE base, and the loading1 drawable serves as
        // the thumbnail until the full image arrives.
        if (list.get(position).getItem_Image().equals(""))
            holder.ivItemImage.setVisibility(View.GONE);
        else
            holder.ivItemImage.setVisibility(View.VISIBLE);

        Glide.with(context)
                .load(Url.ITEM_IMAGE + list.get(position).getItem_Image())
                .thumbnail(Glide.with(context).load(R.drawable.loading1))
                .into(holder.ivItemImage);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvItemName, tvDays;
        CardView layoutItem;
        ImageView ivItemImage, ivDelete, ivEdit;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvItemName = itemView.findViewById(R.id.tvItemName);
            layoutItem = itemView.findViewById(R.id.layoutItem);
            ivItemImage = itemView.findViewById(R.id.ivItemImage);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            ivEdit = itemView.findViewById(R.id.ivEdit);
            tvDays = itemView.findViewById(R.id.tvDays);

        }
    }

    /**
     * Yes closes the dialog before starting the request; Cancel, back or a tap outside just close
     * it.
     */
    private void showDialog(int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Alert ! ")
                .setMessage("Are you sure to remove this item ? ")
                .setCancelable(true)
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    deleteItem(position);
                });

        builder.create().show();

    }

    /**
     * Posts Menu_Id, Item_Id and Type "Delete" to the item endpoint. The reply's Message is
     * toasted, only Status "1" removes the row and rebinds, and parse errors are printed with the
     * list left as it was.
     */
    private void deleteItem(int position) {

        HashMap<String, String> map = new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        map.put("Menu_Id", Menu_Id);
        map.put("Item_Id", list.get(position).getItem_Id());
        map.put("Type", "Delete");

        if (Url.isDebug())
            Log.e("Post", map.toString());

        new NetworkTask(context, Url.ADD_ITEM, result -> {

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
