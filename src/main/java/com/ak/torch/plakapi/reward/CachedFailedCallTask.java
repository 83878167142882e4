/*
 * Callable that, when run, tells the requester's adapter's cached listener that video caching
 * failed, passing ADS_REWARDVIDEO_DOWNLOAD_FAILED and the stored message.
 */
package com.ak.torch.plakapi.reward;

import com.ak.torch.base.config.ErrorCode;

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
        requester.rewardAdapter.getCachedListener().onAdCachedFailed(ErrorCode.ADS_REWARDVIDEO_DOWNLOAD_FAILED, message);
        return null;
    }
}
