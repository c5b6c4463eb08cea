/*
 * Serializable location record; its coordinates and selection flag are all strings.
 */
package com.zenrito.androidapp.Model;

import java.io.Serializable;

public class LocationUtils implements Serializable {

    public String Location_Id, Tag, Address, Latitude, Longitude,IsSelected;
}
