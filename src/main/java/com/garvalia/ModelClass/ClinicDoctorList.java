/*
 * Holds one entry of the "doctorlist" array in Clinic: id, name, degree, picture, gender, age and
 * status, all kept as the strings Gson reads.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

public class ClinicDoctorList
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

    /**
     * status is left as the raw string; nothing here interprets its values, so callers decide what
     * each one means.
     */
    @SerializedName("status")
    private String status;

    public String getDoctorId()
    {
        return doctorId;
    }

    public String getDrName()
    {
        return drName;
    }

    public String getDegreeName()
    {
        return degreeName;
    }

    public String getDocPic() {
        return docPic;
    }

    public String getGender()
    {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getStatus()
    {
        return status;
    }
}
