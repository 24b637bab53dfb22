/*
 * Builds one card per doctor in a RecyclerView: a "Dr."-prefixed name, the degree joined to a
 * gender word, the first fee entry, a photo loaded by Picasso and made circular, and up to seven
 * weekly session rows. onCreateViewHolder inflates the card, and MyViewHolder looks up every child
 * view once. onBindViewHolder then fills those cached views from the list entry at the given
 * position. The book button reads the doctor id back from its text view and starts
 * FindDoctorProcedure with it as the "doctorId" extra. The adapter keeps the caller's list
 * reference as passed, so getItemCount follows changes made to that list.
 */
package com.garvalia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalia.Activity.FindDoctorProcedure;
import com.garvalia.ModelClass.ClinicDetalisPage;
import com.garvalia.R;
import com.garvalia.Util.UrlClass;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ClinicDetalisDoctorAdapter extends RecyclerView.Adapter<ClinicDetalisDoctorAdapter.MyViewHolder> {

    /**
     * Doctor entries in display order. This is the same list object the constructor received, not
     * a copy.
     */
    ArrayList<ClinicDetalisPage.docArr> list_Dr;
    Context context;
    /**
     * Prefix joined to each doctor's picture path by plain concatenation, so a base "B/" and a
     * path "p.jpg" give "B/p.jpg".
     */
    String base_url;

    public ClinicDetalisDoctorAdapter(Context context, ArrayList<ClinicDetalisPage.docArr> list_Dr) {
        this.context = context;
        this.list_Dr = list_Dr;
        base_url = UrlClass.BASE_URL_PIC;
    }

    @NonNull
    @Override
    public ClinicDetalisDoctorAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. Passing parent
        // still lets the row layout's own layout params take effect.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clinicdetalis_dr_custom, parent, false);
        return new ClinicDetalisDoctorAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ClinicDetalisDoctorAdapter.MyViewHolder holder, final int position) {

        String DrGender;

        // Only the code "1" maps to Male; every other value, including an empty string, shows
        // Female.
        if (list_Dr.get(position).getGender().equals("1")) {
            DrGender = "Male";
        } else {
            DrGender = "Female";
        }

        holder.tv_DrName.setText("Dr." + list_Dr.get(position).getDrName());
        // Degree and gender are joined with a comma and no space, so degree "MBBS" with gender "1"
        // shows "MBBS,Male".
        holder.tv_DrDegree.setText(list_Dr.get(position).getDegreeName() + "," + DrGender);
        // The id is stored in this view because the book button's click handler reads it back from
        // here.
        holder.tv_DrID.setText(list_Dr.get(position).getDoctorId());

        // Only the first fee entry is shown. The empty-list branch clears both fields so a
        // recycled row does not keep the previous doctor's fees.
        if (!list_Dr.get(position).getConsultancyfees().isEmpty()) {
            holder.tv_feesNewVisit.setText(list_Dr.get(position).getConsultancyfees().get(0).getNewVisit());
            holder.tv_fessFollowUp.setText(list_Dr.get(position).getConsultancyfees().get(0).getFollowUp());
        } else {
            holder.tv_feesNewVisit.setText("");
            holder.tv_fessFollowUp.setText("");
        }

        String Dr_pic_url = base_url + list_Dr.get(position).getDocPic();

        // NO_CACHE makes Picasso neither read from nor write to its memory cache, so every bind
        // loads the image again. The callback runs after the image has been set on the view.
        Picasso.with(context).load(Dr_pic_url).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.img_Dr_Pic, new Callback() {
            @Override
            public void onSuccess() {
                // Reads back the bitmap Picasso has just placed in the view, so this step relies
                // on that drawable being a BitmapDrawable.
                Bitmap imageBitmap = ((BitmapDrawable) holder.img_Dr_Pic.getDrawable()).getBitmap();
                RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), imageBitmap);
                imageDrawable.setCornerRadius(10.0f);
                // setCircular sets the radius to half the shorter side, which replaces the 10f
                // radius set just above.
                imageDrawable.setCircular(true);
                holder.img_Dr_Pic.setImageDrawable(imageDrawable);
            }

            @Override
            public void onError() {
                // A failed load is only logged; no error image is set here.
                Log.i("pic", "onError");
            }
        });


