/*
 * Callable that hands the requester's reward adapter to the request listener; it is created when
 * onADLoad fires on the main thread.
 */
package com.ak.torch.plgdtsdk.reward;

import java.util.concurrent.Callable;

final class SuccessNotifyTask implements Callable {

    private RewardVideoAdRequester requester;

    SuccessNotifyTask(RewardVideoAdRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object call() {
        requester.requestListener.onRequestSuccess(requester.rewardAdapter);
        return null;
    }
}
