/*
 * Runs after the reward init retry task and either starts the reward video load or reports a
 * failure to the requester. If the CSJ init service is found and initialised, it creates the
 * loader and builds an AdSlot from the request's ad source space id and orientation. It then calls
 * loadRewardVideoAd with the requester as the listener, so results come back through the
 * requester's onRewardVideoAdLoad, onRewardVideoCached and onError.
 */
package com.ak.torch.plcsjsdk.reward;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.async.task.Continuation;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;

final class RewardInitCheckCallback implements Continuation<Void, Object> {
    private RewardAdRequester requester;

    RewardInitCheckCallback(RewardAdRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object then(MainThreadRunner<Void> task) {
        AdSourceInitService initService = (AdSourceInitService) ServiceLocator.getService("plInitService9");

        // A missing service and a failed init give the same code and message, so only the log line
        // tells them apart.
        if (initService == null) {
            requester.onError(ErrorCode.FUN_CSJ_AD_FAILED, "CSJ init failed");
        } else {
            if (initService.isInit()) {
                Logger.log("CSJRewardVideoRequestAdapter reward request");

                requester.adNative = TTAdSdk.getAdManager().createAdNative(AppContext.getContext());

                int orientation = requester.reqInfo.getOrientation();

                // The accepted image size is fixed at 1080 by 1920 and deep links are allowed. The
                // orientation comes straight from the request.
                AdSlot slot = new AdSlot.Builder()
                        .setCodeId(requester.reqInfo.getAdSourceInfo().getAdSourceSpaceId())
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .setRewardAmount(3)  //奖励的数量
                        .setUserID("")//用户id
                        .setOrientation(orientation)
                        .build();

                requester.adNative.loadRewardVideoAd(slot, requester);
            } else {
                Logger.log("已经初始化一次 csj sdk,任然未初始化成功");
                requester.onError(ErrorCode.FUN_CSJ_AD_FAILED, "CSJ init failed");
            }
        }

        return null;
    }
}
