/*
 * Plain holder of an item time id, a tag and from/to times as text.
 */
package com.zenrito.androidapp.Model;

public class TimingsItemUtils {

    public String Item_Time_Id;
    public String Tag;
    public String From_Time;
    public String To_Time;
}
