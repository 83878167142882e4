package com.ak.torch.core.services.adplaforms.listener;

/**
 * 该类不做代码混淆
 * Video events an adapter reports for its ad.
 */
public interface TorchCoreVideoListener<T> {
    void onVideoLoad(T ad);

    void onVideoStart(T ad, int position);

    void onVideoPaused(T ad, int position);

    void onVideoContinue(T ad, int position);

    void onVideoCompleted(T ad, int position);

    void onVideoError(T ad, int errorCode, String errorMsg);

    void onVideoStop(T ad, int position);
}
