/*
 * Runs after SplashReinitTask in SplashRequester.request and starts the actual splash load. It
 * checks the init service registered as "plInitService9", then requires a live Activity from
 * requester.activityRef. It may overwrite the requester's shared timeoutMs field with the
 * placement timeout before loading. The requester is passed as the SDK listener, so results return
 * through its callbacks.
 */
package com.ak.torch.plcsjsdk.splash;

import android.app.Activity;

import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.async.task.Continuation;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

final class SplashInitTask implements Continuation<Void, Object> {

    private SplashRequester requester;

    SplashInitTask(SplashRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object then(MainThreadRunner<Void> task) {
        final AdSourceInitService initService = (AdSourceInitService) ServiceLocator.getService("plInitService9");
        if (initService == null) {
            requester.onError(ErrorCode.FUN_CSJ_AD_FAILED, "CSJ init failed");
        } else if (initService.isInit()) {
            // A null Activity fails here even though SplashRequester.init accepts a missing
            // Activity when a container is given.
            if (requester.activityRef != null && requester.activityRef.get() != null) {
                // Read into a local so the rest of the load works with one reference instead of
                // re-reading the weak reference.
                final Activity activity = requester.activityRef.get();
                if (activity != null) {
                    final Strategy.PlSpace plSpace = requester.reqInfo.getPlSpace();
                    // Only a positive placement timeout overrides the default; for example, 0
                    // keeps 3000 ms, while 5000 replaces it.
                    if (plSpace != null && plSpace.getTimeOut() > 0) {
                        requester.timeoutMs = plSpace.getTimeOut();
                    }

                    final TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
                    // The code id comes from the ad source info, not from the placement id that
                    // the feed path uses.
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(requester.reqInfo.getAdSourceInfo().getAdSourceSpaceId())
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(1080, 1920)
                            .build();
                    // The timeout is passed straight to the SDK, which reports expiry through the
                    // requester's onTimeout.
                    ttAdNative.loadSplashAd(adSlot, requester, requester.timeoutMs);
                }
            } else {
                requester.onError(ErrorCode.FUN_CSJ_AD_FAILED, "穿山甲渲染开屏 Activity = null");
            }
        } else {
            Logger.log("已经初始化一次 csj sdk,任然未初始化成功");
            requester.onError(ErrorCode.FUN_CSJ_AD_FAILED, "CSJ init failed");
        }
        return null;
    }
}
