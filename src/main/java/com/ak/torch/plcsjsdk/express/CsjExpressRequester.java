/*
 * Requests native express ads from the CSJ SDK and reports them as adapters. init stores the
 * request info and the result listener. request runs InitRetryTask on MainThreadRunner and chains
 * InitCheckCallback, which builds the ad slot and starts the load with this object as the SDK
 * listener. The SDK then calls onNativeExpressAdLoad or onError, and both end at the stored
 * listener.
 */
package com.ak.torch.plcsjsdk.express;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.core.services.adplaforms.ad.IExpressAdapter;
import com.ak.torch.core.services.adplaforms.adsource.ExpressAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lucan.ajtools.annotations.AJService;

import java.util.ArrayList;
import java.util.List;

@AJService
public final class CsjExpressRequester implements ExpressAdRequesterService, TTAdNative.NativeExpressAdListener {
    /**
     * InitCheckCallback reads this, so init must run before request.
     */
    ReqInfo reqInfo;
    /**
     * Written by InitCheckCallback when it creates the loader for the current load.
     */
    TTAdNative adNative;
    private AdRequestListener<List<IExpressAdapter>> listener;

    @Override
    public final void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<List<IExpressAdapter>> listener) {
        this.listener = listener;
        this.reqInfo = reqInfo;
    }

    @Override
    @NonNull
    public final String getTag() {
        return "express_request_9";
    }

    @Override
    public final void request() {
        Logger.log("CsjSdkExpressAdRequesterServiceImpl start request");
        MainThreadRunner.call(new InitRetryTask(this)).continueWith(new InitCheckCallback(this));
    }

    @Override
    public final void onError(int code, String msg) {
        Logger.log("CsjSdkExpressAdRequesterServiceImpl onError errCode：" + code + " errMsg:" + msg);
        // If init never ran, the failure is dropped here.
        if (listener != null) {
            listener.onRequestFailed(code, msg);
        }
    }

    @Override
    public final void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A successful response that holds no ads is reported as a failure, so the listener gets
        // either a non-empty list or an error.
        if (ads == null || ads.size() == 0) {
            this.onError(ErrorCode.FUN_CSJ_AD_FAILED, "CsjSdkExpressAdRequesterServiceImpl req suc list no ad");
            return;
        }

        Logger.log("CsjSdkExpressAdRequesterServiceImpl onNativeExpressAdLoad size ：" + ads.size());
        List<IExpressAdapter> list = new ArrayList<>();
        // Each ad keeps its list position as its index, which goes into its TkBean. For example,
        // three ads give adapters with indices 0, 1 and 2.
        for (int i = 0; i < ads.size(); i++) {
            TTNativeExpressAd ad = ads.get(i);
            list.add(new ExpressAdapter(reqInfo, ad, i));
        }

        if (listener != null) {
            listener.onRequestSuccess(list);
        }
    }
}
