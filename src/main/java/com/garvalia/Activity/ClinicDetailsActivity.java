/*
 * Shows one clinic's profile screen. The opening hours arrive with the launching Intent and are
 * written straight into fixed day rows. The name, contacts, address, location, specialities and
 * doctors are fetched by a Retrofit call keyed on the clinic id from the same Intent. onCreate
 * binds the views, fills the timing rows, then starts the fetch only when a connection check
 * passes. The response callback hides the progress bar, reveals the scroll view and stores the
 * coordinates and name that a later directions tap reads, while taps on the directions, phone and
 * email rows hand off to other apps through implicit Intents.
 */
package com.garvalia.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalia.Adapter.ClinicDetailsSpecialityAdapter;
import com.garvalia.Adapter.ClinicDetalisDoctorAdapter;
import com.garvalia.ModelClass.ClinicDetalisPage;
import com.garvalia.ModelClass.ClinicTiming;
import com.garvalia.R;
import com.garvalia.Util.ApiClient;
import com.garvalia.Util.ApiInterface;
import com.garvalia.Util.CheckInternetConn;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the click listener for the directions, phone and email rows, so all three are
 * dispatched by view id in onClick.
 */
public class ClinicDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The seven numbered day, morning and evening views and session layouts are positional slots;
     * which weekday each slot shows depends on whether three or seven timing entries arrive, see
     * clinicTiming.
     */
    TextView tv_cliniccontactNo1, tv_clinicEmailId, tv_clinicName, tv_clinicContactNo, tv_clinicEmail, tv_clinicAddress,
            tv_day_1, tv_day_2, tv_day_3, tv_day_4, tv_day_5, tv_day_6, tv_day_7;
    TextView tv_dayTiming_1, tv_dayTiming_2, tv_dayTiming_3, tv_dayTiming_4, tv_dayTiming_5, tv_dayTiming_6, tv_dayTiming_7;
    TextView tv_nightTiming_1, tv_nightTiming_2, tv_nightTiming_3, tv_nightTiming_4, tv_nightTiming_5, tv_nightTiming_6, tv_nightTiming_7;
    LinearLayout layout_direction, layout_session_1, layout_session_2, layout_session_3, layout_session_4, layout_session_5, layout_session_6, layout_session_7;
    String clinic_ID;
    CheckInternetConn checkInternetConn;
    RecyclerView rv_ClinicDoctors, rv_speciality;
    RecyclerView.LayoutManager layoutManager1;
    ProgressBar progressBar_detalis;
    /**
     * Filled only by a successful details response; until then they stay null, which onClick
     * checks before building the directions link.
     */
    String lati, longi, clinicName;
    LinearLayout layout_mobileNo, layout_emailId, layout_clinicNo, layout_clinicEmailID;
    ScrollView scrollview_details;
    Toolbar toolbar;
    TextView tool_text;
    /**
     * Taken from the launching Intent under the key clinicTiming and read at once by
     * clinicTiming(), so the caller has to supply it.
     */
    ArrayList<ClinicTiming> list_clinicTiming;
    Handler mHandler;
    int duration = 10;
    int pixelsToMove = 30;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clinic_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tool_text = (TextView) findViewById(R.id.tool_text);
        ImageView img = (ImageView) findViewById(R.id.tool_img);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            tool_text.setText(R.string.ClinicDetails);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The id arrives as a String extra and is passed unchanged to the details request.
        clinic_ID = getIntent().getStringExtra("clinic_ID");
        Log.i("clinic_ID", "ClinicDetailsActivity==" + clinic_ID);
        list_clinicTiming = getIntent().getParcelableArrayListExtra("clinicTiming");
        // Runs before the other views are bound because it looks up its own rows and depends only
        // on the Intent data, not on the network.
        clinicTiming();
        checkInternetConn = new CheckInternetConn();

        tv_clinicName = (TextView) findViewById(R.id.tv_clinicName);
        tv_clinicContactNo = (TextView) findViewById(R.id.tv_clinicContactNo);
        tv_clinicEmail = (TextView) findViewById(R.id.tv_clinicEmail);
        tv_clinicAddress = (TextView) findViewById(R.id.tv_clinicAddress);
        tv_cliniccontactNo1 = (TextView) findViewById(R.id.tv_cliniccontactNo1);
        tv_clinicEmailId = (TextView) findViewById(R.id.tv_clinicEmailId);
        layout_direction = (LinearLayout) findViewById(R.id.layout_direction);
        rv_ClinicDoctors = (RecyclerView) findViewById(R.id.rv_ClinicDoctors);
        rv_speciality = (RecyclerView) findViewById(R.id.rv_speciality);
        scrollview_details = (ScrollView) findViewById(R.id.scrollview_details);
        progressBar_detalis = (ProgressBar) findViewById(R.id.progressBar_detalis);
        layout_mobileNo = (LinearLayout) findViewById(R.id.layout_mobileNo);
        layout_emailId = (LinearLayout) findViewById(R.id.layout_emailId);
        layout_clinicNo = (LinearLayout) findViewById(R.id.layout_clinicNo);
        layout_clinicEmailID = (LinearLayout) findViewById(R.id.layout_clinicEmailID);

        // Doctors scroll vertically; specialities get a separate horizontal manager kept in a
        // field.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_ClinicDoctors.setLayoutManager(layoutManager);
        rv_ClinicDoctors.setItemAnimator(new DefaultItemAnimator());
        layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_speciality.setLayoutManager(layoutManager1);
        rv_speciality.setItemAnimator(new DefaultItemAnimator());

        // Only these three rows get the listener; layout_clinicNo and layout_clinicEmailID are
        // only hidden or shown by the response handler.
        layout_direction.setOnClickListener(this);
        layout_mobileNo.setOnClickListener(this);
        layout_emailId.setOnClickListener(this);

        // Without a connection no request is sent and only the alert appears; nothing in this
        // class hides the progress bar or reveals the scroll view on that path.
        if (checkInternetConn.hasConnection(this)) {
            //calling service
            getClinicDetails();

        } else {
            //INTERNET STATUS CALL
            checkInternetConn.showNetDisabledAlertToUser(this);
        }
    }

    //clinic Timing
    public void clinicTiming() {
        layout_session_1 = (LinearLayout) findViewById(R.id.layout_session_1);
        layout_session_2 = (LinearLayout) findViewById(R.id.layout_session_2);
        layout_session_3 = (LinearLayout) findViewById(R.id.layout_session_3);
        layout_session_4 = (LinearLayout) findViewById(R.id.layout_session_4);
        layout_session_5 = (LinearLayout) findViewById(R.id.layout_session_5);
        layout_session_6 = (LinearLayout) findViewById(R.id.layout_session_6);
        layout_session_7 = (LinearLayout) findViewById(R.id.layout_session_7);

        tv_day_1 = (TextView) findViewById(R.id.tv_day_1);
        tv_day_2 = (TextView) findViewById(R.id.tv_day_2);
        tv_day_3 = (TextView) findViewById(R.id.tv_day_3);
        tv_day_4 = (TextView) findViewById(R.id.tv_day_4);
        tv_day_5 = (TextView) findViewById(R.id.tv_day_5);
        tv_day_6 = (TextView) findViewById(R.id.tv_day_6);
        tv_day_7 = (TextView) findViewById(R.id.tv_day_7);

        tv_dayTiming_1 = (TextView) findViewById(R.id.tv_dayTiming_1);
        tv_dayTiming_2 = (TextView) findViewById(R.id.tv_dayTiming_2);
        tv_dayTiming_3 = (TextView) findViewById(R.id.tv_dayTiming_3);
        tv_dayTiming_4 = (TextView) findViewById(R.id.tv_dayTiming_4);
        tv_dayTiming_5 = (TextView) findViewById(R.id.tv_dayTiming_5);
        tv_dayTiming_6 = (TextView) findViewById(R.id.tv_dayTiming_6);
        tv_dayTiming_7 = (TextView) findViewById(R.id.tv_dayTiming_7);

        tv_nightTiming_1 = (TextView) findViewById(R.id.tv_nightTiming_1);
        tv_nightTiming_2 = (TextView) findViewById(R.id.tv_nightTiming_2);
        tv_nightTiming_3 = (TextView) findViewById(R.id.tv_nightTiming_3);
        tv_nightTiming_4 = (TextView) findViewById(R.id.tv_nightTiming_4);
        tv_nightTiming_5 = (TextView) findViewById(R.id.tv_nightTiming_5);
        tv_nightTiming_6 = (TextView) findViewById(R.id.tv_nightTiming_6);
        tv_nightTiming_7 = (TextView) findViewById(R.id.tv_nightTiming_7);
        // Two shapes are handled: three entries mean Saturday, Sunday and a combined
        // Monday-to-Sunday row, and seven entries mean one row per day. Any other non-empty size
        // leaves every session row untouched.
        if (!list_clinicTiming.isEmpty()) {
            if (list_clinicTiming.size() == 3) {
                layout_session_1.setVisibility(View.VISIBLE);
                layout_session_2.setVisibility(View.VISIBLE);
                layout_session_3.setVisibility(View.VISIBLE);
                for (int i = 0; i < list_clinicTiming.size(); i++) {

                    // Weekday codes are compared as strings, and the slot comes from the code, not
                    // the list position. Example: entries with weekdays 8, 6, 7 in that order
                    // still fill slots 3, 1, 2.
                    if (list_clinicTiming.get(i).getWeekday().equals("6")) {
                        tv_day_1.setText("SAT");
                        tv_dayTiming_1.setText(list_clinicTiming.get(i).getMorning());
                        tv_nightTiming_1.setText(list_clinicTiming.get(i).getEvening());

                    } else if (list_clinicTiming.get(i).getWeekday().equals("7")) {
                        tv_day_2.setText("SUN");
                        tv_dayTiming_2.setText(list_clinicTiming.get(i).getMorning());
                        tv_nightTiming_2.setText(list_clinicTiming.get(i).getEvening());
                    } else if (list_clinicTiming.get(i).getWeekday().equals("8")) {
                        tv_day_3.setText("MON-SUN");
                        tv_dayTiming_3.setText(list_clinicTiming.get(i).getMorning());
                        tv_nightTiming_3.setText(list_clinicTiming.get(i).getEvening());
                    }
                }
            } else if (list_clinicTiming.size() == 7) {
                layout_session_1.setVisibility(View.VISIBLE);
                layout_session_2.setVisibility(View.VISIBLE);
                layout_session_3.setVisibility(View.VISIBLE);
                layout_session_4.setVisibility(View.VISIBLE);
                layout_session_5.setVisibility(View.VISIBLE);
                layout_session_6.setVisibility(View.VISIBLE);
                layout_session_7.setVisibility(View.VISIBLE);
                for (int i = 0; i < list_clinicTiming.size(); i++) {

                    // Codes 1 to 7 map Monday through Sunday onto slots 1 to 7; an entry whose
                    // code matches none of them leaves its slot with the layout's own text.
                    if (list_clinicTiming.get(i).getWeekday().equals("1")) {
                        tv_day_1.setText("MON");
                        tv_dayTiming_1.setText(list_clinicTiming.get(i).getMorning());
                        tv_nightTiming_1.setText(list_clinicTiming.get(i).getEvening());

                    } else if (list_clinicTiming.get(i).getWeekday().equals("2")) {
                        tv_day_2.setText("TUE");
                        tv_dayTiming_2.setText(list_clinicTiming.get(i).getMorning());
                        tv_nightTiming_2.setText(list_clinicTiming.get(i).getEvening());
                    } else if (list_clinicTiming.get(i).getWeekday().equals("3")) {
                        tv_day_3.setText("WED");
                        tv_dayTiming_3.setText(list_clinicTiming.get(i).getMorning());
                        tv_nightTiming_3.setText(list_clinicTiming.get(i).getEvening());
                    } else if (list_clinicTiming.get(i).getWeekday().equals("4")) {
                        tv_day_4.setText("THU");
                        tv_dayTiming_4.setText(list_clinicTiming.get(i).getMorning());
                        tv_nightTiming_4.setText(list_clinicTiming.get(i).getEvening());
                    } else if (list_clinicTiming.get(i).getWeekday().equals("5")) {

                        tv_day_5.setText("FRI");
                        tv_dayTiming_5.setText(list_clinicTiming.get(i).getMorning());
                        tv_nightTiming_5.setText(list_clinicTiming.get(i).getEvening());
                    } else if (list_clinicTiming.get(i).getWeekday().equals("6")) {

                        tv_day_6.setText("SAT");
                        tv_dayTiming_6.setText(list_clinicTiming.get(i).getMorning());
                        tv_nightTiming_6.setText(list_clinicTiming.get(i).getEvening());
                    } else if (list_clinicTiming.get(i).getWeekday().equals("7")) {

                        tv_day_7.setText("SUN");
                        tv_dayTiming_7.setText(list_clinicTiming.get(i).getMorning());
                        tv_nightTiming_7.setText(list_clinicTiming.get(i).getEvening());
                    }

                }
            }
        } else {
            // No timing data: every session row keeps the visibility set in the layout.
            Log.i("empty", "empty******************");

        }
    }

    //getClinicDetails
    public void getClinicDetails() {
        // Builds the request through the shared client and logs the resolved request before it is
        // queued.
        Call<ClinicDetalisPage> details = ApiClient.getClient().create(ApiInterface.class).getClinicDetalis(clinic_ID);
        Log.i("url", "details==" + details.request());
        // enqueue runs asynchronously, and Retrofit on Android delivers the callbacks on the main
        // thread, so the views below can be touched directly.
        details.enqueue(new Callback<ClinicDetalisPage>() {

            @Override
            public void onResponse(Call<ClinicDetalisPage> call, Response<ClinicDetalisPage> response) {
                // Only a 2xx status takes this branch; the body's clinic list is read at index 0
                // throughout, so every detail field comes from the first clinic entry.
                if (response.isSuccessful()) {
                    progressBar_detalis.setVisibility(View.GONE);
                    scrollview_details.setVisibility(View.VISIBLE);

                    ArrayList<ClinicDetalisPage.docArr> list_Dr = response.body().getList_Dr();
                    ArrayList<ClinicDetalisPage.Speciality> list_speciality = response.body().getList_speciality();
                    if (response.body().getClinic().get(0).getMobile() != null) {
                        // An empty or 0 number removes the tappable phone row entirely and makes
                        // the second number row invisible while it keeps its space; a null number
                        // skips this check and both rows stay.
                        if (response.body().getClinic().get(0).getMobile().equals("") || response.body().getClinic().get(0).getMobile().equals("0")) {
                            layout_mobileNo.setVisibility(View.GONE);
                            layout_clinicNo.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (response.body().getClinic().get(0).getEmail() != null) {
                        // The email rule has no 0 case: only an empty string hides the two email
                        // rows.
                        if (response.body().getClinic().get(0).getEmail().equals("")) {
                            layout_emailId.setVisibility(View.GONE);
                            layout_clinicEmailID.setVisibility(View.INVISIBLE);
                        }

                    }
                    tv_clinicName.setText(response.body().getClinic().get(0).getName());
                    // The values are written even when their rows were just hidden, and onClick
                    // later reads the number and address back from these views.
                    tv_clinicContactNo.setText(response.body().getClinic().get(0).getMobile());
                    tv_clinicEmail.setText(response.body().getClinic().get(0).getEmail());
                    tv_clinicAddress.setText(response.body().getClinic().get(0).getAddress());

                    tv_cliniccontactNo1.setText(response.body().getClinic().get(0).getMobile());
                    tv_clinicEmailId.setText(response.body().getClinic().get(0).getEmail());
                    // Saved for the directions intent; if the response carries no coordinates,
                    // lati or longi stays null and onClick shows a toast instead.
                    clinicName = response.body().getClinic().get(0).getName();
                    lati = response.body().getClinic().get(0).getClinicLat();
                    longi = response.body().getClinic().get(0).getClinicLong();
                    // Adapters are created fresh from the response lists on each success; both
                    // RecyclerViews already have layout managers from onCreate.
                    ClinicDetailsSpecialityAdapter specialityAdapter = new ClinicDetailsSpecialityAdapter(ClinicDetailsActivity.this, list_speciality);
                    rv_speciality.setAdapter(specialityAdapter);
                    ClinicDetalisDoctorAdapter doctorAdapter = new ClinicDetalisDoctorAdapter(ClinicDetailsActivity.this, list_Dr);
                    rv_ClinicDoctors.setAdapter(doctorAdapter);

                } else {
                    //PROGRESSBAR ERROR
                    progressBar_detalis.setVisibility(View.GONE);
                    // On an error status the scroll view is still revealed, showing the timing
                    // rows and whatever text the layout holds.
                    scrollview_details.setVisibility(View.VISIBLE);
                    Toast.makeText(ClinicDetailsActivity.this, "Fail to get data", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<ClinicDetalisPage> call, Throwable t) {
                //PROGRESSBAR ERROR
                progressBar_detalis.setVisibility(View.GONE);
                scrollview_details.setVisibility(View.VISIBLE);
                Log.i("response", "details=error=" + t.getMessage());
                // A socket timeout gets its own message; any other failure, such as an unreachable
                // host or a body that cannot be converted, gets the generic one.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ClinicDetailsActivity.this, "Server Connection Timeout", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ClinicDetailsActivity.this, "No Response From Server", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Called by both the system back key and the toolbar arrow, so both leave the screen the
        // same way.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent phoneIntent;
        switch (v.getId()) {
            case R.id.layout_direction:
                // The link is built only after a successful response has stored both coordinates.
                if (lati == null || longi == null) {
                    Toast.makeText(ClinicDetailsActivity.this, "Location Not Available", Toast.LENGTH_LONG).show();
                    break;
                }
                // The destination is latitude,longitude with the clinic name in parentheses as a
                // label, e.g. daddr=12.9,77.6 (City Clinic); the intent is pinned to the maps app
                // package, so no chooser appears.
                String uri = "http://maps.google.com/maps?daddr=" + lati + "," + longi + " (" + clinicName + ")";
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
                break;
            case R.id.layout_mobileNo:
                // The number is read back from the displayed text rather than the response, so it
                // reflects what the response handler last wrote.
                String mobileNo = tv_clinicContactNo.getText().toString().trim();
                if (mobileNo != null) {
                    // An empty number becomes 0, so the dialer still opens, prefilled with tel:0.
                    if (mobileNo.equals(""))
                        mobileNo = "0";
                    // ACTION_DIAL only pre-fills the dialer and the user still places the call, so
                    // no call permission is needed.
                    phoneIntent = new Intent(Intent.ACTION_DIAL);
                    phoneIntent.setData(Uri.parse("tel:" + mobileNo));
                    startActivity(phoneIntent);
                }
                break;
            case R.id.layout_emailId:
                String email = tv_clinicEmail.getText().toString().trim();
                Intent email2 = new Intent(Intent.ACTION_VIEW);
                // The address comes from the displayed email text and goes into a mailto URI with
                // fixed placeholder subject and body text.
                email2.setData(Uri.parse("mailto:" + email + "?subject=" + "Klinico App - your subjet here" + "&body=" + "Klinico App - your body here"));
                try {
                    startActivity(email2);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ClinicDetailsActivity.this, "No Mail App Found", Toast.LENGTH_LONG).show();
                }
                break;

        }

    }
}
