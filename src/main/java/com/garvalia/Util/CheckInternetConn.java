/*
 * Two static helpers that the shown screens call before each network request. hasConnection
 * reports whether a network is up, and showNetDisabledAlertToUser asks the user to turn one on.
 */
package com.garvalia.Util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public class CheckInternetConn {

    public static boolean hasConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and isConnected is
        // false while a network is still connecting. Both cases count as offline. The call needs
        // the ACCESS_NETWORK_STATE permission.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The dialog cannot be closed by Back or by tapping outside, only by one of its two buttons.
     * Because it is the support AlertDialog, the context has to be an activity with an AppCompat
     * theme.
     */
    public static void showNetDisabledAlertToUser(final Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage("No Internet Connection. Please enable your network.")
                .setCancelable(false)
                .setPositiveButton("Network Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens the system wireless settings. The button also closes the alert, as
                        // AlertDialog buttons do by default.
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.create().show();
    }
}
