/*
 * Connects the WebView's download callback to the SDK's APK download, using the ad key held on the
 * BrowserLayout passed in at construction. LandingUrlHandler judges each non-empty URL from the
 * URL, content disposition and MIME type.
 */
package com.ak.torch.apicomm.browser;

import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.ak.torch.base.logging.Logger;

/**
 * Only links LandingUrlHandler treats as APKs start a download. All other downloads are just logged.
 */
final class DownloadStartListener implements DownloadListener {
    private BrowserLayout landingView;

    DownloadStartListener(BrowserLayout landingView) {
        this.landingView = landingView;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // This stays false for an empty URL or a link that is not an APK, so the debug line shows
        // whether this call started a download.
        boolean downloadStarted = false;
        if (!TextUtils.isEmpty(url)) {
            if (LandingUrlHandler.isApkLink(url, contentDisposition, mimetype)) {
                LandingUrlHandler.startApkDownload(landingView.adKey, url);
                downloadStarted = true;
            }
        }
        Logger.debug((("downloadStartUrlCheck:" + downloadStarted) + "\nurl:" + url + "\nuserAgent" + userAgent + "\ncontentDisposition" + contentDisposition + "\nmimetype" + mimetype)
                + "\ncontentLength" + contentLength);
    }
}
