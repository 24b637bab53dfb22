// Stand-in for the Facebook SDK login (com.facebook.android:facebook-login), which is not taken from
// the registry here (see README.md). It only lets the app's code run.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** Nothing to set up: there is no Facebook app or server behind this stand-in. */
    public static void sdkInitialize(Context applicationContext) {
    }
}
