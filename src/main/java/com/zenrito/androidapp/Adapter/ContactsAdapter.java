/*
 * Shows a contact list as rows with a tinted initial, name and number, and lets the user check
 * contacts into two lists owned by the caller. onCreateViewHolder inflates contacts_item, and
 * MyViewHolder looks up its views once per row view. onBindViewHolder fills a row and attaches the
 * toggle. The adapter edits selUsers (numbers) and selUsersName (names) in place, so the caller
 * reads the current selection straight from the lists it passed in.
 */
package com.zenrito.androidapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Files.RandomColor;
import com.zenrito.androidapp.Model.ContactsModel;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MyViewHolder>  {

    private Context context;
    private ArrayList<ContactsModel> dataList;
    /**
     * Selection is keyed by ContactNumber, so a row shows as checked whenever its number is in
     * this list, and two contacts with the same number appear checked together.
     */
    private ArrayList<String> selUsers;
    /**
     * Kept beside selUsers but removed by value, so when two selected contacts share a name,
     * unchecking one removes the first matching name, which may not be the entry that contact
     * added.
     */
    private ArrayList<String> selUsersName;
    private RandomColor randomColor;

    public ContactsAdapter(Context context, ArrayList<ContactsModel> dataList, ArrayList<String> selUsers, ArrayList<String> selUsersName) {
        this.context = context;
        this.dataList = dataList;
        this.selUsers = selUsers;
        this.selUsersName = selUsersName;
        randomColor = new RandomColor();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.contacts_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A color is requested on every bind, so a row's tint is not tied to its contact and may
        // change after scrolling.
        int randomColors = randomColor.randomColor(RandomColor.SaturationType.RANDOM, RandomColor.Luminosity.DARK);
        holder.ivInt.setColorFilter(randomColors);
        String Name = dataList.get(position).ContactName;

        // An empty name becomes "#" so charAt(0) below always has a character; for example "alice"
        // gives "A" and "" gives "#".
        if (Name.equals("")) {
            Name = "#";
        }

        holder.tvName.setText(Name);
        String Int = String.valueOf(Name.charAt(0)).toUpperCase();
        holder.tvInt.setText(Int);
        String ContactNumber = dataList.get(position).ContactNumber;
        holder.tvNumber.setText(ContactNumber);

        // The check icon is set on every bind because the holder may be recycled from a row with a
        // different state.
        if (selUsers.contains(ContactNumber)) {
            holder.ivCheckContact.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check));
        } else {
            holder.ivCheckContact.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_uncheck));
        }

        // Toggles both lists together: a number already present is removed along with its name,
        // otherwise both are added, and the icon is updated at once without rebinding.
        holder.ivCheckContact.setOnClickListener(v -> {
            String Number = dataList.get(position).ContactNumber;
            String Name_ = dataList.get(position).ContactName;
            if (selUsers.contains(Number)) {
                selUsers.remove(Number);
                selUsersName.remove(Name_);
                holder.ivCheckContact.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_uncheck));
            } else {
                selUsers.add(Number);
                selUsersName.add(Name_);
                holder.ivCheckContact.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check));
            }
        });


        // Tapping anywhere on the row runs the same toggle as tapping the check icon.
        holder.layoutContacts.setOnClickListener(v -> holder.ivCheckContact.performClick());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvInt;
        ImageView ivInt;
        TextView tvName;
        TextView tvNumber;
        LinearLayout layoutContacts;
        ImageView ivCheckContact;

        MyViewHolder(View itemView) {
            super(itemView);
            tvInt = itemView.findViewById(R.id.tvInt);
            ivInt = itemView.findViewById(R.id.ivInt);
            tvName = itemView.findViewById(R.id.tvName);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            layoutContacts = itemView.findViewById(R.id.layoutContacts);
            ivCheckContact = itemView.findViewById(R.id.ivCheckContact);
        }
    }
}
