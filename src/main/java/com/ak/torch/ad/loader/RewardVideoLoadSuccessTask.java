/*
 * Deferred task that reports a successful reward video load to the reward loader's listener.
 */
package com.ak.torch.ad.loader;

import java.util.concurrent.Callable;

final class RewardVideoLoadSuccessTask implements Callable {
    private RewardVideoAdLoaderImpl loader;

    RewardVideoLoadSuccessTask(RewardVideoAdLoaderImpl loader) {
        this.loader = loader;
    }

    @Override
    public final Object call() {
        if (loader.adLoaderListener != null) {
            // The listener receives the loader's current rewardVideoAd field, read at run time,
            // and no call is made when the listener is null.
            loader.adLoaderListener.onAdLoadSuccess(loader.rewardVideoAd);
        }
        return null;
    }
}
