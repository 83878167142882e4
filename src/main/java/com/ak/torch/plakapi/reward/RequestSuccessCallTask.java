/*
 * A deferred success callback that hands the requester's reward adapter, as it stands when the
 * task runs, to the request listener.
 */
package com.ak.torch.plakapi.reward;

import java.util.concurrent.Callable;

/**
 * 成功回调任务
 */
final class RequestSuccessCallTask implements Callable {

    private RewardVideoRequester adapter;

    RequestSuccessCallTask(RewardVideoRequester adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Object call() {
        adapter.listener.onRequestSuccess(adapter.rewardAdapter);
        return null;
    }
}
