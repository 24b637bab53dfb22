// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), which is not taken from
// the registry here (see README.md). It only lets the app's code run.
// The sign-in Intent has action "com.google.android.gms.auth.GOOGLE_SIGN_IN" and says what is asked
// (extras "requestEmail", "serverClientId"). Whoever plays the sign-in answers with the account in
// the extras "id", "email", "idToken", "displayName"; it is a success when it has an email.
// silentSignIn answers at once: no account is kept on this device.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;

public final class GoogleSignInApi {

    private static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options == null) {
            throw new IllegalStateException("The GoogleApiClient was built without Auth.GOOGLE_SIGN_IN_API");
        }
        Intent intent = new Intent(SIGN_IN_ACTION);
        intent.putExtra("requestEmail", options.requestEmail);
        if (options.serverClientId != null) {
            intent.putExtra("serverClientId", options.serverClientId);
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || TextUtils.isEmpty(data.getStringExtra("email"))) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(
                data.getStringExtra("id"),
                data.getStringExtra("email"),
                data.getStringExtra("idToken"),
                data.getStringExtra("displayName")));
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new DoneResult<GoogleSignInResult>(new GoogleSignInResult(null));
    }

    /** A result that is there at once. */
    private static final class DoneResult<R> extends OptionalPendingResult<R> {

        private final R result;

        DoneResult(R result) {
            this.result = result;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public R get() {
            return result;
        }

        @Override
        public void setResultCallback(final ResultCallback<? super R> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }
}
