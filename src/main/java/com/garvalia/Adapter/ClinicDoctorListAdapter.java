/*
 * Lists a clinic's doctors with name, degree, photo and a booking button, and supports searching
 * by name through Filterable. Two fields start out as the same list: list_filter keeps the full
 * set that the filter searches, while list_doctor is what binding and getItemCount read.
 * publishResults replaces list_doctor with each filter result. Tapping a visible booking button
 * starts FindDoctorProcedure with the row's doctor id as the "doctorId" extra.
 */
package com.garvalia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalia.Activity.FindDoctorProcedure;
import com.garvalia.ModelClass.ClinicDoctorList;
import com.garvalia.R;
import com.garvalia.Util.UrlClass;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ClinicDoctorListAdapter extends RecyclerView.Adapter<ClinicDoctorListAdapter.MyViewHolder> implements Filterable {

    Context context;
    ArrayList<ClinicDoctorList> list_doctor;
    /**
     * The full list that every search starts from. Only the constructor assigns it, so clearing
     * the query always restores the original rows.
     */
    ArrayList<ClinicDoctorList> list_filter;
    /**
     * Created on the first getFilter call and reused on every later call.
     */
    private Filter fRecords;
    String base_url;


    public ClinicDoctorListAdapter(Context context, ArrayList<ClinicDoctorList> list_doctor) {
        this.context = context;
        this.list_doctor = list_doctor;
        this.list_filter = list_doctor;
        base_url = UrlClass.BASE_URL_PIC;
    }

    @Override
    public Filter getFilter() {
        if (fRecords == null) {
            fRecords = new RecordFilter();
        }
        return fRecords;
    }


    @NonNull
    @Override
    public ClinicDoctorListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clinic_doctorlist_custom, parent, false);
        return new ClinicDoctorListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ClinicDoctorListAdapter.MyViewHolder holder, final int position) {
        Log.i("adapterDR", "getDrName=" + list_doctor.get(position).getDrName());
        Log.i("adapterDR", "getDegreeName=" + list_doctor.get(position).getDegreeName());

        holder.tv_DrName.setText("Dr. " + list_doctor.get(position).getDrName());
        holder.tv_DrDegree.setText(list_doctor.get(position).getDegreeName());
        holder.tv_DrID.setText(list_doctor.get(position).getDoctorId());

        String Dr_pic_url = base_url + list_doctor.get(position).getDocPic();

        // Loads the photo without using Picasso's memory cache. No callback is attached, so unlike
        // the clinic detail card, the image is not made circular.
        Picasso.with(context).load(Dr_pic_url).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.img_Dr_Pic);


        // Status "2" hides the button and any other value shows it. Both branches are set so a
        // recycled row never keeps the previous doctor's visibility.
        if (list_doctor.get(position).getStatus().equals("2")) {
            holder.btn_bookAppointmnet.setVisibility(View.GONE);
        } else {
            holder.btn_bookAppointmnet.setVisibility(View.VISIBLE);
        }

        holder.btn_bookAppointmnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the id back from the text view set earlier in this bind, then trims
                // surrounding whitespace.
                String Dr_id = holder.tv_DrID.getText().toString().trim();
                Intent intent = new Intent(context, FindDoctorProcedure.class);
                intent.putExtra("doctorId", Dr_id);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the currently displayed list, so after a search this is the number of matches.
        return list_doctor.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img_Dr_Pic;
        TextView tv_DrName, tv_DrDegree, tv_DrID;
        LinearLayout layout_Dr;
        Button btn_bookAppointmnet;

        public MyViewHolder(View itemView) {
            super(itemView);

            img_Dr_Pic = itemView.findViewById(R.id.img_Dr_Pic);
            tv_DrName = itemView.findViewById(R.id.tv_DrName);
            tv_DrDegree = itemView.findViewById(R.id.tv_DrDegree);
            btn_bookAppointmnet = itemView.findViewById(R.id.btn_bookAppointmnet);
            tv_DrID = itemView.findViewById(R.id.tv_DrID);

            layout_Dr = itemView.findViewById(R.id.layout_Dr);
        }
    }

    private class RecordFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            Log.e("search", "filter=" + constraint);
            FilterResults filterResults = new FilterResults();

            // A null or empty query returns the full list, bringing back every doctor.
            if (constraint == null || constraint.length() == 0) {
                Log.e("search", "filter=if=" + constraint);
                filterResults.values = list_filter;
                filterResults.count = list_filter.size();

            } else {
                Log.e("search", "filter=else=" + constraint);
                ArrayList<ClinicDoctorList> arrayList1 = new ArrayList<ClinicDoctorList>();
                for (ClinicDoctorList p : list_filter) {
                    // The match is a case-insensitive substring test on the doctor name, so the
                    // query "AB" matches a name containing "xaby".
                    if (p.getDrName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        Log.e("search", "filter=for-if" + constraint);
                        arrayList1.add(p);

                    }
                }
                filterResults.values = arrayList1;
                filterResults.count = arrayList1.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps the displayed list for the filter result. notifyDataSetChanged then rebinds
            // every row, and getItemCount reports the new size.
            list_doctor = (ArrayList<ClinicDoctorList>) results.values;
            notifyDataSetChanged();
        }
    }
}
