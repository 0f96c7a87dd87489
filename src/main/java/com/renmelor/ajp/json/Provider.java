/*
 * Tells whether the device is online through Wi-Fi. A missing active network, a disconnected one
 * or a mobile connection all give false.
 */
package com.renmelor.ajp.json;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Provider {

    /**
     * True only when the active network is a connected Wi-Fi network.
     */
    public static boolean IsWiFiConnection(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
