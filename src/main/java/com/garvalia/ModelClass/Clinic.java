/*
 * Gson fills two lists from one JSON object, "clinics" into ClinicDetails entries and "doctorlist"
 * into ClinicDoctorList entries; either stays null if its key is missing.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Clinic
{
    @SerializedName("clinics")
    private ArrayList<ClinicDetails> clinicDetails;

    @SerializedName("doctorlist")
    private ArrayList<ClinicDoctorList> doctorList;


    public ArrayList<ClinicDetails> getClinicDetails()
    {
        return clinicDetails;
    }

    public ArrayList<ClinicDoctorList> getDoctorList()
    {
        return doctorList;
    }
}