//        Session Time
        ArrayList<ClinicDetalisPage.Drtimings> DrTime = list_Dr.get(position).getTimings();

        // a recycled row may still show the session rows of the doctor it was bound to before
        holder.layout_session_1.setVisibility(View.GONE);
        holder.layout_session_2.setVisibility(View.GONE);
        holder.layout_session_3.setVisibility(View.GONE);
        holder.layout_session_4.setVisibility(View.GONE);
        holder.layout_session_5.setVisibility(View.GONE);
        holder.layout_session_6.setVisibility(View.GONE);
        holder.layout_session_7.setVisibility(View.GONE);

        // Only two list sizes are drawn. Exactly 3 entries show rows 1–3, exactly 7 entries show
        // rows 1–7, and any other size leaves every row hidden by the reset above.
        if (!DrTime.isEmpty()) {
            if (DrTime.size() == 3) {
                holder.layout_session_1.setVisibility(View.VISIBLE);
                holder.layout_session_2.setVisibility(View.VISIBLE);
                holder.layout_session_3.setVisibility(View.VISIBLE);

                for (int i = 0; i < DrTime.size(); i++) {

                    // The row is chosen by the weekday code, not by list position: "6" goes to row
                    // 1 as SAT, "7" to row 2 as SUN and "8" to row 3 as MON-SUN. Any other code
                    // writes nothing, and when a code repeats, the later entry overwrites the
                    // earlier one.
                    if (DrTime.get(i).getWeekday().equals("6")) {
                        holder.tv_day_1.setText("SAT");
                        holder.tv_dayTiming_1.setText(DrTime.get(i).getMorning());
                        holder.tv_nightTiming_1.setText(DrTime.get(i).getEvening());
                    } else if (DrTime.get(i).getWeekday().equals("7")) {
                        holder.tv_day_2.setText("SUN");
                        holder.tv_dayTiming_2.setText(DrTime.get(i).getMorning());
                        holder.tv_nightTiming_2.setText(DrTime.get(i).getEvening());
                    } else if (DrTime.get(i).getWeekday().equals("8")) {
                        holder.tv_day_3.setText("MON-SUN");
                        holder.tv_dayTiming_3.setText(DrTime.get(i).getMorning());
                        holder.tv_nightTiming_3.setText(DrTime.get(i).getEvening());
                    }
                }

            } else if (DrTime.size() == 7) {

                holder.layout_session_1.setVisibility(View.VISIBLE);
                holder.layout_session_2.setVisibility(View.VISIBLE);
                holder.layout_session_3.setVisibility(View.VISIBLE);
                holder.layout_session_4.setVisibility(View.VISIBLE);
                holder.layout_session_5.setVisibility(View.VISIBLE);
                holder.layout_session_6.setVisibility(View.VISIBLE);
                holder.layout_session_7.setVisibility(View.VISIBLE);

                for (int i = 0; i < DrTime.size(); i++) {

                    // Codes "1" through "7" fill rows 1 through 7 as MON through SUN. For example,
                    // an entry with weekday "3" puts WED and its morning and evening text in row
                    // 3, wherever that entry sits in the list.
                    if (DrTime.get(i).getWeekday().equals("1")) {
                        holder.tv_day_1.setText("MON");
                        holder.tv_dayTiming_1.setText(DrTime.get(i).getMorning());
                        holder.tv_nightTiming_1.setText(DrTime.get(i).getEvening());
                    } else if (DrTime.get(i).getWeekday().equals("2")) {
                        holder.tv_day_2.setText("TUE");
                        holder.tv_dayTiming_2.setText(DrTime.get(i).getMorning());
                        holder.tv_nightTiming_2.setText(DrTime.get(i).getEvening());
                    } else if (DrTime.get(i).getWeekday().equals("3")) {
                        holder.tv_day_3.setText("WED");
                        holder.tv_dayTiming_3.setText(DrTime.get(i).getMorning());
                        holder.tv_nightTiming_3.setText(DrTime.get(i).getEvening());
                    } else if (DrTime.get(i).getWeekday().equals("4")) {
                        holder.tv_day_4.setText("THU");
                        holder.tv_dayTiming_4.setText(DrTime.get(i).getMorning());
                        holder.tv_nightTiming_4.setText(DrTime.get(i).getEvening());
                    } else if (DrTime.get(i).getWeekday().equals("5")) {
                        holder.tv_day_5.setText("FRI");
                        holder.tv_dayTiming_5.setText(DrTime.get(i).getMorning());
                        holder.tv_nightTiming_5.setText(DrTime.get(i).getEvening());
                    } else if (DrTime.get(i).getWeekday().equals("6")) {
                        holder.tv_day_6.setText("SAT");
                        holder.tv_dayTiming_6.setText(DrTime.get(i).getMorning());
                        holder.tv_nightTiming_6.setText(DrTime.get(i).getEvening());
                    } else if (DrTime.get(i).getWeekday().equals("7")) {
                        holder.tv_day_7.setText("SUN");
                        holder.tv_dayTiming_7.setText(DrTime.get(i).getMorning());
                        holder.tv_nightTiming_7.setText(DrTime.get(i).getEvening());
                    }

                }

            }
        }

        holder.btn_DrBookApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id comes from the text view this holder was bound with, not from the list,
                // so it matches the doctor the card shows. trim removes any whitespace around it.
                String Dr_id = holder.tv_DrID.getText().toString().trim();

                Intent intent = new Intent(context, FindDoctorProcedure.class);
                intent.putExtra("doctorId", Dr_id);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list_Dr.size();
    }

    /**
     * Caches the view lookups so that binding never calls findViewById. For each n, the session
     * row layout_session_n, tv_day_n, tv_dayTiming_n and tv_nightTiming_n make up one session
     * line.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_Dr_Pic;
        TextView tv_DrName, tv_DrDegree, tv_DrMorningTime, tv_DrEveningTime, tv_feesNewVisit, tv_fessFollowUp, tv_DrID;
        TextView tv_day_1, tv_day_2, tv_day_3, tv_day_4, tv_day_5, tv_day_6, tv_day_7;
        TextView tv_dayTiming_1, tv_dayTiming_2, tv_dayTiming_3, tv_dayTiming_4, tv_dayTiming_5, tv_dayTiming_6, tv_dayTiming_7;
        TextView tv_nightTiming_1, tv_nightTiming_2, tv_nightTiming_3, tv_nightTiming_4, tv_nightTiming_5, tv_nightTiming_6, tv_nightTiming_7;
        Button btn_DrBookApp;
        LinearLayout layout_session_1, layout_session_2, layout_session_3, layout_session_4, layout_session_5, layout_session_6, layout_session_7;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_Dr_Pic = itemView.findViewById(R.id.img_Dr_Pic);
            tv_DrName = itemView.findViewById(R.id.tv_DrName);
            tv_DrDegree = itemView.findViewById(R.id.tv_DrDegree);
            tv_feesNewVisit = itemView.findViewById(R.id.tv_feesNewVisit);
            tv_fessFollowUp = itemView.findViewById(R.id.tv_fessFollowUp);
            btn_DrBookApp = itemView.findViewById(R.id.btn_DrBookApp);
            tv_DrID = itemView.findViewById(R.id.tv_DrID);

            layout_session_1 = itemView.findViewById(R.id.layout_session_1);
            layout_session_2 = itemView.findViewById(R.id.layout_session_2);
            layout_session_3 = itemView.findViewById(R.id.layout_session_3);
            layout_session_4 = itemView.findViewById(R.id.layout_session_4);
            layout_session_5 = itemView.findViewById(R.id.layout_session_5);
            layout_session_6 = itemView.findViewById(R.id.layout_session_6);
            layout_session_7 = itemView.findViewById(R.id.layout_session_7);

            tv_day_1 = itemView.findViewById(R.id.tv_day_1);
            tv_day_2 = itemView.findViewById(R.id.tv_day_2);
            tv_day_3 = itemView.findViewById(R.id.tv_day_3);
            tv_day_4 = itemView.findViewById(R.id.tv_day_4);
            tv_day_5 = itemView.findViewById(R.id.tv_day_5);
            tv_day_6 = itemView.findViewById(R.id.tv_day_6);
            tv_day_7 = itemView.findViewById(R.id.tv_day_7);

            tv_dayTiming_1 = itemView.findViewById(R.id.tv_dayTiming_1);
            tv_dayTiming_2 = itemView.findViewById(R.id.tv_dayTiming_2);
            tv_dayTiming_3 = itemView.findViewById(R.id.tv_dayTiming_3);
            tv_dayTiming_4 = itemView.findViewById(R.id.tv_dayTiming_4);
            tv_dayTiming_5 = itemView.findViewById(R.id.tv_dayTiming_5);
            tv_dayTiming_6 = itemView.findViewById(R.id.tv_dayTiming_6);
            tv_dayTiming_7 = itemView.findViewById(R.id.tv_dayTiming_7);

            tv_nightTiming_1 = itemView.findViewById(R.id.tv_nightTiming_1);
            tv_nightTiming_2 = itemView.findViewById(R.id.tv_nightTiming_2);
            tv_nightTiming_3 = itemView.findViewById(R.id.tv_nightTiming_3);
            tv_nightTiming_4 = itemView.findViewById(R.id.tv_nightTiming_4);
            tv_nightTiming_5 = itemView.findViewById(R.id.tv_nightTiming_5);
            tv_nightTiming_6 = itemView.findViewById(R.id.tv_nightTiming_6);
            tv_nightTiming_7 = itemView.findViewById(R.id.tv_nightTiming_7);

        }
    }
}
