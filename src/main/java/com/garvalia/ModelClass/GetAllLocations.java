/*
 * Gson reads the "locations" array into Locations objects, each holding the text of its "location"
 * key; an absent array leaves the list null.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetAllLocations
{
    @SerializedName("locations")
    private ArrayList<Locations> list_location;

    public ArrayList<Locations> getList_location()
    {
        return list_location;
    }

    public class Locations
    {
        @SerializedName("location")
        private String location;

        public String getLocation()
        {
            return location;
        }
    }
}
