/*
 * Gson model of the answer listing the accounts registered for a mobile number. Each entry carries
 * an account's ids, name, age, photo, city and mobile as strings. Keys missing from the JSON leave
 * their fields null.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RegisterResponse
{
    /**
     * This is null when the key is absent. RegisteredUserList treats both null and empty as "user
     * not found".
     */
    @SerializedName("multipleuser")
    private ArrayList<MultipleUser> multipleuser;

    public ArrayList<MultipleUser> getMultipleuser()
    {
        return multipleuser;
    }

    /**
     * One account. Numbers such as age and the ids are kept as the strings the server sends.
     */
    public class MultipleUser
    {
        @SerializedName("uId")
        private String uId;

        @SerializedName("firstName")
        private String firstName;

        @SerializedName("lastName")
        private String lastName;

        @SerializedName("pCode")
        private String pCode;

        @SerializedName("age")
        private String age;

        @SerializedName("pPhoto")
        private String pPhoto;

        @SerializedName("cityName")
        private String cityName;

        @SerializedName("patientId")
        private String patientId;

        @SerializedName("mobile")
        private String mobile;

        public String getuId() {
            return uId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getpCode() {
            return pCode;
        }

        public String getAge() {
            return age;
        }

        public String getpPhoto() {
            return pPhoto;
        }

        public String getCityName() {
            return cityName;
        }

        public String getPatientId() {
            return patientId;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
