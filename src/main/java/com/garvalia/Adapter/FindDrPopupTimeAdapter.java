/*
 * Lists a doctor's free visiting times as buttons and books the one the user confirms. The
 * constructor takes the doctor, clinic, date and patient details and reads the patientId from
 * preferences. Tapping a time opens a Yes/No dialog, and Yes with a live connection calls
 * bookAppointment. The server's message is then shown in an OK dialog, while failures show a
 * toast.
 */
package com.garvalia.Adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.garvalia.ModelClass.FindDrBookAppResponse;
import com.garvalia.ModelClass.FindDrBookAppTime;
import com.garvalia.R;
import com.garvalia.Util.ApiClient;
import com.garvalia.Util.ApiInterface;
import com.garvalia.Util.CheckInternetConn;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindDrPopupTimeAdapter extends RecyclerView.Adapter<FindDrPopupTimeAdapter.MyViewHolder> {

    Context context;
    ArrayList<FindDrBookAppTime.Timing> list_time;
    /**
     * These booking details come from the constructor and are sent unchanged with every booking
     * from this adapter.
     */
    String doctorID, mobile_patient, clinic_id, formattedDate, f_name, l_name;
    String patientId;
    public static final String MyPREFERENCES = "MyPrefs_USER_DATA";
    SharedPreferences pref_userData;

    public FindDrPopupTimeAdapter(Context context, ArrayList<FindDrBookAppTime.Timing> list_time, String doctorID, String mobile_patient, String clinic_id, String formattedDate, String f_name, String l_name) {
        this.context = context;
        this.list_time = list_time;
        this.doctorID = doctorID;
        this.mobile_patient = mobile_patient;
        this.clinic_id = clinic_id;
        this.formattedDate = formattedDate;
        this.f_name = f_name;
        this.l_name = l_name;
        // Preferences are read once, when the adapter is built. A patientId stored later is not
        // seen by this instance.
        pref_userData = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The default is the four-letter text "null", not a null reference, so a missing id is
        // sent as that text.
        patientId = pref_userData.getString("patientId", "null");
    }

    @NonNull
    @Override
    public FindDrPopupTimeAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_dr_popup_time_custom, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FindDrPopupTimeAdapter.MyViewHolder holder, int position) {
        // The value is final so the click listeners can capture it. Each button books exactly the
        // time it shows.
        final String visitingTime = list_time.get(position).getValue();
        holder.btn_time.setText(visitingTime);

        // A new listener is set on every bind and replaces the one from the holder's earlier
        // position, so a recycled button books its current slot.
        holder.btn_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Book appointment on " + formattedDate + " at " + visitingTime + "?");
                // The dialog cannot be dismissed by Back or by tapping outside, so the user must
                // answer Yes or No.
                builder.setCancelable(false);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The connection is checked when the user confirms, not when the list is
                        // shown.
                        if (CheckInternetConn.hasConnection(context)) {
                            bookAppointment(visitingTime);
                        } else {
                            CheckInternetConn.showNetDisabledAlertToUser(context);
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // list_time must not be null, otherwise this throws when the RecyclerView asks for the
        // count.
        return list_time.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        Button btn_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            btn_time = (Button) itemView.findViewById(R.id.btn_time);
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then enqueues the booking. The callbacks
     * run on the main thread because of the callback executor set in ApiClient.
     */
    public void bookAppointment(final String visitingTime) {
        final ProgressDialog progress = ProgressDialog.show(context, "Please Wait...", "", true);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Arguments are passed by position, so this order (doctor, clinic, first name, last name,
        // mobile, time, date, patientId) has to match the parameters of addBookAppointment.
        Call<FindDrBookAppResponse> call = apiInterface.addBookAppointment(doctorID, clinic_id, f_name, l_name, mobile_patient, visitingTime, formattedDate, patientId);
        // call.request() builds the request without sending it, so only the URL is logged here.
        Log.i("url", "bookAppointment=" + call.request());

        call.enqueue(new Callback<FindDrBookAppResponse>() {
            @Override
            public void onResponse(Call<FindDrBookAppResponse> call, Response<FindDrBookAppResponse> response) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                // body() is null for an HTTP error response, so it is checked together with
                // isSuccessful below.
                FindDrBookAppResponse bookAppResponse = response.body();
                if (response.isSuccessful() && bookAppResponse != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The server's msg is shown without checking its success field, so a refusal
                    // from the server appears in the same OK dialog as a booking.
                    builder.setMessage(bookAppResponse.getMsg());
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(context, "No Response From Server", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<FindDrBookAppResponse> call, Throwable t) {
                Log.i("bookAppointment", "error=" + t.getMessage());
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                // Only a socket timeout gets its own message. Every other failure gets the generic
                // one.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(context, "Server Connection Timeout", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "No Response From Server", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
