// Stand-in for the Facebook SDK login (com.facebook.android:facebook-login), which is not taken from
// the registry here (see README.md). It only lets the app's code run.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    /** App-event logging is not done here. */
    public static void activateApp(Context context) {
    }

    /** App-event logging is not done here. */
    public static void deactivateApp(Context context) {
    }
}
