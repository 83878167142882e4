/*
 * Reads device identifiers and hardware facts on demand through the context from AppContext,
 * querying the system again on every call instead of caching. Each identifier getter wraps its
 * system call so that any Throwable, including the SecurityException raised when a permission is
 * missing, becomes an empty string. The Md5 variants pass those strings straight to
 * AdIdHashUtil.hash, so a withheld identifier is hashed as the empty string rather than skipped.
 * The M2 and OAID fields hold whatever the host last set and start empty.
 */
package com.ak.torch.base.util;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.crypto.AdIdHashUtil;

import java.util.UUID;

/**
 * Device identity and hardware facts, and the id generator. Holds the host-set M2 and OAID.
 * Identifiers that the system withholds are returned as empty strings.
 */
public final class DeviceInfo {
    /**
     * Volatile so that a value set by the host on one thread is seen by readers on other threads
     * without locking. Both start as "" so the getters return a string before any setter has run.
     */
    private static volatile String sM2 = "";
    private static volatile String sOaid = "";

    private DeviceInfo() {
    }

    /** A fresh id on every call. */
    public static String createUniqueId() {
        // A random version-4 UUID in its 36-character hyphenated form, so two calls never share a
        // result in practice.
        return UUID.randomUUID().toString();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            // getDeviceId throws without the phone-state permission. The catch turns that, or a
            // missing telephony service, into "".
            String imei = telephony().getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getImeiMd5() {
        // Hashes whatever getImei returned, including the empty string when the IMEI is withheld.
        return AdIdHashUtil.hash(getImei());
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi() {
        try {
            // Like getImei, a missing permission or a null subscriber id both end as "".
            String imsi = telephony().getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        try {
            String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getAndroidIdMd5() {
        return AdIdHashUtil.hash(getAndroidId());
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial() {
        try {
            // From API 26 the serial comes from Build.getSerial, which throws without the
            // phone-state permission and falls to "". Below 26 the static Build.SERIAL field is
            // read.
            return Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getSerialNoMd5() {
        return AdIdHashUtil.hash(getSerial());
    }

    public static String getM2id() {
        return sM2;
    }

    public static void setM2(String m2) {
        sM2 = m2;
    }

    public static String getOaid() {
        return sOaid;
    }

    public static void setOaid(String oaid) {
        sOaid = oaid;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        // Null is mapped to "" here, while getBrand, getModel and getOsVersion return the Build
        // fields as they are.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getOsVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    /** The SIM operator code (MCC+MNC), empty when unknown. */
    public static String getCarrier() {
        try {
            String operator = telephony().getSimOperator();
            return operator == null ? "" : operator;
        } catch (Throwable e) {
            return "";
        }
    }

    /** The CDMA system id of the serving cell, empty on other networks or without permission. */
    @SuppressLint("MissingPermission")
    public static String getCellSid() {
        try {
            Object location = telephony().getCellLocation();
            if (location instanceof CdmaCellLocation) {
                // getSystemId is an int, so a SID of 13824 comes back as "13824". A GSM or other
                // location type falls through to "".
                return String.valueOf(((CdmaCellLocation) location).getSystemId());
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getUserAgent() {
        try {
            return WebSettings.getDefaultUserAgent(AppContext.getContext());
        } catch (Throwable e) {
            // Used when WebSettings cannot be reached. The JVM's http.agent property is returned
            // as is, and it is null when the property is unset.
            return System.getProperty("http.agent");
        }
    }

    public static boolean isScreenLocked() {
        KeyguardManager keyguard = (KeyguardManager) AppContext.getContext()
                .getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service is read as unlocked.
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    public static boolean isTablet(Context context) {
        // Masks the size bits of screenLayout and compares them with LARGE, so large and xlarge
        // screens count as tablets and small and normal ones do not. This uses the context passed
        // in, not AppContext.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Stops loading and drops the history, the first step of tearing a WebView down. */
    public static void releaseWebView(WebView webView) {
        webView.stopLoading();
        webView.clearHistory();
    }
}
