/*
 * Back-key handler that consumes a key-down back press only when the web view can go back; it then
 * steps back and refreshes the layout's navigation buttons.
 */
package com.ak.torch.apicomm.browser;

import android.view.KeyEvent;
import android.view.View;

import com.ak.torch.base.logging.Logger;

final class BackKeyListener implements View.OnKeyListener {
    private BrowserLayout landingView;

    BackKeyListener(BrowserLayout landingView) {
        this.landingView = landingView;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Any exception is logged, and the method returns false so the key stays unconsumed.
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (landingView.webView.canGoBack()) {
                    landingView.webView.goBack();
                    landingView.updateButtons();
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }
}
