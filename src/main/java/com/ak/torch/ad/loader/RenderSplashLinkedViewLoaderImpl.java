/*
 * Loads one render splash-linked ad for a given ad space. loadAd fetches the requester registered
 * as splash_linked_request, binds it to the ad space with this loader as its callback, then starts
 * the request. The requester answers through onRequestSuccess or onRequestFailed. Each answer is
 * wrapped in a task and passed to MainThreadRunner.post, and that task later calls the listener.
 */
package com.ak.torch.ad.loader;

import android.support.annotation.NonNull;

import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.core.ad.TorchRenderSplashLinkedAd;
import com.ak.torch.core.loader.splash.TorchRenderSplashLinkedViewLoader;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.ad.ISplashLinkedAdapter;
import com.ak.torch.core.services.adplaforms.adsource.RenderSplashLinkedRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.shell.base.TorchAdSpace;

public final class RenderSplashLinkedViewLoaderImpl implements TorchRenderSplashLinkedViewLoader, AdRequestListener {
    private TorchAdSpace adSpace;
    /**
     * Package-private so that the two task classes in this package can reach the listener.
     */
    TorchAdLoaderListener<TorchRenderSplashLinkedAd> listener;

    public RenderSplashLinkedViewLoaderImpl(TorchAdSpace adSpace, TorchAdLoaderListener<TorchRenderSplashLinkedAd> listener) {
        this.adSpace = adSpace;
        this.listener = listener;
    }

    @Override
    public final void loadAd() {
        RenderSplashLinkedRequesterService requester = (RenderSplashLinkedRequesterService) ServiceLocator.getService("splash_linked_request");
        // init must come before request so the requester knows the ad space and where to report.
        requester.init(adSpace, this);
        requester.request();
    }

    @Override
    public final void onRequestFailed(int code, @NonNull String message) {
        MainThreadRunner.post(new RenderSplashLinkedLoadFailTask(this, code, message));
    }

    @Override
    public final void onRequestSuccess(@NonNull Object adapter) {
        // The cast throws ClassCastException if the requester passes anything but an
        // ISplashLinkedAdapter.
        MainThreadRunner.post(new RenderSplashLinkedLoadSuccessTask(this, (ISplashLinkedAdapter) adapter));
    }
}
