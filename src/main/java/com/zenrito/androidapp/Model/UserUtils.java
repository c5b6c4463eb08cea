/*
 * Serializable holder of user, city, country, currency and referral details, all kept as strings.
 */
package com.zenrito.androidapp.Model;

import java.io.Serializable;

public class UserUtils implements Serializable {

    public String UserName;
    public String Mobile_No;
    public String Email;
    public String _City_Id;
    public String City_Name;
    public String Country_Id;
    public String Country_Name;
    public String Country_Code;
    public String Digit;
    public String Google_Map;
    public String Profile_Image;
    public String Currency_Name;
    public String Currency_Letter;
    public String Refer_Amount;
    public String Refer_Show;
    /**
     * Starts as an empty string rather than null when nothing assigns it.
     */
    public String Welcome_Msg = "";

}
