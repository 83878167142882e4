/*
 * Forward tap: moves the web view one history entry forward, and does nothing when the view is
 * null or has no forward entry.
 */
package com.ak.torch.apicomm.browser;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
    private BrowserLayout landingView;

    ForwardClickListener(BrowserLayout landingView) {
        this.landingView = landingView;
    }

    @Override
    public final void onClick(View v) {
        if (landingView.webView != null) {
            if (landingView.webView.canGoForward()) {
                landingView.webView.goForward();
            }
        }
    }
}
