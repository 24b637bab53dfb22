/*
 * Lists clinics as rows with name, address and distance, and gives each row two actions: opening
 * directions in the Google Maps app, and opening ClinicDetailsActivity for that clinic.
 * onBindViewHolder writes the clinic ID and coordinates into text views of the row, and the click
 * listeners read them back from there, so the row's views hold the values the actions use. A
 * static helper sets a ListView's height to the full height of all its items.
 */
package com.garvalia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalia.Activity.ClinicDetailsActivity;
import com.garvalia.ModelClass.ClinicDetails;
import com.garvalia.ModelClass.ClinicTiming;
import com.garvalia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BookAppointmentAdapter extends RecyclerView.Adapter<BookAppointmentAdapter.MyViewHolder> {

    Context context;
    ArrayList<ClinicDetails>list_clinicDetails;
    ArrayList<HashMap<String, String>>list_timeMAP;
    HashMap<String, String> map_time;
    ArrayList<String> list_start,list_end;

    /**
     * Keeps the caller's list by reference, so getItemCount reads its current size.
     */
    public BookAppointmentAdapter(Context context, ArrayList<ClinicDetails> list_clinicDetails) {
        this.context = context;
        this.list_clinicDetails = list_clinicDetails;
        list_timeMAP=new ArrayList<>();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.bookappo_custom,parent,false);
        MyViewHolder holder=new MyViewHolder(itemView);
        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.tv_clinicName.setText(list_clinicDetails.get(position).getClinicName());
        holder.tv_clinicAddress.setText(list_clinicDetails.get(position).getAddress());
        Log.i("adapter","km="+list_clinicDetails.get(position).getDistance());

        // The distance must be a numeric string; otherwise Float.valueOf throws
        // NumberFormatException, and nothing in this method catches it. Example: "3.14159" is
        // shown as "3.14 km away". String.format uses the default locale, so some locales print a
        // comma as the decimal separator.
        float km_f=Float.valueOf(list_clinicDetails.get(position).getDistance());
        holder.tv_km.setText(String.format("%.2f",km_f)+" km away");

        holder.tv_clinicID.setText(list_clinicDetails.get(position).getClinicId());
        holder.tv_lati.setText(list_clinicDetails.get(position).getClinicLat());
        holder.tv_longi.setText(list_clinicDetails.get(position).getClinicLong());

        holder.layoutLin_direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String clinicName=holder.tv_clinicName.getText().toString().trim();
                String lati_1=holder.tv_lati.getText().toString().trim();
                String longi_1=holder.tv_longi.getText().toString().trim();

                Log.i("Direction","Click="+"lati_1="+lati_1+" longi_1="+longi_1);

                // Example: latitude 12.9, longitude 77.6 and name "City Clinic" give
                // daddr=12.9,77.6 (City%20Clinic). Uri.encode escapes the name so that spaces,
                // commas or brackets in it cannot break the query.
                String directionString="http://maps.google.com/maps?daddr="+lati_1+","+longi_1+" ("+Uri.encode(clinicName)+")";
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(directionString));
                // setPackage restricts the intent to the Google Maps app. If that app is not
                // installed, startActivity throws ActivityNotFoundException, which is not caught
                // here.
                intent.setPackage("com.google.android.apps.maps");
                context.startActivity(intent);
            }
        });

        holder.layout_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The timing list comes from the list entry at the position captured when the row
                // was bound, while the clinic ID is read from the row's text view.
                ArrayList<ClinicTiming>list_clinicTiming=list_clinicDetails.get(position).getList_clinicTiming();

                String clinic_ID=holder.tv_clinicID.getText().toString().trim();
                Log.i("adapter","clinic_ID="+clinic_ID);

                Intent intent=new Intent(context, ClinicDetailsActivity.class);
                intent.putExtra("clinic_ID",clinic_ID);
                // ClinicTiming must implement Parcelable for this call to compile. The extras are
                // stored under the keys "clinic_ID" and "clinicTiming".
                intent.putParcelableArrayListExtra("clinicTiming",list_clinicTiming);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
      return   list_clinicDetails.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_clinic;
        TextView tv_clinicName,tv_km,tv_clinicAddress,tv_clinicID,tv_lati,tv_longi;
        LinearLayout layoutLin_direction,layout_details;

        LinearLayout  layout_session_1,layout_session_2,layout_session_3,layout_session_4,layout_session_5,layout_session_6,layout_session_7;
        TextView tv_day_1,tv_day_2,tv_day_3,tv_day_4,tv_day_5,tv_day_6,tv_day_7;
        TextView tv_dayTiming,tv_nightTiming,tv_dayTiming_1,tv_dayTiming_2,tv_dayTiming_3,tv_dayTiming_4,tv_dayTiming_5,tv_dayTiming_6,tv_dayTiming_7;
        TextView tv_nightTiming_1,tv_nightTiming_2,tv_nightTiming_3,tv_nightTiming_4,tv_nightTiming_5,tv_nightTiming_6,tv_nightTiming_7;

        public MyViewHolder(View itemView) {
            super(itemView);

            img_clinic=(ImageView)itemView.findViewById(R.id.img_clinic);
            tv_clinicName=(TextView)itemView.findViewById(R.id.tv_clinicName);
            tv_km=(TextView)itemView.findViewById(R.id.tv_km);
            tv_clinicAddress=(TextView)itemView.findViewById(R.id.tv_clinicAddress);
            layoutLin_direction=(LinearLayout)itemView.findViewById(R.id.layoutLin_direction);
            layout_details=(LinearLayout)itemView.findViewById(R.id.layout_details);
            tv_clinicID=(TextView)itemView.findViewById(R.id.tv_clinicID);
            tv_lati=(TextView)itemView.findViewById(R.id.tv_lati);
            tv_longi=(TextView)itemView.findViewById(R.id.tv_longi);
            layout_session_1=(LinearLayout)itemView.findViewById(R.id.layout_session_1);
            layout_session_2=(LinearLayout)itemView.findViewById(R.id.layout_session_2);
            layout_session_3=(LinearLayout)itemView.findViewById(R.id.layout_session_3);
            layout_session_4=(LinearLayout)itemView.findViewById(R.id.layout_session_4);
            layout_session_5=(LinearLayout)itemView.findViewById(R.id.layout_session_5);
            layout_session_6=(LinearLayout)itemView.findViewById(R.id.layout_session_6);
            layout_session_7=(LinearLayout)itemView.findViewById(R.id.layout_session_7);
            tv_day_1=(TextView)itemView.findViewById(R.id.tv_day_1);
            tv_day_2=(TextView)itemView.findViewById(R.id.tv_day_2);
            tv_day_3=(TextView)itemView.findViewById(R.id.tv_day_3);
            tv_day_4=(TextView)itemView.findViewById(R.id.tv_day_4);
            tv_day_5=(TextView)itemView.findViewById(R.id.tv_day_5);
            tv_day_6=(TextView)itemView.findViewById(R.id.tv_day_6);
            tv_day_7=(TextView)itemView.findViewById(R.id.tv_day_7);
            tv_dayTiming_1=(TextView)itemView.findViewById(R.id.tv_dayTiming_1);
            tv_dayTiming_2=(TextView)itemView.findViewById(R.id.tv_dayTiming_2);
            tv_dayTiming_3=(TextView)itemView.findViewById(R.id.tv_dayTiming_3);
            tv_dayTiming_4=(TextView)itemView.findViewById(R.id.tv_dayTiming_4);
            tv_dayTiming_5=(TextView)itemView.findViewById(R.id.tv_dayTiming_5);
            tv_dayTiming_6=(TextView)itemView.findViewById(R.id.tv_dayTiming_6);
            tv_dayTiming_7=(TextView)itemView.findViewById(R.id.tv_dayTiming_7);
            tv_nightTiming_1=(TextView)itemView.findViewById(R.id.tv_nightTiming_1);
            tv_nightTiming_2=(TextView)itemView.findViewById(R.id.tv_nightTiming_2);
            tv_nightTiming_3=(TextView)itemView.findViewById(R.id.tv_nightTiming_3);
            tv_nightTiming_4=(TextView)itemView.findViewById(R.id.tv_nightTiming_4);
            tv_nightTiming_5=(TextView)itemView.findViewById(R.id.tv_nightTiming_5);
            tv_nightTiming_6=(TextView)itemView.findViewById(R.id.tv_nightTiming_6);
            tv_nightTiming_7=(TextView)itemView.findViewById(R.id.tv_nightTiming_7);
        }
    }

    /**
     * Sets a ListView's height to the sum of its items' measured heights plus one divider between
     * each pair, so the list lays out every row at once instead of scrolling. Example: items of
     * 40, 40 and 50 pixels with a 2-pixel divider give 130 + 2 × 2 = 134 pixels. With no items the
     * height becomes 0, because Math.max keeps the divider count from going negative.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the list's height is left unchanged.
        if (listAdapter == null)
        {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Items are measured no wider than the list's current width. Before the ListView has been
        // laid out, getWidth() returns 0, so item heights are then measured against zero width.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        View view = null;

        for (int i = 0; i < listAdapter.getCount(); i++)
        {
            // The previous item's view is passed back as the convert view, so the adapter may
            // reuse one view for every measurement.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(listView.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        // getLayoutParams must not be null, which holds once the ListView has been given params by
        // its parent layout or by inflation.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        listView.setLayoutParams(params);
        // requestLayout makes the new height take effect on the next layout pass.
        listView.requestLayout();
    }
}
