// Stand-in for the Facebook SDK login (com.facebook.android:facebook-login), which is not taken from
// the registry here (see README.md). It only lets the app's code run.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
