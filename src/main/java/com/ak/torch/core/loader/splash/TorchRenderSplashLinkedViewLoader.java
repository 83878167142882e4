package com.ak.torch.core.loader.splash;

/**
 * 该类不做代码混淆
 */
public interface TorchRenderSplashLinkedViewLoader{
    /**
     * 开始请求广告
     */

    void loadAd();
}
