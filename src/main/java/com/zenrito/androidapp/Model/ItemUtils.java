/*
 * Serializable item record carrying many string fields, a cart count, a list of add-on groups and
 * a list of chosen add-on options. Its getters and setters only read or write one field each, and
 * since every field is public, direct access reaches the same state. Java serialization writes the
 * nested AddonUtils and AddonSubUtils lists along with the item, which works because both of those
 * classes are Serializable.
 */
package com.zenrito.androidapp.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemUtils implements Serializable {

    /**
     * Currency and Restaurant_Id start as empty strings rather than null, so they can be read
     * before assignment without a null check.
     */
    public String Currency="";
    public String Restaurant_Id = "";
    public String Item_Id;
    public String Item_Name;
    public String Item_Price;
    public String Container_Charge;
    public String Item_Description;
    public String Item_Image;
    public String Addon_Id;
    public String Addon_Price;
    public String Item_Name1;
    public String Item_Price1;
    /**
     * Also defaults to an empty string instead of null.
     */
    public String Restaurant_Cover_Image = "";
    public String Addon_Available;
    /**
     * Has no initializer, so it stays null until setAddonArray or a direct assignment, unlike
     * addonInList.
     */
    public ArrayList<AddonUtils> AddonArray;
    /**
     * A plain int, so a new item starts with a count of 0.
     */
    public int cart_count;
    public String itemSendData;
    /**
     * Is_Stock_Manage and Stock both default to the string "0" rather than null; any numeric use
     * means parsing them.
     */
    public String Is_Stock_Manage="0";
    public String Stock="0";

    public String getIs_Stock_Manage() {
        return Is_Stock_Manage;
    }

    public void setIs_Stock_Manage(String is_Stock_Manage) {
        Is_Stock_Manage = is_Stock_Manage;
    }

    public String getStock() {
        return Stock;
    }

    public void setStock(String stock) {
        Stock = stock;
    }

    public String getAddon_Row_Id() {
        return Addon_Row_Id;
    }

    public void setAddon_Row_Id(String addon_Row_Id) {
        Addon_Row_Id = addon_Row_Id;
    }

    public String Addon_Row_Id;

    public String tvRsSymbl;
    public String getTvRsSymbl() {
        return tvRsSymbl;
    }

    public void setTvRsSymbl(String tvRsSymbl) {
        this.tvRsSymbl = tvRsSymbl;
    }

    /**
     * The only constructor gives addonInList an empty list, so a new item starts with a non-null
     * list and no chosen add-ons; Java deserialization skips this constructor and restores the
     * list from the stream instead.
     */
    public ItemUtils() {
        addonInList = new ArrayList<>();
    }

    public String getRestaurant_Id() {
        return Restaurant_Id;
    }

    public void setRestaurant_Id(String restaurant_Id) {
        Restaurant_Id = restaurant_Id;
    }

    public String getItem_Id() {
        return Item_Id;
    }

    public void setItem_Id(String item_Id) {
        Item_Id = item_Id;
    }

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

    public String getItem_Description() {
        return Item_Description;
    }

    public void setItem_Description(String item_Description) {
        Item_Description = item_Description;
    }

    public String getItem_Image() {
        return Item_Image;
    }

    public void setItem_Image(String item_Image) {
        Item_Image = item_Image;
    }

    public String getAddon_Available() {
        return Addon_Available;
    }

    public void setAddon_Available(String addon_Available) {
        Addon_Available = addon_Available;
    }

    public String getAddon_Id() {
        return Addon_Id;
    }

    public void setAddon_Id(String addon_Id) {
        Addon_Id = addon_Id;
    }

    public String getItem_Name1() {
        return Item_Name1;
    }

    public void setItem_Name1(String item_Name1) {
        Item_Name1 = item_Name1;
    }

    public String getItem_Price1() {
        return Item_Price1;
    }

    public void setItem_Price1(String item_Price1) {
        Item_Price1 = item_Price1;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public ArrayList<AddonUtils> getAddonArray() {
        return AddonArray;
    }

    public void setAddonArray(ArrayList<AddonUtils> addonArray) {
        AddonArray = addonArray;
    }

    public int getCart_count() {
        return cart_count;
    }

    public void setCart_count(int cart_count) {
        this.cart_count = cart_count;
    }

    public String getItemSendData() {
        return itemSendData;
    }

    public void setItemSendData(String itemSendData) {
        this.itemSendData = itemSendData;
    }

    /**
     * Filled with an empty list by the constructor rather than by an initializer here.
     */
    public ArrayList<AddonSubUtils> addonInList;

    public String getContainer_Charge() {
        return Container_Charge;
    }

    public void setContainer_Charge(String container_Charge) {
        Container_Charge = container_Charge;
    }

    public String getItem_Status() {
        return Item_Status;
    }

    public void setItem_Status(String item_Status) {
        Item_Status = item_Status;
    }

    public String Item_Status;
    /**
     * Item_Time_Id and Days are plain strings, null until assigned.
     */
    public String Item_Time_Id;
    public String Days;

    public String getItem_Time_Id() {
        return Item_Time_Id;
    }

    public void setItem_Time_Id(String item_Time_Id) {
        Item_Time_Id = item_Time_Id;
    }

    public String getDays() {
        return Days;
    }

    public void setDays(String days) {
        Days = days;
    }

    /**
     * Defaults to false; isItem_Open follows the boolean getter naming.
     */
    public boolean Item_Open = false;

    public boolean isItem_Open() {
        return Item_Open;
    }

    public void setItem_Open(boolean item_Open) {
        Item_Open = item_Open;
    }

    public String getAddon_Price() {
        return Addon_Price;
    }

    public void setAddon_Price(String addon_Price) {
        Addon_Price = addon_Price;
    }

    /**
     * Null until set, like every string field here that has no initializer.
     */
    public String Item_Price_Only;

    public String getItem_Price_Only() {
        return Item_Price_Only;
    }

    public void setItem_Price_Only(String item_Price_Only) {
        Item_Price_Only = item_Price_Only;
    }
}
