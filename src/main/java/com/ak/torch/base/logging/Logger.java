package com.ak.torch.base.logging;

import android.util.Log;

/**
 * SDK log facade over android.util.Log with one tag. debug, log, info and warn print only while
 * debug is on; notice and error always print. A Throwable is printed with its stack trace.
 */
public final class Logger {
    private static final String TAG = "TorchAd";

    public static boolean debugEnabled = false;

    private Logger() {
    }

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static void debug(Object msg) {
        if (debugEnabled) {
            Log.d(TAG, text(msg));
        }
    }

    public static void log(Object msg) {
        if (debugEnabled) {
            Log.i(TAG, text(msg));
        }
    }

    public static void info(Object msg) {
        if (debugEnabled) {
            Log.i(TAG, text(msg));
        }
    }

    public static void warn(Object msg) {
        if (debugEnabled) {
            Log.w(TAG, text(msg));
        }
    }

    public static void notice(Object msg) {
        Log.i(TAG, text(msg));
    }

    public static void error(Object msg) {
        Log.e(TAG, text(msg));
    }

    private static String text(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }
}
