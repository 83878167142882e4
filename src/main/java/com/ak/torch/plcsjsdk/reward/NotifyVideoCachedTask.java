/*
 * Tells the adapter's cached listener that its video is cached and passes the adapter itself; it
 * is queued only when that listener is set.
 */
package com.ak.torch.plcsjsdk.reward;

import java.util.concurrent.Callable;

final class NotifyVideoCachedTask implements Callable {
    private RewardAdRequester requester;

    NotifyVideoCachedTask(RewardAdRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object call() {
        requester.videoAdapter.getCachedListener().onAdCached(requester.videoAdapter);
        return null;
    }
}
