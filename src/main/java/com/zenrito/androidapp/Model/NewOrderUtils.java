/*
 * Order summary record with public string fields, a list of ItemUtils and paired getters and
 * setters that each only read or write one field. Fields sit next to their accessors rather than
 * together, which makes no difference to Java. It does not implement Serializable, unlike
 * OrderUtils and ItemUtils, so Java serialization rejects an instance of it.
 */
package com.zenrito.androidapp.Model;

import java.util.ArrayList;

public class NewOrderUtils {

    public String getPayment_Type() {
        return Payment_Type;
    }

    public void setPayment_Type(String payment_Type) {
        Payment_Type = payment_Type;
    }

    /**
     * Null until set; no field in this class has an initializer.
     */
    public String Payment_Type;

    public String getDate_Time() {
        return Date_Time;
    }

    public void setDate_Time(String date_Time) {
        Date_Time = date_Time;
    }

    public String getCustomer_Name() {
        return Customer_Name;
    }

    public void setCustomer_Name(String customer_Name) {
        Customer_Name = customer_Name;
    }

    /**
     * Customer_Profile_Image is declared here, but its accessors sit at the end of the class.
     */
    public String Date_Time,Customer_Profile_Image;
    public String Customer_Name;

    public String getOrder_Id() {
        return Order_Id;
    }

    public void setOrder_Id(String order_Id) {
        Order_Id = order_Id;
    }

    public String Order_Id;

    public String getRestaurant_Name() {
        return Restaurant_Name;
    }

    public void setRestaurant_Name(String restaurant_Name) {
        Restaurant_Name = restaurant_Name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getRestaurant_Logo() {
        return Restaurant_Logo;
    }

    public void setRestaurant_Logo(String restaurant_Logo) {
        Restaurant_Logo = restaurant_Logo;
    }

    /**
     * Total and Delivery_Fee are stored as strings, so any arithmetic on them needs parsing first.
     */
    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getDelivery_Fee() {
        return Delivery_Fee;
    }

    public void setDelivery_Fee(String delivery_Fee) {
        Delivery_Fee = delivery_Fee;
    }

    public String Restaurant_Name, Address, Restaurant_Logo, Total, Delivery_Fee;
    /**
     * Public and starts null; getSubArray returns this same list, not a copy.
     */
    public ArrayList<ItemUtils> subArray;

    public ArrayList<ItemUtils> getSubArray() {
        return subArray;
    }

    public void setSubArray(ArrayList<ItemUtils> subArray) {
        this.subArray = subArray;
    }

    public String getCurrency_Letter() {
        return Currency_Letter;
    }

    public void setCurrency_Letter(String currency_Letter) {
        Currency_Letter = currency_Letter;
    }

    public String Currency_Letter;

    public String getOrder_Status() {
        return Order_Status;
    }

    public void setOrder_Status(String order_Status) {
        Order_Status = order_Status;
    }

    /**
     * The order status is a free string; this class checks no allowed values.
     */
    public String Order_Status;

    public String getCancel_Reason() {
        return Cancel_Reason;
    }

    public void setCancel_Reason(String cancel_Reason) {
        Cancel_Reason = cancel_Reason;
    }

    /**
     * Cancel_Reason and Notes are independent strings; nothing here ties either one to
     * Order_Status.
     */
    public String Cancel_Reason;

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public String Notes;

    public String getCustomer_Profile_Image() {
        return Customer_Profile_Image;
    }

    public void setCustomer_Profile_Image(String customer_Profile_Image) {
        Customer_Profile_Image = customer_Profile_Image;
    }
}
