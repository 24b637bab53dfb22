/*
 * Retrofit declarations of the patient backend calls, each returning a Call that the caller must
 * enqueue or execute and whose body is mapped to a ModelClass type. The paths are relative, so
 * they resolve against the base URL the Retrofit instance is built with. Most parameters, even on
 * POST calls, go in the URL query string. Only getRegisterUser and changeMObileNo_2 send form
 * fields, and the two upload calls send a body the caller builds.
 */
package com.garvalia.Util;

import com.garvalia.ModelClass.AddRecordModel;
import com.garvalia.ModelClass.BillingData;
import com.garvalia.ModelClass.ChangeMobileNo;
import com.garvalia.ModelClass.ChangeMobileNo_2;
import com.garvalia.ModelClass.Clinic;
import com.garvalia.ModelClass.ClinicDetalisPage;
import com.garvalia.ModelClass.DetailResponse;
import com.garvalia.ModelClass.FindDrBookAppResponse;
import com.garvalia.ModelClass.FindDrBookAppTime;
import com.garvalia.ModelClass.FindDrProcedure;
import com.garvalia.ModelClass.GetAllCities;
import com.garvalia.ModelClass.GetAllLocations;
import com.garvalia.ModelClass.GetAllSpeciality;
import com.garvalia.ModelClass.HistoryResponse;
import com.garvalia.ModelClass.MedicalRecordResponse;
import com.garvalia.ModelClass.MyDoctorsModel;
import com.garvalia.ModelClass.NotificationListResponse;
import com.garvalia.ModelClass.ProfileGetData;
import com.garvalia.ModelClass.ProfileUpdate;
import com.garvalia.ModelClass.RegisterResponse;
import com.garvalia.ModelClass.SocialMediaLinkResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Form-encoded: mobile and otp travel in the request body, not the URL.
     */
    @FormUrlEncoded
    @POST("getuserData")
    Call<RegisterResponse> getRegisterUser(@Field("mobile") String mobile,
                                           @Field("otp")    String otp);

    /**
     * A POST with no body; patientId is sent in the query string.
     */
    @POST("patientdetails")
    Call<ProfileGetData> getProfileData(@Query("patientId") String patientId);

    /**
     * The caller builds the whole RequestBody, for example a multipart form with the image, so the
     * content type comes from that body.
     */
    @POST("uploadpatientprofilepic")
    Call<AddRecordModel> updateProfilePic(@Body RequestBody file);

    @POST("updatepatientdetails")
    Call<ProfileUpdate> updateProfile(@Query("patientId")      String patientId,
                                      @Query("firstName")      String firstName,
                                      @Query("lastName")       String lastName,
                                      @Query("pAddress")       String pAddress,
                                      @Query("email")          String email,
                                      @Query("gender")         String gender,
                                      @Query("dob")            String dob,
                                      @Query("relativeMobileNo")     String relativeMobileNo,
                                      @Query("state")             String state,
                                      @Query("city")           String city,
                                      @Query("pmobile")        String pmobile,
                                      @Query("age")            String age);

    @GET("getallcities")
    Call<GetAllCities> getAllCities();

    @GET("getallspeciality")
    Call<GetAllSpeciality> getAllSpeciality();

    /**
     * Coordinates and radius are sent as strings exactly as the caller formats them.
     */
    @GET("searchclinic")
    Call<Clinic> getClinics(@Query("lati")      String lati,
                            @Query("longi")     String longi,
                            @Query("radius")    String radius);

    /**
     * Returns the same Clinic model as getClinics, filtered by city and location as well as by
     * position.
     */
    @GET("getcliniclistbycitylocation")
    Call<Clinic> getcliniclistbycitylocation(@Query("lati")         String lati,
                                             @Query("longi")        String longi,
                                             @Query("location")     String location,
                                             @Query("cityname")     String cityname);

    @GET("clinicdetails")
    Call<ClinicDetalisPage> getClinicDetalis(@Query("clinicId")      String clinicId);


    //FindDrProcedure
    @GET("getdoctordetails")
    Call<FindDrProcedure> getDoctorDetails(@Query("doctorId") String doctorId);

    /**
     * The Java parameter city is sent under the query key cityname.
     */
    @GET("getallcitilocations")
    Call<GetAllLocations> getAllLocations(@Query("cityname") String city);

    /**
     * The date string is passed through unchanged, so its format is up to the caller.
     */
    @POST("getdrtimedefault")
    Call<FindDrBookAppTime> getAppointmentTime(@Query("doctorId") String doctorId,
                                              @Query("clinicId")  String clinicId,
                                              @Query("date")      String date);

    /**
     * Eight query values, with visitingTime and visitingDate passed as the caller formats them.
     */
    @POST("addappointment")
    Call<FindDrBookAppResponse> addBookAppointment(@Query("doctorId") String doctorId,
                                                   @Query("clinicId") String clinicId,
                                                   @Query("firstName") String firstName,
                                                   @Query("lastName") String lastName,
                                                   @Query("mobile") String mobile,
                                                   @Query("visitingTime") String visitingTime,
                                                   @Query("visitingDate") String visitingDate,
                                                   @Query("patientId") String patientId);

    @POST("apntdetailsdr")
    Call<DetailResponse> getMyMedicalRecord(@Query("patientId")        String patientId,
                                            @Query("doctorId")        String doctorId);

    /**
     * Like updateProfilePic, the caller supplies the full body, including the file part.
     */
    @POST("uploadvitalsignfile")
    Call<AddRecordModel> uploadDoc(@Body RequestBody requestBody);

    @POST("mydoctors")
    Call<MyDoctorsModel> getMyDoctors(@Query("patientId") String patientId);

    @POST("apntdetails")
    Call<MedicalRecordResponse> getMedicalRecord(@Query("patientId") String patientId);

    /**
     * All three ids are needed to pick out one appointment's details.
     */
    @POST("patientalldetails")
    Call<HistoryResponse> getHistory(@Query("clinicId")       String clinicId,
                                     @Query("patientId")      String patientId,
                                     @Query("appointmentId")  String appointmentId);

    @POST("billing")
    Call<BillingData> getBillingInfo(@Query("patientId") String patientId);

    @GET("notificationlist")
    Call<NotificationListResponse> getNotificationListData(@Query("uId") String uId);

    /**
     * First step of changing the mobile number; changeMObileNo_2 then sends the same mobile and
     * uId together with an otp.
     */
    @GET("genOtp")
    Call<ChangeMobileNo> changeMObileNo(@Query("mobile") String mobile,
                                        @Query("uId")    String uId);

    /**
     * Form-encoded, unlike the first step, which sends its values in the query string.
     */
    @FormUrlEncoded
    @POST("replaceNum")
    Call<ChangeMobileNo_2> changeMObileNo_2(@Field("mobile") String mobile,
                                            @Field("uId")    String uId,
                                            @Field("otp")    String otp);

    @GET("getDrsocialLinks")
    Call<SocialMediaLinkResponse> getSocialMediaLink(@Query("doctorId") String doctorId);

}
