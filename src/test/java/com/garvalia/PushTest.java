/*
 * Builds the push service with Robolectric and calls its two callbacks directly. onNewToken must
 * store the token under "token" in the user data. onMessageReceived must post one notification on
 * the "default" channel, and its tap intent must target MainActivity. A message with no title must
 * still be shown with its text.
 */
package com.garvalia;

import android.app.Notification;
import android.app.NotificationManager;

import com.garvalia.Activity.MainActivity;
import com.garvalia.Service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the push service delivers - a device token, and messages. */
public class PushTest extends AppTestBase {

    @Test
    public void tokenIsKeptForSignInAndMessageIsShownAsNotification() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("fcm-token-22");
        assertEquals("fcm-token-22", userData().getString("token", null));

        Map<String, String> push = new HashMap<>();
        push.put("title", "Appointment&Reminder");
        push.put("message", "See Dr. Anita Deshmukh at 10:30 AM");
        service.onMessageReceived(new RemoteMessage(push));

        // A non-null channel proves that the service created "default" when it posted the
        // notification.
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("default"));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // The sent title "Appointment&Reminder" is expected back as "Appointment Reminder", so the
        // ampersand is replaced by a space.
        assertEquals("Appointment Reminder", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("See Dr. Anita Deshmukh at 10:30 AM", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("default", shown.get(0).getChannelId());
        // a tap opens the app
        assertEquals(MainActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // a push without a title still shows its message
        manager.cancelAll();
        // cancelAll beforehand means index 0 holds only this second notification, whose data map
        // has no title key at all.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "Your report is ready")));
        shown = shadowOf(manager).getAllNotifications();
        assertEquals("Your report is ready", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
