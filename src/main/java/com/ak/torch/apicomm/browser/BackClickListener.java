/*
 * Back-button tap: steps back in the web view's history when possible, and otherwise closes the
 * browser layout, including when the web view is null.
 */
package com.ak.torch.apicomm.browser;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private BrowserLayout landingView;

    BackClickListener(BrowserLayout landingView) {
        this.landingView = landingView;
    }

    @Override
    public final void onClick(View v) {
        if (landingView.webView != null && landingView.webView.canGoBack()) {
            landingView.webView.goBack();
        } else {
            landingView.close();
        }
    }
}
