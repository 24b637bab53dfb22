/*
 * Shows the device's current address, plus nearby clinics and their doctors within a radius picked
 * on a seek bar. The static latLong stores the coordinates in static fields and reverse-geocodes
 * them into the address view. getClinics sends those coordinates and the radius text to the
 * clinics API, then fills one list of clinics and one of doctors. Seek-bar changes and
 * swipe-to-refresh each call getClinics, and the host BookAppointment can push results in through
 * the listener methods. Views are bound in onCreateView, so latLong and getClinics need it to have
 * run first, and getClinics sends whatever latLong last stored.
 */
package com.garvalia.Fragements;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalia.Activity.BookAppointment;
import com.garvalia.Adapter.BookAppointmentAdapter;
import com.garvalia.Adapter.ClinicDoctorListAdapter;
import com.garvalia.ModelClass.Clinic;
import com.garvalia.ModelClass.ClinicDetails;
import com.garvalia.ModelClass.ClinicDoctorList;
import com.garvalia.R;
import com.garvalia.Util.ApiClient;
import com.garvalia.Util.ApiInterface;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CurrentLocation extends Fragment implements BookAppointment.DataUpdateListener,View.OnClickListener {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    SeekBar seekBar;
    TextView tv_radius;
    /**
     * Static so the static latLong can reach it; it holds whichever view the most recent
     * onCreateView inflated.
     */
    static TextView tv_currentAddress;
    Button btn_ClinicList, btn_DrList;
    RecyclerView rv_clinics, rv_doctor;
    /**
     * Static for the same reason; latLong hides it when geocoding ends, whether or not an address
     * was found.
     */
    static ProgressBar progressBar_loc;
    ProgressDialog progressDialog;
    /**
     * Set by the swipe listener just before getClinics runs, so that call does not show
     * progressBar_clinc over the swipe spinner; getClinics sets it back to false on every call.
     */
    boolean isSwipeRefresh = false;
    SwipeRefreshLayout swipe_refresh;
    /**
     * Emptied at the start of each request together with both adapters, then replaced by the
     * response's own list.
     */
    ArrayList<ClinicDetails> clinicDetails = new ArrayList<>();
    ArrayList<ClinicDoctorList> lists_clinicDr = new ArrayList<>();
    ProgressBar progressBar_clinc;
    private String mParam1;
    private String mParam2;
    /**
     * Strings last given to latLong, sent to the API unchanged; they stay null until latLong has
     * run.
     */
    static String lati, longi;


    public CurrentLocation() {
        // Required empty public constructor
    }

    /**
     * Reads lati and longi from the bundle, parses them as doubles and asks the Geocoder for at
     * most one address. getFromLocation works synchronously, so the calling thread waits for it.
     * An empty result or an IOException only hides the spinner and leaves the earlier address text
     * in place.
     */
    public static void latLong(Bundle result, Context context) {
        lati = result.getString("lati");
        longi = result.getString("longi");
        double latitude = Double.valueOf(lati);
        double longitude = Double.valueOf(longi);
        Log.e("inFragmnetCurrLocation", "lati=" + lati + " longi=" + longi);

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        try {
            List<Address> listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (listAddresses == null || listAddresses.isEmpty()) {
                progressBar_loc.setVisibility(View.GONE);
                return;
            }

            // Only the first address line is shown; the other parts are read for logging.
            String address = listAddresses.get(0).getAddressLine(0);
            String city = listAddresses.get(0).getLocality();
            String state = listAddresses.get(0).getAdminArea();
            String country = listAddresses.get(0).getCountryName();
            String postalCode = listAddresses.get(0).getPostalCode();
            String knownName = listAddresses.get(0).getFeatureName();

            Log.d("addresses", "address=" + address);
            Log.d("addresses", "city=" + city);
            Log.d("addresses", "state=" + state);
            Log.d("addresses", "country=" + country);
            Log.d("addresses", "postalCode=" + postalCode);
            Log.d("addresses", "knownName=" + knownName);
            progressBar_loc.setVisibility(View.GONE);
            tv_currentAddress.setText(address);
        } catch (IOException e) {
            e.printStackTrace();
            progressBar_loc.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the two values under ARG_PARAM1 and ARG_PARAM2 in the fragment's arguments, which the
     * framework keeps when it re-creates the fragment.
     */
    public static CurrentLocation newInstance(String param1, String param2) {
        CurrentLocation fragment = new CurrentLocation();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        Log.e("inFragmnetCurrLocation", "2-lati=" + param1 + " 2-longi=" + param2);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("lati");
            mParam2 = getArguments().getString("longi");
            Log.e("inFragmnetCurrLocation", "3-lati=" + mParam1 + " 3-longi=" + mParam2);
        }
        Log.e("currentLoc", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_current_location, container, false);
        Log.e("currentLoc", "onCreateView");
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        seekBar = view.findViewById(R.id.seekBar);
        tv_currentAddress = view.findViewById(R.id.tv_currentAddress);
        tv_radius = view.findViewById(R.id.tv_radius);
        progressBar_loc = view.findViewById(R.id.progressBar_loc);
        btn_ClinicList = view.findViewById(R.id.btn_ClinicList);
        btn_DrList = view.findViewById(R.id.btn_DrList);
        rv_clinics = view.findViewById(R.id.rv_clinics);
        rv_doctor = view.findViewById(R.id.rv_doctor);
        progressBar_clinc = view.findViewById(R.id.progressBar_clinc);
        LinearLayoutManager lnm = new LinearLayoutManager(getActivity());
        rv_clinics.setLayoutManager(lnm);
        rv_clinics.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager lnm1 = new LinearLayoutManager(getActivity());
        rv_doctor.setLayoutManager(lnm1);
        rv_doctor.setItemAnimator(new DefaultItemAnimator());

        // Shows the bar's starting value before any drag, because getClinics reads the radius from
        // this text and not from the bar.
        tv_radius.setText(String.valueOf(seekBar.getProgress()));
         // Setting a listener does not fire onProgressChanged, so no request starts here; the
         // first load comes from a drag, a swipe or the host activity.
         getSeekBarValue();
        swipeRefreshData();

        btn_ClinicList.setOnClickListener(this);
        btn_DrList.setOnClickListener(this);

        ((BookAppointment) getActivity()).registerDataUpdateListener(this);

        return view;
    }

    /**
     * Loads clinics and doctors around lati and longi within the radius shown in tv_radius, shows
     * the clinic list and prepares the doctor list for the doctor button.
     */
    public void getClinics() {

        // A swipe-started call already shows the swipe spinner, so only other callers show
        // progressBar_clinc; either way the flag ends false, ready for the next call.
        if (!isSwipeRefresh) {
            isSwipeRefresh = false;
            progressBar_clinc.setVisibility(View.VISIBLE);
        } else {
            isSwipeRefresh = false;
        }
        // Clearing both lists and adapters first means nothing old is shown while the request
        // runs, and a failed request leaves both lists empty.
        clinicDetails.clear();
        rv_clinics.setAdapter(null);
        lists_clinicDr.clear();
        rv_doctor.setAdapter(null);

        // The radius is sent as the digits of the bar value, so a bar at 25 sends "25".
        String rad = tv_radius.getText().toString().trim();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<Clinic> callGetClinics = apiInterface.getClinics(lati, longi, rad);
        callGetClinics.enqueue(new Callback<Clinic>() {
            @Override
            public void onResponse(Call<Clinic> call, Response<Clinic> response) {
                Log.e("url", "clinic=" + call.request());
                Log.e("response", "==" + response.isSuccessful());

                // Spinners stop before the activity check, so they also stop when the screen has
                // gone.
                progressBar_clinc.setVisibility(View.GONE);
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                // the screen was left before the answer came: nothing to show it on
                if (getActivity() == null) return;

                if (response.isSuccessful()) {

                    // The fields now refer to the response's lists, so the clear() calls at the
                    // next request empty those same lists.
                    clinicDetails = response.body().getClinicDetails();
                    lists_clinicDr = response.body().getDoctorList();

                    // Clinics and doctors are checked separately: an empty clinic list only shows
                    // a message and leaves the clinic view as it was, while the doctor list still
                    // gets its adapter.
                    if (clinicDetails.isEmpty()) {
                        Toast.makeText(getActivity(), "Clinics not found", Toast.LENGTH_LONG).show();
                    } else {
                        // A non-empty result switches back to the clinic view, even if the doctor
                        // view was showing.
                        rv_clinics.setVisibility(View.VISIBLE);
                        rv_doctor.setVisibility(View.GONE);

                        BookAppointmentAdapter adapter = new BookAppointmentAdapter(getActivity(), clinicDetails);
                        rv_clinics.setAdapter(adapter);
                    }

                    // The doctor adapter is set without changing visibility; the doctors appear
                    // only after the doctor button is pressed.
                    if (!lists_clinicDr.isEmpty()) {
                        ClinicDoctorListAdapter adapter1 = new ClinicDoctorListAdapter(getActivity(), lists_clinicDr);
                        rv_doctor.setAdapter(adapter1);
                    } else {
                        Toast.makeText(getActivity(), "Doctor not found", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Fali to get Data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Clinic> call, Throwable t) {
                progressBar_clinc.setVisibility(View.GONE);
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                if (getActivity() == null) return;
                // A timeout gets its own message; any other failure gets the general one.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), "Server Connection Timeout",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "No Response From Server", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void swipeRefreshData() {
        swipe_refresh.setColorSchemeColors(
                Color.BLUE,
                Color.YELLOW,
                Color.RED,
                Color.GREEN);

        // Each pull sets the flag and reloads with the current radius and coordinates.
        swipe_refresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        isSwipeRefresh = true;
                        getClinics();
                    }
                }
        );
    }
    public  void getSeekBarValue()
    {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // onProgressChanged fires for each step while dragging, so each step updates the
                // radius text and starts a new request. The text must be set first because
                // getClinics reads it.
                tv_radius.setText(String.valueOf(progress));
                getClinics();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * Only logs; nothing loads or clears when visibility changes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.e("currentLoc", "Visible");
        } else {
            Log.e("currentLoc", "Invisible");
        }
    }

    /**
     * This and the lifecycle overrides after it only log the call and add no loading or cleanup.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.e("currentLoc", "onStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("currentLoc", "onPause");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("currentLoc", "onStart");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("currentLoc", "onAttach");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("currentLoc", "onActivityCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("currentLoc", "onResume");
    }

    /**
     * Called by the host with clinics it fetched; shows them and switches to the clinic view but
     * leaves the fields clinicDetails and lists_clinicDr unchanged.
     */
    @Override
    public void onDataUpdate(ArrayList<ClinicDetails> newData) {

        progressBar_clinc.setVisibility(View.GONE);
        rv_clinics.setVisibility(View.VISIBLE);
        rv_doctor.setVisibility(View.GONE);
        BookAppointmentAdapter adapter = new BookAppointmentAdapter(getActivity(), newData);
        rv_clinics.setAdapter(adapter);


    }

    /**
     * Sets the doctor adapter without changing which list is visible.
     */
    @Override
    public void onDoctorUpdate(ArrayList<ClinicDoctorList> lists_clinicdr) {
        progressBar_clinc.setVisibility(View.GONE);
        ClinicDoctorListAdapter adapter = new ClinicDoctorListAdapter(getActivity(), lists_clinicdr);
        rv_doctor.setAdapter(adapter);
    }

    /**
     * Only stops the spinner; whatever lists were showing stay as they are.
     */
    @Override
    public void failToGetData() {
        progressBar_clinc.setVisibility(View.GONE);
    }

    /**
     * Both adapters stay set, so the buttons only toggle which list is visible and start no
     * request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ClinicList:
                rv_clinics.setVisibility(View.VISIBLE);
                rv_doctor.setVisibility(View.GONE);
                break;
            case R.id.btn_DrList:

                rv_clinics.setVisibility(View.GONE);
                rv_doctor.setVisibility(View.VISIBLE);
                break;
        }
    }

}
