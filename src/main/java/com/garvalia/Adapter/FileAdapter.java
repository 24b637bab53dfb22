/*
 * Lists the files attached to a history entry, one row per FileInfo showing its title, and opens a
 * file when its row is tapped. The patient id, read from shared preferences at construction, and
 * the entry's file name together form the file's link under the picture base URL; PDFs are wrapped
 * in a viewer link instead. A tap loads that link into the row's WebView and also passes it to
 * another app with a view intent.
 */
package com.garvalia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalia.ModelClass.HistoryResponse;
import com.garvalia.R;
import com.garvalia.Util.UrlClass;

import java.util.ArrayList;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_Title;
        LinearLayout ll_Medical_report;
        WebView WV;
        View parentView;
        public MyViewHolder(View view) {
            super(view);
            parentView=view;
            txt_Title = (TextView)view.findViewById(R.id.txt_title);
            ll_Medical_report = (LinearLayout) view.findViewById(R.id.ll_medical_report);
            WV=(WebView)view.findViewById(R.id.wv);

        }
    }

    SharedPreferences pref_userData;
    /**
     * Name of the preferences file that the patient id is read from.
     */
    public static final String MyPREFERENCES = "MyPrefs_USER_DATA" ;
    Context context;
    ArrayList<HistoryResponse.FileInfo> arr_fileResponce;
    /**
     * url is a single field shared by all rows and overwritten on each tap.
     */
    String AptId,ClinicId,patientId,url;
    public FileAdapter(ArrayList<HistoryResponse.FileInfo> arr_fileResponce, Context context, String AptId, String ClinicId) {
        this.context=context;
        this.arr_fileResponce=arr_fileResponce;
        this.AptId=AptId;
        this.ClinicId=ClinicId;
        pref_userData = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Read once here. If no "patientId" was saved, the value is null and appears as "null" in
        // each link built later.
        patientId = pref_userData.getString("patientId",null);
    }

    @Override
    @NonNull
    public FileAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_file_data_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final FileAdapter.MyViewHolder holder, final int position) {

        // Rows are bound only for positions below getItemCount, so the list is never empty when
        // this runs.
        if(arr_fileResponce.size()>0)
        {
            holder.txt_Title.setText(arr_fileResponce.get(position).getTitle());
            holder.ll_Medical_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String fileName = arr_fileResponce.get(position).getFilePhoto();
                    // The type is decided by substring rather than by extension, and the image
                    // words are tested first. So a name such as "scan.pdf.png" takes the picture
                    // link, while "report.pdf" goes through the viewer. Each link ends in
                    // /images/medicalRecords/<patientId>/<fileName> under UrlClass.BASE_URL_PIC.
                    if(fileName.contains("jpg")||fileName.contains("png")||fileName.contains("jpeg")||fileName.contains("gif")){

                        url = UrlClass.BASE_URL_PIC+"/images/medicalRecords/"+ patientId +"/"+fileName;
                    }
                    else if(fileName.contains("pdf")){
                        // PDFs are shown through the Google Docs viewer
                        url = "https://docs.google.com/gview?embedded=true&url="+ UrlClass.BASE_URL_PIC
                                +"/images/medicalRecords/"+patientId+"/"+fileName;
                    }
                    else {
                        // any other file opens its own link, as a picture does
                        url = UrlClass.BASE_URL_PIC+"/images/medicalRecords/"+ patientId +"/"+fileName;
                    }

                    Log.e("Adapter", "Opening PDF: " + url);
                    holder.WV.getSettings().setJavaScriptEnabled(true);
                    holder.WV.loadUrl(url);

                    // Besides loading in the row's WebView, the same link is sent as an
                    // ACTION_VIEW intent, so an app that handles it, such as a browser, also opens
                    // it.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return arr_fileResponce.size();
    }
}
