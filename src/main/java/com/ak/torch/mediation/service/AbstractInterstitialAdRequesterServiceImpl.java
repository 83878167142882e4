/*
 * Adapts a subclass's single interstitial ad result to the caller's listener. init passes onInit
 * an inner listener. That listener turns a null or incomplete adapter into a failure with
 * ErrorCode.UNKNOWN_ERROR and forwards a complete one as success.
 */
package com.ak.torch.mediation.service;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;
import com.ak.torch.core.services.adplaforms.adsource.InterstitialAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.mediation.adapter.AbstractInterstitialAdapterImpl;

/**
 * describe 插屏广告请求服务基类
 */

public abstract class AbstractInterstitialAdRequesterServiceImpl implements InterstitialAdRequesterService {

    /**
     * Subclasses perform the request and answer through the given listener with one adapter or a
     * failure code and message.
     */
    protected abstract void onInit(
            @NonNull ReqInfo info,
            @NonNull AdRequestListener<AbstractInterstitialAdapterImpl> listener);

    @Override
    public void init(@NonNull ReqInfo info, @NonNull final AdRequestListener<IInterstitialAdapter> listener) {
        onInit(info, new AdRequestListener<AbstractInterstitialAdapterImpl>() {
            @Override
            public void onRequestSuccess(@NonNull AbstractInterstitialAdapterImpl abstractInterstitialAdapter) {
                // The null check comes first so isDataComplete is never called on null, even
                // though the parameter is annotated NonNull.
                if (null == abstractInterstitialAdapter) {
                    listener.onRequestFailed(ErrorCode.UNKNOWN_ERROR, "The data is incomplete");
                } else if (!abstractInterstitialAdapter.isDataComplete()) {
                    // Unlike the list-based requesters, an incomplete single ad fails the whole
                    // request rather than being skipped.
                    listener.onRequestFailed(ErrorCode.UNKNOWN_ERROR, "The data here are incomplete and may affect earnings");
                } else {
                    listener.onRequestSuccess(abstractInterstitialAdapter);
                }
            }

            @Override
            public void onRequestFailed(int code, @NonNull String message) {
                // Subclass failures pass through unchanged.
                listener.onRequestFailed(code, message);
            }
        });
    }

    @Override
    @NonNull
    public String getTag() {
        // For example, source id 7 gives "interstitial_request7".
        return "interstitial_request" + getAdSourceId();
    }

    protected abstract int getAdSourceId();
}
