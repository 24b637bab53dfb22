/*
 * Shows one doctor's profile for the "doctorId" intent extra. onCreate wires the views and, when a
 * connection is present, calls getDoctorDetails. Its Retrofit callback fills name, degree, gender
 * and photo from the first basic-details entry, and hands the clinic list to
 * FindDrAssociateClinicAdapter with the patient fields read from SharedPreferences. The contact
 * fields drName, dr_mobile and dr_email stay empty until that response arrives, so onClick's dial
 * and mail intents use whatever has loaded by then. Each social button tap runs its own request
 * through socialMediaLink, which opens the chosen link after a two-second delay or shows a toast.
 */
package com.garvalia.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalia.Adapter.FindDrAssociateClinicAdapter;
import com.garvalia.ModelClass.FindDrProcedure;
import com.garvalia.ModelClass.SocialMediaLinkResponse;
import com.garvalia.R;
import com.garvalia.Util.ApiClient;
import com.garvalia.Util.ApiInterface;
import com.garvalia.Util.CheckInternetConn;
import com.garvalia.Util.UrlClass;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindDoctorProcedure extends AppCompatActivity implements View.OnClickListener{

    Toolbar toolbar;
    SharedPreferences pref_userData;
    /**
     * Name of the private preferences file that onCreate reads the patient's name, mobile and id
     * from.
     */
    public static final String MyPREFERENCES = "MyPrefs_USER_DATA";
    /**
     * doctorId comes from the launching intent; the other three come from preferences and hold the
     * literal text "null" when their key is absent.
     */
    String patientId,doctorId,firstName,lastName;

    ImageView img_DrPic;
    TextView tv_DrName,tv_DrDegree;
    RecyclerView rv_associateClinics;
    RatingBar ratingBar_Dr;
    LinearLayout layout_FindDr,layout_phoneCall,layout_email,layout_facebook,layout_twitter;
    ProgressBar progressBar_findDr;

    /**
     * Empty defaults mean a tap on call or email before the details arrive builds "tel:" or
     * "mailto:" with no address, rather than concatenating a null as "null".
     */
    String drName="",dr_mobile="",dr_email="",mobile_patient="";
    /**
     * Overwritten with fixed text on every email tap.
     */
    String mali_subject,mail_body;
    CheckInternetConn checkInternetConn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_doctor_procedure);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolText = (TextView) findViewById(R.id.tool_text);
        ImageView toolImg = (ImageView) findViewById(R.id.tool_img);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolText.setText(R.string.findDrProcedure);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        }
        // The toolbar arrow goes through onBackPressed, so both exits finish the activity the same
        // way.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        checkInternetConn =new CheckInternetConn();

        // doctorId is null when the extra is absent, and it is passed unchecked to both API calls.
        Intent intent =getIntent();
        doctorId =intent.getStringExtra("doctorId");
        Log.i("doctorId","ID=="+doctorId);

        pref_userData = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        firstName = pref_userData.getString("firstName","null");
        lastName=pref_userData.getString("lastName","null");
        mobile_patient=pref_userData.getString("mobile","null");
        patientId=pref_userData.getString("patientId","null");

        img_DrPic =(ImageView)findViewById(R.id.img_DrPic);
        tv_DrName = (TextView)findViewById(R.id.tv_DrName);
        tv_DrDegree = (TextView)findViewById(R.id.tv_DrDegree);
        rv_associateClinics=(RecyclerView) findViewById(R.id.rv_associateClinics);
        ratingBar_Dr=(RatingBar)findViewById(R.id.ratingBar_Dr);
        layout_phoneCall=(LinearLayout)findViewById(R.id.layout_phoneCall);
        layout_email=(LinearLayout)findViewById(R.id.layout_email);
        layout_facebook=(LinearLayout)findViewById(R.id.layout_facebook);
        layout_twitter=(LinearLayout)findViewById(R.id.layout_twitter);
        progressBar_findDr=(ProgressBar)findViewById(R.id.progressBar_findDr);
        layout_FindDr=(LinearLayout)findViewById(R.id.layout_FindDr);

        // Fixed rating; it is not taken from the server response.
        ratingBar_Dr.setRating(3.5f);

        layout_phoneCall.setOnClickListener(this);
        layout_email.setOnClickListener(this);
        layout_facebook.setOnClickListener(this);
        layout_twitter.setOnClickListener(this);


        // A layout manager must be set before the adapter assigned later can lay out any rows.
        LinearLayoutManager  linearLayoutManager = new LinearLayoutManager(this);
        rv_associateClinics.setLayoutManager(linearLayoutManager);
        rv_associateClinics.setItemAnimator(new DefaultItemAnimator());

        // Without a connection no request is made, so the progress bar and content layout keep the
        // visibility the layout file gives them.
        if (checkInternetConn.hasConnection(this)){
            getDoctorDetails();
        }else {
            checkInternetConn.showNetDisabledAlertToUser(FindDoctorProcedure.this);
        }

    }


    /**
     * Fetches the doctor's profile and clinics asynchronously; the callbacks run on the main
     * thread, so they update views directly.
     */
    public void getDoctorDetails() {


        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<FindDrProcedure> call = apiInterface.getDoctorDetails(doctorId);
        call.enqueue(new Callback<FindDrProcedure>() {                    //enqueue means added data in queue
            @Override
            public void onResponse(Call<FindDrProcedure> call, Response<FindDrProcedure> response) {

                // The spinner is swapped for the content on any HTTP reply, so a non-2xx status
                // still shows the unfilled layout.
                progressBar_findDr.setVisibility(View.GONE);
                layout_FindDr.setVisibility(View.VISIBLE);

                Log.i("url", "responseFindDr=" +call.request());
                if (response.isSuccessful()){   // this give the data successfully into POJO class object response

                    // The success code is only logged; it does not affect which branch runs.
                    String responseCode=response.body().getSuccess();
                    ArrayList<FindDrProcedure.AssociateClinics> list_associateClinics= response.body().getList_AssociateClinics();
                    ArrayList<FindDrProcedure.DoctorBasicDetails> doctorDetails=response.body().getList_DoctorBasicDetails();

                    Log.i("responseFindDr", "responseCode=" +responseCode);
                    // These logs are guarded because either list can come back empty.
                    if (!doctorDetails.isEmpty()) {
                        Log.i("responseFindDr", "getDrName=" +doctorDetails.get(0).getDrName());
                        Log.i("responseFindDr", "getDegreeName=" +doctorDetails.get(0).getDegreeName());
                    }
                    if (!list_associateClinics.isEmpty()) {
                        Log.i("responseFindDr", "getClinicName=" +list_associateClinics.get(0).getClinicName());
                    }

                    //Basic details
                    if (!doctorDetails.isEmpty()){

                        tv_DrName.setText("Dr. "+doctorDetails.get(0).getDrName());
                        drName=doctorDetails.get(0).getDrName();
                        dr_mobile=doctorDetails.get(0).getMobile();
                        dr_email=doctorDetails.get(0).getEmail();
                        String  gender=doctorDetails.get(0).getGender();

                        // Only "1" maps to Male; any other value, for example "0" or "2", shows
                        // Female.
                        if (gender.equals("1"))
                            gender="Male";
                        else
                            gender="Female";

                        // For example, degree "MBBS" with gender "1" displays "MBBS, Male".
                        tv_DrDegree.setText(doctorDetails.get(0).getDegreeName()+", "+gender);

                        // The response gives a relative picture path, which is appended to the
                        // picture base URL.
                        String doctor_pic_url = UrlClass.BASE_URL_PIC + doctorDetails.get(0).getDocPic();
                        // NO_CACHE skips Picasso's memory-cache lookup, so the photo is loaded
                        // again rather than served from memory.
                        Picasso.with(FindDoctorProcedure.this).load(doctor_pic_url)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(img_DrPic);
                    }

                    if(!list_associateClinics.isEmpty()){//If there are any associate clinics

                        // The doctor id comes from the first details entry and is passed with the
                        // patient's preference values, so the adapter can act for this patient.
                        FindDrAssociateClinicAdapter associateClinicAdapter = new FindDrAssociateClinicAdapter(FindDoctorProcedure.this, list_associateClinics,
                                doctorDetails.get(0).getDoctorId(),mobile_patient,firstName,lastName,patientId);
                        rv_associateClinics.setAdapter(associateClinicAdapter);
                    }

                }else {

                    Toast.makeText(FindDoctorProcedure.this, "Fail to get data", Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onFailure(Call<FindDrProcedure> call, Throwable t) {
                // Reached on network or parsing failure, when no HTTP response was obtained.
                Log.i("responseFindDr", "error=" +t.getMessage());

                // A timeout gets its own message; every other failure gets the generic one.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(FindDoctorProcedure.this, "Server Connection Timeout", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(FindDoctorProcedure.this, "No Response From Server", Toast.LENGTH_LONG).show();
                }

                // Reveals the layout even on failure, so the spinner never stays on screen.
                progressBar_findDr.setVisibility(View.GONE);
                layout_FindDr.setVisibility(View.VISIBLE);
            }
        });

    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.layout_phoneCall:

                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent in = new Intent(Intent.ACTION_DIAL);
                in.setData(Uri.parse("tel:"+dr_mobile));
                startActivity(in);
                break;

            case R.id.layout_email:

                mali_subject = "Klinico App - your subjet here";
                mail_body = "Klinico App - your body here";

                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                // The URI is built by plain concatenation; the empty "" literals add nothing.
                intent1.setData(Uri.parse("mailto:"+dr_email+"?subject=" +""+ mali_subject + "&body=" +""+mail_body));
                try {
                    startActivity(intent1);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(FindDoctorProcedure.this, "No Mail App Found", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.layout_facebook:
                // "F" or "T" tells socialMediaLink which of the two returned links to open.
                socialMediaLink("F");
                break;

            case R.id.layout_twitter:
                socialMediaLink("T");
                break;

            default:
                break;
        }

    }

    /**
     * Fetches both social links for doctorId in one request and, after a two-second delay, opens
     * the one that socialStatus selects.
     */
    public void socialMediaLink(final String socialStatus) {
        // The dialog cannot be cancelled, so it blocks input until one of the callback paths
        // dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(FindDoctorProcedure.this,"Please wait...",
                "", false);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<SocialMediaLinkResponse> socialMediaLinkResponseCall = apiService.getSocialMediaLink(doctorId);
        Log.e("url", "socialMediaLink==" +socialMediaLinkResponseCall.request());
        socialMediaLinkResponseCall.enqueue(new Callback<SocialMediaLinkResponse>() {
            @Override
            public void onResponse(Call<SocialMediaLinkResponse> call, Response<SocialMediaLinkResponse> response) {

                if (response.isSuccessful()){
                    Log.e("response", "socialLink==" +response.body().toString());

                    ArrayList<SocialMediaLinkResponse.Result> list_result=response.body().getList_result();
                    // An empty result list gives null links, which later falls through to the
                    // "Link Not Available" toast.
                    final String fb_link=list_result.isEmpty() ? null : list_result.get(0).getFbLink();
                    final String tweet_link=list_result.isEmpty() ? null : list_result.get(0).getTweetLink();

                    Log.e("response", "fb_link==" +fb_link);
                    Log.e("response", "tweet_link==" +tweet_link);

                    // The Handler is created on the main thread, so run() executes there after
                    // 2000 ms while the dialog stays up.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();

                            // TextUtils.isEmpty treats both null and "" as missing; for example,
                            // "F" with an empty fb_link shows the toast.
                            if (socialStatus.equals("F") && !TextUtils.isEmpty(fb_link)){
                                Uri uri = Uri.parse(fb_link);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                Log.e("response", "fb_link=IN="+fb_link);

                            }else if (socialStatus.equals("T") && !TextUtils.isEmpty(tweet_link)){
                                Uri uri = Uri.parse(tweet_link);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                Log.e("response", "tweet_link=IN="+tweet_link);
                            }else {
                                Toast.makeText(FindDoctorProcedure.this, "Link Not Available", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, 2000);
                }else {
                    // A non-2xx reply only closes the dialog; no message is shown.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SocialMediaLinkResponse> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Toast.makeText(FindDoctorProcedure.this, "Server Connection Error", Toast.LENGTH_LONG).show();
            }
        });

    }

}
