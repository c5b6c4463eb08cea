/*
 * Serializable holder of four public string fields for one banner.
 */
package com.zenrito.androidapp.Model;

import java.io.Serializable;

public class BannerUtils implements Serializable {

    public String Location, Banner_Image, Banner_Link,Restaurant_Id;
}
