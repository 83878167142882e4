package com.ak.torch.core.services.adplaforms.listener;

import android.graphics.Point;
import android.view.View;

/**
 * 该类不做代码混淆
 * Show, click and close events an adapter reports for its ad.
 */
public interface TorchCoreEventListener<T> {
    /**
     * The Torch root view became visible.
     */
    void onRootViewAdShow(T ad);

    /**
     * The ad source reported its own show.
     */
    void onAdSourceAdShow(T ad);

    void onAdClick(T ad, View view, Point pointDown, Point pointUp);

    void onAdCreativeClick(T ad, View view, Point pointDown, Point pointUp);

    void onAdClose(T ad);
}
