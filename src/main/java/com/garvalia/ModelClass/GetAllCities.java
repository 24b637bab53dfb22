/*
 * Gson reads the "citylist" array into Cities objects, each holding the text of its lowercase
 * "cityname" key; the list stays null when the key is missing.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetAllCities
{
    @SerializedName("citylist")
    private ArrayList<Cities> list_Cities;


    public ArrayList<Cities> getList_Cities()
    {
        return list_Cities;
    }

    public class Cities
    {
        @SerializedName("cityname")
        private String cityname;

        public String getCityname()
        {
            return cityname;
        }
    }
}
