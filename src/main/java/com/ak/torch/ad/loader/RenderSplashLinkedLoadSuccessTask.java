/*
 * Wraps the splash-linked adapter from a successful request in a TorchRenderSplashLinkedAd and
 * hands it to the owning loader's listener when called.
 */
package com.ak.torch.ad.loader;

import com.ak.torch.core.ad.TorchRenderSplashLinkedAd;
import com.ak.torch.core.services.adplaforms.ad.ISplashLinkedAdapter;

import java.util.concurrent.Callable;

final class RenderSplashLinkedLoadSuccessTask implements Callable {
    private RenderSplashLinkedViewLoaderImpl owner;
    private ISplashLinkedAdapter adapter;

    RenderSplashLinkedLoadSuccessTask(RenderSplashLinkedViewLoaderImpl owner, ISplashLinkedAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public final Object call() {
        // A fresh wrapper is built on each call, so two calls would deliver two separate wrappers
        // around the same adapter.
        owner.listener.onAdLoadSuccess(new TorchRenderSplashLinkedAd(adapter));
        return null;
    }
}
