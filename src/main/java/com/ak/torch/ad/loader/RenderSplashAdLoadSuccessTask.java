/*
 * A Runnable that delivers a successful splash load. When it runs, it wraps the adapter in a
 * TorchRenderSplashAd and passes that to the owner's listener.
 */
package com.ak.torch.ad.loader;

import com.ak.torch.core.ad.TorchRenderSplashAd;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;

/**
 * Hands the splash loader's listener the loaded ad on the main thread.
 */
final class RenderSplashAdLoadSuccessTask implements Runnable {
    private RenderSplashAdLoaderImpl owner;
    private IRenderSplashAdapter adapter;

    RenderSplashAdLoadSuccessTask(RenderSplashAdLoaderImpl owner, IRenderSplashAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // The listener is read when the task runs, not when it is created. If it is null by then,
        // no ad object is built.
        if (owner.viewLoaderListener != null) {
            owner.viewLoaderListener.onAdLoadSuccess(new TorchRenderSplashAd(adapter));
        }
    }
}
