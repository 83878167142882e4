/*
 * Runs after the CSJ init step. It looks up the init service, and when the service reports that
 * init is done it creates a native ad loader and requests feed ads for the configured slot, with
 * the requester as the load callback. A missing service, an uninitialized SDK or an empty slot id
 * each call requester.onError with the same error code and make no request.
 */
package com.ak.torch.plcsjsdk.csj;

import android.text.TextUtils;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.async.task.Continuation;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;

final class SdkInitContinuation implements Continuation<Void, Object> {

    private CsjSemiNativeRequester requester;

    SdkInitContinuation(CsjSemiNativeRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object then(MainThreadRunner<Void> task) {
        AdSourceInitService sdkInitService = (AdSourceInitService) ServiceLocator.getService("plInitService9");

        if (sdkInitService == null) {
            requester.onError(ErrorCode.FUN_CSJ_AD_FAILED, "CSJ init failed");
        } else if (sdkInitService.isInit()) {
            // Create the native ad manager
            Logger.debug("CSJSemiNativeRequestAdapter " + " request");
            // adNative is stored on the requester before the slot id is checked, so it is set even
            // when the request is abandoned.
            requester.adNative = TTAdSdk.getAdManager().createAdNative(AppContext.getContext());

            String codeid = requester.reqInfo.getAdSourceInfo().getAdSourceSpaceId();
            if (TextUtils.isEmpty(codeid)) {
                requester.onError(ErrorCode.FUN_CSJ_AD_FAILED, "配置请求的广告位为空");
                return null;
            }

            // Deep links are enabled, the accepted image size is 640x320, and the ad count comes
            // from reqInfo.getAdNum(3).
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeid)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(640, 320)
                    .setAdCount(requester.reqInfo.getAdNum(3))
                    .build();

            // Load results and failures go to the requester, which is the feed ad listener.
            requester.adNative.loadFeedAd(adSlot, requester);
        } else {
            // CSJ is not initialized or returned failed
            requester.onError(ErrorCode.FUN_CSJ_AD_FAILED, "CSJ init failed");
        }
        return null;
    }
}
