/*
 * Gson reads the "notificationlist" array into Notification entries with notificationDateTime,
 * notificationTitle, notificationDes and notificationName strings. The list field is
 * package-private, so classes in this package can reach it without the getter.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationListResponse
{
    @SerializedName("notificationlist")
    ArrayList<Notification> list_noti;

    public ArrayList<Notification> getList_noti()
    {
        return list_noti;
    }

    public class Notification
    {
        /**
         * The date-time stays a raw string; ordering notifications by time requires parsing it
         * first.
         */
        @SerializedName("notificationDateTime")
        private String notificationDateTime;

        @SerializedName("notificationTitle")
        private String notificationTitle;

        @SerializedName("notificationDes")
        private String notificationDes;

        @SerializedName("notificationName")
        private String notificationName;

        public String getNotificationTitle()
        {
            return notificationTitle;
        }

        public String getNotificationDes()
        {
            return notificationDes;
        }

        public String getNotificationName()
        {
            return notificationName;
        }

        public String getNotificationDateTime() {
            return notificationDateTime;
        }
    }
}
