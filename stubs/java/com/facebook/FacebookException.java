// Stand-in for the Facebook SDK login (com.facebook.android:facebook-login), which is not taken from
// the registry here (see README.md). It only lets the app's code run.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
