/*
 * Fetches the patient's medical record files for one doctor on the "My Records" screen. It follows
 * the same request flow as the appointment screen: doctor id from the "doctorId" extra, patient id
 * from shared preferences, and a connectivity check before getMyMedicalRecord is enqueued. On a
 * successful reply it reads the file list and the patient photo URL and logs who added the first
 * file; an empty list produces a "Record Not Available." toast. Failures hide the progress bar and
 * report either a timeout or a generic server message.
 */
package com.garvalia.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalia.ModelClass.DetailResponse;
import com.garvalia.R;
import com.garvalia.Util.ApiClient;
import com.garvalia.Util.ApiInterface;
import com.garvalia.Util.CheckInternetConn;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyRecords extends AppCompatActivity {
    RecyclerView rv_MedicalReport;
    ProgressBar progressBar_medicalRecord;
    Button btn_addRecord;
    String patientId, doctorId;
    SharedPreferences pref_userData;
    /**
     * Same preference file name as in MyAppointment, so both read the patient id saved under
     * "patientId".
     */
    public static final String MyPREFERENCES = "MyPrefs_USER_DATA";
    CheckInternetConn checkInternetConn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_records);
        //Init toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolText = (TextView) findViewById(R.id.tool_text);
        ImageView toolImg = (ImageView) findViewById(R.id.tool_img);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolText.setText("My Records");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rv_MedicalReport = (RecyclerView) findViewById(R.id.rv_MedicalReport);
        progressBar_medicalRecord=(ProgressBar)findViewById(R.id.progressBar_medicalRecord);

        // Vertical list layout with default item animations for the records view.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        rv_MedicalReport.setLayoutManager(linearLayoutManager);
        rv_MedicalReport.setItemAnimator(new DefaultItemAnimator());

        checkInternetConn=new CheckInternetConn();

        //get Doctor Id from Intent
        doctorId=getIntent().getStringExtra("doctorId");
        //get patient id from SharedPreferences
        pref_userData = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // A missing preference yields null, which is sent as the patient id without any check.
        patientId=pref_userData.getString("patientId",null);
        Log.i("responseBilling","patientId="+patientId);

        //if no internet, alert the user; else fetch the records
        if(!checkInternetConn.hasConnection(this)){
            checkInternetConn.showNetDisabledAlertToUser(this);
        }else{
            getMedicalRecord();
        }
    }

    private void getMedicalRecord() {
        // The Call is held in a local so onFailure can cancel it; a new service proxy is created
        // for each fetch.
        Call<DetailResponse> labReportCall=ApiClient.getClient().create(ApiInterface.class).getMyMedicalRecord(patientId, doctorId);
        labReportCall.enqueue(new Callback<DetailResponse>() {
            @Override
            public void onResponse(Call<DetailResponse> call, Response<DetailResponse> response) {
                Log.i("url","responseMedicaRec=="+call.request());
                // Whatever the outcome, the spinner is hidden and the list area revealed before
                // the response is examined.
                progressBar_medicalRecord.setVisibility(View.GONE);
                rv_MedicalReport.setVisibility(View.VISIBLE);

                // Only a 2xx reply has its body read; any other status gives the "No Response From
                // Server." toast.
                if(response.isSuccessful()){
                    ArrayList<DetailResponse.FileInfo> fileInfoArrayList=response.body().getFileInfo();
                    String patientImageUrl=response.body().getResult().getpPhoto();

                    // A non-empty list logs the first entry's addedBy value; an empty list tells
                    // the user no record exists.
                    if(!fileInfoArrayList.isEmpty()){
                        Log.i("responseMedicaRec","getAddedBy="+fileInfoArrayList.get(0).getAddedBy());
                    }else{
                        Toast.makeText(MyRecords.this, "Record Not Available.", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(MyRecords.this, "No Response From Server.", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<DetailResponse> call, Throwable t) {
                Log.i("responseMedicaRec","error="+t.getMessage());

                progressBar_medicalRecord.setVisibility(View.GONE);
                rv_MedicalReport.setVisibility(View.VISIBLE);

                // Cancels the failed call before choosing a message, with a separate toast for a
                // socket timeout.
                labReportCall.cancel();
                if(t instanceof SocketTimeoutException){
                    Toast.makeText(MyRecords.this, "Server Connection Timeout", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(MyRecords.this, "No Response From Server", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Default back handling followed by finish closes this screen.
        super.onBackPressed();
        finish();
    }
}
