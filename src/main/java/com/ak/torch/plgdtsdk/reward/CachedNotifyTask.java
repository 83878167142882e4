/*
 * Callable that tells the reward adapter's cache listener the video is cached, passing the adapter
 * itself; it is created only when that listener is set.
 */
package com.ak.torch.plgdtsdk.reward;

import java.util.concurrent.Callable;

final class CachedNotifyTask implements Callable {

    private RewardVideoAdRequester requester;

    CachedNotifyTask(RewardVideoAdRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object call() {
        requester.rewardAdapter.getCachedListener().onAdCached(requester.rewardAdapter);
        return null;
    }
}
