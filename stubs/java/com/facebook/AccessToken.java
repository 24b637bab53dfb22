// Stand-in for the Facebook SDK login (com.facebook.android:facebook-login), which is not taken from
// the registry here (see README.md). It only lets the app's code run.
// The token carries the account that the login answered with, so that the "me" request
// (GraphRequest) can answer its fields.
package com.facebook;

/**
 * Unlike the SDK's AccessToken, only getToken is public.
 */
public final class AccessToken {

    final String token;
    final String userId;
    final String name;
    final String email;
    final String pictureUrl;

    AccessToken(String token, String userId, String name, String email, String pictureUrl) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.pictureUrl = pictureUrl;
    }

    public String getToken() {
        return token;
    }
}
