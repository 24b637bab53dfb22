/*
 * Shows a list of the user's doctors, one row per entry in the list given to the constructor. Each
 * row shows the doctor's name, degree and ID, and loads a profile picture with Picasso from a URL
 * built from the doctor ID and picture file name. Two buttons on each row read the ID back from
 * the row and open either the booking screen or the visits screen, passing the ID as the doctorId
 * extra.
 */
package com.garvalia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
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
import com.garvalia.Activity.MyAppointment;
import com.garvalia.ModelClass.MyDoctorsModel;
import com.garvalia.R;
import com.garvalia.Util.UrlClass;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyDoctorListAdapter  extends RecyclerView.Adapter<MyDoctorListAdapter.MyViewHolder> {

    Context context;
    /**
     * Held as passed in, so the caller must call a notify method after changing the list before
     * the RecyclerView shows the change.
     */
    ArrayList<MyDoctorsModel.MyDoctorsList> list_MyDr;

    public MyDoctorListAdapter(Context context, ArrayList<MyDoctorsModel.MyDoctorsList> list_MyDr) {
        this.context = context;
        this.list_MyDr = list_MyDr;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_dr_list_custom, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // First and last name are joined with one space, and a null part shows as the text "null"
        // under Java string concatenation.
        holder.tv_DrName.setText(list_MyDr.get(position).getFirstName() + " " + list_MyDr.get(position).getLastName());
        holder.tv_DrDegree.setText(list_MyDr.get(position).getDegreeName());
        holder.tv_DrID.setText(list_MyDr.get(position).getDoctorId());

        // Dr PROFILE PIC
        final String pic_url = UrlClass.BASE_URL_PIC + "/images/doctorPhotos/" + list_MyDr.get(position).getDoctorId() + "/profilePic/" +
                list_MyDr.get(position).getDocPic();
        Log.i("pic_url", "==" + pic_url);
        // NO_CACHE skips the memory-cache lookup, so each bind loads the picture again instead of
        // reusing a bitmap from an earlier bind.
        Picasso.with(context).load(pic_url)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(holder.img_Dr_Pic, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Takes the bitmap from the drawable Picasso just placed and sets it
                        // directly. The cast throws ClassCastException if that drawable is not a
                        // BitmapDrawable.
                        Drawable drawable = holder.img_Dr_Pic.getDrawable();
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        holder.img_Dr_Pic.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError() {
                        // On any load failure the row falls back to the bundled profile_icon, so a
                        // recycled row never keeps the previous doctor's photo.
                        holder.img_Dr_Pic.setImageDrawable(context.getResources().getDrawable(R.drawable.profile_icon));

                    }
                });

        holder.btn_bookAppointmnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ID comes from the row's text view rather than the list, so the value sent is
                // exactly the text on screen with surrounding spaces trimmed.
                String docId = holder.tv_DrID.getText().toString().trim();
                Intent i = new Intent(context, FindDoctorProcedure.class);
                // The key doctorId must match the key the receiving activity reads; both buttons
                // use the same key.
                i.putExtra("doctorId", docId);
                context.startActivity(i);
            }
        });

        holder.btn_myvisits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String drId = holder.tv_DrID.getText().toString().trim();
                Intent i = new Intent(context, MyAppointment.class);
                i.putExtra("doctorId", drId);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list_MyDr.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_DrName, tv_DrDegree, tv_DrID;
        ImageView img_Dr_Pic;
        Button btn_bookAppointmnet;
        LinearLayout layout_Dr;
        Button btn_myvisits;

        /**
         * Looks up each child view once per created row, so onBindViewHolder only sets values and
         * listeners.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            img_Dr_Pic = itemView.findViewById(R.id.img_Dr_Pic);
            tv_DrName = itemView.findViewById(R.id.tv_DrName);
            tv_DrDegree = itemView.findViewById(R.id.tv_DrDegree);
            btn_bookAppointmnet = itemView.findViewById(R.id.btn_bookAppointmnet);
            tv_DrID = itemView.findViewById(R.id.tv_DrID);
            layout_Dr = itemView.findViewById(R.id.layout_Dr);
            btn_myvisits= itemView.findViewById(R.id.btn_myvisits);


        }
    }
}
