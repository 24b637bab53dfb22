/*
 * Turns each incoming Firebase push into a system notification that opens MainActivity, and saves
 * each new registration token to the MyPrefs_USER_DATA preference file under the key token. On
 * Android 8.0 and later a message first creates or updates the channel default and then goes
 * through showNotification. Older versions build the same notification inline. The static counter
 * noti_count is the only state shared across messages.
 */
package com.garvalia.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garvalia.Activity.MainActivity;
import com.garvalia.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Goes up by one for every message in either branch; because it is static it lasts as long as
     * the process.
     */
    public static  int noti_count = 0;

    SharedPreferences pref_userData;
    SharedPreferences.Editor editor_userData;

    public static final String MyPREFERENCES = "MyPrefs_USER_DATA";


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("notification","token-MSG="+token);
        // commit writes to disk before returning, so the stored token is current by the time this
        // callback ends.
        pref_userData      = this.getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        editor_userData    = pref_userData.edit();
        editor_userData.putString("token", token);
        editor_userData.commit();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMsg) {
        super.onMessageReceived(remoteMsg);


        JSONObject object_noti = null;
        try {
            // The parsed object is only logged; if parsing throws, the error is printed and the
            // notification is still built from the data map itself.
            object_noti = new JSONObject(String.valueOf(remoteMsg.getData()));

            Log.e("notification","noti=object_noti="+object_noti);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // From API 26 on, a notification is not shown unless its channel exists, so the channel
        // has to be set up before posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            noti_count = noti_count + 1;
            // Runs on every message; creating a channel id that already exists keeps that channel
            // and can only change its name and description.
            setupChannels();
            // a push may leave out its title or its message: that part stays blank
            showNotification(remoteMsg.getData().get("title") == null ? "" : remoteMsg.getData().get("title").replace("&", " "),
                    remoteMsg.getData().get("message") == null ? "" : remoteMsg.getData().get("message").replace("&", " "));
        } else {

            noti_count = noti_count + 1;

            // Each & becomes a space, so Tom&Jerry shows as Tom Jerry.
            String title   = remoteMsg.getData().get("title") == null ? "" : remoteMsg.getData().get("title").replace("&", " ");
            String message = remoteMsg.getData().get("message") == null ? "" : remoteMsg.getData().get("message").replace("&", " ");

            NotificationManager noti = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The random id falls in 0 to 59999 and also serves as the PendingIntent request code;
            // two pushes that draw the same id replace each other's notification.
            int id = new Random().nextInt(60000);

            Log.e("notification", "notificationId==" + id);
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("date_noti", true);
            // If MainActivity is already in the task, the activities above it are closed and it
            // comes to the front.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // each notification its own one-shot intent, so tapping one leaves the others working
            PendingIntent resultIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_ONE_SHOT);

            // The id default matches the channel that setupChannels registers; below API 26 the
            // channel id is ignored.
            Notification notification = new NotificationCompat.Builder(this, "default")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(resultIntent)
                    .setSound(sound)
                    .build();

            noti.notify(id, notification);
        }
    }

    /**
     * Registers the channel default at high importance, with red lights and vibration, taking its
     * name and description from string resources; it may only run on API 26 or later, which the
     * guard in onMessageReceived ensures.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels() {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        CharSequence adminChannelName = getString(R.string.notifications_admin_channel_name);
        String adminChannelDescription = getString(R.string.notifications_admin_channel_description);

        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel("default", adminChannelName, NotificationManager.IMPORTANCE_HIGH);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);

        // getSystemService may return null, so the channel is only created when a manager came
        // back.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }

    /**
     * Posts one notification with the given text under a fresh random id; on API 26 and later the
     * default channel must already exist, or nothing is shown.
     */
    public void showNotification(String title, String message) {

        NotificationManager noti = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        int id = new Random().nextInt(60000);

        Log.e("notification", "notificationId==" + id);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("date_noti", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_ONE_SHOT);

        Notification notification = new NotificationCompat.Builder(this, "default")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(resultIntent)
                .setSound(sound)
                .build();

        noti.notify(id, notification);
    }
}
