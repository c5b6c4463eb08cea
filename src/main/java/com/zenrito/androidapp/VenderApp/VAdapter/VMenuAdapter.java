/*
 * Lists menus by name and handles three actions per row. Tapping a row opens VItemActivity with
 * the menu id and Type "Item" to show its items. The edit icon opens AddMenuActivity in update
 * mode with the menu's id, name and sort value. The delete icon asks for confirmation and then
 * posts a delete to the menu endpoint together with the Restaurant_Id stored in SharedPrefs. The
 * row leaves the caller's list only when the reply has Status "1".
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

import com.zenrito.androidapp.Model.MenuUtils;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.Activity.AddMenuActivity;
import com.zenrito.androidapp.VenderApp.Activity.VItemActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VMenuAdapter extends RecyclerView.Adapter<VMenuAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<MenuUtils> list;

    public VMenuAdapter(Context context, ArrayList<MenuUtils> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public VMenuAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.vmenu_layout, parent, false);
        return new VMenuAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VMenuAdapter.MyViewHolder holder, int position) {

        holder.tvMenuName.setText(list.get(position).getMenu_Name());

        // The casts for startActivity and the transition require context to be an Activity; any
        // other Context throws ClassCastException on click.
        holder.layoutMenu.setOnClickListener(v -> {
            Intent intent = new Intent(context, VItemActivity.class);
            intent.putExtra("ID", list.get(position).getMenu_Id());
            intent.putExtra("Title", list.get(position).getMenu_Name());
            intent.putExtra("Type", "Item");
            ((Activity) context).startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.enter, R.anim.exit);
        });

        holder.ivEdit.setOnClickListener(v -> {

            Intent intent = new Intent(context, AddMenuActivity.class);
            // The sort value is sent under the key "Menu_Sort", so the edit screen has to read
            // that key and not "Sort".
            intent.putExtra("Menu_Id", list.get(position).getMenu_Id());
            intent.putExtra("Menu_Name", list.get(position).getMenu_Name());
            intent.putExtra("Menu_Sort", list.get(position).getSort());
            intent.putExtra("Type", "Update");
            ((Activity) context).startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.enter, R.anim.exit);

        });

        // The bin asks before deleting the menu
        holder.ivDelete.setOnClickListener(v -> showDialog(position));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvMenuName;
        CardView layoutMenu;
        ImageView ivDelete, ivEdit;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvMenuName = itemView.findViewById(R.id.tvMenuName);
            layoutMenu = itemView.findViewById(R.id.layoutMenu);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            ivEdit = itemView.findViewById(R.id.ivEdit);
        }
    }

    /**
     * Only Yes reaches deleteMenu; Cancel, back or a tap outside close the dialog with nothing
     * changed.
     */
    private void showDialog(int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Alert ! ")
                .setMessage("Are you sure to remove this menu ? ")
                .setCancelable(true)
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    deleteMenu(position);
                });

        builder.create().show();

    }

    /**
     * The restaurant id is read from SharedPrefs each time a delete is sent, not held by the
     * adapter, and goes in the request with the menu's Menu_Id.
     */
    private void deleteMenu(int position) {

        HashMap<String, String> map = new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        map.put("Restaurant_Id", new SharedPrefs(context).getRestaurant_Id());
        map.put("Type", "Delete");
        map.put("Menu_Id", list.get(position).getMenu_Id());

        if (Url.isDebug())
            Log.e("Post", map.toString());

        new NetworkTask(context, Url.ADD_MENU, result -> {

            try {
                JSONObject jsonObject = new JSONObject(result);
                String Status = jsonObject.getString("Status");
                String Message = jsonObject.getString("Message");
                Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
                // Any parsed reply shows its Message, but the menu is removed locally and the list
                // rebound only on Status "1"; a JSON error is printed and the list is left as it
                // was.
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
