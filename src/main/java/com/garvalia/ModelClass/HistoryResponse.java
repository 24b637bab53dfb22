/*
 * Groups arrays of ApptInfo, FileInfo and Druginfo with two plain strings, procedureData and
 * prescriptionInfo. Every class here has setters as well as getters, so an instance can be built
 * in code as well as filled by a parser. No field carries @SerializedName, so a parser that
 * matches fields by name would use the Java names exactly as written.
 */
package com.garvalia.ModelClass;

public class HistoryResponse
{
    /**
     * The capitalised AppointmentInfo and DrugInfo are the names a name-matching parser would look
     * for, while fileInfo starts lowercase; the accessors hide this difference.
     */
    private ApptInfo[] AppointmentInfo;
    private FileInfo[] fileInfo;
    private Druginfo[] DrugInfo;
    private String procedureData;
    private String prescriptionInfo;

    /**
     * Returns the stored array itself, so a caller changing its elements changes this object's
     * state too.
     */
    public ApptInfo[] getAppointmentInfo() {
        return AppointmentInfo;
    }

    /**
     * Keeps the caller's array reference without copying, so later edits to that array show
     * through getAppointmentInfo.
     */
    public void setAppointmentInfo(ApptInfo[] appointmentInfo) {
        AppointmentInfo = appointmentInfo;
    }

    public Druginfo[] getDrugInfo() {
        return DrugInfo;
    }

    public void setDrugInfo(Druginfo[] drugInfo) {
        DrugInfo = drugInfo;
    }

    public FileInfo[] getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo[] fileInfo) {
        this.fileInfo = fileInfo;
    }

    public String getProcedureData() {
        return procedureData;
    }

    public void setProcedureData(String procedureData) {
        this.procedureData = procedureData;
    }

    public String getPrescriptionInfo() {
        return prescriptionInfo;
    }

    public void setPrescriptionInfo(String prescriptionInfo) {
        this.prescriptionInfo = prescriptionInfo;
    }

    /**
     * Non-static inner class, so code outside HistoryResponse needs an enclosing instance to
     * create one, e.g. response.new ApptInfo().
     */
    public class ApptInfo
    {
        private String pCode;
        private String doctor_fullName;
        private String followUpDate;
        private String patient_fullName;
        private String visitingDate;

        /**
         * visitingTime is held apart from visitingDate, both as strings, so combining them into
         * one timestamp is left to the caller.
         */
        private String visitingTime;

        public void setVisitingTime(String visitingTime) {
            this.visitingTime = visitingTime;
        }

        public String getVisitingTime() {
            return visitingTime;
        }

        public void setFollowUpDate(String followUpDate) {
            this.followUpDate = followUpDate;
        }

        public String getFollowUpDate() {
            return followUpDate;
        }

        public void setVisitingDate(String visitingDate) {
            this.visitingDate = visitingDate;
        }

        public String getVisitingDate() {
            return visitingDate;
        }

        public String getPatient_fullName() {
            return patient_fullName;
        }

        public void setPatient_fullName(String patient_fullName) {
            this.patient_fullName = patient_fullName;
        }

        public String getDoctor_fullName() {
            return doctor_fullName;
        }

        public void setDoctor_fullName(String doctor_fullName) {
            this.doctor_fullName = doctor_fullName;
        }

        /**
         * The accessor names keep the field's lowercase p, getpCode and setpCode, rather than
         * getPCode.
         */
        public String getpCode() {
            return pCode;
        }

        public void setpCode(String pCode) {
            this.pCode = pCode;
        }
    }


    /**
     * One drug row; qty and duration are strings, so any arithmetic on them needs parsing and
     * handling of non-numeric text.
     */
    public class Druginfo
    {
        private String drugName;
        private String ingredient;
        private String duration;
        private String qty;
        private String drugInstruction;

        public String getDrugName() {
            return drugName;
        }

        public void setDrugName(String drugName) {
            this.drugName = drugName;
        }

        public String getIngredient() {
            return ingredient;
        }

        public void setIngredient(String ingredient) {
            this.ingredient = ingredient;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getQty() {
            return qty;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public String getDrugInstruction() {
            return drugInstruction;
        }

        public void setDrugInstruction(String drugInstruction) {
            this.drugInstruction = drugInstruction;
        }
    }

    /**
     * One attached file: title, type and filePhoto text, the same three values
     * LabReport.LabreportData carries beside its ids and clinic.
     */
    public class FileInfo
    {
        private String title;
        private String type;
        private String filePhoto;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFilePhoto() {
            return filePhoto;
        }

        public void setFilePhoto(String filePhoto) {
            this.filePhoto = filePhoto;
        }
    }
}
