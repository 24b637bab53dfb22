/*
 * Shows a list of local image file paths as a RecyclerView of pictures, one row per path. The
 * caller's list is kept by reference, so getItemCount and onBindViewHolder always read its current
 * contents, and the caller must notify the adapter after changing it. Each bind decodes the file
 * at that moment.
 */
package com.garvalia.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvalia.R;

import java.io.File;
import java.util.ArrayList;

public class AddRecSelectImgAdapter extends RecyclerView.Adapter<AddRecSelectImgAdapter.MyViewHolder> {

     Context context;
     ArrayList<String> list_selectedIMG;

    public AddRecSelectImgAdapter(Context context, ArrayList<String> list_selectedIMG) {
        this.context = context;
        this.list_selectedIMG = list_selectedIMG;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_rec_select_img_custom,parent,false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        Log.i("imagePath","adapter=="+list_selectedIMG.get(position));


        // Rows are recycled, so the image must be cleared when the file is missing; otherwise the
        // picture from the path this row showed before would stay visible.
        File file = new File(list_selectedIMG.get(position));
        if (file.exists()) {
            // The file is decoded on the main thread at its full resolution, with no sampling
            // options.
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            holder.img_Dr_Pic.setImageBitmap(myBitmap);
        } else {
            holder.img_Dr_Pic.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        return list_selectedIMG.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_Dr_Pic;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_Dr_Pic=(ImageView)itemView.findViewById(R.id.img_Dr_Pic);

        }
    }

}
