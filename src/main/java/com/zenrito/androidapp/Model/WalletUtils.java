/*
 * Serializable record of one wallet entry: ids, times, order, amount with its sign, remark and
 * message, all kept as strings.
 */
package com.zenrito.androidapp.Model;

import java.io.Serializable;

public class WalletUtils implements Serializable {

    public String Restaurant_Wallet_Id;
    public String Wallet_Id;
    public String DateTime;
    public String Date_Time;
    public String Order_Id;
    public String Amount_Sign;
    public String Amount;
    public String Remark;
    public String Message;
}
