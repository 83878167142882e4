package com.ak.torch.core.services.adplaforms.listener;

import android.view.View;

/**
 * 该类不做代码混淆
 * Render, show, click and close events of an express ad.
 */
public interface TorchExpressInteractionListener<T> {
    void onAdRenderSuccess(T ad, View view);

    void onAdRenderFailed(int errCode, String errMsg);

    void onAdShow(T ad);

    void onAdClick(T ad);

    void onAdClose(T ad);
}
