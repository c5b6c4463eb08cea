/*
 * Parcelable language record of three strings, parcelled so that CountryUtils can carry a list of
 * languages.
 */
package com.zenrito.androidapp.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class LanguageUtils implements Parcelable {

    public String Language_Id;
    public String Language_Name;
    public String Language_Code;

    public LanguageUtils() {

    }

    /**
     * Must read id, name and code in exactly the order writeToParcel writes them, or the fields
     * swap on the receiving side.
     */
    protected LanguageUtils(Parcel in) {
        Language_Id = in.readString();
        Language_Name = in.readString();
        Language_Code = in.readString();
    }

    /**
     * CountryUtils passes this to createTypedArrayList to rebuild each language entry.
     */
    public static final Creator<LanguageUtils> CREATOR = new Creator<LanguageUtils>() {
        @Override
        public LanguageUtils createFromParcel(Parcel in) {
            return new LanguageUtils(in);
        }

        @Override
        public LanguageUtils[] newArray(int size) {
            return new LanguageUtils[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Language_Id);
        dest.writeString(Language_Name);
        dest.writeString(Language_Code);
    }
}
