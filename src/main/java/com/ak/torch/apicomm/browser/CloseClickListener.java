/*
 * Close tap: closes the browser layout only while it still holds a web view; with a null web view
 * the tap does nothing.
 */
package com.ak.torch.apicomm.browser;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private BrowserLayout landingView;

    CloseClickListener(BrowserLayout landingView) {
        this.landingView = landingView;
    }

    @Override
    public final void onClick(View v) {
        if (landingView.webView != null) {
            landingView.close();
        }
    }
}
