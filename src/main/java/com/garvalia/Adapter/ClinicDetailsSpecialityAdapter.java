/*
 * Shows a list of clinic specialities as one text row per entry, filling each row with the entry's
 * service string. The adapter keeps the caller's list by reference, so its size and contents are
 * read at each call, and the caller must notify the adapter after changing it.
 */
package com.garvalia.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvalia.ModelClass.ClinicDetalisPage;
import com.garvalia.R;

import java.util.ArrayList;

public class ClinicDetailsSpecialityAdapter extends RecyclerView.Adapter<ClinicDetailsSpecialityAdapter.MyViewHolder> {

     Context context;
     ArrayList<ClinicDetalisPage.Speciality>list_speciality;

    public ClinicDetailsSpecialityAdapter(Context context, ArrayList<ClinicDetalisPage.Speciality> list_speciality) {
        this.context = context;
        this.list_speciality = list_speciality;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.clinicdetails_speciality_custom, parent,false);
        MyViewHolder holder=new MyViewHolder(itemView);
        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The emptiness check guards the get call. When the list is not empty, the row shows
        // getService() of the entry at this position, and a null service shows an empty row.
        if(!list_speciality.isEmpty()){

            Log.i("specialityAdapter","getService=="+list_speciality.get(position).getService());
            holder.tv_speciality.setText(list_speciality.get(position).getService());

        }

    }

    @Override
    public int getItemCount() {
      // An empty list yields zero rows.
      return   list_speciality.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

         TextView tv_speciality;
        public MyViewHolder(View itemView) {
            super(itemView);
             tv_speciality=(TextView)itemView.findViewById(R.id.tv_speciality);

        }
    }
}
