/*
 * Deferred task that reports a reward video caching failure to the reward loader's listener,
 * passing the code and message through unchanged.
 */
package com.ak.torch.ad.loader;

import java.util.concurrent.Callable;

final class RewardVideoCacheFailTask implements Callable {
    private RewardVideoAdLoaderImpl loader;
    private int code;
    private String message;

    RewardVideoCacheFailTask(RewardVideoAdLoaderImpl loader, int code, String message) {
        this.loader = loader;
        this.code = code;
        this.message = message;
    }

    @Override
    public final Object call() {
        // The listener is read when the task runs, so nothing is reported if it has become null by
        // then.
        if (loader.adLoaderListener != null) {
            loader.adLoaderListener.onAdCachedFailed(code, message);
        }
        return null;
    }
}
