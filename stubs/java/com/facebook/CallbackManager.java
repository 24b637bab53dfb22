// Stand-in for the Facebook SDK login (com.facebook.android:facebook-login), which is not taken from
// the registry here (see README.md). It only lets the app's code run.
// The login button starts the login with LOGIN_REQUEST_CODE; whoever plays the login answers the
// Activity with RESULT_CANCELED, or RESULT_OK and the account in the extras "access_token",
// "user_id", "name", "email", "picture" (the picture's URL).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.login.LoginResult;

public final class CallbackManager {

    /** Request code of the login started by LoginButton. */
    public static final int LOGIN_REQUEST_CODE = 0xface;

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    public static final class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Called by LoginButton.registerCallback. */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /** Returns true when the result was the login's and has been handed to its callback. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
            return true;
        }
        // The SDK reads its own login result from the data; this takes the token and account from
        // plain extras.
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(token)) {
            loginCallback.onError(new FacebookException(
                    "Login answered without an access token (result code " + resultCode + ")"));
            return true;
        }
        AccessToken accessToken = new AccessToken(token,
                data.getStringExtra("user_id"),
                data.getStringExtra("name"),
                data.getStringExtra("email"),
                data.getStringExtra("picture"));
        loginCallback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}
