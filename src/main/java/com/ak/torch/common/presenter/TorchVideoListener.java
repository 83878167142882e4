package com.ak.torch.common.presenter;

/**
 * 该类不做代码混淆
 * Developer callbacks for an ad's video; positions are passed as the ad source reports them.
 */
public interface TorchVideoListener<T> {
    void onVideoLoad(T ad);

    void onVideoStart(T ad, int position);

    void onVideoPaused(T ad, int position);

    void onVideoContinue(T ad, int position);

    void onVideoCompleted(T ad, int position);

    void onVideoError(T ad, int errorCode, String errorMsg);

    void onVideoStop(T ad, int position);
}
