/*
 * Serializable add-on group made of string fields, a Max_Addon_Count int and a list of its
 * options.
 */
package com.zenrito.androidapp.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class AddonUtils implements Serializable {
    public String Addon_Id;
    public String Addon_Name;
    public String Addon_Type;
    public String Max_Count;
    public String Is_Required;
    /**
     * Starts as an empty list, so a new group has no options until some are added.
     */
    public ArrayList<AddonSubUtils> addonSubList = new ArrayList<>();
    public int Max_Addon_Count = 0;
}
