/*
 * Holds a day with its from/to times as text, plus a Date value.
 */
package com.zenrito.androidapp.Model;

import java.util.Date;

public class TimingsUtils {

    public String Timing_Id;
    public String Day;
    public String From_Time;
    public String To_Time;
    public Date date;


}
