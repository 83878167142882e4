package com.ak.torch.ad.loader;

/**
 * Hands the splash loader's listener the load failure on the main thread.
 */
final class RenderSplashAdLoadFailTask implements Runnable {
    private RenderSplashAdLoaderImpl owner;
    private int code;
    private String message;

    RenderSplashAdLoadFailTask(RenderSplashAdLoaderImpl owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        if (owner.viewLoaderListener != null) {
            owner.viewLoaderListener.onAdLoadFailed(code, message);
        }
    }
}
