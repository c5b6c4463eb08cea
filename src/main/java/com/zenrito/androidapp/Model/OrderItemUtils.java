/*
 * Order line record of public strings plus a list of add-on options, with getters and setters that
 * only read or write one field each.
 */
package com.zenrito.androidapp.Model;

import java.util.ArrayList;

public class OrderItemUtils {

    public String getItem_Id() {
        return Item_Id;
    }

    public void setItem_Id(String item_Id) {
        Item_Id = item_Id;
    }

    /**
     * Item_Name_Only has no accessors here, so it is reached only as a public field.
     */
    public String Item_Id, Item_Name, Item_Name_Only, Item_Price, AddOn_Total_Price;

    public String getItem_Name() {
        return Item_Name;
    }

    public void setItem_Name(String item_Name) {
        Item_Name = item_Name;
    }

    public String getItem_Price() {
        return Item_Price;
    }

    public void setItem_Price(String item_Price) {
        Item_Price = item_Price;
    }

    public String getAddOn() {
        return AddOn;
    }

    public void setAddOn(String addOn) {
        AddOn = addOn;
    }

    /**
     * Returns the stored list itself; it starts empty, but setAddonSubList can replace it, even
     * with null.
     */
    public ArrayList<AddonSubUtils> getAddonSubList() {
        return addonSubList;
    }

    public void setAddonSubList(ArrayList<AddonSubUtils> addonSubList) {
        this.addonSubList = addonSubList;
    }

    public String AddOn;

    public String getAddOn_Total_Price() {
        return AddOn_Total_Price;
    }

    public void setAddOn_Total_Price(String addOn_Total_Price) {
        AddOn_Total_Price = addOn_Total_Price;
    }

    /**
     * Initialized here, so every new instance starts with an empty, non-null list.
     */
    public ArrayList<AddonSubUtils> addonSubList = new ArrayList<>();

}
