/*
 * Requests one interstitial ad. request runs an InitAdSourceTask through MainThreadRunner, then
 * InitResultHandler, which reads this object's package-visible fields and starts the load with
 * this object as the SDK listener. init and setContext must run first: the activity is used both
 * to create the loader and to build the adapter. On load, the first ad is wrapped in a
 * CsjInterstitialAdapter. An empty list, like an SDK error, is reported as a failure.
 */
package com.ak.torch.plcsjsdk.request;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;
import com.ak.torch.core.services.adplaforms.adsource.InterstitialAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lucan.ajtools.annotations.AJService;

import java.util.List;

@AJService
public final class CsjInterstitialRequester implements InterstitialAdRequesterService,
        TTAdNative.NativeExpressAdListener {

    /**
     * Filled in by InitResultHandler, which is also the only code that uses it to load.
     */
    TTAdNative adNative;

    Activity activity;

    private AdRequestListener<IInterstitialAdapter> listener;

    ReqInfo reqInfo;

    @Override
    public final void init(@NonNull ReqInfo reqInfo,
                           @NonNull AdRequestListener<IInterstitialAdapter> listener) {
        this.reqInfo = reqInfo;
        this.listener = listener;
    }

    @Override
    public final void request() {
        Logger.log("CsjInterstitialAdRequesterServiceImpl start request");
        // InitResultHandler runs as the continuation after InitAdSourceTask.
        MainThreadRunner.call(new InitAdSourceTask(this))
                .continueWith(new InitResultHandler(this));
    }

    @Override
    public final void onError(int code, String msg) {
        if (listener != null) {
            listener.onRequestFailed(code, msg);
        }
    }

    @Override
    public final void onNativeExpressAdLoad(List<TTNativeExpressAd> adList) {
        // An empty list is reported as a failure. A null list would throw here.
        if (adList.size() <= 0) {
            onError(ErrorCode.FUN_CSJ_AD_FAILED, "csj  interstitial ad is empty");
            return;
        }
        // Any ads beyond the first are ignored. Without a listener no adapter is built, so no
        // render starts.
        if (listener != null) {
            CsjInterstitialAdapter csjInterstitialAdapter = new CsjInterstitialAdapter(activity,
                    adList.get(0), reqInfo);
            this.listener.onRequestSuccess(csjInterstitialAdapter);
        }
    }

    @NonNull
    @Override
    public final String getTag() {
        return "interstitial_request9";
    }

    @Override
    public final void setContext(Activity context) {
        this.activity = context;
    }
}
