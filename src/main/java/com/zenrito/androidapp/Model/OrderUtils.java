/*
 * Serializable order record with public string fields, a list of order lines, and getters and
 * setters that each only read or write one field. Most of its strings are declared together at the
 * end, while the tax, vendor total, commission and order line fields sit next to their accessors.
 * The class stores amounts as given and derives nothing from them.
 */
package com.zenrito.androidapp.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderUtils implements Serializable {


    /**
     * Grand_Total_Tax is kept separate from Grand_Total; the class computes neither one and only
     * stores what it is given.
     */
    public String getGrand_Total_Tax() {
        return Grand_Total_Tax;
    }

    public void setGrand_Total_Tax(String grand_Total_Tax) {
        Grand_Total_Tax = grand_Total_Tax;
    }

    public String Grand_Total_Tax;

    /**
     * Vendor_Grand_Total and Commission_Amount are independent strings; no method derives one from
     * the other or from Grand_Total.
     */
    public String getVendor_Grand_Total() {
        return Vendor_Grand_Total;
    }

    public void setVendor_Grand_Total(String vendor_Grand_Total) {
        Vendor_Grand_Total = vendor_Grand_Total;
    }

    public String Vendor_Grand_Total;

    public String getCommission_Amount() {
        return Commission_Amount;
    }

    public void setCommission_Amount(String commission_Amount) {
        Commission_Amount = commission_Amount;
    }

    public String Commission_Amount;

    /**
     * Returns the stored list itself, which is null until setOrderItemList or a direct assignment,
     * since the field has no initializer.
     */
    public ArrayList<OrderItemUtils> getOrderItemList() {
        return orderItemList;
    }

    public void setOrderItemList(ArrayList<OrderItemUtils> orderItemList) {
        this.orderItemList = orderItemList;
    }

    /**
     * Unlike OrderItemUtils.addonSubList, this list is not created up front.
     */
    public ArrayList<OrderItemUtils> orderItemList;

    public String getOrder_Id() {
        return Order_Id;
    }

    public void setOrder_Id(String order_Id) {
        Order_Id = order_Id;
    }

    public String getGrand_Total() {
        return Grand_Total;
    }

    public void setGrand_Total(String grand_Total) {
        Grand_Total = grand_Total;
    }

    public String getOrder_Status() {
        return Order_Status;
    }

    public void setOrder_Status(String order_Status) {
        Order_Status = order_Status;
    }

    public String getDate_Time() {
        return Date_Time;
    }

    public void setDate_Time(String date_Time) {
        Date_Time = date_Time;
    }

    public String getRestaurant_Name() {
        return Restaurant_Name;
    }

    public void setRestaurant_Name(String restaurant_Name) {
        Restaurant_Name = restaurant_Name;
    }

    public String getFood_Category() {
        return Food_Category;
    }

    public void setFood_Category(String food_Category) {
        Food_Category = food_Category;
    }

    public String getRestaurant_Cover_Image() {
        return Restaurant_Cover_Image;
    }

    public void setRestaurant_Cover_Image(String restaurant_Cover_Image) {
        Restaurant_Cover_Image = restaurant_Cover_Image;
    }

    public String getCurrency_Letter() {
        return Currency_Letter;
    }

    public void setCurrency_Letter(String currency_Letter) {
        Currency_Letter = currency_Letter;
    }

    public String getRestaurant_Id() {
        return Restaurant_Id;
    }

    public void setRestaurant_Id(String restaurant_Id) {
        Restaurant_Id = restaurant_Id;
    }

    /**
     * Item_List is a single string, separate from orderItemList; this class does not keep the two
     * in sync.
     */
    public String getItem_List() {
        return Item_List;
    }

    public void setItem_List(String item_List) {
        Item_List = item_List;
    }

    /**
     * Is_Rated and Rating are both strings; no method here checks them against each other.
     */
    public String getIs_Rated() {
        return Is_Rated;
    }

    public void setIs_Rated(String is_Rated) {
        Is_Rated = is_Rated;
    }

    public String getRating() {
        return Rating;
    }

    public void setRating(String rating) {
        Rating = rating;
    }

    public String getRider_Name() {
        return Rider_Name;
    }

    public void setRider_Name(String rider_Name) {
        Rider_Name = rider_Name;
    }

    public String getCancel_Reason() {
        return Cancel_Reason;
    }

    public void setCancel_Reason(String cancel_Reason) {
        Cancel_Reason = cancel_Reason;
    }

    /**
     * Total, Container_Cost and Grand_Total are all stored as strings, so any sum over them needs
     * parsing first.
     */
    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getContainer_Cost() {
        return Container_Cost;
    }

    public void setContainer_Cost(String container_Cost) {
        Container_Cost = container_Cost;
    }

    public String getPayment_Type() {
        return Payment_Type;
    }

    public void setPayment_Type(String payment_Type) {
        Payment_Type = payment_Type;
    }

    /**
     * None of these fields has an initializer, so each starts null; Java allows them to be
     * declared after the accessors that use them.
     */
    public String Order_Id, Grand_Total, Order_Status, Date_Time, Restaurant_Name, Rider_Name, Currency_Letter, Rating, Food_Category, Restaurant_Cover_Image, Restaurant_Id, Item_List, Is_Rated, Cancel_Reason, Payment_Type, Total, Container_Cost;
}
