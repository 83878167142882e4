/*
 * Runnable that forwards a failed semi-native load to the semi-native loader's listener with the
 * code and message unchanged.
 */
package com.ak.torch.ad.loader;

final class SemiNativeLoadFailTask implements Runnable {
    private SemiNativeAdLoaderImpl loader;
    private int code;
    private String message;

    SemiNativeLoadFailTask(SemiNativeAdLoaderImpl loader, int code, String message) {
        this.loader = loader;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        // The null check happens when run executes, so a listener that is gone by then receives
        // nothing.
        if (this.loader.adLoaderListener != null) {
            this.loader.adLoaderListener.onAdLoadFailed(code, message);
        }
    }
}
