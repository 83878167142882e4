/*
 * Callable that, when run, gives the requester's current reward adapter to the request listener's
 * onRequestSuccess, reading both fields at run time.
 */
package com.ak.torch.plakapi.reward;

import java.util.concurrent.Callable;

/**
 * 成功回调任务
 */
final class RequestSuccessCallTask implements Callable {

    private RewardVideoRequester requester;

    RequestSuccessCallTask(RewardVideoRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object call() {
        requester.listener.onRequestSuccess(requester.rewardAdapter);
        return null;
    }
}
