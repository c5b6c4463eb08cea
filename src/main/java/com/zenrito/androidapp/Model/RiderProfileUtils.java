/*
 * Serializable rider profile of eight public strings, including Is_Online as text.
 */
package com.zenrito.androidapp.Model;

import java.io.Serializable;

public class RiderProfileUtils implements Serializable {

    public String Rider_Name,Country_Name,City_Name,Rider_Image,Mobile_Number,Email,Zipcode,Is_Online;

}
