/*
 * Fetches the doctors linked to the stored patient and lists them with a MyDoctorListAdapter.
 * onCreateView sets up the list and reads the patient id from the "MyPrefs_USER_DATA" preferences.
 * It calls getMyDoctors only when the connectivity check passes. The Retrofit call is queued, so
 * the view is returned first and the callback later fills the list or shows a toast. The fragment
 * has no buttons and handles no clicks.
 */
package com.garvalia.Fragements;

import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garvalia.Adapter.MyDoctorListAdapter;
import com.garvalia.ModelClass.MyDoctorsModel;
import com.garvalia.R;
import com.garvalia.Util.ApiClient;
import com.garvalia.Util.ApiInterface;
import com.garvalia.Util.CheckInternetConn;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyDoctors extends Fragment {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    RecyclerView rv_MyDrList;
    ProgressBar progressBar_MyDr;
    CheckInternetConn checkInternetConn;

    public static final String MyPREFERENCES="MyPrefs_USER_DATA";
    SharedPreferences pref_userData;
    String patientId;

    public MyDoctors() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the arguments bundle, which the system keeps when it recreates the
     * fragment through the empty constructor.
     */
    public static MyDoctors newInstance(String param1, String param2) {
        MyDoctors fragment = new MyDoctors();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.my_doctors, container, false);
        progressBar_MyDr=v.findViewById(R.id.progressBar_MyDr);
        rv_MyDrList=v.findViewById(R.id.rv_MyDrList);
        // The layout manager is set once here, while the adapter is attached only later, when the
        // server answers.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        rv_MyDrList.setLayoutManager(linearLayoutManager);
        rv_MyDrList.setItemAnimator(new DefaultItemAnimator());

        checkInternetConn=new CheckInternetConn();

        pref_userData=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Unlike MedicalRecord, the default here is the four-letter text "null", so a missing id
        // is passed on as that word rather than as a null reference.
        patientId=pref_userData.getString("patientId","null");

        // Without a connection no request is made; the helper's alert is shown and the list gets
        // no adapter.
        if(checkInternetConn.hasConnection(getActivity())) {
            getMyDoctors();
        }else {
            checkInternetConn.showNetDisabledAlertToUser(getActivity());
        }

        return v;
    }

    public void getMyDoctors(){

        // The id read above goes to getMyDoctors, and the reply is handled asynchronously in the
        // callback below.
        Call<MyDoctorsModel> myDoctorsModelCall=ApiClient.getClient().create(ApiInterface.class).getMyDoctors(patientId);
        myDoctorsModelCall.enqueue(new Callback<MyDoctorsModel>() {
            @Override
            public void onResponse(Call<MyDoctorsModel> call, Response<MyDoctorsModel> response) {
                // Both callbacks hide the spinner and show the list first, so loading ends even on
                // an empty or failed reply.
                progressBar_MyDr.setVisibility(View.GONE);
                rv_MyDrList.setVisibility(View.VISIBLE);
                Log.i("url","ResponseMyDoctor=="+call.request());
                // the screen was left before the answer came: nothing to show it on
                if (getActivity() == null) return;
                // isSuccessful is true only for 2xx codes; for example, a 500 reply skips to the
                // toast below.
                if (response.isSuccessful()){
                    ArrayList<MyDoctorsModel.MyDoctorsList> listMyDr=response.body().getList_myDr();
                    // An empty list installs no adapter, so the list stays blank and a toast
                    // explains why.
                    if(!listMyDr.isEmpty()) {
                        MyDoctorListAdapter myDrListAdapter = new MyDoctorListAdapter(getActivity(), listMyDr);
                        rv_MyDrList.setAdapter(myDrListAdapter);
                    }else {
                        Toast.makeText(getActivity(),"Doctors not available.",Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(getActivity(),"No Response From Server",Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onFailure(Call<MyDoctorsModel> call, Throwable t) {
                progressBar_MyDr.setVisibility(View.GONE);
                rv_MyDrList.setVisibility(View.VISIBLE);
                if (getActivity() == null) return;
                // A timeout gets a distinct message, and any other failure shows the same text as
                // an unsuccessful status code.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), "Server Connection Timeout", Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(getActivity(),"No Response From Server",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
