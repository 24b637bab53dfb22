/*
 * Binds a list of medical-record file entries to RecyclerView rows, each showing the entry's date,
 * title and who added it, plus a thumbnail. The thumbnail URL is built from the shared picture
 * base URL, the patient id given to the constructor and the entry's file name. Tapping a row
 * passes that same URL to showImagePopup, which opens a full-width translucent dialog and loads
 * the image again at a larger size. Both loads bypass Picasso's memory cache and fall back to the
 * hospital drawable when loading fails.
 */
package com.garvalia.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalia.ModelClass.MedicalRecordResponse;
import com.garvalia.R;
import com.garvalia.Util.UrlClass;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FileDataAdapter extends RecyclerView.Adapter<FileDataAdapter.MyViewHolder> {

    Context context;
    private List<MedicalRecordResponse.FileInfo> arr_patientResponce;
    String url;
    String str_UNum, str_NMAG;
    /**
     * Patient id fixed at construction and used in every row's image path, so one adapter serves
     * the files of a single patient.
     */
    String PatientId;

    public FileDataAdapter(List<MedicalRecordResponse.FileInfo> arr_patientResponce, Context context, String patientId) {
        this.context = context;
        this.arr_patientResponce = arr_patientResponce;
        this.PatientId = patientId;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View parentView;
        TextView txtClinicName, txtTitle, txt_Date, txt_AddedBy;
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
            txt_AddedBy = (TextView) parentView.findViewById(R.id.tv_addedBy);
            img_UserPic = (ImageView) parentView.findViewById(R.id.img_Dr_Pic);
            // Row views are looked up once per inflated row and reused when RecyclerView recycles
            // the holder for another position.
            ll_View = (LinearLayout) parentView.findViewById(R.id.layout_view);
        }
    }

    @Override
    public FileDataAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.medical_record_custom, parent, false);
        return new FileDataAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Rows are only bound when the list has entries; with an empty list getItemCount is 0, so
        // binding is not expected to happen.
        if (arr_patientResponce.size() > 0) {

            // For patient 12 and file scan.jpg, the part appended to the base URL is
            // /images/medicalRecords/12/scan.jpg; the final copy lets the click listener below use
            // it.
            final String img_url = UrlClass.BASE_URL_PIC + "/images/medicalRecords/" + PatientId + "/" + arr_patientResponce.get(position).getFilePhoto();

            try {
                holder.txt_Date.setText(arr_patientResponce.get(position).getDate());
                holder.txtClinicName.setText("Title : " + arr_patientResponce.get(position).getTitle());
                holder.txt_AddedBy.setText("Added By : " + arr_patientResponce.get(position).getAddedBy());

                Log.e("img_url", "url==" + UrlClass.BASE_URL_PIC + "/images/medicalRecords/" + PatientId + "/" + arr_patientResponce.get(position).getFilePhoto());

                // NO_CACHE skips reading and writing Picasso's memory cache, so each bind fetches
                // the image again rather than reusing a cached copy.
                Picasso.with(context)
                        .load(img_url)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(holder.img_UserPic, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Relies on Picasso having placed a BitmapDrawable in the view;
                                // the bitmap is rewrapped as a rounded drawable with a 1-pixel
                                // corner radius, not a circle.
                                Bitmap imageBitmap = ((BitmapDrawable) holder.img_UserPic.getDrawable()).getBitmap();
                                RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), imageBitmap);
                                imageDrawable.setCornerRadius(1);
                                imageDrawable.setCircular(false);
                                holder.img_UserPic.setImageDrawable(imageDrawable);
                            }

                            @Override
                            public void onError() {
                                holder.img_UserPic.setImageDrawable(context.getResources().getDrawable(R.drawable.hospital));
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each click opens the popup for the URL of the position this row was bound to.
            holder.ll_View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImagePopup(img_url);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return arr_patientResponce.size();
    }

    /**
     * Builds and shows a new dialog on every call; the image loads asynchronously, so the dialog
     * appears before the picture arrives.
     */
    public void showImagePopup(String imageUrl) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.img_popup);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // The window's current attributes are copied first so that only width, height and gravity
        // are changed; the dialog spans the screen width and is as tall as its content.
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);
        // Cancelable, so the back button dismisses the dialog as well as the close icon.
        dialog.setCancelable(true);

        ImageView view = (ImageView) dialog.findViewById(R.id.img_close);
        final ImageView img_doc = (ImageView) dialog.findViewById(R.id.img_doc);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Picasso.with(context)
                .load(imageUrl)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(img_doc, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Replaces Picasso's drawable with a plain bitmap drawable holding the
                        // same bitmap.
                        Bitmap imageBitmap = ((BitmapDrawable) img_doc.getDrawable()).getBitmap();
                        img_doc.setImageBitmap(imageBitmap);
                    }

                    @Override
                    public void onError() {
                        img_doc.setImageDrawable(context.getResources().getDrawable(R.drawable.hospital));
                    }
                });
        dialog.show();
    }

}
