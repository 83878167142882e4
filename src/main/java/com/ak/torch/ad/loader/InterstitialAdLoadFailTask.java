package com.ak.torch.ad.loader;

import java.util.concurrent.Callable;

final class InterstitialAdLoadFailTask implements Callable {
    private InterstitialAdLoaderImpl loader;
    private int code;
    private String message;

    InterstitialAdLoadFailTask(InterstitialAdLoaderImpl loader, int code, String message) {
        this.loader = loader;
        this.code = code;
        this.message = message;
    }

    @Override
    public final Object call() {
        // Passes code and message on unchanged, and does nothing if destroy has cleared the
        // listener.
        if (this.loader.adLoaderListener != null) {
            this.loader.adLoaderListener.onAdLoadFailed(code, message);
        }
        return null;
    }
}
