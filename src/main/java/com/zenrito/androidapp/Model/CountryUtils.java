/*
 * Parcelable country record that nests a list of languages and a list of cities, each parcelled
 * through its own CREATOR. The Parcel constructor and writeToParcel must stay in lockstep: five
 * strings in a fixed order, then the language list, then the city list.
 */
package com.zenrito.androidapp.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CountryUtils implements Parcelable {
    public String Country_Id;
    public String Country_Name;
    public String Country_Code;
    public String Digit;
    public String Google_Map;
    public ArrayList<LanguageUtils> LanguageList;
    public ArrayList<CityUtils> CityList;

    public CountryUtils() {

    }

    /**
     * Rebuilds the nested lists with the element classes' CREATOR objects; a list that was written
     * as null comes back null rather than empty.
     */
    public CountryUtils(Parcel in) {
        Country_Id = in.readString();
        Country_Name = in.readString();
        Country_Code = in.readString();
        Digit = in.readString();
        Google_Map = in.readString();
        LanguageList = in.createTypedArrayList(LanguageUtils.CREATOR);
        CityList = in.createTypedArrayList(CityUtils.CREATOR);
    }

    public static final Creator<CountryUtils> CREATOR = new Creator<CountryUtils>() {
        @Override
        public CountryUtils createFromParcel(Parcel in) {
            return new CountryUtils(in);
        }

        @Override
        public CountryUtils[] newArray(int size) {
            return new CountryUtils[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Country_Id);
        dest.writeString(Country_Name);
        dest.writeString(Country_Code);
        dest.writeString(Digit);
        dest.writeString(Google_Map);
        // A typed list writes each element through that element's own writeToParcel, so the field
        // order inside LanguageUtils and CityUtils matters here too.
        dest.writeTypedList(LanguageList);
        dest.writeTypedList(CityList);
    }
}
