/*
 * Holds a rider's id and distance as strings and lets Android pass them between components as a
 * Parcel. The Parcel constructor reads the fields in the same order that writeToParcel writes
 * them, and CREATOR calls that constructor.
 */
package com.zenrito.androidapp.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class RiderUtils implements Parcelable {

    public String Rider_Id;
    public String Distance;

    public String getRider_Id() {
        return Rider_Id;
    }

    public void setRider_Id(String rider_Id) {
        Rider_Id = rider_Id;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }



    public RiderUtils() {

    }

    /**
     * Reads Rider_Id, then Distance. If this order and the order in writeToParcel differ, each
     * value lands in the other field.
     */
    public RiderUtils(Parcel in) {
        Rider_Id = in.readString();
        Distance = in.readString();

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Rider_Id);

        dest.writeString(Distance );

    }



    public static final Creator<RiderUtils> CREATOR = new Creator<RiderUtils>() {
        @Override
        public RiderUtils createFromParcel(Parcel in) {
            return new RiderUtils(in);
        }

        @Override
        public RiderUtils[] newArray(int size) {
            return new RiderUtils[size];
        }
    };
}
