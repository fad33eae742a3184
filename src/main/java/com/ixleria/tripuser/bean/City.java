/*
 * Parcelable holder of a city name, so a city can pass between screens inside an Intent or Bundle.
 */
package com.ixleria.tripuser.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city the service runs in.
 */
public class City implements Parcelable {

    private String cityName;

    public String getCityName() {
        return cityName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityName);
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            // Only cityName travels through the parcel. Any field added later must be written and
            // read in the same order here and in writeToParcel.
            City city = new City();
            city.cityName = in.readString();
            return city;
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
