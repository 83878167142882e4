/*
 * Loads feed ads through the bytedance ad SDK and hands them to a torch listener as semi-native
 * adapters. init stores the request and listener. request then runs InitCallable and continues
 * with SdkInitContinuation, which calls loadFeedAd with this object as listener. The SDK answers
 * through onFeedAdLoad or onError. The package-private fields are shared with those helper
 * classes, so init must come before request.
 */
package com.ak.torch.plcsjsdk.csj;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.ISemiNativeAdapter;
import com.ak.torch.core.services.adplaforms.adsource.SemiNativeAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lucan.ajtools.annotations.AJService;

import java.util.ArrayList;
import java.util.List;

@AJService
public final class CsjSemiNativeRequester implements SemiNativeAdRequesterService, TTAdNative.FeedAdListener {

    AdRequestListener<List<ISemiNativeAdapter>> adListener;

    /**
     * Assigned by SdkInitContinuation once the SDK reports it is initialized.
     */
    TTAdNative adNative;

    ReqInfo reqInfo;

    private TorchVideoOption videoOption;

    @Override
    public final void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<List<ISemiNativeAdapter>> listener) {
        this.reqInfo = reqInfo;
        this.adListener = listener;
    }

    @Override
    public final void setVideoOption(TorchVideoOption videoOption) {
        this.videoOption = videoOption;
    }

    @Override
    public final void request() {
        Logger.debug("CSJSemiNativeRequestAdapter need request");
        //初始化SDK
        MainThreadRunner.call(new InitCallable(this)).continueWith(new SdkInitContinuation(this));
    }

    @Override
    public final void onError(int code, String message) {
        // On the main thread the failure is deferred as a FailureCallable through
        // MainThreadRunner; on any other thread it reaches the listener directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            MainThreadRunner.post(new FailureCallable(this, code, message));
        } else {
            adListener.onRequestFailed(code, message);
        }
    }

    @Override
    public final void onFeedAdLoad(List<TTFeedAd> ads) {
        // Each SDK ad becomes one FeedAdAdapter with its index as position, e.g. three ads give
        // positions 0, 1 and 2.
        List<ISemiNativeAdapter> adapters = new ArrayList<>();
        for (int i = 0; i < ads.size(); i++) {
            FeedAdAdapter adapter = new FeedAdAdapter(reqInfo, ads.get(i), i);
            adapters.add(adapter);
        }
        adListener.onRequestSuccess(adapters);
    }

    @NonNull
    @Override
    public final String getTag() {
        return "semi_request_9";
    }
}
