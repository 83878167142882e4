/*
 * Reads screen metrics from the resources of the AppContext context, and the network operator code
 * and GSM cell id from TelephonyManager. Telephony calls are wrapped so that a missing service, a
 * missing permission or a null result gives an empty string. The MCC and MNC are cut from that
 * operator string.
 */
package com.ak.torch.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.ak.torch.base.appcontext.AppContext;

/**
 * Display metrics of the app's context, and SIM and cell identifiers.
 */
public final class NetworkInfoUtil {
    private NetworkInfoUtil() {
    }

    private static DisplayMetrics metrics() {
        return AppContext.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int getDensityDpi() {
        return metrics().densityDpi;
    }

    /** 1 portrait, 2 landscape. */
    public static int getOrientation() {
        // This is the raw Configuration value, so it can also be 0, which means undefined.
        return AppContext.getContext().getResources().getConfiguration().orientation;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The registered network's operator code (MCC+MNC), empty when unknown. */
    public static String getNetworkOperator() {
        try {
            String operator = telephony().getNetworkOperator();
            return operator == null ? "" : operator;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getMcc() {
        String operator = getNetworkOperator();
        // Operator codes start with three MCC digits followed by the MNC, so "46000" gives "460".
        // Anything shorter than three characters, including "", gives "".
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    public static String getMnc() {
        String operator = getNetworkOperator();
        // Everything after the first three digits, so "46000" gives "00" and "310260" gives "260".
        // An operator string of exactly three characters yields "".
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    /** The GSM cell id, empty on other networks or without permission. */
    @SuppressLint("MissingPermission")
    public static String getCellId() {
        try {
            Object location = telephony().getCellLocation();
            if (location instanceof GsmCellLocation) {
                // getCid returns -1 when the cell id is unknown, and that comes back as "-1"
                // rather than "".
                return String.valueOf(((GsmCellLocation) location).getCid());
            }
        } catch (Throwable ignored) {
        }
        return "";
    }
}
