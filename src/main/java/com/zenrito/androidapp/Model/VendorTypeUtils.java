/*
 * Serializable holder of a vendor type's id, name, icon and description, all as text.
 */
package com.zenrito.androidapp.Model;

import java.io.Serializable;

public class VendorTypeUtils implements Serializable {

    public String Vendor_Type_Id;
    public String Vendor_Type;
    public String Vendor_Type_Icon;
    public String Descriptions;

}
