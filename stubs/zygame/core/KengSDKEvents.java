package zygame.core;

import zygame.listeners.PayListener;

/**
 * Stand-in for the game framework's event hub (the framework is not in the tree): it holds the
 * game's pay listener, to which the pay plug-in reports.
 */
public class KengSDKEvents {
    private static PayListener payListener;

    /** Host side. */
    public static void setPayListener(PayListener listener) {
        payListener = listener;
    }

    public static PayListener _getPayListener() {
        return payListener;
    }
}
