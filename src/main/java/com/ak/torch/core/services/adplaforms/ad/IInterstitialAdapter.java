/*
 * Listener setters are typed to this interface, so core listeners parameterized on
 * IInterstitialAdapter can be registered.
 */
package com.ak.torch.core.services.adplaforms.ad;

import android.app.Activity;

import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;

/**
 * 该类不做代码混淆
 * 插屏广告Adapter
 */
public interface IInterstitialAdapter extends IBaseAdAdapter {
    /**
     * Receives the core event listener; callbacks pass this adapter as their ad argument.
     */
    void setEventListener(TorchCoreEventListener<IInterstitialAdapter> listener);

    void setDownloadListener(TorchCoreDownloadListener<IInterstitialAdapter> listener);

    void show();

    void show(Activity activity);
}
