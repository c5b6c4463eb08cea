/*
 * Plain holder of three public strings: Order_Id, Message and Created_At.
 */
package com.zenrito.androidapp.Model;

public class NotificationUtils {

    public String Order_Id, Message, Created_At;
}
