package com.ak.torch.base.listener;

import android.support.annotation.NonNull;

/**
 * 广告加载回调
 */
public interface TorchAdLoaderListener<T> {

    /**
     * 广告加载成功
     */
    void onAdLoadSuccess(@NonNull T ad);

    /**
     * 广告加载失败
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    void onAdLoadFailed(int errCode, String errMsg);
}
