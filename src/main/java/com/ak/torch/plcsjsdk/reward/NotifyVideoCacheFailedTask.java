/*
 * Passes a reward video cache failure to the adapter's cached listener, always with
 * ADS_REWARDVIDEO_DOWNLOAD_FAILED and the stored message. The SDK's own code is not passed on.
 */
package com.ak.torch.plcsjsdk.reward;

import com.ak.torch.base.config.ErrorCode;

import java.util.concurrent.Callable;

final class NotifyVideoCacheFailedTask implements Callable {
    private RewardAdRequester requester;
    private String errorMsg;

    NotifyVideoCacheFailedTask(RewardAdRequester requester, String msg) {
        this.requester = requester;
        this.errorMsg = msg;
    }

    @Override
    public final Object call() {
        // The listener is read when the task runs. RewardAdRequester schedules this task only
        // after checking that a cached listener is set.
        requester.videoAdapter.getCachedListener().onAdCachedFailed(ErrorCode.ADS_REWARDVIDEO_DOWNLOAD_FAILED, errorMsg);

        return null;
    }
}
