/*
 * Continues after the SDK init task. It looks up the init service, confirms the SDK is initialized
 * and the space id is present, then creates an ad loader and starts an express interstitial load
 * with the requester as its callback. Each failed check reports FUN_CSJ_AD_FAILED through the
 * requester's onError and stops. It reads and writes the requester's package-visible fields
 * directly.
 */
package com.ak.torch.plcsjsdk.request;

import android.text.TextUtils;

import com.ak.torch.base.async.task.Continuation;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ak.torch.base.appcontext.AppContext;

final class InitResultHandler implements Continuation<Void, Object> {

    private CsjInterstitialRequester requester;

    InitResultHandler(CsjInterstitialRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object then(MainThreadRunner<Void> task) {
        // The service is found by a fixed tag. If none is registered, that is reported as an init
        // failure.
        AdSourceInitService initService = (AdSourceInitService) ServiceLocator.getService("plInitService9");
        if (initService == null) {
            requester.onError(ErrorCode.FUN_CSJ_AD_FAILED, "CSJ init failed");
        } else {
            if (initService.isInit()) {
                // A null or empty space id fails the request before any loader is created.
                if (TextUtils.isEmpty(requester.reqInfo.getAdSourceInfo().getAdSourceSpaceId())) {
                    requester.onError(ErrorCode.FUN_CSJ_AD_FAILED, "CsjInterstitialAdRequesterServiceImpl csj req pl space id null");
                    return null;
                }
                // The loader is kept on the requester and built with the activity given through
                // setContext.
                requester.adNative = TTAdSdk.getAdManager().createAdNative(requester.activity);
                //申请部分权限
                TTAdManager ttAdManagerHolder = TTAdSdk.getAdManager();
                ttAdManagerHolder.requestPermissionIfNecessary(AppContext.getContext());
                // Asks for one ad, with deep links supported and an accepted express view size of
                // 450 by 300.
                AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                        .setCodeId(requester.reqInfo.getAdSourceInfo().getAdSourceSpaceId())
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(450, 300);
                AdSlot adSlot = adSlotBuilder.build();
                requester.adNative.loadInteractionExpressAd(adSlot, requester);
            } else {
                requester.onError(ErrorCode.FUN_CSJ_AD_FAILED, "CSJ init failed");
            }
        }
        // This continuation always returns null.
        return null;
    }
}
