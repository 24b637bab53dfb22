/*
 * Shows the signed-in patient's medical records in a scrolling list fetched from the server.
 * onCreateView builds the list and reads the patient id saved in the "MyPrefs_USER_DATA"
 * preferences. It calls getMedicalRecord only if the connectivity check passes. That method queues
 * a Retrofit call whose callbacks run later, after the view has been returned. They either install
 * a FileDataAdapter over the returned files or show a toast, and the add button opens the
 * AddRecord screen.
 */
package com.garvalia.Fragements;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garvalia.Activity.AddRecord;
import com.garvalia.Adapter.FileDataAdapter;
import com.garvalia.ModelClass.MedicalRecordResponse;
import com.garvalia.R;
import com.garvalia.Util.ApiClient;
import com.garvalia.Util.ApiInterface;
import com.garvalia.Util.CheckInternetConn;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MedicalRecord extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys that newInstance uses to store its two strings and that onCreate uses to read
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    public static final String MyPREFERENCES="MyPrefs_USER_DATA";
    SharedPreferences pref_userData;
    String patientId;
    Button btn_addRecord;
    RecyclerView rv_MedicalReport;
    ProgressBar progressBar_medicalRecord;
    CheckInternetConn checkInternetConn;

    public MedicalRecord() {
        // Required empty public constructor
    }

    /**
     * Factory that packs both strings into the arguments bundle, so they survive when the system
     * recreates the fragment through the empty constructor.
     */
    public static MedicalRecord newInstance(String param1, String param2) {
        MedicalRecord fragment = new MedicalRecord();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is absent when the fragment was built with the plain constructor, and the two
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.medical_record,container,false);
        btn_addRecord=view.findViewById(R.id.btn_addRecord);
        rv_MedicalReport=view.findViewById(R.id.rv_MedicalReport);
        progressBar_medicalRecord=view.findViewById(R.id.progressBar_medicalRecord);
        // A vertical linear layout manager is set now, so the list can lay out the adapter that
        // the callback attaches later.
        RecyclerView.LayoutManager mLayoutManager=new LinearLayoutManager(getActivity());
        rv_MedicalReport.setLayoutManager(mLayoutManager);
        rv_MedicalReport.setItemAnimator(new DefaultItemAnimator());

        checkInternetConn=new CheckInternetConn();

        pref_userData=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The "patientId" key is read with a null default, so patientId stays null when nothing
        // was saved under that key.
        patientId=pref_userData.getString("patientId",null);

        Log.i("responseBilling","patientId="+patientId);

        btn_addRecord.setOnClickListener(this);

        // The fetch runs only when the check passes; otherwise the helper's alert is shown and the
        // list gets no adapter.
        if(checkInternetConn.hasConnection(getActivity())) {
            getMedicalRecord();
        }else {
            checkInternetConn.showNetDisabledAlertToUser(getActivity());
        }

        return view;
    }

    public void getMedicalRecord(){

        // enqueue makes the call asynchronous, so onCreateView returns at once and the results
        // arrive later in the callback below.
        Call<MedicalRecordResponse> medicalRecordResponseCall= ApiClient.getClient().create(ApiInterface.class).getMedicalRecord(patientId);
        medicalRecordResponseCall.enqueue(new Callback<MedicalRecordResponse>() {
            @Override
            public void onResponse(Call<MedicalRecordResponse> call, Response<MedicalRecordResponse> response) {
                Log.i("url","responseMedicaRec=="+call.request());
                // Both callbacks hide the progress bar and show the list first, so the spinner
                // stops even when no data arrives.
                progressBar_medicalRecord.setVisibility(View.GONE);
                rv_MedicalReport.setVisibility(View.VISIBLE);
                // the screen was left before the answer came: nothing to show it on
                if (getActivity() == null) return;
                if (response.isSuccessful()){

                    ArrayList<MedicalRecordResponse.FileInfo> listMedRec=response.body().getFileInfo();
                    // This local patientId hides the field, so the adapter gets the id the server
                    // sends back, not the one read from preferences.
                    String patientId=response.body().getResult().getPatientId();

                    // An empty file list sets no adapter and only shows a toast.
                    if (!listMedRec.isEmpty()){
                        Log.i("responseMedicaRec","getAddedBy="+listMedRec.get(0).getAddedBy());

                        FileDataAdapter fileDataAdapter=new FileDataAdapter(listMedRec,getActivity(),patientId);
                        rv_MedicalReport.setAdapter(fileDataAdapter);
                    }else {
                        Toast.makeText(getActivity(),"Medical Record Not Available.",Toast.LENGTH_LONG).show();
                    }

                }else {
                    // Any status outside 2xx, such as a 404 or a 500, lands here with the same
                    // text as a failed call that did not time out.
                    Toast.makeText(getActivity(),"No Response From Server.",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<MedicalRecordResponse> call, Throwable t) {
                Log.i("responseMedicaRec","error="+t.getMessage());
                progressBar_medicalRecord.setVisibility(View.GONE);
                rv_MedicalReport.setVisibility(View.VISIBLE);
                if (getActivity() == null) return;
                // A socket timeout gets its own message, and every other failure shares the
                // generic one.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), "Server Connection Timeout", Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(getActivity(),"No Response From Server",Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the add button registers this fragment as its listener, so this single case covers
        // every click it receives.
        switch (view.getId()){

            case R.id.btn_addRecord:
                // Opens AddRecord as a separate activity on top of the current one.
                startActivity(new Intent(getActivity(), AddRecord.class));
                break;
        }
    }

}
