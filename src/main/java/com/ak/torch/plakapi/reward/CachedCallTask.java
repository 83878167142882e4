package com.ak.torch.plakapi.reward;

import java.util.concurrent.Callable;

/**
 * 缓存回调任务
 */
final class CachedCallTask implements Callable {

    private RewardVideoRequester requester;

    /**
     * The requester's fields are read when call() runs, not when the task is built.
     */
    CachedCallTask(RewardVideoRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object call() {
        requester.rewardAdapter.getCachedListener().onAdCached(requester.rewardAdapter);
        return null;
    }
}
