/*
 * Answers two network questions. Whether Android reports an active, connected network needs setup
 * to have run first. Whether any interface holds a private IPv4 address needs no Context.
 */
package com.zennenor.android.rasmobile.text;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * The device's network state.
 */
public class NetworkUtils {
    private static Context context;

    public static void setup(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as not connected.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * True when the device has an IPv4 address in a private range (10/8, 172.16/12, 192.168/16).
     */
    public static boolean isPrivateNetwork() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces returns null when the device has no interfaces, which is read
            // as not private.
            if (interfaces == null) {
                return false;
            }
            for (NetworkInterface nif : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()
                            && address.isSiteLocalAddress()) {
                        return true;
                    }
                }
            }
        } catch (SocketException e) {
            // A failure to list interfaces is logged and read as not private.
            e.printStackTrace();
        }
        return false;
    }
}
