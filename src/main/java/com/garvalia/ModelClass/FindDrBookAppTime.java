/*
 * Gson turns the "times" array into Timing objects, each with session, value and id strings, none
 * of them parsed.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FindDrBookAppTime
{
    /**
     * Null if the response lacks "times", so callers should check before iterating.
     */
    @SerializedName("times")
    private ArrayList<Timing> list_time;

    public ArrayList<Timing> getList_time()
    {
        return list_time;
    }

    public class Timing
    {
        @SerializedName("session")
        private String session;

        @SerializedName("value")
        private String value;

        @SerializedName("id")
        private String id;

        public String getSession()
        {
            return session;
        }

        public String getValue()
        {
            return value;
        }

        public String getId() {
            return id;
        }
    }
}
