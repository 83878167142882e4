package com.ak.torch.ad.loader;

/**
 * Tells the splash loader's listener on the main thread that the ad was shown.
 */
final class RenderSplashShowTask implements Runnable {
    private RenderSplashAdLoaderImpl owner;

    RenderSplashShowTask(RenderSplashAdLoaderImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // destroy() may have cleared the listener since the task was posted.
        if (owner.viewLoaderListener != null) {
            owner.viewLoaderListener.onAdShow();
        }
    }
}
