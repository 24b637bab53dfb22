/*
 * Shows clinic search results in a RecyclerView and lets the user narrow them by name. The list
 * given to the constructor is both the shown list and the source that every search runs against.
 * The filter swaps the shown list for the matches and calls notifyDataSetChanged, so getItemCount
 * and onBindViewHolder then read the new list. Each bound row stores the clinic's id, latitude and
 * longitude in text views, and its two click handlers read them back to open a map route or the
 * clinic details screen with the clinic's timing list.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalia.Activity.ClinicDetailsActivity;
import com.garvalia.ModelClass.ClinicDetails;
import com.garvalia.ModelClass.ClinicTiming;
import com.garvalia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ClinicSearchAdapter extends RecyclerView.Adapter<ClinicSearchAdapter.MyViewHolder> implements Filterable{
    /**
     * Holds the views of one bookappo_custom row, looked up once when the row is inflated so
     * binding does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_clinic;
        /**
         * tv_clinicID, tv_lati and tv_longi carry the bound clinic's id and coordinates, so the
         * click handlers can read them from the row itself.
         */
        TextView tv_clinicName, tv_clinicAddress,tv_km, tv_dayTiming, tv_nightTiming,tv_lati, tv_longi,
                 tv_clinicID;
        TextView tv_day_1,tv_day_2,tv_day_3,tv_day_4,tv_day_5,tv_day_6,tv_day_7;
        TextView tv_dayTiming_1,tv_dayTiming_2,tv_dayTiming_3,tv_dayTiming_4,tv_dayTiming_5,tv_dayTiming_6,tv_dayTiming_7;
        TextView tv_nightTiming_1,tv_nightTiming_2,tv_nightTiming_3,tv_nightTiming_4,tv_nightTiming_5,tv_nightTiming_6,tv_nightTiming_7;

        LinearLayout layoutLin_direction, layout_details;
        LinearLayout layout_session_1,layout_session_2,layout_session_3,layout_session_4,layout_session_5,layout_session_6,layout_session_7;
        public MyViewHolder(View view) {
            super(view);
            img_clinic = (ImageView) view.findViewById(R.id.img_clinic);
            tv_clinicName = (TextView) view.findViewById(R.id.tv_clinicName);
            tv_km = (TextView) view.findViewById(R.id.tv_km);
            tv_clinicAddress = (TextView) view.findViewById(R.id.tv_clinicAddress);

            layoutLin_direction = (LinearLayout) view.findViewById(R.id.layoutLin_direction);
            layout_details = (LinearLayout) view.findViewById(R.id.layout_details);


            tv_clinicID = (TextView) view.findViewById(R.id.tv_clinicID);
            tv_lati = (TextView) view.findViewById(R.id.tv_lati);
            tv_longi = (TextView) view.findViewById(R.id.tv_longi);

            layout_session_1 = (LinearLayout) view.findViewById(R.id.layout_session_1);
            layout_session_2 = (LinearLayout) view.findViewById(R.id.layout_session_2);
            layout_session_3 = (LinearLayout) view.findViewById(R.id.layout_session_3);
            layout_session_4 = (LinearLayout) view.findViewById(R.id.layout_session_4);
            layout_session_5 = (LinearLayout) view.findViewById(R.id.layout_session_5);
            layout_session_6 = (LinearLayout) view.findViewById(R.id.layout_session_6);
            layout_session_7 = (LinearLayout) view.findViewById(R.id.layout_session_7);

            tv_day_1 = (TextView) view.findViewById(R.id.tv_day_1);
            tv_day_2 = (TextView) view.findViewById(R.id.tv_day_2);
            tv_day_3 = (TextView) view.findViewById(R.id.tv_day_3);
            tv_day_4 = (TextView) view.findViewById(R.id.tv_day_4);
            tv_day_5 = (TextView) view.findViewById(R.id.tv_day_5);
            tv_day_6 = (TextView) view.findViewById(R.id.tv_day_6);
            tv_day_7 = (TextView) view.findViewById(R.id.tv_day_7);

            tv_dayTiming_1 = (TextView) view.findViewById(R.id.tv_dayTiming_1);
            tv_dayTiming_2 = (TextView) view.findViewById(R.id.tv_dayTiming_2);
            tv_dayTiming_3 = (TextView) view.findViewById(R.id.tv_dayTiming_3);
            tv_dayTiming_4 = (TextView) view.findViewById(R.id.tv_dayTiming_4);
            tv_dayTiming_5 = (TextView) view.findViewById(R.id.tv_dayTiming_5);
            tv_dayTiming_6 = (TextView) view.findViewById(R.id.tv_dayTiming_6);
            tv_dayTiming_7 = (TextView) view.findViewById(R.id.tv_dayTiming_7);

            tv_nightTiming_1 = (TextView) view.findViewById(R.id.tv_nightTiming_1);
            tv_nightTiming_2 = (TextView) view.findViewById(R.id.tv_nightTiming_2);
            tv_nightTiming_3 = (TextView) view.findViewById(R.id.tv_nightTiming_3);
            tv_nightTiming_4 = (TextView) view.findViewById(R.id.tv_nightTiming_4);
            tv_nightTiming_5 = (TextView) view.findViewById(R.id.tv_nightTiming_5);
            tv_nightTiming_6 = (TextView) view.findViewById(R.id.tv_nightTiming_6);
            tv_nightTiming_7 = (TextView) view.findViewById(R.id.tv_nightTiming_7);

        }
    }


    ArrayList<HashMap<String, String>> list_timeMAP;
    Context context;
    /**
     * list_clinicDetails is what the list shows and may be replaced by filtering; list_filter
     * keeps the list given to the constructor and is what every search runs against.
     */
    ArrayList<ClinicDetails> list_clinicDetails,list_filter;
    HashMap<String, String> map_time;
    String base_url;
    ArrayList<String> list_start,list_end;

    public ClinicSearchAdapter(Context context, ArrayList<ClinicDetails> list_clinicDetails) {
        this.context=context;
        this.list_clinicDetails=list_clinicDetails;
        // Both fields start as the same list object; only publishResults later points
        // list_clinicDetails at a different list.
        this.list_filter=list_clinicDetails;
        list_timeMAP = new ArrayList<HashMap<String, String>>();

    }

    /**
     * Every row uses the same layout, so viewType is not consulted.
     */
    @Override
    @NonNull
    public ClinicSearchAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bookappo_custom, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ClinicSearchAdapter.MyViewHolder holder, final int position) {

        // All values come from the entry at this position in the currently shown list, which after
        // a search is the filtered one.
        holder.tv_clinicName.setText(list_clinicDetails.get(position).getClinicName());
        holder.tv_clinicAddress.setText(list_clinicDetails.get(position).getAddress());

        // The distance is only written to the log; its text view is hidden on every row.
        Log.i("adapter","km="+list_clinicDetails.get(position).getDistance());
        holder.tv_km.setVisibility(View.GONE);
        holder.tv_clinicID.setText(list_clinicDetails.get(position).getClinicId());
        holder.tv_lati.setText(list_clinicDetails.get(position).getClinicLat());
        holder.tv_longi.setText(list_clinicDetails.get(position).getClinicLong());

        // Opens a route to the clinic. The latitude and longitude from the row's hidden views form
        // the destination, and the trimmed clinic name is URI-encoded into the label in
        // parentheses. For example, lati 12.9, longi 77.6 and name "City Care" give
        // daddr=12.9,77.6 (City%20Care).
        holder.layoutLin_direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String clinicName = holder.tv_clinicName.getText().toString().trim();
                String lati = holder.tv_lati.getText().toString().trim();
                String longi = holder.tv_longi.getText().toString().trim();

                Log.i("Direction","Click=lati_1="+lati+" "+"longi_1="+longi);
                String uri = "http://maps.google.com/maps?daddr=" + lati + "," + longi + " (" + Uri.encode(clinicName) + ")";
                Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                // Setting the package sends the intent to the Google Maps app rather than letting
                // the system pick any viewer.
                i.setPackage("com.google.android.apps.maps");
                context.startActivity(i);
            }
        });
        // Opens ClinicDetailsActivity with the clinic id under "clinic_ID" and its timing list as
        // a parcelable list under "clinicTiming".
        holder.layout_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // position is the one captured when this row was bound, so the timing list comes
                // from the entry that was shown at bind time.
                ArrayList<ClinicTiming> list_clinicTiming = list_clinicDetails.get(position).getList_clinicTiming();

                String clinic_ID = holder.tv_clinicID.getText().toString().trim();
                Log.i("adapter","clinic_ID="+clinic_ID);
                Intent intent =  new Intent(context,ClinicDetailsActivity.class);
                intent.putExtra("clinic_ID",clinic_ID);
                intent.putParcelableArrayListExtra("clinicTiming",list_clinicTiming);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Counts the shown list, so after a search this is the number of matches.
     */
    @Override
    public int getItemCount() {
        return list_clinicDetails.size();
    }

    /**
     * Created on the first getFilter call and reused on every later call.
     */
    private Filter fRecords;


    @Override
    public Filter getFilter()
    {
        if(fRecords==null)
        {
            fRecords=new RecordFilter();
        }
        return fRecords;
    }

    private class RecordFilter extends Filter
    {

        /**
         * Under the Filter class this runs on a worker thread, and its result is passed to
         * publishResults on the UI thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix)
        {
            Log.e("search","filter="+prefix);
            FilterResults results = new FilterResults();

            // A null or empty query returns the whole original list. Otherwise, each clinic whose
            // name contains the query, ignoring case, is kept in its original order. For example,
            // "care" matches "City Care Clinic" and "Careline" but not "Medicorp".
            if (prefix != null && prefix.length() != 0)
            {
                Log.e("search","filter=else="+prefix);
                ArrayList<ClinicDetails> filteredItems = new ArrayList<ClinicDetails>();

                for (ClinicDetails clinic : list_filter) {
                    // Both sides are lowercased, so this is a case-insensitive substring test
                    // anywhere in the name, not only at its start.
                    if (clinic.getClinicName().toLowerCase().contains(prefix.toString().toLowerCase())) {
                        Log.e("search","filter=for-if"+prefix);
                        filteredItems.add(clinic);
                    }

                }

                results.values = filteredItems;
                results.count = filteredItems.size();
            }
            else
            {
                Log.e("search","filter=if="+prefix);
                results.values = list_filter;
                results.count = list_filter.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results)
        {

            // Replaces the shown list with the result and redraws every row. list_filter is
            // untouched, so a later empty query brings back the full list.
            list_clinicDetails = (ArrayList<ClinicDetails>) results.values;
            notifyDataSetChanged();
        }

    }
}
