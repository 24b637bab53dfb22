/*
 * Gson reads the "labreport" array into LabreportData entries, each describing one file by
 * patientFileId, title, type and filePhoto, plus addedBy, date, clinicName and patientId.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LabReport
{
    @SerializedName("labreport")
    private ArrayList<LabreportData> list_labReport;

    public ArrayList<LabreportData> getList_labReport()
    {
        return list_labReport;
    }

    public class LabreportData
    {
        @SerializedName("patientFileId")
        private String patientFileId;

        @SerializedName("title")
        private String title;

        @SerializedName("type")
        private String type;

        /**
         * filePhoto is passed through untouched; whatever path or link form the server sends is
         * what callers receive.
         */
        @SerializedName("filePhoto")
        private String filePhoto;

        @SerializedName("clinicName")
        private String clinicName;

        /**
         * date stays the raw JSON string, so sorting or comparing entries by it needs parsing in
         * the server's format first.
         */
        @SerializedName("date")
        private String date;

        @SerializedName("addedBy")
        private String addedBy;

        @SerializedName("patientId")
        private String patientId;

        public String getAddedBy() {
            return addedBy;
        }

        public String getDate() {
            return date;
        }

        public String getClinicName() {
            return clinicName;
        }

        public String getFilePhoto() {
            return filePhoto;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getPatientId() {
            return patientId;
        }

        public String getPatientFileId() {
            return patientFileId;
        }
    }
}
