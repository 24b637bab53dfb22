/*
 * Gson model of a medical-record response: a list of record entries under "fileInfo" and a
 * "result" holding the patient id. Keys missing from the JSON leave their fields null.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MedicalRecordResponse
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
     * One record: its title, file photo, date and who added it, all as strings from the server.
     */
    public class FileInfo
    {
        @SerializedName("title")
        private String title;

        @SerializedName("filePhoto")
        private String filePhoto;

        @SerializedName("date")
        private String date;

        @SerializedName("addedBy")
        private String addedBy;

        public String getTitle() {
            return title;
        }

        public String getFilePhoto() {
            return filePhoto;
        }

        public String getDate() {
            return date;
        }

        public String getAddedBy() {
            return addedBy;
        }
    }

    /**
     * Holds only "patientId". Other keys in "result" are ignored.
     */
    public class Result
    {
        @SerializedName("patientId")
        private String patientId;

        public String getPatientId() {
            return patientId;
        }
    }
}
