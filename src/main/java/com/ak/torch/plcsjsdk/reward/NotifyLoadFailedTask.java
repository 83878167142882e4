/*
 * Delivers a video cache failure to the adapter's cached listener with a fixed code and the given
 * message. RewardAdRequester queues it only after checking that this listener is set.
 */
package com.ak.torch.plcsjsdk.reward;

import java.util.concurrent.Callable;

final class NotifyLoadFailedTask implements Callable {
    private RewardAdRequester requester;
    private String errorMsg;

    NotifyLoadFailedTask(RewardAdRequester requester, String msg) {
        this.requester = requester;
        this.errorMsg = msg;
    }

    @Override
    public final Object call() {
        requester.videoAdapter.getCachedListener().onAdCachedFailed(30030001, errorMsg);

        return null;
    }
}
