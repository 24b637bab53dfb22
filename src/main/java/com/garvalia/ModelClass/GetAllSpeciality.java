/*
 * Gson reads "specialitylist" into Specialitylist items, each with one string.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetAllSpeciality
{
    @SerializedName("specialitylist")
    ArrayList<Specialitylist> list_speciality;

    public ArrayList<Specialitylist> getList_speciality()
    {
        return list_speciality;
    }

    public class Specialitylist
    {
        /**
         * The Java field is named service, but the JSON key it reads is "speciality".
         */
        @SerializedName("speciality")
        private String service;

        public String getService()
        {
            return service;
        }
    }
}
