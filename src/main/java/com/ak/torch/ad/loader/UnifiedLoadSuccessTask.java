package com.ak.torch.ad.loader;

import java.util.concurrent.Callable;

final class UnifiedLoadSuccessTask implements Callable {
    private UnifiedAdLoaderImpl loader;

    UnifiedLoadSuccessTask(UnifiedAdLoaderImpl loader) {
        this.loader = loader;
    }

    @Override
    public final Object call() {
        // Hands over the loader's ads list itself, not a copy, and does nothing if destroy has
        // cleared the listener.
        if (this.loader.listener != null) {
            this.loader.listener.onAdLoadSuccess(loader.ads);
        }
        return null;
    }
}
