/*
 * Lists the drugs of a history entry in a RecyclerView, one row per Druginfo, showing its name,
 * its instruction and a line that combines duration and quantity.
 */
package com.garvalia.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvalia.ModelClass.HistoryResponse;
import com.garvalia.R;

import java.util.ArrayList;

public class DrugAdapter extends RecyclerView.Adapter<DrugAdapter.MyViewHolder> {

    /**
     * Keeps the row's three text views so binding does not look them up again; parentView is the
     * whole row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtDrugName, txtDrugInstr, txt_DrugDetail;
        View parentView;
        public MyViewHolder(View view) {
            super(view);
            parentView=view;
            txtDrugName = (TextView)view.findViewById(R.id.txt_d_name);
            txtDrugInstr = (TextView)view.findViewById(R.id.txt_d_instr);
            txt_DrugDetail = (TextView)view.findViewById(R.id.txt_d_detail);

        }
    }


    Context context;
    ArrayList<HistoryResponse.Druginfo> arr_drugResponce;
    public DrugAdapter(ArrayList<HistoryResponse.Druginfo> arr_drugResponce,Context context) {
        this.context=context;
        this.arr_drugResponce=arr_drugResponce;
    }

    @Override
    @NonNull
    public DrugAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_drug_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final DrugAdapter.MyViewHolder holder, final int position) {

        // Rows are bound only for positions below getItemCount, so the list is never empty when
        // this runs.
        if(arr_drugResponce.size()>0)
        {
            holder.txtDrugName.setText(arr_drugResponce.get(position).getDrugName());
            holder.txtDrugInstr.setText(arr_drugResponce.get(position).getDrugInstruction());
            // For duration "5 days" and quantity "10", the detail line reads "Duration : 5 days
            // Qantity : 10".
            holder.txt_DrugDetail.setText("Duration : "+arr_drugResponce.get(position).getDuration()
                    +" Qantity : "+arr_drugResponce.get(position).getQty());

        }

    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list passed in, read on every call.
        return arr_drugResponce.size();
    }
}
