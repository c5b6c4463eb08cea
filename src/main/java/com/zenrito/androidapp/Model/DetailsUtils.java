/*
 * Holder that pairs four public string fields with a private list of items, reached through plain
 * getters and setters.
 */
package com.zenrito.androidapp.Model;

import java.util.ArrayList;

public class DetailsUtils {

    public String Restaurant_Id, Status, Menu_Id, Menu_Name;
    /**
     * Starts null, so getSubArray returns null until setSubArray is called.
     */
    private ArrayList<ItemUtils> subArray;

    public String getRestaurant_Id() {
        return Restaurant_Id;
    }

    public void setRestaurant_Id(String restaurant_Id) {
        Restaurant_Id = restaurant_Id;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMenu_Id() {
        return Menu_Id;
    }

    public void setMenu_Id(String menu_Id) {
        Menu_Id = menu_Id;
    }

    public String getMenu_Name() {
        return Menu_Name;
    }

    public void setMenu_Name(String menu_Name) {
        Menu_Name = menu_Name;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this
     * object.
     */
    public ArrayList<ItemUtils> getSubArray() {
        return subArray;
    }

    public void setSubArray(ArrayList<ItemUtils> subArray) {
        this.subArray = subArray;
    }
}
