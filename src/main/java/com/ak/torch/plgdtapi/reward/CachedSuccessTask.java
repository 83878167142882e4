/*
 * Callable that tells the adapter's cached listener that the video is cached, and passes the
 * adapter itself.
 */
package com.ak.torch.plgdtapi.reward;

import java.util.concurrent.Callable;

final class CachedSuccessTask implements Callable {
    private RewardVideoRequester owner;

    CachedSuccessTask(RewardVideoRequester requester) {
        owner = requester;
    }

    @Override
    public Object call() {
        owner.adapter.getCachedListener().onAdCached(owner.adapter);
        return null;
    }
}
