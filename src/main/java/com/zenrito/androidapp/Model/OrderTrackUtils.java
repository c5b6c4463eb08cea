/*
 * Serializable order-tracking record with no methods: many public strings, including coordinates
 * kept as text, and a list of add-on options.
 */
package com.zenrito.androidapp.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderTrackUtils implements Serializable {

    public String Rider_Id;
    public String Restaurant_Name;
    public String Restaurant_Id;
    public String Delivery_Fee;
    public String Order_Status;
    public String Payment_Type;
    public String Rider_Name;
    public String Rider_Image;
    public String Restaurant_Address;
    public String Restaurant_Mobile;
    public String Vendor_Grand_Total;
    public String Commission_Amount;
    public String Grand_Total;
    public String Grand_Total_Tax;
    public String Currency_Letter;
    public String Total;
    public String Discount;
    public String Notes;
    public String Cancel_Reason;
    public String Restaurant_Logo;
    /**
     * Coordinates are strings, so numeric use needs parsing, and each one stays null until
     * assigned.
     */
    public String Latitude;
    public String Longitude;
    public String R_Latitude;
    public String R_Longitude;
    public String Container_Cost;
    public String Payment_Status;
    public String Tag;
    public String UserName;
    public String User_Mobile_No;
    public String R_Mobile_Number;
    public String Tax_Total;
    /**
     * Collection_Amount, Wallet_Amount and Payable_Amount default to the string "0"; every other
     * string field starts null.
     */
    public String Collection_Amount = "0";
    /**
     * Starts empty, and because AddonSubUtils is Serializable, the list is written along with the
     * record.
     */
    public ArrayList<AddonSubUtils> addonInList = new ArrayList<>();
    public String Wallet_Amount = "0";
    public String Payable_Amount = "0";

    public String User_Address;

    public String User_Latitude;
    public String User_Longitude;
}
