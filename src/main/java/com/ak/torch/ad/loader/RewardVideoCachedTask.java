/*
 * Deferred task that notifies the reward loader's listener of a cached reward video ad.
 */
package com.ak.torch.ad.loader;

import java.util.concurrent.Callable;

final class RewardVideoCachedTask implements Callable {
    private RewardVideoAdLoaderImpl loader;

    RewardVideoCachedTask(RewardVideoAdLoaderImpl loader) {
        this.loader = loader;
    }

    @Override
    public final Object call() {
        // Skips the callback when the listener is null at run time; the ad is read from the loader
        // at that point.
        if (loader.adLoaderListener != null) {
            loader.adLoaderListener.onAdCached(loader.rewardVideoAd);
        }
        return null;
    }
}
