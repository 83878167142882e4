package com.ak.torch.core.ad;

/**
 * 该类不做代码混淆
 * Developer callbacks of a self-rendered splash.
 */
public interface TorchRenderSplashAdViewLoaderListener {
    void onAdLoadSuccess(TorchRenderSplashAd ad);

    void onAdLoadFailed(int errCode, String errMsg);

    void onAdShow();

    void onAdClose();

    void onAdClick();
}
