/*
 * Runnable that hands a list of semi-native ads to the semi-native loader's listener.
 */
package com.ak.torch.ad.loader;

import java.util.List;

final class SemiNativeLoadSuccessTask implements Runnable {
    private SemiNativeAdLoaderImpl loader;
    private List ads;

    SemiNativeLoadSuccessTask(SemiNativeAdLoaderImpl loader, List ads) {
        this.loader = loader;
        this.ads = ads;
    }

    @Override
    public final void run() {
        if (this.loader.adLoaderListener != null) {
            // The list goes to the listener exactly as received, with no wrapping or copying of
            // its elements.
            this.loader.adLoaderListener.onAdLoadSuccess(ads);
        }
    }
}
