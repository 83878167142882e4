/*
 * A WebView subclass built from a context that adds no behaviour of its own.
 */
package com.ak.torch.apicomm.browser;

import android.content.Context;
import android.webkit.WebView;

/**
 * The landing page's WebView.
 */
final class BrowserWebView extends WebView {
    BrowserWebView(Context context) {
        super(context);
    }
}
