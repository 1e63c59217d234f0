/*
 * Reads the device's current network state for a client-info header. It gives the active network's
 * type code and type name from ConnectivityManager, the first non-loopback IPv4 address across all
 * interfaces, and the hardware address of the wlan0 interface. The methods are static and
 * independent. A missing network or address comes back as -1 or an empty string rather than as an
 * exception.
 */
package com.talvalio.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The network in use, for the CLIENT-INFO header.
 */
public class IntenetUtil {

    /**
     * Returns null when the connectivity service is unavailable, so both callers treat that the
     * same as having no active network.
     */
    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * ConnectivityManager.TYPE_*, or -1 when not connected.
     */
    public static int getUsingNetType(Context context) {
        // A network that is present but not yet connected also yields -1, not its type.
        NetworkInfo info = getActiveInfo(context);
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    /**
     * "WIFI", "MOBILE", ..., or "" when not connected.
     */
    public static String getUsingNetName(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }

    /**
     * The first IPv4 address that is not loopback, or "".
     */
    public static String getUsingIp(Context context) {
        try {
            // Interfaces are walked in the order the platform lists them and the first match wins,
            // so with several networks up any one of their addresses may be returned; the
            // instanceof check skips IPv6 addresses.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when no interface has a qualifying address or when enumeration throws (a null
        // enumeration is also rejected by Collections.list); both give an empty string.
        return "";
    }

    /**
     * The hardware address of wlan0 as "aa:bb:cc:dd:ee:ff", or "".
     */
    public static String getAdressMacByInterface() {
        try {
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            // No wlan0 interface, or one without a hardware address, gives an empty string.
            if (mac == null) return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) sb.append(':');
                // %02x on a Byte prints two lowercase hex digits even for negative bytes, because
                // the formatter adds 2^8 first; for example (byte) 0xAB prints ab.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
