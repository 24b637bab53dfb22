/*
 * Gson reads the "patientdetails" array into GetProfileData entries, each a flat set of sixteen
 * strings covering identity, contact, gender, age, blood group, status, address, photo, birth
 * date, city and state. The data arrives as a list, so code that wants a single record must check
 * that the list is non-null and non-empty before reading an element. Nothing is parsed or
 * validated here.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProfileGetData
{
    @SerializedName("patientdetails")
    private ArrayList<GetProfileData> list_profileData;

    public ArrayList<GetProfileData> getList_profileData()
    {
        return list_profileData;
    }

    public class GetProfileData
    {
        /**
         * The key "uId" with a lowercase u maps to the getter getuId; Gson matches the key
         * case-sensitively.
         */
        @SerializedName("uId")
        private String uId;
        @SerializedName("firstName")
        private String firstName;
        @SerializedName("lastName")
        private String lastName;
        @SerializedName("mobile")
        private String mobile;
        @SerializedName("email")
        private String email;
        @SerializedName("gender")
        private String gender;
        /**
         * age and birthDate are separate strings from the server; nothing here derives one from
         * the other, so they can disagree, and date arithmetic needs parsing first.
         */
        @SerializedName("age")
        private String age;
        @SerializedName("bloodgroup")
        private String bloodgroup;
        @SerializedName("status")
        private String status;
        @SerializedName("pAddress")
        private String pAddress;
        /**
         * pMobileB is stored beside mobile under its own key, and pEmrgnName is stored as sent.
         */
        @SerializedName("pMobileB")
        private String pMobileB;
        @SerializedName("pEmrgnName")
        private String pEmrgnName;
        @SerializedName("pPhoto")
        private String pPhoto;
        @SerializedName("birthDate")
        private String birthDate;

        @SerializedName("cityName")
        private String cityName;
        @SerializedName("stateName")
        private String stateName;

        public String getStateName() {
            return stateName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getBirthDate()
        {
            return birthDate;
        }

        public String getpPhoto() {
            return pPhoto;
        }

        public String getpEmrgnName() {
            return pEmrgnName;
        }

        public String getpMobileB() {
            return pMobileB;
        }

        public String getpAddress() {
            return pAddress;
        }

        public String getStatus() {
            return status;
        }

        public String getBloodgroup() {
            return bloodgroup;
        }

        public String getAge() {
            return age;
        }

        public String getGender() {
            return gender;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public String getLastName() {
            return lastName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getuId() {
            return uId;
        }
    }
}
