/*
 * Maps one JSON response into three lists: "speciality" into Speciality, "docArr" into docArr, and
 * "clinic" into the inner Clinic class. Each docArr entry in turn carries its own
 * "consultancyfees" and "timings" arrays, parsed into Drconsultancyfees and Drtimings. A single
 * object therefore yields services, doctors with their fees and weekly timings, and clinic contact
 * data. Every leaf value is a string, and a list is null when its key is absent.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClinicDetalisPage
{
    @SerializedName("speciality")
    private ArrayList<Speciality> list_speciality;

    @SerializedName("docArr")
    private ArrayList<docArr> list_Dr;

    /**
     * The element type is the inner ClinicDetalisPage.Clinic declared below, not
     * com.garvalia.ModelClass.Clinic; the inner name shadows the top-level one throughout this
     * file, so referring to the package class here needs its full name.
     */
    @SerializedName("clinic")
    private ArrayList<Clinic> clinic;

    public ArrayList<Speciality> getList_speciality()
    {
        return list_speciality;
    }

    public ArrayList<docArr> getList_Dr()
    {
        return list_Dr;
    }

    public ArrayList<Clinic> getClinic()
    {
        return clinic;
    }

    public class Speciality
    {
        @SerializedName("serviceId")
        private String serviceId;

        @SerializedName("service")
        private String service;

        public String getServiceId()
        {
            return serviceId;
        }

        public String getService()
        {
            return service;
        }
    }


    /**
     * Gson needs no match between this class name and the "docArr" key; only the annotation on
     * list_Dr decides the mapping.
     */
    public class docArr
    {
        @SerializedName("doctorId")
        private String doctorId;

        @SerializedName("drName")
        private String drName;

        @SerializedName("docPic")
        private String docPic;

        @SerializedName("gender")
        private String gender;

        @SerializedName("age")
        private String age;

        @SerializedName("degreeName")
        private String degreeName;

        /**
         * Nested array: Gson builds one Drconsultancyfees object per element, so one doctor can
         * hold several fee entries.
         */
        @SerializedName("consultancyfees")
        private ArrayList<Drconsultancyfees> consultancyfees;

        /**
         * Each element becomes a Drtimings with weekday, morning and evening strings; with no
         * "timings" key this stays null.
         */
        @SerializedName("timings")
        private ArrayList<Drtimings> timings;



      public ArrayList<Drtimings> getTimings()
      {
        return timings;
      }

      public String getDegreeName()
      {
        return degreeName;
      }

      public ArrayList<Drconsultancyfees> getConsultancyfees()
      {
        return consultancyfees;
      }

      public String getAge() {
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

      public String getDrName()
      {
        return drName;
      }

      public String getDoctorId()
      {
        return doctorId;
      }
    }

    public class Drconsultancyfees
    {
        @SerializedName("conId")
        private String conId;

        @SerializedName("duration")
        private String duration;

        /**
         * newVisit and followUp are raw strings; numeric use must parse them first and handle
         * non-numeric text.
         */
        @SerializedName("newVisit")
        private String newVisit;

        @SerializedName("followUp")
        private String followUp;


        public String getConId() {
            return conId;
        }

        public String getNewVisit() {
            return newVisit;
        }

        public String getFollowUp() {
            return followUp;
        }

        public String getDuration()
        {
            return duration;
        }
    }

    public class Drtimings
    {
        @SerializedName("weekday")
        private String weekday;

        @SerializedName("morning")
        private String morning;

        @SerializedName("evening")
        private String evening;

        public String getWeekday()
        {
            return weekday;
        }

        public String getMorning()
        {
            return morning;
        }

        public String getEvening()
        {
            return evening;
        }
    }


    /**
     * Clinic contact record for this page; unlike ClinicDetails it carries name and logo instead
     * of clinicName, plus two landline keys, mobile and email.
     */
    public class Clinic
    {
        @SerializedName("clinicId")
        private String clinicId;

        @SerializedName("name")
        private String name;

        @SerializedName("logo")
        private String logo;

        @SerializedName("landlineA")
        private String landlineA;

        @SerializedName("landlineB")
        private String landlineB;

        @SerializedName("mobile")
        private String mobile;

        @SerializedName("email")
        private String email;

        @SerializedName("clinicLat")
        private String clinicLat;

        @SerializedName("clinicLong")
        private String clinicLong;

        @SerializedName("location")
        private String location;

        /**
         * Capital-A "Address" key, as in ClinicDetails; the case must match the JSON.
         */
        @SerializedName("Address")
        private String Address;


        public String getLandlineB()
        {
            return landlineB;
        }

        public String getLandlineA()
        {
            return landlineA;
        }

        public String getClinicLat()
        {
            return clinicLat;
        }

        public String getClinicLong()
        {
            return clinicLong;
        }


        public String getMobile()
        {
            return mobile;
        }

        public String getEmail()
        {
            return email;
        }

        public String getAddress()
        {
            return Address;
        }

        public String getClinicId()
        {
            return clinicId;
        }

        public String getName()
        {
            return name;
        }

        public String getLogo()
        {
            return logo;
        }

        public String getLocation()
        {
            return location;
        }

    }
}
