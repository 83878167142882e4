/*
 * Chrome client for the landing browser: copies load progress into the layout's progress bar,
 * supplies a fallback video poster, and treats a page title containing "error" in any case as a
 * failed load.
 */
package com.ak.torch.apicomm.browser;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ak.torch.base.logging.Logger;

final class LandingChromeClient extends WebChromeClient {
    private BrowserLayout landingView;

    LandingChromeClient(BrowserLayout landingView) {
        this.landingView = landingView;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (landingView.progressBar != null) {
            landingView.progressBar.setProgress(newProgress);
        }
    }

    @Nullable
    @Override
    public final Bitmap getDefaultVideoPoster() {
        Bitmap bitmap = super.getDefaultVideoPoster();
        Logger.debug("getDefaultVideoPoster:" + bitmap);
        if (bitmap == null) {
            // With no platform poster, a blank 50x50 ARGB bitmap is returned, so the method never
            // returns null.
            return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Example: "Page Error" lowercases to "page error" and triggers loadUrlFailed; empty or
        // null titles are skipped.
        if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
            landingView.loadUrlFailed();
        }
    }
}
