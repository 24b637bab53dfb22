/*
 * Home screen where the patient searches clinics by city and an optional locality, with the
 * results pushed to the fragments in its four tabs. City names load at start, and choosing a city
 * loads that city's localities into the second field. Fragments register as DataUpdateListener; a
 * search then gives each of them the clinic and doctor lists, or failToGetData on any failure. The
 * last known device location is kept in lati and longi, sent with each search, and handed to the
 * CurrentLocation fragment as soon as both the location and that fragment's registration exist.
 */
package com.garvalia.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.garvalia.Fragements.CurrentLocation;
import com.garvalia.Fragements.MedicalRecord;
import com.garvalia.Fragements.MyDoctors;
import com.garvalia.Fragements.Profile_2;
import com.garvalia.ModelClass.Clinic;
import com.garvalia.ModelClass.ClinicDetails;
import com.garvalia.ModelClass.ClinicDoctorList;
import com.garvalia.ModelClass.GetAllCities;
import com.garvalia.ModelClass.GetAllLocations;
import com.garvalia.R;
import com.garvalia.Util.ApiClient;
import com.garvalia.Util.ApiInterface;
import com.garvalia.Util.CheckInternetConn;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookAppointment extends BaseActivity implements View.OnClickListener {

    /**
     * Callbacks for fragments that show search results. On success searchClinics calls
     * onDataUpdate and then onDoctorUpdate, always with non-null lists; otherwise it calls
     * failToGetData.
     */
    public interface DataUpdateListener {
        void onDataUpdate(ArrayList<ClinicDetails> clinics);

        void onDoctorUpdate(ArrayList<ClinicDoctorList> doctors);

        void failToGetData();
    }

    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to the location
     * prompt.
     */
    private static final int REQUEST_LOCATION = 101;

    Toolbar toolbar;
    DrawerLayout drawer_layout;
    ExpandableListView expandableList;
    AutoCompleteTextView ac_city, ac_location;
    Button btn_search;
    TabLayout tabLayout;
    ViewPager viewPager_home;
    /**
     * Registered fragments in registration order, with no duplicates; searches and location
     * updates go to these.
     */
    ArrayList<DataUpdateListener> dataUpdateListeners = new ArrayList<>();
    ArrayList<String> list_cities = new ArrayList<>();
    ArrayList<String> list_locations = new ArrayList<>();
    /**
     * Last known coordinates as strings. Both stay null until getCurrentLocation finds a fix, and
     * they are passed to the clinic search even while null.
     */
    String lati, longi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_appointment);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        expandableList = (ExpandableListView) findViewById(R.id.expandableList);
        ac_city = (AutoCompleteTextView) findViewById(R.id.ac_city);
        ac_location = (AutoCompleteTextView) findViewById(R.id.ac_location);
        btn_search = (Button) findViewById(R.id.btn_search);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager_home = (ViewPager) findViewById(R.id.viewPager_home);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Book Appointment");
        }

        // Setting the adapter first lets setupWithViewPager build the four tabs from getPageTitle
        // straight away.
        viewPager_home.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager_home);

        setUpDrawer(drawer_layout, expandableList, toolbar, viewPager_home);

        // Suggestions appear after one typed character.
        ac_city.setThreshold(1);
        ac_location.setThreshold(1);
        // Choosing a city clears any locality typed for the previous city and fetches the new
        // city's localities.
        ac_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the chosen city has replaced the field's text
                String cityName = ac_city.getText().toString().trim();
                ac_location.setText("");
                if (CheckInternetConn.hasConnection(BookAppointment.this)) {
                    getAllLocations(cityName);
                } else {
                    CheckInternetConn.showNetDisabledAlertToUser(BookAppointment.this);
                }
            }
        });
        btn_search.setOnClickListener(this);

        // The city list is fetched once each time the screen is created. Without a connection the
        // city field has no suggestions until the screen is created again.
        if (CheckInternetConn.hasConnection(this)) {
            getAllCities();
        } else {
            CheckInternetConn.showNetDisabledAlertToUser(this);
        }

        // Fine and coarse access are requested together. If fine access is already held, the last
        // known location is read at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        } else {
            getCurrentLocation();
        }
    }

    /**
     * Adds a fragment only once, however often it registers, for example again after its view is
     * rebuilt.
     */
    public void registerDataUpdateListener(DataUpdateListener listener) {
        if (!dataUpdateListeners.contains(listener)) {
            dataUpdateListeners.add(listener);
        }
        // the fragment registers from onCreateView: its views exist now
        if (listener instanceof CurrentLocation) {
            sendLocation();
        }
    }

    /**
     * Reads a cached fix rather than asking for a fresh one: GPS first, then the network provider
     * if GPS has none. A SecurityException, thrown when the permission is missing, is logged and
     * treated as no fix. With no fix, lati and longi keep their earlier values and nothing is
     * sent.
     */
    public void getCurrentLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (location != null) {
            lati = String.valueOf(location.getLatitude());
            longi = String.valueOf(location.getLongitude());
            Log.i("location", "lati=" + lati + " longi=" + longi);
            sendLocation();
        } else {
            Log.i("location", "no last known location");
        }
    }

    // hands the location to CurrentLocation once it has registered
    public void sendLocation() {
        // Either caller may run first. If the coordinates are not yet known this returns, and
        // getCurrentLocation calls it again once they are.
        if (lati == null || longi == null) {
            return;
        }
        // Only the first registered CurrentLocation receives the coordinates, passed through the
        // static latLong in a Bundle under the keys lati and longi.
        for (DataUpdateListener listener : dataUpdateListeners) {
            if (listener instanceof CurrentLocation) {
                Bundle bundle = new Bundle();
                bundle.putString("lati", lati);
                bundle.putString("longi", longi);
                CurrentLocation.latLong(bundle, this);
                return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            // Only the first result is checked; it belongs to fine location, which is first in the
            // request. A denial shows a message and leaves the coordinates null.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getCurrentLocation();
            } else {
                Toast.makeText(this, "Location permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                String cityName = ac_city.getText().toString().trim();
                String location = ac_location.getText().toString().trim();
                // A city is required. The locality may be empty and is then sent as an empty
                // string.
                if (cityName.isEmpty()) {
                    ac_city.setError("Please select city");
                    ac_city.requestFocus();
                    return;
                }
                if (CheckInternetConn.hasConnection(this)) {
                    searchClinics(location, cityName);
                } else {
                    CheckInternetConn.showNetDisabledAlertToUser(this);
                }
                break;
        }
    }

    /**
     * Fetches every city name and binds them to the city field. No progress dialog is shown, so
     * the screen stays usable while it loads, and a new ArrayAdapter is built over list_cities on
     * each answer.
     */
    public void getAllCities() {
        Call<GetAllCities> citiesCall = ApiClient.getClient().create(ApiInterface.class).getAllCities();
        citiesCall.enqueue(new Callback<GetAllCities>() {
            @Override
            public void onResponse(Call<GetAllCities> call, Response<GetAllCities> response) {
                Log.i("url", "responseCities==" + call.request());
                // A successful answer with no city list is treated the same as no answer.
                if (response.isSuccessful() && response.body() != null && response.body().getList_Cities() != null) {
                    list_cities.clear();
                    for (GetAllCities.Cities city : response.body().getList_Cities()) {
                        list_cities.add(city.getCityname());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(BookAppointment.this,
                            android.R.layout.simple_list_item_1, list_cities);
                    ac_city.setAdapter(adapter);
                } else {
                    Toast.makeText(BookAppointment.this, "No Response From Server", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<GetAllCities> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(BookAppointment.this, "Server Connection Timeout", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BookAppointment.this, "No Response From Server", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Loads the localities of one city behind a blocking progress dialog, which both callbacks
     * dismiss.
     */
    public void getAllLocations(String cityName) {
        progressDialog = ProgressDialog.show(this, "Please Wait...", "", true);
        Call<GetAllLocations> locationsCall = ApiClient.getClient().create(ApiInterface.class).getAllLocations(cityName);
        locationsCall.enqueue(new Callback<GetAllLocations>() {
            @Override
            public void onResponse(Call<GetAllLocations> call, Response<GetAllLocations> response) {
                Log.i("url", "responseLocations==" + call.request());
                progressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    ArrayList<GetAllLocations.Locations> locations = response.body().getList_location();
                    // The list is cleared before it is filled, and the adapter is replaced even
                    // when the list is empty, so suggestions from an earlier city never remain.
                    // For example, a city with no localities leaves the field with no suggestions
                    // and shows a message.
                    list_locations.clear();
                    if (locations != null) {
                        for (GetAllLocations.Locations location : locations) {
                            list_locations.add(location.getLocation());
                        }
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(BookAppointment.this,
                            android.R.layout.simple_list_item_1, list_locations);
                    ac_location.setAdapter(adapter);
                    if (list_locations.isEmpty()) {
                        Toast.makeText(BookAppointment.this, "Locations not available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(BookAppointment.this, "No Response From Server", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<GetAllLocations> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(BookAppointment.this, "Server Connection Timeout", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BookAppointment.this, "No Response From Server", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Searches clinics by coordinates, locality and city. A non-empty result gives every
     * registered fragment both lists; otherwise each fragment gets failToGetData and a message
     * explains why.
     */
    public void searchClinics(String location, String cityName) {
        progressDialog = ProgressDialog.show(this, "Please Wait...", "", true);
        Call<Clinic> clinicCall = ApiClient.getClient().create(ApiInterface.class)
                .getcliniclistbycitylocation(lati, longi, location, cityName);
        clinicCall.enqueue(new Callback<Clinic>() {
            @Override
            public void onResponse(Call<Clinic> call, Response<Clinic> response) {
                Log.i("url", "responseSearchClinic==" + call.request());
                progressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    ArrayList<ClinicDetails> clinics = response.body().getClinicDetails();
                    ArrayList<ClinicDoctorList> doctors = response.body().getDoctorList();
                    if (clinics != null && !clinics.isEmpty()) {
                        // A missing doctor list becomes an empty one, so listeners never receive
                        // null.
                        if (doctors == null) {
                            doctors = new ArrayList<>();
                        }
                        // the results show in the Clinics tab
                        viewPager_home.setCurrentItem(TAB_HOME);
                        // Iterates over a copy, so a listener that registers another listener
                        // during its callback cannot break the loop with a
                        // ConcurrentModificationException.
                        for (DataUpdateListener listener : new ArrayList<>(dataUpdateListeners)) {
                            listener.onDataUpdate(clinics);
                            listener.onDoctorUpdate(doctors);
                        }
                    } else {
                        // An empty or missing clinic list is reported to the fragments in the same
                        // way as a failed call.
                        notifyFailToGetData();
                        Toast.makeText(BookAppointment.this, "Clinics not found", Toast.LENGTH_LONG).show();
                    }
                } else {
                    notifyFailToGetData();
                    Toast.makeText(BookAppointment.this, "No Response From Server", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Clinic> call, Throwable t) {
                progressDialog.dismiss();
                notifyFailToGetData();
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(BookAppointment.this, "Server Connection Timeout", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BookAppointment.this, "No Response From Server", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Tells every registered fragment that the search gave nothing to show. It is used for empty
     * results, error statuses and transport failures alike.
     */
    public void notifyFailToGetData() {
        for (DataUpdateListener listener : new ArrayList<>(dataUpdateListeners)) {
            listener.failToGetData();
        }
    }

    /**
     * Supplies the four tab fragments. FragmentPagerAdapter calls getItem only the first time a
     * position is needed and then reuses the fragment it tagged, so the arguments given here are
     * fixed when the fragment is created.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {

        /**
         * Tab titles in display order; their count sets the number of tabs.
         */
        String[] titles = {"Clinics", "My Doctors", "Medical Records", "Profile"};

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_MY_DOCTORS:
                    return MyDoctors.newInstance(null, null);
                case TAB_MEDICAL_RECORDS:
                    return MedicalRecord.newInstance(null, null);
                case TAB_PROFILE:
                    return Profile_2.newInstance(null, null);
                // Any position not matched above gets the clinic-results fragment, created with
                // whatever coordinates are known at that moment, possibly null. Later coordinates
                // reach it through sendLocation.
                default:
                    return CurrentLocation.newInstance(lati, longi);
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
