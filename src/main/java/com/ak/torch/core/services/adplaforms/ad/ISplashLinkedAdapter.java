/*
 * Linked splash rendering handle: it takes an event listener and exposes the render splash adapter
 * it wraps.
 */
package com.ak.torch.core.services.adplaforms.ad;

import android.support.annotation.NonNull;

import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;

/**
 * 该类不做代码混淆
 * 联屏广告渲染时使用
 */
public interface ISplashLinkedAdapter{

    /**
     * 设置广告事件监听
     *
     */
    void setEventListener(@NonNull TorchCoreEventListener<ISplashLinkedAdapter> listener);

    /**
     * Carries no nullness annotation.
     */
    IRenderSplashAdapter getRenderAdapter();
}
