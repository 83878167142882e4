/*
 * Posted to the main thread to report a video cache failure, with a fixed error code and the
 * stored message, to the reward adapter's cache listener.
 */
package com.ak.torch.plakapi.reward;

import java.util.concurrent.Callable;

/**
 * 缓存失败回调任务
 */
final class CachedFailedCallTask implements Callable {

    private RewardVideoRequester adapter;
    private String message;

    CachedFailedCallTask(RewardVideoRequester adapter, String msg) {
        this.adapter = adapter;
        this.message = msg;
    }

    @Override
    public final Object call() {
        adapter.rewardAdapter.getCachedListener().onAdCachedFailed(30030001, message);
        return null;
    }
}
