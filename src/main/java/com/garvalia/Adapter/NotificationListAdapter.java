/*
 * Shows notifications as rows with a title, a name followed by an ellipsis, and a reformatted
 * date. Tapping a row opens a dialog with that notification's full description. The two date
 * formats are created once in the constructor and reused by convertDate on every bind, which turns
 * the stored date-and-hour text into a day-month-year string.
 */
package com.garvalia.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalia.ModelClass.NotificationListResponse;
import com.garvalia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.MyViewHolder> {

    Context context;
    ArrayList<NotificationListResponse.Notification> list_noti;
    /**
     * sdf1 reads the stored form, a year-month-day date, a space and an hour; sdf2 writes the
     * day-month-year form shown in the row. Both use the device's default locale.
     */
    SimpleDateFormat sdf1, sdf2;

    public NotificationListAdapter(Context context, ArrayList<NotificationListResponse.Notification> list_noti) {
        this.context = context;
        this.list_noti = list_noti;
        sdf1 = new SimpleDateFormat("yyyy-MM-dd hh");
        sdf2 = new SimpleDateFormat("dd-MM-yyyy");
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_custom, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        holder.tv_desc.setText(list_noti.get(position).getNotificationTitle());
        // The ellipsis is appended to every name, whatever its length.
        holder.tv_name.setText(list_noti.get(position).getNotificationName() + "...");
        // Binding runs on recycled rows, so a failed parse must set the date to empty text;
        // otherwise the row would keep a date from an earlier notification.
        try {
            holder.tv_date.setText(convertDate(list_noti.get(position).getNotificationDateTime()));

        } catch (ParseException e) {
            e.printStackTrace();
            holder.tv_date.setText("");
        }

        holder.layout_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true);
                // The message is taken for the position captured when the row was bound.
                builder.setMessage(list_noti.get(position).getNotificationDes());
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });

    }

    /**
     * DateFormat.parse reads from the start of the text and ignores anything after the hour, so a
     * value in year-month-day hour form followed by minutes and seconds comes out as just
     * day-month-year. A ParseException is thrown only when the leading part does not match, and
     * onBindViewHolder catches it.
     */
    public String convertDate(String date) throws ParseException {
        Date d = sdf1.parse(date);
        return sdf2.format(d);
    }

    @Override
    public int getItemCount() {
        return list_noti.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_name, tv_desc;
        LinearLayout layout_noti;


        public MyViewHolder(View itemView) {
            super(itemView);

            layout_noti = itemView.findViewById(R.id.layout_noti);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
