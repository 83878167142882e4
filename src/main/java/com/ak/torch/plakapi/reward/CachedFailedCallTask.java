package com.ak.torch.plakapi.reward;

import java.util.concurrent.Callable;

/**
 * 缓存失败回调任务
 */
final class CachedFailedCallTask implements Callable {

    private RewardVideoRequester requester;
    private String message;

    CachedFailedCallTask(RewardVideoRequester requester, String msg) {
        this.requester = requester;
        this.message = msg;
    }

    @Override
    public final Object call() {
        requester.rewardAdapter.getCachedListener().onAdCachedFailed(30030001, message);
        return null;
    }
}
