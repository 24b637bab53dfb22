/*
 * A timing entry filled by Gson from the morning, evening, session and weekday keys, and also
 * Parcelable so it can pass between Android components. The Parcel constructor reads the four
 * strings in exactly the order writeToParcel writes them.
 */
package com.garvalia.ModelClass;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ClinicTiming implements Parcelable
{
    @SerializedName("morning")
    private String morning;
    @SerializedName("evening")
    private String evening;
    @SerializedName("session")
    private String session;
    @SerializedName("weekday")
    private String weekday;


    /**
     * The read order must mirror writeToParcel: reading evening before morning, for example, would
     * put the evening text into morning after unparceling.
     */
    protected ClinicTiming(Parcel in)
    {
        morning = in.readString();
        evening = in.readString();
        session = in.readString();
        weekday = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild single objects and arrays from a
     * Parcel.
     */
    public static final Creator<ClinicTiming> CREATOR = new Creator<ClinicTiming>()
    {
        @Override
        public ClinicTiming createFromParcel(Parcel in)
        {
            return new ClinicTiming(in);
        }

        @Override
        public ClinicTiming[] newArray(int size)
        {
            return new ClinicTiming[size];
        }
    };

    public String getMorning()
    {
        return morning;
    }

    public String getEvening()
    {
        return evening;
    }

    public String getSession()
    {
        return session;
    }

    public String getWeekday()
    {
        return weekday;
    }

    @Override
    public int describeContents()
    {
        // 0 declares no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(morning);
        dest.writeString(evening);
        dest.writeString(session);
        dest.writeString(weekday);
    }
}
