/*
 * Shows the details of one past appointment. It reads the clinic, patient and appointment ids from
 * the launching Intent, checks connectivity, and then requests the history record through
 * Retrofit. The asynchronous callback dismisses the progress dialog and fills the patient, doctor
 * and KIN header from the first appointment record. It then copies the drug and file arrays into
 * the lists behind two RecyclerViews (drugs vertical, files horizontal) and shows or hides the
 * procedure panel. init must run after setContentView because every view lookup depends on the
 * inflated layout.
 */
package com.garvalia.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalia.Adapter.DrugAdapter;
import com.garvalia.Adapter.FileAdapter;
import com.garvalia.ModelClass.HistoryResponse;
import com.garvalia.R;
import com.garvalia.Util.ApiClient;
import com.garvalia.Util.ApiInterface;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryDetail extends AppCompatActivity {

    /**
     * Container for the procedure text; hidden whenever the response's procedure data is null or
     * empty.
     */
    LinearLayout ll_ProcInfo;
    RecyclerView rv_Drug, rv_File;
    TextView txt_PatientNm, txt_DocName, txt_KIVCode, txt_ProcInfo;
    /**
     * Filled from the Intent extras "clinic_id", "pateint_id" and "apt_id"; a missing extra leaves
     * null, which is sent unchanged in the request. ApptId and ClinicId are also handed to
     * FileAdapter.
     */
    String ClinicId, PateintId, ApptId;
    /**
     * Backing lists for the two adapters, refilled from the response arrays on each successful
     * callback.
     */
    ArrayList<HistoryResponse.Druginfo> arr_drugResponce = new ArrayList<>();
    ArrayList<HistoryResponse.FileInfo> arr_fileResponce = new ArrayList<>();
    Context context;
    ApiInterface apiInterface;
    ProgressDialog pDialog;
    ImageView img_Back;

    /**
     * Raw arrays from the latest response; only element 0 of the appointment array is ever
     * displayed.
     */
    HistoryResponse.ApptInfo[] apptResponce;
    HistoryResponse.Druginfo[] drugResponce;
    HistoryResponse.FileInfo[] fileResponce;
    DrugAdapter drugAdapter;
    FileAdapter fileAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        // Runs after setContentView so that findViewById inside init finds the inflated views.
        init();
    }

    private void init() {
        Intent intent = getIntent();
        ClinicId = intent.getStringExtra("clinic_id");
        PateintId = intent.getStringExtra("pateint_id");
        ApptId = intent.getStringExtra("apt_id");

        Log.e("History", "Clinic Id = " + ClinicId + "\nPateintId = " + PateintId + "\nApptId = " + ApptId);

        //Init toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolText = (TextView) findViewById(R.id.tool_text);
        ImageView toolImg = (ImageView) findViewById(R.id.tool_img);
        // Installing the toolbar first makes getSupportActionBar refer to it; the built-in title
        // is blanked because the custom tool_text view carries the visible title.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolText.setText("Drug Details");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        }
        // The toolbar's up arrow takes the same path as the hardware back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txt_PatientNm = findViewById(R.id.txt_userNm);
        txt_DocName = findViewById(R.id.txt_docName);
        txt_KIVCode = findViewById(R.id.txt_userpCode);
        txt_ProcInfo = findViewById(R.id.txt_procInfo);
        ll_ProcInfo = findViewById(R.id.ll_procinfo);
        
        context = this;
        rv_Drug = findViewById(R.id.rv_drug);
        rv_File = findViewById(R.id.rv_file);
        // Tells each RecyclerView that adapter content changes do not alter its own size, so it
        // can skip a full relayout.
        rv_Drug.setHasFixedSize(true);
        rv_File.setHasFixedSize(true);
        LinearLayoutManager llmManager = new LinearLayoutManager(context);
        rv_Drug.setLayoutManager(llmManager);

        // Files scroll sideways in one row, while the drug list above uses the default vertical
        // layout.
        LinearLayoutManager llmFileManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rv_File.setLayoutManager(llmFileManager);

        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // A single dialog is created here, shown before the request and dismissed in both
        // callbacks.
        pDialog = new ProgressDialog(context);

        // getActiveNetworkInfo returns null when no network exists, so it is null-checked before
        // isConnected. When offline, no request is made and the labels keep their layout defaults.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
            historyData(ClinicId, PateintId, ApptId);
        } else {
            pDialog.dismiss();
            Toast.makeText(context, "No internate", Toast.LENGTH_SHORT).show();
        }
    }

    private void historyData(String clinicId, String pateintId, final String apptId) {

        apiInterface.getHistory(clinicId, pateintId, apptId).enqueue(new Callback<HistoryResponse>() {
            @Override
            public void onResponse(Call<HistoryResponse> call, Response<HistoryResponse> response) {
                // Dismissing first means every exit path, including the null-body return, closes
                // the dialog.
                pDialog.dismiss();
                // Clearing before refilling keeps a repeated response from appending duplicate
                // rows.
                arr_drugResponce.clear();
                arr_fileResponce.clear();
                Log.i("url", "HIstorydetails==" + call.request());
                HistoryResponse historyResponse = response.body();
                // Retrofit gives a null body for non-2xx responses, so this check also catches
                // HTTP errors; the screen is then left unfilled.
                if (historyResponse == null) {
                    Toast.makeText(context, "No Response From Server", Toast.LENGTH_LONG).show();
                    return;
                }
                apptResponce = response.body().getAppointmentInfo();
                drugResponce = response.body().getDrugInfo();
                fileResponce = response.body().getFileInfo();

                if (apptResponce.length > 0) {
                    Log.e("history", "Data = " + apptResponce[0].getPatient_fullName());
                }

                // Only the first appointment record is shown; with an empty array the labels keep
                // their prefixes without values.
                if (apptResponce.length > 0) {
                    txt_PatientNm.setText("Patient Name : " + apptResponce[0].getPatient_fullName());
                    txt_DocName.setText("Doctor Name : Dr. " + apptResponce[0].getDoctor_fullName());
                    txt_KIVCode.setText("KIN Number : " + apptResponce[0].getpCode());
                } else {
                    txt_PatientNm.setText("Patient Name : ");
                    txt_DocName.setText("Doctor Name : ");
                    txt_KIVCode.setText("KIN Number : ");
                }

                // For example, three drug entries are copied into the list, a new DrugAdapter is
                // bound, and three rows are shown. An empty array binds no adapter.
                if (drugResponce.length > 0) {
                    for (int i = 0; i < drugResponce.length; i++) {
                        arr_drugResponce.add(drugResponce[i]);
                    }
                    drugAdapter = new DrugAdapter(arr_drugResponce, context);
                    rv_Drug.setAdapter(drugAdapter);
                    drugAdapter.notifyDataSetChanged();
                }

                if (fileResponce.length > 0) {
                    for (int i = 0; i < fileResponce.length; i++) {
                        arr_fileResponce.add(fileResponce[i]);
                    }
                    fileAdapter = new FileAdapter(arr_fileResponce, context, ApptId, ClinicId);
                    rv_File.setAdapter(fileAdapter);
                    fileAdapter.notifyDataSetChanged();
                }
                // The null test comes first so that equalsIgnoreCase is never called on null; both
                // null and "" hide the panel.
                if ((response.body().getProcedureData()==null)||response.body().getProcedureData().equalsIgnoreCase("")){
                    ll_ProcInfo.setVisibility(View.GONE);

                }else {
                    ll_ProcInfo.setVisibility(View.VISIBLE);
                    txt_ProcInfo.setText(response.body().getProcedureData());

                }

            }

            @Override
            public void onFailure(Call<HistoryResponse> call, Throwable t) {
                // The exception type picks the message: a socket timeout gets its own toast, and
                // every other failure shows the generic one.
                pDialog.dismiss();
                call.cancel();
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(context, "Server Connection Timeout", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "No Response From Server", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
