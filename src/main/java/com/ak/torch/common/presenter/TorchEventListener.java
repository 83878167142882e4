package com.ak.torch.common.presenter;

/**
 * 该类不做代码混淆
 * Developer callbacks for an ad's show, clicks and close.
 */
public interface TorchEventListener<T> {
    void onAdShow(T ad);

    void onAdClick(T ad);

    void onAdClose(T ad);

    void onAdCreativeClick(T ad);
}
