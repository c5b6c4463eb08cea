/*
 * Binds one restaurant's menu items into cards that show name, price, description and image, plus
 * a quantity stepper. Taps and stepper changes either open CustomizationActivity for a result or
 * edit a cart kept in SharedPrefs. That cart is held as comma-joined strings: item entries, a
 * parallel price-entry string, a list of saved ids, and the cart's restaurant id. The stepper
 * listener appends to these strings on increment and trims them on decrement, then updates the
 * item's cart_count in the shared list and notifies the registered AddOnItemClickLister. Results
 * come back to the hosting Activity under DetailActivity.ADD_ON, so the context must be an
 * Activity.
 */
package com.zenrito.androidapp.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Activities.CustomizationActivity;
import com.zenrito.androidapp.Activities.DetailActivity;
import com.zenrito.androidapp.Files.ElegantNumberButton;
import com.zenrito.androidapp.Model.AddonSubUtils;
import com.zenrito.androidapp.Model.AddonUtils;
import com.zenrito.androidapp.Model.ItemUtils;
import com.zenrito.androidapp.Model.ListUtils;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<ItemUtils> list;
    /**
     * Forwarded to CustomizationActivity as the "Currency" extra; the price label uses each item's
     * getTvRsSymbl() instead.
     */
    private String Currency;
    private String Restaurant_Id;
    /**
     * Restaurant record whose Status gates stepper changes and whose Restaurant_Cover_Image is
     * forwarded on card taps.
     */
    private ListUtils listUtils;

    /**
     * Stays null until setListner is called; stepper changes are still saved without it, only the
     * notification is skipped.
     */
    private AddOnItemClickLister mLisner;

    public void setListner(AddOnItemClickLister addOnItemClickLister) {
        mLisner = addOnItemClickLister;
    }

    public interface AddOnItemClickLister {
        /**
         * Receives the adapter position and the quantity read back from the stepper after the
         * change.
         */
        void catClick(int position, int qty);
    }

    public ItemAdapter(Context context, ArrayList<ItemUtils> list, String Currency, String Restaurant_Id, ListUtils listUtils) {
        this.context = context;
        this.list = list;
        this.Currency = Currency;
        this.Restaurant_Id = Restaurant_Id;
        this.listUtils = listUtils;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(context).inflate(R.layout.cat_layout, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int i) {
        holder.tvItemName.setText(list.get(i).getItem_Name());
        // When the item price is "0" or empty, the shown price falls back to the first option of
        // the first addon group. For example, price "0" with first option "120" shows "120". With
        // no group or no option, the original value stays.
        String pr = list.get(i).getItem_Price();
        if (!list.get(i).getItem_Price().equals("0") && !list.get(i).getItem_Price().equals("")) {
        } else {
            ArrayList<AddonUtils> addonUtils = list.get(i).getAddonArray();
            if (addonUtils.size() != 0) {
                ArrayList<AddonSubUtils> addonSubUtils = addonUtils.get(0).addonSubList;
                if (addonSubUtils.size() != 0) {
                    pr = addonSubUtils.get(0).Addon_Item_Price;
                }
            }
        }
        holder.tvItemPrice.setText(list.get(i).getTvRsSymbl() + " " + pr);
        holder.tvItemDesc.setText(list.get(i).getItem_Description());
        // Only the exact string "Yes" shows the customization hint; any other value hides it.
        if (list.get(i).getAddon_Available().equals("Yes")) {
            holder.tvCustomization.setVisibility(View.VISIBLE);
        } else {
            holder.tvCustomization.setVisibility(View.GONE);
        }
        // An image URL equal to Url.ITEM_IMAGE hides the image view, though Glide still loads into
        // it below.
        if (Url.ITEM_IMAGE.equals(list.get(i).getItem_Image())) {
            holder.ivItemImage.setVisibility(View.GONE);
        } else {
            holder.ivItemImage.setVisibility(View.VISIBLE);
        }
        Glide.with(context)
                .load(list.get(i).getItem_Image())
                .thumbnail(Glide.with(context).load(R.drawable.loading1))
                .into(holder.ivItemImage);
        // A card tap sends the whole item for customization; the result returns to the hosting
        // Activity under DetailActivity.ADD_ON.
        holder.itemView.setOnClickListener(view -> {
            Intent in = new Intent(context, CustomizationActivity.class);
            in.putExtra("item", list.get(i));
            in.putExtra("pos", i);
            in.putExtra("Currency", Currency);
            in.putExtra("Restaurant_Id", Restaurant_Id);
            in.putExtra("Restaurant_Cover_Image", listUtils.Restaurant_Cover_Image);
            ((Activity) context).startActivityForResult(in, DetailActivity.ADD_ON);
        });
        // The quantity frame is hidden on every bind, whatever the cart state.
        holder.qtyL.setVisibility(View.GONE);
        // Grey marks an item not in the cart (count 0); green marks any positive count.
        if (list.get(i).getCart_count() == 0) {
            holder.number_button.setBackColor(context.getResources().getColor(R.color.dark_grey));
        } else {
            holder.number_button.setBackColor(context.getResources().getColor(R.color.green3));
        }
        holder.number_button.setNumber(String.valueOf(list.get(i).getCart_count()));
        // Steppers are disabled for addon items and enabled for all others.
        if (list.get(i).getAddon_Available().equals("Yes")) {
            holder.number_button.setEnabled(false);
        } else {
            holder.number_button.setEnabled(true);
        }
        // The apply button reuses the card's own click listener, so it opens the same
        // customization screen.
        holder.Applybtn.setOnClickListener(view -> holder.itemView.performClick());
        holder.number_button.setNumber(String.valueOf(list.get(i).getCart_count()));
        holder.number_button.setOnValueChangeListener((view, oldValue, newValue) -> {
            // Changes are saved only while Status is exactly "Active". Otherwise the listener does
            // nothing: cart_count, SharedPrefs and the callback stay unchanged.
            if (listUtils.Status.equals("Active")) {
                // Only a step of exactly one up (e.g. 2 to 3) counts as an increment; any other
                // change, jumps included, takes the removal branch.
                boolean isIncrement = (oldValue + 1) == newValue;
                String number = holder.number_button.getNumber();
                // The stored count is parsed from the stepper's text rather than taken from
                // newValue; parseInt throws if that text is not an integer.
                list.get(i).setCart_count(Integer.parseInt(number));
                if (isIncrement) {
                    // Addon items open CustomizationActivity with individual fields instead of
                    // changing the SharedPrefs cart here.
                    if (list.get(i).getAddon_Available().equals("Yes")) {
                        Intent icCus = new Intent(context, CustomizationActivity.class);
                        // "Item_Id" is the key CustomizationActivity reads.
                        icCus.putExtra("Item_Id", list.get(i).getItem_Id());
                        icCus.putExtra("pos", i);
                        icCus.putExtra("Currency", Currency);
                        icCus.putExtra("Restaurant_Id", Restaurant_Id);
                        icCus.putExtra("itemname", list.get(i).getItem_Name());
                        icCus.putExtra("price", list.get(i).getItem_Price());
                        icCus.putExtra("itemimg", list.get(i).getItem_Image());
                        ((Activity) context).startActivityForResult(icCus, DetailActivity.ADD_ON);
                    } else {
                        // Entries take the form "<Item_Id>_0", e.g. item 42 gives "42_0". The same
                        // string goes into both the item and price lists, so their indexes line
                        // up.
                        String itemWt = list.get(i).getItem_Id() + "_0";
                        String item = new SharedPrefs(context).getItem();
                        String itemP = new SharedPrefs(context).getItemP();
                        // If either string is empty, both are set to just this one entry.
                        if (item.equals("") || itemP.equals("")) {
                            new SharedPrefs(context).setItem(itemWt);
                            new SharedPrefs(context).setItemP(itemWt);
                        } else {
                            if (!item.equalsIgnoreCase("")) {
                                item = item + "," + itemWt;
                            }
                            if (!itemP.equalsIgnoreCase("")) {
                                itemP = itemP + "," + itemWt;
                            }
                            new SharedPrefs(context).setItem(item);
                            new SharedPrefs(context).setItemP(itemP);
                        }
                        // The cart is tagged with this restaurant on every change.
                        new SharedPrefs(context).setCartRes(Restaurant_Id);
                        // The item id is also appended, duplicates included, to the list kept by
                        // saveListInLocal; the decrement branch never removes from it.
                        String favItems = new SharedPrefs(context).getListFromLocal();
                        if (favItems.equals("")) {
                            new SharedPrefs(context).saveListInLocal(list.get(i).getItem_Id());
                        } else {
                            if (!favItems.equalsIgnoreCase("")) {
                                favItems = favItems + "," + list.get(i).getItem_Id();
                            }
                            new SharedPrefs(context).saveListInLocal(favItems);
                        }
                    }
                } else {
                    // Decrement drops only the first entry whose id part (the text before the
                    // first "_") matches this item. For example, "7_0,9_0,7_0" minus item 7 gives
                    // "9_0,7_0". The price entry at the same index is dropped with it.
                    String item = new SharedPrefs(context).getItem();
                    String itemP = new SharedPrefs(context).getItemP();
                    List<String> itemEntries = Arrays.asList(item.split(","));
                    List<String> priceEntries = Arrays.asList(itemP.split(","));
                    List<String> items = new ArrayList<>();
                    List<String> prices = new ArrayList<>();
                    boolean removeF = false;
                    for (int ki = 0; ki < itemEntries.size(); ki++) {
                        String id = itemEntries.get(ki).split("_")[0];
                        // removeF stops later entries with the same id from being removed too.
                        if (list.get(i).getItem_Id().equals(id) && !removeF) {
                            removeF = true;
                            continue;
                        }
                        items.add(itemEntries.get(ki));
                        // Reads the price at the item's index, so the price string needs at least
                        // as many entries as the item string.
                        prices.add(priceEntries.get(ki));
                    }
                    // With no match, both strings are written back unchanged; removing the only
                    // entry stores an empty string.
                    new SharedPrefs(context).setItem(TextUtils.join(",", items));
                    new SharedPrefs(context).setItemP(TextUtils.join(",", prices));
                    new SharedPrefs(context).setCartRes(Restaurant_Id);
                }
                // Runs for both increments and decrements, after SharedPrefs has been written.
                if (mLisner != null) {
                    mLisner.catClick(i, Integer.parseInt(number));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the views of cat_layout so binding skips repeated findViewById lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvItemName, tvItemPrice, tvItemDesc, tvCustomization;
        ImageView ivItemImage;
        ElegantNumberButton number_button;
        FrameLayout qtyL;
        LinearLayout Applybtn;

        MyViewHolder(View view) {
            super(view);
            tvItemName = view.findViewById(R.id.tvItemName);
            tvItemPrice = view.findViewById(R.id.tvItemPrice);
            tvItemDesc = view.findViewById(R.id.tvItemDesc);
            tvCustomization = view.findViewById(R.id.tvCustomization);
            ivItemImage = view.findViewById(R.id.ivItemImage);
            number_button = view.findViewById(R.id.number_button);
            qtyL = view.findViewById(R.id.qtyL);
            Applybtn = view.findViewById(R.id.Applybtn);
        }
    }
}
