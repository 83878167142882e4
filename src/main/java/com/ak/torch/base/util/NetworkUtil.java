/*
 * Sorts the active connection into the numeric types listed in the class comment and caches the
 * result in sNetworkType. getNetworkType computes the type on first use and then returns the
 * cached value until refreshNetworkType is called again. Wi-Fi details come from the WifiManager
 * of the application context, and the IPv6 address from Java's NetworkInterface enumeration. Every
 * lookup swallows failures and returns 0, "" or an empty list instead of throwing.
 */
package com.ak.torch.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.ak.torch.base.appcontext.AppContext;

import org.json.JSONArray;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * The connection type (cached until refreshed) and Wi-Fi details. Types: 0 none, 1 Wi-Fi, 2 2G,
 * 3 3G, 4 4G, 5 another connection, 6 5G.
 */
public final class NetworkUtil {
    /**
     * -1 marks a type that has not been computed yet. refreshNetworkType only ever stores values
     * from 0 to 6, so once it has run, getNetworkType returns the cache without refreshing.
     */
    private static volatile int sNetworkType = -1;

    private NetworkUtil() {
    }

    public static int getNetworkType() {
        if (sNetworkType < 0) {
            refreshNetworkType();
        }
        return sNetworkType;
    }

    @SuppressLint("MissingPermission")
    public static void refreshNetworkType() {
        // Starts at 0, so no active network, a network that is not connected, and any failure such
        // as a missing network-state permission are all recorded as none.
        int type = 0;
        try {
            ConnectivityManager cm = (ConnectivityManager) AppContext.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // Wi-Fi maps to 1, mobile goes through mobileType by subtype, and any other
                // connected type, such as Ethernet, becomes 5.
                type = info.getType() == ConnectivityManager.TYPE_WIFI ? 1
                        : info.getType() == ConnectivityManager.TYPE_MOBILE ? mobileType(info.getSubtype()) : 5;
            }
        } catch (Throwable ignored) {
        }
        sNetworkType = type;
    }

    private static int mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 6;
            default:
                // Covers UMTS, HSPA, EVDO and similar subtypes, and also any subtype not listed
                // above, so NETWORK_TYPE_UNKNOWN is reported as 3.
                return 3;
        }
    }

    private static WifiManager wifi() {
        return (WifiManager) AppContext.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    private static WifiInfo wifiInfo() {
        try {
            return wifi().getConnectionInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getBssid() {
        WifiInfo info = wifiInfo();
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    public static String getSsid() {
        WifiInfo info = wifiInfo();
        // getSSID wraps UTF-8 names in double quotes, so a network named home is returned as
        // "\"home\"" with the quotes kept.
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public static int getRssi() {
        WifiInfo info = wifiInfo();
        // The signal strength in dBm, such as -55. 0 is returned only when there is no WifiInfo at
        // all.
        return info == null ? 0 : info.getRssi();
    }

    /** The BSSIDs of the last Wi-Fi scan; empty without scan results or permission. */
    @SuppressLint("MissingPermission")
    public static JSONArray getWifiList() {
        JSONArray list = new JSONArray();
        try {
            List<ScanResult> results = wifi().getScanResults();
            if (results != null) {
                for (ScanResult result : results) {
                    // Only the BSSID of each result is kept, in the order the system returns them,
                    // and duplicates are not removed.
                    list.put(result.BSSID);
                }
            }
        } catch (Throwable ignored) {
        }
        return list;
    }

    /** The first global IPv6 address of this device, empty when there is none. */
    public static String getIpv6() {
        try {
            // A null enumeration from getNetworkInterfaces makes Collections.list throw, which is
            // caught and returns "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Skips loopback (::1) and link-local (fe80::/10) addresses and returns the
                    // first other IPv6 address, in interface order.
                    if (address instanceof Inet6Address && !address.isLoopbackAddress()
                            && !address.isLinkLocalAddress()) {
                        String host = address.getHostAddress();
                        int zone = host.indexOf('%');
                        // getHostAddress can append a scope after '%', so "2001:db8::1%wlan0" is
                        // trimmed to "2001:db8::1".
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }
}
