/*
 * Describes one clinic as Gson reads it: id, name, city and location text, address, coordinates,
 * distance, and a nested "clinicTiming" array turned into ClinicTiming objects. Every scalar
 * value, including clinicLat, clinicLong and distance, is kept as a string, so callers must parse
 * it before any numeric use such as mapping or sorting by distance.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClinicDetails
{
    @SerializedName("clinicId")
    private String clinicId;

    @SerializedName("clinicName")
    private String clinicName;

    @SerializedName("cityName")
    private String cityName;

    @SerializedName("location")
    private String location;

    /**
     * The key is "Address" with a capital A; Gson matches keys case-sensitively.
     */
    @SerializedName("Address")
    private String Address;

    @SerializedName("clinicLat")
    private String clinicLat;

    @SerializedName("clinicLong")
    private String clinicLong;

    @SerializedName("distance")
    private String distance;

    /**
     * ClinicTiming is Parcelable, so the elements of this list can be passed through Android
     * Parcels as they are.
     */
    @SerializedName("clinicTiming")
    private ArrayList<ClinicTiming> list_clinicTiming;

    public String getClinicId()
    {
        return clinicId;
    }

    public String getClinicName()
    {
        return clinicName;
    }

    public String getCityName()
    {
        return cityName;
    }

    public String getLocation()
    {
        return location;
    }

    public String getAddress()
    {
        return Address;
    }

    public String getClinicLat()
    {
        return clinicLat;
    }

    public String getClinicLong()
    {
        return clinicLong;
    }

    public String getDistance() {
        return distance;
    }

    public ArrayList<ClinicTiming> getList_clinicTiming()
    {
        return list_clinicTiming;
    }

}
