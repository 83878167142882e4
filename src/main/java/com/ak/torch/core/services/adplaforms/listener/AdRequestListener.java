package com.ak.torch.core.services.adplaforms.listener;

import android.support.annotation.NonNull;

/**
 * 该类不做代码混淆
 * The result of one platform request.
 */
public interface AdRequestListener<T> {
    void onRequestSuccess(@NonNull T result);

    void onRequestFailed(int code, @NonNull String message);
}
