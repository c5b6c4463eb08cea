/*
 * Serializable coupon record made only of public string fields, all null until assigned.
 */
package com.zenrito.androidapp.Model;

import java.io.Serializable;

public class CouponUtils implements Serializable {

    public String Coupon_Id, _Restaurant_Id, _User_Id, Coupon_Image, Coupon_Code, Amount, Days, Type, From_Date, To_Date, Status,
            Restaurant_Name,Coupon_Title;

}
