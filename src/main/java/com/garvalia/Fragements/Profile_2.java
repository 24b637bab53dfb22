/*
 * Shows a patient's profile in a form and lets the user edit it. When the view is created, the
 * fragment reads patientId and uId from the MyPrefs_USER_DATA preferences and fills the form from
 * the getProfileData call. btnSubmit validates the edits and updateProfileData sends them back.
 * Changing the mobile number takes two steps: a tap on the number field opens a dialog whose entry
 * goes to changeMObileNo, and on success a second dialog collects the new number and an OTP for
 * changeMObileNo_2, after which the profile is reloaded. Every network call is an asynchronous
 * Retrofit request, and all of them share the one progressDialog field, so each call replaces the
 * previous reference. Birth dates are shown as dd-MM-yyyy but exchanged with the server as
 * yyyy-MM-dd.
 */
package com.garvalia.Fragements;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.garvalia.ModelClass.ChangeMobileNo;
import com.garvalia.ModelClass.ChangeMobileNo_2;
import com.garvalia.ModelClass.ProfileGetData;
import com.garvalia.ModelClass.ProfileUpdate;
import com.garvalia.R;
import com.garvalia.Util.ApiClient;
import com.garvalia.Util.ApiInterface;
import com.garvalia.Util.CheckInternetConn;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener; onClick sends btn_submit to validation and tv_DateOfBirth to the
 * date picker.
 */
