/*
 * Reports whether the active network is connected, using ConnectivityManager. A missing service
 * and a missing active network both give false.
 */
package com.fenvaro.coplayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // An active network that exists but is not connected still counts as offline.
        return info != null && info.isConnected();
    }
}
