package com.ak.torch.apicomm.state;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Ads whose app download has started and whose app activation is not yet reported, by ad key.
 */
public final class AdStateManager {
    private static final Set<String> pendingActivation = Collections.synchronizedSet(new HashSet<String>());

    private AdStateManager() {
    }

    /**
     * Once the ad's app is downloaded, opening it through the ad counts as its activation.
     */
    public static void markDownloadStarted(String adKey) {
        if (adKey != null) {
            pendingActivation.add(adKey);
        }
    }

    public static boolean isPendingActivation(String adKey) {
        return adKey != null && pendingActivation.contains(adKey);
    }

    public static void clearPendingActivation(String adKey) {
        pendingActivation.remove(adKey);
    }
}
