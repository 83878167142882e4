package com.ak.torch.ad.loader;

import java.util.concurrent.Callable;

final class UnifiedLoadFailTask implements Callable {
    private UnifiedAdLoaderImpl loader;
    private int code;
    private String message;

    UnifiedLoadFailTask(UnifiedAdLoaderImpl loader, int code, String message) {
        this.loader = loader;
        this.code = code;
        this.message = message;
    }

    @Override
    public final Object call() {
        // Passes code and message on unchanged, and does nothing if destroy has cleared the
        // listener.
        if (this.loader.listener != null) {
            this.loader.listener.onAdLoadFailed(code, message);
        }
        return null;
    }
}
