/*
 * Linked splash requester: init takes the ad space and a listener, and the ISplashLinkedAdapter
 * result arrives through that listener.
 */
package com.ak.torch.core.services.adplaforms.adsource;

import android.support.annotation.NonNull;

import com.ak.torch.core.services.adplaforms.ad.ISplashLinkedAdapter;
import com.ak.torch.core.services.adplaforms.base.IAdRequester;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.shell.base.TorchAdSpace;

/**
 * 该类不做代码混淆
 * 联屏广告渲染时提供广告视图和广告
 */
public interface RenderSplashLinkedRequesterService extends IAdRequester{

    /**
     * Both arguments are NonNull; the method returns nothing, so results come only through the
     * listener.
     */
    void init(@NonNull TorchAdSpace adSpace, @NonNull AdRequestListener<ISplashLinkedAdapter> listener);
}
