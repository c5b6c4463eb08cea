/*
 * Plain holder of three public strings for one mobile-money entry.
 */
package com.zenrito.androidapp.Model;

public class MobileMoneyUtils {

    public String Mobile_Money_Id, Company_Name, Mobile_No;
}
