/*
 * Reports whether the device has a connected mobile, Wi-Fi or Ethernet network, through one shared
 * instance that wraps the system ConnectivityManager.
 */
package com.dornenix.workinukraine.geo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityChecker {
    private static ConnectivityChecker instance;

    private ConnectivityManager connectivityManager;

    /**
     * The context passed on the first call builds the instance, and later arguments are ignored.
     */
    public static ConnectivityChecker getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectivityChecker(context);
        }
        return instance;
    }

    private ConnectivityChecker(Context context) {
        // Uses the application context, so the shared instance does not keep a reference to the
        // caller's context.
        this.connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnected() {
        // Only these three types are checked, in this order, so a device connected only through
        // some other type gets false.
        int[] networkTypes = {ConnectivityManager.TYPE_MOBILE,
                ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET};

        for (int networkType : networkTypes) {
            // getNetworkInfo gives null for a type the device lacks, hence the null check before
            // reading the state.
            NetworkInfo info = connectivityManager.getNetworkInfo(networkType);
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }
}
