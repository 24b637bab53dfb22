/*
 * Parses one response carrying a "success" string, a "doctorbasicdetails" array of
 * DoctorBasicDetails and an "associateclinics" array of AssociateClinics. Each AssociateClinics
 * entry nests its own "timing" array of AssociateClinicDrtiming rows, giving weekday, morning and
 * evening strings for that clinic. Nothing is computed; every value is passed through as the
 * string Gson read.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FindDrProcedure
{
    @SerializedName("success")
    private String success;

    /**
     * Package-private rather than private, so other classes in com.garvalia.ModelClass can read or
     * replace this list directly, bypassing the getter.
     */
    @SerializedName("associateclinics")
    ArrayList<AssociateClinics> list_AssociateClinics;

    /**
     * Also package-private; Gson fills it the same way whether or not the field is private.
     */
    @SerializedName("doctorbasicdetails")
    ArrayList<DoctorBasicDetails> list_DoctorBasicDetails;


    public ArrayList<AssociateClinics> getList_AssociateClinics()
    {
        return list_AssociateClinics;
    }

    public ArrayList<DoctorBasicDetails> getList_DoctorBasicDetails()
    {
        return list_DoctorBasicDetails;
    }

    public String getSuccess()
    {
        return success;
    }


    public class AssociateClinics
    {
        @SerializedName("clinicId")
        private String clinicId;

        @SerializedName("clinicName")
        private String clinicName;

        @SerializedName("mobile")
        private String mobile;

        @SerializedName("email")
        private String email;

        @SerializedName("location")
        private String location;

        /**
         * newVisit and followUp are stored per clinic here, whereas ClinicDetalisPage stores them
         * per consultancy fee entry; neither converts them to numbers.
         */
        @SerializedName("newVisit")
        private String newVisit;

        @SerializedName("followUp")
        private String followUp;

        /**
         * The key is the singular "timing", unlike "timings" in ClinicDetalisPage; annotating with
         * the wrong one leaves this list null.
         */
        @SerializedName("timing")
        private ArrayList<AssociateClinicDrtiming> list_DrAssoClinicTime;


        public String getEmail()
        {
            return email;
        }

        public String getMobile()
        {
            return mobile;
        }

        public ArrayList<AssociateClinicDrtiming> getList_DrAssoClinicTime()
        {
            return list_DrAssoClinicTime;
        }

        public String getFollowUp()
        {
            return followUp;
        }

        public String getNewVisit()
        {
            return newVisit;
        }

        public String getClinicName()
        {
            return clinicName;
        }

        public String getClinicId()
        {
            return clinicId;
        }

        public String getLocation()
        {
            return location;
        }
    }

    /**
     * Same weekday, morning and evening shape as ClinicDetalisPage.Drtimings, but a separate
     * class, so the two are not interchangeable in code.
     */
    public class AssociateClinicDrtiming
    {
        @SerializedName("weekday")
        private String weekday;

        @SerializedName("evening")
        private String evening;

        @SerializedName("morning")
        private String morning;

        public String getWeekday()
        {
            return weekday;
        }

        public String getEvening()
        {
            return evening;
        }

        public String getMorning()
        {
            return morning;
        }

    }


    /**
     * Element type of the doctorbasicdetails list; it adds email and mobile to the fields
     * ClinicDoctorList has, but has no status.
     */
    public class DoctorBasicDetails
    {
        @SerializedName("doctorId")
        private String doctorId;

        @SerializedName("drName")
        private String drName;

        @SerializedName("degreeName")
        private String degreeName;

        @SerializedName("docPic")
        private String docPic;

        @SerializedName("gender")
        private String gender;

        @SerializedName("age")
        private String age;

        @SerializedName("email")
        private String email;

        @SerializedName("mobile")
        private String mobile;

        public String getMobile()
        {
            return mobile;
        }

        public String getEmail()
        {
            return email;
        }

        public String getAge()
        {
            return age;
        }

        public String getGender()
        {
            return gender;
        }

        public String getDocPic()
        {
            return docPic;
        }

        public String getDegreeName()
        {
            return degreeName;
        }

        public String getDoctorId()
        {
            return doctorId;
        }

        public String getDrName()
        {
            return drName;
        }
    }

}
