/*
 * Runs as a continuation after an earlier task to start a feed ad load. It looks up the ad-source
 * init service registered as "plInitService9" and proceeds only if that service reports the SDK as
 * initialised. On that path it stores a new native loader in the requester's adNative field,
 * builds an ad slot from the requester's reqInfo, and starts a feed load with the requester as
 * callback. Every failure goes to requester.onError instead.
 */
package com.ak.torch.plcsjsdk.feed;

import android.text.TextUtils;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.async.task.Continuation;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;

final class FeedInitTask implements Continuation<Void, Object> {
    private FeedRequester requester;

    FeedInitTask(FeedRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object then(MainThreadRunner<Void> task) {
        AdSourceInitService initService = (AdSourceInitService) ServiceLocator.getService("plInitService9");
        // A missing service is reported with the same error as an uninitialised SDK.
        if (initService == null) {
            requester.onError(ErrorCode.FUN_CSJ_AD_FAILED, "CSJ init failed");
        } else if (initService.isInit()) {
            Logger.log("CSJSemiNativeRequestAdapter  request");
            // The loader is stored on the requester rather than in a local, so the requester keeps
            // a reference to it after this method returns.
            requester.adNative = TTAdSdk.getAdManager().createAdNative(AppContext.getContext());
            final String plSpaceId = requester.reqInfo.getPlSpace().plSpaceId;
            // An empty placement id stops the request before any slot is built or load is
            // attempted.
            if (TextUtils.isEmpty(plSpaceId)) {
                requester.onError(ErrorCode.FUN_CSJ_AD_FAILED, "配置请求的广告位为空");
            } else {
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(plSpaceId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(640, 320)
                        .setAdCount(requester.reqInfo.getAdNum(3))
                        .build();
                // The requester is the load listener, so results reach it asynchronously, after
                // this method has already returned.
                requester.adNative.loadFeedAd(adSlot, requester);
            }
        } else {
            Logger.log("已经初始化一次 csj sdk,任然未初始化成功");
            requester.onError(ErrorCode.FUN_CSJ_AD_FAILED, "CSJ init failed");
        }
        // The continuation's own result is always null; the outcome is delivered only through
        // requester callbacks.
        return null;
    }
}
