/*
 * Lists a patient's lab reports, each row showing title, clinic, author and file name plus a
 * thumbnail, and opens the file when the row is tapped. Both the thumbnail choice and the tap
 * action build the file URL from UrlClass.BASE_URL_PIC plus the stored file name, then branch on
 * the extension text it contains.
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
import android.widget.TextView;

import com.garvalia.ModelClass.LabReport;
import com.garvalia.R;
import com.garvalia.Util.UrlClass;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MedicalRecordAdapter extends RecyclerView.Adapter<MedicalRecordAdapter.MyViewHolder> {

    Context context;
    ArrayList<LabReport.LabreportData> list_labReport;

    public MedicalRecordAdapter(Context context, ArrayList<LabReport.LabreportData> list_labReport) {
        this.context = context;
        this.list_labReport = list_labReport;
    }

    @NonNull
    @Override
    public MedicalRecordAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.medical_record_custom, parent, false);
        return new MedicalRecordAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MedicalRecordAdapter.MyViewHolder holder, int position) {

        holder.tv_title.setText(list_labReport.get(position).getTitle());
        holder.tv_clinicName.setText(list_labReport.get(position).getClinicName());
        holder.tv_addedBy.setText("Dr." + list_labReport.get(position).getAddedBy());
        holder.tv_file_pic_name.setText(list_labReport.get(position).getFilePhoto());

        String pic_url = UrlClass.BASE_URL_PIC + list_labReport.get(position).getFilePhoto();

        // The test looks for the extension text anywhere in the lowercased full URL, so a file
        // named scan_png.pdf counts as an image. Images load without the memory cache, so each
        // bind fetches them again.
        if ((pic_url.toLowerCase().contains("jpg")) || (pic_url.toLowerCase().contains("jpeg") || (pic_url.toLowerCase().contains("png")))) {

            Picasso.with(context)
                    .load(pic_url)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(holder.img_Dr_Pic);

        } else {
            // Cancelling first stops a load started for this recycled view's earlier image row
            // from replacing the PDF icon later.
            Picasso.with(context).cancelRequest(holder.img_Dr_Pic);
            holder.img_Dr_Pic.setImageDrawable(context.getResources().getDrawable(R.drawable.pdf_icon));
        }


        holder.layout_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The file name is read back from the row's text view, so the tap opens whatever
                // that row shows.
                String file_pic_name = holder.tv_file_pic_name.getText().toString().trim();
                Log.i("url", "file_pic_name==" + file_pic_name);

                String file_pic_url = UrlClass.BASE_URL_PIC + file_pic_name;
                Log.i("url", "file_pic_url==" + file_pic_url);

                if ((file_pic_url.toLowerCase().contains("jpg")) || (file_pic_url.toLowerCase().contains("jpeg") || (file_pic_url.toLowerCase().contains("png")))) {

                    Log.i("url", "pic_url==" + file_pic_url);

                    // Images open by handing the direct URL to any app that handles it, such as a
                    // browser.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(file_pic_url));
                    context.startActivity(i);

                } else if (file_pic_url.toLowerCase().contains("pdf")) {

                    Log.i("url", "file_url==" + file_pic_url);

                    // PDF URLs are appended to a web document viewer link and opened the same way;
                    // a file matching none of the checked extensions does nothing on tap.
                    String googleDocs = "http://docs.google.com/gview?embedded=true&url=";
                    String file_path = googleDocs + file_pic_url;
                    Log.i("url", "file_url==" + file_path);

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(file_path));
                    context.startActivity(i);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list_labReport.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img_Dr_Pic;
        TextView tv_clinicName, tv_title, tv_addedBy, tv_file_pic_name;
        LinearLayout layout_view;

        public MyViewHolder(View itemView) {
            super(itemView);

            img_Dr_Pic = (ImageView) itemView.findViewById(R.id.img_Dr_Pic);
            tv_clinicName = (TextView) itemView.findViewById(R.id.tv_clinicName);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_addedBy = (TextView) itemView.findViewById(R.id.tv_addedBy);
            layout_view = (LinearLayout) itemView.findViewById(R.id.layout_view);
            tv_file_pic_name = (TextView) itemView.findViewById(R.id.tv_file_pic_name);

        }
    }
}
