// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), which is not taken from
// the registry here (see README.md). It only lets the app's code run.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
