/*
 * Answers whether a network of one type is connected by asking the ConnectivityManager for that
 * type's NetworkInfo; the public overload checks mobile data, and PlayServicesChecker uses the
 * other for Wi-Fi.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device's mobile data network is connected.
 */
public class NetworkChecker {
    public static boolean isConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    static boolean isConnected(Context context, int networkType) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no NetworkInfo for the type both give false.
        NetworkInfo info = manager == null ? null : manager.getNetworkInfo(networkType);
        return info != null && info.isConnected();
    }
}