public class Profile_2 extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * These views are bound in onCreateView, and the Retrofit callbacks write into them later,
     * which is why each callback first checks getActivity().
     */
    EditText ed_firstName, ed_lastName, ed_middleName, ed_emailID, ed_mobileNo, ed_address1, tv_DateOfBirth, tv_age,ed_RelativeMobileNumber,ed_State,ed_City;
    AutoCompleteTextView ac_gender;
    ArrayAdapter<String> arrayAdapter;
    List<String> list_gender;
    Button btn_submit;
    /**
     * Name of the private preferences file that supplies patientId and uId and receives pic_url
     * from getProfileData.
     */
    public static final String MyPREFERENCES = "MyPrefs_USER_DATA";
    SharedPreferences pref_userData;
    /**
     * gender_ID holds "1" for Male or "2" for Female and stays null until a gender is picked or
     * matched from the field text. patientId and uId come from preferences and default to the
     * literal string "null" when absent.
     */
    String gender_ID,patientId,uId;
    SharedPreferences.Editor editor_userData;
    CheckInternetConn checkInternetConn;
    /**
     * Shared by all four network methods: each assigns a new dialog here, and its own callbacks
     * dismiss whichever dialog the field refers to at that moment.
     */
    ProgressDialog progressDialog;
    TextInputLayout ed_mobileNoLayout;
    AlertDialog.Builder builder_getOtp;
    /**
     * dialog_getOTP is created by the mobile-number touch listener and dismissed by
     * updateMobileNo. dialog_changeMObleNo is created in that method's OK handler and dismissed by
     * updateMObileNo_2.
     */
    AlertDialog dialog_getOTP;
    AlertDialog dialog_changeMObleNo;


    public Profile_2() {
        // Required empty public constructor
    }

    /**
     * Packs the two strings into the argument bundle, so they are restored by onCreate even when
     * the system recreates the fragment.
     */
    public static Profile_2 newInstance(String param1, String param2) {
        Profile_2 fragment = new Profile_2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the public constructor has no arguments, so mParam1 and mParam2
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.profile_2, container, false);
        ed_firstName = view.findViewById(R.id.ed_firstName);
        ed_middleName = view.findViewById(R.id.ed_middleName);
        ed_lastName = view.findViewById(R.id.ed_lastName);
        ed_emailID = view.findViewById(R.id.ed_emailID);
        ed_mobileNo = view.findViewById(R.id.ed_mobileNo);
        ed_address1 = view.findViewById(R.id.ed_address1);
        ac_gender = view.findViewById(R.id.ac_gender);
        tv_DateOfBirth = view.findViewById(R.id.tv_DateOfBirth);
        tv_age = view.findViewById(R.id.tv_age);
        ed_RelativeMobileNumber = view.findViewById(R.id.ed_RelativeMobileNumber);
        ed_State = view.findViewById(R.id.ed_State);
        ed_City = view.findViewById(R.id.ed_City);
        btn_submit = view.findViewById(R.id.btn_submit);
        ed_mobileNoLayout = view.findViewById(R.id.ed_mobileNoLayout);
        checkInternetConn = new CheckInternetConn();

        // The ids must be read here, before any request, because getProfileData, updateProfileData
        // and both mobile calls all send these values.
        pref_userData = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        patientId = pref_userData.getString("patientId", "null");
        uId = pref_userData.getString("uId", "null");

        tv_DateOfBirth.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        ed_mobileNo.setOnClickListener(this);
        ed_mobileNoLayout.setOnClickListener(this);

        // ac_GenderData must run before getProfileData, because the profile callback rebuilds the
        // adapter from list_gender, which only this method creates.
        ac_GenderData();
        // Without a connection the form is left empty and only the alert is shown; nothing retries
        // the load later.
        if(checkInternetConn.hasConnection(getActivity())){
            getProfileData();

        }else {
            checkInternetConn.showNetDisabledAlertToUser(getActivity());
        }





    // Returning true consumes every touch on the number field, so its own focus and click handling
    // never runs. On finger-up a dialog opens instead, which makes this dialog the only way to
    // start a number change.
    ed_mobileNo.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if(event.getAction()==MotionEvent.ACTION_UP){
                LayoutInflater layoutInflater   = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view           = layoutInflater.inflate(R.layout.enter_mobile_no, null, false);
                // This local ed_mobileNo shadows the field, so the checks below read the dialog's
                // input, not the form.
                final EditText ed_mobileNo        = view.findViewById(R.id.ed_mobileNo);
                Button btn_submitMobileNo    = view.findViewById(R.id.btn_submitMobileNo);
                builder_getOtp = new AlertDialog.Builder(getActivity());
                builder_getOtp.setMessage("Update mobile no.");
                builder_getOtp.setCancelable(true);
                builder_getOtp.setView(view);

                // The created dialog is kept in a field so updateMobileNo can dismiss it once the
                // server answers.
                dialog_getOTP = builder_getOtp.create();
                dialog_getOTP.show();

                btn_submitMobileNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only emptiness is checked here; unlike btnSubmit, no 10-character length
                        // rule applies.
                        if(TextUtils.isEmpty(ed_mobileNo.getText().toString().trim())){
                            Toast.makeText(getActivity(), "Enter Mobile No.", Toast.LENGTH_LONG).show();
                        }
                        else{
                            updateMobileNo(ed_mobileNo.getText().toString().trim());
                        }



                    }
                });
            }

            return true;
        }
    });


        return view;
    }

    /**
     * Fills the gender dropdown with Male and Female, in that order, and maps a picked item to
     * gender_ID.
     */
    public void ac_GenderData() {
        list_gender = new ArrayList<>();

        list_gender.add("Male");
        list_gender.add("Female");
        arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, list_gender);
        ac_gender.setAdapter(arrayAdapter);

        // Consuming the touch and forcing the dropdown open means the gender can only be chosen
        // from the list, not typed.
        ac_gender.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ac_gender.showDropDown();
                return true;
            }
        });

        ac_gender.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Items are matched by their text, so the strings here must stay identical to the
                // ones added to list_gender.
                if (parent.getItemAtPosition(position).toString().equals("Male")) {
                    gender_ID = "1";
                } else if (parent.getItemAtPosition(position).toString().equals("Female")) {
                    gender_ID = "2";
                }

            }
        });
    }

        /**
         * Loads the profile for patientId and copies the first record into the form. It is also
         * called again after a successful profile update and after a mobile number change.
         */
        public void getProfileData(){
        // The indeterminate dialog blocks the screen until one of the two callbacks dismisses it.
        progressDialog  = ProgressDialog.show(getActivity(),"Please Wait...","",true);
        ApiInterface apiInterface   = ApiClient.getClient().create(ApiInterface.class);
        Call<ProfileGetData> call   = apiInterface.getProfileData(patientId);
        call.enqueue(new Callback<ProfileGetData>() {
            @Override
            public void onResponse(Call<ProfileGetData> call, Response<ProfileGetData> response) {
                // the screen was left before the answer came: its dialog and views are gone
                if (getActivity() == null) return;
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                Log.i("url","getProfileData=="+call.request());

                if(response.isSuccessful()){

                    // Assumes a successful response always has a body and a non-null list; only
                    // element 0 is used.
                    ArrayList<ProfileGetData.GetProfileData> list_profileData   = response.body().getList_profileData();
                    if(!list_profileData.isEmpty()){

                        Log.i("getProfileData","="+list_profileData.get(0).getFirstName());

                        ed_firstName.setText(list_profileData.get(0).getFirstName());
                        ed_lastName.setText(list_profileData.get(0).getLastName());
                        ed_emailID.setText(list_profileData.get(0).getEmail());
                        tv_age.setText(list_profileData.get(0).getAge());
                        ed_mobileNo.setText(list_profileData.get(0).getMobile());
                        ed_address1.setText(list_profileData.get(0).getpAddress());
                        ed_State.setText(list_profileData.get(0).getStateName());
                        ed_City.setText(list_profileData.get(0).getCityName());


                        // previious date format
                        SimpleDateFormat sdf    = new SimpleDateFormat("yyyy-MM-dd");
                        // expected date format
                        SimpleDateFormat sdf1   = new SimpleDateFormat("dd-MM-yyyy");
                        // "0000-00-00" is treated as "no birth date" and clears the field.
                        // Otherwise a value such as "1990-05-21" is shown as "21-05-1990". If
                        // parsing fails, the field keeps whatever text it had.
                        if(list_profileData.get(0).getBirthDate().equals("0000-00-00")){
                            tv_DateOfBirth.setText("");
                        }
                        else{
                            try{
                                String birthDate    = sdf1.format(sdf.parse(list_profileData.get(0).getBirthDate()));
                                tv_DateOfBirth.setText(birthDate);
                            } catch (ParseException e){
                                e.printStackTrace();
                            }
                        }

                        // specify mobile no for patient.
                        ed_RelativeMobileNumber.setText(list_profileData.get(0).getpMobileB());

                        // Stores the photo URL for other readers of the same preferences file;
                        // commit writes synchronously on the main thread.
                        editor_userData = pref_userData.edit();
                        editor_userData.putString("pic_url",list_profileData.get(0).getpPhoto());
                        editor_userData.commit();

                        // Only "1" and "2" change the text. gender_ID itself is not set here,
                        // because updateProfileData derives it again from this text.
                        if(list_profileData.get(0).getGender().equals("1")){
                            ac_gender.setText("Male");
                        }
                        else if(list_profileData.get(0).getGender().equals("2")){
                            ac_gender.setText("Female");
                        }

                        // The adapter is rebuilt from the same list_gender after the text is set.
                        arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, list_gender);
                        ac_gender.setAdapter(arrayAdapter);

                    }else {
                        // An empty list and an unsuccessful HTTP status both produce the same
                        // toast.
                        Toast.makeText(getActivity(), "No response from server", Toast.LENGTH_LONG).show();
                    }
                }else {

                    Toast.makeText(getActivity(), "No response from server", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ProfileGetData> call, Throwable t) {
                if (getActivity() == null) return;
                Log.i("url","getProfileData=error="+call.request());
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                // A timeout gets its own message; every other failure is reported as a
                // connectivity problem.
                if (t instanceof SocketTimeoutException) {

                    Toast.makeText(getActivity(), "Server Connection Timeout", Toast.LENGTH_LONG).show();
                } else {

                    Toast.makeText(getActivity(), "Check internet connection and try again", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Checks the fields in order (first name, last name, mobile present, mobile exactly 10
     * characters, then the optional relative number) and stops at the first failure by focusing
     * that field and setting its error. Email and address are read but never validated.
     */
    public void btnSubmit(){
        String firstName    = ed_firstName.getText().toString().trim();
        String lastName    = ed_lastName.getText().toString().trim();
        String emailID      = ed_emailID.getText().toString().trim();
        String address1     = ed_address1.getText().toString().trim();

        if(TextUtils.isEmpty(firstName)){
            ed_firstName.requestFocus();
            ed_firstName.setError("Enter First Name");
        }
        else if(TextUtils.isEmpty(lastName)){
            ed_lastName.requestFocus();
            ed_lastName.setError("Enter Last Name");
        }
        else if(TextUtils.isEmpty(ed_mobileNo.getText().toString().trim())){

            ed_mobileNo.requestFocus();
            ed_mobileNo.setError("Enter Mobile Number");

        }
        else if(ed_mobileNo.getText().toString().length()==10){

            // An empty value or a lone "0" counts as "no relative number" and is accepted without
            // a length check; the length==0 test matches the same case as equals("").
            if(ed_RelativeMobileNumber.getText().toString().equals("")   ||
                    ed_RelativeMobileNumber.getText().toString().equals("0") ||
                    ed_RelativeMobileNumber.getText().toString().length()==0){

                // dont put condition here.
                updateProfileData();
            }
            else{
                // Any other relative number must be exactly 10 characters, measured untrimmed,
                // like the main number.
                if(ed_RelativeMobileNumber.getText().toString().length()==10){
                    updateProfileData();
                }
                else{

                    ed_RelativeMobileNumber.setError("Enter valid mobile number");
                    ed_RelativeMobileNumber.requestFocus();
                }
            }
        }
        else{

            ed_mobileNo.setError("Enter valid mobile number");
            ed_mobileNo.requestFocus();
        }

    }

    /**
     * Collects the form values and sends them to updateProfile. On responsecode "1", the OK button
     * reloads the profile so the form shows what the server stored.
     */
    public void updateProfileData(){
        progressDialog  = ProgressDialog.show(getActivity(),"Please Wait...","",true);
        // Re-deriving gender_ID from the visible text overrides any earlier dropdown pick. If the
        // text is neither value, the previous gender_ID, possibly null, is sent.
        if(ac_gender.getText().toString().trim().equals("Male")){
            gender_ID   = "1";
        }
        else if(ac_gender.getText().toString().trim().equals("Female")){
            gender_ID   = "2";
        }

        String firstName    = ed_firstName.getText().toString().trim();
        String lastName    = ed_lastName.getText().toString().trim();
        String emailID      = ed_emailID.getText().toString().trim();
        String address1     = ed_address1.getText().toString().trim();
        String date_birth   = tv_DateOfBirth.getText().toString().trim();
        String birthDate_str  = "";

        // This reverses the display format: "21-05-1990" becomes "1990-05-21". An empty or
        // unparseable date leaves birthDate_str as "", and "" is what gets sent.
        SimpleDateFormat sdf    = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdf1   = new SimpleDateFormat("yyyy-MM-dd");
        try{
            birthDate_str   = sdf1.format(sdf.parse(date_birth));
        } catch (ParseException e){
            e.printStackTrace();
        }

        String mobileNo             = ed_mobileNo.getText().toString().trim();
        String relativeMobileNo     = ed_RelativeMobileNumber.getText().toString().trim();
        String stateName            = ed_State.getText().toString().trim();
        String cityName             = ed_City.getText().toString().trim();
        String patientAge           = tv_age.getText().toString().trim();

        ApiInterface apiInterface   = ApiClient.getClient().create(ApiInterface.class);
        // Arguments are positional, so this order must match the parameter order declared in
        // ApiInterface.updateProfile.
        Call<ProfileUpdate> call    = apiInterface.updateProfile(patientId,firstName,lastName,address1,emailID,gender_ID,birthDate_str,relativeMobileNo,stateName,
                cityName,mobileNo,patientAge);
        // call.request() only builds the request for logging; nothing is sent until enqueue.
        Log.i("url","updateprofile=="+call.request());
        call.enqueue(new Callback<ProfileUpdate>() {
            @Override
            public void onResponse(Call<ProfileUpdate> call, Response<ProfileUpdate> response) {
                if (getActivity() == null) return;
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if(response.isSuccessful()){
                    // Codes "1" and "0", and any other code, all show the server's msg in a
                    // non-cancelable dialog; only "1" reloads the profile. A non-successful HTTP
                    // status just dismisses the progress dialog and shows nothing.
                    if(response.body().getResponsecode().equals("1")){

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(response.body().getMsg());
                        builder.setCancelable(false);
                        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                getProfileData();
                            }
                        });
                        builder.show();


                    }
                    else if(response.body().getResponsecode().equals("0")){

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(response.body().getMsg());
                        builder.setCancelable(false);
                        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    }
                    else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(response.body().getMsg());
                        builder.setCancelable(false);
                        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ProfileUpdate> call, Throwable t) {
                if (getActivity() == null) return;
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (t instanceof SocketTimeoutException) {

                    Toast.makeText(getActivity(), "Server Connection Timeout", Toast.LENGTH_LONG).show();
                } else {

                    Toast.makeText(getActivity(), "Check internet connection and try again", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * First step of the number change: sends the entered number with uId. On success, the OK
     * button of the result dialog opens a second dialog for the new number and OTP, which
     * continues in updateMObileNo_2.
     */
    public void updateMobileNo(final String mobileNo){
        progressDialog  = ProgressDialog.show(getActivity(),"Please Wait...","",true);
        ApiInterface apiInterface   = ApiClient.getClient().create(ApiInterface.class);
        Call<ChangeMobileNo> call   = apiInterface.changeMObileNo(mobileNo, uId);
        Log.e("url","change mobile no=="+call.request());
        call.enqueue(new Callback<ChangeMobileNo>() {
            @Override
            public void onResponse(Call<ChangeMobileNo> call, Response<ChangeMobileNo> response) {
                if (getActivity() == null) return;
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if(response.isSuccessful()){
                    // dialog_getOTP is always assigned by the touch listener before this method
                    // can be reached, since that listener is the only caller.
                    if(dialog_getOTP.isShowing()){
                        dialog_getOTP.dismiss();
                    }

                    // The server's success text is shown as the dialog message; the reply has no
                    // code check here, so any successful HTTP reply moves on to the OTP step.
                    final String success    = response.body().getSuccess();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(success);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // getActivity() is read again inside the button handler, which runs
                            // later than the null check at the top of onResponse.
                            LayoutInflater layoutInflater   = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view                       = layoutInflater.inflate(R.layout.change_mobile_no, null, false);

                            // This layout reuses the id ed_mobileNo for its own field, so the
                            // lookup is scoped to this dialog's view, not the fragment's.
                            final EditText ed_changeMobileNo            = view.findViewById(R.id.ed_mobileNo);
                            final EditText ed_OTP                       = view.findViewById(R.id.ed_OTP_changeMobile);
                            Button btn_submit_changeMobileNo            = view.findViewById(R.id.btn_submit);

                            AlertDialog.Builder builder_changeMobileNo  = new AlertDialog.Builder(getActivity());
                            builder_changeMobileNo.setView(view);
                            builder_changeMobileNo.setCancelable(true);
                            builder_changeMobileNo.setTitle("Change Number.");

                            // Kept in a field so updateMObileNo_2 can close the dialog after the
                            // OTP is accepted.
                            dialog_changeMObleNo    = builder_changeMobileNo.create();
                            dialog_changeMObleNo.show();
                            btn_submit_changeMobileNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both the new number and the OTP must be non-empty; neither
                                    // is length-checked before sending.
                                    if(TextUtils.isEmpty(ed_changeMobileNo.getText().toString().trim())){
                                        Toast.makeText(getActivity(), "Please enter mobile no.", Toast.LENGTH_LONG).show();
                                    }
                                    else if(TextUtils.isEmpty(ed_OTP.getText().toString().trim())){
                                        Toast.makeText(getActivity(), "Please enter OTP.", Toast.LENGTH_LONG).show();
                                    }
                                    else{
                                        updateMObileNo_2(ed_changeMobileNo.getText().toString().trim(), ed_OTP.getText().toString().trim());
                                    }
                                }
                            });
                        }
                    });
                    builder.show();
                }
                else{
                    Toast.makeText(getActivity(), "No Response From Server.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ChangeMobileNo> call, Throwable t) {
                if (getActivity() == null) return;
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getActivity(), "No Response From Server.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second step of the number change: sends the new number, uId and the OTP. On a successful
     * HTTP reply, it closes the OTP dialog, toasts the server text and reloads the profile so
     * ed_mobileNo shows the stored number.
     */
    public void updateMObileNo_2(String mobileNo, String otp){
        progressDialog  = ProgressDialog.show(getActivity(),"Please Wait...","",true);

        ApiInterface apiInterface   = ApiClient.getClient().create(ApiInterface.class);
        Call<ChangeMobileNo_2> call= apiInterface.changeMObileNo_2(mobileNo, uId, otp);
        Log.e("url","UpdateMObileNo=="+call.request());
        call.enqueue(new Callback<ChangeMobileNo_2>() {
            @Override
            public void onResponse(Call<ChangeMobileNo_2> call, Response<ChangeMobileNo_2> response) {
                if (getActivity() == null) return;
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if(response.isSuccessful()){
                    // dialog_changeMObleNo is set in updateMobileNo's OK handler, which is the
                    // only place this method is called from.
                    if(dialog_changeMObleNo.isShowing()){
                        dialog_changeMObleNo.dismiss();
                    }

                    String success  = response.body().getSuccess();
                    Toast.makeText(getActivity(), success, Toast.LENGTH_LONG).show();

                    // Reloading starts a new request, which replaces progressDialog with a fresh
                    // dialog.
                    getProfileData();
                }
                else{
                    Toast.makeText(getActivity(), "No Response From Server.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ChangeMobileNo_2> call, Throwable t) {
                if (getActivity() == null) return;
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getActivity(), "No Response From Server.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens a date picker that starts on today's date. Any date other than today is written into
     * tv_DateOfBirth and the age field is recomputed from it.
     */
    public void selectDate() {

        final SimpleDateFormat sdf1   = new SimpleDateFormat("dd-MM-yyyy");
        final Calendar c    = Calendar.getInstance();
        final int mYear     = c.get(Calendar.YEAR); // current year
        final int mMonth    = c.get(Calendar.MONTH); // current month
        final int mDay      = c.get(Calendar.DAY_OF_MONTH); // current day

        DatePickerDialog datePickerDialog   = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Both strings are built without zero padding, such as "5-3-1990". Parsing
                        // with dd-MM-yyyy still accepts them, and formatting pads the result to
                        // "05-03-1990".
                        String birthDate        = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        String today_date       = mDay + "-" + (mMonth + 1) + "-" + mYear;

                        try{
                            Date curr_date  = sdf1.parse(today_date);
                            Date birth_date = sdf1.parse(birthDate);
                            String birth_date_str   = sdf1.format(birth_date);

                            // Both dates are parsed from day-only strings, so both fall at
                            // midnight and equals is true exactly when today was picked.
                            if(birth_date.equals(curr_date)){

                                Toast.makeText(getActivity(), "Can not select current date.", Toast.LENGTH_LONG).show();
                            }
                            else{
                                tv_DateOfBirth.setText(birth_date_str);

                                //Calculate Age of User
                                getAge(year, monthOfYear, dayOfMonth);
                            }
                        } catch (ParseException e){
                            e.printStackTrace();
                        }
                    }

                }, mYear, mMonth, mDay);

        // The limit of one second before now blocks future days but still allows today, which is
        // why the equality check above is needed.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis()-1000);
        datePickerDialog.show();
    }

    /**
     * Subtracts the birth year from the current year and takes one off if this year's birthday has
     * not come yet. For example, for a birthday on 10 June checked on 5 March with a year
     * difference of 30, today's month is earlier, so the age becomes 29.
     */
    private void getAge(int year, int month, int day){
        Calendar dob    = Calendar.getInstance();
        Calendar today  = Calendar.getInstance();

        // month is zero-based, as the picker delivers it and as Calendar expects, so it must not
        // be shifted by one here.
        dob.set(year, month, day);

        int age         = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // On the birthday itself neither condition holds, so the full year difference is kept.
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))){
            age--;
        }

        String userAge      = String.valueOf(age);
        Log.e("userAge","=="+userAge);
        tv_age.setText(userAge);
    }

    @Override
    public void onClick(View view) {
        // ed_mobileNo and ed_mobileNoLayout are also registered with this listener but match no
        // case, so clicks on them do nothing here.
        switch (view.getId()) {
            case R.id.btn_submit:
                btnSubmit();
                break;
            case R.id.tv_DateOfBirth:
                selectDate();
                break;
        }
    }

}
