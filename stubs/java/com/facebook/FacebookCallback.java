// Stand-in for the Facebook SDK login (com.facebook.android:facebook-login), which is not taken from
// the registry here (see BUILD.md). It only lets the app's code run.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
