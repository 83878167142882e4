/*
 * Reports a failed reward-video cache to the adapter's cache listener, using the fixed
 * download-failed error code and the message captured at construction, then returns null.
 */
package com.ak.torch.plgdtsdk.reward;

import com.ak.torch.base.config.ErrorCode;

import java.util.concurrent.Callable;

final class CacheFailNotifyTask implements Callable {

    private RewardVideoAdRequester requester;

    private String errorMsg;

    CacheFailNotifyTask(RewardVideoAdRequester requester, String errorMsg) {
        this.requester = requester;
        this.errorMsg = errorMsg;
    }

    @Override
    public final Object call() {
        // The requester schedules this task only after it has checked that a cache listener is
        // attached.
        requester.rewardAdapter.getCachedListener().onAdCachedFailed(ErrorCode.ADS_REWARDVIDEO_DOWNLOAD_FAILED, errorMsg);
        return null;
    }
}
