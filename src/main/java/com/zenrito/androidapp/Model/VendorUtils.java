/*
 * Serializable holder of a vendor's profile, contact, location, ordering and delivery settings.
 * Every field is a public String, so prices, times, commission and fees are text and must be
 * parsed before any arithmetic.
 */
package com.zenrito.androidapp.Model;

import java.io.Serializable;

public class VendorUtils implements Serializable {

    public String Restaurant_Name;
    public String Email;
    public String Address;
    public String Contact_PersonName;
    public String Contact_PersonMobile;
    public String Restaurant_Mobile;
    public String Food_Category;
    public String Zipcode;
    public String City_Name;
    public String Country_Name;
    public String Minimum_Order_Price;
    public String Preparation_Time;
    public String Commission;
    public String Delivery_Fee;
    public String Delivery_Free_Range;
    public String Status;
    public String Restaurant_Logo;
    public String Restaurant_Cover_Image;

}
