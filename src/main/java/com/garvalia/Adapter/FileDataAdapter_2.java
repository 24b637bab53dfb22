/*
 * Binds a list of visit entries to RecyclerView rows showing the visit date reordered to
 * day-month-year, the clinic name, the added-by text and a badge for entries whose status is 1 or
 * 2. Every row loads the same picture, built from the shared picture base URL and the path given
 * to the constructor, with the hospital drawable as fallback. Tapping a row starts HistoryDetail
 * with that entry's clinic, patient and appointment ids as extras.
 */
package com.garvalia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalia.Activity.HistoryDetail;
import com.garvalia.ModelClass.DetailResponse;
import com.garvalia.R;
import com.garvalia.Util.UrlClass;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FileDataAdapter_2 extends RecyclerView.Adapter<FileDataAdapter_2.MyViewHolder> {

    Context context;
    private List<DetailResponse.FileInfo> arr_patientResponce;
    String url;
    String str_UNum, str_NMAG;
    /**
     * Path appended to the picture base URL; one value for the whole adapter, so all rows show the
     * same image.
     */
    String img_url;

    public FileDataAdapter_2(List<DetailResponse.FileInfo> arr_patientResponce, Context context, String img_url) {
        this.context = context;
        this.arr_patientResponce = arr_patientResponce;
        this.img_url = img_url;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View parentView;
        TextView txtClinicName, txtTitle, txt_Date, txt_AddedBy,tv_upcomming;
        LinearLayout ll_Images;
        WebView WV;
        ImageView img_UserPic;
        LinearLayout ll_View;

        public MyViewHolder(View v) {
            super(v);
            parentView = v;
            txtClinicName = (TextView) parentView.findViewById(R.id.tv_clinicName);
            txtTitle = (TextView) parentView.findViewById(R.id.tv_title);
            txt_Date = (TextView) parentView.findViewById(R.id.tv_date);
            tv_upcomming=(TextView)parentView.findViewById(R.id.tv_upcomming);
            txt_AddedBy = (TextView) parentView.findViewById(R.id.tv_addedBy);
            img_UserPic = (ImageView) parentView.findViewById(R.id.img_Dr_Pic);
            ll_View = (LinearLayout) parentView.findViewById(R.id.layout_view);
        }
    }

    @Override
    public FileDataAdapter_2.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.myappointment_custom, parent, false);
        return new FileDataAdapter_2.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (arr_patientResponce.size() > 0) {
            // visiting date arrives as yyyy-MM-dd and is shown as dd-MM-yyyy
            try
            {
                // Splitting on hyphens gives year, month and day in that order, and the three
                // parts are joined in reverse order.
                String[] str_date=arr_patientResponce.get(position).getVisitingDate().split("-");

                holder.txt_Date.setText(str_date[2]+"-"+str_date[1]+"-"+str_date[0]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.e("Exception","Exception=="+e.getMessage());
                holder.txt_Date.setText("");
            }
            holder.txtClinicName.setText("Clinic Name : " + arr_patientResponce.get(position).getClinicName());
            holder.txt_AddedBy.setText("" + arr_patientResponce.get(position).getAddedBy());

            // Status is compared as a string: "1" or "2" shows the badge and any other value hides
            // it, which resets visibility left over from a recycled row.
            if (arr_patientResponce.get(position).getApntstatus().equals("1")||arr_patientResponce.get(position).getApntstatus().equals("2"))
            {
                holder.tv_upcomming.setVisibility(View.VISIBLE);
                holder.tv_upcomming.setText("Upcomming");
            }
            else
            {
                holder.tv_upcomming.setVisibility(View.GONE);
            }
            String drUrl = UrlClass.BASE_URL_PIC + img_url;
            // The memory cache is skipped, so the same picture is fetched again for each bound
            // row.
            Picasso.with(context)
                    .load(drUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(holder.img_UserPic, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Relies on the loaded drawable being a BitmapDrawable and sets its
                            // bitmap back as a plain bitmap.
                            Bitmap imageBitmap = ((BitmapDrawable) holder.img_UserPic.getDrawable()).getBitmap();
                            holder.img_UserPic.setImageBitmap(imageBitmap);
                        }

                        @Override
                        public void onError() {
                            holder.img_UserPic.setImageDrawable(context.getResources().getDrawable(R.drawable.hospital));
                        }
                    });

            holder.ll_View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The receiving activity must read exactly these extra keys, spelling
                    // included; the ids come from the entry at the position captured when the row
                    // was bound.
                    Intent intent = new Intent(context,HistoryDetail.class);
                    intent.putExtra("clinic_id",arr_patientResponce.get(position).getClinicId());
                    intent.putExtra("pateint_id",arr_patientResponce.get(position).getPatientId());
                    intent.putExtra("apt_id",arr_patientResponce.get(position).getApntId());
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return arr_patientResponce.size();
    }

}
