/*
 * Reload tap: reloads the web view and sets PageState to status 5 with no pending finish; the next
 * page start then moves it to 6, since 5 is not 2.
 */
package com.ak.torch.apicomm.browser;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    private BrowserLayout landingView;

    ReloadClickListener(BrowserLayout landingView) {
        this.landingView = landingView;
    }

    @Override
    public final void onClick(View v) {
        if (landingView.webView != null) {
            landingView.webView.reload();
            BrowserLayout.PageState pageState = landingView.state;
            pageState.status = 5;
            pageState.pendingFinish = false;
        }
    }
}
