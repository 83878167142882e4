/*
 * Passes the requester's current video adapter to its listener as a successful request, so the
 * call can be posted through MainThreadRunner.
 */
package com.ak.torch.plcsjsdk.reward;

import java.util.concurrent.Callable;

final class NotifyRequestSuccessTask implements Callable {
    private RewardAdRequester requester;

    NotifyRequestSuccessTask(RewardAdRequester requester) {
        this.requester = requester;
    }


    @Override
    public final Object call() {
        requester.listener.onRequestSuccess(requester.videoAdapter);

        return null;
    }
}
