/*
 * Answers whether the device has a connected active network through ConnectivityManager, returning
 * false when the service or the active network is missing.
 */
package com.syvovik.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check: true when the active network is connected.
 */
public class CheckOnline {

    public static boolean check(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
