/*
 * Runs after the init retry task and either starts the express ad load or reports a failure to the
 * requester. It looks up the CSJ init service and checks that it is initialised and that the
 * request carries an ad source space id. It then creates the loader, builds an AdSlot from the
 * request and calls loadNativeExpressAd with the requester as the listener. Each path ends in one
 * onError call or one load.
 */
package com.ak.torch.plcsjsdk.express;

import android.text.TextUtils;

import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.async.task.Continuation;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;

final class InitCheckCallback implements Continuation<Void, Object> {
    private CsjExpressRequester requester;

    InitCheckCallback(CsjExpressRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object then(MainThreadRunner<Void> task) {

        AdSourceInitService initService = (AdSourceInitService) ServiceLocator.getService("plInitService9");

        // A missing service and a failed init are both reported with FUN_CSJ_AD_FAILED and differ
        // only in the message.
        if (initService == null) {
            requester.onError(ErrorCode.FUN_CSJ_AD_FAILED, "CSJ init failed");
        } else {
            if (initService.isInit()) {
                String adId = requester.reqInfo.getAdSourceInfo().getAdSourceSpaceId();
                // TextUtils.isEmpty treats both null and an empty string as a missing id.
                if (TextUtils.isEmpty(adId)) {
                    requester.onError(ErrorCode.FUN_CSJ_AD_FAILED, "CsjSdkExpressAdRequesterServiceImpl csj req pl space id null");
                } else {
                    requester.adNative = TTAdSdk.getAdManager().createAdNative(AppContext.getContext());
                    ExpressAdSize expressAdSize = requester.reqInfo.getExpressAdSize();
                    // The ad count comes from getAdNum(3) and the express view size from the
                    // request's ExpressAdSize in dp. The accepted image size is fixed at 640 by
                    // 320.
                    AdSlot slot = new AdSlot.Builder()
                            .setCodeId(adId)
                            .setSupportDeepLink(true)
                            .setAdCount(requester.reqInfo.getAdNum(3))
                            .setExpressViewAcceptedSize(expressAdSize.getWidthDp(), expressAdSize.getHeightDp())
                            .setImageAcceptedSize(640, 320)
                            .build();
                    // Results come back to the requester's onNativeExpressAdLoad or onError.
                    requester.adNative.loadNativeExpressAd(slot, requester);
                    Logger.log("CsjSdkExpressAdRequesterServiceImpl loadNativeExpressAd");
                }
            } else {
                Logger.log("已经初始化一次 csj sdk,任然未初始化成功");
                requester.onError(ErrorCode.FUN_CSJ_AD_FAILED, "CsjSdkExpressAdRequesterServiceImpl CSJ init failed");
            }
        }

        // The continuation yields no value.
        return null;
    }
}
