/*
 * Parcelable holder of a city's id and name, so it can be written to an Android Parcel and rebuilt
 * from one.
 */
package com.zenrito.androidapp.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class CityUtils implements Parcelable {

    public String City_Id;
    public String City_Name;

    /**
     * Reads the fields in the same order writeToParcel writes them; reordering either side would
     * swap id and name.
     */
    protected CityUtils(Parcel in) {
        City_Id = in.readString();
        City_Name = in.readString();
    }

    public static final Creator<CityUtils> CREATOR = new Creator<CityUtils>() {
        @Override
        public CityUtils createFromParcel(Parcel in) {
            return new CityUtils(in);
        }

        @Override
        public CityUtils[] newArray(int size) {
            return new CityUtils[size];
        }
    };

    /**
     * Empty constructor for building a city field by field; both fields start null.
     */
    public CityUtils() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(City_Id);
        dest.writeString(City_Name);
    }
}
