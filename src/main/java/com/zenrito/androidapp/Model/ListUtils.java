/*
 * Serializable listing record of string fields plus an item list that starts empty.
 */
package com.zenrito.androidapp.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class ListUtils implements Serializable {

    public String Discount_Available = "0";
    /**
     * Only Restaurant_Logo and Status_Message get an initializer here, the empty string; the other
     * names in this declaration start null.
     */
    public String Restaurant_Id, Restaurant_Name, Currency, Avg_Star, Food_Category, Delivery_Free_Range, Minimum_Order_Price, Status,
            Address, Preparation_Time, Restaurant_Cover_Image,
            Restaurant_Logo = "", Status_Message = "";
    public ArrayList<ItemUtils> itemList = new ArrayList<>();
    public String Far_Away = "0";

}
