/*
 * Turns a completed deep-link download into a click on the UnifiedAdapter given at construction,
 * via handleClick.
 */
package com.ak.torch.plakapi.listeners;

import com.ak.torch.apicomm.deeplink.DownloadCallback;

final class ActionForwarder implements DownloadCallback {

    private UnifiedAdapter target;

    ActionForwarder(UnifiedAdapter ad) {
        this.target = ad;
    }

    @Override
    public final void onComplete() {
        target.handleClick();
    }
}
