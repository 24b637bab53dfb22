/*
 * Parses a JSON object whose "billing" array becomes a list of BillingInfo rows, one per array
 * element. Each row holds invoice, payment, doctor and clinic values as raw strings. Callers get
 * the list through getList_billinInfo and read each row's getters. Nothing here converts or
 * validates values, so amounts such as Total and paidAmount stay text and must be parsed by the
 * caller.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BillingData
{
    /**
     * Stays null when the response has no "billing" key, because Gson only assigns fields it
     * finds; an empty JSON array gives an empty list instead.
     */
    @SerializedName("billing")
    private ArrayList<BillingInfo> list_billinInfo;

    public ArrayList<BillingInfo> getList_billinInfo()
    {
        return list_billinInfo;
    }

    public class BillingInfo
    {
        @SerializedName("apntId")
        private String apntId;

        @SerializedName("invoiceDate")
        private String invoiceDate;

        /**
         * The capitalised key "Total" must match the JSON exactly, since Gson matches keys
         * case-sensitively.
         */
        @SerializedName("Total")
        private String Total;

        @SerializedName("patientId")
        private String patientId;

        @SerializedName("paidAmount")
        private String paidAmount;

        /**
         * The JSON key is spelled "balane"; changing the annotation value would leave this field
         * unfilled.
         */
        @SerializedName("balane")
        private String balane;

        @SerializedName("doctorId")
        private String doctorId;

        @SerializedName("clinicId")
        private String clinicId;

        @SerializedName("clinicName")
        private String clinicName;

        @SerializedName("doctorName")
        private String doctorName;

        @SerializedName("degreeName")
        private String degreeName;

        @SerializedName("docPic")
        private String docPic;


        public String getDocPic()
        {
            return docPic;
        }

        public String getDegreeName()
        {
            return degreeName;
        }

        public String getDoctorName()
        {
            return doctorName;
        }

        public String getClinicName()
        {
            return clinicName;
        }

        public String getClinicId()
        {
            return clinicId;
        }

        public String getDoctorId()
        {
            return doctorId;
        }

        public String getBalane()
        {
            return balane;
        }

        public String getPaidAmount()
        {
            return paidAmount;
        }

        public String getPatientId()
        {
            return patientId;
        }

        public String getTotal()
        {
            return Total;
        }

        public String getInvoiceDate()
        {
            return invoiceDate;
        }

        public String getApntId()
        {
            return apntId;
        }
    }
}
