package com.ak.torch.base.listener;

import android.support.annotation.NonNull;

/**
 * Adds rewarded-ad cache success and failure callbacks to the inherited load callbacks.
 */
public interface TorchAdRewordLoaderListener<T> extends TorchAdLoaderListener<T> {

    /**
     * 激励广告缓存成功
     */
    void onAdCached(@NonNull T ad);

    /**
     * 激励广放缓存失败
     * @param errorCode 错误码
     * @param message 错误信息
     */
    void onAdCachedFailed(int errorCode, @NonNull String message);

}
