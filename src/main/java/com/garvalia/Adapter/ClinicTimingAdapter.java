/*
 * Fills a ListView-style list with one row per clinic timing entry, showing the weekday and two
 * session times. getCount and getItem read straight from the list given to the constructor.
 * getView reuses a recycled row when one is passed in, then sets the day label from the entry's
 * weekday code and the two session texts from the entry's morning and evening values.
 */
package com.garvalia.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvalia.ModelClass.ClinicTiming;
import com.garvalia.R;

import java.util.ArrayList;

public class ClinicTimingAdapter extends BaseAdapter {
    Context context;
    /**
     * Read on every call and never copied, so changes to the caller's list show up the next time
     * the list view asks for rows.
     */
    ArrayList<ClinicTiming> list_time;
    public ClinicTimingAdapter(Context context, ArrayList<ClinicTiming> list_time) {
        this.context=context;
        this.list_time=list_time;
    }

    @Override
    public int getCount() {
        return list_time.size();
    }

    @Override
    public Object getItem(int position) {
        return list_time.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //get the layout for displaying the details, and display it
        View v = convertView;
        // A fresh clinic_time_custom row is inflated only when there is no view to recycle;
        // otherwise the old row's views are reused and their text is overwritten below.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.clinic_time_custom, parent, false);
        }

        String getStart = list_time.get(position).getMorning();
        String getEnd = list_time.get(position).getEvening();
        String getSession = list_time.get(position).getSession();
        String getWeekday = list_time.get(position).getWeekday();

        // These four values are only written to the log; the branches below read them again from
        // the entry.
        Log.i("getView","getStart=v="+getStart);
        Log.i("getView","getEnd=v="+getEnd);
        Log.i("getView","getSession=v="+getSession);
        Log.i("getView","getWeekday=v="+getWeekday);

        TextView tv_day = (TextView)v.findViewById(R.id.tv_day);
        TextView tv_firstSession = (TextView)v.findViewById(R.id.tv_firstSession);
        TextView tv_secondSession = (TextView)v.findViewById(R.id.tv_secondSession);

        // Weekday codes "1" to "7" map to MON through SUN, and "8" maps to MON-SUN. Each branch
        // puts the morning value in the first session and the evening value in the second. For
        // example, weekday "3" with morning "9:00-13:00" and evening "17:00-20:00" shows WED with
        // those two times. A code outside "1" to "8" sets none of the three texts.
        if(list_time.get(position).getWeekday().equals("1"))
        {
            tv_day.setText("MON");
            tv_firstSession.setText(list_time.get(position).getMorning());
            tv_secondSession.setText(list_time.get(position).getEvening());
        }
        else if(list_time.get(position).getWeekday().equals("2"))
        {
            tv_day.setText("TUE");
            tv_firstSession.setText(list_time.get(position).getMorning());
            tv_secondSession.setText(list_time.get(position).getEvening());
        }
        else if(list_time.get(position).getWeekday().equals("3"))
        {
            tv_day.setText("WED");
            tv_firstSession.setText(list_time.get(position).getMorning());
            tv_secondSession.setText(list_time.get(position).getEvening());
        }
        else if(list_time.get(position).getWeekday().equals("4"))
        {
            tv_day.setText("THU");
            tv_firstSession.setText(list_time.get(position).getMorning());
            tv_secondSession.setText(list_time.get(position).getEvening());
        }
        else if(list_time.get(position).getWeekday().equals("5"))
        {
            tv_day.setText("FRI");
            tv_firstSession.setText(list_time.get(position).getMorning());
            tv_secondSession.setText(list_time.get(position).getEvening());
        }
        else if(list_time.get(position).getWeekday().equals("6"))
        {
            tv_day.setText("SAT");
            tv_firstSession.setText(list_time.get(position).getMorning());
            tv_secondSession.setText(list_time.get(position).getEvening());
        }
        else if(list_time.get(position).getWeekday().equals("7"))
        {
            tv_day.setText("SUN");
            tv_firstSession.setText(list_time.get(position).getMorning());
            tv_secondSession.setText(list_time.get(position).getEvening());
        }
        else if(list_time.get(position).getWeekday().equals("8"))
        {
            tv_day.setText("MON-SUN");
            tv_firstSession.setText(list_time.get(position).getMorning());
            tv_secondSession.setText(list_time.get(position).getEvening());
        }

        return v;
    }
}
