/*
 * Gson reads the "mydoctors" array into MyDoctorsList entries holding doctorId, firstName,
 * lastName, docPic and degreeName as strings.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyDoctorsModel
{
    @SerializedName("mydoctors")
    private ArrayList<MyDoctorsList> list_myDr;

    public ArrayList<MyDoctorsList> getList_myDr()
    {
        return list_myDr;
    }

    public class MyDoctorsList
    {
        @SerializedName("doctorId")
        private String doctorId;

        /**
         * The name arrives split into firstName and lastName, unlike the single drName of the
         * other doctor models, so display code must join them and handle either being null.
         */
        @SerializedName("firstName")
        private String firstName;

        @SerializedName("lastName")
        private String lastName;

        @SerializedName("docPic")
        private String docPic;

        @SerializedName("degreeName")
        private String degreeName;

        public String getDegreeName() {
            return degreeName;
        }

        public String getDocPic() {
            return docPic;
        }

        public String getLastName() {
            return lastName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getDoctorId() {
            return doctorId;
        }
    }

}
