/*
 * Serializable holder of one add-on option's strings plus a selection flag that starts false.
 */
package com.zenrito.androidapp.Model;

import java.io.Serializable;

public class AddonSubUtils implements Serializable {

    public String Addon_Item_Id, Addon_Item_Name, Addon_Item_Price,AddOn_Item_Status;
    public boolean isSelected = false;

}
