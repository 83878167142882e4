/*
 * Task posted to the main thread when video caching fails after an ad was returned. It reports a
 * reward-video download failure, with the stored message, to the adapter's cached listener.
 */
package com.ak.torch.plgdtapi.reward;

import com.ak.torch.base.config.ErrorCode;

import java.util.concurrent.Callable;

final class CachedFailTask implements Callable {
    private RewardVideoRequester owner;
    private String message;

    CachedFailTask(RewardVideoRequester requester, String errorMsg) {
        owner = requester;
        message = errorMsg;
    }

    @Override
    public Object call() {
        owner.adapter.getCachedListener().onAdCachedFailed(ErrorCode.ADS_REWARDVIDEO_DOWNLOAD_FAILED, message);
        return null;
    }
}
