package com.ak.torch.base.util;

import android.webkit.WebResourceRequest;

/**
 * Hooks a host WebView calls, so the SDK can report landing-page events for the ad behind a URL.
 */
public interface InnerActionUtil {
    boolean shouldOverrideUrlLoading(String url, boolean stay);

    boolean shouldOverrideUrlLoading(WebResourceRequest request, boolean stay);

    void onPageStarted(String url);

    void onPageFinished();

    void onDownloadStart(String url, String redirectUrl, String mimeType);

    void loadUrl(String url);

    void onPause();

    void onResume();

    void onDestroy();
}
