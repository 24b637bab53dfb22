/*
 * Shows each associate clinic of one doctor as a row and, on its details button, opens a popup
 * where the patient picks a date and sees that clinic's appointment slots. Row values go into the
 * row's text views, are read back from them on click and passed to popupDrProc, which builds the
 * dialog and schedules the first slot fetch for today. selectDate and getDrTimeDateWise both use
 * the date label and slot lists stored in fields by the latest popupDrProc call, so a popup must
 * be open before either runs. Fetched slots are split into morning and afternoon lists, each with
 * its own FindDrPopupTimeAdapter.
 */
package com.garvalia.Adapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalia.ModelClass.FindDrBookAppTime;
import com.garvalia.ModelClass.FindDrProcedure;
import com.garvalia.R;
import com.garvalia.Util.ApiClient;
import com.garvalia.Util.ApiInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindDrAssociateClinicAdapter extends RecyclerView.Adapter<FindDrAssociateClinicAdapter.MyViewHolder> {

    Context context;
    ArrayList<FindDrProcedure.AssociateClinics> list_AssoClinic;
    String doctorID;
    String mobile_patient;
    String patientId;
    String f_name, l_name;
    /**
     * Set by popupDrProc to the open popup's views; selectDate writes the chosen date here and
     * getDrTimeDateWise fills the two lists, so each new popup replaces them and both methods act
     * on the latest one.
     */
    TextView tv_selectDate;
    RecyclerView rv_morningTime, rv_AfterNoonTime;


    /**
     * The doctor id, patient mobile and both names are kept for getDrTimeDateWise, which passes
     * them to each FindDrPopupTimeAdapter it builds.
     */
    public FindDrAssociateClinicAdapter(Context context, ArrayList<FindDrProcedure.AssociateClinics> list_AssociateClinics, String doctorId, String mobile_patient, String f_name, String l_name, String patiendId) {
        this.context = context;
        this.list_AssoClinic = list_AssociateClinics;
        this.doctorID = doctorId;
        this.mobile_patient = mobile_patient;
        this.f_name = f_name;
        this.l_name = l_name;
        this.patientId = patiendId;
    }

    @NonNull
    @Override
    public FindDrAssociateClinicAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_dr_associateclinic_custom, parent, false);
        return new FindDrAssociateClinicAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FindDrAssociateClinicAdapter.MyViewHolder holder, int position) {
        if (!list_AssoClinic.isEmpty()) {
            holder.tv_clinicName.setText(list_AssoClinic.get(position).getClinicName());
            holder.tv_newVisit.setText(list_AssoClinic.get(position).getNewVisit());
            holder.tv_followUp.setText(list_AssoClinic.get(position).getFollowUp());
            holder.tv_clinicID.setText(list_AssoClinic.get(position).getClinicId());
            holder.tv_clinicMobile.setText(list_AssoClinic.get(position).getMobile());
            holder.tv_clinicEmail.setText(list_AssoClinic.get(position).getEmail());
            holder.tv_clinicArea.setText(list_AssoClinic.get(position).getLocation());


            // The listener reads the values back from this holder's text views, trimmed, rather
            // than from the list, so the popup gets exactly what the row shows.
            holder.btn_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String newVisit = holder.tv_newVisit.getText().toString().trim();
                    String followUp = holder.tv_followUp.getText().toString().trim();
                    String clinic_id = holder.tv_clinicID.getText().toString().trim();
                    String clinic_mobile = holder.tv_clinicMobile.getText().toString().trim();
                    String clinic_email = holder.tv_clinicEmail.getText().toString().trim();

                    popupDrProc(newVisit, followUp, clinic_id, clinic_mobile, clinic_email);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return list_AssoClinic.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_clinicName, tv_newVisit, tv_followUp, tv_clinicID, tv_clinicMobile, tv_clinicEmail, tv_clinicArea;
        Button btn_details;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_clinicName = (TextView) itemView.findViewById(R.id.tv_clinicName);
            btn_details = (Button) itemView.findViewById(R.id.btn_details);
            tv_newVisit = (TextView) itemView.findViewById(R.id.tv_newVisit);
            tv_followUp = (TextView) itemView.findViewById(R.id.tv_followUp);
            tv_clinicID = (TextView) itemView.findViewById(R.id.tv_clinicID);
            tv_clinicMobile = (TextView) itemView.findViewById(R.id.tv_clinicMobile);
            tv_clinicEmail = (TextView) itemView.findViewById(R.id.tv_clinicEmail);
            tv_clinicArea = (TextView) itemView.findViewById(R.id.tv_clinicArea);
        }
    }


    public void popupDrProc(String newVisit, String followUp, String clinic_Id, String clinic_mobile, String clinic_email) {

        // Builds today's date as text in two orders; Calendar.MONTH is zero-based, hence the +1.
        // With day 5 and month index 2 the strings are "5-3-yyyy" and "yyyy-3-5", with the year in
        // place.
        Calendar cal = Calendar.getInstance();
        final int selectedDay = cal.get(Calendar.DAY_OF_MONTH);
        final int selectedMonth = cal.get(Calendar.MONTH);
        final int selectedYear = cal.get(Calendar.YEAR);
        final int newSelectedMonth = selectedMonth + 1;
        final String formattedDate = selectedDay + "-" + newSelectedMonth + "-" + selectedYear;
        String formattedDate1 = selectedYear + "-" + newSelectedMonth + "-" + selectedDay;

        // Parsing and reformatting through these patterns pads single digits, so "5-3-yyyy"
        // becomes "05-03-yyyy" for the label and the other string becomes "yyyy-03-05" for the
        // request.
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");


        // A full-width, content-height dialog centered on screen with no title;
        // setCancelable(true) lets the back key dismiss it.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.find_dr_proc_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);
        // These assignments overwrite the adapter-wide fields, tying selectDate and
        // getDrTimeDateWise to this dialog.
        tv_selectDate = (TextView) dialog.findViewById(R.id.tv_selectDate);
        TextView tv_followUp = (TextView) dialog.findViewById(R.id.tv_followUp);
        TextView tv_newVisit = (TextView) dialog.findViewById(R.id.tv_newVisit);
        rv_morningTime = (RecyclerView) dialog.findViewById(R.id.rv_morningTime);
        rv_AfterNoonTime = (RecyclerView) dialog.findViewById(R.id.rv_AfterNoonTime);
        LinearLayout layout_phoneCall = (LinearLayout) dialog.findViewById(R.id.layout_phoneCall);
        LinearLayout layout_email = (LinearLayout) dialog.findViewById(R.id.layout_email);


        // Each list needs its own LinearLayoutManager because a layout manager can be attached to
        // only one RecyclerView; both scroll horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rv_morningTime.setLayoutManager(layoutManager);
        rv_morningTime.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rv_AfterNoonTime.setLayoutManager(layoutManager1);
        rv_AfterNoonTime.setItemAnimator(new DefaultItemAnimator());

        tv_newVisit.setText(newVisit);
        tv_followUp.setText(followUp);

        // If either parse fails, the date label stays unset and no fetch is scheduled.
        try {
            Date date = sdf1.parse(formattedDate);
            String formattedDate2 = sdf1.format(date);
            tv_selectDate.setText(formattedDate2);

            Date date1 = sdf2.parse(formattedDate1);
            final String formattedDate3 = sdf2.format(date1);


            // The fetch is posted to run 1000 ms later on this thread's looper, so it starts after
            // dialog.show() at the end of this method has already run.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getDrTimeDateWise(clinic_Id, formattedDate3);
                }
            }, 1000);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Tapping the date opens a picker whose choice reloads the slots for the same clinic.
        tv_selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(clinic_Id);
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        layout_phoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL only opens the dialer with the clinic number filled in; the user
                // still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + clinic_mobile));
                context.startActivity(intent);
            }
        });

        layout_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A mailto URI with subject and body query parameters opens a mail app with the
                // clinic address and those fields prefilled.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("mailto:" + clinic_email + "?subject=Healix App - your subjet here&body=Healix App - your body here"));
                context.startActivity(intent);
            }
        });
        dialog.show();

    }

    /**
     * Opens a date picker preset to today; on a pick it formats the date the same two ways as
     * popupDrProc, shows the padded dd-MM-yyyy form in the current popup's label and fetches slots
     * at once with the yyyy-MM-dd form.
     */
    public void selectDate(final String clinic_id) {

        SimpleDateFormat sf1 = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd");

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int years, int months, int days) {

                // DatePicker reports months from 0, so 1 is added before building the strings.
                int new_month = months + 1;
                String formattedDate = days + "-" + new_month + "-" + years;
                String formattedDate1 = years + "-" + new_month + "-" + days;

                try {
                    Date date = sf1.parse(formattedDate);
                    String formattedDate2 = sf1.format(date);
                    tv_selectDate.setText(formattedDate2);

                    Date date1 = sf2.parse(formattedDate1);
                    String formattedDate3 = sf2.format(date1);

                    getDrTimeDateWise(clinic_id, formattedDate3);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, year, month, day);
        dialog.show();
    }

    /**
     * Fetches slots for the stored doctor, the given clinic and a yyyy-MM-dd date, then fills the
     * popup's morning and afternoon lists. Every outcome that yields no slots ends with the same
     * "Time Not Available" toast.
     */
    public void getDrTimeDateWise(final String clinic_id, final String formattedDate) {

        // to show progress dialog
        final ProgressDialog progress = ProgressDialog.show(context, "Please Wait...", "", true);
        // The progress dialog opened just above is indeterminate and is dismissed first in both
        // callbacks. Clearing both adapters here means slots from an earlier date never stay on
        // screen while loading or after a failed call.
        rv_morningTime.setAdapter(null);
        rv_AfterNoonTime.setAdapter(null);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<FindDrBookAppTime> call = apiInterface.getAppointmentTime(doctorID, clinic_id, formattedDate);

        Log.i("url", "bookAppTimeDr=" + call.request());

        // enqueue runs the request in the background, and Retrofit delivers these callbacks on the
        // Android main thread, which lets them touch views and show toasts.
        call.enqueue(new Callback<FindDrBookAppTime>() {
            @Override
            public void onResponse(Call<FindDrBookAppTime> call, Response<FindDrBookAppTime> response) {

                // to remove progress dialog
                if (progress.isShowing()) {
                    progress.dismiss();

                }
                if (response != null) {

                    // body() is null for an unsuccessful HTTP status, so the null check already
                    // covers that case before isSuccessful is tested.
                    FindDrBookAppTime bookAppTimeDr = response.body();

                    if (bookAppTimeDr != null && (!bookAppTimeDr.equals("[]"))) {

                        if (response.isSuccessful()) {

                            //morning=1 & afternoon=2
                            ArrayList<FindDrBookAppTime.Timing> list_AfterNoonTime = new ArrayList<>();
                            ArrayList<FindDrBookAppTime.Timing> list_morningTime = new ArrayList<>();
                            // Each slot carries a session code: "1" goes to the morning list, "2"
                            // to the afternoon list, and any other code is dropped. For codes 1,
                            // 2, 1 the morning list gets slots one and three and the afternoon
                            // list gets slot two, in their original order.
                            ArrayList<FindDrBookAppTime.Timing> list_timeSlot = bookAppTimeDr.getList_time();

                            if (!list_timeSlot.isEmpty()) {
                                Log.i("bookAppTimeDr", "getId=" + list_timeSlot.get(0).getId());
                                Log.i("bookAppTimeDr", "getValue=" + list_timeSlot.get(0).getValue());

                                for (int i = 0; i < list_timeSlot.size(); i++) {
                                    if (list_timeSlot.get(i).getSession().equals("1")) {
                                        list_morningTime.add(list_timeSlot.get(i));
                                        Log.i("bookAppTimeDr", "getValue=morning=" + list_morningTime.get(0).getValue());
                                    } else if (list_timeSlot.get(i).getSession().equals("2")) {
                                        list_AfterNoonTime.add(list_timeSlot.get(i));
                                        Log.i("bookAppTimeDr", "getValue=AfterNoon=" + list_AfterNoonTime.get(0).getValue());
                                    }
                                }

                                // Each list gets a fresh adapter, even when it is empty, carrying
                                // the doctor, patient mobile, clinic, date and patient names for
                                // that adapter to use.
                                FindDrPopupTimeAdapter morningAdapter = new FindDrPopupTimeAdapter(context, list_morningTime, doctorID, mobile_patient, clinic_id, formattedDate, f_name, l_name);
                                rv_morningTime.setAdapter(morningAdapter);

                                FindDrPopupTimeAdapter afterNoonAdapter = new FindDrPopupTimeAdapter(context, list_AfterNoonTime, doctorID, mobile_patient, clinic_id, formattedDate, f_name, l_name);
                                rv_AfterNoonTime.setAdapter(afterNoonAdapter);

                            } else {
                                // A reply with no slots leaves both lists empty, as cleared before
                                // the call.
                                Toast.makeText(context, "Time Not Available", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(context, "Time Not Available", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "Time Not Available", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Time Not Available", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<FindDrBookAppTime> call, Throwable t) {
                // Network and conversion failures land here; the request is logged, the progress
                // removed and the same toast shown.
                Log.i("bookAppTimeDr", "error=" + call.request());

                // to remove progress dialog
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                Toast.makeText(context, "Time Not Available", Toast.LENGTH_LONG).show();
            }
        });
    }
}
