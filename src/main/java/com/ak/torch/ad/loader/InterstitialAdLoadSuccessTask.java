/*
 * Deferred task that delivers one loaded interstitial adapter to the interstitial loader's
 * listener as a TorchInterstitialAd; call always returns null.
 */
package com.ak.torch.ad.loader;

import com.ak.torch.core.ad.TorchInterstitialAd;
import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;

import java.util.concurrent.Callable;

final class InterstitialAdLoadSuccessTask implements Callable {
    private InterstitialAdLoaderImpl loader;
    private IInterstitialAdapter adapter;

    InterstitialAdLoadSuccessTask(InterstitialAdLoaderImpl loader, IInterstitialAdapter adapter) {
        this.loader = loader;
        this.adapter = adapter;
    }

    @Override
    public final Object call() {
        // Wraps the adapter at run time, and does nothing if destroy has cleared the listener.
        if (this.loader.adLoaderListener != null) {
            // A fresh wrapper is built on each call, so running the same task twice would give the
            // listener two distinct TorchInterstitialAd objects around one adapter.
            this.loader.adLoaderListener.onAdLoadSuccess(new TorchInterstitialAd(adapter));
        }
        return null;
    }
}
