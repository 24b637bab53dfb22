/*
 * Gson model of a response made of a list of appointment entries under "fileInfo" and a "result"
 * object with a patient photo. Gson fills the private fields by their SerializedName and leaves
 * any field whose key is missing as null. Every value is kept as the string the server sends,
 * dates and statuses included.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DetailResponse
{
    @SerializedName("fileInfo")
    private ArrayList<FileInfo> fileInfo;

    @SerializedName("result")
    private Result result;

    public ArrayList<FileInfo> getFileInfo()
    {
        return fileInfo;
    }

    public Result getResult()
    {
        return result;
    }

    /**
     * One appointment entry. Its ids, clinic name, visiting date, who added it and its status all
     * arrive as raw strings, with no parsing.
     */
    public class FileInfo
    {
        @SerializedName("apntId")
        private String apntId;

        @SerializedName("clinicId")
        private String clinicId;

        @SerializedName("patientId")
        private String patientId;

        @SerializedName("clinicName")
        private String clinicName;

        @SerializedName("visitingDate")
        private String visitingDate;

        @SerializedName("addedBy")
        private String addedBy;

        @SerializedName("apntstatus")
        private String apntstatus;

        public String getApntId() {
            return apntId;
        }

        public String getClinicId() {
            return clinicId;
        }

        public String getPatientId() {
            return patientId;
        }

        public String getClinicName() {
            return clinicName;
        }

        public String getVisitingDate() {
            return visitingDate;
        }

        public String getAddedBy() {
            return addedBy;
        }

        public String getApntstatus() {
            return apntstatus;
        }
    }

    /**
     * Holds only "pPhoto". Gson ignores any other key inside "result".
     */
    public class Result
    {
        @SerializedName("pPhoto")
        private String pPhoto;

        public String getpPhoto() {
            return pPhoto;
        }
    }
}
