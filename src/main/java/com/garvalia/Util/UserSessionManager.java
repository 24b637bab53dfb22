/*
 * Keeps login state in the MyPrefs_USER_SESSION preference file. Each create method sets its own
 * provider flag and stores a token, the is methods read those flags back, and logoutUser wipes the
 * file and restarts at SignIn in a new task.
 */
package com.garvalia.Util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garvalia.Activity.SignIn;

public class UserSessionManager {

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    Context _context;

    /**
     * 0 is the value of Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;
    public static final String MyPREFERENCES = "MyPrefs_USER_SESSION";

    private static final String IS_USER_LOGIN   = "IsUserLoggedIn";
    private static final String IS_GOOGLE_LOGIN = "IsGoogleLoggedIn";
    private static final String IS_FB_LOGIN     = "IsFBLoggedIn";
    private static final String IS_URL_LOGIN    = "IsUrlLoggedIn";


    /**
     * All three create methods store their token under KEY_NAME, so each call overwrites the token
     * from the last.
     */
    public static final String KEY_NAME = "";
    public static final String KEY_PASS = "";

    public UserSessionManager(Context context) {

        this._context = context;

        pref = _context.getSharedPreferences(MyPREFERENCES, PRIVATE_MODE);
        editor = pref.edit();
    }



    /**
     * Sets only its own flag; flags set by other create methods stay true until logoutUser clears
     * them.
     */
    public void createUserLoginSession(String token) {

        editor.putBoolean(IS_USER_LOGIN, true);
        editor.putString(KEY_NAME, token);

        editor.commit();
    }

    public void createGoogleLoginSession(String accessToken) {

        editor.putBoolean(IS_GOOGLE_LOGIN, true);
        editor.putString(KEY_NAME, accessToken);

        editor.commit();
    }

    public void createFacebookLoginSession(String accessToken) {

        editor.putBoolean(IS_FB_LOGIN, true);
        editor.putString(KEY_NAME, accessToken);

        editor.commit();

    }

    public void logoutUser() {

        // clear removes every key in this file, including all three flags and the stored token.
        editor.clear();
        editor.commit();

        Intent i = new Intent(_context, SignIn.class);

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // CLEAR_TASK together with NEW_TASK empties the current task, so Back cannot return to
        // screens that were signed in; NEW_TASK also lets the start work from a context that is
        // not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        _context.startActivity(i);

    }

    /**
     * Returns false if the flag was never set or after logoutUser.
     */
    public boolean isUserLoggedIn() {
        return pref.getBoolean(IS_USER_LOGIN, false);
    }

    public boolean isGoogleLoggedIn() {
        return pref.getBoolean(IS_GOOGLE_LOGIN, false);
    }

    public boolean isFBLoggedIn() {
        return pref.getBoolean(IS_FB_LOGIN, false);
    }
}
