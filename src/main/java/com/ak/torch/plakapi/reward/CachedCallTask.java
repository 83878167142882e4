/*
 * Posted to the main thread to tell the requester's cache listener that its reward adapter
 * finished caching; the fields are read when the task runs.
 */
package com.ak.torch.plakapi.reward;

import java.util.concurrent.Callable;

/**
 * 缓存回调任务
 */
final class CachedCallTask implements Callable {

    private RewardVideoRequester adapter;

    CachedCallTask(RewardVideoRequester adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Object call() {
        adapter.rewardAdapter.getCachedListener().onAdCached(adapter.rewardAdapter);
        return null;
    }
}
